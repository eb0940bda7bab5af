/*
 * Shared string constants: a log tag, a broadcast name and an exit action.
 */
package com.telradex.cuotiben.news;

public class GlobalData {
    public static final String LOG_TAG = "cuotiben";
    public static final String BROADCAST_NAME = "cuotiben.broadcast";
    public static final String EXIT_ACTION = "cuotiben.action.EXIT";
}
