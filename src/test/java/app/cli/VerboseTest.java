/*
 * Tests the Verbose tool, which lists the library methods a jar calls. The jar is built once per
 * class from SampleJar.SOURCES. One test runs Verbose in a child JVM and checks what it prints.
 * The others call Verbose.main in this JVM with -u and then read MethodRegistry's static state, so
 * each result comes from the registry as that run left it.
 */
package app.cli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.objectweb.asm.Opcodes;

public class VerboseTest {
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Set once in buildJar and shared by every test.
     */
    private static String jar;

    @BeforeClass
    public static void buildJar() throws Exception {
        jar = SampleJar.build(tmp.getRoot());
    }

    /** Scans the jar through main with -u, which neither prints the list nor exits, and returns the keys. */
    private static List<String> scan(String... options) {
        // copyOf pads the array with nulls to the full length and arraycopy fills the tail. For
        // example, {"-t", "X"} gives {"-j", jar, "-u", "-t", "X"}.
        String[] args = Arrays.copyOf(new String[] {"-j", jar, "-u"}, 3 + options.length);
        System.arraycopy(options, 0, args, 3, options.length);
        Verbose.main(args);
        return Arrays.asList(MethodRegistry.getSortedKeys());
    }

    @Test
    public void listsTheSortedLibraryCallsOfAJar() throws Exception {
        // Without -u the tool prints and exits, so it runs in its own JVM to keep this one alive.
        String out = SampleJar.run(System.getProperty("java.class.path"), "app.cli.Verbose", "-j", jar);

        // With the default filter the sample jar yields 13 distinct methods, listed in sorted
        // order.
        assertTrue(out, out.contains("Methods found = 13\n"));
        assertTrue(out, out.contains("\nMETHOD CALL: java.io.PrintStream println (java.lang.String)\n"
                + "METHOD CALL: java.lang.Class getResourceAsStream (java.lang.String)\n"
                + "METHOD CALL: java.lang.Double static valueOf (double)\n"));
        assertTrue(out, out.contains("PRESS ENTER TO EXIT"));
    }

    @Test
    public void keepsOnlyTheCommonLibraryPackagesUnlessAllAreAsked() {
        // p.q.Util is the jar's own class, so it appears only with -a, as does the Object
        // constructor.
        assertFalse(scan().contains("p.q.Util static twice (int)"));
        List<String> all = scan("-a");
        assertTrue(all.contains("p.q.Util static twice (int)"));
        assertTrue(all.contains("java.lang.Object <init> ()"));
    }

    @Test
    public void filtersByTextInAnyCaseAndLeavesConstructorsOut() {
        // The filter text matches regardless of case, and only the two println overloads match.
        assertEquals(Arrays.asList("java.io.PrintStream println (java.lang.Object)",
                "java.io.PrintStream println (java.lang.String)"), scan("-t", "PRINTSTREAM.PRINTLN"));
        // -ac must drop constructors even when -a lets every package through.
        for (String key : scan("-ac", "-a")) {
            assertFalse(key, key.contains("<init>"));
        }
    }

    @Test
    public void countsTheCallsOfEachCallingClass() {
        // Main's println(String) calls print "ok", the exception message, hi() and readLine(),
        // which makes 4 calls. show() in Square makes 1.
        scan("-c", "-m");
        String calls = MethodRegistry.findMethod("java.io.PrintStream println (java.lang.String)").toString();

        assertEquals("java.io.PrintStream println (java.lang.String)\n"
                + "   * Class p/Main (4 times)\n         - Method p.Main main (java.lang.String[])\n\n"
                + "   * Class p/Square (1 times)\n         - Method p.Square show ()\n", calls);
    }

    @Test
    public void describesAMethodByOwnerStaticNameAndArgumentTypes() {
        assertEquals("java.lang.Double static valueOf (double)", MethodRegistry.describe(
                new MethodRef("java/lang/Double", "valueOf", "(D)Ljava/lang/Double;", Opcodes.INVOKESTATIC)));
        assertEquals("a.B run (int, java.lang.String[], long)",
                MethodRegistry.describe(new MethodRef("a/B", "run", "(I[Ljava/lang/String;J)V", Opcodes.INVOKEVIRTUAL)));
        assertEquals("a.B <init> ()", MethodRegistry.describe(new MethodRef("a/B", "<init>", "()V", Opcodes.INVOKESPECIAL)));
    }
}
