/*
 * Popup at the bottom of the screen with a three-column grid of the subjects given through
 * setSubjects. Tapping a subject hands it to SubjectChineseFragment's create-topic dialog, and the
 * popup closes either way.
 */
package com.telradex.cuotiben.utils;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.telradex.cuotiben.adapter.SubjectsAdapter;
import com.telradex.cuotiben.common.SubjectInfo;
import com.telradex.cuotiben.fragment.SubjectChineseFragment;

import java.util.List;

/**
 * Popup grid of the user's subjects; tapping one asks for the question type, as a subject's list
 * does, and opens a new topic of that subject and type.
 */
public class MoreWindow extends PopupWindow implements AdapterView.OnItemClickListener {

    private final Activity activity;
    private final SubjectsAdapter adapter;

    public MoreWindow(Activity activity) {
        // Full width, with the height of its content.
        super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.activity = activity;
        adapter = new SubjectsAdapter(activity);
        GridView grid = new GridView(activity);
        grid.setNumColumns(3);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(this);
        setContentView(grid);
        // Nearly opaque white, where the high byte is the alpha.
        setBackgroundDrawable(new ColorDrawable(0xF0FFFFFF));
        setFocusable(true);
        setOutsideTouchable(true);
    }

    public void setSubjects(List<SubjectInfo> subjects) {
        // The adapter is notified straight after, so the grid also refreshes while the popup is
        // open.
        adapter.setSubjects(subjects);
        adapter.notifyDataSetChanged();
    }

    public void show(View anchor) {
        // The anchor only supplies the window; the popup always sits at the bottom edge with no
        // offset.
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    public void destroy() {
        dismiss();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A null item skips the dialog, but the popup still closes below.
        SubjectInfo subject = (SubjectInfo) adapter.getItem(position);
        if (subject != null) {
            SubjectChineseFragment.showCreateTopicDialog(activity, subject);
        }
        dismiss();
    }
}
