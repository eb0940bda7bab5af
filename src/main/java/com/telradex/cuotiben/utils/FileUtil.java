package com.telradex.cuotiben.utils;

import android.graphics.Bitmap;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers on the external storage.
 */
public class FileUtil {

    /**
     * Below this many free bytes a bitmap is not written.
     */
    private static final long MIN_FREE_BYTES = 1024 * 1024;

    public static String getSdcardPath() {
        return Environment.getExternalStorageDirectory().getPath();
    }

    /**
     * Copies from to the path to, creating the folders of to. Returns false when it fails.
     */
    public static boolean copyFile(String from, String to) {
        File target = new File(to);
        target.getParentFile().mkdirs();
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean deleteFile(String path) {
        return new File(path).delete();
    }

    public static boolean isFileExists(String path) {
        return new File(path).exists();
    }

    /**
     * Writes bitmap as JPEG to path, creating its folders.
     */
    public static void saveBitmap(String path, Bitmap bitmap) throws LowSDCardFreeSpace {
        File file = new File(path);
        file.getParentFile().mkdirs();
        if (new StatFs(file.getParent()).getAvailableBytes() < MIN_FREE_BYTES) {
            throw new LowSDCardFreeSpace("free space too low for " + path);
        }
        boolean written;
        try (OutputStream out = new FileOutputStream(file)) {
            written = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            written = false;
        }
        if (!written) {
            file.delete();
            throw new LowSDCardFreeSpace("could not write " + path);
        }
    }

    /**
     * Writes bitmap as dir/fileName; true when it was written.
     */
    public static boolean saveBitmap(String dir, String fileName, Bitmap bitmap) throws IOException {
        new File(dir).mkdirs();
        try (OutputStream out = new FileOutputStream(new File(dir, fileName))) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
    }
}
