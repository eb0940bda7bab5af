/*
 * Static helpers for UTF-8 text, JPEG pictures and serialized Java objects. The text and picture
 * methods pass IOException to the caller, while the object methods print it and carry on, so the
 * caller sees no error.
 */
package com.telradex.cuotiben.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

/**
 * Reads and writes cache files: text, serialized objects and pictures.
 */
public class FileUtils {

    public static String readFile(File file) throws IOException {
        try (FileInputStream in = new FileInputStream(file)) {
            // The buffer is sized once from the file length, and read may return fewer bytes than
            // asked, so the loop advances off until the buffer is full or the stream ends.
            byte[] bytes = new byte[(int) file.length()];
            int off = 0;
            int n;
            while (off < bytes.length && (n = in.read(bytes, off, bytes.length - off)) != -1) {
                off += n;
            }
            // Only the bytes actually read are decoded, which matters if the file got shorter
            // after its length was taken.
            return new String(bytes, 0, off, "UTF-8");
        }
    }

    public static void writeFile(File file, String content) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Replaces any existing content; the parent folder has to exist already.
            out.write(content.getBytes("UTF-8"));
        }
    }

    /**
     * Writes bitmap as dir/name.jpg; true when it was written.
     */
    public static boolean saveBitmap(String dir, String name, Bitmap bitmap) throws IOException {
        // The folder chain is created first, and .jpg is appended to the name, so the name is
        // passed without an extension.
        new File(dir).mkdirs();
        try (OutputStream out = new FileOutputStream(new File(dir, name + ".jpg"))) {
            // Quality 100; the result is compress's own, so false means encoding failed even
            // though the file may already have been created.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
    }

    public static void saveObject(Object object, String path) {
        // The parent folders of path are created first; a write error is only printed.
        new File(path).getParentFile().mkdirs();
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(path))) {
            out.writeObject(object);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The object stored in file, or null when there is none.
     */
    public static Object readObject(File file) {
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
