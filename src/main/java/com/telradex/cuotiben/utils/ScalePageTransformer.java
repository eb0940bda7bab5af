/*
 * Scales each ViewPager page down linearly with its distance from the centre, on both axes alike.
 */
package com.telradex.cuotiben.utils;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Shrinks the pages beside the current one.
 */
public class ScalePageTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.85f;

    @Override
    public void transformPage(View page, float position) {
        // A page half off-centre (position ±0.5) gets 1 − 0.5 × 0.15 = 0.925; at ±1 and beyond the
        // scale stays at 0.85.
        float scale = Math.max(MIN_SCALE, 1 - Math.abs(position) * (1 - MIN_SCALE));
        page.setScaleX(scale);
        page.setScaleY(scale);
    }
}
