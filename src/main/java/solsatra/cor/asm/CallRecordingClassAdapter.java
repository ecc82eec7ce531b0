package solsatra.cor.asm;

import org.objectweb.asm.MethodVisitor;
import app.cli.CallRecordingMethodVisitor;

public final class CallRecordingClassAdapter extends ResettableClassWriter {

   @Override
   public final void visit(int version, int access, String name, String signature, String superName,
                   String[] interfaces) {
      super.visit(version, access, name, signature, superName, interfaces);
   }

   /**
    * Each method visitor from the delegate is wrapped so the calls in its body get recorded. A null
    * visitor is returned unwrapped.
    */
   @Override
   public final MethodVisitor visitMethod(int access, String name, String desc, String signature,
                   String[] exceptions) {
      MethodVisitor mv = cv.visitMethod(access, name, desc, signature,
                      exceptions);
      if (mv != null) {
         mv = new CallRecordingMethodVisitor(mv, access, name, desc, this);
      }
      return mv;
   }
}
