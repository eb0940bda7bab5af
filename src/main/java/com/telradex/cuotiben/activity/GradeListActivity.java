/*
 * Lets the user pick a grade from a list loaded from the server and returns the chosen name to the
 * calling activity. start opens it for a result. loadGrades maps the response body to GradeInfo
 * objects, copies their names into gradeNames, and sets the list adapter once the stream
 * completes. A tap on a row sends back that row's name under Intent.EXTRA_TEXT with RESULT_OK and
 * finishes.
 */
package com.telradex.cuotiben.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.telradex.cuotiben.R;
import com.telradex.cuotiben.api.ApiClient;
import com.telradex.cuotiben.common.GradeInfo;
import com.telradex.cuotiben.request.Request;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class GradeListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.toolbar_confirm)
    TextView mToolbarConfirm;
    @BindView(R.id.listview)
    ListView mListview;
    /**
     * Backs the adapter directly, so a list position is also an index into this list.
     */
    private List<String> gradeNames = new ArrayList<>();

    /**
     * Must be started with startActivityForResult, since the choice only ever comes back through
     * setResult.
     */
    public static void start(Activity context, int requestCode) {
        Intent intent = new Intent(context, GradeListActivity.class);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_toolbar_listview);
        ButterKnife.bind(this);
        initView();
        initData();
    }

    @Override
    public void initView() {
        mTitle.setText("年级");
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mListview.setOnItemClickListener(this);
    }

    @Override
    public void initData() {
        loadGrades();
    }

    private void loadGrades() {
        showLoadingDialog(true);
        // Any exception thrown by parseGrades inside map ends the stream in onError. The adapter
        // is then never set and the list stays empty.
        ApiClient.getInstance().getGradeList().map(new Function<ResponseBody, List<GradeInfo>>() {
            @Override
            public List<GradeInfo> apply(ResponseBody responseBody) throws Exception {
                return parseGrades(responseBody);
            }

            // An empty body or a missing "data" array gives an empty list rather than null, so
            // addGradeNames can always iterate over the result.
            private List<GradeInfo> parseGrades(ResponseBody responseBody) throws Exception {
                String body = responseBody.string();
                if (!TextUtils.isEmpty(body)) {
                    JSONObject json = new JSONObject(body);
                    JSONArray data = json.optJSONArray("data");
                    if (data != null) {
                        List<GradeInfo> gradeInfos = JSON.parseArray(data.toString(), GradeInfo.class);
                        return gradeInfos;
                    }
                }
                return new ArrayList<>();
            }

        }).subscribe(new Observer<List<GradeInfo >>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(List<GradeInfo> gradeInfos) {
                addGradeNames(gradeInfos);
            }

            // Names are appended in server order, and duplicates are kept.
            private void addGradeNames(List<GradeInfo> gradeInfos) {
                for (GradeInfo grade: gradeInfos) {
                    gradeNames.add(grade.name);
                }
            }

            @Override
            public void onError(Throwable e) {
                showLoadingDialog(false);
                toastMessage(getString(R.string.something_wrong));
            }

            // The adapter is created only here, after every name has been added, so the list
            // appears in one step.
            @Override
            public void onComplete() {
                showLoadingDialog(false);
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(GradeListActivity.this, android.R.layout.simple_list_item_1, gradeNames);
                mListview.setAdapter(adapter);
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onUpdate(int id, Request request) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is used unchecked as an index into gradeNames, which holds the same items
        // as the adapter.
        String grade = gradeNames.get(position);
        Intent intent = new Intent();
        intent.putExtra(Intent.EXTRA_TEXT, grade);
        setResult(RESULT_OK, intent);
        finish();
    }
}
