/*
 * Builds one TextView per adapter page inside a LinearLayout held by the scroll view, and keeps it
 * in step with the pager through a page-change listener. Selecting a page, by swipe or by tap,
 * recolours the titles and invalidates the view, so onDraw moves the underline under the current
 * tab. Layout params and padding are read only while setViewPager builds the tabs, so they must be
 * set before that call.
 */
package com.telradex.cuotiben.version;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Titles of a ViewPager's pages in a row; tapping one opens its page, and the current one is
 * coloured and underlined.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    private static final int COLOR_SELECTED = 0xff3a79f6;
    private static final int COLOR_NORMAL = 0xff4a4a4a;

    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint();
    private LinearLayout.LayoutParams tabLayoutParams =
            new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
    private ViewPager pager;
    private int tabPadding;
    private int textSize;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill viewport stretches the tab row to the full width when the titles are narrower than
        // the screen.
        setFillViewport(true);
        // A scroll view skips onDraw by default; without this the underline would never be drawn.
        setWillNotDraw(false);
        tabsContainer = new LinearLayout(context);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Converted to pixels once here, then applied with COMPLEX_UNIT_PX so the size is not
        // scaled twice.
        textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics());
        tabPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        indicatorPaint.setColor(COLOR_SELECTED);
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateTabs();
            }
        });
        // The pager must already have its adapter; the tabs are rebuilt from its count and titles
        // on every call.
        tabsContainer.removeAllViews();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(pager.getAdapter().getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            tab.setPadding(tabPadding, 0, tabPadding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap moves the pager to the position captured for that tab; the
                    // page-change listener then recolours the titles.
                    PagerSlidingTabStrip.this.pager.setCurrentItem(position);
                }
            });
            // All tabs share one LayoutParams object.
            tabsContainer.addView(tab, tabLayoutParams);
        }
        updateTabs();
    }

    public void setTabLayoutParams(LinearLayout.LayoutParams params) {
        tabLayoutParams = params;
    }

    public int getTextSize() {
        return textSize;
    }

    public void setTabPaddingLeftRight(int padding) {
        tabPadding = padding;
    }

    private void updateTabs() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            ((TextView) tabsContainer.getChildAt(i)).setTextColor(i == pager.getCurrentItem() ? COLOR_SELECTED : COLOR_NORMAL);
        }
        // Invalidating makes onDraw place the underline under the newly selected tab.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawing is skipped until a pager is set and its current index has a tab, for example
        // before any tabs are built.
        if (pager == null || pager.getCurrentItem() >= tabsContainer.getChildCount()) {
            return;
        }
        View tab = tabsContainer.getChildAt(pager.getCurrentItem());
        int height = getHeight();
        // The underline is 3 dp tall along the bottom edge and spans the tab from its left to its
        // right; at density 3 that is 9 px.
        canvas.drawRect(tab.getLeft(), height - 3 * getResources().getDisplayMetrics().density, tab.getRight(), height, indicatorPaint);
    }
}
