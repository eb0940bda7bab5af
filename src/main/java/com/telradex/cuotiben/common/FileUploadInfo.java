package com.telradex.cuotiben.common;

/**
 * Answer of a file upload; id is the stored file's id.
 */
public class FileUploadInfo {

    private int id;

    public int getId() {
        return id;
    }
}
