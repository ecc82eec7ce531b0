package app.cli;

import org.objectweb.asm.MethodVisitor;
import solsatra.cor.asm.ResettableClassWriter;
import solsatra.cor.asm.TracingMethodVisitor;

/**
 * Records the methods called by the visited code.
 */
public final class CallRecordingMethodVisitor extends TracingMethodVisitor
{

	public CallRecordingMethodVisitor( MethodVisitor mv, int access, String methodName, String methodDesc,
			ResettableClassWriter classWriter )
	{
		super( mv, access, methodName, methodDesc, classWriter );
	}

	@Override
	public final void visitMethodInsn( int opcode, String owner, final String name, String desc )
	{
		if ( Verbose.skipConstructors && name.equals( "<init>" ) )
		{
			// constructor calls are not recorded when this flag is set
			mv.visitMethodInsn( opcode, owner, name, desc );
			return;
		}

		// Reduces to this: showAll is set, or owner starts with java/, javax/, com/ or org/.
		if ( ( !Verbose.showAll && ( owner.indexOf( "java/" ) == 0 || owner.indexOf( "javax/" ) == 0 || owner.indexOf( "com/" ) == 0 || owner.indexOf( "org/" ) == 0 ) )
				|| Verbose.showAll )
		{
			// only these package prefixes, unless all calls are shown
			String target = owner + "." + name + "(" + desc + ")";
			// Case-insensitive substring match on "owner.name(desc)"; a null filter matches every
			// call.
			if ( Verbose.filterText == null || ( Verbose.filterText != null && ( target.toLowerCase().indexOf( Verbose.filterText.toLowerCase() ) >= 0 ) ) )
			{
				// record the call, or add this caller to a known method

				if ( !MethodRegistry.containsMethod( MethodRegistry.describe( new MethodRef( owner, name, desc, opcode ) ) ) )
				{
					// methodCount grows only for new keys. Repeated calls only add a caller to the
					// existing entry.
					MethodRef newMethod = new MethodRef( owner, name, desc, opcode );
					newMethod.addCaller( methodName, methodDesc, access, this.classWriter );
					MethodRegistry.register( newMethod );
					Verbose.methodCount++;
				}
				else
				{
					MethodRef ref = MethodRegistry.findMethod( MethodRegistry.describe( new MethodRef( owner, name, desc, opcode ) ) );
					ref.addCaller( methodName, methodDesc, access, this.classWriter );
				}

			}
		}
		// Every call reaches the delegate, whether or not it was recorded.
		mv.visitMethodInsn( opcode, owner, name, desc );
	}
}
