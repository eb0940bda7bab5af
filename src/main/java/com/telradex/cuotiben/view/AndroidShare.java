/*
 * Presents a share dialog that sends either a local image or a link-style news item to WeChat
 * chats, the WeChat timeline, QQ friends or QQ Zone. Callers build it with a constructor,
 * configure it through the setters, and must set the share type before it is shown. onCreate then
 * lays out the dialog, checks the type and creates the QQ client. Each button click in onClick
 * picks a content source in a fixed order (news model, then caller thumbnail or image URL, then
 * launcher icon), passes it to a private share helper, and dismisses the dialog.
 */
package com.telradex.cuotiben.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.activity.MyClassActivity;
import com.telradex.cuotiben.common.Event;
import com.telradex.cuotiben.log.Log;
import com.telradex.cuotiben.model.response.news.RsNewsContentModel;
import com.telradex.cuotiben.utils.FileUtil;
import com.telradex.cuotiben.utils.LowSDCardFreeSpace;
import com.telradex.cuotiben.utils.Utility;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.ByteArrayOutputStream;
import java.io.File;

@Deprecated
public class AndroidShare extends Dialog implements View.OnClickListener {

    /**
     * Share type for a local image file; onCreate requires imagePath to be non-empty for this
     * type.
     */
    public static final int TYPE_IMAGE = 0;
    /**
     * Share type for a link with title, description and thumbnail, taken from newsContent when it
     * is set and otherwise from the title, description, shareUrl and thumbnail fields.
     */
    public static final int TYPE_NEWS = 1;
    private static final String DEFAULT_SHARE_URL = "http://share.example/app";
    /**
     * Share link used by onClick when the caller set no shareUrl; onClick writes it into shareUrl
     * on the first click, so it stays for later clicks.
     */
    public TextView textView;
    private String imagePath;
    private Activity activity;
    private float ratio;
    private IWXAPI wxApi;
    private String shareUrl;
    private Bitmap thumbnail;
    private String imageUrl;

    /**
     * Image loader options for news thumbnails: results are cached in memory and loading starts
     * with no delay.
     */
    DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .delayBeforeLoading(0)
            .build();

    /**
     * Created in onCreate, so the QQ share helpers work only after the dialog has been shown.
     */
    private Tencent tencentApi;
    /**
     * When true, onCreate shows the header, turns the cancel button into a class-view button and
     * centres the dialog; when false, the dialog sits at the bottom at full screen width.
     */
    private boolean centered = false;
    /**
     * Default title and description for link shares; the six-argument constructor replaces them,
     * and the timeline click can rewrite title when needReport is set.
     */
    private String title = "错题会，今天你会了吗";
    private String description = "错题会，今天你会了吗";
    /**
     * Only read on the WeChat timeline click for link shares with no news model, where it rebuilds
     * the title from description.
     */
    private boolean needReport = false;
    /**
     * Starts at -1, which onCreate rejects with IllegalArgumentException, so setShareType must be
     * called before the dialog is shown.
     */
    private int shareType = -1;
    /**
     * When non-null, it takes priority over every other content field for TYPE_NEWS shares.
     */
    private RsNewsContentModel newsContent;
    public boolean needTitle = false;
    public String titleText;
    /**
     * Passed as the "classId" extra to MyClassActivity from the centred dialog's button; when it
     * is empty, that button does nothing.
     */
    private String classId;

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public void setThumbnail(Bitmap bitmap) {
        this.thumbnail = bitmap;
    }

    public void setImageUrl(String url) {
        this.imageUrl = url;
    }


    public void setNeedReport(boolean b) {
        this.needReport = b;
    }

