/*
 * Static facade over file helpers. Byte and text reads and writes delegate to FileIo, while
 * recursive copy, recursive delete, extension lookup and path resolution delegate to FileOps,
 * which this class also extends. The methods add no logic of their own, so results and exceptions
 * are those of the delegate.
 */
package io;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.List;

public abstract class FileUtils extends FileOps {
    public static void writeBytes(File file, byte[] bytes) throws FileNotFoundException {
        FileIo.writeBytes(file, bytes);
    }

    public static byte[] readBytes(File file) throws IOException {
        return FileIo.readBytes(file);
    }

    /**
     * The mask and obj arguments pass unchanged to the delegate's default-argument variant.
     */
    public static List readLinesDefault(File file, Charset charset, int mask, Object obj) throws FileNotFoundException {
        return FileIo.readLinesDefault(file, charset, mask, obj);
    }

    public static String readText(File file, Charset charset) {
        return FileIo.readText(file, charset);
    }

    public static String readTextDefault(File file, Charset charset, int i, Object obj) {
        return FileIo.readTextDefault(file, charset, i, obj);
    }

    public static void writeBytesIo(File file, byte[] bytes) throws IOException {
        FileIo.writeBytesIo(file, bytes);
    }

    public static void writeText(File file, String str, Charset charset) throws IOException {
        FileIo.writeText(file, str, charset);
    }

    public static void writeTextDefault(File file, String str, Charset charset, int i, Object obj) throws IOException {
        FileIo.writeTextDefault(file, str, charset, i, obj);
    }

    /**
     * z, i, maxDepth and obj are forwarded unchanged; no depth check happens here.
     */
    public static File copyRecursivelyDefault(File file, File file2, boolean z, int i, int maxDepth, Object obj) throws IOException {
        return FileOps.copyRecursivelyDefault(file, file2, z, i, maxDepth, obj);
    }

    public static boolean deleteRecursively(File file) {
        return FileOps.deleteRecursively(file);
    }

    public static String getExtension(File file) {
        return FileOps.getExtension(file);
    }

    public static File resolve(File file, String str) {
        return  FileOps.resolve(file, str);
    }

}
