/*
 * Wraps an OkHttp ResponseBody so that reading it reports progress to a ProgressListener. The
 * constructor is package-private, so instances come from code in this package, such as
 * BodyFactory.
 */
package com.bokecc.sskt.net;

import android.support.annotation.NonNull;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

public class ProgressResponseBody extends ResponseBody {

    private final ResponseBody responseBody;
    private final ProgressListener listener;
    private BufferedSource source;

    ProgressResponseBody(ResponseBody responseBody, ProgressListener listener) {
        this.responseBody = responseBody;
        this.listener = listener;
    }

    // 内容类型
    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    // 内容长度
    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    // 带进度的数据源
    @Override
    public BufferedSource source() {
        // The wrapped source is made once and cached, so all reads share one counter.
        if (source == null) {
            source = Okio.buffer(wrapSource(responseBody.source()));
        }
        return source;
    }

    private Source wrapSource(Source source) {
        return new ForwardingSource(source) {
            long totalRead = 0L;
            boolean firstRead = true;

            @Override
            public long read(@NonNull Buffer sink, long byteCount) throws IOException {
                // Example with 5000 bytes read as 2048, 2048 and 904, then end of stream:
                // onStart(5000), onProgress at 2048, 4096 and 5000 of 5000, then onComplete when
                // read returns -1.
                long bytesRead = super.read(sink, byteCount);

                if (totalRead == 0 && firstRead) {
                    listener.onStart(ProgressResponseBody.this.contentLength() < 0 ? -1 : ProgressResponseBody.this.contentLength());
                    firstRead = false;
                }
                // -1 means the stream is exhausted, and it is returned to the caller unchanged
                // after onComplete.
                if (bytesRead == -1) {
                    listener.onComplete();
                } else {
                    if (ProgressResponseBody.this.contentLength() < 0)
                        listener.onProgress(bytesRead, -1);
                    else {
                        totalRead += bytesRead;
                        listener.onProgress(totalRead, ProgressResponseBody.this.contentLength());
                    }
                }

                return bytesRead;
            }
        };
    }
}
