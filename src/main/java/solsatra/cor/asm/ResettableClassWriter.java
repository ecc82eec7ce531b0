/*
 * Adapts class visits onto an ASM ClassWriter that computes max stack and locals, and keeps the
 * name of the class being visited in className. toByteArray hands back the finished bytes and
 * swaps in a new writer, so one instance can write one class after another. createReader lets
 * subclasses choose how input is parsed.
 */
package solsatra.cor.asm;

import org.objectweb.asm.ClassAdapter;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Type;

import java.io.IOException;
import java.io.InputStream;

public class ResettableClassWriter extends ClassAdapter {
   private ClassWriter writer;
   public String className;

   @Override
   public void visit(int version, int access, String name, String signature, String superName, String[] interfaces) {
      this.className = name;
      this.cv.visit(version, access, name, signature, superName, interfaces);
   }

   public ResettableClassWriter() {
      super(new ClassWriter(ClassWriter.COMPUTE_MAXS));
      this.className = "";
      this.writer = (ClassWriter)this.cv;
   }

   // Returns the written bytes and starts over with a fresh writer
   public final byte[] toByteArray() {
      byte[] bytes = this.writer.toByteArray();
      // writer and cv must point at the same new ClassWriter, or the next class's visits and its
      // bytes would go to different objects.
      this.cv = new ClassWriter(ClassWriter.COMPUTE_MAXS);
      this.writer = (ClassWriter)this.cv;
      return bytes;
   }

   /**
    * Joins what each argument Type's getClassName() returns with ", "; no arguments give an empty buffer.
    */
   public static StringBuffer argumentTypeNames(String desc) {
      StringBuffer buffer = new StringBuffer();
      Type[] types;
      if ((types = Type.getArgumentTypes(desc)).length > 0) {
         for(int i = 0; i < types.length; ++i) {
            // getClassName gives source-style names: "(I[Ljava/lang/String;)V" yields "int,
            // java.lang.String[]".
            String typeName = types[i].getClassName();
            buffer.append(typeName);
            if (i < types.length - 1) {
               buffer.append(", ");
            }
         }

         return buffer;
      } else {
         return buffer;
      }
   }

   /**
    * Subclasses supply their own reader; RemappingClassWriter returns a MappingClassReader.
    */
   public ClassReader createReader(InputStream stream) throws IOException {
      return new ClassReader(stream);
   }
}
