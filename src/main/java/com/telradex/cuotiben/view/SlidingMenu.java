/*
 * Turns a horizontal scroll view into a side menu whose single LinearLayout child holds the menu
 * first and the content second. On the first measure the menu is sized to the screen width minus
 * menuOffset and the content to the full screen width. Each layout whose bounds changed then
 * scrolls right by the menu width so the menu starts hidden. Lifting the finger snaps to fully
 * open or fully closed around a halfway threshold, and openMenu, closeMenu and toggleMenu do the
 * same from code. As the menu slides, onScrollChanged fades it.
 */
package com.telradex.cuotiben.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.telradex.cuotiben.R;
import com.nineoldandroids.view.ViewHelper;

public class SlidingMenu extends HorizontalScrollView {
    /**
     * 菜单区域的宽度
     */
    private int contentWidth;

    /**
     * 菜单打开与关闭之间的切换分界线
     */
    private int scrollThreshold;

    /**
     * 菜单是否处于打开状态
     */
    private boolean menuOpen;

    /**
     * 自定义属性中定义的菜单偏移量，用于计算菜单区域的宽度。单位px
     */
    private int menuOffset;

    /**
     * 是否已经测量过
     */
    private boolean laidOut;

    /**
     * Read once in the constructor from the default display's metrics.
     */
    private int screenWidth;

    /**
     * The first and second children of the LinearLayout, assigned on each measure until the first
     * changed layout.
     */
    private ViewGroup menuView,contentView;

    /**
     * 在xml中实例化改类
     */
    public SlidingMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 在代码中实例化该类
     */
    public SlidingMenu(Context context){
        this(context, null, 0);
    }

    public SlidingMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        screenWidth=getScreenWidth(context);

        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.SlidingMenu, defStyleAttr, 0);
        int indexCount=a.getIndexCount();
        for (int i = 0; i < indexCount; i++) {
            int attr = a.getIndex(i);
            switch (attr)
            {
                // getIndex returns positions within R.styleable.SlidingMenu, so 0 is that array's
                // first attribute. Only attributes set in XML are returned, so when it is absent
                // menuOffset stays 0 and the menu is as wide as the screen.
                case 0:
                    // 默认50dp
                    menuOffset=a.getDimensionPixelSize(attr,(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,50f,getResources().getDisplayMetrics()));//默认为50DP
                    break;
            }
        }
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Runs on each measure until a changed layout sets laidOut. Example: a 1080 px screen with
        // a 150 px offset gives a 930 px menu and a 465 px threshold.
        if (!laidOut){
            // Requires the first child to be a LinearLayout with ViewGroup children at positions 0
            // and 1.
            LinearLayout container=(LinearLayout) getChildAt(0);

            menuView=(ViewGroup)container.getChildAt(0);
            contentView=(ViewGroup)container.getChildAt(1);


            contentWidth =screenWidth-menuOffset;
            scrollThreshold=contentWidth/2;

            menuView.getLayoutParams().width=contentWidth;
            contentView.getLayoutParams().width=screenWidth;

        }
        // super runs after the widths are written, so the children are measured with them.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        super.onLayout(changed, l, t, r, b);
        if (changed){

            // Scrolling by the menu width hides the menu; laidOut then stops the width setup in
            // onMeasure.
            this.scrollTo(contentWidth,0);
            laidOut=true;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()){
            case MotionEvent.ACTION_UP:
                // With a 465 threshold, releasing at scrollX 500 closes the menu and releasing at
                // 300 opens it. ACTION_UP is consumed here without calling super.
                if (getScrollX()>scrollThreshold){
                    this.smoothScrollTo(contentWidth,0);
                    menuOpen=false;
                }else {
                    this.smoothScrollTo(0,0);
                    menuOpen=true;
                }
                break;
            default:
                return super.onTouchEvent(ev);
        }
        return true;
    }

    /**
     * 控制菜单的开和关
     */

    public void openMenu(){
        // The flag changes at once, before the smooth scroll finishes.
        if (!menuOpen){
            this.smoothScrollTo(0,0);
            menuOpen=true;
        }
    }

    public void closeMenu(){
        if (menuOpen){
            this.smoothScrollTo(contentWidth,0);
            menuOpen=false;
        }
    }

    public void toggleMenu(){
        if (menuOpen){
            closeMenu();
        }else {
            openMenu();
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // scrollX runs from 0 with the menu open to contentWidth when closed, so scale goes from 0
        // to 1. Menu alpha is 0.6 + 0.4 * (1 - scale): 1.0 when open, 0.6 when closed, and 0.8 at
        // scrollX 465 of 930.
        float scale = l * 1.0f / contentWidth;// 1.0 - 0.0

        float leftScale = 1 - 0.3f * scale;// 1.0 - 0.7
        float rightScale = 0.8f + scale * 0.2f;//0.8f-1.0f

        /**
         * 菜单页的属性
         */
        ViewHelper.setAlpha(menuView,0.6f+0.4f*(1-scale));

        /**
         * 内容页的属性
         */
        ViewHelper.setPivotX(contentView,0.0f);
        // Puts the content's pivot at its left edge, halfway down its height.
        ViewHelper.setPivotY(contentView,contentView.getHeight()/2);
    }

    /**
     * 获取屏幕宽度
     */
    public int getScreenWidth(Context context) {
        // Returns the width of the default display in pixels.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }
}
