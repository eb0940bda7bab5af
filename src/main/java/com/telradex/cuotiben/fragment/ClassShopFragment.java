/*
 * Shows a school's class shop page in a WebView and lets the user share it. onActivityCreated
 * first installs the WebView clients, then loadShopInfo reads the school id from BasePreference,
 * loads the shop URL and fetches a banner bitmap. The WebView callbacks store the last finished
 * page URL and the page title in fields. showShareDialog later reads those fields, together with
 * the banner bitmap, to build a share dialog.
 */
package com.telradex.cuotiben.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.activity.SubClassShopActivity;
import com.telradex.cuotiben.common.AbsShareItem;
import com.telradex.cuotiben.common.BasePreference;
import com.telradex.cuotiben.common.ProtocolAddressManager;
import com.telradex.cuotiben.common.ShareItem;
import com.telradex.cuotiben.common.UserInfo;
import com.telradex.cuotiben.log.Log;
import com.telradex.cuotiben.view.ShareDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class ClassShopFragment extends BaseFragment{
    @BindView(R.id.webView)
    WebView mWebView;
    @BindView(R.id.no_shop_view)
    ImageView mNoShopView;
    Unbinder unbinder;
    private UserInfo userInfo;
    private int schoolId;
    private DisplayImageOptions imageOptions;
    private ShareDialog shareDialog;
    /**
     * Last banner thumbnail delivered by ImageLoader; it stays null until a load completes, and
     * showShareDialog won't share while it is null.
     */
    private Bitmap bannerBitmap = null;
    /**
     * Records whether a page has finished loading once, and gates the one-time reload in
     * onPageFinished.
     */
    private boolean urlLoaded;
    /**
     * URL of the most recently finished page, set by onPageFinished and used by showShareDialog as
     * the share target.
     */
    private String url;
    /**
     * Latest page title from the WebChromeClient, used both as the activity title and as the share
     * title.
     */
    private String title;

    /**
     * The arguments bundle is empty; the fragment gets its state from preferences and
     * getUserInfo() instead.
     */
    public static ClassShopFragment newInstance() {
        Bundle args = new Bundle();
        ClassShopFragment fragment = new ClassShopFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_class_shop, null);
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The clients must be installed before loadShopInfo starts the first load, or the first
        // page finish and link taps would miss these callbacks.
        initWebView();
        loadShopInfo();
    }

    private void initWebView(){
        urlLoaded = false;
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Link taps are handed to SubClassShopActivity; returning true stops this WebView
                // from loading the link itself.
                if (url.contains("")) {
                    Log.debug("ClassShopFragment--url=" + url);
                    SubClassShopActivity.startWithMeetId(activity, url, null, false, false);
                    return true;
                }
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs on every page finish, so the field tracks the newest page, not the first
                // one.
                ClassShopFragment.this.url = url;
                // 只在首次加载完成时再重新加载一次页面
                if (!urlLoaded) {
                    view.loadUrl(url);
                }
                // Set after the check so that the reload's own finish, and any later one, does not
                // trigger another reload.
                urlLoaded = true;
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String tMesh) {
                title = tMesh;
                // The fragment may already be detached when the title arrives; in that case only
                // the field is updated.
                if (getActivity() != null) {
                    getActivity().setTitle(title);
                }
                Log.debug("devuser-----------web title:" + tMesh);
            }
        });
    }

    private void loadShopInfo() {
        BasePreference preference = BasePreference.getInstance();
        schoolId = preference.getHomePageSchoolId();
        userInfo = getUserInfo();
        // Without a user nothing is loaded and only the placeholder is shown; imageOptions then
        // stays null.
        if (userInfo == null) {
            mNoShopView.setVisibility(View.VISIBLE);
        } else {
            // A school id of zero or less shows the placeholder, but the page and banner below are
            // still requested with that id.
            if (schoolId <= 0) {
                mNoShopView.setVisibility(View.VISIBLE);
            } else {
                mNoShopView.setVisibility(View.GONE);
            }
            imageOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .build();
            String url = ProtocolAddressManager.getSmallClassListUrl(schoolId, userInfo.pupilId);
            mWebView.loadUrl(url);
            Log.debug("devuser----------------url:" + url);


            String pictureUrl = String.format(ProtocolAddressManager.SCHOOL_BANNER_BG_URL, schoolId);
            // Decoded at a 50x50 target size for use as the share thumbnail; the listener stores
            // the bitmap for showShareDialog.
            ImageLoader.getInstance().loadImage(pictureUrl, new ImageSize(50, 50), imageOptions, new SimpleImageLoadingListener(){
                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    super.onLoadingComplete(s, view, bitmap);
                    bannerBitmap = bitmap;
                }
            });
        }
    }

    public void showShareDialog() {
        // Requests the banner again to refresh bannerBitmap. If the listener runs after the null
        // check below, that check sees the bitmap from loadShopInfo or from an earlier call.
        String pictureUrl = String.format(ProtocolAddressManager.SCHOOL_BANNER_BG_URL, schoolId);
        ImageLoader.getInstance().loadImage(pictureUrl, new ImageSize(50, 50), imageOptions, new SimpleImageLoadingListener(){
            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                super.onLoadingComplete(s, view, bitmap);
                bannerBitmap = bitmap;
            }
        });
        if (bannerBitmap == null) {
            showToast("缩略图加载失败，请重试");
        } else {
            // The dialog and its share info are built only on the first successful call; later
            // calls reuse them, with the title and url captured at that time.
            if (shareDialog == null) {
                shareDialog = new ShareDialog(activity) {

                    @Override
                    protected List<AbsShareItem> getItems() {
                        List<AbsShareItem> list = new ArrayList<>();
                        list.add(ShareItem.ITEM_WX_FRIEND);
                        list.add(ShareItem.ITEM_QQ_FRIEND);
                        list.add(ShareItem.ITEM_WX_ZONE);
                        list.add(ShareItem.ITEM_QQ_ZONE);
                        return list;
                    }
                };
                ShareDialog.ShareInfo shareInfo = new ShareDialog.ShareInfo();
                shareInfo.title = title;
                // The summary is the shop text unless the url contains "particulars", which
                // switches it to the course text.
                if (TextUtils.isEmpty(url)) {
                    shareInfo.summary = "我有一个不错的店铺分享给你";
                } else if (url.contains("particulars")) {
                    shareInfo.summary = "我有一个不错的课程分享给你";
                } else {
                    shareInfo.summary = "我有一个不错的店铺分享给你";
                }
                if (!TextUtils.isEmpty(url)) {
                    // Changes the url field itself, e.g. "a/b" becomes "a/b?&", until the next
                    // page finish overwrites it.
                    url += "?&";
                }
                shareInfo.thumb = bannerBitmap;
                shareInfo.targetUrl = url;
                shareInfo.imgUrl = pictureUrl;
                shareInfo.isLocalImg = false;
                shareDialog.setShareInfo(shareInfo);
            }
            shareDialog.show();
        }
    }
}
