/*
 * Decodes a thumbnail from a resource or a file, scales it to exactly width by height, and draws
 * it over the mask set as the background. Both load methods end in show.
 */
package com.vallavo.ui.imageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The thumbnail of a picture or location message, scaled to the bubble's size over its mask.
 */
public class MsgThumbImageView extends ImageView {

    public MsgThumbImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAsResource(int resId, int width, int height, int maskId) {
        show(BitmapFactory.decodeResource(getResources(), resId), width, height, maskId);
    }

    public void loadAsPath(String path, int width, int height, int maskId) {
        // A null path skips decoding. A file that fails to decode also yields a null bitmap, and
        // either case clears the image.
        show(path == null ? null : BitmapFactory.decodeFile(path), width, height, maskId);
    }

    private void show(Bitmap bitmap, int width, int height, int maskId) {
        setBackgroundResource(maskId);
        // Scaling ignores aspect ratio: a 400×300 bitmap asked for 200×200 is squashed to 200×200.
        // width and height must be positive, or createScaledBitmap throws.
        setImageBitmap(bitmap == null ? null : Bitmap.createScaledBitmap(bitmap, width, height, true));
    }
}
