/*
 * Shows the details of one homework passed in by intent and fetches its corrections for the
 * signed-in pupil, so its main button can go to the next screen. The dataType extra decides where
 * the button leads. Type 1 views the corrected homework and type 2 starts answering. A preview
 * button opens the preview with the same list. The corrections list is shared state:
 * loadCorrectInfo fills it asynchronously and onClick reads it, so a tap before the response
 * arrives finds it null.
 */
package com.telradex.cuotiben.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.api.ApiClient;
import com.telradex.cuotiben.common.HomeworkCorrectInfo;
import com.telradex.cuotiben.common.HomeworkData;
import com.telradex.cuotiben.common.ResultListInfo;
import com.telradex.cuotiben.common.UserInfo;
import com.telradex.cuotiben.log.Log;
import com.telradex.cuotiben.utils.UserInfoUtil;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HomeWorkDetailActivity extends BaseNewActivity implements View.OnClickListener {

    /**
     * Read from the intent and defaults to 0. In onClick, 1 leads to CorrectHwDetailActivity, 2
     * leads to StartAnswerActivity, and any other value makes the main button do nothing.
     */
    private int dataType;
    private HomeworkData homeworkData;
    /**
     * Set only when the corrections request returns flag 0. It stays null until then or after a
     * failure.
     */
    private List<HomeworkCorrectInfo> correctInfoList;
    private UserInfo userInfo;

    @BindView(R.id.title)
    TextView tvTitle;
    @BindView(R.id.tv_hw_subject)
    TextView tvSubject;
    @BindView(R.id.tv_hw_title)
    TextView tvHwTitle;
    @BindView(R.id.tv_teacher_name)
    TextView tvTeacherName;
    @BindView(R.id.tv_hw_time)
    TextView tvHwTime;
    @BindView(R.id.tv_complete_work_date)
    TextView tvCompleteDate;
    @BindView(R.id.tv_hw_info)
    TextView tvHwInfo;
    @BindView(R.id.tv_look_home_work)
    Button btnStartOrLookHw;

    /**
     * The HomeworkData travels as a Serializable extra. initData reads both extras back under
     * these same keys.
     */
    public static void start(Context context, int dataType, HomeworkData hwData) {
        Intent intent = new Intent(context, HomeWorkDetailActivity.class);
        intent.putExtra("dataType", dataType);
        intent.putExtra("homeworkData", hwData);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home_work_detail;
    }

    @Override
    protected void initView() {
        tvTitle.setText("作业详情");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        // loadCorrectInfo reads pupilId from this, so a user must be stored before this screen
        // opens.
        userInfo = UserInfoUtil.getInstance().getUserInfo();
        Intent intent = getIntent();
        if (intent != null) {
            dataType = intent.getIntExtra("dataType", 0);
            // Only type 1 relabels the button; other types keep the label from the layout.
            if (dataType == 1) {
                btnStartOrLookHw.setText("查看作业");
            }
            homeworkData = (HomeworkData) intent.getSerializableExtra("homeworkData");
        }
        // One formatter serves both dates. The create time and closing date are handed to new
        // Date(long), so they are read as epoch milliseconds.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm");
        if (homeworkData != null) {
            tvSubject.setText(homeworkData.homeworkInfo.getSubjectName());
            tvHwTitle.setText(homeworkData.homeworkInfo.getHomeWorkName());
            tvTeacherName.setText(homeworkData.teacherName);
            tvHwTime.setText(sdf.format(new Date(homeworkData.homeworkInfo.getCreateTime())));
            tvCompleteDate.setText(sdf.format(new Date(homeworkData.homeworkInfo.getClosingDate())));
            tvHwInfo.setText(homeworkData.homeworkInfo.getHomeWorkDes());
        }
        // Runs after the fields are filled; the button's behaviour depends on the list this
        // request returns.
        loadCorrectInfo();
    }

    /**
     * Shows the loading dialog, then subscribes to the corrections for this pupil and homework id.
     * A response with flag 0 stores its list, and any other flag shows a toast. The dialog is
     * hidden by either the error consumer or the completion action, because an RxJava stream ends
     * with exactly one of those two.
     */
    private void loadCorrectInfo() {
        showLoadingDialog(true);
        ApiClient.getInstance()
                .getHomeworkCorrections(userInfo.pupilId, homeworkData.homeworkInfo.getId())
                .subscribe(new Consumer<ResultListInfo<HomeworkCorrectInfo>>() {
                       @Override
                       public void accept(@NonNull ResultListInfo<HomeworkCorrectInfo> listInfo) throws Exception {
                           if (listInfo.getFlag() == 0) {
                               correctInfoList = listInfo.getData();
                           } else {
                               // Uses the server's message when it has one, otherwise a fixed
                               // fallback text.
                               String msg = TextUtils.isEmpty(listInfo.getMsg()) ? "获取错题失败" : listInfo.getMsg();
                               showToast(msg);
                           }
                       }
                   },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(@NonNull Throwable throwable) throws Exception {
                                // Errors are only logged, so correctInfoList keeps whatever it
                                // held before, which is null on the first load.
                                Log.d("-------------error = " + throwable.getMessage());
                                showLoadingDialog(false);
                            }
                        }, new Action() {
                            @Override
                            public void run() throws Exception {
                                showLoadingDialog(false);
                            }
                        });
    }

    @Override
    @OnClick({R.id.tv_look_home_work, R.id.btn_hw_preview})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_look_home_work:
                // Without any corrections neither next screen opens; a toast is shown instead.
                if (correctInfoList == null || correctInfoList.isEmpty()) {
                    showToast("暂无错题");
                    return;
                }
                if (dataType == 1) {//查看作业
                    // Cast to ArrayList because the next screen's start method takes an ArrayList
                    // to put in its intent.
                    CorrectHwDetailActivity.start(this, homeworkData, (ArrayList<HomeworkCorrectInfo>) correctInfoList);
                } else if (dataType == 2) {//开始作业
                    StartAnswerActivity.start(this, homeworkData.homeworkInfo.getId(), (ArrayList<HomeworkCorrectInfo>) correctInfoList);
                    // Only the start-answer path finishes this screen; viewing corrections leaves
                    // it on the back stack.
                    finish();
                }
                break;
            case R.id.btn_hw_preview:
                // The preview skips the empty check above. It passes the list as it stands, so it
                // can be null, and then finishes this screen.
                HomeWorkPreviewActivity.start(this, dataType, homeworkData.homeworkInfo.getId(),
                        (ArrayList<HomeworkCorrectInfo>) correctInfoList);
                finish();
                break;
        }
    }
}
