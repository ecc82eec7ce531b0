/*
 * Describes one called method by its owner, name and descriptor, noting whether the call opcode
 * was INVOKESTATIC. Its calls are grouped by calling class as ClassUsage entries. Ordering and the
 * printed text both come from MethodRegistry.describe, and toString lists the callers only when
 * Verbose.showCalls is set.
 */
package app.cli;

import org.objectweb.asm.Opcodes;
import solsatra.cor.asm.ClassUsage;
import solsatra.cor.asm.ResettableClassWriter;

import java.util.ArrayList;
import java.util.List;

/**
 * A called method and, per calling class, the calls made to it.
 */
public final class MethodRef implements Comparable
{
	public final String owner;
	public final String name;
	public final String desc;
	public final boolean isStatic;
	private List callers = new ArrayList();

	public MethodRef( String owner, String name, String desc, int opcode )
	{
		this.owner = owner;
		this.name = name;
		this.desc = desc;
		// Any other opcode, such as virtual, special or interface, leaves this false.
		this.isStatic = opcode == Opcodes.INVOKESTATIC;
	}

	/**
	 * Counts one call from the method methodName of the class that classWriter is visiting.
	 */
	public final void addCaller( String methodName, String methodDesc, int access, ResettableClassWriter classWriter )
	{
		ClassUsage usage = new ClassUsage( classWriter.className );
		// Looks up the entry through ClassUsage equality, so each class keeps one entry however
		// many calls it makes.
		int i = callers.indexOf( usage );
		if ( i < 0 )
		{
			callers.add( usage );
		}
		else
		{
			usage = (ClassUsage) callers.get( i );
		}
		usage.addMethodCall( methodName, methodDesc, access, classWriter );
	}

	public final int compareTo( Object other )
	{
		return MethodRegistry.describe( this ).compareTo( MethodRegistry.describe( (MethodRef) other ) );
	}

	@Override
	public final String toString()
	{
		StringBuffer b = new StringBuffer( MethodRegistry.describe( this ) );
		if ( Verbose.showCalls )
		{
			for ( int i = 0; i < callers.size(); i++ )
			{
				b.append( "\n" ).append( callers.get( i ) );
			}
		}
		return b.toString();
	}
}
