package solsatra.cor.asm;

import org.objectweb.asm.MethodAdapter;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.MethodVisitor;

public class TracingMethodVisitor extends MethodAdapter implements Opcodes {
   protected String methodName;
   protected String methodDesc;
   protected int access;
   /**
    * Its className is read while the method body is visited, so visit must already have set it.
    */
   protected ResettableClassWriter classWriter;

   public TracingMethodVisitor(MethodVisitor visitor, int access, String methodName, String methodDesc, ResettableClassWriter classWriter) {
      super(visitor);
      this.methodName = methodName;
      this.methodDesc = methodDesc;
      this.access = access;
      this.classWriter = classWriter;
   }

   @Override
   public void visitVarInsn(int opcode, int var) {
      super.visitVarInsn(opcode, var);
   }

   // Passes maxLocals on raised by one
   @Override
   public void visitMaxs(int maxStack, int maxLocals) {
      super.visitMaxs(maxStack, maxLocals + 1);
   }
}
