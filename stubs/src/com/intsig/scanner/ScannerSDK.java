// Stand-in for the Intsig document scanner SDK (a licensed vendor SDK, not served). The licence it
// checks can't be had, so creating it always fails with IllegalAppException, as the caller handles.
package com.intsig.scanner;

import android.content.Context;

public class ScannerSDK {

    public static class IllegalAppException extends Exception {
        public IllegalAppException(String message) {
            super(message);
        }
    }

    public ScannerSDK(Context context) throws IllegalAppException {
        throw new IllegalAppException("app not authorized for the scanner SDK");
    }
}
