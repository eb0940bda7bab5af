/*
 * Feeds an AdapterView with time slots, one checkable row per tag, titled by its one-based number
 * and showing the tag's topic text. Checked states come from a SparseBooleanArray supplied by the
 * caller and keyed by position; the adapter only reads them.
 */
package com.telradex.cuotiben.adapter;

import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.common.SmallClassTimeTagInfo;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class SmallClassTimeAdapter extends BaseAdapter {
    private List<SmallClassTimeTagInfo> timeTags;
    /**
     * Shared with the caller, so changes made there show after the list redraws; when it is null,
     * rows keep whatever checked state their view already had.
     */
    private SparseBooleanArray checkedStates;

    public SmallClassTimeAdapter(List<SmallClassTimeTagInfo> data, SparseBooleanArray states) {
        timeTags = data;
        checkedStates = states;
    }

    SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd-HH:mm", Locale.getDefault());
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    SimpleDateFormat chineseDateFormat = new SimpleDateFormat("MM月dd日", Locale.getDefault());

    @Override
    public int getCount() {
        return timeTags != null ? timeTags.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SmallClassTimeTagInfo timeTagInfo = timeTags.get(position);
        LayoutInflater li = LayoutInflater.from(parent.getContext());
        // A recycled row is reused as it is, so every field below is set again on each call.
        if (convertView == null) {
            convertView = li.inflate(R.layout.item_small_class_time, null, false);
        }

        CheckedTextView tvTitle = (CheckedTextView) convertView.findViewById(R.id.time_title);
        tvTitle.setCheckMarkDrawable(R.drawable.cb_bg_selector);
        TextView tvTimeTitle = (TextView) convertView.findViewById(R.id.time_content);

        // Titles count from one, so position 0 shows as 时间1.
        tvTitle.setText("时间" + (position + 1));
        tvTimeTitle.setText(timeTagInfo.getTopicTag());
        if (checkedStates != null) {
            // get returns false for positions never stored, so those rows show unchecked.
            tvTitle.setChecked(checkedStates.get(position));
        }
        return convertView;
    }
}
