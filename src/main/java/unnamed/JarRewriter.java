/*
 * Rewrites a directory of Jar archives so that their entries, class data and a few side files
 * carry a caller-chosen package, name, subprotocol prefix and message prefix. The constructor
 * stores the settings, may reject some prefixes, and then calls scanJars, which filters the
 * directory through accept and adds up the entry counts. process then builds the inner
 * JarProcessor, on a BackgroundTask in GUI mode or directly on the console. JarProcessor copies
 * each Jar entry by entry into a new archive, passing class data through ConstantPoolRewriter,
 * then builds zip archives and calls rewriteFiles for text files beside the input directory. State
 * is shared through instance fields reached by static accessors that take the owner; once hasError
 * is set, the processing loops stop at their next check.
 */
package unnamed;

import com.ellefen.jdbc.branding.HelpFrame;
import com.ellefen.jdbc.branding.MainFrame;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.security.spec.KeySpec;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarInputStream;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * JarRewriter rewrites the Jar files of a directory under new package and file names.
 */
public class JarRewriter implements FilenameFilter {
    private static String staticText = MainFrame.concat("", 53 * 5);

    public static final String text1 = "";
    public static final String text2 = "";
    public static final String text3 = "";
    public static final String text4 = "";
    public static final String text5 = "";
    public static final String text6 = "";
    public static final String text7 = "";
    private static final String text8 = "";
    private static final String text9 = "";

    /**
     * Inserted in front of every output Jar name (newName plus the source file name), into the
     * rewritten side-file names, and after the first character of each listed name in
     * rewriteFiles.
     */
    private String newName;
    private String newPackage;
    /**
     * The slash form is what ConstantPoolRewriter and EntryRenamer receive, and it is the prefix
     * that processJarFile puts in front of moved entry names.
     */
    private String packagePath;       // package with '/' for separator
    private String messagePrefix;
    private String inputPath;         // file system path to the directory containing the Jar files
    /**
     * Stored as a property by writeProperties and appended by rewriteFiles to two of the side
     * files; processJarFile also compares it with a fixed text to decide whether some entries of
     * non-driver Jars are dropped.
     */
    private String password;
    private String subprotocolPrefix;
    private String brandingKey;

    /**
     * Lower-case copies are made once in the constructor so that the prefix checks there and in
     * the decode methods ignore case.
     */
    private String lowerPackage;
    private String lowerPath;
    private String lowerMessagePrefix;
    private String lowerSubprotocolPrefix;

    /**
     * Reference prefixes compared with the lower-cased settings: the constructor rejects a request
     * that starts with them unless skipChecks is set, and the decode methods use them to choose
     * the firstPass and flip values.
     */
    public static final String packagePrefix = HelpFrame.equals(2 - 44, "").toLowerCase();
    public static final String pathPrefix = MainFrame.concat("", 377 / 65).toLowerCase();
    public static final String namePrefix = HelpFrame.equals(-31 - 16, "").toLowerCase();

    /**
     * Static, so one value is shared by every instance; processJarFile sets it from an entry name
     * of a driver Jar, and decodeAlternateStream reads it to build its search and replacement
     * texts.
     */
    private static String currentPrefix = "";

    /**
     * When true, the constructor skips its prefix checks, and the decode methods compare the
     * prefixes to decide firstPass and flip instead of using the defaults.
     */
    private boolean skipChecks;
    private boolean keepAlive;
    /**
     * Passed to each ConstantPoolRewriter.rewrite call; every decode method sets it just before
     * rewriting, so its value only matters within that call.
     */
    private boolean firstPass = true;
    /**
     * Set by the decode methods together with firstPass; it is public and static, so one value is
     * seen by every instance and by any other class.
     */
    public static boolean flip = false;

    /**
     * Parent for the dialogs shown by report; a null frame selects console mode.
     */
    private JFrame frame;
    private String fileSeparator;
    private String lineSeparator;
    /**
     * Set when the constructor rejects the request in GUI mode; console mode exits instead, so
     * there it is never seen as true.
     */
    public boolean blocked = false;
    /**
     * Once true, both loops in JarProcessor and the entry loop in processJarFile stop at their
     * next check, and the final success message is not shown.
     */
    private boolean hasError = false;
    private boolean finished = false;
    /**
     * Counts the entries read by processJarFile; together with totalSize it gives the progress of
     * a run.
     */
    private int processed = 0;
    /**
     * The sum of JarFile.size over the accepted archives, computed by scanJars; a total of zero is
     * reported and sets hasError.
     */
    private int totalSize;
    /**
     * The files accepted by accept; it stays null when the input directory is missing or cannot be
     * listed.
     */
    private File[] jarFiles;
    private String statusText = "";
    /**
     * Names of the Jars that have been rewritten, joined by a separator text; JarProcessor reports
     * this list at the end of a run.
     */
    private String currentJar = "";
    /**
     * Derived from frame in the constructor and fixed afterwards; it decides between dialogs and
     * console output and between a background task and a direct run.
     */
    private boolean guiMode;

    public static final String text10 = "";
    public static final String text11 = "";
    public static final String text12 = "";
    public static final String text13 = "";
    public static final String text14 = "";
    public static final String text15 = "";
    public static final String text16 = "";
    private static final String text17 = "";
    private static final String text18 = "";
    private static final String text19 = "";
    private static final String text20 = "";
    private static final String text21 = "";
    private static final String text22 = "";
    private static final String text23 = "";
    private static final String text24 = "";
    private static final String text25 = "";
    private static final String text26 = "";
    private static final String text27 = "";
    private static final String text28 = "";
    private static final String text29 = "";
    private static final String text30 = "";
    private static final String text31 = "";
    private static final String text32 = "";
    private static final String text33 = "";
    private static final String text34 = "";
    private static final String text35 = "";
    private static final String text36 = "";
    private static final String text37 = "";
    private static final String text38 = "";
    private static final String text39 = "";
    private static final String text40 = "";
    private static final String text41 = "";
    private static final String orgText = "org";
    private static final String text42 = "";
    private static final String text43 = "";
    private static final String text44 = "";
    private static final String text45 = "";
    private static final String text46 = "";
    private static final String text47 = "";
    private static final String text48 = "";
    private static final String text49 = "";
    /**
     * A two-element array passed unchanged to every ConstantPoolRewriter.rewrite call.
     */
    private static final String[] packageList = {MainFrame.concat("", 465 / 71),
            HelpFrame.equals(90 + 27, "")};

    private static final String text50 = "";
    private static final String text51 = "";
    private static final String text52 = "";
    private static final String text53 = "";
    private static final String text54 = "";
    private static final String text55 = "";
    private static final String text56 = "";
    private static final String text57 = "";
    private static final String text58 = "";
    private static final String text59 = "";
    private static final String text60 = "";
    private static final String text61 = "";
    private static final String text62 = "";
    private static final String text63 = "";

    private static final String text64 = "";

    /**
     * Read from a system property in the constructor and placed between the input path and the new
     * name when rewriteJar and appendZipEntry build a zip file path.
     */
    private String lastValue = "";
    /**
     * The cipher objects are static and are rebuilt on each desEncryptHex call, so concurrent
     * calls would share them.
     */
    private static KeySpec keySpec;
    private static SecretKeyFactory keyFactory;
    private static Cipher cipher;
    private static IvParameterSpec ivSpec;
    private static final byte[] iv = {};
    private static final String text65 = "";

    private static final String nullText = null;

    // accepted Jar names, read from a bundled properties resource
    public String acceptedJarNames = null;


