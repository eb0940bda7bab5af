/*
 * An EditText that keeps input to 30 characters and draws the remaining count in its bottom-right
 * corner. A TextWatcher trims extra characters and updates remainingCount, and onDraw paints the
 * count over the text afterwards. The right padding reserves the counter's width so typed text
 * does not run underneath it.
 */
package com.telradex.cuotiben.ccsdk.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;

import com.telradex.cuotiben.ccsdk.util.DensityUtil;

@SuppressLint("AppCompatCustomView")
public class MaxLimitEditText extends EditText {
    private static final String TAG = MaxLimitEditText.class.getSimpleName();

    /**
     * Kept for the dp and sp conversions in initView and drawCounter.
     */
    private Context context;

    /**
     * EditText控件的画笔
     */
    private Paint editPaint;

    /**
     * 计数器的画笔
     */
    private Paint counterPaint;

    /**
     * 最大值
     */
    private int maxLength = 30;

    /**
     * 剩余可输入字数
     */
    private int remainingCount = maxLength;

    public MaxLimitEditText(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public MaxLimitEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public MaxLimitEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        setGravity(Gravity.TOP | Gravity.LEFT);
        editPaint = getPaint();
        counterPaint = new Paint();
        counterPaint.setAntiAlias(true);
        counterPaint.setColor(Color.parseColor("#666666"));
        counterPaint.setTextSize(DensityUtil.sp2px(context, 12.0f));

        // The right padding is the counter width plus 3dp, which keeps text clear of the area
        // where drawCounter paints.
        setPadding(DensityUtil.dip2px(context, 10.0f), DensityUtil.dip2px(context, 5.0f), (int) (measureCounterWidth() +
                DensityUtil.dip2px(context, 3.0f)), DensityUtil.dip2px(context, 5.0f));
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Deleting here fires the watcher again; on that second pass the length is 30, so
                // nothing more is removed. Example: pasting 35 characters leaves 30 and
                // remainingCount 0.
                if (s.length() > 30) {
                    s.delete(30, s.length());
                }
                // Read by drawCounter on the next draw.
                remainingCount = maxLength - s.length();
            }
        });
    }

    /**
     * 计算计数文字的宽度
     */
    private float measureCounterWidth() {
        // Measures the digits of maxLength ("30"), and this width is used for both the padding and
        // the counter's x position.
        return counterPaint.measureText(String.valueOf(maxLength));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawn after super so the counter sits on top of the text.
        super.onDraw(canvas);
        drawCounter(canvas);
    }

    /**
     * 绘制计数文字
     */
    private void drawCounter(Canvas canvas) {

        // The x position is the counter width plus 7dp in from the right edge; the baseline y is
        // 7dp above the bottom.
        float drawX = getWidth() - measureCounterWidth() - DensityUtil.dip2px(context, 7.0f);
        float drawY = getHeight() - DensityUtil.dip2px(context, 7.0f);

        canvas.drawText(String.valueOf(remainingCount), drawX, drawY, counterPaint);
    }


}
