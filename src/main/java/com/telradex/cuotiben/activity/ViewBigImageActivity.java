/*
 * Full-screen pager of zoomable images. Three static launchers pack an image URI list, a start
 * page and flags into intent extras: openByImageIds turns numeric ids into download URLs,
 * openByUrlKey turns each key into a cover address, and startWithUris passes URIs and a drawable
 * resource as given. onCreate runs initView, which finds views and wires the save button, then
 * initData, which reads the extras and picks MyPageAdapter for a single app drawable or
 * ViewPagerAdapter over imageUris loaded through Universal Image Loader. onPageSelected keeps
 * currentPage and the page label in step, and a tap on any photo closes the activity.
 */
package com.telradex.cuotiben.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.common.ProtocolAddressManager;
import com.telradex.cuotiben.log.Log;
import com.telradex.cuotiben.request.Request;
import com.telradex.cuotiben.utils.BitmapCacheUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 查看大图
 * 可根据错题的urlKey打开查看大图
 * 可根据imageIds打开查看大图
 * 可根据本地的Image地址打开
 * 也可以根据app本地的图片打开，页码不会显示
 */
public class ViewBigImageActivity extends BaseActivity implements ViewPager.OnPageChangeListener, PhotoViewAttacher.OnPhotoTapListener {
    /**
     * Extra keys shared by the launchers and initData; both sides must use these same constants.
     */
    private static final String SHOW_PAGE_KEY = "extra_is_show_page";
    private static final String CUR_PAGE_KEY = "extra_cur_page";
    private static final String IMAGE_URI_KEY = "extra_image_uri";
    private static final String LOCAL_KEY = "extra_is_local";
    private static final String DRAWABLE_RES_ID_KEY = "extra_drawable_res_id"; /// 指定资源ID
    private static final String FROM_APP_KEY = "extra_is_from_app"; /// 指定资源来自 app
    ViewPager viewPager;
    TextView pageText;
    List<String> imageUris;
    /**
     * Zero-based index of the visible page, set from the extra in initData and updated by
     * onPageSelected; the save handler reads it.
     */
    private int currentPage;
    private boolean isLocal;
    private TextView saveButton;
    /**
     * 0 means no resource was given; MyPageAdapter then leaves the image unset.
     */
    private int drawableResId;
    private boolean isFromApp;

