package com.vallavo.datacache;

/**
 * Result of an asynchronous cache request.
 */
public interface SimpleCallback<T> {
    void onResult(boolean success, T result);
}
