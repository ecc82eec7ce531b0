/*
 * Zip-entry handler that parses every entry ending in ".class" into a new ClassInfo and stores it
 * in the caller's map under the name the reader set; other entries are skipped.
 */
package solsatra.cor.asm;

import app.cli.ClassInfo;
import org.objectweb.asm.ClassReader;
import app.cli.ZipEntryHandler;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.zip.ZipEntry;

  final class ClassInfoLoader implements ZipEntryHandler {

      private final HashMap classInfos;

      ClassInfoLoader(HashMap classInfos) {
          this.classInfos = classInfos;
      }

      public final void handle(final ZipEntry zipEntry, final byte[] resourceData) {
          String entryName = zipEntry.getName();

          if (entryName.endsWith(".class")) {
              InputStream stream = new ByteArrayInputStream(resourceData);
              ClassInfo classInfo = new ClassInfo();
              try {
                  new ClassReader(stream).accept(classInfo, 0);
                  stream.close();
              } catch (IOException e) {
                  // Read errors are only printed, and the ClassInfo is still stored afterwards.
                  e.printStackTrace();
              }
              // A later class with the same name replaces the earlier one.
              classInfos.put(classInfo.name, classInfo);
          }
      }
  }
