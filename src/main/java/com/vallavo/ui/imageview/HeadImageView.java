/*
 * Shows an account's avatar. The default picture is set first, then the avatar URI from
 * NimUserInfoCache is handed to ImageLoader when ImageLoaderKit accepts it.
 */
package com.vallavo.ui.imageview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.telradex.cuotiben.R;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vallavo.ImageLoaderKit;
import com.vallavo.datacache.NimUserInfoCache;

/**
 * A user's avatar; the default picture while there is none.
 */
public class HeadImageView extends ImageView {

    public HeadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadBuddyAvatar(String account) {
        NimUserInfo user = NimUserInfoCache.getInstance().getUserInfo(account);
        // An account missing from the cache gives a null avatar, which then goes to the same
        // validity check.
        String avatar = user == null ? null : user.getAvatar();
        // Set before loading, so a recycled view doesn't keep showing the previous account's
        // picture while the new one loads or when this account has none.
        setImageResource(R.drawable.avatar_def);
        if (ImageLoaderKit.isImageUriValid(avatar)) {
            ImageLoader.getInstance().displayImage(avatar, this);
        }
    }
}
