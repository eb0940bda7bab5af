/*
 * Builds a shareable course advertisement by combining a downloaded ad image with a generated QR
 * code inside mFinalLayout, then saves that layout as a picture file. onCreate calls initView,
 * then initData, which reads the intent and starts the image download, then loadSmallClassFlag,
 * which fetches a flag, builds the share URL and draws the QR code. Each finished load sets its
 * own loaded flag and sends MSG_AD_READY. handleMessage saves the layout only once both adLoaded
 * and qrLoaded are true. The share menu and share() refuse to act until saved is true, and they
 * reuse the saved file as the shared image.
 */
package com.telradex.cuotiben.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.api.ApiClient;
import com.telradex.cuotiben.common.AbsShareItem;
import com.telradex.cuotiben.common.BasePreference;
import com.telradex.cuotiben.common.Event;
import com.telradex.cuotiben.common.ProtocolAddressManager;
import com.telradex.cuotiben.common.ShareItem;
import com.telradex.cuotiben.common.SmallCourse;
import com.telradex.cuotiben.common.UserInfo;
import com.telradex.cuotiben.log.Log;
import com.telradex.cuotiben.request.Request;
import com.telradex.cuotiben.utils.FileUtil;
import com.telradex.cuotiben.utils.Utility;
import com.telradex.cuotiben.view.ShareDialog;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * 专区广告
 */

public class ZoneAdActivity extends BaseActivity {