    /**
     * Stores the settings and derives their lower-case and slash forms, then, unless skipChecks is
     * set, rejects a package, path, subprotocol prefix or message prefix that matches the
     * reference texts. A rejected request sets blocked and shows a dialog in GUI mode, or prints a
     * message and ends the JVM on the console. Only an unchecked or accepted request reaches
     * scanJars, so in the blocked GUI case jarFiles stays null.
     */
    public JarRewriter(JFrame frame, String newName, String newPackage, String subprotocolPrefix, String messagePrefix, String password, String inputPath, String brandingKey, boolean skipChecks, boolean keepAlive) {
        // lastValue is read before any other field is set, so it is available to the JarProcessor
        // methods that build zip paths.
        lastValue = System.getProperty(MainFrame.concat("", 10 + 77));
        this.frame = frame;
        this.newName = newName;
        this.messagePrefix = messagePrefix;
        this.lowerMessagePrefix = this.messagePrefix.toLowerCase();
        this.password = password;
        this.inputPath = inputPath;
        this.brandingKey = brandingKey;
        if (newPackage.endsWith(text64))
            newPackage = newPackage.substring(0, newPackage.length() - 1);
        this.newPackage = newPackage;
        // For example, a package com.acme.db gives the path com/acme/db; lowerPath below is the
        // same value in lower case.
        this.packagePath = newPackage.replace('.', '/');
        this.lowerPackage = newPackage.toLowerCase();
        this.lowerPath = newPackage.replace('.', '/').toLowerCase();
        this.subprotocolPrefix = subprotocolPrefix;
        this.lowerSubprotocolPrefix = this.subprotocolPrefix.toLowerCase();
        this.skipChecks = skipChecks;
        this.keepAlive = keepAlive;

        // A null frame makes report print to the console and makes each rejection branch call
        // System.exit.
        guiMode = (this.frame != null);

        // The tests run in order and the first match wins: the package and path tests come first,
        // then the subprotocol prefix, then the message prefix. The two indexOf tests only match
        // at an index above 0, so a text found at the very start of the package or path does not
        // trigger them.
        if (!this.skipChecks) {
            // check the request is valid.
            if (this.lowerPackage.startsWith(packagePrefix)
                    || this.lowerPath.startsWith(pathPrefix)
                    || this.lowerPackage.indexOf(MainFrame.concat("", 13 * 37)) > 0
                    || this.lowerPath.indexOf(MainFrame.concat("", 5 * 59)) > 0) {
                // In GUI mode the constructor then returns without scanning, so a caller has to
                // check blocked before calling process.
                blocked = true;
                if (guiMode)
                    JOptionPane.showMessageDialog(null,
                            MainFrame.concat("", 101 - 20),
                            MainFrame.concat("", 503 / 152), JOptionPane.INFORMATION_MESSAGE);
                else {
                    System.out.println(MainFrame.concat("", 51 * 53));
                    // Status 0 ends the JVM as a normal exit even though the request was rejected.
                    System.exit(0);
                }
            } else if (this.lowerSubprotocolPrefix.startsWith(namePrefix)) {
                blocked = true;
                if (guiMode)
                    JOptionPane.showMessageDialog(null,
                            MainFrame.concat("", 122 + 105),
                            MainFrame.concat("", 118 + 93), JOptionPane.INFORMATION_MESSAGE);
                else {
                    System.out.println(MainFrame.concat("", 901 / 146));
                    System.exit(0);
                }
            } else if (this.lowerMessagePrefix.startsWith(namePrefix)) {
                blocked = true;
                if (guiMode)
                    JOptionPane.showMessageDialog(null,
                            MainFrame.concat("", 836 / 235),
                            MainFrame.concat("", 119 + 124), JOptionPane.INFORMATION_MESSAGE);
                else {
                    System.out.println(MainFrame.concat("", -54 - 46));
                    System.exit(0);
                }
            } else
                scanJars();
        } else
            scanJars();
    }


    /**
     * Formats one byte as two lower-case hex digits, high nibble first; the mask after the shift
     * keeps negative bytes in range, e.g. (byte) 0xAB, which is -85, shifts to -6, masks to 10 and
     * gives 'a', then masks to 11 and gives 'b', for "ab".
     */
    public static final String toHex(byte input) {

        char[] convertHex = {
                '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
        };
        char[] newStr = {convertHex[(input >> 4) & 0xf], convertHex[input & 0xf]};

        return new String(newStr);
    }


    /**
     * Encrypts the text's bytes in the platform default charset with a DES key and IV that are set
     * up again on each call, then returns the first clearSize cipher bytes as hex, two characters
     * per byte, so clearSize 24 gives 48 characters. Any exception is printed and null is
     * returned.
     */
    private static String desEncryptHex(String password, int clearSize) {
        try {
            String hexString = null;
            ivSpec = new IvParameterSpec(iv);
            keySpec = new DESKeySpec(MainFrame.concat("", 294 / 74).getBytes());
            keyFactory = SecretKeyFactory.getInstance(MainFrame.concat("", 1023 / 216));
            cipher = Cipher.getInstance(MainFrame.concat("", -62 - -59));
            SecretKey key = keyFactory.generateSecret(keySpec);
            cipher.init(Cipher.ENCRYPT_MODE, key, ivSpec);
            byte[] clearText = password.getBytes();
            byte[] cipherText = cipher.doFinal(clearText);

            // A clearSize larger than the cipher text throws inside the try and ends in null, and
            // a clearSize of 0 leaves hexString null as well.
            for (int j = 0; j < clearSize; j++) {
                if (j == 0)
                    hexString = toHex(cipherText[j]);
                else
                    hexString = hexString + toHex(cipherText[j]);
            }

            return hexString;
        } catch (Exception exc) {
            exc.printStackTrace();
        }
        return null;
    }

    /**
     * Copies up to six text files from sibling directories of the input directory into new files
     * whose names begin with newName. Each line has its package and subprotocol texts replaced and
     * newName inserted into listed names, and two of the files also get the password appended.
     * Missing or unreadable sources are skipped; file errors are printed and not thrown.
     */
    private final void rewriteFiles() throws Exception {
        try {
            String sep = getFileSeparator();
            int endIndex;

            // A trailing separator is skipped by searching from length minus 2, so both /a/b/jars/
            // and /a/b/jars give index 4 and the parent /a/b.
            if (inputPath.endsWith(sep)) {
                endIndex = inputPath.lastIndexOf(sep, inputPath.length() - 2);
            } else {
                endIndex = inputPath.lastIndexOf(sep);
            }
            // With no separator in the path, the whole path is used as the parent, e.g. jars stays
            // jars.
            if (endIndex < 0) {
                endIndex = inputPath.length();
            }
            File file1 = null;

            // parent directory of the input directory
            String rewriteDir = inputPath.substring(0, endIndex);

            // set up rewrite source and target file paths
            String fileName1 = rewriteDir + sep + MainFrame.concat("", -37 + 58) + sep
                    + HelpFrame.equals(1065 / 224, "");
            String fileName2 = rewriteDir + sep + HelpFrame.equals(963 / 169, "") + sep
                    + MainFrame.concat("", 9 * 49);
            String fileName3 = rewriteDir + sep + HelpFrame.equals(1026 / 148, "") + sep
                    + MainFrame.concat("", 40 - -38);

            String targetFileName1 = rewriteDir + sep + HelpFrame.equals(16 - 6, "") + sep + newName
                    + HelpFrame.equals(90 - 37, "");
            String targetFileName2 = rewriteDir + sep + MainFrame.concat("", 109 + 75) + sep + newName
                    + MainFrame.concat("", 41 - -64);
            String targetFileName3 = rewriteDir + sep + MainFrame.concat("", 51 * 17) + sep + newName
                    + HelpFrame.equals(49 * 15, "");

            String fileName4 = rewriteDir + sep + HelpFrame.equals(-48 - -52, "") + sep
                    + HelpFrame.equals(-24 - 8, "");
            String fileName5 = rewriteDir + sep + MainFrame.concat("", 19 * 49) + sep
                    + HelpFrame.equals(10 - -18, "");
            String fileName6 = rewriteDir + sep + HelpFrame.equals(94 - 63, "") + sep
                    + MainFrame.concat("", 27 * 13);

            String targetFileName4 = rewriteDir + sep + HelpFrame.equals(58 + 103, "") + sep + newName
                    + MainFrame.concat("", 107 + 102);
            String targetFileName5 = rewriteDir + sep + MainFrame.concat("", 207 / 48) + sep + newName
                    + HelpFrame.equals(65 + 65, "");
            String targetFileName6 = rewriteDir + sep + MainFrame.concat("", 43 * 9) + sep + newName
                    + MainFrame.concat("", 838 / 249);

            // paths and targetPaths are parallel arrays: the source at index i is written to the
            // target at index i.
            String[] paths = {
                    fileName1, fileName2, fileName3, fileName4, fileName5, fileName6
            };

            String[] targetPaths = {
                    targetFileName1, targetFileName2, targetFileName3, targetFileName4,
                    targetFileName5, targetFileName6
            };

            // names that get the new name inserted after their first character
            String[] namesToRename = {
                    MainFrame.concat("", 1088 / 193),
                    HelpFrame.equals(122 - 48, ""), MainFrame.concat("", 37 * 5),
                    HelpFrame.equals(9 - 44, ""), MainFrame.concat("", -27 - 18),
                    MainFrame.concat("", -3 - 21), MainFrame.concat("", 317 / 75),
                    HelpFrame.equals(10 + 66, ""), MainFrame.concat("", 33 * 43),
                    HelpFrame.equals(3 * 37, ""), MainFrame.concat("", 49 * 7),
                    MainFrame.concat("", 471 / 84), HelpFrame.equals(644 / 96, ""),
                    HelpFrame.equals(46 - 32, ""), MainFrame.concat("", 25 + 23),
                    HelpFrame.equals(731 / 136, ""), MainFrame.concat("", 926 / 236),
                    MainFrame.concat("", 61 + 116), MainFrame.concat("", 84 + 118),
                    HelpFrame.equals(898 / 130, ""), MainFrame.concat("", 41 + 17),
                    HelpFrame.equals(71 - 23, ""), MainFrame.concat("", -40 - -55),
                    HelpFrame.equals(263 / 87, ""),
                    HelpFrame.equals(7 * 35, ""), MainFrame.concat("", 487 / 129)
            };

            for (int i = 0; i < paths.length; i++) {
                file1 = new File(paths[i]);
                // skip files that do not exist
                if (!file1.exists())
                    continue;

                // The target is opened for each readable source, so an existing target file with
                // the same name is written into.
                File file2 = new File(targetPaths[i]);

                // An existing but unreadable source is skipped silently, so its target is not
                // created.
                if (file1.canRead()) {
                    RandomAccessFile source;
                    RandomAccessFile target;
                    source = new RandomAccessFile(file1, "");
                    target = new RandomAccessFile(file2, MainFrame.concat("", 122 + 121));

                    String line = null;
                    // Each line is rewritten and then written with the platform line separator, so
                    // line endings in the output follow the running system rather than the source.
                    while ((line = source.readLine()) != null) {
                        // Runs only when newPackage differs, ignoring case, from a reference text.
                        // Each match is replaced from the start of one text through the end of
                        // another text found from i1 on, and i1 then moves past the inserted
                        // package.
                        if (!MainFrame.concat("", 15 + 36).equalsIgnoreCase(newPackage)) {
                            int i1 = 0;
                            while (line.indexOf(MainFrame.concat("", 880 / 180), i1) > -1) {
                                line = new StringBuffer(
                                        line).replace(line.indexOf(MainFrame.concat("", 32 - 22), i1),
                                        line.indexOf(HelpFrame.equals(59 + 97, ""), i1)
                                        + MainFrame.concat("", 78 - 32).length(), newPackage).toString();
                                // Resuming after the insertion keeps a newPackage that itself
                                // contains the searched text from being matched again, which would
                                // loop for ever.
                                i1 = line.indexOf(newPackage, i1) + newPackage.length();
                            }
                        }

                        // Same scheme as the package pass, for the subprotocol prefix, run only
                        // when that prefix differs from a reference text ignoring case.
                        if (!MainFrame.concat("", 76 + 118).equalsIgnoreCase(subprotocolPrefix)) {
                            int i1 = 0;
                            while (line.indexOf(MainFrame.concat("", 48 - 13), i1) > -1) {
                                line = new StringBuffer(
                                        line).replace(line.indexOf(HelpFrame.equals(115 / 37, ""), i1),
                                        line.indexOf(HelpFrame.equals(10 - -12, ""), i1)
                                        + HelpFrame.equals(1195 / 177, "").length(), subprotocolPrefix).toString();
                                i1 = line.indexOf(subprotocolPrefix, i1) + subprotocolPrefix.length();
                            }
                        }

                        // newName is inserted after the first character of each listed name, e.g.
                        // with newName X the name Abc becomes AXbc; the search restarts at index
                        // 0, so a line leaves this loop only once it no longer contains the name.
                        for (int j = 0; j < namesToRename.length; j++) {
                            while (line.indexOf(namesToRename[j], 0) > -1) {
                                line = new StringBuffer(
                                        line).replace(line.indexOf(namesToRename[j], 0) + 1,
                                        line.indexOf(namesToRename[j], 0) + namesToRename[j].length(),
                                        newName + namesToRename[j].substring(1)).toString();
                            }
                        }

                        // RandomAccessFile.writeBytes keeps only the low byte of each char, so
                        // characters above 255 do not survive the copy.
                        target.writeBytes(line + getLineSeparator());
                    }

                    // The password is appended after the last copied line, with no line separator
                    // after it, and only to the two files whose names match these texts.
                    if (file1.getName().equalsIgnoreCase(HelpFrame.equals(-31 - -52, ""))
                            || file1.getName().equalsIgnoreCase(HelpFrame.equals(15 * 19, ""))) {
                        target.writeBytes(MainFrame.concat("", 25 * 51) + password);
                    }

                    // Both files are closed only on the normal path; an exception in the loop goes
                    // to the catches below without closing them.
                    source.close();
                    target.close();
                }
            }
        } catch (FileNotFoundException fnfex) {
            fnfex.printStackTrace();
        } catch (IOException ioex) {
            ioex.printStackTrace();
        }
    } // end rewriteFiles()


