/*
 * Overrides the app's display density so that a fixed design width of 360dp spans the screen's
 * shorter side, and keeps the original metrics so they can be restored. initialize must run before
 * getInstance. The first initialize call captures the context's metrics, computes the scaled
 * values and applies them; later calls only reapply those stored values. applyScaledMetrics and
 * restoreOriginalMetrics both write into the DisplayMetrics object that the context's resources
 * return, so the change affects every reader of those resources.
 */
package com.telradex.cuotiben.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Android 屏幕分辨率适配方案
 */
public class ScaleUi {

    private static final int[] referenceWidths = {240, 320, 480, 720, 800}; // 屏幕宽度适配参考值
    private static ScaleUi instance;

    private Context context;

    /**
     * Copied once in the constructor, so restoreOriginalMetrics always returns to the values
     * present at first initialization.
     */
    private DisplayMetrics originalMetrics = new DisplayMetrics();
    private DisplayMetrics scaledMetrics = new DisplayMetrics();

    private int designWidth = 360; // 设计稿宽度(dp)

    public static void initialize(Context context) {
        if (instance == null) {
            instance = new ScaleUi(context);
        } else {
            instance.applyScaledMetrics();
        }
    }

    public static ScaleUi getInstance() {
        if (instance == null) {
            throw new IllegalStateException("should call initialize firstly");
        } else {
            return instance;
        }
    }

    private ScaleUi(Context context) {
        this.context = context;
        originalMetrics.setTo(context.getResources().getDisplayMetrics());
        scaledMetrics.setTo(originalMetrics);

        computeScaledMetrics(); // 计算目标值
        applyScaledMetrics();
    }

    /**
     * Works from the shorter side so rotation gives the same density. Example: a 1920x1080
     * landscape screen uses 1080, so density = 1080/360 = 3.0 and 1dp = 3px.
     */
    private void computeScaledMetrics() {
        int scaledWidth = originalMetrics.widthPixels;
        if (originalMetrics.widthPixels > originalMetrics.heightPixels) {
            // 横屏, 使用height作为屏幕宽度
            scaledWidth = originalMetrics.heightPixels;
        }
        float scaledDensity = (float) scaledWidth / (float) designWidth;
        int scaledDensityDpi = designWidth;
        scaledMetrics.density = scaledDensity;
        scaledMetrics.densityDpi = scaledDensityDpi;
        // Keeps the user's font scale on top of the new density; for example, fontScale 1.15 with
        // density 3.0 gives 3.45.
        scaledMetrics.scaledDensity = scaledMetrics.density
                * context.getResources().getConfiguration().fontScale;
        scaledMetrics.xdpi = scaledDensityDpi;
        scaledMetrics.ydpi = scaledDensityDpi;
    }

    public void applyScaledMetrics() {
        // Copies the scaled values into the live resource metrics; only values computed at
        // construction are used.
        context.getResources().getDisplayMetrics().setTo(scaledMetrics);
    }

    public void restoreOriginalMetrics() {
        context.getResources().getDisplayMetrics().setTo(originalMetrics);
    }

}
