/*
 * Runs a recharge screen where the user picks a subject and enters an answer-card password. After
 * the host activity is created, init fills in the how-to-buy help text and preselects a subject
 * from the arguments. It then shows the school cover, either from a "schoolInfo" argument or by
 * fetching the home-page school, and loads the subjects that support answering into a drop-down
 * popup. Confirming validates the input, asks the user to confirm, submits the recharge and, on
 * success, records the subject in preferences. Shared state ties these together: popupWindow
 * exists only after a subject load succeeds, so tapping the selector before that reloads instead.
 */
package com.telradex.cuotiben.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.activity.ClientApplication;
import com.telradex.cuotiben.activity.MainActivity;
import com.telradex.cuotiben.activity.PaySuccessActivity;
import com.telradex.cuotiben.activity.PreviewSchoolHomePageActivity;
import com.telradex.cuotiben.api.ApiClient;
import com.telradex.cuotiben.common.BasePreference;
import com.telradex.cuotiben.common.ProtocolAddressManager;
import com.telradex.cuotiben.common.ResultBeanInfo;
import com.telradex.cuotiben.common.ResultListInfo;
import com.telradex.cuotiben.common.SchoolInfo;
import com.telradex.cuotiben.common.SubjectData;
import com.telradex.cuotiben.common.UserInfo;
import com.telradex.cuotiben.log.Log;
import com.telradex.cuotiben.utils.Utility;
import com.telradex.cuotiben.view.CustomAlertDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public class AnswerFunctionFragment extends BaseFragment implements View.OnClickListener {
    @BindView(R.id.et_input_answer_pwd)
    EditText etAnsPassword;
    @BindView(R.id.tv_select_subject)
    TextView tvSelectSubject;
    @BindView(R.id.tv_how_to_buy_answer_card)
    TextView tvBuyAnswerCard;
    @BindView(R.id.iv_school_main_page)
    ImageView ivSchoolCover;
    /**
     * Created only by showSubjectPopup; stays null until a subject load returns a non-empty list.
     */
    private PopupWindow popupWindow;
    /**
     * Logged-in user read once in init; submitRecharge takes the pupil id from it.
     */
    private UserInfo userInfo;
    private DisplayImageOptions displayOptions;
    /**
     * Names of subjects that support answering, in server order; the adapter reads this field
     * live.
     */
    private List<String> subjects;
    private AnswerFunctionFragment.DataListAdapter adapter;
    /**
     * Set from the arguments, the home-page fetch or setSchoolInfo; null means the cover click
     * only shows a toast.
     */
    private SchoolInfo schoolInfo;
    /**
     * Chosen subject name, from the arguments or a popup tap; confirm refuses to proceed while it
     * is empty.
     */
    private String selectedSubject;

    private AdapterView.OnItemClickListener onSubjectItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Records the choice before dismissing, so the dismiss listener's arrow reset runs
            // after the label already shows the new subject.
            selectedSubject = subjects.get(position);
            tvSelectSubject.setText(subjects.get(position));
            popupWindow.dismiss();
        }
    };

    private PopupWindow.OnDismissListener onPopupDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            // Restores the down arrow whenever the popup closes, whether by an item tap or an
            // outside touch.
            tvSelectSubject.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_bottom, 0);
        }
    };

    /**
     * Only "subjectName" is stored; init reads the arguments unconditionally, so the fragment
     * needs an arguments bundle such as this one.
     */
    public static AnswerFunctionFragment newInstance(String subjectName){
        AnswerFunctionFragment fragment = new AnswerFunctionFragment();
        Bundle bundle = new Bundle();
        bundle.putString("subjectName", subjectName);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_answer_function, container, false);
        // Only inside MainActivity is the root pushed down below the status bar (API 21+) plus
        // 54dp. For example, at density 2.0 with a 48px status bar the top padding is 48 + 108 =
        // 156px.
        if(activity instanceof MainActivity){
            int top = Build.VERSION.SDK_INT >= 21 ? ((MainActivity)activity).getStatusBarHeight() : 0;
            v.setPadding(0, top + Utility.dpToPx(54), 0, 0);
        }
        ButterKnife.bind(this, v);

        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here rather than in onCreateView because init needs the attached activity and the
        // views bound by ButterKnife.
        init();
    }

    public void init(){
        // Cached on disk and in memory; a failed load or an empty URI both show the no-school
        // banner.
        displayOptions = new DisplayImageOptions.Builder()
                .cacheOnDisk(true).cacheInMemory(true)
                .showImageOnFail(R.drawable.banner_no_school)
                .showImageForEmptyUri(R.drawable.banner_no_school)
                .build();
        userInfo = ClientApplication.getInstance().getApplicationModel().getLoginUser(activity);
        tvBuyAnswerCard.setText(buildHowToBuyText());
        Bundle bundle = getArguments();
        String subjectName = bundle.getString("subjectName");
        // An empty or missing name leaves the label at its layout default and selectedSubject
        // null.
        if(!TextUtils.isEmpty(subjectName)){
            selectedSubject = subjectName;
            tvSelectSubject.setText(subjectName);
        }
        schoolInfo = (SchoolInfo) bundle.getSerializable("schoolInfo");
        if(schoolInfo != null){
            // The cover is fetched by file id through the download endpoint, the same URL form
            // setSchoolInfo builds.
            String url = ProtocolAddressManager.FILE_DOWNLOAD + "?file_id=" + schoolInfo.getCoverImage();
            ImageLoader.getInstance().displayImage(url,ivSchoolCover,displayOptions);
        }else{
            loadHomePageSchool();
        }
        // Runs on every init, independent of the school branch, so the popup can be ready before
        // the first selector tap.
        loadSubjects();
    }

    /**
     * Does nothing unless a positive home-page school id is stored in preferences. A response flag
     * of 0 means success and yields the data; any other flag maps to null. The loading dialog is
     * closed by either the error or the completion callback.
     */
    private void loadHomePageSchool() {
        int schoolId = BasePreference.getInstance().getHomePageSchoolId();
        if(schoolId > 0){
            showLoading(true);
            ApiClient.getInstance().getSchoolInfo(schoolId).map(new Function<ResultBeanInfo<SchoolInfo>, SchoolInfo>() {
                @Override
                public SchoolInfo apply(@NonNull ResultBeanInfo<SchoolInfo> info) throws Exception {
                    if (info.getFlag() == 0) {
                        return info.getData();
                    } else {
                        return null;
                    }
                }
            }).subscribe(new Consumer<SchoolInfo>() {
                @Override
                public void accept(@NonNull SchoolInfo schoolInfo) throws Exception {
                    setSchoolInfo(schoolInfo);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(@NonNull Throwable throwable) throws Exception {
                    showLoading(false);
                    Log.d("-----------error = " + throwable.getMessage());
                }
            }, new Action() {
                @Override
                public void run() throws Exception {
                    showLoading(false);
                }
            });
        }
    }

    /**
     * Public so other code can replace the school after creation; it updates the cover image but
     * does not touch the loading dialog.
     */
    public void setSchoolInfo(SchoolInfo schoolInfo){
        this.schoolInfo = schoolInfo;
        String url = ProtocolAddressManager.FILE_DOWNLOAD + "?file_id=" + schoolInfo.getCoverImage();
        ImageLoader.getInstance().displayImage(url,ivSchoolCover,displayOptions);
    }

    /**
     * Colors the "Q." markers red-like and the "A." markers blue-like within the help string,
     * applying both passes to the same builder.
     */
    private CharSequence buildHowToBuyText() {
        String rawText = activity.getResources().getString(R.string.text_how_to_buy_answer_card);
        SpannableStringBuilder style = new SpannableStringBuilder(rawText);
        highlightSign("Q.", R.color.color_ff4c4d, rawText, style);
        highlightSign("A.", R.color.color_3a79f6, rawText, style);
        return style;
    }

    // Colors every occurrence of the two-character sign, up to its last occurrence
    private void highlightSign(String sign, int color, String rawText, SpannableStringBuilder style) {
        int index = 0;
        do {
            int start = rawText.indexOf(sign, index);
            Log.d("-------Q. or A.----index = " + start);
            ForegroundColorSpan span = new ForegroundColorSpan(activity.getResources().getColor(color));
            // Worked trace for rawText "Q.x Q.y": start 0 gives span 0–2; lastIndexOf is 4, so the
            // loop continues; start 4 gives span 4–6; 4 equals lastIndexOf, so it stops.
            index = start + 2;
            // EXCLUSIVE_INCLUSIVE makes text later inserted right after the sign take the same
            // color.
            style.setSpan(span, start, index, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        } while (index - 2 != rawText.lastIndexOf(sign));
    }

    private void loadSubjects() {
        // The first map unwraps the list payload, and the second keeps only the names of subjects
        // flagged as supporting answers.
        ApiClient.getInstance().getSubjects().map(new Function<ResultListInfo<SubjectData>, List<SubjectData>>() {
            @Override
            public List<SubjectData> apply(@NonNull ResultListInfo<SubjectData> info) throws Exception {
                return info.getData();
            }
        }).map(new Function<List<SubjectData>, List<String>>() {
            @Override
            public List<String> apply(@NonNull List<SubjectData> subjectDatas) throws Exception {
                List<String> subjects = new ArrayList<>();
                for (SubjectData subject : subjectDatas){
                    if(subject.isSupportAnswer()){
                        subjects.add(subject.getSubjectName());
                    }
                }
                return subjects;
            }
        }).subscribe(new Consumer<List<String>>() {
            @Override
            public void accept(@NonNull List<String> subjects) throws Exception {
                // An empty result leaves subjects and popupWindow untouched, so the next selector
                // tap calls loadSubjects again.
                if (subjects != null && subjects.size() > 0) {
                    AnswerFunctionFragment.this.subjects = subjects;
                    showSubjectPopup();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable throwable) throws Exception {
                showToast("获取可以充值的学科失败");
                Log.d("------exception = " + throwable.getMessage());
            }
        });
    }

    /**
     * Each call builds a fresh popup and adapter. Being focusable and outside-touchable, it closes
     * on a back press or a tap outside, which fires the arrow-reset listener.
     */
    private void showSubjectPopup() {
        if(subjects != null && !subjects.isEmpty()){
            ListView contentView = createPopupListView();
            popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.white)));
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setOnDismissListener(onPopupDismissListener);
        }
    }

    private ListView createPopupListView(){
        // The item layout's root must be a ListView for this cast to hold.
        ListView listView = (ListView) LayoutInflater.from(activity).inflate(R.layout.item_popup_listview,null,false);
        listView.setOnItemClickListener(onSubjectItemClickListener);
        adapter = new DataListAdapter(activity);
        listView.setAdapter(adapter);
        return listView;
    }

    class DataListAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        public DataListAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Null-safe so the list can be measured before any subjects arrive.
            return subjects == null ? 0 : subjects.size();
        }

        @Override
        public Object getItem(int position) {
            return subjects.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions double as ids because subjects carry no ids of their own.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycles rows through a tag-stored holder. The inflated root must itself be a
            // TextView, since it is cast directly.
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_popup_subject_text,
                        parent, false);
                holder.textView = (TextView) convertView;
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.textView.setText(subjects.get(position));
            return convertView;
        }

        class ViewHolder {
            TextView textView;
        }
    }

    /**
     * The same handler serves all three views; ButterKnife also attaches it through the generated
     * binding, with debounced clicks.
     */
    @OnClick({R.id.iv_school_main_page, R.id.tv_select_subject, R.id.btn_confirm})
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_confirm:
                // Checks the subject first and then the trimmed password, showing a toast and
                // stopping at the first failure.
                if(TextUtils.isEmpty(selectedSubject)){
                    showToast("请选择学科");
                    return;
                }
                String answerPassword = etAnsPassword.getText().toString().trim();
                if(TextUtils.isEmpty(answerPassword)){
                    showToast("请输入答疑卡密码");
                    return;
                }
                showRechargeDialog(answerPassword);
                break;
            case R.id.iv_school_main_page:
                if(schoolInfo == null){
                    showToast("暂无学校信息");
                    return;
                }
                // Opens the school preview with request code 2000; the result is handled by the
                // activity's result callback.
                PreviewSchoolHomePageActivity.startForResult(activity,schoolInfo.getId(),2000);
                break;
            case R.id.tv_select_subject:
                if(popupWindow == null){
                    Log.d("----------mPopupWindow == null");
                    loadSubjects();
                    return;
                }
                // Anchors the popup 1px below the selector label and flips its arrow up;
                // onPopupDismissListener flips it back.
                popupWindow.showAsDropDown(tvSelectSubject,0,1);
                tvSelectSubject.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_up, 0);
                break;
        }
    }

    /**
     * The password is captured by the positive-button listener, so nothing is sent unless the user
     * confirms. The message names the selected subject.
     */
    private void showRechargeDialog(String answerPassword) {
        new CustomAlertDialog.Builder(activity)
                .setTitle("提醒")
                .setMessage("本次充值科目为" + selectedSubject)
                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The loading dialog opened here is closed by submitRecharge's error or
                        // completion callback.
                        showLoading(true);
                        submitRecharge(answerPassword);
                    }
                })
                .setNegativeButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    /**
     * Sends the pupil id, password and subject. Flag 0 records the subject and opens the success
     * screen with request code 3; any other flag shows the server message, or a default when it is
     * null.
     */
    private void submitRecharge(String answerPassword) {
        ApiClient.getInstance().getPupilData(userInfo.pupilId,answerPassword,selectedSubject)
                .subscribe(new Consumer<ResultBeanInfo<String>>() {
                    @Override
                    public void accept(@NonNull ResultBeanInfo<String> response) throws Exception {
                        if(response.getFlag() == 0){
                            saveRechargeSubject();
                            PaySuccessActivity.startForResult(activity,"充值成功","可在我的答疑中，查看充值详情",3);
                        }else{
                            String msg = response.getMsg();
                            msg = msg == null ? "充值失败":msg;
                            showToast(msg);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        showLoading(false);
                        Log.d("-----------error = " + throwable.getMessage());
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        showLoading(false);
                    }
                });
    }

    /**
     * The dialog is built on the fragment's own activity, but "yes" finishes the activity passed
     * in.
     */
    public void showGiveUpDialog(final Activity activity){
        new CustomAlertDialog.Builder(this.activity)
                .setTitle("提醒")
                .setMessage("是否放弃充值")
                .setPositiveButton("是",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        activity.finish();
                    }
                })
                .setNegativeButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    /**
     * Returns null until a subject has been preselected or tapped.
     */
    public String getSelectedSubject(){
        return selectedSubject;
    }

    /**
     * Keeps a comma-separated list of recharged subjects. With "Math" stored, choosing "Physics"
     * stores "Math,Physics", while choosing "Math" again changes nothing, because the add is
     * skipped whenever the stored string already contains the name.
     */
    private void saveRechargeSubject() {
        String subject = BasePreference.getInstance().getRechargeSubject();
        if(TextUtils.isEmpty(subject)){
            BasePreference.getInstance().setRechargeSubject(selectedSubject);
        }else{
            if(!subject.contains(selectedSubject)){
                subject =  subject + "," + selectedSubject;
                Log.d("-------recharge subject = " + subject);
                BasePreference.getInstance().setRechargeSubject(subject);
            }
        }
    }
}
