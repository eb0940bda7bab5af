package com.evdalio.downex.core;

/** Mutable state of a single download task. */
public class DownloadInfo {
  /** Source URL of the download. */
  public String url;
  /** Target file location on disk. */
  public String filePath;
  /** Name of the file. */
  public String fileName;
  /** Number of bytes downloaded so far. */
  public long downloadedBytes;
  /** Total number of bytes expected for the file. */
  public long totalBytes;
  /** MIME type of the file. */
  public String mimeType;
  /** Entity tag, if available. */
  public String etag;
  /** Expected size of the downloading file. */
    public long expectedSize;
  /** Current status of the download. */
  public volatile int status;
  /** The error message for a failed download. */
  public String errorMessage;

  /**
   * New tasks start as PENDING with "n/a" rather than null as the error message; -1 keeps
   * expectedSize apart from any real size, zero included.
   */
  public DownloadInfo() {
    status = Constants.Status.PENDING;
    errorMessage = Constants.NOT_AVAILABLE;
    expectedSize = -1;
  }
}