    /**
     * Collects the Jar files to process and counts their entries.
     */
    private final void scanJars() {
        // get the source Jar files
        totalSize = 0;
        // A missing directory is reported and sets hasError, and jarFiles is not set, which leaves
        // it null.
        File rootFile = new File(inputPath);
        if (!rootFile.exists()) {
            report(HelpFrame.equals(1 + 92, "") + inputPath + HelpFrame.equals(18 + 6, ""),
                    HelpFrame.equals(61 - -6, ""), JOptionPane.ERROR_MESSAGE);
            hasError = true;
        } else {
            // scan the target directory
            File[] archives = rootFile.listFiles(this);
            // listFiles is given this object as its filter, so only names that accept returns true
            // for end up in archives.
            int i = 0;
            boolean weblogicZip = false;
            int files = 0;
            try {
                // If listFiles returned null, archives.length throws, the catch below reports it
                // and sets hasError, and files stays 0.
                for (i = 0; i < archives.length; i++) {
                    if (archives[i].toString().endsWith(HelpFrame.equals(46 - 51, "")) && !weblogicZip) {
                        weblogicZip = true;
                    }
                }

                // files is one more than the archive count when any accepted name ends with the
                // given suffix.
                if (weblogicZip)
                    files = archives.length + 1;
                else
                    files = archives.length;
            } catch (Exception ex) {
                report(ex.getMessage(), HelpFrame.equals(334 / 75, ""), JOptionPane.ERROR_MESSAGE);
                hasError = true;
            }
            File[] createFiles = new File[files];
            try {
                for (i = 0; i < createFiles.length; i++) {
                }
            } catch (Exception ex) {
                report(ex.getMessage(), HelpFrame.equals(-1 - 27, ""), JOptionPane.ERROR_MESSAGE);
                hasError = true;
            }
            // jarFiles is null when listFiles returned null, e.g. when the path names a file and
            // not a directory.
            jarFiles = archives;
            if (jarFiles == null) {
                report(MainFrame.concat("", 37 * 49) + inputPath + "",
                        MainFrame.concat("", 26 + 20), JOptionPane.ERROR_MESSAGE);
                hasError = true;
            } else {
                try {
                    // add up the entry counts of the source files
                    for (i = 0; i < jarFiles.length; i++) {
                        // Each archive is opened only to count its entries; an archive that is not
                        // a valid zip throws the IOException handled below.
                        if (jarFiles[i] != null) {
                            JarFile jarFile = new JarFile(jarFiles[i]);
                            totalSize += jarFile.size();
                            jarFile.close();
                        }
                    }
                    // A total of zero ends the run through hasError, even though jarFiles holds
                    // files.
                    if (totalSize == 0) {
                        // no files found
                        report(HelpFrame.equals(1 + 53, "") + inputPath + HelpFrame.equals(3 - 2, ""),
                                HelpFrame.equals(-63 - 49, ""), JOptionPane.INFORMATION_MESSAGE);
                        hasError = true;
                    }
                } catch (IOException iox) {
                    hasError = true;
                    report(MainFrame.concat("", -10 - -45) + iox.getMessage(), HelpFrame.equals(-29 - -36, ""),
                            JOptionPane.ERROR_MESSAGE);
                }
            }
        }
    }


    /**
     * Implements the FilenameFilter interface method.
     * Returns true when 'name' matches the file type to be read.
     */
    public boolean accept(File dir, String name) {
        // Files with the first suffix are accepted only if they hold a non-directory entry whose
        // name starts with one of two prefixes; read errors reject them. When the scan finds no
        // such entry, the name is still tested against the second suffix at the end.
        if (name.endsWith(MainFrame.concat("", 1665 / 242))) {
            if (name.equals(""))
                return false;

            // check whether a file entry of the archive has one of the wanted prefixes
            try {
                // The stream is closed on each return path inside the loop and after it, but not
                // when an exception leaves the try.
                File file = new File(dir, name);
                FileInputStream fis = new FileInputStream(file);
                JarInputStream jis = new JarInputStream(fis);

                String element = text64;

                while (true) {
                    JarEntry je = jis.getNextJarEntry();
                    if (je == null)
                        break;

                    // Directory entries are read but can never cause acceptance; only file entries
                    // are compared with the prefixes.
                    boolean justFiles = !je.isDirectory();
                    element = je.toString();

                    // This tests the file name, not the entry, so a name containing this text is
                    // rejected, but only once at least one entry has been read.
                    if (name.indexOf(HelpFrame.equals(29 * 17, "")) > -1) {
                        jis.close();
                        return false;
                    }

                    if (justFiles && (element.startsWith(HelpFrame.equals(71 + 67, ""))
                            || element.startsWith(HelpFrame.equals(426 / 96, "")))) {
                        jis.close();
                        return true;
                    }
                }
                jis.close();
            } catch (Exception ex) {

                return false;
            }
        }
        // Files with this second suffix are accepted without being opened.
        if (name.endsWith(HelpFrame.equals(-44 - 54, "")))
            return true;
        return false;
    }


