/*
 * Shows a full-screen popup that slides a three-column grid of subjects up over a background made
 * from a downscaled copy of the activity's screen passed through FastBlur. Callers call show2
 * first, which sizes the window below the status bar and builds the views and adapter, then
 * optionally setAnswerList, then showAt; showAt and setAnswerList use objects that only show2
 * creates. Tapping a subject that is in the answer list opens CreateAnswerTopicActivity, and
 * tapping any other subject shows a toast. Closing runs destroy2, which frees the background
 * bitmap and, for MainActivity, turns topic creation back on after showAt turned it off.
 */
package com.telradex.cuotiben.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.activity.AnswerFunctionActivity;
import com.telradex.cuotiben.activity.ClientApplication;
import com.telradex.cuotiben.activity.CreateAnswerTopicActivity;
import com.telradex.cuotiben.activity.MainActivity;
import com.telradex.cuotiben.adapter.AnswerPopupAdapter;
import com.telradex.cuotiben.common.OnRecyclerItemClickListener;
import com.telradex.cuotiben.log.Log;

import java.util.ArrayList;
import java.util.List;

public class AnswerWindow extends PopupWindow implements OnRecyclerItemClickListener {

    private int screenWidth;
    private int screenHeight;
    private int statusBarHeight = 0;
    /**
     * Holds the decor view's drawing cache only while captureBlurredBackground runs; it is
     * recycled and set back to null before that method returns.
     */
    private Bitmap screenshot;
    private RelativeLayout rootLayout;
    private LinearLayout subjectContainer;
    private RecyclerView subjectRecycler;
    Activity activity;
    /**
     * Kept so destroy2 can recycle it; null when no background is held.
     */
    private Bitmap blurBitmap = null;
    private AnswerPopupAdapter adapter;
    private List<String> subjectList = new ArrayList<String>();
    /**
     * Subjects that may be opened; it starts empty, so every tap shows the toast until
     * setAnswerList supplies a list.
     */
    private List<String> answerList = new ArrayList<String>();

