package solsatra.cor.asm;

import org.objectweb.asm.Attribute;
import app.cli.ClassInfo;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Label;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reader returned by RemappingClassWriter.createReader, sharing that writer's remapper, so both
 * add to the same mappings.
 */
public final class MappingClassReader extends ClassReader {
   private Remapper remapper;

   public MappingClassReader(InputStream stream, Remapper remapper) throws IOException {
      super(stream);
      this.remapper = remapper;
   }

   @Override
   public final void accept(ClassVisitor visitor, Attribute[] attributes, int flags) {
      super.accept(visitor, attributes, flags);
   }

   @Override
   public final void accept(ClassVisitor visitor, int flags) {
      super.accept(visitor, flags);
   }

   // Remaps the class name in every descriptor read, and in every class constant; a value ending in
   // ';' keeps its descriptor prefix
   @Override
   public final String readUTF8(int offset, char[] buffer) {
      String value;
      if ((value = super.readUTF8(offset, buffer)).endsWith(";")) {
         // Drops the trailing ';' and splits at the first 'L': the prefix keeps
         // everything up to and including it, and the rest is the class name. When 'L' is absent,
         // indexOf gives -1, so the prefix is empty and the whole string is mapped.
         String descriptor = value.substring(0, value.length() - 1);
         String prefix = descriptor.substring(0, descriptor.indexOf('L') + 1);
         String original = descriptor.substring(descriptor.indexOf('L') + 1);
         ClassInfo info = new ClassInfo();
         // Every lookup in this package builds a throwaway ClassInfo with access -1 and only the
         // name set, then reads the name back.
         info.access = -1;
         info.name = original;
         this.remapper.mapClass(info);
         String mapped = info.name;
         // Records mapped name to original name, as every lookup here does.
         this.remapper.mappings.put(mapped, original);
         return new StringBuilder(String.valueOf(prefix)).append(mapped).append(";").toString();
      } else if (offset >= this.header || this.b[offset - 1] != 7) {
         // Not the name of a CONSTANT_Class item (tag 7): a member name or a string keeps its text,
         // even when it equals a class name, as "a" does in an obfuscated jar.
         return value;
      } else {
         ClassInfo info;
         (info = new ClassInfo()).access = -1;
         info.name = value;
         this.remapper.mapClass(info);
         String mapped = info.name;
         this.remapper.mappings.put(mapped, value);
         return mapped;
      }
   }

   @Override
   public final Object readConst(int offset, char[] buffer) {
      return super.readConst(offset, buffer);
   }

   @Override
   public final int readInt(int offset) {
      return super.readInt(offset);
   }

   @Override
   protected final Label readLabel(int offset, Label[] labels) {
      return super.readLabel(offset, labels);
   }

   @Override
   public final long readLong(int offset) {
      return super.readLong(offset);
   }

   @Override
   public final short readShort(int offset) {
      return super.readShort(offset);
   }

   @Override
   public final int readUnsignedShort(int offset) {
      return super.readUnsignedShort(offset);
   }

   @Override
   public final String readClass(int offset, char[] buffer) {
      return super.readClass(offset, buffer);
   }
}
