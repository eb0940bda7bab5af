// Stand-in for the CC classroom SDK (com.bokecc.sskt) class the project's part of that SDK uses; the
// live-class service itself can't be had.
package com.bokecc.sskt.exception;

// A request the classroom server answered with a failure.
public class ApiException extends Exception {
    public ApiException(String message) {
        super(message);
    }
}
