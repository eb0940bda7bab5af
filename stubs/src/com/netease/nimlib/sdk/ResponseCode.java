// Stand-in for the NetEase IM SDK (com.netease.nimlib): its service is a sign-in and messaging cloud that
// can't be had here; this keeps the device's IM state in memory (see LocalIm).
package com.netease.nimlib.sdk;

public interface ResponseCode {
    int RES_SUCCESS = 200;
    int RES_EUIDPASS = 302;
    int RES_ENONEXIST = 404;
    int RES_EXCEPTION = 1000;
}
