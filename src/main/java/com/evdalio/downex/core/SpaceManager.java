package com.evdalio.downex.core;

import java.io.File;

/** Utility that guards against filling storage past a safety threshold. */
public final class SpaceManager {
  private static final int MIN_FREE_SPACE = 10 * 1024 * 1024; // 10MB

  public void checkAvailableSpace(String path, long requiredBytes) throws StopException {
    final File dir = new File(path);
    final long freeSpace = dir.getUsableSpace();

    // Fails when 10 MB or less would remain; 50 MB free with 40 MB required leaves exactly 10 MB
    // and throws.
    if (freeSpace - requiredBytes <= MIN_FREE_SPACE) {
      throw new StopException(Constants.Status.NOT_FOUND, "Storage space is insufficient");
    }
  }
}
