package com.evdalio.downex.core;

/** Stops a download task; status is one of {@link Constants.Status}. */
public class StopException extends Exception {
  public final int status;

  public StopException(int status, String message) {
    super(message);
    this.status = status;
  }
}
