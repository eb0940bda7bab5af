package com.telradex.cuotiben.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.api.ApiClient;
import com.telradex.cuotiben.common.HomeworkInfo;
import com.telradex.cuotiben.common.ResultBeanInfo;
import com.telradex.cuotiben.log.Log;
import com.telradex.cuotiben.utils.UserInfoUtil;
import com.telradex.cuotiben.view.CorrectStateView;
import com.telradex.cuotiben.view.CustomAlertDialog;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;

/**
 * 检查答案界面
 */
public class CheckAnswerActivity extends BaseNewActivity implements View.OnClickListener {

    private static final int MODE_ANSWER = 0x001;

    private static final int MODE_RESULT = 0x002;
    @BindView(R.id.tv_answer_title)
    TextView tvAnswerTitle;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.tv_wrong)
    TextView tvWrong;
    @BindView(R.id.ll_complete_container)
    LinearLayout llCompleteContainer;
    @BindView(R.id.ll_submit_hw_container)
    LinearLayout llSubmitHwContainer;
    @BindView(R.id.title)
    TextView tvTitle;

    private AnswerAdapter adapter;

    private ArrayList<String> answers;

    private ArrayList<Integer> statusList;

    private int mode;

    private int homeworkId;

    private int userId;


    public static void start(Context context) {
        Intent starter = new Intent(context, CheckAnswerActivity.class);
        context.startActivity(starter);
    }

    public static void startForAnswer(Activity activity, int hwId, ArrayList<String> answers, int requestCode) {
        Intent intent = new Intent(activity, CheckAnswerActivity.class);
        intent.putExtra("hwId", hwId);
        intent.putExtra("hwAnswerList", answers);
        intent.putExtra("dataType", MODE_ANSWER);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * No hwId is passed here, so homeworkId stays 0 in result mode.
     */
    public static void startForResult(Activity activity, float correctRate, ArrayList<Integer> hwStatusList, int requestCode) {
        Intent intent = new Intent(activity, CheckAnswerActivity.class);
        intent.putExtra("hwStatusList", hwStatusList);
        intent.putExtra("correctRate", correctRate);
        intent.putExtra("dataType", MODE_RESULT);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_check_answer;
    }

    @Override
    protected void initView() {
        tvTitle.setText("答题");

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CheckAnswerActivity.this.finish();
            }
        });

        // The answer cells are laid out five per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 5);
        recyclerView.setLayoutManager(gridLayoutManager);
    }

    @Override
    protected void initData() {
        userId = UserInfoUtil.getInstance().getPupilId();

        float correctRate = 0;

        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra gives -1, and a null intent leaves mode at 0. Neither equals
            // MODE_ANSWER, so both take the result branch with correctRate 0.
            mode = intent.getIntExtra("dataType", -1);
            if (mode == MODE_ANSWER) {
                homeworkId = intent.getIntExtra("hwId", 0);
                answers = (ArrayList<String>) intent.getSerializableExtra("hwAnswerList");
            } else {
                statusList = (ArrayList<Integer>) intent.getSerializableExtra("hwStatusList");
                correctRate = intent.getFloatExtra("correctRate", 0f);
            }
        }
        if (mode == MODE_ANSWER) {
            llCompleteContainer.setVisibility(View.GONE);
            llSubmitHwContainer.setVisibility(View.VISIBLE);
        } else {
            // Truncates instead of rounding: a rate of 0.856 shows as 85%.
            tvAnswerTitle.setText("正确率：" + (int) (correctRate * 100) + "%");
            tvRight.setVisibility(View.VISIBLE);
            tvWrong.setVisibility(View.VISIBLE);
            llCompleteContainer.setVisibility(View.VISIBLE);
            llSubmitHwContainer.setVisibility(View.GONE);

        }

        adapter = new AnswerAdapter(this);
        recyclerView.setAdapter(adapter);

    }

    @OnClick({2131296437, 2131296466, 2131296483})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_submit_hw:
                //提交作业
                if (hasUnanswered()) {
                    showSubmitConfirm();
                } else {
                    //提交
                    submitHomework();
                }
                break;
            case R.id.btn_complete_hw:
                //完成
                Intent intent = new Intent();
                intent.putExtra("isFinish", true);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    /**
     * A null or empty entry counts as unanswered. Requires answers to be non-null, which holds
     * only in MODE_ANSWER.
     */
    private boolean hasUnanswered() {
        for (String s : answers) {
            if (TextUtils.isEmpty(s)) {
                return true;
            }
        }
        return false;
    }

    private void showSubmitConfirm() {
        new CustomAlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("有未答作业 是否提交?")
                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        submitHomework();
                    }
                })
                .setNegativeButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .create()
                .show();
    }

    private void submitHomework() {
        //提交
        showLoadingDialog(true);
        ApiClient.getInstance()
                .getHomework(userId, homeworkId)
                .subscribe(new Consumer<ResultBeanInfo<HomeworkInfo>>() {
                    @Override
                    public void accept(@NonNull ResultBeanInfo<HomeworkInfo> homeworkInfoResultBeanInfo) throws Exception {
                        Log.debug("-------getFlag = " + homeworkInfoResultBeanInfo.getFlag());
                        if(homeworkInfoResultBeanInfo.getFlag() == 0){
                            showToast("作业提交成功");

                        } else {
                            String error = TextUtils.isEmpty(homeworkInfoResultBeanInfo.getMsg()) ? "提交失败" : homeworkInfoResultBeanInfo.getMsg();
                            showToast(error);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        Log.debug("----------error = " + throwable.getMessage());
                        // Only this path and the completion action hide the loading dialog; a
                        // success alone does not.
                        showLoadingDialog(false);
                    }
                }, new Action() {
                    // The completion action runs after any successful call, including one whose
                    // flag is non-zero, so the activity finishes in both cases. Only the error
                    // path leaves the screen open. The same intent is broadcast and then returned
                    // as the result, so the result also carries action "refresh_hw_list" and
                    // dataType 0.
                    @Override
                    public void run() throws Exception {
                        showLoadingDialog(false);
                        //通知作业列表
                        Intent intent = new Intent("refresh_hw_list");
                        intent.putExtra("dataType", 0);
                        LocalBroadcastManager.getInstance(CheckAnswerActivity.this).sendBroadcast(intent);

                        intent.putExtra("isFinish", true);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
            }

    class AnswerAdapter extends RecyclerView.Adapter {

        private LayoutInflater inflater;

        private AnswerAdapter(Context context){
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getItemCount() {
            // The count follows the list for the current mode, and is 0 when that list was not
            // passed.
            int size = 0;
            if (mode == MODE_ANSWER) {
                if (answers != null) {
                    size = answers.size();
                }
            } else {
                if (statusList != null) {
                    size = statusList.size();
                }
            }
            return size;
        }

        public ViewHolder createHolder(ViewGroup parent, int viewType) {
            View root = inflater.inflate(R.layout.item_check_answer_layout, parent, false);
            return new ViewHolder(root);
        }

        public void bindHolder(ViewHolder holder, final int position) {
            // Labels are 1-based, so the first cell shows "1". The click result still returns the
            // 0-based position, with isFinish false.
            holder.stateView.setLabel(String.valueOf(position+1), true);
            if (mode == MODE_ANSWER) {
                bindAnswer(holder, position);
            } else {
                bindStatus(holder, position);
            }

            holder.stateView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.putExtra("position", position);
                    intent.putExtra("isFinish", false);
                    setResult(RESULT_OK, intent);
                    CheckAnswerActivity.this.finish();
                }
            });
        }

        /**
         * Status values map in reverse to view states: 0 to 3, 1 to 2, 2 to 1 and 3 to 0. Any
         * other value leaves the state the recycled holder already had.
         */
        private void bindStatus(ViewHolder holder, int position) {
            int status = statusList.get(position);
            switch (status) {
                case 0:
                    holder.stateView.setState(3, true, false);
                    break;
                case 1:
                    holder.stateView.setState(2, true, false);
                    break;
                case 2:
                    holder.stateView.setState(1, true, false);
                    break;
                case 3:
                    holder.stateView.setState(0, true, false);
                    break;
            }
        }

        /**
         * An empty answer gets state 3, the same state as status 0 in result mode.
         */
        private void bindAnswer(ViewHolder holder, int position) {
            String answer = answers.get(position);
            if (TextUtils.isEmpty(answer)) {
                holder.stateView.setState(3, true, false);
            } else {
                holder.stateView.setState(0, false, false);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder(((ViewHolder) holder), position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            CorrectStateView stateView;

            public ViewHolder(View itemView) {
                super(itemView);
                stateView = (CorrectStateView) itemView;
            }
        }
    }
}
