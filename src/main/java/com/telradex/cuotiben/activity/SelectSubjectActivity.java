/*
 * Shows the stored subjects in a list where the student can pick exactly one, and returns that
 * subject's name to the caller on confirm. Subjects come from preferences, with a fallback to a
 * temporary list, and the adapter reads the activity's list directly. The selection lives in the
 * adapter, so tapping a row only updates it and redraws the rows, and the confirm button reads it
 * back.
 */
package com.telradex.cuotiben.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.common.SubjectInfo;
import com.telradex.cuotiben.request.Request;

import java.util.ArrayList;
import java.util.List;

/**
 * 科目设置
 */
public class SelectSubjectActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private TextView backButton;
    private TextView titleText;
    private TextView confirmButton;
    private ListView subjectListView;
    private SubjectAdapter adapter;
    private List<SubjectInfo> subjects;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_subject);
        initView();
        initData();
    }

    @Override
    public void initView() {
        backButton = (TextView) findViewById(R.id.btn_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);

        titleText = (TextView) findViewById(R.id.txt_title);
        titleText.setVisibility(View.VISIBLE);
        titleText.setText("设置科目");

        confirmButton = (TextView) findViewById(R.id.btn_common);
        confirmButton.setVisibility(View.VISIBLE);
        confirmButton.setText(R.string.confirm);
        confirmButton.setOnClickListener(this);

        subjectListView = (ListView) findViewById(R.id.lsv_subject_list);
        subjectListView.setOnItemClickListener(this);
    }

    @Override
    public void initData() {
        // Falls back to the temporary subject list only when the main one is null, so an empty but
        // non-null list shows no rows.
        subjects = mBasePref.getSubjectsInfos();
        if (subjects == null)
            subjects = mBasePref.getTempSubjectsInfos();

        // The adapter has no list of its own; it reads the subjects field, so that field must be
        // set before the adapter is attached.
        adapter = new SubjectAdapter(this);
        subjectListView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_common:
                // A null result means no row has been tapped yet, so confirm is refused with a
                // prompt.
                SubjectInfo si = adapter.getSelectedSubject();
                if (si == null) {
                    toastMessage("请选择学科");
                } else {
                    toastMessage(si.subjectName);
                    Intent intent = new Intent();
                    // The caller receives only the name, under the "subjectName" extra, not the
                    // whole SubjectInfo.
                    intent.putExtra("subjectName", si.subjectName);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
        }
    }

    /**
     * No requests are issued from this screen, so there are no results to handle.
     */
    @Override
    public void onUpdate(int code, Request request) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        adapter.select(position);
    }

    private class SubjectAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        /**
         * Always holds exactly one element, the selected position, or -1 when nothing is selected,
         * so select replaces index 0 and never appends.
         */
        private List<Integer> selectedPositions;

        SubjectAdapter(Context context) {
            inflater = LayoutInflater.from(context);
            selectedPositions = new ArrayList<>(1);
            selectedPositions.add(-1);
        }

        @Override
        public int getCount() {
            // Guards against a null list, since both preference sources may return null.
            return subjects == null ? 0 : subjects.size();
        }

        @Override
        public Object getItem(int position) {
            return subjects.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            SubjectInfo si = subjects.get(position);
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_select_subject, parent, false);
                // The inflated item root is used as the TextView, so the item layout must have a
                // TextView as its root.
                holder.label = (TextView) convertView;
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Colours are set in both branches because recycled row views keep the colours of the
            // row they last showed.
            if (selectedPositions.contains(position)) {
                holder.label.setTextColor(getResources().getColor(R.color.white));
                holder.label.setBackgroundColor(getResources().getColor(R.color.text_color_0999ff));
            } else {
                holder.label.setTextColor(getResources().getColor(R.color.black_2b));
                holder.label.setBackgroundColor(getResources().getColor(R.color.white));
            }
            holder.label.setText(si.subjectName);
            return convertView;
        }

        public void select(int position) {
            // Tapping the row that is already selected changes nothing and skips the redraw.
            if (!selectedPositions.contains(position)) {
                selectedPositions.set(0, position);
                notifyDataSetChanged();
            }
        }

        public SubjectInfo getSelectedSubject() {
            // Maps the -1 sentinel to null; any other value is a position in the current subjects
            // list.
            return selectedPositions.get(0) == -1 ? null : subjects.get(selectedPositions.get(0));
        }

        class ViewHolder {
            TextView label;
        }
    }
}
