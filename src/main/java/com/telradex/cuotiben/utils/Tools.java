/*
 * Instance helpers that convert between dp and px with the resources' current density, sort the
 * keys of a Double map in ascending order, and save a bitmap as PNG into a fixed app directory on
 * external storage. If ScaleUi has applied scaled metrics to the same resources, the conversions
 * use the scaled density.
 */
package com.telradex.cuotiben.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class Tools {
    /*----------------------图片处理相关-------------------*/
    private static final String APP_DIR = Environment.getExternalStorageDirectory() + "/yueqiu/";

    /*
     * 根据手机的分辨率dp转为px(像素)
     */
    public int dp2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds positive values to nearest; negative values still
        // truncate toward zero. Example: 10.2dp at density 3.0 gives 30.6 + 0.5, which becomes 31.
        return (int) (dipValue * scale + 0.5f);
    }

    /*
     * 根据手机的分辨率px(像素)转为dp
     */
    public int px2dp(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Example: 31px at density 3.0 gives 10.33 + 0.5, which becomes 10.
        return (int) (pxValue / scale + 0.5f);
    }

    /*
     * 对HashMap的key进行升序排列
     */
    public ArrayList<Double> sortedKeys(HashMap<Double, Double> hashmap) {
        ArrayList<Double> keys = new ArrayList<Double>();

        // Added all keys to the ArrayList
        Iterator<Map.Entry<Double, Double>> it = hashmap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Double, Double> pairs = it.next();
            keys.add(pairs.getKey());
        }

        // Sorted using a selection sort algorithm
        int min;
        // A selection sort, O(n²) in the key count. An empty map returns an empty list.
        for (int i = 0; i < keys.size(); i++) {
            min = i;
            for (int j = i + 1; j < keys.size(); j++) {
                if (keys.get(j) < keys.get(min)) {
                    min = j;
                }
            }
            // Swaps in one statement: the inner set returns the old element at i, which the outer
            // set stores at min. Example: [3,1] becomes [1,3].
            keys.set(min, keys.set(i, keys.get(min)));
        }

        return keys;
    }

    /**
     * 保存Bitmap图片
     */
    public Boolean saveBitmap(Bitmap bitmap, String url) throws IOException {
        File appDir = new File(APP_DIR);
        // Flattens the name into a single file inside APP_DIR; for example, "a/b.png" becomes
        // "a_b.png".
        url = url.replace("/", "_");
        if (!appDir.exists()) {
            // mkdir creates only the last directory level, and its result is not checked.
            appDir.mkdir();
        }
        File file = new File(APP_DIR + url);
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
        // PNG is lossless and ignores the quality value; compress's success flag is what this
        // method returns.
        Boolean qua = bitmap.compress(Bitmap.CompressFormat.PNG, 80, bos);
        bos.flush();
        bos.close();
        return qua;
    }


}
