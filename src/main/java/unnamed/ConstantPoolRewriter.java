/*
 * Rewrites one class file in memory and hands it back as a new stream. It checks the magic number,
 * copies the version, then walks the constant pool entry by entry. Utf8 entries are decoded,
 * passed through containsAny and replaceText, and written back. Every other entry is copied by its
 * fixed size, and everything after the pool is copied unchanged. The pool count and every index
 * stay the same, so the rest of the class, which refers to the pool only by index, needs no change
 * even when strings change length.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Replaces text in the CONSTANT_Utf8 entries of a class file's constant pool. Streams that are not
 * class files come back unchanged.
 */
public class ConstantPoolRewriter {
    /**
     * The class file magic number. The header check compares it with the first four bytes.
     */
    private static final int MAGIC = 0xCAFEBABE;

    /**
     * These are the JVM's constant pool tag values. The switch in rewrite needs them to know how
     * many bytes each entry holds.
     */
    private static final int CONSTANT_UTF8 = 1;
    private static final int CONSTANT_INTEGER = 3;
    private static final int CONSTANT_FLOAT = 4;
    private static final int CONSTANT_LONG = 5;
    private static final int CONSTANT_DOUBLE = 6;
    private static final int CONSTANT_CLASS = 7;
    private static final int CONSTANT_STRING = 8;
    private static final int CONSTANT_FIELDREF = 9;
    private static final int CONSTANT_METHODREF = 10;
    private static final int CONSTANT_INTERFACE_METHODREF = 11;
    private static final int CONSTANT_NAME_AND_TYPE = 12;
    private static final int CONSTANT_METHOD_HANDLE = 15;
    private static final int CONSTANT_METHOD_TYPE = 16;
    private static final int CONSTANT_DYNAMIC = 17;
    private static final int CONSTANT_INVOKE_DYNAMIC = 18;
    private static final int CONSTANT_MODULE = 19;
    private static final int CONSTANT_PACKAGE = 20;

    public ConstantPoolRewriter() {
    }

    /**
     * Reads the stream whole. In a class file, each Utf8 constant that contains one of packageList
     * gets search replaced by replace; unless firstPass, an occurrence that already starts the
     * replace text is kept.
     */
    public InputStream rewrite(InputStream in, String search, String replace, String[] packageList,
            boolean firstPass) throws IOException {
        // The input is consumed here. A non-class input is therefore returned as a fresh stream
        // over the same bytes, not as the original stream.
        byte[] data = in.readAllBytes();
        DataInputStream classIn = new DataInputStream(new ByteArrayInputStream(data));
        // The length check comes first so that a stream shorter than four bytes is returned as it
        // is and readInt never hits end of file.
        if (data.length < 4 || classIn.readInt() != MAGIC)
            return new ByteArrayInputStream(data);

        // The 256 extra bytes are only starting room for replacements that make strings longer.
        // The buffer still grows if they need more.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream(data.length + 256);
        DataOutputStream classOut = new DataOutputStream(bytes);

        classOut.writeInt(MAGIC);
        classOut.writeInt(classIn.readInt());      // minor and major version
        // The stored count is one more than the number of slots, because pool indices start at 1.
        // That is why the loop below runs from 1 to poolCount - 1.
        int poolCount = classIn.readUnsignedShort();
        classOut.writeShort(poolCount);

        for (int i = 1; i < poolCount; i++) {
            int tag = classIn.readUnsignedByte();
            classOut.writeByte(tag);
            switch (tag) {
            case CONSTANT_UTF8:
                // readUTF reads a two-byte length followed by modified UTF-8, which is exactly how
                // a CONSTANT_Utf8 entry is laid out. writeUTF writes the same layout back, so a
                // changed length is re-encoded correctly.
                String value = classIn.readUTF();
                // Only entries that contain one of the listed fragments are searched. With
                // fragment "/jdbc/", "acme/jdbc/Driver" is rewritten but "acme/util/Tool" is kept,
                // even though both contain "acme".
                if (containsAny(value, packageList))
                    value = replaceText(value, search, replace, firstPass);
                classOut.writeUTF(value);
                break;
            case CONSTANT_LONG:
            case CONSTANT_DOUBLE:
                copy(classIn, classOut, 8);
                // Without this extra step, the next slot index would be read as a tag and every
                // later entry would be misparsed.
                i++;                               // takes two pool slots
                break;
            case CONSTANT_INTEGER:
            case CONSTANT_FLOAT:
            case CONSTANT_FIELDREF:
            case CONSTANT_METHODREF:
            case CONSTANT_INTERFACE_METHODREF:
            case CONSTANT_NAME_AND_TYPE:
            case CONSTANT_DYNAMIC:
            case CONSTANT_INVOKE_DYNAMIC:
                copy(classIn, classOut, 4);
                break;
            case CONSTANT_METHOD_HANDLE:
                // The three bytes are a one-byte reference kind followed by a two-byte index.
                copy(classIn, classOut, 3);
                break;
            case CONSTANT_CLASS:
            case CONSTANT_STRING:
            case CONSTANT_METHOD_TYPE:
            case CONSTANT_MODULE:
            case CONSTANT_PACKAGE:
                copy(classIn, classOut, 2);
                break;
            default:
                // An unknown tag has no known size, so parsing cannot go on safely past it.
                throw new IOException("Unknown constant pool tag " + tag + " at index " + i);
            }
        }
        // The access flags, fields, methods and attributes refer to the pool by index only, so
        // they are copied byte for byte.
        classOut.write(classIn.readAllBytes());    // the rest of the class, byte for byte
        classOut.flush();
        return new ByteArrayInputStream(bytes.toByteArray());
    }

    /**
     * This is a plain substring test, with no anchoring to the start or end of the string. An
     * empty packageList matches nothing, so no entry gets rewritten.
     */
    private static boolean containsAny(String value, String[] packageList) {
        for (int i = 0; i < packageList.length; i++) {
            if (value.indexOf(packageList[i]) > -1)
                return true;
        }
        return false;
    }

    /**
     * The scan goes left to right, copying the text between matches and writing replace at each
     * match. With firstPass false, search "acme" and replace "acmecorp", the value
     * "acmecorp/jdbc/Connection" matches at 0. The code writes "acmecorp", sees that the value
     * already starts with "acmecorp" there, and skips 8 characters rather than 4, so the result is
     * unchanged. With firstPass true, search "acme" and replace "xy", the same value becomes
     * "xycorp/jdbc/Connection".
     */
    private static String replaceText(String value, String search, String replace, boolean firstPass) {
        // An empty search would match at the same position forever, so the value is returned
        // unchanged.
        if (search.length() == 0)
            return value;
        StringBuilder buf = new StringBuilder(value.length());
        int from = 0;
        int found;
        while ((found = value.indexOf(search, from)) > -1) {
            buf.append(value, from, found).append(replace);
            // a later pass steps over text that already is the replacement
            boolean done = !firstPass && value.startsWith(replace, found);
            from = found + (done ? replace.length() : search.length());
        }
        buf.append(value, from, value.length());
        return buf.toString();
    }

    private static void copy(DataInputStream in, DataOutputStream out, int count) throws IOException {
        byte[] buf = new byte[count];
        // readFully throws EOFException if the pool entry is cut short. A truncated class
        // therefore fails instead of being written out partly.
        in.readFully(buf);
        out.write(buf);
    }
}
