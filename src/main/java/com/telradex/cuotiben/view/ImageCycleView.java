/*
 * Shows a ViewPager banner of round images loaded from item URLs, with a row of dot indicators and
 * optional timed auto-advance. In loop mode the page list holds an extra copy of the last item in
 * front and of the first item at the end; when the pager settles on a copy, it jumps without
 * animation to the matching real page. A handler and a runnable repost each other every interval
 * to advance one page, skipping the advance while the user drags or shortly after a scroll. Item
 * clicks are reported through ImageCycleViewListener with the item at the current position.
 */
package com.telradex.cuotiben.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.common.BannerNewsInfo;
import com.telradex.cuotiben.common.BaseViewPager;
import com.telradex.cuotiben.common.ImageCycleViewHandler;
import com.telradex.cuotiben.log.Log;
import com.telradex.cuotiben.utils.ScalePageTransformer;
import com.telradex.cuotiben.utils.Utility;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ImageCycleView extends LinearLayout {
    private Context context;
    private List<ImageView> imageViews;
    private BaseViewPager viewPager;
    private LinearLayout indicatorLayout;
    private ViewPagerAdapter pagerAdapter;
    private RelativeLayout contentLayout;
    private ImageCycleViewListener listener;
    private DisplayImageOptions displayOptions;
    /**
     * Message codes: messageScroll advances one page, messageIdle only reschedules.
     */
    private final int messageScroll = 1;
    private final int messageIdle = 2;
    private int indicatorSize;
    private boolean loop = false;
    private boolean playing = false;
    /**
     * Auto-advance period in milliseconds.
     */
    private int interval = 5 * 1000;
    /**
     * The default of 5 equals ALIGN_RIGHT.
     */
    private int indicatorGravity = 5;
    private int currentPosition = 0;
    private boolean dragging = false;
    /**
     * Time of the last auto-advance or of the pager settling after a swipe; scrollTask compares it
     * with the interval.
     */
    private long lastScrollTime = 0;
    private List<BannerNewsInfo.ListBean> items;

    public ImageCycleView(Context context) {
        this(context, null);
        this.context = context;
    }

    public ImageCycleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageCycleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Indicator dot size: 6 dp converted to pixels for this display.
        indicatorSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6,
                getResources().getDisplayMetrics());
        this.context = context;
        init(attrs);
    }

    public void setImageCycleViewListener(ImageCycleViewListener listener) {
        this.listener = listener;
    }

    public void setLoop(boolean isLoop) {
        loop = isLoop;
    }

    /**
     * A positive interval turns on playback and loop mode and schedules the first tick after that
     * interval; zero or less leaves playback off. Loop mode set here affects only pages built by a
     * later setItems call.
     */
    public void startPlay(int interval) {
        this.interval = interval;
        if (interval > 0) {
            playing = true;
            setLoop(playing);
            handler.postDelayed(scrollTask, interval);
        }
    }

    /**
     * Converts the pager position to an item index: in loop mode, page 1 is item 0.
     */
    public int getCurrentPosition() {
        return loop ? (currentPosition - 1) : currentPosition;
    }

    public BaseViewPager getViewPager() {
        return viewPager;
    }

    /**
     * getRootView returns the top of the whole hierarchy, whose height is set to -1
     * (MATCH_PARENT).
     */
    public void resetLayout() {
        this.getRootView().getLayoutParams().height = -1;
        notifyAdapterChanged();
    }

    public void notifyAdapterChanged() {
        if (pagerAdapter != null)
            pagerAdapter.notifyDataSetChanged();
    }

    public void hideContent() {
        contentLayout.setVisibility(GONE);
    }

    /**
     * Only schedules a tick; the tick does nothing unless playing is true.
     */
    public void resumePlay() {
        handler.postDelayed(scrollTask, interval);
    }

    public void stopPlay() {
        handler.removeCallbacks(scrollTask);
    }

    /**
     * Both message codes end by replacing any pending tick with a fresh one after interval, which
     * keeps a single cycle running; an empty page list ends the cycle.
     */
    private ImageCycleViewHandler handler = new ImageCycleViewHandler(context) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (imageViews.size() > 0) {
                if (msg.what == messageScroll) {
                    if (!dragging) {
                        // Example with 3 items in loop mode (5 pages): from page 3 the next page
                        // is 4, the copy of the first item, which onPageSelected maps back to page
                        // 1.
                        int pos = (currentPosition + 1) % imageViews.size();
                        viewPager.setCurrentItem(pos, true);
                    }
                    lastScrollTime = System.currentTimeMillis();
                }
                handler.removeCallbacks(scrollTask);
                handler.postDelayed(scrollTask, interval);
            }
        }
    };

    private final Runnable scrollTask = new Runnable() {

        @Override
        public void run() {
            if (context != null && playing) {
                long now = System.currentTimeMillis();
                // Advances only if the last scroll is more than interval - 500 ms old. With 5000
                // ms, a swipe that settled 3000 ms ago sends messageIdle instead, which postpones
                // the advance.
                if ((now - lastScrollTime) > (interval - 500)) {
                    handler.sendEmptyMessage(messageScroll);
                } else {
                    handler.sendEmptyMessage(messageIdle);
                }
            }
        }
    };

    /**
     * Order matters: the attributes set loop and gravity before the views exist, and initViews
     * must create the pager before the adapter and listener attach to it.
     */
    private void init(AttributeSet attrs) {
        displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).build();
        readAttributes(attrs);
        initViews();
        initAdapter();
        initPageListener();
    }

    private void readAttributes(AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ImageCycleView);
        // Styleable entries are read by index: 1 is loop, 0 is indicator gravity and 2 is the
        // interval; giving an interval also starts playback.
        loop = typedArray.getBoolean(1, loop);
        indicatorGravity = typedArray.getInteger(0, indicatorGravity);
        if (typedArray.hasValue(2)) {
            interval = typedArray.getInteger(2, interval);
            startPlay(interval);
        }
        typedArray.recycle();
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View rootView = inflater.inflate(R.layout.image_cycle_view, null);
        viewPager = (BaseViewPager) rootView.findViewById(R.id.imageCycleView_ViewPager);
        viewPager.setPageTransformer(true, new ScalePageTransformer());
        indicatorLayout = (LinearLayout) rootView.findViewById(R.id.imageCycleView_Indicator);
        contentLayout = (RelativeLayout) rootView.findViewById(R.id.imageCycleView_Content);
        this.addView(rootView);
        setIndicatorGravity(indicatorGravity);
    }

    private void initAdapter() {
        imageViews = new ArrayList<ImageView>();
        pagerAdapter = new ViewPagerAdapter();
        // Keeps up to three pages on each side of the current one attached.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(pagerAdapter);
    }

    private void initPageListener() {
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // In loop mode, landing on page 0 (the copy of the last item) records maxIndex - 1,
            // and landing on maxIndex (the copy of the first item) records 1; the idle state later
            // jumps there. Example with 3 items: page 4 records 1 and highlights dot 0.
            public void onPageSelected(int position) {
                int count = imageViews.size();
                int maxIndex = count - 1;
                currentPosition = position;
                int validPosition = currentPosition;
                if (loop) {
                    if (position == 0) {
                        currentPosition = maxIndex - 1;
                    } else if (position == maxIndex) {
                        currentPosition = 1;
                    }
                    validPosition = currentPosition - 1;
                }
                selectIndicator(validPosition);
            }

            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Dragging pauses auto-advance. When scrolling settles, the pager snaps without
                // animation to currentPosition, which completes the jump off a loop copy.
                if (ViewPager.SCROLL_STATE_DRAGGING == state) {
                    dragging = true;
                } else if (state == ViewPager.SCROLL_STATE_IDLE) {
                    lastScrollTime = System.currentTimeMillis();
                    viewPager.setCurrentItem(currentPosition, false);
                    dragging = false;
                }

            }
        });
    }

    public void setItems(List<BannerNewsInfo.ListBean> items) {
        this.setItems(items, 0);
    }

    /**
     * An empty list only hides the content area; the existing pages and dots remain.
     */
    public void setItems(List<BannerNewsInfo.ListBean> it, int startPosition) {
        items = it;
        if (items.size() <= 0) {
            hideContent();
        } else {
            ImageView imageView = null;
            imageViews.clear();
            for (int i = 0; i < items.size(); i++) {
                imageView = createImageView(items.get(i).getImage());
                imageViews.add(imageView);

            }
            // Loop copies: for items A, B and C, the pages become C, A, B, C, A.
            if (loop) {
                imageViews.add(0, createImageView(items.get(items.size() - 1).getImage()));
                imageViews.add(imageViews.size(), createImageView(items.get(0).getImage()));
            }
            notifyAdapterChanged();
            indicatorLayout.removeAllViews();
            for (int i = 0; i < items.size(); i++) {
                imageView = createIndicatorView();
                indicatorLayout.addView(imageView);
            }
            selectIndicator(0);

            // A start outside the page count falls back to 0; in loop mode the index then shifts
            // past the leading copy, so 0 becomes page 1.
            if (startPosition < 0 || startPosition >= imageViews.size()) {
                startPosition = 0;
            }
            if (loop)
                startPosition = startPosition + 1;
            viewPager.setCurrentItem(startPosition);
        }
    }

    private ImageView createImageView(String url) {
        // ImageLoader fills the view asynchronously, with memory caching from displayOptions.
        CircleImageView imageView = new CircleImageView(context);
        imageView.setBorderWidth(Utility.dpToPx(5));
        imageView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader.getInstance().displayImage(url, imageView, displayOptions);
        return imageView;
    }

    private ImageView createIndicatorView() {
        ImageView imageView = new ImageView(context);
        // Square dots of indicatorSize, spaced by a right margin of the same size.
        LayoutParams params = new LayoutParams(indicatorSize, indicatorSize);
        params.rightMargin = indicatorSize;
        imageView.setLayoutParams(params);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }

    /**
     * Adds one alignment rule for ALIGN_LEFT, ALIGN_CENTER or ALIGN_RIGHT; other values leave the
     * layout params unchanged.
     */
    public void setIndicatorGravity(int gravity) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) indicatorLayout
                .getLayoutParams();
        Log.debug("---------bottomMargin = " + params.bottomMargin);
        switch (gravity) {
        case ALIGN_LEFT:
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            break;
        case ALIGN_CENTER:
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            break;
        case ALIGN_RIGHT:
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            break;
        }
        indicatorLayout.setLayoutParams(params);
    }

	public void setScrollable(boolean scrollable){
        viewPager.setScrollable(scrollable);
   }
   private class ViewPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imageViews.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        /**
         * Reuses the prebuilt ImageView for the position. The click handler reports
         * getCurrentPosition rather than this page's position, and it is attached only if a
         * listener was set before the page was instantiated.
         */
        public View createPage(ViewGroup container, final int position) {
            final ImageView imageView = imageViews.get(position);
            if (listener != null) {
                imageView.setOnClickListener(new OnClickListener() {

                    public void onClick(View v) {
                        int pos = getCurrentPosition();
                        listener.onItemClick(items.get(pos), pos, v);
                    }
                });
            }
            container.addView(imageView);
            return imageView;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return createPage(container, position);
        }
        /**
         * POSITION_NONE makes the pager drop and re-instantiate every page on
         * notifyDataSetChanged, which matters because setItems rebuilds imageViews in place.
         */
        public int getItemPosition(Object object) {

            return POSITION_NONE;

        }
    }

    /**
     * Disables scrolling on the given pager whenever it is non-null; the argument does not choose
     * the state.
     */
    public void setScrollable(BaseViewPager viewPager1) {
        if (viewPager1 != null)
            viewPager1.setScrollable(false);
    }
    /**
     * Resets every dot to the normal drawable and highlights one. The position must be within the
     * dot count, since getChildAt returns null beyond it.
     */
    private void selectIndicator(int position) {
        int count = indicatorLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            indicatorLayout.getChildAt(i).setBackgroundResource(R.drawable.moasic_1);
        }
        indicatorLayout.getChildAt(position).setBackgroundResource(R.drawable.moasic_pressed_1);
    }

    public static final int ALIGN_LEFT = 3;
    public static final int ALIGN_CENTER = 4;
    public static final int ALIGN_RIGHT = 5;

    /**
     * Callback for taps on a banner page, given the item, its index among the items and the tapped
     * view.
     */
    public interface ImageCycleViewListener {
        public void onItemClick(BannerNewsInfo.ListBean item, int position, View view);
    }

}