    /**
     * Starts rewriting the Jar files.
     */
    public void process() {
        // The counter is reset before the work starts, so progress readers see 0 until the first
        // entry has been read.
        processed = 0;
        // In GUI mode the work runs in BackgroundTask.compute, off the caller's thread; on the
        // console the constructor call below runs the whole job before process returns.
        if (guiMode) {
            final BackgroundTask bgTask = new BackgroundTask() {
                @Override
                public Object compute() {
                    // Building a JarProcessor does all of the work, because its constructor runs
                    // the whole job.
                    return new JarProcessor();
                }
            };
            bgTask.execute();
        } else
            new JarProcessor();
    }


    /**
     * Returns the number of entries in the source Jar files.
     */
    public int getTotalSize() {
        // Set by scanJars; it stays 0 when scanning failed before the entries were counted.
        return totalSize;
    }

    public int getProcessedCount() {
        // Incremented by processJarFile through incrementProcessed for every entry it reads,
        // including entries that are dropped.
        return processed;
    }

    /**
     * True once hasError is set or once a run has finished without errors, because finished is set
     * only on that path.
     */
    public boolean hasFailed() {
        return hasError || finished;
    }

    /**
     * Setting hasError stops both JarProcessor loops and processJarFile's entry loop at their next
     * check.
     */
    public void markFailed() {
        hasError = true;
    }


    public String getStatus() {
        return statusText;
    }


    // displays a message to the user
    private final void report(String message, String title, int type) {
        // In GUI mode the message goes to standard output and to a dialog owned by frame; on the
        // console it is printed after the title and a separator text.
        if (guiMode) {
            System.out.println(message);
            JOptionPane.showMessageDialog(frame, message, title, type);
        } else {
            System.out.print(title + MainFrame.concat("", 635 / 120));
            System.out.println(message);
        }
    }


    /**
     * Processes the collected Jar files.
     */
    class JarProcessor {
        private static final String emptyText = "";

        /**
         * The whole job runs in this constructor: load the accepted names, convert each Jar, build
         * the zip archives, rewrite the side files, then report. Each stage after the first checks
         * hasError.
         */
        public JarProcessor() {
            // configure any user-specified text
            boolean jarAccepted = false;
            // The names come from a bundled properties resource; when the resource or its key is
            // missing, a built-in list is used.
            Properties props = new Properties();
            try {
                InputStream namesIn = getClass().getResourceAsStream(MainFrame.concat("", 31 * 57));
                if (namesIn != null) {
                    props.load(namesIn);
                    acceptedJarNames = props.getProperty(MainFrame.concat("", 32 + 2));
                }
                if (acceptedJarNames == null) {
                    acceptedJarNames = MainFrame.concat("", 11 * 9);
                }
            } catch (IOException ioex) {
                ioex.printStackTrace();
            }

            // jarAccepted is set before this loop and is not reset per file, so once one file is
            // accepted, the later files also pass the check.
            for (int i = 0; (i < jarFiles.length) && !hasError; i++) {
                // The list is split with a regular-expression separator, once for every file.
                String[] acceptedNames = acceptedJarNames.split(MainFrame.concat("", 54 - -19));
                for (int j = 0; j < acceptedNames.length; j++) {
                    // A file matching this fixed name is accepted whatever the list holds.
                    if (jarFiles[i].getName().equalsIgnoreCase(HelpFrame.equals(45 * 33, ""))) {
                        jarAccepted = true;
                        break;
                    }
                    if (jarFiles[i].getName().equalsIgnoreCase(acceptedNames[j])) {
                        jarAccepted = true;
                        break;
                    }
                }
                // An unaccepted file is reported and sets hasError; the rest of this iteration
                // still runs, but processJarFile then writes no entries, and the loop ends
                // afterwards.
                if (jarAccepted == false) {
                    report(JarRewriter.this, MainFrame.concat("", 8 - -49) + getInputPath(JarRewriter.this)
                            + MainFrame.concat("", 45 * 45), HelpFrame.equals(43 * 3, ""),
                            JOptionPane.INFORMATION_MESSAGE);
                    setError(JarRewriter.this, true);
                }


                // The status text depends on the file's suffix and is printed on the console; in
                // GUI mode it is only stored for getStatus.
                if (jarFiles[i].getName().endsWith(HelpFrame.equals(-45 - -33, ""))) {
                    setStatusText(JarRewriter.this, MainFrame.concat("", 29 * 49) + jarFiles[i].getName());
                }
                if (jarFiles[i].getName().endsWith(HelpFrame.equals(914 / 219, ""))) {
                    setStatusText(JarRewriter.this, MainFrame.concat("", 39 * 45) + jarFiles[i].getName());
                }
                if (!isGuiMode(JarRewriter.this)) {
                    System.out.println(getStatusText(JarRewriter.this));
                }

                // Files with this suffix are converted, and their names are added to currentJar,
                // joined by a separator text.
                if (jarFiles[i].getName().endsWith(MainFrame.concat("", 63 * 33))) {
                    processJarFile(jarFiles[i]);
                    if (getCurrentJar(JarRewriter.this).length() > 0)
                        setCurrentJar(JarRewriter.this, getCurrentJar(JarRewriter.this)
                                + HelpFrame.equals(63 * 17, "") + jarFiles[i].getName());
                    else
                        setCurrentJar(JarRewriter.this, jarFiles[i].getName());
                }
            }

            // The second pass runs only while no error has been recorded, so a failed Jar
            // conversion also prevents any zip archive from being built.
            for (int i = 0; (i < jarFiles.length) && !hasError; i++) {
                if (jarFiles[i].getName().endsWith(MainFrame.concat("", 106 + 94))) {
                    entryIndex = jarFiles[i].getName().lastIndexOf("");
                    rewriteJar(jarFiles[i].getName().substring(0, entryIndex));
                }
            }

            // The side files are rewritten last; an exception from rewriteFiles is printed and
            // sets hasError, which suppresses the success message.
            try {
                rewriteFiles(JarRewriter.this);
            } catch (Exception ex) {
                System.out.println(ex);
                setError(JarRewriter.this, true);
            }

            // The list of converted Jars is reported whether or not the run succeeded.
            if (getCurrentJar(JarRewriter.this).length() > 0) {
                report(JarRewriter.this, getCurrentJar(JarRewriter.this) + MainFrame.concat("", 13 * 39),
                        MainFrame.concat("", 45 * 37), JOptionPane.INFORMATION_MESSAGE);
            }

            // Success sets finished; on failure, a message is shown only when a file was accepted,
            // so an unaccepted file produces only its earlier report.
            if (!hasError) {
                // report a successful conversion
                report(JarRewriter.this, MainFrame.concat("", 73 + 48),
                        MainFrame.concat("", -62 - -5), JOptionPane.INFORMATION_MESSAGE);
                setFinished(JarRewriter.this, true);
            } else if (jarAccepted == true) {
                report(JarRewriter.this, MainFrame.concat("", 73 + 111),
                        MainFrame.concat("", 809 / 139), JOptionPane.INFORMATION_MESSAGE);
            }

        } // end of default constructor

        /**
         * Set in the second loop of the constructor just before rewriteJar is called with the
         * shortened name.
         */
        public int entryIndex;


        /**
         * Writes a new archive for 'name' from the input directory.
         */
        public void rewriteJar(String name) {

            // rewriteProperties runs first and swallows its own errors, so a missing text file
            // does not stop the archive from being built.
            rewriteProperties(name);

            try {
                // The first zip entry is copied from a file under the new name one byte per read
                // call, with no buffering.
                FileInputStream fis = new FileInputStream(getInputPath(JarRewriter.this)
                        + MainFrame.concat("", 13 + 109) + getNewName(JarRewriter.this) + name
                        + HelpFrame.equals(376 / 80, ""));
                FileOutputStream fos = new FileOutputStream(new File(getInputPath(JarRewriter.this)
                        + getLastValue(JarRewriter.this) + getNewName(JarRewriter.this) + name
                        + MainFrame.concat("", 13 * 43)));
                // Closing zipOut below also closes fos.
                ZipOutputStream zipOut = new ZipOutputStream(fos);

                zipOut.putNextEntry(new ZipEntry(HelpFrame.equals(955 / 228, "")));

                int data = 0;

                while ((data = fis.read()) != -1) {
                    zipOut.write(data);
                }

                // After the first entry, appendZipFile and appendZipEntry each add one more entry;
                // each putNextEntry closes the entry before it.
                appendZipFile(zipOut, name);
                appendZipEntry(zipOut, name);

                zipOut.close();
                fis.close();
            } // end try
            catch (IOException ioex) {
                // errors leave the archive unfinished and fail the run
                setError(JarRewriter.this, true);
            }
        }

