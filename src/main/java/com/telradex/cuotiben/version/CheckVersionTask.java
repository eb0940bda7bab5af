/*
 * Runs a version check off the UI thread, then reacts on the UI thread: code "100" opens the
 * update prompt, while "101" or no parsed reply produce toasts only when not silent. The request
 * URL carries the installed versionCode and the locale, and CheckVersion writes its reply into
 * this task's model.
 */
package com.telradex.cuotiben.version;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.widget.Toast;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.common.ProtocolAddressManager;
import com.telradex.cuotiben.utils.Utility;

import java.net.URLEncoder;
import java.util.Locale;

import org.json.JSONException;

/**
 * 版本检查任务
 * 
 */
public class CheckVersionTask extends AsyncTask<Void, Void, Void> {

	Context context;
	UpdateManager updateManager;
	CheckVersionModel model;
	String url;
	/**
	 * When true, only an available update is surfaced; the no-update and network toasts are
	 * suppressed.
	 */
	Boolean silent = true;

	public CheckVersionTask(Context activity, Boolean silent) {
		super();
		this.silent = silent;
		this.context = activity;
		this.model = new CheckVersionModel();
		updateManager = new UpdateManager(activity);
	}

	protected Void requestVersionInfo(Void... params) {
		PackageManager manager = context.getPackageManager();
		String ua = context.getString(R.string.cth_download_apkType);
		// For example, versionCode 12 in an English/US locale gives
		// ...?dataType=checkVersion&apkType=<ua>&version=12&channel=10028&language=en&country=US.
		try {
			// 获取当前版本
			int version = manager.getPackageInfo(context.getPackageName(), 0).versionCode;

			// 设置 检查版本 url
			url = ProtocolAddressManager.CTH_DOWNLOAD_URL
					+ "?dataType=checkVersion&apkType=" + ua + "&version=" + version
					+ "&channel=10028";

			// 获取 language && country
			if (null != Locale.getDefault().getLanguage()) {
				url += "&language="
						+ URLEncoder.encode(Locale.getDefault().getLanguage(), "UTF-8");
			}
			if (null != Locale.getDefault().getCountry()) {
				url += "&country="
						+ URLEncoder.encode(Locale.getDefault().getCountry(),
								"UTF-8");
			}
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
			// Returning early leaves model.getCode() null, so showUpdateResult treats it like a
			// failed request.
			return null;
		} catch (Exception e1) {
			e1.printStackTrace();
			return null;
		}

		// 请求检查
		CheckVersion checkVersion = new CheckVersion();
		try {
			// The return value is ignored: results arrive because checkVersion sets fields on
			// this.model in place.
			checkVersion.checkVersion(url, model, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	protected void showUpdateResult(Void result) {
		super.onPostExecute(result);
		// A null code means no reply was parsed.
		if (model.getCode() != null) {
			if (model.getCode().equals("100")) {
				updateManager.showUpdate(true, model);
			} else if (model.getCode().equals("101")) {
				if (!silent) {
					// The toast shows the indented version name on one line, then the no-update
					// text.
					String msg = Utility.getVersionName(context);
					msg = "         " + msg + "\n";
					msg += context.getString(R.string.soft_update_no);
					Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
				}
			}
		} else {
			if (!silent)
				Toast.makeText(context, context.getString(R.string.setnetwork),
						Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected Void doInBackground(Void... params) {
		return requestVersionInfo(params);

	}

	@Override
	protected void onPostExecute(Void result) {
		showUpdateResult(result);
	}
}
