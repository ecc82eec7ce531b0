/*
 * Tests the option parser used by the command-line tools, and how the repackager behaves when its
 * command line is bad. The first three tests parse directly against three options: j and startwith
 * take values and c takes none. The last two launch the repackager's main in a separate JVM
 * through SampleJar.run. They check its merged output and read the exit status from
 * SampleJar.exitValue right after each run.
 */
package app.cli;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CommandLineTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static Options options() {
        return new Options().addOption(new Option("j", true, "jar")).addOption(new Option("c", false, "calls"))
                .addOption(new Option("startwith", true, "prefix"));
    }

    private static CommandLine parse(String... args) throws UsageException {
        // Each call builds a fresh Options, so no test sees state left by another.
        return new DefaultParser().parse(options(), args, null, false);
    }

    @Test
    public void findsLongNamesAndGivesEachOptionItsOwnValues() throws Exception {
        // Both jar names after -j are expected as values of j until the next option starts. The
        // quotes around "p q" are expected to be stripped.
        CommandLine cmd = parse("-j", "a.jar", "b.jar", "-startwith", "\"p q\"", "-c");

        assertArrayEquals(new String[] {"a.jar", "b.jar"}, cmd.getOptionValues("j"));
        assertArrayEquals(new String[] {"p q"}, cmd.getOptionValues("startwith"));
        assertTrue(cmd.hasOption("c"));
        // An option without values reports null here, not an empty array.
        assertNull(cmd.getOptionValues("c"));
    }

    @Test
    public void takesALoneDashAndEverythingAfterTwoDashesAsPlainArguments() throws Exception {
        // A lone "-" is expected to be a plain argument. Everything after "--" is plain too, so
        // "-zzz" is not rejected and "-c" is not set.
        CommandLine cmd = parse("-", "--", "-zzz", "-c");

        assertFalse(cmd.hasOption("c"));
        assertEquals(0, cmd.getOptions().length);
    }

    @Test
    public void rejectsAnUnknownOptionAndAMissingValue() throws Exception {
        try {
            // "-zzz" after j's value must fail as unknown rather than be taken as a second value
            // of j.
            parse("-j", "a.jar", "-zzz");
            fail();
        } catch (UnrecognizedOptionException e) {
            assertEquals("Unrecognized option: -zzz", e.getMessage());
        }
        try {
            // -j as the last word has no value; the expected message has no space after the colon.
            parse("-c", "-j");
            fail();
        } catch (MissingArgumentException e) {
            assertEquals("Missing argument for option:j", e.getMessage());
        }
    }

    /** Runs the repackager's main in a new JVM and gives stdout and stderr. */
    private static String packager(String... args) throws Exception {
        // The current class path lets the child JVM load the repackager and its libraries.
        return SampleJar.run(System.getProperty("java.class.path"), "solsatra.cor.asm.ASMPackager", args);
    }

    @Test
    public void showsTheUsageAndDoesNotRunOnABadCommandLine() throws Exception {
        String jar = tmp.newFile("in.jar").getPath();
        // The rows are an empty line, an unknown option, no -o, and a trailing -j with no value.
        String[][] bad = {
            {},
            {"-j", jar, "-o", "out.jar", "-pkg", "a", "-zzz"},
            {"-j", jar, "-pkg", "a"},
            {"-o", "out.jar", "-pkg", "a", "-j"},
        };
        for (String[] args : bad) {
            String out = packager(args);
            assertTrue(out, out.contains("Jar Repackager - Version: 0.0.3"));
            assertTrue(out, out.contains("usage: Jar Repackager\n -j <arg>"));
            assertTrue(out, out.contains("\n -startwith <arg>   Move only packages starting with this value. Using\n"
                    + "                    DEFAULT only the classes in the default package will\n"));
            assertFalse(out, out.contains("Error"));
            // 254 marks a usage failure, unlike 253 for a missing input jar.
            assertEquals(out, 254, SampleJar.exitValue);
        }
        // A relative out.jar would land in the working directory, so its absence shows nothing was
        // written.
        assertFalse(new File("out.jar").exists());
    }

    @Test
    public void reportsAMissingJarBeforeTheUsage() throws Exception {
        String out = packager("-j", "nope.jar", "-o", "out.jar", "-pkg", "a");

        // The error line must come before the description and the usage text.
        assertTrue(out, out.contains("Error: File not found nope.jar\nRepackage classes in a jar file\n\nusage: "));
        assertEquals(out, 253, SampleJar.exitValue);
    }
}
