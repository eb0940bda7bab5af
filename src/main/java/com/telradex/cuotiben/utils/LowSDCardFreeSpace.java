package com.telradex.cuotiben.utils;

/**
 * Thrown when the storage has too little free space to write a file.
 */
public class LowSDCardFreeSpace extends Exception {

    public LowSDCardFreeSpace(String message) {
        super(message);
    }
}
