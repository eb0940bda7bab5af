package com.vallavo.util.media;

import android.graphics.BitmapFactory;

import com.vallavo.datacache.NimUIKit;

public class ImageUtil {

    /**
     * Width and height of the image (a drawable id or a file path) scaled so that its longer side
     * is maxLength; a smaller image keeps its size unless resizeToMax.
     */
    public static int[] getBoundWithLength(int maxLength, Object imageObject, boolean resizeToMax) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        if (imageObject instanceof Integer) {
            BitmapFactory.decodeResource(NimUIKit.getContext().getResources(), (Integer) imageObject, options);
        } else {
            BitmapFactory.decodeFile((String) imageObject, options);
        }
        int width = Math.max(1, options.outWidth);
        int height = Math.max(1, options.outHeight);
        int longer = Math.max(width, height);
        if (longer > maxLength || resizeToMax) {
            width = width * maxLength / longer;
            height = height * maxLength / longer;
        }
        return new int[]{width, height};
    }
}
