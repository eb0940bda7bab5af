/*
 * Caches server response strings as files named by the MD5 of a cache key under a caller-given
 * directory. The directory is joined directly to the file name, so it must end with a separator.
 * readCache returns a file's content when the network is down or the file is younger than the
 * window of the chosen model, and null otherwise. The file's modification time is the clock: each
 * writeCache restarts the window. deleteCache clears files recursively.
 */
package com.telradex.cuotiben.utils;

import android.os.Environment;
import android.util.Log;

import com.telradex.cuotiben.activity.ClientApplication;
import com.telradex.cuotiben.net.NetworkUtils;

import java.io.File;
import java.io.IOException;

/**
 * 与服务器交互时候的缓存。无网络或缓存未过期时读取缓存
 * 
 */
public class ConfigCacheUtil {

    public enum ConfigCacheModel {
        CONFIG_CACHE_MODEL_SHORT, // 选5分钟
        CONFIG_CACHE_MODEL_MEDIUM, // 选2小时
        CONFIG_CACHE_MODEL_ML, // 选1天
        CONFIG_CACHE_MODEL_LONG
        // 选2小时
    }

    /**
     * Windows in milliseconds. The largest, 604,800,000 (seven days), still fits in an int.
     */
    public static final int EXPIRE_SHORT_MS = 5 * 60 * 1000;
    public static final int EXPIRE_MEDIUM_MS = 120 * 60 * 1000;
    public static final int EXPIRE_ML_MS = 24 * 60 * 60 * 1000;
    public static final int EXPIRE_LONG_MS = 7 * 24 * 60 * 60 * 1000;

    private static final String TAG = ConfigCacheUtil.class.getName();

    /**
     * Returns null for a null path, a missing file, a file too old while online, or a read error.
     * Offline, a file of any age is returned.
     */
    public static String readCache(String path, String cachePath, ConfigCacheModel model) {
        String hash = null;
        if (path != null) {
            String filePath = path + BitmapCacheUtil.toMd5(cachePath);
            File file = new File(filePath);
            if (file != null && file.exists() && file.isFile()) {
                // Age is the time since last modification, and a negative age is never treated as
                // fresh. Windows: SHORT 5 min, MEDIUM 2 h, ML 1 day, and LONG 2 h because it
                // compares against EXPIRE_MEDIUM_MS. The seven-day window is reached only when
                // model is null. Example: a 90-minute-old file (5,400,000 ms) is read under
                // MEDIUM, but under SHORT it is read only when offline.
                long expiredTime = System.currentTimeMillis() - file.lastModified();
                Log.d(TAG, file.getAbsolutePath() + " expiredTime:" + expiredTime / 1000 / 60
                                + "min");
                // 如果没有网络或者文件在有效期内则读取缓存，否则返回null。
                if (!NetworkUtils.isNetworkAvailable(ClientApplication.getInstance2()
                                .getAppContext())
                                || (expiredTime >= 0 && (model == ConfigCacheModel.CONFIG_CACHE_MODEL_SHORT ? expiredTime <= EXPIRE_SHORT_MS
                                                : model == ConfigCacheModel.CONFIG_CACHE_MODEL_MEDIUM ? expiredTime <= EXPIRE_MEDIUM_MS
                                                                : model == ConfigCacheModel.CONFIG_CACHE_MODEL_ML ? expiredTime <= EXPIRE_ML_MS
                                                                                : model == ConfigCacheModel.CONFIG_CACHE_MODEL_LONG ? expiredTime <= EXPIRE_MEDIUM_MS
                                                                                                : expiredTime <= EXPIRE_LONG_MS))) {
                    try {
                        hash = FileUtils.readFile(file);
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }

        return hash;
    }

    /**
     * The folder is created only when external storage is mounted. Write failures are logged and
     * swallowed.
     */
    public static void writeCache(String path, String content, String cachePath) {
        if (path != null) {
            File folder = new File(path);
            if (!folder.exists()) {
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    folder.mkdirs();
                }
            }
            File cacheFile = new File(path + BitmapCacheUtil.toMd5(cachePath));
            try {
                FileUtils.writeFile(cacheFile, content);
            } catch (IOException e) {
                Log.d(TAG, "write " + cacheFile.getAbsolutePath() + " data failed!");
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A null file starts from path, but only when external storage is mounted. Files are deleted,
     * and directories are walked into but kept, so the tree of folders remains.
     */
    public static void deleteCache(File file, String path) {
        if (file == null) {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                try {
                    File file1 = new File(path);
                    if (file1.exists()) {
                        deleteCache(file1, path);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (file.isFile()) {
            file.delete();
        } else if (file.isDirectory()) {
            File[] childFile = file.listFiles();
            for (int i = 0; i < childFile.length; i++) {
                deleteCache(childFile[i], path);
            }
        }
    }
}
