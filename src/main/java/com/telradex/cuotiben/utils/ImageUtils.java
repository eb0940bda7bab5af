/*
 * Merges bitmaps onto one new white bitmap in two passes: the first pass sizes the result, the
 * second draws each bitmap at a running offset.
 */
package com.telradex.cuotiben.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

/**
 * Joins pictures into one: direction 1 stacks them top to bottom, any other side by side.
 */
public class ImageUtils {

    public static Bitmap mergeBitmaps(int direction, Bitmap... bitmaps) {
        boolean vertical = direction == 1;
        int width = 0;
        int height = 0;
        for (Bitmap bitmap : bitmaps) {
            if (vertical) {
                // Stacked, the width is the widest and the height is the sum, so 100x50 and 80x30
                // give 100x80, with the narrower bitmap left-aligned on white.
                width = Math.max(width, bitmap.getWidth());
                height += bitmap.getHeight();
            } else {
                // Side by side, the widths add up and the height is the tallest, so the same pair
                // gives 180x50, with the shorter bitmap top-aligned.
                width += bitmap.getWidth();
                height = Math.max(height, bitmap.getHeight());
            }
        }
        // With no bitmaps both sizes stay 0, and createBitmap throws for a zero size.
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(Color.WHITE);
        int offset = 0;
        for (Bitmap bitmap : bitmaps) {
            if (vertical) {
                canvas.drawBitmap(bitmap, 0, offset, null);
                offset += bitmap.getHeight();
            } else {
                canvas.drawBitmap(bitmap, offset, 0, null);
                offset += bitmap.getWidth();
            }
        }
        return result;
    }
}
