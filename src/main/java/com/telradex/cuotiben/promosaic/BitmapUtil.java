/*
 * Bitmap helpers for decoding from a file path or content Uri, reading image bounds only, and
 * box-blurring a bitmap. The blur runs two one-dimensional passes, and each pass writes its output
 * transposed, so a second call with width and height swapped blurs the columns and restores the
 * original orientation.
 */
package com.telradex.cuotiben.promosaic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.FileNotFoundException;

public class BitmapUtil {
    public static class Size {
        public int width;
        public int height;
        
        public Size(int w, int h) {
            width = w;
            height = h;
        }
    }

    public static Bitmap loadBitmapFromPath(String path) {
        return BitmapFactory.decodeFile(path);
    }
    
    /**
     * Only the header is decoded because inJustDecodeBounds is set, so no pixel memory is
     * allocated and only outWidth and outHeight are read back.
     */
    public static Size getImageSize(String imagePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ALPHA_8;
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        return new Size(options.outWidth, options.outHeight);
    }

    /**
     * Decodes at full size as RGB_565, dropping alpha. Returns null if the stream cannot be opened
     * or memory runs out, after printing the stack trace.
     */
    public static Bitmap loadBitmapFromUri(Context context, Uri imgUri) {
        Bitmap photo_bmp = null;
        
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inSampleSize = 1;
            opts.inJustDecodeBounds = false;
            opts.inPurgeable = true;
            opts.inPreferredConfig = Bitmap.Config.RGB_565;
            photo_bmp = BitmapFactory.decodeStream(context.getContentResolver().
                    openInputStream(imgUri), null, opts);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        
        return photo_bmp;
    }
    
    /**
     * Returns a new ARGB_8888 bitmap of the same size and leaves the input untouched. The first
     * call blurs rows into result as columns, and the second blurs those back into buffer, which
     * then holds the pixels in their original layout.
     */
    public static Bitmap blurBitmap(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int iterations = 1;
        int blurRadius = 8;
        int [] buffer = new int[w * h];
        int [] result = new int[w * h];
        Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.getPixels(buffer, 0, w, 0, 0, w, h);
        for (int m = 0; m < iterations; m++) {
            blurPixels(buffer, result, w, h, blurRadius);
            blurPixels(result, buffer, h, w, blurRadius);
        }
        output.setPixels(buffer, 0, w, 0, 0, w, h);
        return output;
    }
    
    // box blur along rows, writing the result transposed
    private static void blurPixels(int [] src, int [] dst, int w, int h, int radius) {
        int bhr = w - 1;
        int kernelSize = radius * 2 + 1;
        // With radius 8 the kernel is 17 wide and the table has 17*256 = 4352 entries. A channel
        // sum tops out at 17*255 = 4335, so the lookup stays in range and gives sum/17 without a
        // division per pixel.
        int div = kernelSize * 256;
        int [] table = new int[div];
        for (int i = 0; i < div; i ++)
            table[i] = i / kernelSize;
        int yi = 0;
        int [] currentRow;
        for (int y = 0; y < h; y ++) {
            int asum = 0, rsum = 0, gsum = 0, bsum = 0;
            // calc center value
            for (int x = -radius; x <= radius; x ++) {
                currentRow = src;
                // Builds the first window around x=0, clamping indices so pixels left of the row
                // repeat column 0.
                int color = currentRow[clampIndex(x, 0, w - 1) + yi];
                asum += color >> 24 & 0xFF;
                rsum += color >> 16 & 0xFF;
                gsum += color >> 8 & 0xFF;
                bsum += color & 0xFF;
            }
            int dstIndex = y;
            for (int x = 0; x < w; x ++) {
                dst[dstIndex] = table[asum] << 24 | table[rsum] << 16
                        | table[gsum] << 8 | table[bsum];
                
                // sub and add
                int p1 = x + radius + 1;
                if (p1 > bhr) {
                    p1 = bhr;
                }
                int p2 = x - radius;
                if (p2 < 0) {
                    p2 = 0;
                }
                
                asum += (src[p1 + yi] >> 24 & 0xFF) - (src[p2 + yi] >> 24 & 0xFF);
                rsum += (src[p1 + yi] & 0xFF0000) - (src[p2 + yi] & 0xFF0000) >> 16;
                gsum += (src[p1 + yi] & 0xFF00) - (src[p2 + yi] & 0xFF00) >> 8;
                bsum += (src[p1 + yi] & 0xFF) - (src[p2 + yi] & 0xFF);
                // Stepping by h moves down one row of the transposed output.
                dstIndex += h;
            }
            yi += w;
        }
    }
    
    private static int clampIndex(int value, int min, int max) {
        if (value < min) {
            return min;
        } else if (value > max) {
            return max;
        }
        
        return value;
    }
}
