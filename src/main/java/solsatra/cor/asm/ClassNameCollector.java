/*
 * Adds the name of each zip entry ending in .class, without its extension (a/B.class gives a/B),
 * to RemappingClassWriter's shared classNames set.
 */
package solsatra.cor.asm;

import app.cli.ZipEntryHandler;

import java.util.zip.ZipEntry;

final class ClassNameCollector implements ZipEntryHandler {
   public final void handle(ZipEntry entry, byte[] content) {
      String name;
      if ((name = entry.getName()).endsWith(".class")) {
         name = name.substring(0, name.lastIndexOf('.'));
         RemappingClassWriter.classNames.add(name);
      }

   }
}
