package com.telradex.cuotiben.ccsdk.recycle;

import android.support.v7.widget.DefaultItemAnimator;

/** The item animator of the video lists. */
public class MyItemAnimator extends DefaultItemAnimator {
}