        /**
         * Copies a text file line by line, replacing the marked values.
         */
        public void rewriteProperties(String name) {
            // Reads a text file for name and writes a copy under newName in the input directory,
            // replacing at most one marked text per line.
            BufferedReader in = null;
            PrintWriter out = null;
            try {
                in = new BufferedReader(
                        new FileReader(getInputPath(JarRewriter.this) + MainFrame.concat("", 366 / 54)
                                + name + HelpFrame.equals(57 - 11, "")));
                out = new PrintWriter(new BufferedWriter(
                        new FileWriter(getInputPath(JarRewriter.this) + HelpFrame.equals(53 - 21, "")
                                + getNewName(JarRewriter.this) + name + MainFrame.concat("", 29 * 13))));

                String inputLine = null;
                String addLine = null;
                String conditionalLine = null;

                // On each line the first marker takes precedence: the 23 characters starting at
                // its index are replaced by the subprotocol prefix; failing that, the 9 characters
                // at the second marker are replaced by newPackage. Only the first occurrence on a
                // line is changed, e.g. "a" + marker + "b" becomes "a" + prefix + "b".
                while ((inputLine = in.readLine()) != null) {
                    int contextAll = inputLine.indexOf(MainFrame.concat("", 86 - 65));
                    int manifestIndex = inputLine.indexOf(HelpFrame.equals(9 - -37, ""));

                    if (manifestIndex != -1) {
                        addLine = inputLine.substring(0, manifestIndex);
                        conditionalLine = inputLine.substring(manifestIndex + 23);
                        out.println(addLine + getSubprotocolPrefix(JarRewriter.this) + conditionalLine);
                        manifestIndex = 0;
                    } else if (contextAll != -1) {
                        addLine = inputLine.substring(0, contextAll);
                        conditionalLine = inputLine.substring(contextAll + 9);
                        out.println(addLine + getNewPackage(JarRewriter.this) + conditionalLine);
                    } else {
                        out.println(inputLine);
                    }
                }
                // The writer is flushed and closed only on the normal path; the empty catches
                // below drop missing-file and I/O errors without setting hasError.
                out.flush();
                in.close();
                out.close();
            } catch (FileNotFoundException fnfe) {

            } catch (IOException ioex) {

            }
        } // end rewriteProperties


        /**
         * Adds the file written for 'name' as an entry of the archive.
         */
        private void appendZipEntry(ZipOutputStream zipstream, String name) {
            // Adds the file for name under the name newName + name + a suffix; a failure is only
            // printed, so the archive is still closed with the entries written so far.
            try {
                String zipFileName1 = getInputPath(JarRewriter.this) + getLastValue(JarRewriter.this)
                        + getNewName(JarRewriter.this) + name + MainFrame.concat("", -83 + 84);

                FileInputStream fisZip1 = new FileInputStream(zipFileName1);
                zipstream.putNextEntry(new ZipEntry(getNewName(JarRewriter.this) + name
                        + MainFrame.concat("", 64 + 113)));
                copyZipStream(fisZip1, zipstream);
                fisZip1.close();
            } catch (IOException ioex) {
                System.out.println(ioex);
            } catch (Exception ex) {
                System.out.println(ex.getMessage());
                ex.printStackTrace();
            }
        } //end appendZipEntry


        /**
         * Adds a file of the input directory as an entry of the archive.
         */
        private void appendZipFile(ZipOutputStream dzipstream, String file) {
            // Adds a fixed file from the input directory under a fixed entry name; a failure is
            // only printed, and rewriteJar continues.
            try {
                String zipFileName = getInputPath(JarRewriter.this) + HelpFrame.equals(48 - -13, "");
                FileInputStream fisZip = new FileInputStream(zipFileName);
                dzipstream.putNextEntry(new ZipEntry(MainFrame.concat("", 40 - -1)));
                copyZipStream(fisZip, dzipstream);
                fisZip.close();
            } catch (IOException ioex) {
                System.out.println(ioex);
            } catch (Exception ex) {
                System.out.println(ex.getMessage());
                ex.printStackTrace();
            }
        } //end appendZipFile


