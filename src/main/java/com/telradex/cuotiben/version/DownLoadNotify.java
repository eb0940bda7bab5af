/*
 * Shows and updates one download-progress notification per key, using a custom RemoteViews layout
 * with a progress bar, status text, percentage and title. All state is static and shared: show
 * must run first for a key, storing the context, fetching the NotificationManager and creating a
 * builder (or a legacy Notification before Honeycomb) plus a sequential id. After that,
 * updateProgress, showSuccess and showFailure look those up by the same key. On success the
 * package installer is opened for the downloaded file, and cancel removes a notification by key.
 */
package com.telradex.cuotiben.version;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.activity.MainActivity;
import com.evdalio.downex.utils.FileUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class DownLoadNotify extends NotificationCompat {
	/**
	 * Progress sentinel passed to buildLegacyNotification to select the failure layout; real
	 * progress runs 0 to 100.
	 */
	private static final int PROGRESS_FAILED = -1;
	/**
	 * Last context passed to show; every other method uses it, so calls made before any show
	 * cannot work.
	 */
	private static Context context;
	private static NotificationManager notificationManager;
	/**
	 * Builder of the most recently handled key; updateProgress, showSuccess and showFailure
	 * reassign it from builders.
	 */
	private static NotificationCompat.Builder builder;
	private static RemoteViews remoteViews;
	private static Map<String, NotificationCompat.Builder> builders = new HashMap<String, NotificationCompat.Builder>();
	/**
	 * Next id to hand out; ids start at 0 and rise by one on each show call.
	 */
	private static int notificationIdCounter = 0;
	/**
	 * Maps each key to its notification id; showing the same key again replaces its id with a
	 * fresh one.
	 */
	private static Map<String, Integer> notificationIds = new HashMap<String, Integer>();
	private static Map<String, String> titles = new HashMap<String, String>();
	private static Notification notification;
	/**
	 * Legacy Notification objects per key, used only below Honeycomb.
	 */
	private static Map<String, Notification> notifications = new HashMap<String, Notification>();

	/**
	 * @param key
	 *            唯一标示
	 * @param title
	 *            标题
	 */
	public static void show(Context context, String key, String title) {
		DownLoadNotify.context = context;
		start(key, title);
	}

	/**
	 * 
	 * @param key
	 *            唯一标示
	 * @param resId
	 *            标题res id
	 */
	public static void show(Context context, String key, int resId) {
		// Same as the String overload, with the title resolved from a string resource.
		DownLoadNotify.context = context;
		start(key, context.getString(resId));
	}

	/**
	 * 进度
	 * 
	 * @param key
	 *            唯一表示
	 * @param progress
	 *            进度
	 */
	public static void updateProgress(String key, int progress) {
		// From Honeycomb on, the key's builder is updated and rebuilt; older versions mutate the
		// stored legacy Notification instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
					new Intent(context, MainActivity.class), 0);
			builder = builders.get(key);
			// The bar's max is 100, so progress is a percentage; 42 shows the bar at 42 and the
			// text "42%".
			builder.build().contentView.setProgressBar(
					R.id.pb_notification_download, 100, progress, false);
			builder.build().contentView.setTextViewText(
					R.id.tv_des_notification_download,
					context.getString(R.string.ctb_text_downloading));
			builder.build()
					.contentView
					.setTextViewText(R.id.tv_pb_notification_download,
							progress + "%");
			builder.build().contentView.setTextViewText(
					R.id.tv_app_name_notification_download, titles.get(key));
			builder.build().contentIntent = contentIntent;
			// Reusing the key's id makes the system replace the existing notification instead of
			// adding another.
			notificationManager.notify(notificationIds.get(key),
					builder.build());
		} else {
			notificationManager.notify(notificationIds.get(key),
					buildLegacyNotification(key, builder, progress, null));
		}
	}

	/**
	 * 下载完成
	 * 
	 * @param key
	 * @param file
	 */
	public static void showSuccess(String key, File file) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			builder.build().flags = Notification.FLAG_AUTO_CANCEL;
			// 直接安装 开启转到系统安装 页面
			context.startActivity(createInstallIntent(file));

			// Besides launching the installer right away, the notification carries the install
			// intent so that tapping it opens the installer again.
			PendingIntent pi = PendingIntent.getActivity(context, 0,
					createInstallIntent(file), PendingIntent.FLAG_UPDATE_CURRENT);
			builder = builders.get(key);
			builder.setContentText(context
					.getString(R.string.str_download_apk_success))
					.setContentIntent(pi);

			// The bar is forced to full and the text to "100%", whatever progress was last sent.
			builder.build().contentView.setProgressBar(
					R.id.pb_notification_download, 100, 100, false);
			builder.build()
					.contentView
					.setTextViewText(
							R.id.tv_des_notification_download,
							context.getString(R.string.ctb_text_download_succeed));
			builder.build().contentView.setTextViewText(
					R.id.tv_pb_notification_download, "100%");
			builder.build().contentView.setTextViewText(
					R.id.tv_app_name_notification_download, titles.get(key));
			notificationManager.notify(notificationIds.get(key),
					builder.build());
		} else {
			notificationManager.notify(notificationIds.get(key),
					buildLegacyNotification(key, builder, 100, file));
		}
	}

	/**
	 * 下载失败
	 * 
	 * @param key
	 *            唯一标示
	 */
	public static void showFailure(String key) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			builder = builders.get(key);
			builder.setContentText(context
					.getString(R.string.str_download_apk_fail));
			builder.build().contentView.setTextViewText(
					R.id.tv_des_notification_download,
					context.getString(R.string.str_download_apk_fail));
			builder.build().contentView.setTextViewText(
					R.id.tv_app_name_notification_download, titles.get(key));
			// Auto-cancel lets the failure notice disappear when tapped.
			builder.build().flags = Notification.FLAG_AUTO_CANCEL;
			notificationManager.notify(notificationIds.get(key),
					builder.build());
		} else {
			notificationManager.notify(notificationIds.get(key),
					buildLegacyNotification(key, builder, PROGRESS_FAILED, null));
		}
	}

	/**
	 * Creates everything later calls look up by key; nothing is posted until the first progress,
	 * success or failure call.
	 */
	private static void start(String key, String title) {
		ensureManager();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			createBuilderNotification(key, title);
		} else
			createLegacyNotification(key, title);
		assignNotificationId(key);
	}

	private static void ensureManager() {
		// The manager is fetched once from the first context and kept for all later calls.
		if (notificationManager == null)
			notificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private static void createBuilderNotification(String key, String title) {
		builder = new NotificationCompat.Builder(context).setSmallIcon(
				R.drawable.ic_launcher).setContentTitle(title);
		remoteViews = new RemoteViews(context.getPackageName(),
				R.layout.notification_download);
		builder.setContent(remoteViews);
		// Storing the builder and title under the key is what lets updateProgress and the other
		// calls find them later.
		builders.put(key, builder);
		titles.put(key, title);
	}

	private static void createLegacyNotification(String key, String title) {
		// Pre-Honeycomb path: icon, empty ticker text and the current time as the timestamp.
		Notification note = new Notification(R.drawable.ic_launcher, "",
				System.currentTimeMillis());
		remoteViews = new RemoteViews(context.getPackageName(),
				R.layout.notification_download);
		note.contentView = remoteViews;
		notifications.put(key, note);
		titles.put(key, title);
	}

	private static void assignNotificationId(String key) {
		// For example, the first key gets id 0 and the counter moves to 1 for the next.
		notificationIds.put(key, notificationIdCounter);
		notificationIdCounter++;
	}

	/**
	 * create install intent
	 * 
	 * @param file
	 * @return
	 */
	private static Intent createInstallIntent(File file) {
		// ACTION_VIEW with the APK MIME type hands the file to the system package installer;
		// FLAG_ACTIVITY_NEW_TASK is required because the intent is started from a Context that may
		// not be an Activity.
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	/**
	 * 兼容老版本,安装
	 * 
	 * @param key
	 *            唯一key
	 * @param builder
	 * @param progress
	 *            进度
	 * @param file
	 *            文件
	 * @return
	 */
	private static Notification buildLegacyNotification(String key,
			NotificationCompat.Builder builder, int progress, File file) {
		// Picks the layout by progress: PROGRESS_FAILED shows the failure text, 0 to 99 shows the
		// percentage with an ongoing flag, and exactly 100 shows success with an install tap
		// target.
		notification = notifications.get(key);
		notification.contentView.setProgressBar(
				R.id.pb_notification_download, 100, progress, false);
		// Checked before progress < 100, because -1 would otherwise land in the downloading
		// branch.
		if (progress == PROGRESS_FAILED) {
			notification.contentView.setTextViewText(
					R.id.tv_des_notification_download,
					context.getString(R.string.str_download_apk_fail));
			notification.contentView.setTextViewText(
					R.id.tv_app_name_notification_download, titles.get(key));
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			notification.contentIntent = PendingIntent.getActivity(context, 0,
					new Intent(context, MainActivity.class), 0);
		} else if (progress < 100) {
			notification
					.contentView
					.setTextViewText(R.id.tv_des_notification_download,
							context.getString(R.string.ctb_text_downloading));
			notification.contentView.setTextViewText(
					R.id.tv_pb_notification_download, progress + "%");
			notification.contentView.setTextViewText(
					R.id.tv_app_name_notification_download, titles.get(key));
			// The ongoing flag keeps the notification from being swiped away while downloading.
			notification.flags = Notification.FLAG_ONGOING_EVENT;
			notification.contentIntent = PendingIntent.getActivity(context, 0,
					new Intent(context, MainActivity.class), 0);
		} else if (progress == 100) {
			// The installer is launched directly only when a file is given, as showSuccess does.
			if (null != file) {
				context.startActivity(createInstallIntent(file));
			}
			notification.contentView
					.setTextViewText(R.id.tv_des_notification_download,
							context.getString(R.string.ctb_text_download_succeed));
			notification.contentView.setTextViewText(
					R.id.tv_pb_notification_download, "100%");
			notification.contentView.setTextViewText(
					R.id.tv_app_name_notification_download, titles.get(key));
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			notification.contentIntent = PendingIntent.getActivity(context, 0,
					createInstallIntent(file), Notification.FLAG_AUTO_CANCEL);
		}
		return notification;
	}

	public static void cancel(String key) {
		// Keys are turned into file names with FileUtil.getFileName, the same derivation
		// DownLoadUtil applies to URLs for its keys.
		key = FileUtil.getFileName(key);
		// Unknown keys, or calls made before any show, are ignored.
		if (notificationIds.get(key) != null) {
			if (null != notificationManager) {
				notificationManager.cancel(notificationIds.get(key));
			}
		}
	}
}
