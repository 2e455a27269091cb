package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.junit.jupiter.api.Test;

/**
 * Rewrites the compiled bytes of the nested Sample class, defines the result in a fresh class
 * loader, and calls its static methods to see which string constants changed. Only constants
 * containing "/jdbc/" are eligible. Sample's long constant takes two pool slots, so wideConstant
 * still returning its value shows the slot count stayed aligned. A fresh loader with no parent
 * lets the same class name be defined again in each test.
 */
class ConstantPoolRewriterTest {
    private static final String[] PACKAGES = {"/jdbc/"};

    /** The class that gets rewritten: its string constants name packages. */
    public static class Sample {
        public static String vendorClass() {
            return "acme/jdbc/Driver";
        }

        public static String brandedClass() {
            return "acmecorp/jdbc/Connection";
        }

        public static String otherClass() {
            return "acme/util/Tool";
        }

        /**
         * A long constant occupies two pool slots, so this method checks the two-slot handling in
         * rewrite.
         */
        public static long wideConstant() {
            return 1234567890123L;
        }
    }

    private static class Loader extends ClassLoader {
        Loader() {
            // With a null parent, the loader does not delegate to the application class loader.
            // The rewritten Sample is defined here rather than resolving to the one already
            // loaded.
            super(null);
        }

        Class<?> define(byte[] bytes) {
            // A null name makes defineClass take the class name from the bytes themselves.
            return defineClass(null, bytes, 0, bytes.length);
        }
    }

    private static Class<?> rewriteSample(String search, String replace, boolean firstPass) throws IOException {
        // The resource name is resolved relative to Sample's package, which is where the compiled
        // nested class file sits.
        InputStream in = Sample.class.getResourceAsStream("ConstantPoolRewriterTest$Sample.class");
        InputStream out = new ConstantPoolRewriter().rewrite(in, search, replace, PACKAGES, firstPass);
        return new Loader().define(out.readAllBytes());
    }

    private static Object call(Class<?> type, String method) throws Exception {
        return type.getMethod(method).invoke(null);
    }

    @Test
    void rewrittenClassLoadsWithTheNewPackage() throws Exception {
        Class<?> type = rewriteSample("acme", "xy", true);
        assertEquals("xy/jdbc/Driver", call(type, "vendorClass"));
        assertEquals("xycorp/jdbc/Connection", call(type, "brandedClass"));
        // "acme/util/Tool" does not contain "/jdbc/", so the constant is not searched at all.
        assertEquals("acme/util/Tool", call(type, "otherClass"));
        assertEquals(1234567890123L, call(type, "wideConstant"));
    }

    @Test
    void laterPassKeepsTextThatAlreadyStartsTheReplacement() throws Exception {
        // On a later pass, "acmecorp" is already present and is kept as it is, while the bare
        // "acme" in "acme/jdbc/Driver" is still replaced.
        Class<?> type = rewriteSample("acme", "acmecorp", false);
        assertEquals("acmecorp/jdbc/Driver", call(type, "vendorClass"));
        assertEquals("acmecorp/jdbc/Connection", call(type, "brandedClass"));
    }

    @Test
    void bytesThatAreNoClassComeBackUnchanged() throws IOException {
        // These bytes do not begin with the class magic number, so rewrite must return them
        // untouched.
        byte[] text = "acme/jdbc/Driver=acme".getBytes("UTF-8");
        InputStream out = new ConstantPoolRewriter().rewrite(new ByteArrayInputStream(text), "acme", "xy",
                PACKAGES, true);
        assertArrayEquals(text, out.readAllBytes());
    }
}
