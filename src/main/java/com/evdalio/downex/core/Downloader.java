/*
 * Runs each download on a thread from a lazily created cached pool, appending to a temp file
 * beside the target and sending a Range request to continue from that file's length. The
 * synchronized public methods only change a task's status, and the worker loop checks that status
 * before every read, so pause, restart and shutdown take effect within one buffer. Three
 * structures share one lock: tasks maps keys to state, active holds tasks whose worker has not yet
 * finished, and resumeRequested holds resumes that must wait for that worker. Two urls with the
 * same file name share one key and one task.
 */
package com.evdalio.downex.core;

import android.os.Handler;
import android.os.Message;

import com.evdalio.downex.utils.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Downloads files over HTTP on worker threads. A task is keyed by the url's file name
 * ({@link FileUtil#getFileName}); its state goes to every added handler as a
 * {@link DownloadMessage.ProgressMessageList} in {@link Message#obj}, at most once an interval
 * while running, and once when it completes or fails.
 */
public class Downloader {
  /**
   * Copied into every progress message; nothing in this class waits on it.
   */
  private static final long RETRY_DELAY_MILLIS = 3000;
  private static Downloader instance;

  /**
   * Completed tasks stay here with status COMPLETED, while fail, restart and shutdown remove
   * entries.
   */
  private final Map<String, DownloadInfo> tasks = new LinkedHashMap<String, DownloadInfo>();
  private final List<Handler> handlers = new CopyOnWriteArrayList<Handler>();
  private final SpaceManager spaceManager = new SpaceManager();
  /**
   * Added in submit and removed only in download's finally block, so it covers a worker that has
   * been told to stop but has not exited yet.
   */
  private final Set<DownloadInfo> active = new HashSet<DownloadInfo>();
  /**
   * Resumes that arrived while the paused task's old worker was still active; that worker
   * resubmits the task on exit.
   */
  private final Set<DownloadInfo> resumeRequested = new HashSet<DownloadInfo>();
  /**
   * Created on first submit and set back to null by shutdown, so the next task gets a new pool.
   */
  private ExecutorService executor;
  /**
   * Read by worker threads without the lock, so a change reaches running loops at their next
   * check.
   */
  private long intervalMillis = 1000;

  public static synchronized Downloader getInstance() {
    if (instance == null) {
      instance = new Downloader();
    }
    return instance;
  }

  /** Downloads url into the folder saveDir, as the url's file name. */
  public synchronized DownloadMessage.BooleanMessage startDownload(String url, String saveDir) {
    String key = FileUtil.getFileName(url);
    DownloadInfo info = tasks.get(key);
    // Only a running task refuses; a paused, failed or completed one is replaced by a fresh info,
    // whose worker continues from any temp file left behind.
    if (info != null && info.status == Constants.Status.RUNNING) {
      return new DownloadMessage.BooleanMessage(key, false);
    }
    info = new DownloadInfo();
    info.url = url;
    // Unlike the key, this keeps the extension: "b.zip?x=1" split at "?" gives "b.zip".
    info.fileName = url.substring(url.lastIndexOf('/') + 1).split("\\?")[0];
    info.filePath = new File(saveDir, info.fileName).getPath();
    tasks.put(key, info);
    submit(key, info);
    return new DownloadMessage.BooleanMessage(key, true);
  }

  /**
   * Only the status changes; the worker sees PAUSED at its next loop check, keeps the temp file
   * and posts nothing. Removing the entry from resumeRequested cancels a resume that is still
   * waiting.
   */
  public synchronized void pause(String url) {
    DownloadInfo info = tasks.get(FileUtil.getFileName(url));
    if (info != null && info.status == Constants.Status.RUNNING) {
      info.status = Constants.Status.PAUSED;
    }
    resumeRequested.remove(info);
  }

  public synchronized void resume(String url) {
    String key = FileUtil.getFileName(url);
    DownloadInfo info = tasks.get(key);
    if (info != null && info.status == Constants.Status.PAUSED) {
      // Submitting now would start a second worker writing the same temp file, so the resume waits
      // for the old worker's finally block.
      if (active.contains(info)) {
        resumeRequested.add(info);
      } else {
        submit(key, info);
      }
    }
  }

  /** Starts the download of url again from its first byte. */
  public synchronized void restart(String url, String saveDir) {
    // Taking the info out of the map first means the old worker's finally check no longer finds
    // it, so that worker does not resubmit it. Setting PAUSED stops its loop, and deleting the
    // temp file makes the new download start at byte 0.
    DownloadInfo info = tasks.remove(FileUtil.getFileName(url));
    if (info != null) {
      info.status = Constants.Status.PAUSED;
      new File(info.filePath + Constants.TEMP_SUFFIX).delete();
    }
    startDownload(url, saveDir);
  }

  public void setProgressInterval(int interval, TimeUnit unit) {
    intervalMillis = unit.toMillis(interval);
  }

  public void addHandler(Handler handler) {
    handlers.add(handler);
  }

  public void removeHandler(Handler handler) {
    handlers.remove(handler);
  }

  /** Stops every task; a later start begins with a new pool. */
  public synchronized void shutdown() {
    for (DownloadInfo info : tasks.values()) {
      if (info.status == Constants.Status.RUNNING) {
        info.status = Constants.Status.PAUSED;
      }
    }
    tasks.clear();
    if (executor != null) {
      executor.shutdownNow();
      executor = null;
    }
  }

  /**
   * Callers hold the lock. Setting RUNNING here, before the worker starts, makes a second
   * startDownload for the key refuse at once.
   */
  private void submit(final String key, final DownloadInfo info) {
    info.status = Constants.Status.RUNNING;
    active.add(info);
    if (executor == null) {
      executor = Executors.newCachedThreadPool();
    }
    executor.execute(new Runnable() {
      public void run() {
        download(key, info);
      }
    });
  }

  private void download(String key, DownloadInfo info) {
    File temp = new File(info.filePath + Constants.TEMP_SUFFIX);
    HttpURLConnection connection = null;
    try {
      // The resume offset is the temp file's length, for example 1048576 sends "bytes=1048576-".
      info.downloadedBytes = temp.exists() ? temp.length() : 0;
      connection = (HttpURLConnection) new URL(info.url).openConnection();
      connection.setConnectTimeout(Constants.TIMEOUT_SECONDS * 1000);
      if (info.downloadedBytes > 0) {
        connection.setRequestProperty("Range", "bytes=" + info.downloadedBytes + "-");
      }
      int code = connection.getResponseCode();
      if (code >= Constants.Status.BAD_REQUEST) {
        throw new StopException(code, connection.getResponseMessage());
      }
      // Any status other than 206 means the server sent the whole body, so the offset drops to 0
      // and the stream below overwrites the file instead of appending.
      if (code != HttpURLConnection.HTTP_PARTIAL) {
        info.downloadedBytes = 0;
      }
      info.mimeType = connection.getContentType();
      info.etag = connection.getHeaderField("ETag");
      info.expectedSize = connection.getContentLength();
      // The content length is -1 when unknown, so the total stays -1 until completion sets it;
      // otherwise, with 1000 bytes already held and 500 sent, the total is 1500.
      info.totalBytes = info.expectedSize < 0 ? -1 : info.downloadedBytes + info.expectedSize;
      temp.getParentFile().mkdirs();
      if (info.expectedSize > 0) {
        spaceManager.checkAvailableSpace(temp.getParent(), info.expectedSize);
      }
      InputStream in = connection.getInputStream();
      OutputStream out = new FileOutputStream(temp, info.downloadedBytes > 0);
      try {
        byte[] buffer = new byte[Constants.BUFFER_SIZE];
        long lastPost = 0;
        int read;
        // Status is tested before each read, so after a status change no further bytes are read.
        while (info.status == Constants.Status.RUNNING && (read = in.read(buffer)) != -1) {
          out.write(buffer, 0, read);
          info.downloadedBytes += read;
          long now = System.currentTimeMillis();
          // lastPost starts at 0, so the first buffer always posts.
          if (now - lastPost >= intervalMillis) {
            lastPost = now;
            post(key, info, info.status);
          }
        }
      } finally {
        out.close();
        in.close();
      }
      // Only a loop that stopped at end of stream is still RUNNING; a stopped one leaves the temp
      // file for a later resume.
      if (info.status == Constants.Status.RUNNING) {
        if (info.totalBytes < 0) {
          info.totalBytes = info.downloadedBytes;
        }
        temp.renameTo(new File(info.filePath));
        info.status = Constants.Status.COMPLETED;
        post(key, info, info.status);
      }
    } catch (StopException e) {
      fail(key, info, e.status, e.getMessage());
    } catch (IOException e) {
      // Every I/O failure, while connecting, reading or writing, is reported as REQUEST_TIMEOUT
      // with its message.
      fail(key, info, Constants.Status.REQUEST_TIMEOUT, e.getMessage());
    } finally {
      if (connection != null) {
        connection.disconnect();
      }
      synchronized (this) {
        active.remove(info);
        // A task is resubmitted only if a resume is pending, it is still paused, and the map still
        // holds this same info rather than one from restart or startDownload.
        if (resumeRequested.remove(info) && info.status == Constants.Status.PAUSED
            && tasks.get(key) == info) {
          submit(key, info);
        }
      }
    }
  }

  /**
   * Removing the key lets a later startDownload create a fresh task; the status is the HTTP code
   * or REQUEST_TIMEOUT.
   */
  private void fail(String key, DownloadInfo info, int status, String message) {
    info.status = status;
    info.errorMessage = message;
    synchronized (this) {
      tasks.remove(key);
    }
    post(key, info, status);
  }

  /**
   * A new list is built on each post, so handlers never see later changes to it. All handlers
   * share that list, and Message.what carries the status.
   */
  private void post(String key, DownloadInfo info, int status) {
    DownloadMessage.ProgressMessage message = new DownloadMessage.ProgressMessage();
    message.key = key;
    message.status = status;
    message.currentLength = info.downloadedBytes;
    message.totalLength = info.totalBytes;
    message.retryDelay = RETRY_DELAY_MILLIS;
    DownloadMessage.ProgressMessageList list = new DownloadMessage.ProgressMessageList();
    list.add(message);
    for (Handler handler : handlers) {
      Message.obtain(handler, status, list).sendToTarget();
    }
  }
}
