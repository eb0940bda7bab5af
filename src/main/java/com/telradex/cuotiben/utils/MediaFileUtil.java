/*
 * Classifies a path by the MIME type the platform maps to its extension, so the file itself is
 * never opened.
 */
package com.telradex.cuotiben.utils;

import android.webkit.MimeTypeMap;

/**
 * Tells video and audio files by the extension of their path.
 */
public class MediaFileUtil {

    private static String mimeType(String path) {
        // Without a dot, lastIndexOf returns -1, so the whole path is used as the extension.
        String extension = path.substring(path.lastIndexOf('.') + 1).toLowerCase();
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        // An unknown extension gives an empty type, so both checks return false.
        return type == null ? "" : type;
    }

    public static boolean isVideoFile(String path) {
        return mimeType(path).startsWith("video/");
    }

    public static boolean isAudioFile(String path) {
        return mimeType(path).startsWith("audio/");
    }
}
