/*
 * Shows a titled list of values for one field of a wrong-question entry and returns the tapped
 * value to the caller. The 'data_type' extra picks both the title and ten placeholder entries.
 * onItemClick returns the tapped row's text under an extra key equal to that data type, with
 * RESULT_OK, then finishes.
 */
package com.telradex.cuotiben.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.adapter.CommonDataSelectAdapter;
import com.telradex.cuotiben.request.Request;

import java.util.ArrayList;
import java.util.List;

public class CommonDataSelectActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private CommonDataSelectAdapter adapter;
    private TextView titleView;
    private List<String> info = new ArrayList<>();
    /**
     * Empty until initView reads the extra; it becomes null when the intent has no 'data_type',
     * which the literal-first equals checks tolerate.
     */
    private String dataType = "";
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_data_select_layout);
        initView();
    }

    @Override
    public void initView() {

        titleView = (TextView) findViewById(R.id.txt_title);
        titleView.setVisibility(View.VISIBLE);
        Intent intent = getIntent();
        if (intent != null) {
            dataType = intent.getStringExtra("data_type");
            // An unknown or missing type leaves the title unchanged and the list empty.
            if ("topic_type".equals(dataType)) {
                titleView.setText("选择错题类型");
                for (int i = 0; i < 10; i++) {
                    info.add("错题类型" + i);
                }
            } else if ("topic_knowledge".equals(dataType)) {
                titleView.setText("选择知识点");
                for (int i = 0; i < 10; i++) {
                    info.add("知识点" + i);
                }
            } else if ("faults_anilysis".equals(dataType)) {
                titleView.setText("选择错因分析");
                for (int i = 0; i < 10; i++) {
                    info.add("错因分析" + i);
                }
            } else if ("importance".equals(dataType)) {
                titleView.setText("选择重要程度");
                for (int i = 0; i < 10; i++) {
                    info.add("重要程度" + i);
                }
            } else if ("error_number".equals(dataType)) {
                titleView.setText("选择错误次数");
                for (int i = 0; i < 10; i++) {
                    info.add("错误次数" + i);
                }
            }
        }

        // The adapter gets info after it has been filled, so no change notification is needed.
        adapter = new CommonDataSelectAdapter(this, info);
        listView = (ListView) findViewById(R.id.list_picker);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onUpdate(int protocol, Request rsv) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Relies on the adapter storing its ViewHolder as each row's tag, with topicType holding
        // the shown text.
        CommonDataSelectAdapter.ViewHolder viewHolder = (CommonDataSelectAdapter.ViewHolder) view.getTag();
        Intent resultIntent = new Intent();
        if ("topic_type".equals(dataType)) {
            resultIntent.putExtra("topic_type", viewHolder.topicType.getText().toString());
        } else if ("topic_knowledge".equals(dataType)) {
            resultIntent.putExtra("topic_knowledge", viewHolder.topicType.getText().toString());
        } else if ("faults_anilysis".equals(dataType)) {
            resultIntent.putExtra("faults_anilysis", viewHolder.topicType.getText().toString());
        } else if ("importance".equals(dataType)) {
            resultIntent.putExtra("importance", viewHolder.topicType.getText().toString());
        } else if ("error_number".equals(dataType)) {
            resultIntent.putExtra("error_number", viewHolder.topicType.getText().toString());
        }
        // RESULT_OK is set even for an unknown type; the result intent then carries no extra.
        setResult(RESULT_OK, resultIntent);
        finish();
    }
}
