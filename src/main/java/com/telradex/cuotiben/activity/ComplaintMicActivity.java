/*
 * Shows a rating screen for an answer to a question and sends the chosen scores to the server.
 * initData fills three radio groups with option labels from string arrays, tagging each button
 * with its group name. When a button is tapped, the shared optionClickListener turns the label
 * into a number with scoreOf and stores it in the field chosen by the tag. Submit checks that all
 * three scores are set, then sends a ReqAddQuestionComplaint built from topicInfo. onUpdate
 * records any error and posts the outcome to resultHandler, which opens the success screen or
 * shows the error.
 */
package com.telradex.cuotiben.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.common.CreateTopicInfo;
import com.telradex.cuotiben.request.ReqAddQuestionComplaint;
import com.telradex.cuotiben.request.Request;

public class ComplaintMicActivity extends BaseActivity {
    /**
     * The topic info travels as a Serializable extra and is cast back in initData.
     */
    public static void start(Context context, CreateTopicInfo topicInfo) {
        Intent intent = new Intent(context, ComplaintMicActivity.class);
        intent.putExtra("topicInfo", topicInfo);
        context.startActivity(intent);
    }

    private CreateTopicInfo topicInfo;
    @BindView(R.id.txt_title)
    TextView tvTitle;
    @BindView(R.id.rg_appraise_one)
    RadioGroup rgAppraiseOne;
    @BindView(R.id.rg_appraise_two)
    RadioGroup rgAppraiseTwo;
    @BindView(R.id.rg_appraise_three)
    RadioGroup rgAppraiseThree;

    /**
     * -1 marks a group with no choice yet; scoreOf never returns a negative value, so any tap
     * unlocks submission for that group.
     */
    private int evaluationScore = -1;//整体评价 
    private int intonationScore = -1;//语速语调
    private int solvingIdeaScore = -1;//解题思路
    private String errorMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complaint_mic);
        ButterKnife.bind(this);
        initView();
        initData();
    }

    @Override
    public void initView() {
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText("评价");
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            topicInfo = (CreateTopicInfo) intent.getSerializableExtra("topicInfo");
        }
        if (topicInfo != null){
            // A pupil id of zero or less is replaced with the logged-in user's id before it is
            // sent.
            if (topicInfo.pupilId <= 0){
                topicInfo.pupilId = getUserInfo().pupilId;
            }
        }
        String[] appraiseOne = getResources().getStringArray(R.array.appraise_one);
        // The group tag strings here must match the ones compared in optionClickListener, or taps
        // in that group set no score.
        addOptions(rgAppraiseOne, "evaluation", appraiseOne);
        String[] appraiseTwo = getResources().getStringArray(R.array.appraise_two);
        addOptions(rgAppraiseTwo,"intonation",appraiseTwo);
        String[] appraiseThree = getResources().getStringArray(R.array.appraise_three);
        addOptions(rgAppraiseThree,"solvingIdea",appraiseThree);
    }

    private void addOptions(RadioGroup radioGroup,String groupTag,String[] contents){
        for (int i = 0 ; i < contents.length; i++){
            String content = contents[i];
            addOption(radioGroup, groupTag, content);
        }
    }

    /**
     * Maps an option label to a score by exact text match, for example "我懂了一半" gives 3 and "基本明白"
     * gives 5. A label not listed also scores 0, the same as the three lowest labels.
     */
    private int scoreOf(String tag){
        int score = 0;
        if ("我没懂".equals(tag) || "拖拖拉拉".equals(tag) || "照本宣科".equals(tag)){
            score = 0;
        }else if ("我已经会了这类题".equals(tag) || "听着舒服".equals(tag) || "方法独特".equals(tag)){
            score = 10;
        } else if ("刚刚好".equals(tag) || "基本明白".equals(tag)) {
            score = 5;
        } else if ("我懂了一半".equals(tag)) {
            score = 3;
        } else if ("我完全懂了".equals(tag)) {
            score = 6;
        }
        return score;
    }

    @OnClick({R.id.btn_submit_appraise})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_submit_appraise:
                if (evaluationScore < 0){
                    toastMessage("请选择整体评价");
                }else if (intonationScore < 0){
                    toastMessage("请选择语速语调");
                }else if (solvingIdeaScore < 0){
                    toastMessage("请选择解题思路");
                }else {
                    showLoadingDialog(true);
                    // The topic's own id is sent as a string, while the three scores go as ints.
                    addReqListenser(new ReqAddQuestionComplaint(topicInfo.answerId,
                            topicInfo.questionId,topicInfo.pupilId,
                            String.valueOf(topicInfo.id),
                            evaluationScore,intonationScore,solvingIdeaScore),this);
                }

                break;
        }
    }

    private View.OnClickListener optionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            RadioButton radioButton = (RadioButton) v;
            // The label is trimmed before scoreOf compares it, so padding in the string arrays
            // does not change the score.
            String tag = radioButton.getText().toString().trim();
            int score = scoreOf(tag);
            // The tag is the group name set in addOption, not the option text.
            String groupTag = (String) radioButton.getTag();
            if ("evaluation".equals(groupTag)){
                evaluationScore = score;
            }else if ("intonation".equals(groupTag)){
                intonationScore = score;
            }else if ("solvingIdea".equals(groupTag)){
                solvingIdeaScore = score;
            }
        }
    };

    private void addOption(RadioGroup radioGroup,String groupTag,String text){
        // Inflating with attachToRoot false uses the group for layout params; addView then
        // attaches the button.
        RadioButton radioButton = (RadioButton) LayoutInflater.from(this).inflate(R.layout.item_child_appraise_content, radioGroup, false);
        radioButton.setOnClickListener(optionClickListener);
        radioButton.setText(text);
        radioButton.setTag(groupTag);
        radioGroup.addView(radioButton);
    }

    @Override
    public void onUpdate(int requestId, Request request) {
        switch (requestId) {
            // 324 is handled as success and 325 as failure; the loading dialog stays shown for any
            // other id.
            case 324:
                resultHandler.sendEmptyMessage(324);
                break;
            case 325:
                if (request instanceof ReqAddQuestionComplaint) {
                    errorMessage = ((ReqAddQuestionComplaint) request).getErrorMessage();
                }
                resultHandler.sendEmptyMessage(325);
                break;
        }
    }

    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            showLoadingDialog(false);
            switch (msg.what) {
                case 324:
                    // finish follows the start, so back from the success screen does not return to
                    // this form.
                    ComplaintSuccessActivity.start(ComplaintMicActivity.this);
                    finish();
                    break;
                case 325:
                    toastMessage(errorMessage);
                    break;
            }
        }
    };
}
