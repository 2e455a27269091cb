package unnamed;

import java.util.jar.JarEntry;

/**
 * Names for the entries and archives that JarRewriter.JarProcessor writes.
 */
public class EntryRenamer {

    // true for the archives that get the driver properties
    public static boolean isDriverJar(String fileName) {
        return fileName.toLowerCase().endsWith(".jar");
    }

    // "" for a directory entry, else the name moved from JarRewriter.pathPrefix to packagePath
    public static String renameEntry(String packagePath, JarEntry entry) {
        if (entry.isDirectory())
            return "";
        String name = entry.getName();
        if (name.startsWith(JarRewriter.pathPrefix))
            return packagePath + name.substring(JarRewriter.pathPrefix.length());
        return name;
    }
}