        // read a JAR file and process it.
        public void processJarFile(File jarFile) {
            // Writes newName + fileName beside the source, copying each entry unchanged, rewriting
            // it or dropping it according to its name. Every entry read is counted. I/O and
            // null-pointer errors set hasError and are reported, and both streams are closed in
            // the finally block.
            String fileName = jarFile.getName();

            JarInputStream jarIn = null;
            JarEntry entry = null;
            JarOutputStream jarOut = null;

            boolean propertiesFound = false;
            boolean skipEntry = false;

            // how processing ended, selects the error titles when closing:
            // 0 normally, 1 after an I/O error, 2 after a null pointer, 3 otherwise
            int outcome = 3;

            try {
                // set up an input stream for the original file.
                FileInputStream fileIn = new FileInputStream(jarFile);
                // The second argument turns on signature checking. JarInputStream reads the
                // manifest itself and does not return it as an entry, so the manifest reaches the
                // output only through the JarOutputStream constructor.
                jarIn = new JarInputStream(fileIn, true);
                // The output file sits in the input directory, e.g. newName X and fileName a.jar
                // give Xa.jar, and it is created before any entry is read.
                File file = new File(getInputPath(JarRewriter.this), getNewName(JarRewriter.this) + fileName);

                // create the fileOutputStream
                FileOutputStream fileOut = new FileOutputStream(file);

                // the output uses the manifest of the input
                Manifest inputManifest = jarIn.getManifest();
                // The output shares the same Manifest object, so the attribute change below also
                // applies to it. A Jar without a manifest gives null here, and the
                // NullPointerException that follows is caught and reported below.
                Manifest outputManifest = inputManifest;

                // Only for this named file, the first regular-expression match in one main
                // attribute is replaced by newPackage, and the result is stored under another
                // attribute name.
                if (fileName.equals(MainFrame.concat("", 11 * 23))) {
                    Attributes attributes = inputManifest.getMainAttributes();
                    String val = attributes.getValue(HelpFrame.equals(653 / 100, ""));
                    if (val != null) {
                        String newProperty = val.replaceFirst(HelpFrame.equals(1528 / 232, ""),
                                getNewPackage(JarRewriter.this));
                        attributes.putValue(MainFrame.concat("", 90 + 105), newProperty);
                    }
                }

                // create the output stream.
                jarOut = new JarOutputStream(fileOut, outputManifest);

                // Driver Jars are read once beforehand so that currentPrefix is set before any
                // entry is rewritten; when several entries match, the last one wins.
                boolean driverJar = EntryRenamer.isDriverJar(fileName);
                if (driverJar) {
                    FileInputStream fis = new FileInputStream(jarFile);
                    JarInputStream jis = new JarInputStream(fis, true);
                    while ((entry = jis.getNextJarEntry()) != null) {
                        if (entry.getName().indexOf(HelpFrame.equals(98 - 76, "")) > -1) {
                            // The prefix is the text between the end of one marker, found by its
                            // length, and the start of another, e.g. markers M and N in xMfooNy
                            // give foo.
                            int contextDepth = entry.getName().indexOf(MainFrame.concat("", 15 + 120));
                            int contextLength = HelpFrame.equals(28 - 19, "").length();
                            int trailingContext = entry.getName().indexOf(HelpFrame.equals(185 / 34, ""));
                            setCurrentPrefix(entry.getName().substring(contextDepth + contextLength, trailingContext));
                        }
                    }
                    jis.close();
                }
                // The loop stops as soon as hasError is set, which leaves the output with the
                // entries written so far.
                while ((entry = jarIn.getNextJarEntry()) != null && !getHasError(JarRewriter.this)) {
                    incrementProcessed(JarRewriter.this);

                    // In a driver Jar, an entry with this suffix is dropped by reading the next
                    // entry in its place; the skipped entry is not counted, and its replacement is
                    // not checked for the suffix again.
                    if (driverJar) {
                        if (entry.getName().endsWith(HelpFrame.equals(37 * 17, ""))) {
                            entry = jarIn.getNextJarEntry();
                            if (entry == null)
                                break;
                        }
                    }

                    // Entries with the first prefix are copied, decoded or package-replaced by
                    // suffix. Entries outside six prefixes go through the chain below, and the
                    // rest are copied as they are or decoded by suffix.
                    String entryName = entry.getName();
                    if (entryName.startsWith(HelpFrame.equals(710 / 217, ""))) {
                        InputStream edIn = jarIn;
                        if (entryName.endsWith(MainFrame.concat("", 453 / 104))) {
                            edIn = decodeStream(jarIn);
                        } else if (entryName.endsWith(MainFrame.concat("", 164 / 42))
                                || entryName.endsWith(MainFrame.concat("", 59 * 33))) {
                            edIn = replacePackageStream(jarIn);
                        }
                        writeEntry(entryName, edIn, jarOut);
                    } else if (!entryName.startsWith(MainFrame.concat("", 32 - -23))
                            && !entryName.startsWith(HelpFrame.equals(79 + 23, ""))
                            && !entryName.startsWith(MainFrame.concat("", 467 / 131))
                            && !entryName.startsWith(HelpFrame.equals(-11 - 63, ""))
                            && !entryName.startsWith(MainFrame.concat("", 562 / 88))
                            && !entryName.startsWith(HelpFrame.equals(741 / 113, ""))) {
                        // This prefix is kept unchanged only inside one named Jar; in any other
                        // Jar, such an entry continues down the chain.
                        if (entryName.startsWith(MainFrame.concat("", 5 * 19))
                                && fileName.equals(MainFrame.concat("", 198 / 58))) {
                            writeEntry(entryName, jarIn, jarOut);
                        } else if (entryName.startsWith(HelpFrame.equals(120 + 33, ""))
                                && !entryName.endsWith(HelpFrame.equals(-24 - 21, ""))) {
                            // skipStream reads the entry to its end and writes nothing, so the
                            // entry is dropped from the output.
                            skipStream(jarIn);
                        } else if (driverJar && entryName.endsWith(HelpFrame.equals(31 + 38, ""))) {
                            // The properties entry is moved under the package path with a class
                            // name taken from the entry name; propertiesFound stops a default
                            // properties entry from being added at the end.
                            writeProperties(getPackagePath(JarRewriter.this) + "" + MainFrame.concat("", 87 - 16)
                                    + findMainClass(entryName) + HelpFrame.equals(18 - -13, ""),
                                    jarIn, jarOut);
                            propertiesFound = true;
                        } else if (driverJar && entryName.endsWith(MainFrame.concat("", 127 + 9))) {
                            writeFilteredEntry(HelpFrame.equals(108 - 40, "") + findMainClass(entryName)
                                    + MainFrame.concat("", 63 * 21), jarIn, jarOut);
                        } else if (!driverJar && entryName.endsWith(MainFrame.concat("", 3 + 78))
                                && !getPassword(JarRewriter.this).equals(MainFrame.concat("", 37 + 35))) {
                            // In non-driver Jars, entries with this suffix are dropped unless the
                            // password equals a fixed text.
                            skipStream(jarIn);
                        } else if (!entryName.startsWith(HelpFrame.equals(156 / 43, ""))
                                && !entryName.startsWith(MainFrame.concat("", 23 * 39))) {
                            // EntryRenamer gives the new name; an empty result means that the
                            // entry is dropped.
                            if (!entryName.endsWith(HelpFrame.equals(98 + 2, ""))) {
                                InputStream edIn = jarIn;
                                String newEntryName = EntryRenamer.renameEntry(getPackagePath(JarRewriter.this), entry);

                                try {
                                    if (!newEntryName.equals("")) {
                                        writeEntry(newEntryName, edIn, jarOut);
                                    } else {
                                        skipStream(jarIn);
                                    }
                                } catch (IOException ioex) {
                                    // only the expected failure skips the entry
                                    if (ioex.toString().indexOf(MainFrame.concat("", 104 + 69)) > -1) {
                                        // Only an error whose text contains this value drops the
                                        // entry; any other error is rethrown to the outer catch,
                                        // which fails the run.
                                        skipStream(jarIn);
                                    } else {
                                        throw ioex;
                                    }
                                }
                            } else if (driverJar && entryName.endsWith(HelpFrame.equals(107 - 75, "")
                                    + getCurrentPrefix() + HelpFrame.equals(1385 / 213, ""))) {
                                // The decoded stream is passed through the alternate pass as well,
                                // and the entry is written under a name built around
                                // currentPrefix.
                                InputStream edIn = decodeAlternateStream(decodeStream(jarIn));
                                writeEntry(HelpFrame.equals(710 / 209, "") + getCurrentPrefix()
                                        + MainFrame.concat("", 495 / 91), edIn, jarOut);
                                edIn.close();
                            } else {
                                String entryValue = null;
                                // Entries not ending with either suffix are moved under
                                // packagePath by cutting off a leading text's length, e.g. a text
                                // of length 4 turns abcdX/Y into packagePath + X/Y.
                                if (!entryName.endsWith(MainFrame.concat("", 25 - 20))
                                        && !entry.getName().endsWith(MainFrame.concat("", 5 * 61))) {
                                    entryValue = getPackagePath(JarRewriter.this)
                                            + entryName.substring(HelpFrame.equals(63 * 37, "").length());
                                } else {
                                    entryValue = entryName;
                                }

                                // The rewrites are chained: decodeStream, then the message-prefix
                                // and subprotocol passes when the name matches, then the alternate
                                // pass, each one reading the output of the one before.
                                InputStream edIn = decodeStream(jarIn);

                                if (entryValue.endsWith(HelpFrame.equals(25 * 39, ""))) {
                                    edIn = decodeMessagePrefixStream(edIn);
                                }

                                if (entryValue.endsWith(HelpFrame.equals(35 - -40, ""))
                                        || entryValue.endsWith(HelpFrame.equals(1097 / 175, ""))
                                        || entryValue.endsWith(HelpFrame.equals(40 + 120, ""))
                                        || entryValue.endsWith(MainFrame.concat("", 30 - 52))) {
                                    edIn = decodeSubprotocolStream(edIn);
                                }
                                InputStream alternateEdIn = decodeAlternateStream(edIn);
                                writeEntry(entryValue, alternateEdIn, jarOut);

                                alternateEdIn.close();
                            }
                        } else {
                            // Entries with either of the two excluded prefixes have their package
                            // texts replaced, and names with this prefix are also renamed by a
                            // regular-expression replacement.
                            InputStream edIn = replacePackageStream(jarIn);
                            if (entryName.startsWith(HelpFrame.equals(5 * 25, ""))) {
                                entryName = entryName.replaceAll(HelpFrame.equals(59 * 27, ""),
                                        MainFrame.concat("", 92 - 76) + getNewPackage(JarRewriter.this));
                            }
                            writeEntry(entryName, edIn, jarOut);
                        }
                    } else if (!entryName.endsWith(HelpFrame.equals(33 * 7, ""))) {
                        // Entries with the six prefixes are copied unchanged unless they end with
                        // this suffix, in which case they are decoded.
                        writeEntry(entryName, jarIn, jarOut);
                    } else {
                        writeEntry(entryName, decodeStream(jarIn), jarOut);
                    }
                } // end while input entries()

                // Add a new properties file if none were seen

                if (driverJar && !propertiesFound) {
                    // A properties entry built from no input is added, so it holds only the values
                    // that writeProperties sets.
                    writeProperties(HelpFrame.equals(-8 - 23, "") + getPackagePath(JarRewriter.this) + ""
                            + HelpFrame.equals(1041 / 228, ""), null, jarOut);
                } // end if driverJar && !propertiesFound

                // Reached only when every entry was handled; the finally block uses outcome to
                // choose the titles for close errors.
                outcome = 0;
            } // end try
            catch (IOException ioe) {
                setError(JarRewriter.this, true);
                report(JarRewriter.this, ioe.toString(), MainFrame.concat("", 84 + 31), JOptionPane.ERROR_MESSAGE);
                outcome = 1;
            } // end catch IO Exceptions()
            catch (NullPointerException npe) {
                setError(JarRewriter.this, true);
                report(JarRewriter.this, npe.toString(), HelpFrame.equals(1051 / 215, ""), JOptionPane.ERROR_MESSAGE);
                outcome = 2;
            } finally {
                // jarIn is closed first and then jarOut, whose close writes the end of the
                // archive; a failure in either sets hasError and is reported with a title chosen
                // by outcome.
                if (jarIn != null) {
                    try {
                        jarIn.close();
                    } catch (IOException ioe1) {
                        setError(JarRewriter.this, true);
                        report(JarRewriter.this, ioe1.toString(),
                                outcome == 0 ? MainFrame.concat("", 731 / 127)
                                        : outcome == 1 ? HelpFrame.equals(684 / 98, "")
                                        : outcome == 2 ? MainFrame.concat("", 92 + 80)
                                        : HelpFrame.equals(975 / 179, ""),
                                JOptionPane.ERROR_MESSAGE);
                    }
                }
                if (jarOut != null) {
                    try {
                        jarOut.close();
                    } catch (IOException ioe1) {
                        setError(JarRewriter.this, true);
                        report(JarRewriter.this, ioe1.toString(),
                                outcome == 0 ? HelpFrame.equals(41 * 25, "")
                                        : outcome == 1 ? MainFrame.concat("", 1041 / 173)
                                        : outcome == 2 ? MainFrame.concat("", 39 * 49)
                                        : MainFrame.concat("", 24 + 14),
                                JOptionPane.ERROR_MESSAGE);
                    }
                }
            }
        } // end of processJarFile()


