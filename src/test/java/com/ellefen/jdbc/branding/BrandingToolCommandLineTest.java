/*
 * Runs BrandingTool.main with command-line arguments and checks the text it prints to standard
 * output. Helper methods build jars whose manifests carry chosen Implementation-Version values, so
 * each test can set up a driver directory of a known kind. The checks cover an evaluation
 * directory being let through, licensed, older and missing directories being refused, and
 * malformed arguments. Each refusal is expected to end with the usage line.
 */
package com.ellefen.jdbc.branding;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * BrandingTool with arguments: the argument errors and the driver directory gate.
 */
class BrandingToolCommandLineTest {
    private static final String USAGE = "Usage: java -jar BrandingTool.jar";
    private static final String LICENSED = "The specified directory contains a licensed product.";
    private static final String PREVIOUS = "The specified directory contains previous version of the product.";

    @TempDir
    Path dir;

    /**
     * System.out is swapped for a buffer and restored in finally, so an exception from main cannot
     * leave later tests printing into the buffer.
     */
    private static String run(String... args) {
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true));
        try {
            BrandingTool.main(args);
        } finally {
            System.setOut(out);
        }
        return buf.toString();
    }

    /**
     * Every other argument is valid here, so the driver directory alone decides the outcome.
     */
    private String brand(Path driverDir) {
        return run("-fp", "xy", "-pp", "com.acme.jdbc", "-sp", "acme", "-mp", "ACME", "-p", "secret",
                "-d", driverDir.toString());
    }

    // a jar whose manifest has the given Implementation-Version, or none when version is null
    private static void jar(Path file, String version) throws IOException {
        Manifest manifest = new Manifest();
        manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        if (version != null)
            manifest.getMainAttributes().put(Attributes.Name.IMPLEMENTATION_VERSION, version);
        new JarOutputStream(new FileOutputStream(file.toFile()), manifest).close();
    }

    @Test
    void evalDriverDirectoryPassesTheGateIntoJarRewriter() throws IOException {
        // driver.jar makes the directory current and unlicensed, and util.jar has no version, so
        // the directory counts as an evaluation driver.
        jar(dir.resolve("driver.jar"), "5.1.0 EVAL");
        jar(dir.resolve("util.jar"), null);
        // JarRewriter's constructor stops at its first hidden string (see README)
        RuntimeException e = assertThrows(IllegalArgumentException.class, () -> brand(dir));
        // An IllegalArgumentException thrown from inside JarRewriter shows that the directory
        // check was passed and branding had begun.
        assertTrue(Arrays.stream(e.getStackTrace())
                .anyMatch(frame -> frame.getClassName().equals("unnamed.JarRewriter")));
    }

    @Test
    void gateRefusesLicensedAndPreviousVersionDirectories() throws IOException {
        Path licensed = Files.createDirectory(dir.resolve("licensed"));
        jar(licensed.resolve("driver.jar"), "5.1.0 EVAL");
        // The "5.1.0" jar lacks EVAL, so one such jar is enough to mark the whole directory
        // licensed.
        jar(licensed.resolve("base.jar"), "5.1.0");
        assertTrue(brand(licensed).contains(LICENSED));

        Path previous = Files.createDirectory(dir.resolve("previous"));
        // "4.2 EVAL" does not start with "5.1" and does carry EVAL, so the directory is neither
        // current nor licensed.
        jar(previous.resolve("driver.jar"), "4.2 EVAL");
        String out = brand(previous);
        assertTrue(out.contains(PREVIOUS));
        assertFalse(out.contains(LICENSED));

        // A directory that does not exist gets its own error, followed by the usage line.
        out = brand(dir.resolve("missing"));
        assertTrue(out.contains("Error: Driver Directory " + dir.resolve("missing") + " does not exist."));
        assertTrue(out.contains(USAGE));
    }

    @Test
    void argumentErrorsEndInTheUsageLine() {
        // The expected output holds both the missing-value error and the missing message prefix
        // error, so parsing carries on after the first error.
        String out = run("-fp", "xy", "-pp");
        assertTrue(out.contains("Error: Missing argument value for -pp."));
        assertTrue(out.contains("Error: Message Prefix not specified."));
        assertTrue(out.contains(USAGE));

        out = run("-xx", "1");
        assertTrue(out.contains("Error: Invalid argument specified, -xx."));
        assertTrue(out.contains(USAGE));

        // "stubs" is resolved against the working directory, so these checks need to run from the
        // project root.
        String stubs = Path.of("stubs").toAbsolutePath().toString();
        // "xyz" is three characters, one more than the file prefix limit of 2.
        out = run("-fp", "xyz", "-pp", "com.acme", "-sp", "acme", "-mp", "ACME", "-p", "secret", "-d", stubs);
        assertTrue(out.contains("Error: File prefix cannot exceed 2 characters."));
        assertTrue(out.contains(USAGE));

        // Passing -lk instead of -p checks the license key path with a wrong key.
        out = run("-fp", "xy", "-pp", "com.acme", "-sp", "acme", "-mp", "ACME", "-lk", "wrong", "-d", stubs);
        assertTrue(out.contains("Error: License Key is incorrect."));
        assertTrue(out.contains(USAGE));
    }
}
