/*
 * A dialog-style screen offered after a question is created: it either submits the question for an
 * answer or opens the similar-answer list. initData reads the CreateTopicInfo passed by launch.
 * The wait button sends ReqOfficialAddQuestion with this activity as its listener. onUpdate
 * forwards the node id to a Handler, which closes the loading dialog and, on 316, opens
 * AnswerDetailActivityNew with a fresh creation time. The look button passes the topic and the
 * micList extra on to RelevantAnswerActivity and closes the dialog.
 */
package com.telradex.cuotiben.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.common.CreateTopicInfo;
import com.telradex.cuotiben.common.MicroCourseInfo;
import com.telradex.cuotiben.net.NetworkUtils;
import com.telradex.cuotiben.request.ReqOfficialAddQuestion;
import com.telradex.cuotiben.request.Request;

import java.util.ArrayList;

public class SimilarityAnswerDialogActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_similarity_answer_dialog);
        ButterKnife.bind(this);
        initView();
        initData();
    }

    /**
     * Set only from the "topicInfo" extra. Both buttons and the handler dereference it, so the
     * screen must be started with that extra, as launch does.
     */
    private CreateTopicInfo topicInfo;

    @Override
    public void initView() {

    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            topicInfo = (CreateTopicInfo) intent.getSerializableExtra("topicInfo");
        }
    }

    public static void launch(Context context, CreateTopicInfo topicInfo, ArrayList<MicroCourseInfo> micList) {
        Intent intent = new Intent(context, SimilarityAnswerDialogActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets the caller start this screen from a Context that is not an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("topicInfo", topicInfo);
        intent.putExtra("micList", micList);
        context.startActivity(intent);
    }

    @Override
    @OnClick({R.id.tv_waiting, R.id.btn_look_mic})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_waiting:
                //答案讲解，等待回答
                if (!NetworkUtils.isNetworkAvailable(this)) {
                    this.toastMessage(getString(R.string.dlConnectError));
                } else {
                    this.showLoadingDialog(true);

                    ReqOfficialAddQuestion reqOfficialAddQuestion = new ReqOfficialAddQuestion(
                            String.valueOf(topicInfo.id), topicInfo.questionId);
                    // Registers this activity as the listener, so the request's outcome comes back
                    // through onUpdate.
                    this.addReqListenser(reqOfficialAddQuestion, this);
                }
                break;

            case R.id.btn_look_mic:
                //查看相似答案
                Intent intent = getIntent();
                ArrayList<MicroCourseInfo> micList = null;
                if (intent != null) {
                    // The list is read from the launch intent only when this button is pressed,
                    // and may be null if the extra was absent.
                    micList = (ArrayList<MicroCourseInfo>) intent.getSerializableExtra("micList");
                }
                RelevantAnswerActivity.start(this, topicInfo, micList);
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * Created on the thread that builds the activity, so its messages run there. This lets
     * onUpdate be called from any thread while UI work happens in handleMessage.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs before the switch, so the dialog closes for any message, including ids that are
            // not handled.
            SimilarityAnswerDialogActivity.this.showLoadingDialog(false);
            switch (msg.what) {
                case 316:
                    //提问提交成功，开启看答案页面
                    Intent intent = new Intent(SimilarityAnswerDialogActivity.this, AnswerDetailActivityNew.class);
                    // Stamps the moment the submission succeeded onto the topic before handing it
                    // to the detail screen.
                    topicInfo.mCreateTime = System.currentTimeMillis();
                    intent.putExtra("topicInfo", topicInfo);
                    startActivity(intent);
                    finish();
                    break;

                case 317:
                    //请求失败
                    SimilarityAnswerDialogActivity.this.toastMessage("网络状态不好，请重新加载...");
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onUpdate(int nodeID, Request request) {
        // Node ids are passed on unchanged as message codes; any other id is ignored and leaves
        // the loading dialog open.
        switch (nodeID) {
            case 316:
                //提问提交成功
                handler.sendEmptyMessage(316);
                break;
            case 317:
                //请求失败
                handler.sendEmptyMessage(317);
                break;
            default:
                break;
        }
    }

    /**
     * Left empty, so the back key does nothing and the screen can be left only through its
     * buttons.
     */
    @Override
    public void onBackPressed() {

    }
}
