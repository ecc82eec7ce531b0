/*
 * Declares the callbacks a class visitor receives for a class's header, source, outer class,
 * annotations, attributes, inner classes, fields and methods, plus visitEnd; the field and method
 * callbacks return visitors for the member's own contents, an OptionTarget and a MethodVisitor.
 */
package app.cli;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.MethodVisitor;

public interface ClassVisitor {
    void visit(int version, int access, String name, String signature, String superName, String[] interfaces);

    void visitSource( String source,  String debug);

    void visitOuterClass( String owner,  String name,  String desc);

    AnnotationVisitor visitAnnotation( String desc, boolean visible);

    void visitAttribute( AttributeInfo attribute);

    void visitInnerClass( String name, String outerName, String innerName, int access);

    OptionTarget visitField( int access,  String name,  String desc,  String signature,  Object value);

    MethodVisitor visitMethod( int access,  String name,  String desc,  String signature,  String[] exceptions);

    void visitEnd();
}
