package com.telradex.cuotiben.view.factory;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.activity.ClientApplication;
import com.telradex.cuotiben.common.AbsShareItem;
import com.telradex.cuotiben.common.CreateTopicInfo;
import com.telradex.cuotiben.common.Event;
import com.telradex.cuotiben.common.ShareItem;
import com.telradex.cuotiben.common.UserInfo;
import com.telradex.cuotiben.log.Log;
import com.telradex.cuotiben.utils.BitmapCacheUtil;
import com.telradex.cuotiben.view.ShareDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Builds the share dialog for one topic, using the cached image of its first URL key as both
 * thumbnail and local image.
 */
public class ShareTopicDialogFactory extends AbsDialogFactory {
    private CreateTopicInfo topicInfo;

    private Context context;// 上下文
    private Bitmap shareBitmap;// 分享bitmap
    private File cacheFile;// 图片文件

    public ShareTopicDialogFactory(Context context, CreateTopicInfo topicInfo) {
        this.topicInfo = topicInfo;
        this.context = context;
        // 取缓存的要展示图片的图片表示
        String[] urlKeys = this.topicInfo.mTopUrlKey.split(",");
        // The cached file is named by the MD5 of the first key under the topic cache path; an
        // empty path means no bitmap is decoded.
        String firstTopicPath = "";
        if (urlKeys.length > 0) {
            cacheFile = new File(Event.TOPIC_INFO_CACHE_PATH + BitmapCacheUtil.toMd5(urlKeys[0]));
            firstTopicPath = cacheFile.exists() ? cacheFile.getPath() : "";
        }

        Log.debug("ShareTopicDialogFactory---stu--urlKeys=" + Arrays.toString(urlKeys));
        Log.debug("ShareTopicDialogFactory---stu--firstTopicPath=" + firstTopicPath);
        Log.debug("ShareTopicDialogFactory---stu--firstTopicPath=" + firstTopicPath);
        if (!TextUtils.isEmpty(firstTopicPath)) {
            // shareBitmap stays null when the file is missing or cannot be decoded.
            shareBitmap = BitmapFactory.decodeFile(firstTopicPath);
            Log.debug("ShareTopicDialogFactory---stu--shareBitmap=" + shareBitmap);
        }
    }

    @Override
    public Dialog create() {
        ShareDialog.ShareInfo shareInfo = new ShareDialog.ShareInfo();
        UserInfo userInfo = ClientApplication.getInstance2().getApplicationModel().getLoginUser(context);
        // Falls back to the username when the real name is empty.
        shareInfo.title = TextUtils.isEmpty(userInfo.pupilRealName) ? userInfo.pupilUsername : userInfo.pupilRealName;
        shareInfo.summary = topicInfo.mKnowledgePoint;
        shareInfo.thumb = shareBitmap;
        // The download flag is read from resources first, then formatted into the link together
        // with the topic id.
        shareInfo.targetUrl = context.getString(R.string.cth_invite_classmate_download_flag);
        shareInfo.targetUrl = String.format(Locale.getDefault(), "https://topics.example/LoginServer/resources/topic/index.html?topicId=%d&downloadFlag=%s",
                topicInfo.id, shareInfo.targetUrl);

        Log.debug("ShareTopicDialogFactory--saveShareImg--stu--targetUrl=" + shareInfo.targetUrl);
        // imgUrl holds a local file path, hence isLocalImg is true.
        shareInfo.imgUrl = cacheFile.getPath();
        Log.debug("ShareTopicDialogFactory--saveShareImg--stu--imgUrl=" + shareInfo.imgUrl);
        shareInfo.isLocalImg = true;

        ShareDialog shareDialog = new ShareDialog(context) {
            @Override
            protected List<AbsShareItem> getItems() {
                // Fixed set and order of share targets shown in the dialog.
                List<AbsShareItem> temp = new ArrayList<>();
                temp.add(ShareItem.ITEM_WX_FRIEND);
                temp.add(ShareItem.ITEM_QQ_FRIEND);
                temp.add(ShareItem.ITEM_WX_ZONE);
                temp.add(ShareItem.ITEM_QQ_ZONE);
                return temp;
            }
        };
        shareDialog.setShareInfo(shareInfo);
        return shareDialog;
    }

}
