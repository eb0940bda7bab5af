/*
 * Byte-transfer callbacks: start with the total size, then progress, then completion.
 */
package com.bokecc.sskt.net;

public interface ProgressListener {

    // 开始
    void onStart(final long totalBytes);

    // 发送、接收过程
    void onProgress(final long currentBytes, final long totalBytes);

    // 结束
    void onComplete();

}
