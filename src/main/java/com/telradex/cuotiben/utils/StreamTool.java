/*
 * Reads an InputStream to its end into one byte array, 1024 bytes at a time; the input stream is
 * left open for the caller to close.
 */
package com.telradex.cuotiben.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Stream工具类
 */
public class StreamTool {

    /**
     * 从InputStream中读取数据
     *
     * @param inStream
     * @return byte[]
     * @throws Exception
     */
    public static byte[] readAllBytes(InputStream inStream) throws Exception {
        ByteArrayOutputStream outSteam = new ByteArrayOutputStream();//一次读1024数据
        byte[] buffer = new byte[1024];
        int len = -1;
        while ((len = inStream.read(buffer)) != -1) {
            // Copies only len bytes, because a read may fill the buffer partly.
            outSteam.write(buffer, 0, len);
        }
        // Closing a ByteArrayOutputStream has no effect on its data, so toByteArray still works
        // afterwards.
        outSteam.close();
        return outSteam.toByteArray();
    }

}
