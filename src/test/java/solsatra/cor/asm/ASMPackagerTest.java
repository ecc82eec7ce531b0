/*
 * End-to-end tests of the repackager, each run in a child JVM through SampleJar.run. The first
 * builds the sample jar, moves it under com.x with -pkg, and checks the log, exit status and entry
 * names. It then checks that the moved Main prints the same as the original. The second uses
 * single-letter classes whose field, method and string constant share the class names, to check
 * that only class references change. The third checks that an unwritable output path ends with
 * status 255.
 */
package solsatra.cor.asm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.cli.SampleJar;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipFile;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ASMPackagerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void movesEveryClassIntoTheNewPackageAndTheMovedMainStillRuns() throws Exception {
        String in = SampleJar.build(tmp.getRoot());
        String out = new File(tmp.getRoot(), "out.jar").getPath();

        // The system temp folder on another file system than the output, as a tmpfs /tmp is.
        String log = SampleJar.run(System.getProperty("java.class.path"), "-Djava.io.tmpdir=/dev/shm",
                "solsatra.cor.asm.ASMPackager", "-j", in, "-o", out, "-pkg", "com.x");

        // Splitting with limit -1 keeps trailing pieces, so n matches give n + 1 pieces and the
        // count must be exactly 1.
        assertEquals(log, 0, SampleJar.exitValue);
        assertTrue(log, log.contains("MOVING CLASS [p/q/Util] to com/x/"));
        assertEquals(1, log.split("MOVING CLASS \\[p/q/Util\\]", -1).length - 1);
        List<String> names = new ArrayList<String>();
        ZipFile zip = new ZipFile(out);
        for (java.util.zip.ZipEntry entry : Collections.list(zip.entries())) {
            names.add(entry.getName());
        }
        zip.close();
        Collections.sort(names);
        assertEquals("[com/x/p/Main.class, com/x/p/Shape.class, com/x/p/Square.class, com/x/p/q/BadShape.class, "
                + "com/x/p/q/Util$Inner.class, com/x/p/q/Util.class, p/data.txt]", names.toString());
        // The jar is the whole class path here; "\r" is removed so the expected text matches on
        // Windows too.
        String original = SampleJar.run(in, "p.Main");
        assertEquals("ok\ntoo big\nutil6\ninner\nhello data\n1.5\n", original.replace("\r", ""));
        assertEquals(original, SampleJar.run(out, "com.x.p.Main"));
    }

    @Test
    public void movesAnObfuscatedJarWhoseMemberNamesAndStringsEqualItsClassNames() throws Exception {
        // Both classes are in the default package. Field b, method a and the string "a" share the
        // class names.
        String in = SampleJar.build(tmp.newFolder(), new String[][] {
            {"a", "public class a { static String b = \"a\"; static String a() { return b + \"b\"; }"
                + " static a make(Appendable x) { return new a(); } static Object in(a x) { return new Object() {}; } }"},
            {"b", "public class b { public static void main(String[] s) {"
                + " System.out.println(a.a() + a.make(new StringBuilder()).getClass().getName());"
                + " System.out.println(a.in(null).getClass().getEnclosingMethod()); } }"},
        });
        String out = new File(tmp.getRoot(), "obf.jar").getPath();

        String log = SampleJar.run(System.getProperty("java.class.path"), "solsatra.cor.asm.ASMPackager",
                "-j", in, "-o", out, "-pkg", "com.x");

        assertEquals(log, 0, SampleJar.exitValue);
        // a.a() gives "a" + "b" = "ab", so the string constant stays "a" while the class becomes
        // com.x.a. The enclosing method of the anonymous class shows its parameter renamed too.
        assertEquals("abcom.x.a\nstatic java.lang.Object com.x.a.in(com.x.a)\n",
                SampleJar.run(out, "com.x.b").replace("\r", ""));
    }

    @Test
    public void failsWhenTheOutputCannotBeWritten() throws Exception {
        // The folder "none" does not exist, so opening the output fails.
        String in = SampleJar.build(tmp.getRoot());

        String log = SampleJar.run(System.getProperty("java.class.path"), "solsatra.cor.asm.ASMPackager",
                "-j", in, "-o", new File(tmp.getRoot(), "none/out.jar").getPath(), "-pkg", "com.x");

        assertTrue(log, log.contains("java.io.FileNotFoundException"));
        // 255 is distinct from the usage statuses 253 and 254.
        assertEquals(log, 255, SampleJar.exitValue);
    }
}
