/*
 * Checked exception that carries only a message and no cause.
 */
package com.bokecc.sskt.exception;

public class StreamException extends Exception {

    public StreamException(String message) {
        super(message);
    }
}
