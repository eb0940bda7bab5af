// Stand-in for the CC classroom SDK (com.bokecc.sskt) class the project's part of that SDK uses; the
// live-class service itself can't be had.
package com.bokecc.sskt.exception;

// The SDK was set up wrongly (for example initialised twice).
public class InitializeException extends RuntimeException {
    public InitializeException(String message) {
        super(message);
    }
}