        // scan a string for the main class name
        private final String findMainClass(String str) {
            // Returns the first token, at or after one that equals a marker ignoring case, that
            // contains another text; the marker token itself qualifies if it contains that text.
            // Without a match it returns an empty string.
            String className = "";

            StringTokenizer tokenize = new StringTokenizer(str, "", false);
            boolean driverScan = false;

            while (tokenize.hasMoreTokens()) {
                String element = tokenize.nextToken();

                if (element.equalsIgnoreCase(HelpFrame.equals(17 - 14, ""))) {
                    driverScan = true;
                }

                if (driverScan && (element.indexOf(MainFrame.concat("", 7 * 21)) > -1)) {
                    return element;
                }
            } // end while tokenize

            return className;
        } // end of findMainClass()


        // write the properties entry
        private final void writeProperties(String name, InputStream str, JarOutputStream outJar)
                throws FileNotFoundException, IOException {
            // The stored value is -1 unless brandingKey matches a fixed text ignoring case, which
            // makes it 0.
            long value = -1L;
            JarEntry newEntry = new JarEntry(name);

            // The entry is opened before the source is loaded, but the source is a separate input
            // stream, so reading from it does not disturb the output.
            outJar.putNextEntry(newEntry);
            Properties properties = new Properties();
            if (str != null) {
                properties.load(str);
            }

            // propertyNames enumerates a separate collection of names, so removing entries inside
            // the loop does not disturb the enumeration.
            Enumeration enumeration = properties.propertyNames();
            while (enumeration.hasMoreElements()) {
                String property = enumeration.nextElement().toString();
                if (property.endsWith(HelpFrame.equals(-57 - 26, ""))) {
                    properties.remove(property);
                }
                if (property.endsWith(MainFrame.concat("", 53 * 27))) {
                    properties.remove(property);
                }
            }

            // The password replaces any value loaded from the source under this key.
            properties.setProperty(HelpFrame.equals(34 + 39, ""), getPassword(JarRewriter.this));
            if (getBrandingKey(JarRewriter.this).equalsIgnoreCase(MainFrame.concat("", 65 + 113))) {
                value = 0L;
            }
            // The key is the first 24 cipher bytes of a fixed text as 48 upper-case hex
            // characters, and the value is the first 8 cipher bytes of "-1" or "0" as 16
            // characters; a null result from encryption throws here and ends up in
            // processJarFile's NullPointerException catch.
            properties.setProperty(encryptTruncated(HelpFrame.equals(280 / 60, ""), 24).toUpperCase(),
                    encryptTruncated(String.valueOf(value), 8).toUpperCase());

            // The keep-alive property is added only when keepAlive was set in the constructor.
            if (isKeepAlive(JarRewriter.this)) {
                properties.setProperty(HelpFrame.equals(121 - 29, ""), "");
            }

            // Copy the properties to the output stream.
            properties.store(outJar, null);
            // Properties.store writes the entries in hash order with a comment line; closing the
            // entry leaves the archive open for the next one.
            outJar.closeEntry();
        } // end of writeProperties()


        /**
         * Writes the entry under a new name after replacing the first regular-expression match in
         * its text with the derived package path.
         */
        private final void writeFilteredEntry(String name, InputStream stream, JarOutputStream outJar)
                throws FileNotFoundException, IOException {
            JarEntry newEntry = new JarEntry(name);

            outJar.putNextEntry(newEntry);
            BufferedInputStream bis = new BufferedInputStream(stream);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();

            int bytev = -1;

            StringBuffer buf = new StringBuffer();

            String replacement = getPackagePath(JarRewriter.this).replaceAll("", "");
            bytev = bis.read();

            // Each byte becomes one char from 0 to 255, and ISO-8859-1 encoding below turns each
            // char back into the same byte, so bytes outside ASCII pass through unchanged, e.g.
            // 0xE9 becomes U+00E9 and then 0xE9 again.
            while (bytev != -1) {
                buf.append((char) bytev);
                bytev = bis.read();
            }

            String conv = buf.toString();
            String conv1 = conv.replaceFirst(HelpFrame.equals(38 - 29, ""), replacement);
            byte[] newByte = conv1.getBytes(StandardCharsets.ISO_8859_1);
            bos.write(newByte);
            bos.writeTo(outJar);
            outJar.closeEntry();
        } // end writeFilteredEntry()


        // replace the package texts in a stream
        private final InputStream replacePackageStream(InputStream stream)
                throws FileNotFoundException, IOException {
            // Reads the whole entry into memory, replaces two package patterns with regular
            // expressions, and returns the result as an in-memory stream, so memory use grows with
            // the entry size.
            BufferedInputStream bis = new BufferedInputStream(stream);

            ByteArrayInputStream bis1 = null;

            int bytev = -1;

            StringBuffer buf = new StringBuffer();

            String replacement = getPackagePath(JarRewriter.this).replaceAll("", "");
            bytev = bis.read();

            while (bytev != -1) {
                buf.append((char) bytev);
                bytev = bis.read();
            }

            String conv = buf.toString();
            String conv1 = conv.replaceAll(MainFrame.concat("", 27 * 37), replacement);
            // The second replacement runs on the output of the first, so text inserted by the
            // first pass can be matched again by the second.
            String conv2 = conv1.replaceAll(MainFrame.concat("", 66 - 29), getPackagePath(JarRewriter.this));
            byte[] newByte = conv2.getBytes(StandardCharsets.ISO_8859_1);
            bis1 = new ByteArrayInputStream(newByte);

            return bis1;
        } // end replacePackageStream


        // skip input stream data
        private final void skipStream(InputStream stream) throws IOException {
            // Reading to the end discards the rest of the current entry, so the caller writes
            // nothing for it.
            int bytev = stream.read();
            while (bytev != -1) {
                bytev = stream.read();
            }
        }


        // write an entry.
        private final void writeEntry(String name, InputStream stream, JarOutputStream outJar)
                throws IOException {

            // putNextEntry throws a ZipException for a name already written to this archive; that
            // happens outside the try and reaches the caller unchanged.
            JarEntry newEntry = new JarEntry(name);
            outJar.putNextEntry(newEntry);
            try {
                // Any copy failure is wrapped in an IOException so that callers' IOException
                // handling applies, including the message test in processJarFile.
                copyStream(stream, outJar);
            } catch (Exception ex) {
                System.out.println(ex.getMessage());
                ex.printStackTrace();
                throw new IOException(ex);
            }
            outJar.closeEntry();
        } // end writeEntry


        // copy an input stream to an output stream.
        private final void copyStream(InputStream inStream, OutputStream outStream) throws Exception {

            // Copies in 16384-byte chunks; read returns the number of bytes it filled, and only
            // that many are written, until it returns -1.
            byte buf[] = new byte[16384];
            int nextChar = inStream.read(buf, 0, buf.length);

            while (nextChar != -1) {
                outStream.write(buf, 0, nextChar);
                nextChar = inStream.read(buf, 0, buf.length);
            }
        } // end copyStream()


        // copy a file stream to a .zip stream.
        private final void copyZipStream(FileInputStream inStream, ZipOutputStream outZipStream)
                throws Exception {

            // The same chunked copy as copyStream, taking a file stream and a zip stream.
            byte buf[] = new byte[16384];
            int nextChar = inStream.read(buf, 0, buf.length);

            while (nextChar != -1) {
                outZipStream.write(buf, 0, nextChar);
                nextChar = inStream.read(buf, 0, buf.length);
            }
        } // end copyZipStream



        // rewrite a stream with the package path and the new package.
        private final InputStream decodeStream(InputStream inStream)
                throws IOException {
            // Two rewrite passes: the first puts packagePath in place of a fixed text, the second
            // puts the dotted newPackage in place of another. firstPass and flip are set first:
            // with skipChecks and a package starting with packagePrefix, firstPass is false and
            // flip is true unless the package equals that prefix.
            ConstantPoolRewriter decoder = new ConstantPoolRewriter();

            if (isSkipChecks(JarRewriter.this)) {
                if (getLowerPackage(JarRewriter.this).startsWith(packagePrefix)) {
                    setFirstPass(JarRewriter.this, false);
                    if (getLowerPackage(JarRewriter.this).equalsIgnoreCase(packagePrefix)) {
                        flip = false;
                    } else {
                        flip = true;
                    }
                } else {
                    setFirstPass(JarRewriter.this, true);
                    flip = false;
                }
            } else {
                setFirstPass(JarRewriter.this, true);
                flip = false;
            }

            InputStream stream1 = decoder.rewrite(inStream, MainFrame.concat("", 719 / 117), packagePath,
                    getPackageList(), isFirstPass(JarRewriter.this));
            InputStream stream2 = decoder.rewrite(stream1, HelpFrame.equals(33 * 17, ""), newPackage,
                    getPackageList(), isFirstPass(JarRewriter.this));

            return stream2;
        }


