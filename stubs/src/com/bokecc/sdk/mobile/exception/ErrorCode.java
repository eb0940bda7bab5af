// Stand-in for the CC live/replay SDK (com.bokecc.sdk.mobile, not served); its service can't be had.
package com.bokecc.sdk.mobile.exception;

public enum ErrorCode {
    INVALID_REQUEST(101), NETWORK_ERROR(102), PROCESS_FAIL(103);

    private final int value;

    ErrorCode(int value) {
        this.value = value;
    }

    public int Value() {
        return value;
    }
}
