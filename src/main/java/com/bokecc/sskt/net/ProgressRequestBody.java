/*
 * Wraps an OkHttp RequestBody so the bytes written for it are counted and reported to a
 * ProgressListener. writeTo places a counting ForwardingSink between the wrapped body and the real
 * sink. Type and length come from the wrapped body, with an unreadable length given as -1.
 */
package com.bokecc.sskt.net;

import android.support.annotation.NonNull;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

public class ProgressRequestBody extends RequestBody {

    private final RequestBody requestBody;
    private final ProgressListener listener;
    private BufferedSink sink;

    public ProgressRequestBody(RequestBody requestBody, ProgressListener listener) {
        this.requestBody = requestBody;
        this.listener = listener;
    }

    // 内容类型
    @Override
    public MediaType contentType() {
        return requestBody.contentType();
    }

    // 内容长度，获取失败时为-1
    @Override
    public long contentLength() {
        long contentLen;
        try {
            contentLen = requestBody.contentLength();
        } catch (IOException ignore) {
            contentLen = -1;
        }
        return contentLen;
    }

    // 写出请求体
    @Override
    public void writeTo(@NonNull BufferedSink sink) throws IOException {
        // Each writeTo builds a new counting sink, so a repeated write, as on a retry, starts
        // counting from zero again.
        this.sink = Okio.buffer(wrapSink(sink));
        requestBody.writeTo(this.sink);
        // The buffered sink can still hold the last bytes. Until they pass through the counting
        // sink, they neither reach the network nor count toward completion.
        this.sink.flush();
    }

    private Sink wrapSink(Sink sink) {
        return new ForwardingSink(sink) {
            long bytesWritten = 0L;
            boolean firstWrite = true;

            @Override
            public void write(@NonNull Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                // Example with a 10000-byte body written as 8192 then 1808 bytes: the first write
                // gives onStart(10000), and the second makes bytesWritten 10000 and gives
                // onComplete, with no onProgress at all. Only later writes that leave the body
                // unfinished produce onProgress.
                bytesWritten += byteCount;
                // The first write reports onStart and no progress, even though it already carried
                // bytes; if it carried the whole body, onComplete follows.
                if (firstWrite) {
                    listener.onStart(ProgressRequestBody.this.contentLength() >= 0 ? ProgressRequestBody.this.contentLength() : -1);
                    firstWrite = false;
                    if (ProgressRequestBody.this.contentLength() > 0 && bytesWritten == ProgressRequestBody.this.contentLength()) {
                        listener.onComplete();
                    }
                } else if (ProgressRequestBody.this.contentLength() > 0 && bytesWritten == ProgressRequestBody.this.contentLength()) {
                    listener.onComplete();
                } else {
                    if (ProgressRequestBody.this.contentLength() < 0) {
                        listener.onProgress(bytesWritten, -1);
                    } else {
                        listener.onProgress(bytesWritten, ProgressRequestBody.this.contentLength());
                    }
                }
            }
        };
    }
}