        // rewrite a stream with the current prefix.
        private final InputStream decodeAlternateStream(InputStream inStream)
                throws IOException {
            // The search texts join packagePath or newPackage with currentPrefix, so this pass
            // gives the intended result only after processJarFile has set currentPrefix for the
            // current driver Jar.
            ConstantPoolRewriter decoder = new ConstantPoolRewriter();

            if (isSkipChecks(JarRewriter.this)) {
                if (getLowerPackage(JarRewriter.this).startsWith(packagePrefix)) {
                    setFirstPass(JarRewriter.this, false);
                    if (getLowerPackage(JarRewriter.this).equalsIgnoreCase(packagePrefix)) {
                        flip = false;
                    } else {
                        flip = true;
                    }
                } else {
                    setFirstPass(JarRewriter.this, true);
                    flip = false;
                }
            } else {
                setFirstPass(JarRewriter.this, true);
                flip = false;
            }

            // For example, if currentPrefix is foo, the search text is packagePath followed by a
            // fixed text and foo, and it is replaced by another fixed text followed by foo.
            String search1 = getPackagePath(JarRewriter.this) + "" + HelpFrame.equals(930 / 232, "") + currentPrefix;
            String replace1 = HelpFrame.equals(12 - -12, "") + currentPrefix;

            InputStream stream1 = decoder.rewrite(inStream, search1, replace1, getPackageList(),
                    isFirstPass(JarRewriter.this));

            String search2 = getNewPackage(JarRewriter.this) + "" + MainFrame.concat("", -4 - 46) + currentPrefix;
            String replace2 = HelpFrame.equals(1586 / 245, "") + currentPrefix;

            InputStream stream2 = decoder.rewrite(stream1, search2, replace2, getPackageList(),
                    isFirstPass(JarRewriter.this));

            return stream2;
        }


        // rewrite a stream with the message prefix.
        private final InputStream decodeMessagePrefixStream(InputStream inStream)
                throws IOException {
            // The same firstPass and flip choice as decodeStream, but based on the message prefix;
            // one pass replaces a fixed text with the message prefix.
            ConstantPoolRewriter decoder = new ConstantPoolRewriter();

            if (isSkipChecks(JarRewriter.this)) {
                if (getLowerMessagePrefix(JarRewriter.this).startsWith(namePrefix)) {
                    setFirstPass(JarRewriter.this, false);
                    if (getLowerMessagePrefix(JarRewriter.this).equalsIgnoreCase(namePrefix)) {
                        flip = false;
                    } else {
                        flip = true;
                    }
                } else {
                    setFirstPass(JarRewriter.this, true);
                    flip = false;
                }
            } else {
                setFirstPass(JarRewriter.this, true);
                flip = false;
            }

            InputStream stream1 = decoder.rewrite(inStream, MainFrame.concat("", 558 / 102),
                    "" + getMessagePrefix(JarRewriter.this) + "", getPackageList(), isFirstPass(JarRewriter.this));

            return stream1;
        }


        // rewrite a stream with the subprotocol prefix.
        private final InputStream decodeSubprotocolStream(InputStream inStream)
                throws IOException {
            // The same scheme for the subprotocol prefix: one pass replaces a fixed text with
            // subprotocolPrefix.
            ConstantPoolRewriter decoder = new ConstantPoolRewriter();

            if (isSkipChecks(JarRewriter.this)) {
                if (getLowerSubprotocolPrefix(JarRewriter.this).startsWith(namePrefix)) {
                    setFirstPass(JarRewriter.this, false);
                    if (getLowerSubprotocolPrefix(JarRewriter.this).equalsIgnoreCase(namePrefix)) {
                        flip = false;
                    } else {
                        flip = true;
                    }
                } else {
                    setFirstPass(JarRewriter.this, true);
                    flip = false;
                }
            } else {
                setFirstPass(JarRewriter.this, true);
                flip = false;
            }

            InputStream stream1 = decoder.rewrite(inStream, MainFrame.concat("", 55 * 51),
                    getSubprotocolPrefix(JarRewriter.this), getPackageList(), isFirstPass(JarRewriter.this));

            return stream1;
        }
    } // end class JarProcessor


    /**
     * Returns the system file separator.
     */
    public String getFileSeparator() {
        // The value is read from a system property on first use and cached for later calls.
        if (fileSeparator == null)
            fileSeparator = System.getProperty(MainFrame.concat("", 339 / 97));
        return fileSeparator;
    }

    /**
     * Returns the system line separator.
     */
    public String getLineSeparator() {
        // The value is cached on first use like the file separator; rewriteFiles appends it to
        // every copied line.
        if (lineSeparator == null)
            lineSeparator = System.getProperty(MainFrame.concat("", 701 / 210));
        return lineSeparator;
    }

    /**
     * These static accessors take the owning instance so that JarProcessor can read and set the
     * outer fields; the setters return the value they assign.
     */
    public static File[] getJarFiles(JarRewriter owner) {
        return owner.jarFiles;
    }

    public static boolean getHasError(JarRewriter owner) {
        return owner.hasError;
    }

    public static String getInputPath(JarRewriter owner) {
        return owner.inputPath;
    }

    public static void report(JarRewriter owner, String message, String title, int type) {
        owner.report(message, title, type);
    }

    /**
     * Setting true stops the processing loops at their next check; JarProcessor also uses it to
     * fail the run after a caught exception.
     */
    public static boolean setError(JarRewriter owner, boolean value) {
        return owner.hasError = value;
    }

    public static String setStatusText(JarRewriter owner, String value) {
        return owner.statusText = value;
    }

    public static boolean isGuiMode(JarRewriter owner) {
        return owner.guiMode;
    }

    public static String getStatusText(JarRewriter owner) {
        return owner.statusText;
    }

    public static String getCurrentJar(JarRewriter owner) {
        return owner.currentJar;
    }

    public static String setCurrentJar(JarRewriter owner, String value) {
        return owner.currentJar = value;
    }

    public static void rewriteFiles(JarRewriter owner) throws Exception {
        owner.rewriteFiles();
    }

    public static boolean setFinished(JarRewriter owner, boolean value) {
        return owner.finished = value;
    }

    public static String getNewName(JarRewriter owner) {
        return owner.newName;
    }

    public static String getLastValue(JarRewriter owner) {
        return owner.lastValue;
    }

    public static String getSubprotocolPrefix(JarRewriter owner) {
        return owner.subprotocolPrefix;
    }

    public static String getNewPackage(JarRewriter owner) {
        return owner.newPackage;
    }

    /**
     * Static, so it affects every instance; processJarFile sets it before decodeAlternateStream
     * reads it.
     */
    public static String setCurrentPrefix(String value) {
        return currentPrefix = value;
    }

    /**
     * Returns the count before the increment, e.g. 0 for the first entry, which then leaves
     * processed at 1.
     */
    public static int incrementProcessed(JarRewriter owner) {
        return owner.processed++;
    }

    public static String getPackagePath(JarRewriter owner) {
        return owner.packagePath;
    }

    public static String getPassword(JarRewriter owner) {
        return owner.password;
    }

    public static String getCurrentPrefix() {
        return currentPrefix;
    }

    public static String getBrandingKey(JarRewriter owner) {
        return owner.brandingKey;
    }

    /**
     * Passes straight through to desEncryptHex, so it can return null, and its length is twice
     * clearSize on success.
     */
    public static String encryptTruncated(String value, int clearSize) {
        return desEncryptHex(value, clearSize);
    }

    public static boolean isKeepAlive(JarRewriter owner) {
        return owner.keepAlive;
    }

    public static boolean isSkipChecks(JarRewriter owner) {
        return owner.skipChecks;
    }

    public static String getLowerPackage(JarRewriter owner) {
        return owner.lowerPackage;
    }

    public static boolean setFirstPass(JarRewriter owner, boolean value) {
        return owner.firstPass = value;
    }

    /**
     * Returns the shared static array itself, so a change made through the result would be seen by
     * every later rewrite call.
     */
    public static String[] getPackageList() {
        return packageList;
    }

    public static boolean isFirstPass(JarRewriter owner) {
        return owner.firstPass;
    }

    public static String getLowerMessagePrefix(JarRewriter owner) {
        return owner.lowerMessagePrefix;
    }

    public static String getMessagePrefix(JarRewriter owner) {
        return owner.messagePrefix;
    }

    public static String getLowerSubprotocolPrefix(JarRewriter owner) {
        return owner.lowerSubprotocolPrefix;
    }
} // end of class JarRewriter
