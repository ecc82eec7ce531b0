package solsatra.cor.asm;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.Attribute;
import app.cli.ClassInfo;
import org.objectweb.asm.Label;
import org.objectweb.asm.MethodVisitor;

/**
 * Renames owners and types inside a method through the Remapper. Each new name is recorded against
 * its original in remapper.mappings.
 */
public final class RemappingMethodVisitor extends TracingMethodVisitor
{

	private Remapper remapper;

	public RemappingMethodVisitor(MethodVisitor mv, int access, String name, String desc, ResettableClassWriter classWriter, Remapper r) 
	{
		super(mv, access, name, desc, classWriter);
		remapper = r;
	}

	
	private final Label scratch = new Label();

	
	@Override
	public final void visitMaxs(int maxStack, int maxLocals)
	{
		// The body always ends with this label before the max values are passed on.
		super.visitLabel(scratch);
		super.visitMaxs(maxStack, maxLocals);
	}

	
	@Override
	public final void visitAttribute(Attribute attr)
	{
		super.visitAttribute(attr);
	}

	
	@Override
	public final void visitFrame(int type, int nLocal, Object[] local, int nStack,
					Object[] stack)
	{
		super.visitFrame(type, nLocal, local, nStack, stack);
	}

	
	@Override
	public final void visitLdcInsn(Object cst)
	{
		super.visitLdcInsn(cst);
	}
	
	
	@Override
	public final AnnotationVisitor visitAnnotation(String desc, boolean visible)
	{
		// The class of the descriptor is renamed only when it is relocated; otherwise desc stays as
		// given. The mapping is recorded either way.
		String newDesc = RemappingClassWriter.mapType(desc, remapper);
		
		remapper.mappings.put(newDesc, desc);
		
		return super.visitAnnotation(newDesc, visible);
	}
	
	
	@Override
	public final AnnotationVisitor visitParameterAnnotation(int parameter, String desc, boolean visible)
	{
		String newDesc = RemappingClassWriter.mapType(desc, remapper);
		
		remapper.mappings.put(newDesc, desc);
		return super.visitParameterAnnotation(parameter, newDesc, visible);
	}

	
	@Override
	public final void visitTryCatchBlock(Label start, Label end, Label handler, String type)
	{
		ClassInfo classOption = new ClassInfo();
		classOption.index = -1;
		classOption.name = type;
		// Finally handlers have a null type. It stays null and is not recorded.
		remapper.mapClass(classOption);
		String newType = type == null ? null : classOption.name;
		
		if (newType != null)
		{
			remapper.mappings.put(newType, type);
		}
		
		super.visitTryCatchBlock(start, end, handler, newType);
	}

	
	@Override
	public final void visitFieldInsn(int opcode, String owner, String name, String desc)
	{
		ClassInfo classOption = new ClassInfo();
		classOption.index = -1;
		classOption.name = owner;
		remapper.mapClass(classOption);		
		String newOwner = classOption.name;
		
		remapper.mappings.put(newOwner, owner);
		
		desc = RemappingClassWriter.mapType(desc, remapper);
		super.visitFieldInsn(opcode, newOwner, name, desc);
	}

	
	@Override
	public final void visitMethodInsn(int opcode, String owner, String name, String desc)
	{
		ClassInfo classOption = new ClassInfo();
		classOption.index = -1;
		classOption.name = owner;
		remapper.mapClass(classOption);		
		String newOwner = classOption.name;
		
		remapper.mappings.put(newOwner, owner);
		
		desc = RemappingClassWriter.mapDescriptor(desc, remapper);
		
		super.visitMethodInsn(opcode, newOwner, name, desc);
	}

	
	@Override
	public final void visitMultiANewArrayInsn(String desc, int dims)
	{
		desc = RemappingClassWriter.mapType(desc, remapper);
		super.visitMultiANewArrayInsn(desc, dims);
	}

	
	@Override
	public final void visitTypeInsn(int opcode, String type)
	{
		// internal names are turned into descriptors for mapping and back afterwards
		boolean hasL = type.endsWith(";");
		if (!hasL) {
			if (type.charAt(0) != '[') {
				// For example "a/B" becomes "La/B;" and "[[a/B" becomes "[[La/B;".
				type = "L" + type + ";";
			} else {
				type = type.substring(0, type.lastIndexOf("[") + 1) + "L"
						+ type.substring(type.lastIndexOf("[") + 1) + ";";
			}
		}

		type = RemappingClassWriter.mapType(type, remapper);	
		
		// Reverses the wrapping: semicolons are removed, "[L" becomes "[", and a leading L is
		// dropped. For example "Lp/B;" becomes "p/B".
		if (!hasL) {
			type = type.replaceAll(";", "");
			type = type.replaceAll("\\[L", "\\[");
			if (type.charAt(0) == 'L') {
				type = type.substring(1, type.length());
			}
		}
		super.visitTypeInsn(opcode, type);
	}

	
	@Override
	public final void visitLocalVariable(String name, String desc, String signature,
					Label start, Label end, int index)
	{
		desc = RemappingClassWriter.mapType(desc, remapper);
		super.visitLocalVariable(name, desc, signature, start, end, index);
	}
	
	
	@Override
	public final void visitVarInsn(int opcode, int var)
	{
		super.visitVarInsn(opcode, var);
	}
	
	
	@Override
	public final void visitEnd()
	{
		super.visitEnd();
	}
}
