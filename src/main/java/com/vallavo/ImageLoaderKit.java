package com.vallavo;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

/**
 * Image helpers of the chat kit, on top of the app's image loader.
 */
public class ImageLoaderKit {

    /** A uri the image loader can open: http(s), file, content, assets or drawable. */
    public static boolean isImageUriValid(String uri) {
        return !TextUtils.isEmpty(uri) && ImageDownloader.Scheme.ofUri(uri) != ImageDownloader.Scheme.UNKNOWN;
    }

    /** The avatar of the user as a bitmap, loaded now; null when there is none or it fails. */
    public static Bitmap getAvatarBitmap(NimUserInfo user) {
        String uri = user.getAvatar();
        return isImageUriValid(uri) ? ImageLoader.getInstance().loadImageSync(uri) : null;
    }
}
