/*
 * Collects the constants shared by the download core: task status and command codes, MIME type
 * strings, and buffer, retry, timeout and redirect limits. Status codes 1 to 4 track a task's
 * lifecycle, while 400 to 408 reuse HTTP client error codes; DownloadInfo starts each task at
 * PENDING and SpaceManager reports low storage with NOT_FOUND.
 */
package com.evdalio.downex.core;

import java.io.File;

public final class Constants {

  // Private constructor to prevent instantiation
  private Constants() {}

  /** Default marker used when a value is not available. */
  public static final String NOT_AVAILABLE = "n/a";


  /** Status codes of a download task. */
  public static class Status {
    public static final int PENDING = 1;
    public static final int RUNNING = 2;
    public static final int PAUSED = 3;
    public static final int COMPLETED = 4;

    public static final int BAD_REQUEST = 400;
    public static final int UNAUTHORIZED = 401;
    public static final int PAYMENT_REQUIRED = 402;
    public static final int FORBIDDEN = 403;
    public static final int NOT_FOUND = 404;
    public static final int METHOD_NOT_ALLOWED = 405;
    public static final int PROXY_AUTH_REQUIRED = 407;
    public static final int REQUEST_TIMEOUT = 408;


    private Status() {}

    /**
     * Checks the half-open range 400 to 499, so 404 gives true, while 500 and the lifecycle code 4
     * give false.
     */
    public static boolean isClientError(int status) {
      return status >= BAD_REQUEST && status < 500;
    }


  }

  /**
   * Command values 1 to 4 share numbers with the status values, so a code's meaning depends on
   * where it is used.
   */
  public class Command {
    public static final int START = 1;
    public static final int PAUSE = 2;
    public static final int RESUME = 3;
    public static final int CANCEL = 4;
    public static final int RESTART = 5;
    public static final int DELETE = 6;

    private Command() {}
  }

  /** Common MIME types. */
  public static class MimeType {
    public static final String APK_MIME_TYPE = "application/vnd.android.package-archive";
    public static final String JPEG_MIME_TYPE = "image/jpeg";

    private MimeType() {}
  }

  public static final int BUFFER_SIZE = 4096;
  public static final String TEMP_DIR = File.separator + "temp";
  public static final int MAX_RETRIES = 5;
  public static final String TEMP_SUFFIX = ".tmp";
  public static final String UNKNOWN_SUFFIX = ".unknown";
  public static final boolean DEBUG = false;
  public static final int TIMEOUT_SECONDS = 60 * 60; // 1 hour
  public static final int MAX_REDIRECTS = 10;


}