    /**
     * Message code sent through mHandler each time the ad image or the QR code finishes loading.
     */
    private static final int MSG_AD_READY = 606;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.iv_ad)
    ImageView mIvAd;
    @BindView(R.id.iv_qr_code)
    ImageView mIvQrCode;
    @BindView(R.id.final_layout)
    FrameLayout mFinalLayout;

    private Bitmap qrBitmap;
    private Bitmap placeholderBitmap = null;
    private UserInfo userInfo;
    private SmallCourse smallCourse;
    private String shopUrl;
    private String saveDir = Event.PICTURE_SAVE_DIR;
    /**
     * This timestamp-based name is kept only when no SmallCourse arrives in the intent; otherwise
     * initData replaces it with a name built from the school id and course fields.
     */
    private String saveFileName = "small_class_ad_" + System.currentTimeMillis() + ".jpg";
    private ShareDialog shareDialog;
    private Bitmap shareBitmap;
    private long shareStartTime;
    /**
     * Both loaded flags must be true before the composite is saved, because the loads finish in
     * any order.
     */
    private boolean adLoaded;
    private boolean qrLoaded;
    /**
     * Once true, later load callbacks stop sending MSG_AD_READY, and sharing becomes available.
     */
    private boolean saved;
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Stays -1 until a reply supplies a numeric "flag"; the share URL is built with whatever value
     * is current.
     */
    private int smallClassFlag = -1;

    /**
     * Puts the course under the "smallCourse" key and the shop URL under the "url" key, which are
     * the keys initData reads back.
     */
    public static void start(Context context, SmallCourse course, String shopUrl) {
        Intent intent = new Intent(context, ZoneAdActivity.class);
        intent.putExtra("smallCourse", course);
        intent.putExtra("url", shopUrl);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zone_ad);
        ButterKnife.bind(this);
        // initData must run before loadSmallClassFlag, because it sets userInfo and shopUrl, which
        // the flag query and the QR URL depend on.
        initView();
        initData();
        loadSmallClassFlag();
    }


    private void loadSmallClassFlag() {
        // Without a user or a phone number no request is made, so no QR code is drawn, saved stays
        // false and sharing only shows a failure toast.
        if(userInfo != null && !TextUtils.isEmpty(userInfo.pupilPhoneNumber)) {
            ApiClient.getInstance().querySmallClassFlag(userInfo.pupilPhoneNumber).subscribe(new Observer<ResponseBody>() {
                @Override
                public void onSubscribe(Disposable d) {
                    // Collected so that onDestroy can cancel the request before callbacks reach
                    // views that are gone.
                    disposables.add(d);
                }

                @Override
                public void onNext(ResponseBody value) {
                    parseFlag(value);
                }

                @Override
                public void onError(Throwable e) {
                    // On failure the QR code is still built, using the flag as it stands, -1
                    // unless a value was already parsed.
                    String url = ProtocolAddressManager.instance().getSmallClassShareUrl(shopUrl, userInfo,smallClassFlag);
                    showQrCode(url);
                }

                @Override
                public void onComplete() {
                    String url = ProtocolAddressManager.instance().getSmallClassShareUrl(shopUrl, userInfo,smallClassFlag);
                    showQrCode(url);
                }

                public void parseFlag(ResponseBody value) {
                    try {
                        String s = value.string();
                        JSONObject jsonObject = new JSONObject(s);
                        // A reply of {"flag":1} sets 1; a missing or non-numeric key gives -1, and
                        // a body that won't parse leaves the previous value.
                        smallClassFlag = jsonObject.optInt("flag", -1);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        }
    }


    @Override
    public void initView() {
        setSupportActionBar(mToolbar);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayShowTitleEnabled(false);
        }
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initData() {
        userInfo = getUserInfo();
        saveDir = Event.PICTURE_SAVE_DIR;
        File dir = new File(saveDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        Intent intent = getIntent();
        smallCourse = (SmallCourse) intent.getSerializableExtra("smallCourse");
        shopUrl = intent.getStringExtra("url");
        Log.d("ZoneAdActivity----mSmallCourse=" + smallCourse);
        Log.d("ZoneAdActivity----mShopUrl=" + shopUrl);

        if (smallCourse != null) {
            String hostUrl = "http://study.example//SmallClassPage/";
            String url = hostUrl + smallCourse.getFilePath() + "/" + smallCourse.getAdvertisementPic();
            // The file name follows schoolId_filePath_adPic, so the same course always maps to the
            // same file.
            saveFileName = BasePreference.getInstance().getHomePageSchoolId() + "_" + smallCourse.getFilePath() + "_" + smallCourse.getAdvertisementPic();
            File file = new File(saveDir, saveFileName);
            // The old composite is deleted first, so share() can never pick up a picture from an
            // earlier visit.
            if (file.exists()) {
                file.delete();
            }
            // The URL is cleared from the memory and disk caches so that the ad is downloaded
            // again rather than shown from cache.
            MemoryCacheUtils.removeFromCache(url, ImageLoader.getInstance().getMemoryCache());
            DiskCacheUtils.removeFromCache(url, ImageLoader.getInstance().getDiskCache());
            Log.d("ZoneAdActivity----url=" + url);
            ImageLoader.getInstance().displayImage(url, mIvAd, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    adLoaded = true;
                    // The QR code may already have been drawn; this message lets the save happen
                    // once both are ready.
                    if (!saved) {
                        mHandler.sendEmptyMessage(MSG_AD_READY);
                    }
                }
            });
        }
    }

    public Bitmap getViewBitmap(View v) {
        // Measures with UNSPECIFIED in both directions, so the view takes its own wanted size,
        // then lays it out at that size before the drawing cache is built.
        v.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        //把一个View转换成图片
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());

        v.buildDrawingCache();

        return v.getDrawingCache();
    }

    public boolean saveFinalLayout(String dir, String fileName) {
        // Draws the layout at its current on-screen size into a fresh ARGB bitmap, so the saved
        // picture matches what is displayed.
        Bitmap bitmap = Bitmap.createBitmap(mFinalLayout.getWidth(), mFinalLayout.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        mFinalLayout.draw(canvas);//注意这里参数传的是canvas,不是bitmap
        boolean b = false;
        try {
            // Returns the FileUtil result; if an exception is thrown, a toast is shown and false
            // is returned, which keeps sharing blocked.
            b = FileUtil.saveBitmap(dir, fileName, bitmap);
        } catch (Exception e) {
            e.printStackTrace();
            toastMessage("保存失败");
        }
        return b;
    }

    private void showQrCode(String url) {
        try {
            QRCodeWriter writer = new QRCodeWriter();
            if (!TextUtils.isEmpty(url)) {
                // Width and height in pixels of a square code; for example, if dpToPx gives 480
                // for 240 dp, the pixel array holds 480 × 480 = 230400 entries.
                int size = Utility.dpToPx(240);
                // This first encoding only feeds the size log line; the bitmap is built from the
                // second encoding, which uses the UTF-8 hint.
                BitMatrix encode = writer.encode(url, BarcodeFormat.QR_CODE, size, size);
                System.out.println("w:" + encode.getWidth() + "h:" + encode.getHeight());
                Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
                hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
                // The UTF-8 character set hint governs how the URL's characters are encoded into
                // the code.
                BitMatrix bitMatrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, size, size, hst);

                int[] pixels = new int[size * size];
                for (int y = 0; y < size; y++) {
                    for (int x = 0; x < size; x++) {
                        if (bitMatrix.get(x, y)) {
                            // Set modules become opaque black and all others opaque white, with
                            // rows stored one after another at y * size + x.
                            pixels[y * size + x] = 0xff000000;
                        } else {
                            pixels[y * size + x] = 0xffffffff;
                        }
                    }
                }
                qrBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
                qrBitmap.setPixels(pixels, 0, size, 0, 0, size, size);
                mIvQrCode.setImageBitmap(qrBitmap);
                // Set only when the URL is non-empty and encoding succeeded; if the writer throws,
                // the flag stays false and no save happens.
                qrLoaded = true;
                if (!saved) {
                    mHandler.sendEmptyMessage(MSG_AD_READY);
                }
            }
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onUpdate(int optionCode, Request response) {

    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case MSG_AD_READY:
                Log.d("handleMessage");
                // Messages that arrive before both parts are ready are ignored; the second load to
                // finish triggers the save.
                if (adLoaded && qrLoaded) {
                    saved = saveFinalLayout(saveDir, saveFileName);
                }
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_zone_ad, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.action_share_ad:
                // Sharing needs the composite file on disk, so it is blocked until the save has
                // succeeded.
                if (!saved) {
                    toastMessage("获取分享信息失败");
                } else {
                    shareStartTime = System.currentTimeMillis();
                    share();
                }
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    /**
     * 分享广告图片
     */
    public void share() {
        if (smallCourse == null) {
            toastMessage(getString(R.string.something_wrong));
            return;
        }
        // Repeats the menu's check because share() is public and can be called directly.
        if (!saved) {
            toastMessage("图片加载失败，请重试");
            return;
        }
        // The dialog and its share info are built once, so the title, thumbnail and file path come
        // from the first call.
        if (shareDialog == null) {
            shareDialog = new ShareDialog(ZoneAdActivity.this) {
                @Override
                protected List<AbsShareItem> getItems() {
                    List<AbsShareItem> items = new ArrayList<>();
                    items.add(ShareItem.ITEM_WX_FRIEND);
                    items.add(ShareItem.ITEM_QQ_FRIEND);
                    items.add(ShareItem.ITEM_WX_ZONE);
                    items.add(ShareItem.ITEM_QQ_ZONE);
                    items.add(new ShareItem(ZoneAdActivity.this.getString(R.string.save_to_local), R.drawable.ic_save, R.id.bottom_item_id_share));
                    return items;
                }
            };
            ShareDialog.ShareInfo shareInfo = new ShareDialog.ShareInfo();
            // Uses the goods name when there is one, and otherwise falls back to the class name.
            shareInfo.title = TextUtils.isEmpty(smallCourse.goodsName) ? smallCourse.getClassName() : smallCourse.goodsName;
            shareInfo.summary = getString(R.string.recomment_small_course);
            File shareFile = new File(saveDir, saveFileName);
            // Decoded from the saved composite, so the thumbnail matches the shared image; it is
            // recycled in onDestroy.
            shareBitmap = BitmapFactory.decodeFile(shareFile.getPath());
            shareInfo.thumb = shareBitmap;
            shareInfo.imgUrl = shareFile.getPath();
            shareInfo.isLocalImg = true;
            shareDialog.setShareInfo(shareInfo);
            shareDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Each item's AbsShareItem is read from the view tag; an untagged view only
                    // shows an error.
                    if (view.getTag() == null) {
                        toastMessage(getString(R.string.something_wrong));
                        return;
                    }
                    switch (((AbsShareItem) view.getTag()).getItemId()) {
                        case R.id.bottom_item_id_share:
                            File file = new File(saveDir, saveFileName);
                            // The picture was already written by the save step, so "save to local"
                            // only reports where it is.
                            if (file.exists()) {
                                toastMessage("图片已保存到:" + file.getPath());
                            }
                            shareDialog.dismiss();
                            break;
                        default:
                            // Every other item is passed to the dialog's own default handler.
                            shareDialog.onDefaultItemClickListener.onItemClick(parent, view, position, id);
                    }
                }
            });
        }
        shareDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the flag query so its callbacks no longer draw the QR code or send messages
        // after the activity is gone.
        disposables.dispose();
        // The thumbnail bitmap is owned here, so it is recycled once and the field is cleared.
        if (shareBitmap != null && !shareBitmap.isRecycled()) {
            shareBitmap.recycle();
            shareBitmap = null;
        }
    }
}
