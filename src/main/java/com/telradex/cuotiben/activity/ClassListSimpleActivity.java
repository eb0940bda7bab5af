/*
 * Requests the pupil's classes and fills the list with their names once the reply arrives. Tapping
 * a row returns that ClassInfo with RESULT_OK, while the back button finishes without a result, so
 * the caller gets RESULT_CANCELED. Replies reach onUpdate and are moved to the UI thread before
 * any view is touched.
 */
package com.telradex.cuotiben.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.common.ClassInfo;
import com.telradex.cuotiben.request.ReqGetClassInfo;
import com.telradex.cuotiben.request.Request;

import java.util.List;

/**
 * Picks one of the pupil's classes; the chosen ClassInfo is returned as
 * Intent.EXTRA_RETURN_RESULT.
 */
public class ClassListSimpleActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Null until reply 195 arrives; the adapter is filled in the same order, so list positions
     * index into it directly.
     */
    private List<ClassInfo> classes;
    private ListView listView;

    public static void launchForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, ClassListSimpleActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_list_h);
        initView();
        initData();
    }

    @Override
    public void initView() {
        findViewById(R.id.btn_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.txt_title)).setText(R.string.title_class);
        listView = (ListView) findViewById(R.id.list_view);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void initData() {
        showLoadingDialog(true);
        ReqGetClassInfo req = new ReqGetClassInfo("", "", 3);
        req.setPupilId(getUserInfo().pupilId);
        // Replies come back to onUpdate below under request id 195 or 196.
        addReqListenser(req, this);
    }

    @Override
    public void onUpdate(final int requestId, final Request request) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showLoadingDialog(false);
                // 195 is treated as a delivered list and 196 as a failure; any other id only
                // closes the loading dialog.
                if (requestId == 195) {
                    classes = ((ReqGetClassInfo) request).getClassInfoList();
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(ClassListSimpleActivity.this,
                            android.R.layout.simple_list_item_1);
                    for (ClassInfo info : classes) {
                        adapter.add(info.className);
                    }
                    listView.setAdapter(adapter);
                    // The empty view is shown when there are zero classes.
                    findViewById(R.id.empty_view).setVisibility(classes.isEmpty() ? View.VISIBLE : View.GONE);
                } else if (requestId == 196) {
                    toastMessage(getString(R.string.something_wrong));
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent data = new Intent();
        // putExtra accepts the ClassInfo only as Serializable or Parcelable.
        data.putExtra(Intent.EXTRA_RETURN_RESULT, classes.get(position));
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onClick(View v) {
        // Only btn_back has this listener.
        finish();
    }
}