    /**
     * 以Id形式打开
     */
    public static void openByImageIds(Context activity, @NonNull String imageIds, int curPage, boolean isShowPage) {
        Intent intent = new Intent(activity, ViewBigImageActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean(SHOW_PAGE_KEY, isShowPage);
        // Example: "12,34" yields FILE_DOWNLOAD + "?file_id=12" and the same with 34. An empty
        // segment, as in "12,,34", also matches the pattern and yields an empty file_id.
        String[] split = imageIds.split(",");
        ArrayList<String> arrayList = new ArrayList<>();
        for (String id : split) {
            // Any segment with a non-digit throws IllegalArgumentException before the activity is
            // started.
            if (!id.matches("[0-9]*")) {
                throw new IllegalArgumentException("\u53ea\u80fd\u4f20Id,imageIds=" + imageIds);
            }
            String uri = ProtocolAddressManager.FILE_DOWNLOAD + "?file_id=" + id;
            arrayList.add(uri);
        }
        // No local, from-app or resource extras are added, so initData falls back to false, false
        // and 0.
        bundle.putInt(CUR_PAGE_KEY, curPage);
        bundle.putStringArrayList(IMAGE_URI_KEY, arrayList);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * 以ImageUrl 的形式打开
     */
    public static void startWithUris(Context activity, @NonNull ArrayList<String> imageUris, int curPage,
                                     boolean isShowPage, boolean isLocal, boolean isFromApp, @DrawableRes int drawableResId) {
        Intent intent = new Intent(activity, ViewBigImageActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean(SHOW_PAGE_KEY, isShowPage);
        bundle.putBoolean(FROM_APP_KEY, isFromApp);
        bundle.putBoolean(LOCAL_KEY, isLocal);
        bundle.putInt(DRAWABLE_RES_ID_KEY, drawableResId);
        bundle.putInt(CUR_PAGE_KEY, curPage);
        bundle.putStringArrayList(IMAGE_URI_KEY, imageUris);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * 以错题信息的urlKey形式打开，多个key以逗号分隔
     */
    public static void openByUrlKey(Context activity, @NonNull String topUrlKey, int curPage) {
        Intent intent = new Intent(activity, ViewBigImageActivity.class);
        Bundle bundle = new Bundle();
        // This launcher always asks for the page label.
        bundle.putBoolean(SHOW_PAGE_KEY, true);
        if (ImageDownloader.Scheme.ofUri(topUrlKey) != ImageDownloader.Scheme.UNKNOWN) {
            throw new IllegalArgumentException("\u53ea\u4f20\u9519\u9898\u4fe1\u606f\u7684urlKey\u5c31\u884c\u4e86\uff0c\u4e0d\u7528\u4f20\u5b8c\u6574\u7684url, topUrlKey=" + topUrlKey);
        }
        String[] split = topUrlKey.split(",");
        ArrayList<String> arrayList = new ArrayList<>();
        for (String key : split) {
            // Each key becomes COVER_DOWNLOAD_ADDRESS followed by BitmapCacheUtil.toMd5 of that
            // key; "a,b" gives two URLs in that order.
            String url = ProtocolAddressManager.COVER_DOWNLOAD_ADDRESS + BitmapCacheUtil.toMd5(key);
            arrayList.add(url);
        }
        bundle.putInt(CUR_PAGE_KEY, curPage);
        bundle.putStringArrayList(IMAGE_URI_KEY, arrayList);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }


    /**
     * 初始化View
     */
    @Override
    public void initView() {
        pageText = (TextView) findViewById(R.id.very_image_viewpager_text);
        saveButton = (TextView) findViewById(R.id.tv_save_big_image);
        viewPager = (ViewPager) findViewById(R.id.very_image_viewpager);
        saveButton.setVisibility(View.GONE);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // App drawables are decoded from resources on the UI thread; other images have
                // their path looked up on a new thread, then decoding and saving are posted back
                // with runOnUiThread.
                if (isFromApp) {
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), drawableResId);
                    if (bitmap != null) {
                        saveImageToGallery(ViewBigImageActivity.this, bitmap);
                    }
                } else {
                    final BitmapFactory.Options options = new BitmapFactory.Options();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Reads currentPage at the moment the thread runs; a null path makes
                            // the posted runnable skip decoding and saving.
                            final String path = getLocalPath(imageUris.get(currentPage));
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (path != null) {
                                        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
                                        if (bitmap != null) {
                                            saveImageToGallery(ViewBigImageActivity.this, bitmap);
                                        }
                                    }
                                }
                            });
                        }
                    }).start();
                }

            }
        });
    }

    @Override
    public void onUpdate(int code, Request req) {

    }

    @Override
    public void initData() {
        // Each launcher here attaches a bundle; an intent without extras makes getExtras return
        // null and the next line throw.
        Bundle intentExtras = getIntent().getExtras();
        // Missing keys read as 0 or false, e.g. openByUrlKey sets no LOCAL_KEY, so isLocal is
        // false.
        int curPage = intentExtras.getInt(CUR_PAGE_KEY);
        boolean isShowPage = intentExtras.getBoolean(SHOW_PAGE_KEY);
        isLocal = intentExtras.getBoolean(LOCAL_KEY, false);
        imageUris = intentExtras.getStringArrayList(IMAGE_URI_KEY);
        isFromApp = intentExtras.getBoolean(FROM_APP_KEY, false);
        drawableResId = intentExtras.getInt(DRAWABLE_RES_ID_KEY, 0);
        Log.debug("ViewBigImageActivity---curPage=" + curPage + ",isShowPage=" + isShowPage + ",isLocal=" + isLocal
                + ",imageUri=" + imageUris + ",mDrawableResId=" + drawableResId + ",isApp" + isFromApp);
        if (isFromApp) {
            // From-app mode shows one page with no page listener or label, and currentPage stays
            // 0.
            MyPageAdapter okPageAdapter = new MyPageAdapter();
            viewPager.setAdapter(okPageAdapter);
            viewPager.setEnabled(false);
        } else {
            ViewPagerAdapter adapter = new ViewPagerAdapter();
            viewPager.setAdapter(adapter);
            // Set after setAdapter so the pager has a page count to apply the index to;
            // currentPage mirrors it because onPageSelected may not fire for the first item.
            viewPager.setCurrentItem(curPage);
            currentPage = curPage;
            viewPager.addOnPageChangeListener(this);
            viewPager.setEnabled(false);
            if (isShowPage) {
                // Page numbers are shown one-based: curPage 0 of 3 images gives "1 / 3". Later
                // changes are written by onPageSelected whatever isShowPage was.
                pageText.setText((curPage + 1) + " / " + imageUris.size());
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_big_image);
        initView();
        initData();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Position is zero-based, so selecting position 2 of 5 shows "3 / 5".
        pageText.setText((position + 1) + " / " + imageUris.size());
        currentPage = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * 点击关闭
     */
    @Override
    public void onPhotoTap(View view, float x, float y) {
        // Both adapters register this activity on each PhotoView, so a tap on any page closes the
        // viewer.
        finish();
    }

    public void onOutsidePhotoTap() {

    }

    /**
     * 保存图片之后通知系统
     */
    public static void saveImageToGallery(Context context, Bitmap bmp) {
        // 首先保存图片
        File appDir = new File(Environment.getExternalStorageDirectory(), "\u7cbe\u51c6\u8bfe\u5802\u76f8\u518c");
        // mkdir creates only this one folder directly under the external storage root.
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        // The file name is the current time in milliseconds followed by .jpg.
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            // Quality 100 is the highest JPEG quality setting.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // 其次把文件插入到系统图库
        try {
            // Adds a MediaStore image built from the saved file with fileName as its title; a
            // FileNotFoundException, such as when the write above failed, is printed and the scan
            // broadcast still follows.
            MediaStore.Images.Media.insertImage(context.getContentResolver(),
                    file.getAbsolutePath(), fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // 最后通知图库更新
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.parse("file://" + file.getAbsoluteFile())));
    }

    /**
     * One page per entry in imageUris; each page inflates its own layout, starts an asynchronous
     * load and shows a spinner until the load completes or fails.
     */
    class ViewPagerAdapter extends PagerAdapter {

        /**
         * Taken when initData constructs the adapter, which is after setContentView.
         */
        LayoutInflater inflater = getLayoutInflater();

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View imageLayout = inflater.inflate(R.layout.viewpager_very_image, container, false);
            PhotoView imageView = (PhotoView) imageLayout.findViewById(R.id.zoom_image_view);
            final ProgressBar spinner = (ProgressBar) imageLayout.findViewById(R.id.loading);
            String imageUrl;
            imageUrl = (String) getItem(position);
            if (isLocal) {
                imageUrl = "file://" + imageUrl;
                saveButton.setVisibility(View.GONE);
            }
            spinner.setVisibility(View.VISIBLE);
            spinner.setClickable(false);
            Log.debug("ViewBigImageActivity--instantiateItem--imageUrl=" + imageUrl);
            final PhotoView finalImageView = imageView;
            ImageLoader.getInstance().displayImage(imageUrl, imageView, DisplayImageOptions.createSimple(), new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    spinner.setVisibility(View.GONE);
                    // Compares the view's height, not the bitmap's, with the display height: a
                    // 2400 px view on a 1920 px screen gets CENTER_CROP, anything up to 1920 gets
                    // FIT_CENTER.
                    final int imageHeight = finalImageView.getHeight();
                    DisplayMetrics metric = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(metric);
                    final int wHeight = metric.heightPixels;
                    Log.debug("ViewBigImageActivity--instantiateItem--imageHeight=" + imageHeight + ",wHeight=" + wHeight);
                    if (imageHeight > wHeight) {
                        finalImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    } else {
                        finalImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    }
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    super.onLoadingFailed(imageUri, view, failReason);
                    // On failure only the spinner is hidden; the page stays without an image.
                    spinner.setVisibility(View.GONE);
                }
            });
            imageView.setOnPhotoTapListener(ViewBigImageActivity.this);
            container.addView(imageLayout, 0);
            // The inflated layout is the page key, which isViewFromObject matches by identity and
            // destroyItem removes.
            return imageLayout;
        }

        @Override
        public int getCount() {
            // Null and empty lists both give 0 pages; otherwise one page per URI.
            return (imageUris == null || imageUris.size() == 0) ? 0 : imageUris.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        Object getItem(int position) {
            return imageUris.get(position);
        }
    }

    /**
     * Always exactly one page showing drawableResId, with the spinner hidden since nothing loads
     * asynchronously.
     */
    class MyPageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View imageLayout = getLayoutInflater().inflate(R.layout.viewpager_very_image, container, false);
            PhotoView imageView = (PhotoView) imageLayout.findViewById(R.id.zoom_image_view);
            ProgressBar spinner = (ProgressBar) imageLayout.findViewById(R.id.loading);
            spinner.setVisibility(View.GONE);
            if (drawableResId != 0) {
                imageView.setImageResource(drawableResId);
            }
            imageView.setOnPhotoTapListener(ViewBigImageActivity.this);

            container.addView(imageLayout, 0);
            return imageLayout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }


    /**
     * Returns null for any input; the save handler checks for null before decoding.
     */
    private String getLocalPath(String url) {
        return null;
    }
}