    public int getShareType() {
        return shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public RsNewsContentModel getNewsContent() {
        return newsContent;
    }

    public void setNewsContent(RsNewsContentModel newsContent) {
        this.newsContent = newsContent;
    }

    public void setCentered(boolean centered) {
        this.centered = centered;
    }

    /**
     * @param context   上下文
     * @param themeId   对话框样式
     * @param imagePath 分享的图片路径
     */
    public AndroidShare(Activity activity, Context context, int themeId, String imagePath) {
        // Creates the WeChat API with the app key string resource and registers it, so wxApi is
        // ready before any click.
        super(context, themeId);
        this.imagePath = imagePath;
        this.activity = activity;
        wxApi = WXAPIFactory.createWXAPI(context, context.getString(R.string.wx_app_key));
        wxApi.registerApp(context.getString(R.string.wx_app_key));
    }

    /**
     * Same as the four-argument constructor, but it also replaces the default link title and
     * description.
     */
    public AndroidShare(Activity activity, Context context, int themeId, String imagePath, String title, String description) {
        super(context, themeId);
        this.imagePath = imagePath;
        this.activity = activity;
        wxApi = WXAPIFactory.createWXAPI(context, context.getString(R.string.wx_app_key));
        wxApi.registerApp(context.getString(R.string.wx_app_key));
        this.title = title;
        this.description = description;
    }

    /**
     * 系统默认样式
     */
    public AndroidShare(Activity activity, Context context, String imagePath) {
        // Uses the shareDialogTheme style. The delegated constructor has already created and
        // registered wxApi; the lines after it assign the same fields again.
        this(activity, context, R.style.shareDialogTheme, imagePath);
        this.imagePath = imagePath;
        this.activity = activity;
        wxApi = WXAPIFactory.createWXAPI(context, context.getString(R.string.wx_app_key));
        wxApi.registerApp(context.getString(R.string.wx_app_key));
    }

    /**
     * 指定分享的url
     */
    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    /**
     * 指定是否需要设置标题 以及标题内容
     */
    public void setTitleOption(boolean flag, String text) {
        this.needTitle = flag;
        this.titleText = text;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with the activity rather than the dialog context, and the click listeners below
        // are attached after setContentView so findViewById can resolve the buttons.
        View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_android_share, null);
        setContentView(contentView);
        findViewById(R.id.anroid_share_cancel).setOnClickListener(this);
        findViewById(R.id.android_share_winxin).setOnClickListener(this);
        findViewById(R.id.android_share_friend).setOnClickListener(this);
        findViewById(R.id.android_share_qq_friend).setOnClickListener(this);
        findViewById(R.id.android_share_qq_zone).setOnClickListener(this);

        tencentApi = Tencent.createInstance(activity.getString(R.string.qq_app_id), activity.getApplicationContext());

        if (centered) {

            final View head = contentView.findViewById(R.id.android_share_title);
            head.setVisibility(View.VISIBLE);

            TextView close = (TextView) contentView.findViewById(R.id.anroid_share_cancel);
            // setBackground exists only from API 16, so older devices use the older
            // setBackgroundDrawable with the same bitmap.
            if (Build.VERSION.SDK_INT >= 16) {
                close.setBackground(new BitmapDrawable(activity.getResources(),
                        BitmapFactory.decodeResource(activity.getResources(), R.drawable.btn_activity_share)));
            } else {
                close.setBackgroundDrawable(new BitmapDrawable(activity.getResources(),
                        BitmapFactory.decodeResource(activity.getResources(), R.drawable.btn_activity_share)));
            }

            close.setText("查看班级");
            // Replaces the dismiss listener set on the same view above, so in centred mode this
            // button opens the class screen instead of closing the dialog.
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), MyClassActivity.class);
                    // The intent is started only when classId is non-empty; otherwise the click is
                    // ignored.
                    if (!TextUtils.isEmpty(classId)) {
                        intent.putExtra("classId", classId);
                        getContext().startActivity(intent);
                    }
                }
            });
            getWindow().setGravity(Gravity.CENTER);
            WindowManager.LayoutParams p = getWindow().getAttributes();
            // Screen width minus 20 dp; for example, a 1080 px screen at 3x density gives 1080 -
            // 60 = 1020 px.
            p.width = Utility.getScreenWidth(activity) - Utility.dpToPx(20);
            getWindow().setAttributes(p);
        } else {
            getWindow().setGravity(Gravity.BOTTOM);
            getWindow().setWindowAnimations(R.style.dialogWindowAnim);
            WindowManager.LayoutParams p = getWindow().getAttributes();
            p.width = Utility.getScreenWidth(activity);
            getWindow().setAttributes(p);
        }

        // Checks the type after layout, so a wrong type still creates the window before onCreate
        // throws and stops the dialog from being set up.
        switch (shareType) {
            case TYPE_IMAGE:
                if (TextUtils.isEmpty(imagePath))
                    throw new IllegalArgumentException("请指定分享的图片路径");
                break;

            // TYPE_NEWS needs no field here, because onClick falls back to defaults when
            // newsContent, thumbnail and imageUrl are missing.
            case TYPE_NEWS:

                break;
            default:
                throw new IllegalArgumentException("请指定分享的类型");
        }

    }

    /**
     * Builds the QQ link-share Bundle with req_type 1. isBitmap chooses between a local file path
     * ("imageLocalUrl") and a remote URL ("imageUrl") for the same imgUrl argument, and isZone
     * maps to cflag 1, or cflag 2 otherwise.
     */
    private void shareTextToQQ(IUiListener listener, String title, String summary, String targetUrl, String imgUrl, boolean isBitmap, boolean isZone) {
        Bundle bundle = new Bundle();
        bundle.putInt("req_type", 1);
        //分享的标题
        bundle.putString("title", title);
        //分享的消息摘要
        bundle.putString("summary", summary);
        //这条分享消息被好友点击后的跳转URL。
        bundle.putString("targetUrl", targetUrl);
        //分享图片的URL或者本地路径
        Log.d("--shareTextToQQ----isLocalImg=" + isBitmap + ",imgUrl=" + imgUrl);
        if (isBitmap) {
            bundle.putString("imageLocalUrl", imgUrl);
        } else {
            bundle.putString("imageUrl", imgUrl);
        }
        bundle.putString("appName", "错题会");
        if (isZone) {
            bundle.putInt("cflag", 1);
        } else {
            bundle.putInt("cflag", 2);
        }

        tencentApi.shareToQQ(activity, bundle, listener);
    }

    /**
     * Shares imagePath as a local image with req_type 5 and the same cflag mapping as
     * shareTextToQQ. Nothing is sent when listener is null.
     */
    private void shareImgToQQ(IUiListener listener, boolean isQZone) {

        Log.d("AndroidShare--cth-shareImgToQQ--bitmap=,isTimeLine=" + isQZone + ",imgPath=" + imagePath);

        if (listener != null) {
            Bundle bundle = new Bundle();
            bundle.putString("imageLocalUrl", imagePath);
            bundle.putString("appName", "错题会");
            bundle.putInt("req_type", 5);
            if (isQZone) {
                bundle.putInt("cflag", 1);
            } else {
                bundle.putInt("cflag", 2);
            }
            tencentApi.shareToQQ(activity, bundle, listener);
        }
    }

    /**
     * 分享图片至微信好友
     *
     * @param bitmap      分享的图片
     * @param isTimeLine, true朋友圈 false, 微信好友
     */
    private void shareImgToWX(Bitmap bitmap, boolean isTimeLine) {
        //1、创建微信消息体对象 WXMediaMessage，需要传入图片类型 WXImageObject
        WXImageObject wxImageObject = new WXImageObject(bitmap);
        WXMediaMessage wxMediaMessage = new WXMediaMessage();
        wxMediaMessage.mediaObject = wxImageObject;
        // 设置缩略图
        Bitmap thumbBm = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
        wxMediaMessage.thumbData = Utility.bmpToByteArray(thumbBm, true);
        //2、创建微信请求请求对象SendMessageToWX
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Transaction ids are the type prefix followed by the current time in milliseconds, so
        // each request gets a distinct tag unless two are built in the same millisecond.
        req.transaction = buildTransaction("img");
        req.message = wxMediaMessage;
        if (isTimeLine) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        } else {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        }
        wxApi.sendReq(req);

    }

    /**
     * A null type gives the bare millisecond timestamp; any other type is prefixed to it.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : (type + System.currentTimeMillis());
    }


    /**
     * 分享web至微信
     *
     * @param thumb, 缩略图
     * @param title, 标题
     * @param desc,描述
     * @param url,   分享的链接
     * @param fromWXSession, true是朋友圈，false是微信好友
     */
    private void shareUrlToWX(String url, Bitmap thumb, String title, String desc, boolean fromWXSession) {
        WXWebpageObject wxWebpageObject = new WXWebpageObject();
        wxWebpageObject.webpageUrl = url;

        WXMediaMessage wxMediaMessage = new WXMediaMessage(wxWebpageObject);
        wxMediaMessage.title = title;
        wxMediaMessage.description = desc;
        Log.d("shareUrlToWX---description=" + desc);
        //初始化缩略图质量
        int quality = 100;
        //开辟内存块
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        //压缩图片
        thumb.compress(Bitmap.CompressFormat.JPEG, 100, baos);

        // Integer division means the loop runs while the JPEG is 33,792 bytes or more. For
        // example, 40,000 bytes gives 39 > 32, so it recompresses. Each pass resets the buffer,
        // compresses at the current quality, then lowers quality by 10 for the next pass.
        while (baos.toByteArray().length / 1024 > 32) {
            baos.reset();
            thumb.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            quality -= 10;
            //缩略图过大时降低图片质量，直到不超过32KB
        }
        wxMediaMessage.thumbData = baos.toByteArray();
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = wxMediaMessage;
        if (fromWXSession) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        } else {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        }
        wxApi.sendReq(req);
    }

    /**
     * 分享文本至微信
     */
    private void shareTextToWX(String msg, boolean isTimeLine) {
        //1、创建文本对象
        WXTextObject wxTextObject = new WXTextObject();
        wxTextObject.text = msg;

        //2、创建消息对象
        WXMediaMessage wxMediaMessage = new WXMediaMessage();
        wxMediaMessage.mediaObject = wxTextObject;
        // The same text is set as both the text object and the message description.
        wxMediaMessage.description = msg;

        //3、创建Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("text");
        //transaction字段用于唯一标示一个请求
        req.message = wxMediaMessage;
        if (isTimeLine) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        } else {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        }

        //调用api接口发送数据到微信
        wxApi.sendReq(req);
    }

    @Override
    public void onClick(View v) {

        Log.d("AndroidShare--onClick--v=" + v);

        // Filled in before the switch, so every share branch, including later clicks, sees a
        // non-empty shareUrl.
        if (TextUtils.isEmpty(shareUrl)) {
            shareUrl = DEFAULT_SHARE_URL;
        }

        switch (v.getId()) {

            case R.id.anroid_share_cancel :
                AndroidShare.this.dismiss();
                break;

            case R.id.android_share_winxin:
                Bitmap bitmap = null;
                if (!TextUtils.isEmpty(imagePath)) {
                    // A missing or unreadable file leaves bitmap null, which gives the failure
                    // toast for TYPE_IMAGE.
                    bitmap = BitmapFactory.decodeFile(imagePath);
                }
                if (shareType == TYPE_IMAGE) {
                    if (bitmap != null) {
                        shareImgToWX(bitmap, false);
                    } else {
                        Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT).show();
                    }
                } else if (shareType == TYPE_NEWS) {
                    if (newsContent != null) {
                        // The image loads asynchronously at a requested 80x60 size, so the WeChat
                        // request is sent from the callback after the dialog has already been
                        // dismissed below; a failed load never reaches shareUrlToWX.
                        ImageLoader.getInstance().loadImage(newsContent.getImage(),
                                new ImageSize(80, 60),
                                displayOptions,
                                new SimpleImageLoadingListener() {
                                    @Override
                                    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                                        shareUrlToWX(newsContent.getShare_url(), bitmap, newsContent.getTitle(), newsContent.getDesc(), false);
                                    }
                                });
                    } else {
                        // Without a news model, the caller's thumbnail is used, or else the
                        // launcher icon is decoded so shareUrlToWX always gets a bitmap.
                        if (thumbnail != null) {
                            shareUrlToWX(shareUrl, thumbnail, title, description, false);
                        } else {
                            Bitmap smallIcon = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_launcher);
                            shareUrlToWX(shareUrl, smallIcon, title, description, false);
                        }
                    }
                }
                // Dismissed for every share type, including after the failure toast or when
                // shareType is neither known value.
                AndroidShare.this.dismiss();
                break;

            case R.id.android_share_friend:
                Bitmap bitmap1 = null;
                if (!TextUtils.isEmpty(imagePath)) {
                    bitmap1 = BitmapFactory.decodeFile(imagePath);
                }
                if (shareType == TYPE_IMAGE) {
                    if (bitmap1 != null) {
                        shareImgToWX(bitmap1, true);
                    } else {
                        Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT).show();
                    }
                } else if (shareType == TYPE_NEWS) {
                    if (newsContent != null) {
                        ImageLoader.getInstance().loadImage(newsContent.getImage(),
                                new ImageSize(80, 60),
                                displayOptions,
                                new SimpleImageLoadingListener() {
                                    @Override
                                    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                                        // Same flow as the chat button, with true selecting the
                                        // WeChat timeline.
                                        shareUrlToWX(newsContent.getShare_url(), bitmap, newsContent.getTitle(), newsContent.getDesc(), true);
                                    }
                                });
                    } else {
                        Bitmap icon = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_launcher);
                        // Rebuilds title from the text before "综合得分", dropping the one character
                        // just before it. For example, "Tom 综合得分 90" gives index 4, substring(0,
                        // 3) = "Tom", and the title "Tom\n学情分析报告". Math.max keeps the end at 0
                        // when the marker is at index 0. If the marker is absent, the title is
                        // just "\n学情分析报告".
                        if (needReport) {
                            String t = "";
                            if (description != null && description.contains("综合得分")) {
                                int last = description.indexOf("综合得分");
                                t = description.substring(0, Math.max(0, last - 1));
                            }
                            title = t + "\n学情分析报告";
                        }

                        if (thumbnail != null) {
                            shareUrlToWX(shareUrl, thumbnail, title, description, true);
                        } else {
                            shareUrlToWX(shareUrl, icon, title, description, true);
                        }
                    }
                }
                AndroidShare.this.dismiss();
                break;

            case R.id.android_share_qq_friend:
                if (shareType == TYPE_IMAGE) {
                    // QQ image shares read imagePath directly, with no decode check like the
                    // WeChat branches have.
                    shareImgToQQ(new BaseUiListener(), false);
                } else if (shareType == TYPE_NEWS) {
                    if (newsContent != null) {
                        // A news model shares its remote image URL, so isBitmap is false.
                        shareTextToQQ(new BaseUiListener(), newsContent.getTitle(), newsContent.getDesc(), newsContent.getShare_url(), newsContent.getImage(), false, false);
                    } else if (TextUtils.isEmpty(imagePath)) {
                        if (thumbnail == null) {
                            // A remote imageUrl takes priority in both thumbnail branches. Only
                            // when it is empty is a local file written (launcher icon or
                            // thumbnail) and passed with isBitmap true.
                            if (!TextUtils.isEmpty(imageUrl)) {
                                shareTextToQQ(new BaseUiListener(), title, description, shareUrl, imageUrl, false, false);
                            } else {
                                String launchImgPath = saveLauncherIcon();
                                shareTextToQQ(new BaseUiListener(), title, description, shareUrl, launchImgPath, true, false);
                            }
                        } else {
                            if (!TextUtils.isEmpty(imageUrl)) {
                                shareTextToQQ(new BaseUiListener(), title, description, shareUrl, imageUrl, false, false);
                            } else {
                                String smallIconImgPath = saveSmallIcon(thumbnail);
                                shareTextToQQ(new BaseUiListener(), title, description, shareUrl, smallIconImgPath, true, false);
                            }
                        }
                    }
                }
                AndroidShare.this.dismiss();
                break;

            case R.id.android_share_qq_zone:
                if (shareType == TYPE_IMAGE) {
                    shareImgToQQ(new BaseUiListener(), true);
                } else if (shareType == TYPE_NEWS) {
                    if (newsContent != null) {
                        shareTextToQQ(new BaseUiListener(), newsContent.getTitle(), newsContent.getDesc(), newsContent.getShare_url(), newsContent.getImage(), false, true);
                    } else if (TextUtils.isEmpty(imagePath)) {

                        // Same selection order as the QQ friend branch, with isZone true for each
                        // call.
                        Log.d("----needShareThumnailBitmap--朋友圈-needShareThumnailBitmap=" + thumbnail);
                        if (thumbnail == null) {
                            if (!TextUtils.isEmpty(imageUrl)) {
                                shareTextToQQ(new BaseUiListener(), title, description, shareUrl, imageUrl, false, true);
                            } else {
                                String launchImgPath = saveLauncherIcon();
                                shareTextToQQ(new BaseUiListener(), title, description, shareUrl, launchImgPath, true, true);
                            }
                        } else {
                            if (!TextUtils.isEmpty(imageUrl)) {
                                shareTextToQQ(new BaseUiListener(), title, description, shareUrl, imageUrl, false, true);
                            } else {
                                String smallIconImgPath = saveSmallIcon(thumbnail);
                                shareTextToQQ(new BaseUiListener(), title, description, shareUrl, smallIconImgPath, true, true);
                            }
                        }
                    }
                }
                AndroidShare.this.dismiss();
                break;


        }
    }

    /**
     * Writes the launcher icon to a fixed file under Event.SHARE_FILE_PATH and returns that path.
     * If FileUtil reports low free space, the error is only printed, and the path is still
     * returned whether or not the file was written.
     */
    private String saveLauncherIcon() {
        String launchImgPath = Event.SHARE_FILE_PATH + "launcher_to_share.jpg";
        try {
            FileUtil.saveBitmap(launchImgPath, BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_launcher));
        } catch (LowSDCardFreeSpace e1) {
            e1.printStackTrace();
        }
        return launchImgPath;
    }

    /**
     * Deletes any previous file at the fixed path before saving, so the QQ share reads this call's
     * thumbnail. As with saveLauncherIcon, a low-space failure still returns the path.
     */
    private String saveSmallIcon(Bitmap thumb) {
        String smallIconImgPath = Event.SHARE_FILE_PATH + "small_icon_to_share.jpg";
        if (new File(smallIconImgPath).exists()) {
            new File(smallIconImgPath).delete();
        }
        try {
            FileUtil.saveBitmap(smallIconImgPath, thumb);
        } catch (LowSDCardFreeSpace e) {
            e.printStackTrace();
        }
        return smallIconImgPath;
    }

    /**
     * Logs the QQ SDK outcome of a share (completion, error code and message, or cancel) and takes
     * no other action.
     */
    public static class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object response) {
            Log.d("AndroidShare-BaseUiListener----onComplete--response=" + response);
        }

        @Override
        public void onError(UiError e) {
            Log.d("AndroidShare-BaseUiListener--onError--e=" + e
                    + ",errorCode=" + e.errorCode + ",errorMessage=" + e.errorMessage);

        }

        @Override
        public void onCancel() {
            Log.d("AndroidShare-BaseUiListener----onCancel=");
        }
    }
}
