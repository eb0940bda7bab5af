package com.evdalio.downex.core;

import java.util.ArrayList;

/** Messages that a {@link Downloader} hands to its handlers. */
public class DownloadMessage {

  /** State of one task; status is one of {@link Constants.Status} or an HTTP error code. */
  public static class ProgressMessage {
    public String key;
    public int status;
    public long currentLength;
    public long totalLength;
    public long retryDelay;
  }

  public static class ProgressMessageList extends ArrayList<ProgressMessage> {
  }

  /** Answer to a command: whether the task was taken. */
  public static class BooleanMessage {
    public final String key;
    public final boolean value;

    public BooleanMessage(String key, boolean value) {
      this.key = key;
      this.value = value;
    }
  }
}
