/*
 * Reports changes made through toggle(), which Switch runs on a user's tap. setChecked changes the
 * state without going through toggle, so the listener doesn't hear of it.
 */
package com.vallavo.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Switch;

/**
 * An on/off switch; the listener hears of the user's taps only, not of setChecked.
 */
public class SwitchButton extends Switch {

    public interface OnChangedListener {
        void onChanged(View v, boolean checkState);
    }

    private OnChangedListener listener;

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnChangedListener(OnChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public void toggle() {
        // The state changes first, so isChecked() below gives the new value: a tap on an off
        // switch sends true.
        super.toggle();
        if (listener != null) {
            listener.onChanged(this, isChecked());
        }
    }
}
