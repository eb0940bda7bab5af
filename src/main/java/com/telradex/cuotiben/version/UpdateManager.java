/*
 * Either asks the user first or goes straight to the download, then drives DownLoadNotify from the
 * download listener's callbacks. DownLoadNotify.show runs before DownLoadUtil.download starts, and
 * each callback hands its key back to DownLoadNotify.
 */
package com.telradex.cuotiben.version;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.evdalio.downex.utils.FileUtil;
import com.telradex.cuotiben.R;
import com.telradex.cuotiben.common.Event;

import java.io.File;

/**
 * Offers a newer version found by CheckVersionTask and downloads its package into
 * Event.APK_VERSION_UPDATE, with the progress in a notification that installs it when done.
 */
public class UpdateManager {
    private Context context;

    public UpdateManager(Context context) {
        this.context = context;
    }

    /** With askFirst a dialog shows the version and its notes; otherwise the download starts at once. */
    public void showUpdate(boolean askFirst, final CheckVersionModel model) {
        if (!askFirst) {
            download(model);
            return;
        }
        // The dialog is built on the stored context, so askFirst needs one that can show a window,
        // such as an activity. The cancel button only dismisses it.
        new AlertDialog.Builder(context)
                .setTitle("发现新版本 " + model.getVersion())
                .setMessage(model.getDesc())
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        download(model);
                    }
                })
                .setNegativeButton(R.string.buttonCancle, null)
                .show();
    }

    private void download(CheckVersionModel model) {
        String url = model.getDownloadUrl();
        // The notification is shown, with the file name taken from the URL, before the download
        // begins.
        DownLoadNotify.show(context, FileUtil.getFileName(url), R.string.app_name);
        DownLoadUtil.download(context, R.string.app_name, url, Event.APK_VERSION_UPDATE, new DownLoadListener<File>() {
            @Override
            public void onSuccess(File file, String key) {
                DownLoadNotify.showSuccess(key, file);
            }

            @Override
            public void onFailure(int httpCode, String key) {
                DownLoadNotify.showFailure(key);
            }

            @Override
            public void onProgress(long value, long maxValue, String key) {
                // Percent done: 512 of 2048 gives 25. An unknown or zero total gives 0 instead of
                // dividing by zero, and the long product keeps large totals from overflowing.
                DownLoadNotify.updateProgress(key, maxValue > 0 ? (int) (value * 100 / maxValue) : 0);
            }
        });
    }
}
