/*
 * Popup list of subjects for the homework screen. It starts with only 全部 and adds the server's
 * subject names the first time it is shown; later shows reuse the filled adapter without another
 * request. Tapping a row closes the popup and passes that row's text to the activity.
 */
package com.telradex.cuotiben.utils;

import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.activity.HomeworkActivity;
import com.telradex.cuotiben.api.ApiClient;
import com.telradex.cuotiben.common.ResultListInfo;
import com.telradex.cuotiben.common.SubjectData;

import io.reactivex.functions.Consumer;

/**
 * Subject filter of the homework lists: "全部" and the server's subjects; a choice goes to
 * HomeworkActivity.showMessage.
 */
public class HwSubjectWindow extends PopupWindow {

    private final HomeworkActivity activity;
    private final ArrayAdapter<String> adapter;

    public HwSubjectWindow(HomeworkActivity activity) {
        super(activity);
        this.activity = activity;
        // Inflated with no parent, so the size comes from the width and height set below.
        ListView listView = (ListView) LayoutInflater.from(activity).inflate(R.layout.item_popup_listview, null, false);
        adapter = new ArrayAdapter<String>(activity, R.layout.item_popup_subject_text);
        // The fixed first row. A count above one is how show knows that the subjects were already
        // loaded.
        adapter.add("全部");
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                // The displayed text is passed, 全部 included, not an id.
                HwSubjectWindow.this.activity.showMessage(adapter.getItem(position));
            }
        });
        setContentView(listView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(0xffffffff));
        setOutsideTouchable(true);
        setFocusable(true);
    }

    public void show(final View anchor) {
        // The subjects are already loaded, so the list is shown at once.
        if (adapter.getCount() > 1) {
            showAsDropDown(anchor);
            return;
        }
        // First show: fetch the subjects, append each name after 全部 and then show the list. On an
        // error only a toast appears and the list keeps just 全部, so the next show asks the server
        // again.
        ApiClient.getInstance().getSubjects().subscribe(new Consumer<ResultListInfo<SubjectData>>() {
            @Override
            public void accept(ResultListInfo<SubjectData> info) throws Exception {
                for (SubjectData subject : info.getData()) {
                    adapter.add(subject.getSubjectName());
                }
                showAsDropDown(anchor);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Toast.makeText(activity, "获取学科失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
