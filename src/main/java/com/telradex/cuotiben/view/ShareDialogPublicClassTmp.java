/*
 * Presents a share dialog whose grid lists share targets and whose default tap handler sends a
 * link to QQ or WeChat, then closes. onCreate sets the dialog_bottom_select_tmp layout and builds
 * the grid from getItems(). Here getItems() returns null, so only a subclass that overrides it
 * gets entries. onCreate then creates the WeChat and QQ SDK handles. Each grid cell is tagged with
 * its AbsShareItem, and the tap handler reads that tag, picks a share path by item id and fills it
 * from the ShareInfo set through setShareInfo. The cancel button closes the dialog and then calls
 * an optional cancel listener; window position, width and animation are not set in code.
 */
package com.telradex.cuotiben.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.common.AbsShareItem;
import com.telradex.cuotiben.log.Log;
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

public class ShareDialogPublicClassTmp extends Dialog {
    /**
     * Used as the Activity for QQ sharing; a context that is not an Activity makes the cast in
     * shareTextToQQ throw.
     */
    private Context context;
    /**
     * Only read in initView, so it must be set before the dialog is first created; null selects
     * onDefaultItemClickListener.
     */
    private AdapterView.OnItemClickListener onItemClickListener;
    private Tencent tencent;
    /**
     * Backing list shared with the grid adapter and filled in place by getDataSource.
     */
    private List<AbsShareItem> dataSources;
    private IWXAPI api;
    /**
     * Read on each tap; while it is null, taps do nothing and the dialog stays open.
     */
    private ShareInfo shareInfo;
    public void setShareInfo(ShareInfo shareInfo) {
        this.shareInfo = shareInfo;
    }
    /**
     * Optional. It is read at click time, so it can be set after creation, and it is called with
     * the cancel view after the dialog has been dismissed.
     */
    private android.view.View.OnClickListener cancelClickListener;
    public void setCancelClickListener(android.view.View.OnClickListener cancelClickListener) {
        this.cancelClickListener = cancelClickListener;
    }

