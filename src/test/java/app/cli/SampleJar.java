/*
 * Compiles a fixed set of Java sources into a jar for tests and launches Java programs in child
 * processes. build writes each source under dir/src, compiles it with the system javac into
 * dir/classes, then zips every class file plus one text resource into dir/in.jar. run starts a JVM
 * from the running java.home and returns its merged output. It stores the exit status in the
 * static exitValue, so a caller must read exitValue after its own run and before the next.
 */
package app.cli;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.tools.ToolProvider;

/**
 * Builds a small jar in packages p and p/q (javac --release 8, no lambdas) and runs Java
 * programs in a separate process.
 */
public final class SampleJar {
    /**
     * Rows are {path without .java, source}. Between them they reference an interface, a checked
     * exception, a static nested class, field and array types and a resource. Main prints "ok" for
     * Square(2) with area 4, "too big" for Square(5) with area 25 > 10, and "util6" since twice(3)
     * = 6. It then prints "inner", the first line of p/data.txt and "1.5".
     */
    static final String[][] SOURCES = {
        {"p/Shape", "package p; public interface Shape { double area(); }"},
        {"p/q/BadShape", "package p.q; public class BadShape extends Exception {"
            + " public BadShape(String m) { super(m); } }"},
        {"p/q/Util", "package p.q; public class Util {"
            + " public static int twice(int x) { return 2 * x; }"
            + " public String name() { return \"util\"; }"
            + " public static class Inner { public String hi() { return \"inner\"; } }"
            + " public static Inner make(p.Shape s) { return new Inner(); } }"},
        {"p/Square", "package p; import p.q.Util; public class Square implements Shape {"
            + " private Util util = new Util(); private double side;"
            + " public Square(double side) { this.side = side; }"
            + " public double area() { return side * side; }"
            + " public void show() { System.out.println(util.name() + Util.twice(3)); } }"},
        {"p/Main", "package p; import p.q.*; import java.io.*; public class Main {"
            + " static void check(Shape s) throws BadShape { if (s.area() > 10) throw new BadShape(\"too big\"); }"
            + " public static void main(String[] args) throws IOException {"
            + "  Shape[] shapes = { new Square(2), new Square(5) };"
            + "  Square[][] grid = new Square[2][3]; grid[1][2] = (Square) shapes[0];"
            + "  for (int i = 0; i < shapes.length; i++) {"
            + "   try { check(shapes[i]); System.out.println(\"ok\"); }"
            + "   catch (BadShape e) { System.out.println(e.getMessage()); } }"
            + "  grid[1][2].show();"
            + "  System.out.println(Util.make(shapes[1]).hi());"
            + "  System.out.println(new BufferedReader(new InputStreamReader("
            + "Main.class.getResourceAsStream(\"/p/data.txt\"))).readLine());"
            + "  System.out.println(Double.valueOf(1.5)); } }"},
    };

    /** The exit status of the last process that run started. */
    public static int exitValue;

    /** Writes the jar into dir and returns its path. */
    public static String build(File dir) throws IOException {
        return build(dir, SOURCES);
    }

    /** Writes a jar of the given sources, {path without .java, source}, into dir and returns its path. */
    public static String build(File dir, String[][] sources) throws IOException {
        // Sources and classes go under dir, and the jar is always named in.jar, so two builds into
        // one dir share these folders.
        Path src = dir.toPath().resolve("src");
        Path classes = dir.toPath().resolve("classes");
        List<String> args = new ArrayList<String>();
        // --release 8 makes class files that a Java 8 runtime can load.
        args.add("--release");
        args.add("8");
        args.add("-d");
        args.add(classes.toString());
        for (String[] source : sources) {
            Path file = src.resolve(source[0] + ".java");
            // Creates package folders such as src/p/q before writing the file.
            Files.createDirectories(file.getParent());
            Files.write(file, source[1].getBytes("UTF-8"));
            args.add(file.toString());
        }
        // Null streams make javac use the standard streams; a nonzero result means a compile
        // error.
        if (ToolProvider.getSystemJavaCompiler().run(null, null, null, args.toArray(new String[0])) != 0) {
            throw new IOException("javac failed");
        }
        File jar = new File(dir, "in.jar");
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(jar));
        // Sorting gives a stable entry order; the method reference lets the for loop iterate the
        // stream.
        for (Path file : (Iterable<Path>) Files.walk(classes).sorted()::iterator) {
            if (Files.isRegularFile(file)) {
                // Backslashes become slashes so Windows paths give entry names like
                // p/q/Util.class.
                zip.putNextEntry(new ZipEntry(classes.relativize(file).toString().replace('\\', '/')));
                zip.write(Files.readAllBytes(file));
            }
        }
        // Main reads this resource through getResourceAsStream("/p/data.txt").
        zip.putNextEntry(new ZipEntry("p/data.txt"));
        zip.write("hello data\n".getBytes("UTF-8"));
        // Closing writes the zip's central directory; without it the jar cannot be read.
        zip.close();
        return jar.getPath();
    }

    /** Runs a main class in a new JVM with stdin closed and returns what it printed; JVM options may
     *  come before the main class. */
    public static String run(String classPath, String mainClass, String... args) throws Exception {
        List<String> command = new ArrayList<String>();
        command.add(new File(System.getProperty("java.home"), "bin/java").getPath());
        command.add("-cp");
        command.add(classPath);
        // The main class is just the next command word, so a caller may pass a JVM option here and
        // put the real main class first in args.
        command.add(mainClass);
        for (String arg : args) {
            command.add(arg);
        }
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        // Closing stdin means a child that reads input sees end of input at once instead of
        // waiting.
        process.getOutputStream().close();
        // Output is read fully before waitFor, and stderr arrives merged into it.
        byte[] out = StreamUtil.readFully(process.getInputStream());
        exitValue = process.waitFor();
        return new String(out, "UTF-8");
    }
}
