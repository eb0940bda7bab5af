/*
 * Removes saved picture copies from one folder: deleteFile removes a single file by name, and
 * clearAll removes every plain file.
 */
package com.telradex.cuotiben.picture.selector;

import com.telradex.cuotiben.common.Event;

import java.io.File;

/**
 * The saved copies of chosen pictures, kept in Event.IMG_TEMP_PATH.
 */
public class FileUtils {
    public static final String SDPATH = Event.IMG_TEMP_PATH;

    public static void deleteFile(String fileName) {
        new File(SDPATH, fileName).delete();
    }

    public static void clearAll() {
        File[] files = new File(SDPATH).listFiles();
        // listFiles gives null when the folder is missing or is not a folder, which leaves nothing
        // to delete.
        if (files != null) {
            for (File file : files) {
                // Subfolders are skipped, and a delete that fails is ignored.
                if (file.isFile()) {
                    file.delete();
                }
            }
        }
    }
}
