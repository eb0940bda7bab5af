/*
 * Backs the sign-in screen's grid of days. Each cell is a centred, two-line TextView built in
 * code, labelled from its position and coloured by its SignDay.isSign flag.
 */
package com.telradex.cuotiben.adapter;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * The days of the week (Monday first, as in the Week array) in the sign-in grid; a signed day is
 * marked.
 */
public class SignDaysAdapter extends BaseAdapter {

    public static class SignDay {
        public String day;
        public boolean isSign;
    }

    /**
     * Indexed by position % 7, so position 0 is Monday, 6 is Sunday and 7 wraps back to Monday.
     * SignDay.day is not read for the label.
     */
    private static final String NAMES = "一二三四五六日";

    private final List<SignDay> days;

    public SignDaysAdapter(List<SignDay> days) {
        this.days = days;
    }

    @Override
    public int getCount() {
        return days.size();
    }

    @Override
    public Object getItem(int position) {
        return days.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A reused convertView is cast straight to TextView, so it must be one of the views
        // created here.
        TextView view = convertView == null ? new TextView(parent.getContext()) : (TextView) convertView;
        SignDay signDay = days.get(position);
        view.setGravity(Gravity.CENTER);
        // setPadding takes pixels, so the 12 is not scaled by screen density.
        view.setPadding(0, 12, 0, 12);
        // Unsigned days still get a line break, so both states take two lines and the cells keep
        // the same height.
        view.setText("周" + NAMES.charAt(position % 7) + (signDay.isSign ? "\n已签" : "\n"));
        view.setTextColor(signDay.isSign ? 0xfffea73d : 0xff969696);
        return view;
    }
}
