/*
 * Lets the user pick one class time tag for a small course and hands it back to the calling
 * activity. start passes the course and a date flag. initData reads them, and loadTags fetches the
 * tags for the course's class name. It keeps only date tags when the flag is set and only non-date
 * tags otherwise. The list view tracks the checked row, and the toolbar confirm button returns
 * that row's topic tag as the result text.
 */
package com.telradex.cuotiben.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.telradex.cuotiben.R;
import com.telradex.cuotiben.adapter.SmallClassTimeAdapter;
import com.telradex.cuotiben.api.ApiClient;
import com.telradex.cuotiben.common.SmallClassTimeTagInfo;
import com.telradex.cuotiben.common.SmallCourse;
import com.telradex.cuotiben.request.Request;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class SmallClassTimeListActivity extends BaseActivity implements AdapterView.OnItemClickListener {


    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.toolbar_confirm)
    TextView mToolbarConfirm;
    @BindView(R.id.listview)
    ListView mListview;

    private SmallClassTimeAdapter adapter;
    private List<SmallClassTimeTagInfo> tagList = new ArrayList<>();
    /**
     * True when only tags whose subject type is DateTag should be listed; false keeps every other
     * tag.
     */
    private boolean isDateMode;

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onUpdate(int cmd, Request request) {

    }

    /**
     * The choice comes back to context's onActivityResult under requestCode, with RESULT_OK and
     * the tag in Intent.EXTRA_TEXT.
     */
    public static void start(Activity context, SmallCourse course, int requestCode, boolean isDate) {
        Intent intent = new Intent(context, SmallClassTimeListActivity.class);
        intent.putExtra("smallCourse", course);
        intent.putExtra("isDate", isDate);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_small_class_time_list);
        // Views must be bound before initView uses mToolbarConfirm and the others, so this order
        // is required.
        ButterKnife.bind(this);
        initView();
        initData();
    }

    @Override
    public void initView() {
        mToolbarConfirm.setText(R.string.confirm);
        mToolbarConfirm.setVisibility(View.VISIBLE);
        mTitle.setText(R.string.text_class_time);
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
        Intent intent = getIntent();
        SmallCourse smallCourse = (SmallCourse) intent.getSerializableExtra("smallCourse");
        isDateMode = intent.getBooleanExtra("isDate", false);
        // With no course in the intent nothing is loaded and the list stays empty.
        if (smallCourse != null)
            loadTags(smallCourse.getClassName());
    }

    private void loadTags(String className) {
        // An empty class name also skips the request.
        if (!TextUtils.isEmpty(className)) {
            showLoadingDialog(true);
            ApiClient.getApi().getSmallClassTimeTags(className)
                      .map(new Function<ResponseBody, List<SmallClassTimeTagInfo>>() {
                          @Override
                          public List<SmallClassTimeTagInfo> apply(ResponseBody responseBody) throws
                                    Exception {
                              String s = responseBody.string();
                              // An empty body, or a body without a data array, gives an empty
                              // list, which still produces an empty adapter.
                              if (!TextUtils.isEmpty(s)) {
                                  JSONObject jsonObject = new JSONObject(s);
                                  JSONArray data = jsonObject.optJSONArray("data");
                                  if (data != null) {
                                      return JSON.parseArray(data.toString(),
                                                SmallClassTimeTagInfo.class);
                                  }
                              }
                              return new ArrayList<SmallClassTimeTagInfo>();
                          }
                      })
                      .subscribe(new Observer<List<SmallClassTimeTagInfo>>() {
                          @Override
                          public void onSubscribe(Disposable d) {
                          }

                          @Override
                          public void onNext(List<SmallClassTimeTagInfo> tags) {
                              addTags(tags);
                          }

                          @Override
                          public void onError(Throwable e) {
                              // Errors only hide the loading dialog; no adapter is set, so the
                              // list stays blank.
                              showLoadingDialog(false);
                          }

                          @Override
                          public void onComplete() {
                              showLoadingDialog(false);
                          }

                          private void addTags(List<SmallClassTimeTagInfo> tags) {
                              for (SmallClassTimeTagInfo tag : tags) {
                                  // A tag is kept only when its date-ness matches the mode. For
                                  // example, with isDateMode true a DateTag tag passes and any
                                  // other subject type is dropped.
                                  boolean dateMode = "DateTag".equals(tag.getSubjectType());
                                  if (isDateMode == dateMode) {
                                          tagList.add(tag);
                                  }
                              }
                              // The adapter gets the list view's own checked-position array, so
                              // check state comes from the list view rather than from the adapter.
                              SparseBooleanArray booleanArray = mListview.getCheckedItemPositions();
                              adapter = new SmallClassTimeAdapter(tagList, booleanArray);
                              mListview.setAdapter(adapter);
                          }
                      });
        }
    }

    @OnClick(R.id.toolbar_confirm)
    public void onViewClicked() {
        // Returns INVALID_POSITION when nothing is checked; in that case a prompt is shown and the
        // screen stays open.
        int position = mListview.getCheckedItemPosition();
        if (position == ListView.INVALID_POSITION) {
            toastMessage("请选择");
        } else {
            Intent intent = new Intent();
            // Checked positions index tagList directly, which matches the adapter's rows because
            // both come from the same filtered list.
            intent.putExtra(Intent.EXTRA_TEXT, tagList.get(position).getTopicTag());
            setResult(RESULT_OK, intent);
            finish();
        }
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Redraws the rows so the check marks follow the list view's new checked state.
        adapter.notifyDataSetChanged();
    }


}
