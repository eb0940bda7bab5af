package com.evdalio.downex.utils;

public final class FileUtil {

  private FileUtil() {}

  /** Last path segment of a url, without query and extension: the key of a download task. */
  public static String getFileName(String url) {
    String name = url;
    int end = name.indexOf('?');
    if (end >= 0) {
      name = name.substring(0, end);
    }
    name = name.substring(name.lastIndexOf('/') + 1);
    int dot = name.lastIndexOf('.');
    return dot > 0 ? name.substring(0, dot) : name;
  }
}
