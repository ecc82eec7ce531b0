/*
 * Unit tests of the class-renaming steps: ClassRelocator.mapClass, RemappingClassWriter.mapType
 * and mapDescriptor, and MappingClassReader. RemappingClassWriter.classNames lists the jar's
 * classes and ASMPackager's static options choose the layout. Both are statics that persist across
 * tests, so @Before resets them each time. relocator.mappings records each new name with its old
 * one.
 */
package solsatra.cor.asm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.cli.ClassInfo;
import java.io.ByteArrayInputStream;
import java.util.Arrays;
import org.junit.Before;
import org.junit.Test;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.FieldNode;
import org.objectweb.asm.tree.MethodNode;

public class RemappingTest {
    /**
     * JUnit makes a new instance for each test, so mappings starts empty every time.
     */
    private final ClassRelocator relocator = new ClassRelocator();

    @Before
    public void jarClasses() {
        RemappingClassWriter.classNames.clear();
        // Internal names, including the default-package Top and the nested p/A$In; only these
        // count as the jar's classes.
        RemappingClassWriter.classNames.addAll(Arrays.asList("Top", "p/A", "p/A$In", "p/B", "p/q/Util"));
        // Default layout: target com/x/, package path kept, no start filter.
        options("com/x/", false, false, null);
    }

    /** The statics as ASMPackager.run sets them from -pkg, -onepkg and -startwith. */
    private static void options(String target, boolean onePackage, boolean defaultPackage, String startWith) {
        ASMPackager.targetPackage = target;
        ASMPackager.onePackage = onePackage;
        ASMPackager.defaultPackage = defaultPackage;
        ASMPackager.startWith = startWith;
    }

    private String relocate(String name) {
        ClassInfo info = new ClassInfo();
        info.name = name;
        // mapClass renames info.name in place; the assertion ties its result to whether the name
        // changed.
        boolean moved = relocator.mapClass(info);
        assertEquals(moved, !info.name.equals(name));
        return info.name;
    }

    @Test
    public void relocatorNamesTheMovedClassForEachLayout() {
        // Four layouts for p/q/Util. Target com/x/ keeps the path and gives com/x/p/q/Util, while
        // onePackage swaps slashes for underscores and gives com/x/p_q_Util. defaultPackage with
        // an empty target drops the package and gives Util, and both flags give p_q_Util.
        assertEquals("com/x/p/q/Util", relocate("p/q/Util"));
        options("com/x/", true, false, null);
        assertEquals("com/x/p_q_Util", relocate("p/q/Util"));
        options("", false, true, null);
        assertEquals("Util", relocate("p/q/Util"));
        options("", true, true, null);
        assertEquals("p_q_Util", relocate("p/q/Util"));
    }

    @Test
    public void relocatorMovesOnlyTheJarsClassesThatPassStartWith() {
        // java/lang/String is not in classNames, so it stays. Start "p/q" moves p/q/Util but not
        // p/A, and "DEFAULT" moves only Top.
        assertEquals("java/lang/String", relocate("java/lang/String"));
        options("com/x/", false, false, "p/q");
        assertEquals("com/x/p/q/Util", relocate("p/q/Util"));
        assertEquals("p/A", relocate("p/A"));
        options("com/x/", false, false, "DEFAULT");
        assertEquals("com/x/Top", relocate("Top"));
        assertEquals("p/A", relocate("p/A"));
    }

    @Test
    public void mapTypeRenamesObjectAndArrayTypesOnly() {
        // Array dimensions are kept, while primitives and classes outside the jar stay as they
        // are.
        assertEquals("Lcom/x/p/A;", RemappingClassWriter.mapType("Lp/A;", relocator));
        assertEquals("[[Lcom/x/p/A;", RemappingClassWriter.mapType("[[Lp/A;", relocator));
        assertEquals("[I", RemappingClassWriter.mapType("[I", relocator));
        assertEquals("Ljava/lang/String;", RemappingClassWriter.mapType("Ljava/lang/String;", relocator));
        // mappings is keyed by the new name and gives back the old one.
        assertEquals("p/A", relocator.mappings.get("com/x/p/A"));
    }

    @Test
    public void mapDescriptorRenamesReturnAndEveryArgument() {
        // Every object type is renamed, in the arguments and in the return type, and the repeated
        // p/A is renamed both times. Primitives I, J and D are kept, and p/A$In keeps its $In
        // suffix.
        assertEquals("()Lcom/x/p/A;", RemappingClassWriter.mapDescriptor("()Lp/A;", relocator));
        assertEquals("(Lcom/x/p/A;I[Lcom/x/p/B;Lcom/x/p/A;)V",
                RemappingClassWriter.mapDescriptor("(Lp/A;I[Lp/B;Lp/A;)V", relocator));
        assertEquals("(Lcom/x/p/A;)Lcom/x/p/A$In;",
                RemappingClassWriter.mapDescriptor("(Lp/A;)Lp/A$In;", relocator));
        assertEquals("(JLjava/lang/String;)[D", RemappingClassWriter.mapDescriptor("(JLjava/lang/String;)[D", relocator));
    }

    @Test
    public void mappingClassReaderRenamesTheNamesAndDescriptorsItReads() throws Exception {
        // Builds in memory an abstract class p/B that implements p/A, with two fields and one
        // method typed with p/A.
        ClassWriter cw = new ClassWriter(0);
        cw.visit(Opcodes.V1_2, Opcodes.ACC_PUBLIC | Opcodes.ACC_ABSTRACT, "p/B", null, "java/lang/Object",
                new String[] {"p/A"});
        cw.visitField(Opcodes.ACC_PUBLIC, "a", "Lp/A;", null, null).visitEnd();
        cw.visitField(Opcodes.ACC_PUBLIC, "grid", "[[Lp/A;", null, null).visitEnd();
        cw.visitMethod(Opcodes.ACC_PUBLIC | Opcodes.ACC_ABSTRACT, "get", "()Lp/A;", null, null).visitEnd();
        cw.visitEnd();
        ClassInfo info = new ClassInfo();

        // Reading through MappingClassReader fills info with the class name, interfaces and field
        // and method descriptors already renamed.
        new MappingClassReader(new ByteArrayInputStream(cw.toByteArray()), relocator).accept(info, 0);

        assertEquals("com/x/p/B", info.name);
        assertEquals(Arrays.asList("com/x/p/A"), info.interfaces);
        assertEquals("Lcom/x/p/A;", ((FieldNode) info.fields.get(0)).desc);
        assertEquals("[[Lcom/x/p/A;", ((FieldNode) info.fields.get(1)).desc);
        assertEquals("()Lcom/x/p/A;", ((MethodNode) info.methods.get(0)).desc);
        assertTrue(relocator.mappings.containsKey("com/x/p/B"));
    }
}
