/*
 * Rewrites class names while a class is visited and passes the result to the ClassWriter held by
 * ResettableClassWriter. Each class reference is wrapped in a ClassInfo with access -1, given to
 * the shared Remapper's mapClass, and read back from info.name. The pair is then stored in
 * mapper.mappings, keyed by the new name with the old name as value. visit maps the class, its
 * super class and its interfaces, while the member and inner-class visits map descriptors and
 * owners. createReader returns a MappingClassReader on the same Remapper, so constant-pool reads
 * and these visits fill one mapping table.
 */
package solsatra.cor.asm;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.Attribute;
import app.cli.ClassInfo;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.FieldVisitor;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Type;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public final class RemappingClassWriter extends ResettableClassWriter {
   private Remapper mapper;
   /**
    * Filled by ClassNameCollector with each .class entry name minus its extension; static, so
    * shared by every instance.
    */
   static Set classNames = new HashSet();
   /**
    * Rebuilt on each visit call; holds the visited class's header so mapClass can see its real
    * access and signature.
    */
   private ClassInfo currentClass;

   public RemappingClassWriter(Remapper mapper) {
      this.mapper = mapper;
   }

   @Override
   public final ClassReader createReader(InputStream stream) throws IOException {
      return new MappingClassReader(stream, this.mapper);
   }

   @Override
   public final void visit(int version, int access, String name, String signature, String superName, String[] interfaces) {
      this.currentClass = new ClassInfo();
      this.currentClass.version = version;
      this.currentClass.access = access;
      this.currentClass.name = name;
      this.currentClass.signature = signature;
      // interfaces is copied into the ClassInfo before the loop below overwrites the array's
      // elements with mapped names.
      if (interfaces != null && interfaces.length > 0) {
         this.currentClass.interfaces = new ArrayList();

         for(int i = 0; i < interfaces.length; ++i) {
            this.currentClass.interfaces.add(interfaces[i]);
         }
      }

      // Rewrites the caller's array in place, so the array passed to cv.visit holds mapped names.
      for(int i = 0; i < interfaces.length; ++i) {
         ClassInfo interfaceInfo;
         (interfaceInfo = new ClassInfo()).access = -1;
         interfaceInfo.name = interfaces[i];
         this.mapper.mapClass(interfaceInfo);
         String mappedInterface = interfaceInfo.name;
         this.mapper.mappings.put(mappedInterface, interfaces[i]);
         interfaces[i] = mappedInterface;
      }

      // Unlike the references, the class itself is mapped with its real access flags rather than
      // -1.
      this.mapper.mapClass(this.currentClass);
      String mappedName = this.currentClass.name;
      this.mapper.mappings.put(mappedName, name);
      // The signature is read back after mapClass, so any change mapClass makes to it reaches the
      // output.
      signature = this.currentClass.signature;
      ClassInfo superInfo;
      (superInfo = new ClassInfo()).access = -1;
      superInfo.name = superName;
      this.mapper.mapClass(superInfo);
      String mappedSuper = superInfo.name;
      this.mapper.mappings.put(mappedSuper, superName);
      // className keeps the unmapped name; cv.visit is called directly rather than super.visit, so
      // this line is what sets it for the class being visited.
      this.className = name;
      this.cv.visit(this.currentClass.version, this.currentClass.access, mappedName, signature, mappedSuper, interfaces);
   }

   @Override
   public final AnnotationVisitor visitAnnotation(String desc, boolean visible) {
      String mapped = mapType(desc, this.mapper);
      // Records the whole descriptor pair too, beside the class-name pair mapType already stored.
      this.mapper.mappings.put(mapped, desc);
      return super.visitAnnotation(mapped, visible);
   }

   @Override
   public final void visitAttribute(Attribute attribute) {
      super.visitAttribute(attribute);
   }

   @Override
   public final FieldVisitor visitField(int access, String name, String desc, String signature, Object value) {
      // Only the descriptor is remapped; name, signature and constant value pass through
      // unchanged.
      return super.visitField(access, name, mapType(desc, this.mapper), signature, value);
   }

   @Override
   public final void visitInnerClass(String name, String outerName, String innerName, int access) {
      ClassInfo info;
      (info = new ClassInfo()).access = -1;
      info.name = name;
      this.mapper.mapClass(info);
      String mappedName = info.name;
      this.mapper.mappings.put(mappedName, name);
      // The outer name is remapped only when the inner class itself got a new name; innerName, the
      // simple name, is never changed.
      if (!mappedName.equals(name)) {
         ClassInfo outerInfo;
         (outerInfo = new ClassInfo()).access = -1;
         outerInfo.name = outerName;
         this.mapper.mapClass(outerInfo);
         String mappedOuter = outerInfo.name;
         this.mapper.mappings.put(mappedOuter, outerName);
         outerName = mappedOuter;
      }

      super.visitInnerClass(mappedName, outerName, innerName, access);
   }

   @Override
   public final MethodVisitor visitMethod(int access, String name, String desc, String signature, String[] exceptions) {
      // Exceptions are mapped in place; a null array means none are declared.
      if (exceptions != null) {
         for(int i = 0; i < exceptions.length; ++i) {
            ClassInfo info;
            (info = new ClassInfo()).access = -1;
            info.name = exceptions[i];
            this.mapper.mapClass(info);
            String mapped = info.name;
            this.mapper.mappings.put(mapped, exceptions[i]);
            exceptions[i] = mapped;
         }
      }

      // The method name and signature stay as given; only the descriptor and exception names
      // change.
      String mappedDesc = mapDescriptor(desc, this.mapper);
      MethodVisitor visitor;
      // A null visitor from the next writer drops the method, so no RemappingMethodVisitor is
      // created; otherwise it wraps that visitor with the mapped descriptor, this writer and the
      // shared Remapper.
      if ((visitor = this.cv.visitMethod(access, name, mappedDesc, signature, exceptions)) != null) {
         visitor = new RemappingMethodVisitor(visitor, access, name, mappedDesc, this, this.mapper);
      }

      return visitor;
   }

   @Override
   public final void visitOuterClass(String owner, String name, String desc) {
      ClassInfo info;
      (info = new ClassInfo()).access = -1;
      info.name = owner;
      this.mapper.mapClass(info);
      String mappedOwner = info.name;
      this.mapper.mappings.put(mappedOwner, owner);
      // The name is remapped only when the owner was renamed; desc, null outside a method, has its
      // types remapped.
      if (!mappedOwner.equals(owner)) {
         ClassInfo nameInfo;
         (nameInfo = new ClassInfo()).access = -1;
         nameInfo.name = name;
         this.mapper.mapClass(nameInfo);
         String mappedName = nameInfo.name;
         this.mapper.mappings.put(mappedName, name);
         name = mappedName;
      }

      super.visitOuterClass(mappedOwner, name, desc == null ? null : mapDescriptor(desc, this.mapper));
   }

   // Remaps the class in an object or array type descriptor; other descriptors are returned unchanged
   public static String mapType(String desc, Remapper mapper) {
      // Only descriptors ending in ';' name a class: "I" or "[J" come back unchanged.
      if (desc.charAt(desc.length() - 1) != ';') {
         return desc;
      } else {
         boolean isArray = desc.charAt(0) == '[';
         String prefix;
         if (isArray) {
            // Keeps every leading '[': for "[[La/B;" the prefix is "[[", the element "La/B;" and
            // the name "a/B"; if mapClass gives c/D the result is "[[Lc/D;".
            prefix = desc.substring(0, desc.lastIndexOf('[') + 1);
         } else {
            prefix = "";
         }

         String element = isArray ? desc.substring(desc.lastIndexOf('[') + 1) : desc;
         String original = element.substring(1, element.length() - 1);
         ClassInfo info;
         (info = new ClassInfo()).access = -1;
         info.name = original;
         mapper.mapClass(info);
         String mapped = info.name;
         mapper.mappings.put(mapped, original);
         return new StringBuilder(String.valueOf(isArray ? prefix : "")).append("L").append(mapped).append(";").toString();
      }
   }

   // Remaps the classes of a descriptor ending in ';' and of every argument type
   public static String mapDescriptor(String desc, Remapper mapper) {
      // The return type is handled first, and only when the descriptor ends in ';', which means
      // the method returns an object or an object array.
      if (desc.charAt(desc.length() - 1) == ';') {
         String typeDesc = Type.getReturnType(desc).toString();
         boolean primitive = typeDesc.charAt(typeDesc.length() - 1) != ';';
         boolean isArray = typeDesc.charAt(0) == '[';
         String element = typeDesc;
         if (isArray) {
            element = typeDesc.substring(typeDesc.lastIndexOf('[') + 1);
         }

         if (!primitive) {
            // Strips the 'L' and ';' so mapClass sees the internal name, such as a/B from La/B;.
            element = element.substring(1, element.length() - 1);
         }

         ClassInfo info;
         (info = new ClassInfo()).access = -1;
         info.name = element;
         mapper.mapClass(info);
         String mapped = info.name;
         mapper.mappings.put(mapped, element);
         if (!element.equals(mapped)) {
            // replace rewrites every "L<name>;" in desc, taken literally, so a $ stays and a name
            // inside another name (a in Ljava/lang/Appendable;) is left alone.
            desc = desc.replace("L" + element + ";", "L" + mapped + ";");
         }
      }

      // Argument types are read from desc after the return-type replacement, so they see any names
      // already rewritten there.
      Type[] argumentTypes = Type.getArgumentTypes(desc);

      for(int i = 0; i < argumentTypes.length; ++i) {
         String typeDesc = argumentTypes[i].toString();
         String element = typeDesc;
         boolean primitive;
         if (!(primitive = typeDesc.charAt(typeDesc.length() - 1) != ';')) {
            boolean isArray = element.charAt(0) == '[';

            String className = element;
            if (isArray) {
               className = element.substring(element.lastIndexOf('[') + 1);
            }

            if (!primitive) {
               className = className.substring(1, className.length() - 1);
            }

            ClassInfo info;
            (info = new ClassInfo()).access = -1;
            info.name = className;
            mapper.mapClass(info);
            String mapped = info.name;
            mapper.mappings.put(mapped, className);
            if (!className.equals(mapped)) {
               // '$' is swapped for '@' so it is not read as a regex or replacement token
               String escapedDesc = desc.replace('$', '@');
               String escapedClass = className.replace('$', '@');
               String escapedMapped = mapped.replace('$', '@');

               // replaceAll runs again while the escaped pattern is still found. Example: for
               // p/Q$R mapped to x/Y, "(Lp/Q$R;)V" becomes "(Lp/Q@R;)V", "Lp/Q@R;" is replaced by
               // "Lx/Y;", and the result is "(Lx/Y;)V".
               for(; escapedDesc.indexOf(new StringBuilder("L").append(escapedClass).append(";").toString()) >= 0; escapedDesc = escapedDesc.replaceAll(new StringBuilder("L").append(escapedClass).append(";").toString(), new StringBuilder("L").append(escapedMapped).append(";").toString())) {
                  ;
               }

               // Turns each '@' back into '$', restoring the names that were escaped above.
               desc = escapedDesc.replace('@', '$');
            }
         }
      }

      return desc;
   }

   @Override
   public final void visitEnd() {
      super.visitEnd();
   }
}