    /**
     * Sizes the window to the display minus the status bar, then builds the views. Example: a
     * 1080x1920 display with a 63-pixel status bar gives a 1080x1857 window.
     */
    public void show2(List<String> subjects, List<String> answers2) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        statusBarHeight = getStatusBarHeight();
        screenHeight -= statusBarHeight;
        this.setWidth(screenWidth);
        this.setHeight(screenHeight);
        this.subjectList = subjects;
        initViews();
    }

    /**
     * Replaces the list that onRecyclerItemClick checks and passes it to the adapter; adapter is
     * null until show2 has run.
     */
    public void setAnswerList(List<String> answerList) {
        this.answerList = answerList;
        adapter.setSelectedSubjects(this.answerList);
    }

    /**
     * Looks up the platform's status_bar_height dimension; getIdentifier returns 0 when the
     * resource is absent, and the height then stays 0, so the window covers the whole display.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = activity.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(activity);
        rootLayout = (RelativeLayout) inflater.inflate(R.layout.item_answer_subject_layout, null);
        this.setContentView(rootLayout);
        subjectContainer = (LinearLayout) rootLayout.findViewById(R.id.ll_subject_container);
        subjectRecycler = (RecyclerView) rootLayout.findViewById(R.id.rv_subject_container);
        // Three columns; the % 3 test in SpacesItemDecoration assumes this count.
        subjectRecycler.setLayoutManager(new GridLayoutManager(activity, 3));

        // Tablets only: adds a 45dp gap around the grid cells.
        if (ClientApplication.getInstance2().isTabletDevice()) {
            int space = Utility.dip2px(45);
            subjectRecycler.addItemDecoration(new SpacesItemDecoration(space));
        }

        rootLayout.findViewById(R.id.iv_close_answer_window).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AnswerWindow.this.isShowing())
                    dismissWithAnimation();
            }
        });

        rootLayout.findViewById(R.id.iv_recharge_subject).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens AnswerFunctionActivity with a null argument, then animates the window
                // closed.
                AnswerFunctionActivity.launch(activity, null);
                dismissWithAnimation();
            }
        });

        // The adapter gets the current subjectList and answerList; a later setAnswerList reaches
        // it through setSelectedSubjects.
        adapter = new AnswerPopupAdapter(activity, subjectList, answerList);
        adapter.setItemClickListener(this);
        subjectRecycler.setAdapter(adapter);
    }

    /**
     * Gives each grid cell the same spacing on its left, right and bottom, except that cells in
     * the first column get no left spacing.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        public SpacesItemDecoration(int space) {
            this.spacing = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            outRect.left = spacing;
            outRect.right = spacing;
            outRect.bottom = spacing;

            outRect.left = spacing;
            outRect.bottom = spacing;

            // With three columns, positions 0, 3, 6 and so on form the first column.
            if (parent.getChildLayoutPosition(view) % 3 == 0) {
                outRect.left = 0;
            }
        }
    }

    /**
     * Runs on the UI thread, posted by showAt. Tablets skip the capture and get a blank
     * translucent bitmap.
     */
    private Bitmap captureBlurredBackground() {
        // Shrinks the screen image to one eighth of its width and height, passes it to
        // FastBlur.blur with the arguments 20 and true, and returns the result, which is also
        // stored in blurBitmap. Example: a 1080x1857 blank bitmap becomes 135x232, because (int)
        // (1857 / 8.0f) truncates 232.125.
        long start = System.currentTimeMillis();
        View rootView = null;
        if (ClientApplication.getInstance2().isTabletDevice()) {
            //tablets fall back to a blank background
        } else {
            //capture the window content
            rootView = this.activity.getWindow().getDecorView();
            if (rootView != null) {
                try {
                    rootView.setDrawingCacheEnabled(true);
                    // getDrawingCache can return null; that case is handled by the blank bitmap
                    // below.
                    screenshot = rootView.getDrawingCache(true);
                } catch (Exception e) {
                    Log.debug("------------Exception");
                    e.printStackTrace();
                    screenshot = createBlankBitmap();
                }
            }
        }
        Log.debug("---------blur time 0 = " + (System.currentTimeMillis() - start));
        // Covers tablets, a null decor view and a null drawing cache.
        if (screenshot == null) {
            screenshot = createBlankBitmap();
        }
        Log.debug("---------blur time 1 = " + (System.currentTimeMillis() - start));
        blurBitmap = Bitmap.createBitmap((int) (screenshot.getWidth() / 8.0f),
                (int) (screenshot.getHeight() / 8.0f),
                Bitmap.Config.ARGB_8888);
        Log.debug("---------blur time 2 = " + (System.currentTimeMillis() - start));
        Canvas canvas = new Canvas(blurBitmap);
        // Scaling the canvas by 1/8 makes the full-size screenshot fit the small bitmap;
        // FILTER_BITMAP_FLAG turns on bitmap filtering while it is scaled down.
        canvas.scale(1.0f / 8.0f, 1.0f / 8.0f);
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(screenshot, 0, 0, paint);

        Log.debug("---------blur time 3 = " + (System.currentTimeMillis() - start));
        blurBitmap = FastBlur.blur(blurBitmap, (int) 20.f, true);
        Log.debug("---------blur time 4 = " + (System.currentTimeMillis() - start));
        // The full-size copy is no longer needed once it has been drawn, so it is recycled and the
        // view's drawing cache is released.
        screenshot.recycle();
        screenshot = null;
        if (rootView != null)
            rootView.destroyDrawingCache();
        return blurBitmap;
    }

    /**
     * Screen-sized bitmap filled with white at alpha 0xf0, used whenever no screen capture is
     * available.
     */
    private Bitmap createBlankBitmap() {
        long start = System.currentTimeMillis();
        Bitmap bm = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
        Canvas blankCanvas = new Canvas(bm);
        blankCanvas.drawColor(Color.parseColor("#f0ffffff"));
        Log.debug("---------getBitmap--time = " + (System.currentTimeMillis() - start));
        return bm;
    }

    /**
     * 显示回答对话框
     *
     * @param parent 父控件
     */
    public void showAt(View parent) {
        // Topic creation stays off while the window is up; destroy2 turns it back on 500 ms after
        // closing.
        if (activity instanceof MainActivity)
            ((MainActivity) activity).setCreateTopicEnabled(false);

        animateIn();

        // Clears the background left by an earlier showing, so the window has none until the
        // posted capture finishes; setBackground exists from API 16, and older versions use
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= 16) {
            rootLayout.setBackground(null);
        } else {
            rootLayout.setBackgroundDrawable(null);
        }

        // The capture is posted rather than run here, so showAtLocation below runs first and the
        // background is attached when uiHandler reaches this runnable.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                final BitmapDrawable background = new BitmapDrawable(AnswerWindow.this.activity.getResources(), captureBlurredBackground());

                // When called on the UI thread, runOnUiThread runs the action at once.
                AnswerWindow.this.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (Build.VERSION.SDK_INT >= 16) {
                            rootLayout.setBackground(background);
                        } else {
                            rootLayout.setBackgroundDrawable(background);
                        }
                    }
                });
            }
        });
        // The y offset of statusBarHeight places the window just below the status bar, which
        // matches the height set in show2.
        this.showAtLocation(parent, Gravity.NO_GRAVITY, 0, statusBarHeight);
    }

    private void animateIn() {
        // Slides subjectContainer up from 800 pixels below its place to its place over 300 ms.
        PropertyValuesHolder holder1 = PropertyValuesHolder.ofFloat("translationY", 800, 0);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(subjectContainer, holder1);
        animator.setDuration(300);
        animator.start();
    }

    private void dismissWithAnimation() {
        // Slides the container 1200 pixels down over 300 ms, and dismiss runs only when the
        // animation ends, so the slide can be seen.
        PropertyValuesHolder holder1 = PropertyValuesHolder.ofFloat("translationY", 0, 1200);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(subjectContainer, holder1);
        animator.setDuration(300);
        animator.start();
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                dismiss();
                destroy2();
            }
        });
    }

    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * builds the window. It carries the posted capture and the delayed re-enable from destroy2,
     * and handleMessage sets a BitmapDrawable passed as msg.obj as the background.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            BitmapDrawable background = (BitmapDrawable) msg.obj;
            if (Build.VERSION.SDK_INT >= 16) {
                rootLayout.setBackground(background);
            } else {
                rootLayout.setBackgroundDrawable(background);
            }
        }
    };

    /**
     * Only stores the activity and sets touch and focus behavior; the size and views come from
     * show2.
     */
    public AnswerWindow(Activity activity) {
        this.activity = activity;
        this.setOutsideTouchable(true);
        this.setFocusable(true);
    }

    @Override
    public void onRecyclerItemClick(int position) {
        // position indexes subjectList, so it must come from the adapter built over that same
        // list. A subject found in answerList opens CreateAnswerTopicActivity and closes the
        // window; any other subject shows a "please recharge" toast.
        String subjectStr = subjectList.get(position);
        if (answerList.contains(subjectStr)) {
            CreateAnswerTopicActivity.start(activity, subjectStr);
            dismissWithAnimation();
        } else {
            Toast.makeText(activity.getApplicationContext(), "请充值", Toast.LENGTH_SHORT).show();
        }
    }

    // The back key and a touch outside close the window through dismiss alone, so it runs destroy2
    // too; a second destroy2 finds no bitmap to free.
    @Override
    public void dismiss() {
        super.dismiss();
        destroy2();
    }

    // 释放模糊背景并恢复主界面状态
    public void destroy2() {
        Log.debug("----------destroy()");
        if (blurBitmap != null) {
            blurBitmap.recycle();
            blurBitmap = null;
            System.gc();
        }

        // Runs on every call, whether or not a bitmap was freed, and posts the re-enable through
        // uiHandler with a 500 ms delay.
        if (activity instanceof MainActivity)
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((MainActivity) activity).setCreateTopicEnabled(true);
                }
            }, 500);
    }
}
