package com.telradex.cuotiben.view;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Once an image is loaded, sets its view's height so that the picture keeps its proportions at the
 * view's width.
 */
public class ScaleImageLoadingListener extends SimpleImageLoadingListener {

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        if (loadedImage == null || view.getWidth() == 0) {
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = view.getWidth() * loadedImage.getHeight() / loadedImage.getWidth();
        view.setLayoutParams(params);
    }
}
