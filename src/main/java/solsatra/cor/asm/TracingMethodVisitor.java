package solsatra.cor.asm;

import lib.MethodAdapter;
import lib.MethodInsnTracker;
import app.cli.MethodRegistry;
import app.cli.MethodVisitor;

public class TracingMethodVisitor extends MethodAdapter implements MethodInsnTracker {
   protected String methodName;
   protected String methodDesc;
   protected int access;
   /**
    * Its className is read when a() runs, so visit must already have set it.
    */
   protected ResettableClassWriter owner;

   public TracingMethodVisitor(MethodVisitor visitor, int access, String methodName, String methodDesc, ResettableClassWriter owner) {
      super(visitor);
      this.methodName = methodName;
      this.methodDesc = methodDesc;
      this.access = access;
      this.owner = owner;
   }

   @Override
   public void a() {
      super.a();
      // Lookup key is "owner.name(desc)" with desc in its own parentheses, e.g. "p/A.run(()V)".
      MethodRegistry.findMethod(new StringBuilder(String.valueOf(this.owner.className)).append(".").append(this.methodName).append("(").append(this.methodDesc).append(")").toString());
   }

   @Override
   public void b(int first, int second) {
      super.b(first, second);
   }

   // Passes the second operand on raised by one
   @Override
   public void a(int first, int second) {
      super.a(first, second + 1);
   }
}
