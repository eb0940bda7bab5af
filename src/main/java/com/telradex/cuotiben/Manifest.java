/*
 * Holds the name of the app's message-receiving permission as a constant.
 */
package com.telradex.cuotiben;

public final class Manifest {
  public static final class permission {
    public static final String RECEIVE_MSG = "com.telradex.cuotiben.permission.RECEIVE_MSG";
  }
}
