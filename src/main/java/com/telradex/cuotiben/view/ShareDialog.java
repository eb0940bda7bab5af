/*
 * Shows a full-width dialog pinned to the bottom of the screen with a grid of share targets, and
 * sends a link to QQ or WeChat when a target is tapped. onCreate sets the layout and fills the
 * grid from getItems(). Here getItems() returns null, so the grid has entries only when a subclass
 * overrides it. onCreate then creates the WeChat and QQ SDK handles. The default tap handler reads
 * the AbsShareItem stored as each cell's tag, picks a share path by its item id, fills it from the
 * ShareInfo given to setShareInfo, and closes the dialog. setOnItemClickListener only takes effect
 * if called before the dialog is first created, while the ShareInfo is read at tap time.
 */
package com.telradex.cuotiben.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.common.AbsShareItem;
import com.telradex.cuotiben.log.Log;
import com.telradex.cuotiben.utils.Utility;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class ShareDialog extends Dialog {
    /**
     * Constructor context. shareTextToQQ casts it to Activity, so it must be an Activity for QQ
     * sharing; it also backs the error toast and the screen-width lookup.
     */
    private Context context;
    /**
     * Read once in initView. If it is still null at that moment, the grid uses
     * onDefaultItemClickListener instead.
     */
    private AdapterView.OnItemClickListener onItemClickListener;
    private Tencent mTencent;
    /**
     * Backing list for the grid. The adapter keeps this same reference, and getDataSource fills it
     * in place.
     */
    private List<AbsShareItem> dataSources;
    private IWXAPI api;
    /**
     * Read on every tap, so it may be set or replaced at any time; while it is null, taps do
     * nothing.
     */
    private ShareInfo shareInfo;
    public void setShareInfo(ShareInfo shareInfo) {
        this.shareInfo = shareInfo;
    }

    public ShareDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public ShareDialog(Context context) {
        this(context, R.style.shareDialogTheme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before initView, because initView looks up the grid and
        // cancel views inside it.
        this.setContentView(R.layout.dialog_bottom_select);
        initView();
        //wx
        api = WXAPIFactory.createWXAPI(context, context.getString(R.string.wx_app_key));
        api.registerApp(context.getString(R.string.wx_app_key));
        //qq
        mTencent = Tencent.createInstance(this.getContext().getString(R.string.qq_app_id), this.getContext());
    }

    private void initView() {
        GridView gridView = (GridView) this.findViewById(R.id.bottom_select_gridview);
        // The listener is chosen once here, so one set after the dialog is created is never
        // attached.
        gridView.setOnItemClickListener(this.onItemClickListener == null ? onDefaultItemClickListener : this.onItemClickListener);
        TextView tvCancel = (TextView) this.findViewById(R.id.bottom_select_cancel);
        dataSources = new ArrayList<>();
        // Called for its side effect of filling dataSources; the list it returns is that same
        // list.
        getDataSource();
        gridView.setAdapter(new MyAdapter(getContext(), dataSources));

        tvCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        Window dialogWindow = this.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM); //此处可以设置dialog显示的位置
        dialogWindow.setWindowAnimations(R.style.dialogWindowAnim); //设置窗口弹出动画
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        // Setting the width to the full screen width makes the bottom sheet span edge to edge
        // instead of taking the theme's dialog width.
        layoutParams.width = Utility.getScreenWidth(context);
        dialogWindow.setAttributes(layoutParams);
    }

    /**
     * Default handler. It does nothing when no ShareInfo is set. It closes the dialog only when
     * the tapped cell carries a tag, including tags whose id matches none of the four cases.
     */
    public AdapterView.OnItemClickListener onDefaultItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> arg0, View view, int arg2, long arg3) {
            if (shareInfo == null) return;
            // Both zone cases set this to true before passing it on; the friend cases pass a
            // literal false.
            boolean isQzone = false;
            if (view.getTag() != null){
                switch (((AbsShareItem)view.getTag()).getItemId()) {
                    case R.id.SHARE_ITEM_ID_QQ_FRIEND:
                        // Friend share: isQzone is false, so the QQ bundle gets cflag 2.
                        shareTextToQQ(shareInfo.listener, shareInfo.title, shareInfo.summary, shareInfo.targetUrl, shareInfo.imgUrl, shareInfo.isLocalImg, false);
                        break;
                    case R.id.SHARE_ITEM_ID_QQ_ZONE:
                        Log.debug("ShareDialog-shareUrlToWX--QQ_ZONE--shareInfo=" + shareInfo);
                        isQzone = true;
                        shareTextToQQ(shareInfo.listener, shareInfo.title, shareInfo.summary, shareInfo.targetUrl, shareInfo.imgUrl, shareInfo.isLocalImg, isQzone);
                        break;
                    case R.id.SHARE_ITEM_ID_WX_FRIEND:
                        // Friend share: isWxZone is false, which selects the chat session scene
                        // rather than the timeline.
                        shareUrlToWX(shareInfo.targetUrl , shareInfo.thumb, shareInfo.title, shareInfo.summary, false);
                        break;
                    case R.id.SHARE_ITEM_ID_WX_ZONE:
                        Log.debug("ShareDialog-shareUrlToWX--WX_ZONE--shareInfo=" + shareInfo);
                        isQzone = true;
                        shareUrlToWX(shareInfo.targetUrl , shareInfo.thumb, shareInfo.title, shareInfo.summary, isQzone);
                        break;
                    default:
                        break;
                }
                dismiss();
            }
        }

    };
    /**
     * Fallback QQ callback, used when ShareInfo.listener is null. An error with a non-empty
     * message is shown as a short toast, and every callback is logged.
     */
    private IUiListener uiListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            Log.debug("--ShareDialog--onError--o=" + o);
        }

        @Override
        public void onError(UiError uiError) {
            if (!TextUtils.isEmpty(uiError.errorMessage))
                Toast.makeText(context, uiError.errorMessage, Toast.LENGTH_SHORT).show();
            Log.debug("--ShareDialog--onError--uiError=" + uiError.errorMessage);
        }

        @Override
        public void onCancel() {
            Log.debug("--ShareDialog--onError--onCancel=");
        }
    };

    /**
     * Grid adapter over the share items. It renders each item's name and icon and tags the cell
     * with the item so the tap handler can identify it.
     */
    private static class MyAdapter extends BaseAdapter {

        LayoutInflater inflater;
        Context context;
        List<AbsShareItem> items;

        public MyAdapter(Context context, List<AbsShareItem> items) {
            this.inflater = LayoutInflater.from(context);
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            // A null list yields an empty grid instead of a NullPointerException.
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int arg0) {
            return items.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            // The position doubles as the id; the tap handler relies on the view tag, not on this
            // value.
            return arg0;
        }

        @Override
        public View getView(int arg0, View v, ViewGroup arg2) {
            // Reuses a recycled cell when the grid offers one; only new cells are inflated.
            if (v == null) {
                v = inflater.inflate(R.layout.item_bottom_select_dialog, null, false);
            }
            TextView tvTitle = (TextView) v.findViewById(R.id.item_bottom_select_content);
            ImageView imgView = (ImageView) v.findViewById(R.id.item_bottom_select_imageview);
            AbsShareItem item = items.get(arg0);
            tvTitle.setText(item.getItemName());
            imgView.setImageResource(item.getItemIconId());
            // The tag is reset on every bind so that a recycled cell never keeps the previous
            // item.
            v.setTag(item);
            return v;
        }
    }

    /*
    * 分享到QQ 逻辑处理
    * */
    private void shareTextToQQ(IUiListener listener, String title, String summary, String targetUrl, String imageUrl, boolean isLocalImg, boolean isQzone) {
        // Builds the QQ share request. Title, summary, target URL and image are stored with null
        // or empty values replaced by an empty string. The image goes under imageLocalUrl or
        // imageUrl depending on isLocalImg, and cflag is 1 for the zone share and 2 otherwise.
        Bundle bundle = new Bundle();
        bundle.putInt("req_type", 1);
        bundle.putString("title", TextUtils.isEmpty(title) ? "" : title);
        bundle.putString("summary", TextUtils.isEmpty(summary) ? "" : summary);
        bundle.putString("targetUrl", TextUtils.isEmpty(targetUrl) ? "" : targetUrl);
        if (isLocalImg) {
            bundle.putString("imageLocalUrl", TextUtils.isEmpty(imageUrl) ? "" : imageUrl);
        } else {
            bundle.putString("imageUrl", TextUtils.isEmpty(imageUrl) ? "" : imageUrl);
        }

        bundle.putString("appName", "错题会");
        if (isQzone) {
            bundle.putInt("cflag", 1);
        } else {
            bundle.putInt("cflag", 2);
        }
        // The ShareInfo listener is used when present, otherwise uiListener. Casting context here
        // throws ClassCastException at tap time if it is not an Activity.
        mTencent.shareToQQ((Activity) context, bundle, listener == null ? uiListener : listener);
    }

    /*
    * 分享到微信 逻辑处理
    * */
    private void shareUrlToWX(String url, Bitmap bitmap, String title, String description, boolean isWxZone) {
        // Wraps the URL in a web page message; title and description are passed through unchanged,
        // nulls included.
        WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpageObject);
        msg.title = title;
        msg.description = description;
        // Without a bitmap, no thumbnail data is attached.
        if (bitmap != null) {
            ByteArrayOutputStream bmpStream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bmpStream);
            int options = 100;
            // Re-encodes until the size in whole kilobytes drops to 32, so anything under 33792
            // bytes stops the loop. The first pass repeats quality 100, then 90, 80 and so on down
            // to 0, at most 11 passes. If even quality 0 is larger, that result is kept. Example:
            // a 50 KB first encoding is redone at 100 (still 50 KB), then at 90 gives 30 KB, and
            // the loop stops with the 90 encoding.
            while (bmpStream.toByteArray().length / 1024 > 32 && options <= 100 && options >= 0) {  //循环判断如果压缩后图片是否大于32kb,大于继续压缩
                bmpStream.reset();//清空bmpStream
                bitmap.compress(Bitmap.CompressFormat.JPEG, options, bmpStream);//这里压缩options%，把压缩后的数据存放到bmpStream中
                options -= 10;	//每次都减少10
            }
            msg.thumbData = bmpStream.toByteArray();
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction tag is "webpage" followed by the current time in milliseconds.
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        // A zone share posts to the timeline; otherwise it goes to a chat session.
        req.scene = isWxZone ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    /**
     * A null type yields just the millisecond time; otherwise the type is put in front of it.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : (type + System.currentTimeMillis());
    }

    /**
     * Copies the subclass items into dataSources, skipping any already present by equals, so a
     * duplicate in getItems() appears once. A null or empty list adds nothing.
     */
    private List<AbsShareItem> getDataSource() {
        //从子类对象中获取分享项
        List<AbsShareItem> itemList = this.getItems();

        if(itemList != null && itemList.size() > 0) {
            for (AbsShareItem shareItem : itemList) {
                if(!dataSources.contains(shareItem)) {
                    dataSources.add(shareItem);
                }
            }
        }

        return dataSources;
    }

    /**
     * Hook for subclasses to supply the share targets; returning null here leaves the base
     * dialog's grid empty.
     */
    protected List<AbsShareItem> getItems() {
        return  null;
    };

    /**
     * Data holder read by the tap handler. QQ shares use title, summary, targetUrl, imgUrl,
     * isLocalImg and listener. WeChat shares use targetUrl, thumb, title and summary.
     */
    public static class ShareInfo {
        public IUiListener listener;
        public String title;
        public String summary;
        public String targetUrl;
        public String imgUrl;
        public Bitmap thumb;
        public boolean isLocalImg;

        @Override
        public String toString() {
            // Appears in the debug log lines of the two zone cases.
            return "ShareInfo{" +
                    "listener=" + listener +
                    ", title='" + title + '\'' +
                    ", summary='" + summary + '\'' +
                    ", targetUrl='" + targetUrl + '\'' +
                    ", imgUrl='" + imgUrl + '\'' +
                    ", thumb=" + thumb +
                    ", isLocalImg=" + isLocalImg +
                    '}';
        }
    }
}
