package solsatra.cor.asm;

import app.cli.ClassWriter;

/**
 * Class writer in rewriteJar's signature. toByteArray returns the superclass output as is.
 */
public final class ClassBytesWriter extends ClassWriter
{

	public ClassBytesWriter()
	{
		super(2);
	}

	
	@Override
	public final byte[] toByteArray()
	{
		return super.toByteArray();
	}
}
