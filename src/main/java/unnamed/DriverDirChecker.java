/*
 * Constructing the checker scans one directory and sets the two static flags. The static queries
 * then report on that scan until the next checker is built. The flags are reset at the start of
 * the constructor, so a directory that can't be listed reports false for everything.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

/**
 * Reads the Implementation-Version of each jar in a driver directory. The static queries answer
 * for the directory checked last.
 */
public class DriverDirChecker {
    /**
     * This is a prefix match on the manifest version. "5.1.0 EVAL" counts as current, and so does
     * any version starting "5.1", such as "5.10".
     */
    private static final String CURRENT_VERSION = "5.1";
    private static final String EVAL_MARK = "EVAL";

    /**
     * Licensed is set when at least one versioned jar lacks the EVAL mark.
     */
    private static boolean licensed;
    private static boolean currentVersion;

    public DriverDirChecker(String driverDir) {
        licensed = false;
        currentVersion = false;
        // listFiles returns null when the path is not a directory or cannot be read. Both flags
        // then stay false.
        File[] files = new File(driverDir).listFiles();
        if (files == null)
            return;
        for (int i = 0; i < files.length; i++) {
            if (!files[i].isFile() || !files[i].getName().toLowerCase().endsWith(".jar"))
                continue;
            String version = readVersion(files[i]);
            if (version == null)
                continue;
            if (version.startsWith(CURRENT_VERSION))
                currentVersion = true;
            // Jars with no readable version were skipped above, so they never make a directory
            // licensed.
            if (version.indexOf(EVAL_MARK) < 0)
                licensed = true;
        }
    }

    // the jar's Implementation-Version, or null when it has none or cannot be read
    private static String readVersion(File jar) {
        try (JarFile jarFile = new JarFile(jar)) {
            Manifest manifest = jarFile.getManifest();
            if (manifest == null)
                return null;
            return manifest.getMainAttributes().getValue(Attributes.Name.IMPLEMENTATION_VERSION);
        } catch (IOException ioex) {
            return null;
        }
    }

    public static boolean containsLicensedProduct() {
        return licensed;
    }

    public static boolean isLicensed() {
        return containsLicensedProduct();
    }

    public static boolean isCurrentVersion() {
        return currentVersion;
    }

    /**
     * The result is true only when some jar is current and no versioned jar lacks EVAL. A single
     * "5.1.0 EVAL" jar gives true. Adding a "5.1.0" jar makes licensed true, so the result becomes
     * false.
     */
    public static boolean isEvalDriver() {
        return currentVersion && !licensed;
    }
}
