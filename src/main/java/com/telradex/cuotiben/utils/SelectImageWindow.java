/*
 * Shows a full-screen popup that offers taking a photo or picking a local image, with back and
 * close controls, over a blurred snapshot of the activity. initWindow must run before show,
 * because it sizes the window and inflates contentView, which show and the click wiring use.
 * setClickListener only takes effect if it is called before initWindow. show starts a background
 * thread that builds the blurred bitmap and posts it to the UI thread as the content background,
 * while the popup appears at once. destroy frees the bitmap and, 500 ms later, calls
 * setCreateTopicEnabled(true) on the activity.
 */
package com.telradex.cuotiben.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.activity.ClientApplication;
import com.telradex.cuotiben.activity.MainActivity;
import com.telradex.cuotiben.log.Log;

/**
 * 选择图片的popupwindow
 */

public class SelectImageWindow extends PopupWindow implements View.OnClickListener {

    Activity activity;
    /**
     * Holds the status bar height on API 21 and above, and 0 otherwise. It both shrinks the window
     * height and serves as the y offset in show, so the window starts just below the status bar.
     */
    private int statusBarOffset = 0;
    private Bitmap blurredBitmap = null;
    private Bitmap blurSource;
    private FrameLayout contentView;
    private int screenWidth;
    private int screenHeight;
    /**
     * Uses the Looper of the thread that constructs the window; only destroy posts to it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };
    private View.OnClickListener clickListener;

    public SelectImageWindow(Activity activity) {
        this.activity = activity;
        setOutsideTouchable(true);
        setFocusable(true);
    }

    /**
     * Example: a 1080x1920 screen with a 72px status bar gives a 1080x1848 window, shown at y=72.
     */
    public void initWindow() {
        DisplayMetrics outMetrics = activity.getResources().getDisplayMetrics();

        screenWidth = outMetrics.widthPixels;
        screenHeight = outMetrics.heightPixels;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            statusBarOffset = getStatusBarHeight();
            screenHeight -= statusBarOffset;
        }
        setWidth(screenWidth);
        setHeight(screenHeight);

        initContentView();
    }

    //获取状态栏高度。
    public int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform dimension by name; when it is not found the id is 0 and the height
        // stays 0.
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = activity.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    private void initContentView() {
        contentView = (FrameLayout) LayoutInflater.from(activity).inflate(R.layout.item_select_image_type_layout, null);
        setContentView(contentView);
        contentView.findViewById(R.id.tv_back).setOnClickListener(this);
        contentView.findViewById(R.id.iv_close_select_image).setOnClickListener(this);
        // Any external listener replaces this class's handling for the two action buttons only;
        // back and close always dismiss through onClick.
        if (null != clickListener) {// 如果外部传入了点击事件，则使用外部的监听
            contentView.findViewById(R.id.iv_take_photo).setOnClickListener(clickListener);
            contentView.findViewById(R.id.iv_select_image_from_local).setOnClickListener(clickListener);
        } else {
            contentView.findViewById(R.id.iv_take_photo).setOnClickListener(this);
            contentView.findViewById(R.id.iv_select_image_from_local).setOnClickListener(this);
        }
        // Cleared so that the blurred drawable set later by show is the only background.
        contentView.setBackground(null);
    }


    private Bitmap createBlurredBackground() {
        long s = System.currentTimeMillis();

        View decorView = null;
        // On tablets no snapshot is taken, so the plain default background is blurred instead.
        if (!ClientApplication.getInstance().isTabletDevice()) {
            decorView = activity.getWindow().getDecorView();
            if (decorView != null) {
                try {
                    // Drawing-cache capture failures fall back to the default background; a null
                    // cache is caught by the check below.
                    decorView.setDrawingCacheEnabled(true);
                    blurSource = decorView.getDrawingCache(true);
                } catch (Exception e) {
                    Log.debug("------------Exception");
                    e.printStackTrace();
                    blurSource = createDefaultBackground();
                }
            }
        }
        Log.debug("---------blur time 0 = " + (System.currentTimeMillis() - s));

        if (blurSource == null) {
            blurSource = createDefaultBackground();
        }
        Log.debug("---------blur time 1 = " + (System.currentTimeMillis() - s));

        // Works at one eighth of the size to make blurring cheap; for example, a 1080x1920 source
        // gives a 135x240 bitmap.
        blurredBitmap = Bitmap.createBitmap((int) (blurSource.getWidth() / 8f), (int) (blurSource.getHeight() / 8f), Bitmap.Config.ARGB_8888);
        Log.debug("---------blur time 2 = " + (System.currentTimeMillis() - s));

        Canvas canvas = new Canvas(blurredBitmap);
        // With the canvas scaled by 1/8, drawing the full-size source at 0,0 fills the small
        // bitmap exactly. The filter flag smooths the downscale.
        canvas.scale(1.0f / 8f, 1.0f / 8f);
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(blurSource, 0, 0, paint);
        Log.debug("---------blur time 3 = " + (System.currentTimeMillis() - s));

        blurredBitmap = FastBlur.blur(blurredBitmap, (int) 20f, true);

        Log.debug("---------blur time 4 = " + (System.currentTimeMillis() - s));

        // Only blurredBitmap is kept, so the source is released here and the decor cache is
        // destroyed below.
        blurSource.recycle();
        blurSource = null;

        if (decorView != null) {
            decorView.destroyDrawingCache();
        }
        return blurredBitmap;
    }

    private Bitmap createDefaultBackground() {
        long s = System.currentTimeMillis();

        // Depends on screenWidth and screenHeight from initWindow; before that both are 0.
        Bitmap bgBitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bgBitmap);
        canvas.drawColor(Color.parseColor("#f0ffffff"));
        Log.debug("---------getBitmap--time = " + (System.currentTimeMillis() - s));

        return bgBitmap;
    }

    public void show(View parent) {
        new Thread() {
            @Override
            public void run() {
                // The blur runs off the UI thread; setBackground must run on the UI thread, so the
                // result is posted through runOnUiThread.
                BitmapDrawable drawable = new BitmapDrawable(activity.getResources(), SelectImageWindow.this.createBlurredBackground());
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        contentView.setBackground(drawable);
                    }
                });
            }
        }.start();
        // Shown immediately, so the window is visible with no background until the blur thread
        // finishes.
        showAtLocation(parent, Gravity.NO_GRAVITY, 0, statusBarOffset);
    }

    @Override
    public void onClick(View v) {
        // Close ids only dismiss. The photo and pick ids forward to MainActivity when the host is
        // one, and every case dismisses. These two ids reach onClick only when no external
        // listener was set.
        switch (v.getId()) {
            case R.id.tv_back:
            case R.id.iv_close_select_image:
                dismiss();
                break;
            case R.id.iv_take_photo:
                if (activity instanceof MainActivity) {
                    ((MainActivity) activity).requestCameraPermission();
                }
                dismiss();
                break;
            case R.id.iv_select_image_from_local:
                if (activity instanceof MainActivity) {
                    ((MainActivity) activity).pickImage();
                }
                dismiss();
                break;
        }
    }

    public void destroy() {
        Log.debug("----------destroy()");
        // Does nothing when no blurred bitmap exists, for example if show never ran or destroy
        // already ran.
        if (blurredBitmap != null) {
            blurredBitmap.recycle();
            blurredBitmap = null;
            System.gc();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((MainActivity) activity).setCreateTopicEnabled(true);
                }
            }, 500);

        }
    }

    public View.OnClickListener getClickListener() {
        return clickListener;
    }

    public void setClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }
}
