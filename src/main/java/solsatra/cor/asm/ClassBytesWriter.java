/*
 * ClassWriter set to COMPUTE_FRAMES, so stack map frames and maximum stack and local sizes are
 * computed when the bytes are produced.
 */
package solsatra.cor.asm;

import org.objectweb.asm.ClassWriter;

public final class ClassBytesWriter extends ClassWriter
{

	public ClassBytesWriter()
	{
		super(COMPUTE_FRAMES);
	}

	
	@Override
	public final byte[] toByteArray()
	{
		return super.toByteArray();
	}
}
