/*
 * Starts file downloads through the shared Downloader and routes its progress messages to per-key
 * listeners. Each download is registered under a key derived from its URL by FileUtil.getFileName,
 * holding the URL, save path and listener. One Handler, created on the first download and bound
 * with a 500 ms progress interval, dispatches progress, success, retry and failure by status. When
 * the last registration is removed, the downloader is shut down and the handler dropped, so the
 * next download binds a fresh one.
 */
package com.telradex.cuotiben.version;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.evdalio.downex.core.DownloadMessage;
import com.evdalio.downex.core.Downloader;
import com.evdalio.downex.utils.FileUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 
 * @描述：下载管理器
 *
 */
public class DownLoadUtil {
	private static Map<String, String> urls = new HashMap<String, String>();
	private static Map<String, String> paths = new HashMap<String, String>();
	private static Map<String, DownLoadListener<File>> listeners = new HashMap<String, DownLoadListener<File>>();
	private static String currentKey;
	/**
	 * Null until the first download and again after releaseIfIdle; whether it is null decides if a
	 * new handler gets bound.
	 */
	private static Handler handler;
	private static final Downloader downloader = Downloader.getInstance();

	/**
	 * 下载文件
	 * 
	 * @param context
	 * @param title
	 * @param newAddressURL
	 * @param localPath
	 * @param listener
	 */
	public static void download(Context context, String title,
			String newAddressURL, String localPath,
			DownLoadListener<File> listener) {
		// Handler() attaches to the calling thread's Looper, so download must be called from a
		// thread that has one.
		if (handler == null) {
			createHandler();
			bindHandler(500, handler);
		}
		// Registration comes before starting so the listener exists when the first message for the
		// key arrives.
		register(newAddressURL, localPath, listener);
		startDownload(title, newAddressURL, localPath);
	}

	/**
	 * 下载文件
	 * 
	 * @param context
	 * @param titleResId
	 * @param newAddressURL
	 * @param localPath
	 * @param listener
	 */
	public static void download(Context context, int titleResId,
			String newAddressURL, String localPath, DownLoadListener<File> listener) {
		download(context, context.getString(titleResId), newAddressURL, localPath, listener);
	}

	/**
	 * 创建handler
	 * 
	 */
	private static void createHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try {
					// Each message carries a list of per-key updates; an exception, for example
					// from a key with no listener, skips the rest of that list.
					DownloadMessage.ProgressMessageList progressMessageList = (DownloadMessage.ProgressMessageList) msg.obj;
					for (final DownloadMessage.ProgressMessage progressMessage : progressMessageList) {
						switch (progressMessage.status) {
						case 2:// 下载中
							listeners.get(progressMessage.key).onProgress(
									progressMessage.currentLength, progressMessage.totalLength,
									progressMessage.key);
							break;
						case 4:// 下载成功
							// The file is rebuilt as the key plus ".apk" inside the registered
							// path, so path dir and key k give dir/k.apk.
							File file = new File(paths.get(progressMessage.key),
									progressMessage.key + ".apk");
							listeners.get(progressMessage.key).onSuccess(file,
									progressMessage.key);
							unregister(progressMessage.key);
							// Success and failure both unregister first, so the idle check can see
							// the last download finish.
							releaseIfIdle();
							break;
						case 401:
						case 405:// 延时后重新下载
							// The retry runs on this handler after retryDelay ms and reads url and
							// path only then, using whatever is registered for the key at that
							// time.
							postDelayed(new Runnable() {
								public void run() {
									restartDownload(
											urls.get(progressMessage.key),
											paths.get(progressMessage.key));
								}
							}, progressMessage.retryDelay);
							break;
						default:
							Log.d("jiangbiao", "----------------message status:"
									+ progressMessage.status);
							Log.e("-------->", progressMessage.key+ ":status------>"
									+ progressMessage.status);
							// Any other status is passed as the httpCode argument of onFailure.
							listeners.get(progressMessage.key).onFailure(
									progressMessage.status, progressMessage.key);
							unregister(progressMessage.key);
							releaseIfIdle();
							break;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	}

	// 注册文件地址和参数列表
	private static void register(String url,
			String localPath, DownLoadListener<File> listener) {
		// Two URLs with the same file name share a key, so the later registration replaces the
		// earlier url, path and listener.
		currentKey = FileUtil.getFileName(url);
		urls.put(currentKey, url);
		paths.put(currentKey, localPath);
		Log.d("jiangbiao", "------------add path:"+localPath);	
		listeners.put(currentKey, listener);
	}

	// 反注册
	private static void unregister(String key) {
		urls.remove(key);
		paths.remove(key);
		listeners.remove(key);
	}

	// 当已经下载完成的时候，释放资源
	private static void releaseIfIdle() {
		// Both maps shrink together through unregister, so idle means no registered download
		// remains.
		if (urls.size() == 0 && paths.size() == 0) {
			shutdownDownloader();
			handler = null;
		}
	}

	/**
	 * 启动下载
	 * 
	 * @param key
	 * @param newAddressURL
	 * @param saveName
	 */
	private static void startDownload(String key, String newAddressURL,
			String saveName) {
		startDownloadTask(newAddressURL, saveName);
	}

	/**
	 * 调用Downloader启动下载
	 * 
	 * @param fileUrl
	 * @param saveName
	 */

	private static DownloadMessage.BooleanMessage startDownloadTask(String fileUrl,
			String saveName) {
		Log.d("jiangbiao","---------start download:"+saveName);
		return downloader.startDownload(fileUrl, saveName);
	}

	// 暂停
	public static void pause(String url) {
		downloader.pause(url);
	}

	// 恢复
	public static void resume(String url) {
		downloader.resume(url);
	}

	/**
	 * 重启下载
	 * 
	 * @param url
	 * @param file
	 */
	private static void restartDownload(String url, String file) {
		downloader.restart(url, file);
	}

	/**
	 * @param intervalMillis
	 * @param handler
	 */

	private static void bindHandler(int intervalMillis, Handler handler) {
		downloader.setProgressInterval(intervalMillis, TimeUnit.MILLISECONDS);
		downloader.addHandler(handler);
	}

	/**
	 * 停止下载 和任务
	 * 
	 */

	private static void shutdownDownloader() {
		downloader.removeHandler(handler);
		downloader.shutdown();
	}

	/**
	 * 判断是否已经下载
	 * 
	 * @param url
	 * @return
	 */
	public static boolean isDownloading(String url) {
		// True from register until the key's success or failure unregisters it, including while
		// paused or waiting for a retry.
		return urls.get(FileUtil.getFileName(url)) != null;
	}

}
