package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.jar.JarEntry;

import org.junit.jupiter.api.Test;

/**
 * Checks EntryRenamer's two rules: a directory entry is dropped and an entry under
 * JarRewriter.pathPrefix is moved under the new package path, and archive names count as driver
 * jars by extension, in any case.
 */
class EntryRenamerTest {

    @Test
    void directoriesAreDroppedAndPrefixedEntriesMoved() {
        // The empty string is the value renameEntry returns for a directory entry.
        assertEquals("", EntryRenamer.renameEntry("com/acme/", new JarEntry(JarRewriter.pathPrefix + "base/")));
        assertEquals("com/acme/base/Driver.class",
                EntryRenamer.renameEntry("com/acme/", new JarEntry(JarRewriter.pathPrefix + "base/Driver.class")));
    }

    @Test
    void driverJarsAreJarFilesInAnyCase() {
        // Upper-case ".JAR" passes because the name is lowercased before the suffix test.
        assertTrue(EntryRenamer.isDriverJar("BASE.JAR"));
        assertFalse(EntryRenamer.isDriverJar("base.zip"));
    }
}
