package com.vallavo.util.file;

import android.text.TextUtils;

import java.io.File;

public class AttachmentStore {

    /** Deletes the file at the path, if there is one. */
    public static boolean delete(String path) {
        return !TextUtils.isEmpty(path) && new File(path).delete();
    }
}
