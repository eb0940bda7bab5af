/*
 * Shows a finished class practice. It reads a serialized practice record from the starting intent,
 * loads that practice's exercises for the logged-in user from the API, and lists them through an
 * adapter. Tapping a submitted answer image or a standard answer image opens it in a full-screen
 * preview. The exerciseList field is shared by the adapter, the network observer and the image
 * click handler, so the click handler relies on the list having been filled by loadExerciseList.
 */
package com.telradex.cuotiben.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.telradex.cuotiben.R;
import com.telradex.cuotiben.adapter.FinishedExerciseDetailAdapter;
import com.telradex.cuotiben.api.ApiClient;
import com.telradex.cuotiben.common.Event;
import com.telradex.cuotiben.common.ExerciseInfo;
import com.telradex.cuotiben.common.SmallCalssExerciseData;
import com.telradex.cuotiben.common.UserInfo;
import com.telradex.cuotiben.request.Request;
import com.telradex.cuotiben.utils.UserInfoUtil;

import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class SmallClassExerciseFinishedActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.title)
    TextView tvTitle;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.lsv_exercise_list_data)
    ListView mListView;

    private UserInfo userInfo;
    private SmallCalssExerciseData exerciseData;

    private FinishedExerciseDetailAdapter adapter;
    private List<ExerciseInfo> exerciseList;
    private ArrayList<String> imagePaths;

    private Disposable disposable;

    /**
     * initData reads back only exerciseData; dataType is put into the intent but is not read in
     * this class.
     */
    public static void start(Context context, int dataType, SmallCalssExerciseData data) {
        Intent starter = new Intent(context, SmallClassExerciseFinishedActivity.class);
        starter.putExtra("dataType", dataType);
        starter.putExtra("exerciseData", data);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_small_class_exercise_finished);
        // Binding must come before initView, because initView writes to tvTitle and toolbar.
        ButterKnife.bind(this);
        initView();
        initData();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onUpdate(int opreatorType, Request request) {

    }

    @Override
    public void initView() {
        tvTitle.setText("课堂练习");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    public void initData() {
        // Creates the temporary image directory up front if it is absent; mkdirs also creates any
        // missing parent directories.
        File file = new File(Event.IMG_TEMP_PATH);
        if (!file.exists()) {
            file.mkdirs();
        }

        userInfo = UserInfoUtil.getInstance().getUserInfo();
        Intent intent = getIntent();
        if (intent != null) {
            exerciseData = (SmallCalssExerciseData) intent.getSerializableExtra("exerciseData");
        }

        // Without a practice record nothing is loaded and no adapter is set, so the list stays
        // empty.
        if (exerciseData != null) {
            if (!TextUtils.isEmpty(exerciseData.getPracticeName())) {
                // When the practice name is empty, the default title set in initView stays.
                tvTitle.setText(exerciseData.getPracticeName());
            }
            // The request starts before exerciseList and adapter are created. onComplete calls
            // adapter.setExercises, so it relies on the adapter below being assigned by the time
            // the response arrives.
            loadExerciseList();
            exerciseList = new ArrayList<>();
            adapter = new FinishedExerciseDetailAdapter(this, exerciseList);
            adapter.setOnAnswerClickListener(answerClickListener);
            mListView.setAdapter(adapter);
        }
    }

    private FinishedExerciseDetailAdapter.OnFinishedExerciseAnswerClickListener answerClickListener =
            new FinishedExerciseDetailAdapter.OnFinishedExerciseAnswerClickListener() {

                @Override
                public void onAnswerClick(View v) {
                    // Both tags must hold Integer values; unboxing a missing tag throws
                    // NullPointerException.
                    int qIndex = (int) v.getTag(R.id.tag_first);
                    int aIndex = (int) v.getTag(R.id.tag_second);
                    // The three student-answer images all pass false and the three standard-answer
                    // images all pass true. The image slot comes from the tag, not from the view
                    // id.
                    switch (v.getId()) {
                        case R.id.iv_answer_image01:
                            openAnswerImage(qIndex, aIndex, false);
                            break;
                        case R.id.iv_answer_image02:
                            openAnswerImage(qIndex, aIndex, false);
                            break;
                        case R.id.iv_answer_image03:
                            openAnswerImage(qIndex, aIndex, false);
                            break;
                        case R.id.iv_standard_answer_image01:
                            openAnswerImage(qIndex, aIndex, true);
                            break;
                        case R.id.iv_standard_answer_image02:
                            openAnswerImage(qIndex, aIndex, true);
                            break;
                        case R.id.iv_standard_answer_image03:
                            openAnswerImage(qIndex, aIndex, true);
                            break;
                    }
                }
            };

    // isStandardAnswer:是否是标准答案
    private void openAnswerImage(int qIndex, int aIndex, boolean isStandardAnswer) {
        // Answer URLs are stored as one comma-separated string per exercise. For "a.jpg,b.jpg",
        // aIndex 1 picks "b.jpg". An aIndex at or past the split length throws, and split drops
        // trailing empty strings, so "a.jpg,," gives length 1.
        String[] answers;
        if (isStandardAnswer) {
            answers = exerciseList.get(qIndex).getStdAnswerUrl().split(",");
        } else {
            answers = exerciseList.get(qIndex).getAnswerUrl().split(",");
        }
        if (!TextUtils.isEmpty(answers[aIndex])) {
            String imgUrl;
            imgUrl = answers[aIndex];
            Intent intent = new Intent(SmallClassExerciseFinishedActivity.this, LargeImagePreviewActivity.class);
            intent.putExtra("image_url", imgUrl);

            // The fromCuoTiBao extra is added only when the URL has no '-' character. For example,
            // "x/abc.jpg" gets it and "x/a-b.jpg" does not.
            if (!imgUrl.contains("-"))
                intent.putExtra("fromCuoTiBao", true);

            startActivity(intent);
        }
    }

    private void loadExerciseList() {
        // The dialog is hidden again in both onError and onComplete.
        showLoadingDialog(true);
        // No subscribeOn or observeOn is applied in this chain, so parsing and the callbacks run
        // on whatever threads the returned observable already uses.
        ApiClient.getInstance().getPracticeExercises(exerciseData.getPracticeId(), userInfo.pupilId)
                .map(new Function<ResponseBody, List<ExerciseInfo>>() {
                    @Override
                    public List<ExerciseInfo> apply(@NonNull ResponseBody responseBody) throws Exception {
                        return parseExercises(responseBody);
                    }

                    public List<ExerciseInfo> parseExercises(@NonNull ResponseBody responseBody) throws Exception {
                        // string() consumes the whole body, so the body cannot be read a second
                        // time.
                        String result = responseBody.string();
                        if (!TextUtils.isEmpty(result)) {
                            JSONObject jsonObject = new JSONObject(result);
                            if (jsonObject != null) {
                                JSONArray jsonArray = jsonObject.optJSONArray("data");
                                // The "data" array is mapped to ExerciseInfo by fastjson. A body
                                // that is empty, lacks "data" or holds an empty array yields an
                                // empty list rather than an error. Malformed JSON throws from the
                                // JSONObject constructor and ends in onError.
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    return JSON.parseArray(jsonArray.toString(), ExerciseInfo.class);
                                }
                            }
                        }
                        return new ArrayList<ExerciseInfo>();
                    }
                })
                .subscribe(new Observer<List<ExerciseInfo>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(@NonNull List<ExerciseInfo> exercises) {
                        updateExerciseList(exercises);
                    }

                    // Fills the existing list object in place when there is one, so any holder of
                    // that reference sees the new items.
                    private void updateExerciseList(@NonNull List<ExerciseInfo> exercises) {
                        if (exerciseList != null) {
                            exerciseList.clear();
                            exerciseList.addAll(exercises);
                        } else {
                            exerciseList = exercises;
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable throwable) {
                        // Errors are only logged; the list keeps whatever it held before.
                        throwable.printStackTrace();
                        showLoadingDialog(false);
                    }

                    @Override
                    public void onComplete() {
                        showLoadingDialog(false);
                        // Hands the current list to the adapter after the last item. If onNext
                        // never ran, this is the list created in initData.
                        adapter.setExercises(exerciseList);
                    }
                });
    }

}
