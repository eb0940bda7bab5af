// Stand-in for the CC live/replay SDK (com.bokecc.sdk.mobile, not served); its service can't be had.
package com.bokecc.sdk.mobile.live.Exception;

import com.bokecc.sdk.mobile.exception.ErrorCode;

public class DWLiveException extends Exception {
    private final ErrorCode errorCode;

    public DWLiveException(ErrorCode errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

}