    public ShareDialogPublicClassTmp(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public ShareDialogPublicClassTmp(Context context) {
        this(context, R.style.shareDialogTheme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must exist before initView looks up the grid and cancel views.
        this.setContentView(R.layout.dialog_bottom_select_tmp);
        initView();
        //wx
        api = WXAPIFactory.createWXAPI(context, context.getString(R.string.wx_app_key));
        api.registerApp(context.getString(R.string.wx_app_key));
        //qq
        tencent = Tencent.createInstance(this.getContext().getString(R.string.qq_app_id), this.getContext());
    }

    private void initView() {
        GridView gridView = (GridView) this.findViewById(R.id.bottom_select_gridview);
        // Chosen once here; a listener set later is never attached.
        gridView.setOnItemClickListener(this.onItemClickListener == null ? onDefaultItemClickListener : this.onItemClickListener);
        TextView tvCancel = (TextView) this.findViewById(R.id.bottom_select_cancel);
        dataSources = new ArrayList<>();
        // Filled for its side effect; the returned list is dataSources itself.
        getDataSource();
        gridView.setAdapter(new MyAdapter(getContext(), dataSources));

        tvCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dismisses first, then notifies the optional listener.
                dismiss();
                if (cancelClickListener != null) {
                    cancelClickListener.onClick(v);
                }
            }
        });
    }

    /**
     * Default handler. Taps on untagged cells are ignored, while tagged cells whose id is outside
     * the four cases still close the dialog.
     */
    private AdapterView.OnItemClickListener onDefaultItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> arg0, View view, int arg2, long arg3) {
            if (shareInfo == null) return;
            boolean isQzone = false;
            if (view.getTag() != null){
                switch (((AbsShareItem)view.getTag()).getItemId()) {
                    case R.id.SHARE_ITEM_ID_QQ_FRIEND:
                        // Friend shares pass false, so QQ gets cflag 2 and WeChat the chat session
                        // scene; the zone cases pass true instead.
                        shareTextToQQ(shareInfo.listener, shareInfo.title, shareInfo.summary, shareInfo.targetUrl, shareInfo.imgUrl, shareInfo.isLocalImg, false);
                        break;
                    case R.id.SHARE_ITEM_ID_QQ_ZONE:
                        Log.debug("ShareDialog-shareUrlToWX--QQ_ZONE--shareInfo=" + shareInfo);
                        isQzone = true;
                        shareTextToQQ(shareInfo.listener, shareInfo.title, shareInfo.summary, shareInfo.targetUrl, shareInfo.imgUrl, shareInfo.isLocalImg, isQzone);
                        break;
                    case R.id.SHARE_ITEM_ID_WX_FRIEND:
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
     * Fallback QQ callback used when ShareInfo.listener is null. Every callback body is empty, so
     * results are discarded without any message.
     */
    private IUiListener uiListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {

        }

        @Override
        public void onError(UiError uiError) {
        }

        @Override
        public void onCancel() {
        }
    };

    /**
     * Grid adapter that renders the name and icon of each item and tags the cell with it for the
     * tap handler.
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
            // A null list gives an empty grid rather than a NullPointerException.
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int arg0) {
            return items.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            // The position is the id; taps are resolved through the view tag instead.
            return arg0;
        }

        @Override
        public View getView(int arg0, View v, ViewGroup arg2) {
            // Recycled cells are reused; only new ones are inflated.
            if (v == null) {
                v = inflater.inflate(R.layout.item_bottom_select_dialog, null, false);
            }
            TextView tvTitle = (TextView) v.findViewById(R.id.item_bottom_select_content);
            // Size and color are applied on every bind so new and recycled cells look alike. The
            // 12 is in scaled pixels, the unit setTextSize(float) uses.
            tvTitle.setTextSize(12);
            tvTitle.setTextColor(Color.parseColor("#696969"));
            ImageView imgView = (ImageView) v.findViewById(R.id.item_bottom_select_imageview);
            AbsShareItem item = items.get(arg0);
            tvTitle.setText(item.getItemName());
            imgView.setImageResource(item.getItemIconId());
            // Reset on every bind so that a recycled cell never carries the previous item.
            v.setTag(item);
            return v;
        }
    }

    /*
    * 分享到QQ 逻辑处理
    * */
    private void shareTextToQQ(IUiListener listener, String title, String summary, String targetUrl, String imageUrl, boolean isLocalImg, boolean isQzone) {
        // Title, summary, target URL and image are stored exactly as given, nulls included.
        // isLocalImg chooses the key, and cflag is 1 for the zone share and 2 otherwise.
        Bundle bundle = new Bundle();
        bundle.putInt("req_type", 1);//分享类型
        bundle.putString("title", title);//标题
        bundle.putString("summary", summary);//摘要
        bundle.putString("targetUrl", targetUrl);//内容地址
        if (isLocalImg) {
            bundle.putString("imageLocalUrl", imageUrl);//这里填的是绝对路径
        } else {
            bundle.putString("imageUrl", imageUrl);
        }

        bundle.putString("appName", "错题会");
        if (isQzone) {
            bundle.putInt("cflag", 1);//分享时自动打开QQ空间
        } else {
            bundle.putInt("cflag", 2);//隐藏分享到QQ空间按钮
        }
        // The ShareInfo listener is used when set, otherwise uiListener; the cast requires an
        // Activity context.
        tencent.shareToQQ((Activity) context, bundle, listener == null ? uiListener : listener);
    }

    /*
    * 分享到微信 逻辑处理
    * */
    private void shareUrlToWX(String url, Bitmap bitmap, String title, String description, boolean isWxZone) {
        // Title and description go into the message unchanged.
        WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpageObject);
        msg.title = title;
        msg.description = description;
        // With no bitmap, no thumbnail is attached.
        if (bitmap != null) {
            ByteArrayOutputStream bmpStream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bmpStream);
            int options = 100;
            // Stops once length/1024 is at most 32, that is, below 33792 bytes. The first pass
            // repeats quality 100, later passes use 90, 80 and down to 0, so at most 11 passes
            // run. If the quality 0 result is still larger, it is kept anyway. Example: 40 KB at
            // 100 is redone at 100, then 28 KB at 90 ends the loop with the 90 encoding.
            while (bmpStream.toByteArray().length / 1024 > 32 && options >= 0) {  //循环判断如果压缩后图片是否大于32kb,大于继续压缩
                bmpStream.reset();//清空bmpStream
                bitmap.compress(Bitmap.CompressFormat.JPEG, options, bmpStream);//这里压缩options%，把压缩后的数据存放到bmpStream中
                options -= 10;	//每次都减少10
            }
            msg.thumbData = bmpStream.toByteArray();
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction tag is "webpage" plus the current time in milliseconds.
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        // True posts to the timeline, false to a chat session.
        req.scene = isWxZone ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    /**
     * A null type gives only the millisecond time.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : (type + System.currentTimeMillis());
    }

    /**
     * Copies getItems() into dataSources, skipping items already present by equals. A null or
     * empty list adds nothing.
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
     * Subclass hook; returning null here leaves the grid empty.
     */
    protected List<AbsShareItem> getItems() {
        return  null;
    };

    /**
     * Data holder. The QQ path reads title, summary, targetUrl, imgUrl, isLocalImg and listener;
     * the WeChat path reads targetUrl, thumb, title and summary.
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
            // Appears in the zone cases' debug log lines.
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
