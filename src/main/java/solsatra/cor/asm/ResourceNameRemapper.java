/*
 * Renames the class-file entries of a zip to the names the shared Remapper gives their classes,
 * leaving other entries and all content as they are.
 */
package solsatra.cor.asm;

import app.cli.ClassInfo;
import app.cli.ZipEntryFilter;

final class ResourceNameRemapper implements ZipEntryFilter {
   private final Remapper remapper;

   ResourceNameRemapper(Remapper remapper) {
      this.remapper = remapper;
   }

   // Returns the renamed entry for a remapped class file, or null when the name stays
   public final String filterName(String entryName) {
      if (entryName.endsWith(".class")) {
         String className;
         // For "a/B.class" the class name is "a/B"; if mapClass renames it to c/D, the entry
         // becomes "c/D.class".
         className = entryName.substring(0, entryName.lastIndexOf(".class"));
         ClassInfo info;
         (info = new ClassInfo()).access = -1;
         info.name = className;
         this.remapper.mapClass(info);
         String mapped = info.name;
         if (!className.equals(mapped)) {
            return new StringBuilder(String.valueOf(mapped)).append(".class").toString();
         } else {
            return null;
         }
      } else {
         return null;
      }
   }

   /**
    * Bytes pass through unchanged.
    */
   public final byte[] filterContent(byte[] content) {
      return content;
   }
}
