/*
 * Shows the logged-in pupil's study plans for the class held by the hosting MyClassActivity as a
 * paged list with an unfinished tab and a finished tab. initView sends a
 * ReqGetStudyPlanInfoForNew, and onUpdate stores the reply in allPlans and posts MSG_DATA_LOADED,
 * so that filtering and UI work run inside the handler. filterPlans works out each plan's state,
 * keeps the plans that match the selected tab, sorts them and resets paging. loadMorePlans then
 * copies plans five at a time from filteredPlans into displayPlans, the only list the adapter
 * reads. Tapping a row opens StudyPlanActivityForNew with that row's plan.
 */
package com.telradex.cuotiben.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.activity.ClientApplication;
import com.telradex.cuotiben.activity.MyClassActivity;
import com.telradex.cuotiben.activity.StudyPlanActivityForNew;
import com.telradex.cuotiben.common.BasePreference;
import com.telradex.cuotiben.common.StudyPlanInfoForNew;
import com.telradex.cuotiben.common.SubjectInfo;
import com.telradex.cuotiben.common.UserInfo;
import com.telradex.cuotiben.controller.ApplicationModel;
import com.telradex.cuotiben.request.ReqGetStudyPlanInfoForNew;
import com.telradex.cuotiben.request.Request;
import com.telradex.cuotiben.utils.DialogUtils;
import com.telradex.cuotiben.utils.MoreWindow;
import com.telradex.cuotiben.view.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class StudyPlanFragmentNew extends BaseFragment implements AdapterView.OnItemClickListener {

    /**
     * Tab filter values accepted by filterPlans: unfinished collects STATE_OUT_OF_DATE and
     * STATE_UNDEAL plans, and finished collects STATE_COMMENT and STATE_UNCOMMENT plans.
     */
    public static final String STATE_FINISHED = "finished";
    public static final String STATE_UNFINISHED = "unfinished";

    /**
     * Per-plan states that filterPlans writes into plan.state. The comparators order differing
     * states by plain string comparison, so "comment" sorts before "uncomment" and "outOfDate"
     * before "undeal".
     */
    public static final String STATE_OUT_OF_DATE = "outOfDate";
    public static final String STATE_UNDEAL = "undeal";
    public static final String STATE_COMMENT = "comment";
    public static final String STATE_UNCOMMENT = "uncomment";

    /**
     * Handler message codes. MSG_SHOW_EMPTY and MSG_SHOW_EMPTY_ALT get identical handling.
     */
    public static final int MSG_DATA_LOADED = 4097;
    public static final int MSG_NETWORK_UNAVAILABLE = 4098;
    public static final int MSG_SHOW_PROGRESS = 4099;
    public static final int MSG_4100 = 4100;
    public static final int MSG_SHOW_EMPTY = 4101;
    public static final int MSG_SHOW_EMPTY_ALT = 4102;


    private Dialog progressDialog;
    private RelativeLayout emptyLayout;
    private TextView emptyTextView;
    private List<SubjectInfo> subjects;
    private BasePreference preference;
    private MoreWindow moreWindow;
    private ApplicationModel appModel;
    public RadioGroup menuRadioGroup;
    private View rootView;
    private Activity activity;
    private UserInfo userInfo;
    private XListView listView;
    private LearnMenuAdapter adapter;
    /**
     * allPlans holds the raw reply, filteredPlans holds the sorted plans of the current tab, and
     * displayPlans holds the leading part of filteredPlans that has been paged in so far.
     */
    private List<StudyPlanInfoForNew> allPlans = new ArrayList<StudyPlanInfoForNew>();
    private List<StudyPlanInfoForNew> filteredPlans = new ArrayList<StudyPlanInfoForNew>();
    private List<StudyPlanInfoForNew> displayPlans = new ArrayList<StudyPlanInfoForNew>();
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd");
    /**
     * Last tab passed to filterPlans. It stays empty until the first filter, so MSG_DATA_LOADED
     * falls back to the unfinished tab.
     */
    public String filterState = "";
    /**
     * Index in filteredPlans of the next plan to page in. filterPlans resets it to 0, and
     * loadMorePlans advances it.
     */
    private int displayOffset = 0;
    /**
     * Set once loadMorePlans runs past the end of filteredPlans, then passed to finishLoadMore so
     * the footer can show that no more plans remain.
     */
    private boolean allLoaded = false;

    /**
     * Each tab switch sets the group background drawable level (0 for unfinished, 1 for finished)
     * and refilters from allPlans, which also restarts paging at the first five plans.
     */
    private RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if (checkedId == R.id.learn_menu_no_finish) {
                menuRadioGroup.getBackground().setLevel(0);
                filterPlans(STATE_UNFINISHED);
            }
            if (checkedId == R.id.learn_menu_finished) {
                menuRadioGroup.getBackground().setLevel(1);
                filterPlans(STATE_FINISHED);
            }
        }

    };

    private View titleBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept and reused, so re-creating the view does not inflate it again,
        // and initView keeps finding its children in this one tree.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.study_plan_list_activity, null);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    private void initView() {
        Log.d("alex", "--StudyPlanFragmentNew-initView---mActivity=" + activity);
        activity = this.getActivity();
        titleBar = rootView.findViewById(R.id.ctn_title_bar);
        titleBar.setVisibility(View.GONE);
        userInfo = ClientApplication.getInstance2().getApplicationModel().getLoginUser(activity);
        preference = BasePreference.getInstance();
        subjects = preference.getSubjectsInfos();

        listView = (XListView) rootView.findViewById(R.id.learn_menu_listview);
        // Only pull-up paging is active. onRefresh is empty, so the list is rebuilt only when a
        // tab filter runs.
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(false);
        listView.setAutoLoadEnable(true);
        listView.setXListViewListener(refreshListener);
        listView.setFocusable(false);
        adapter = new LearnMenuAdapter(activity);
        listView.setAdapter(adapter);
        menuRadioGroup = (RadioGroup) rootView.findViewById(R.id.study_plan_rg);
        menuRadioGroup.setOnCheckedChangeListener(checkedChangeListener);
        listView.setOnItemClickListener(this);

        // The popup is created once per fragment, anchored to the empty-state text when that text
        // is tapped, and released in onDestroy.
        if (moreWindow == null) {
            moreWindow = new MoreWindow(activity);
            moreWindow.setSubjects(subjects);
        }
        emptyLayout = (RelativeLayout) rootView.findViewById(R.id.rl_none_study);
        emptyTextView = (TextView) rootView.findViewById(R.id.tv_none_study_plan);
        emptyTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moreWindow.show(emptyTextView);
            }
        });
        // The request carries the pupil id, an empty string, the value 4 and the class id. The
        // cast requires the host activity to be a MyClassActivity, otherwise a ClassCastException
        // is thrown. The reply comes back through onUpdate.
        ReqGetStudyPlanInfoForNew req = new ReqGetStudyPlanInfoForNew(String.valueOf(userInfo.pupilId), "", 4);
        req.setClassId(((MyClassActivity) activity).getClassId());
        sendRequest(req, this);
    }


    @Override
    public void onDestroy() {
        moreWindow.destroy();
        moreWindow = null;
        super.onDestroy();
    }

    @Override
    public void onUpdate(int reqType, Request data) {
        // Type 187 delivers the plan list, and 188 switches to the empty layout. Both go through
        // the handler instead of touching views here.
        switch (reqType) {
            case 187:
                allPlans = ((ReqGetStudyPlanInfoForNew) data).getStudyPlans();
                handler.sendEmptyMessage(MSG_DATA_LOADED);

                break;
            case 188:
                handler.sendEmptyMessage(MSG_SHOW_EMPTY);
                break;
            default:
                break;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The plan is read from the tag_second tag that getView sets, because the adapter's
        // getItem returns null.
        StudyPlanInfoForNew tag = (StudyPlanInfoForNew) view.getTag(R.id.tag_second);
        Intent intent = new Intent(activity, StudyPlanActivityForNew.class);
        intent.putExtra("info", tag);

        startActivity(intent);
    }

    private XListView.IXListViewListener refreshListener = new XListView.IXListViewListener() {
        @Override
        public void onRefresh() {
        }

        @Override
        public void onLoadMore() {
            // The zero-delay post runs paging after the current callback returns. An empty
            // filtered list calls stopLoadMore, and otherwise finishLoadMore receives the
            // allLoaded flag.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadMorePlans();
                    adapter.notifyDataSetChanged();
                    if (filteredPlans.size() < 1) {
                        listView.stopLoadMore();
                    } else {
                        listView.finishLoadMore(allLoaded);
                    }
                }
            }, 0);
        }
    };

    /**
     * Row adapter backed only by displayPlans, so the rows grow only as loadMorePlans appends
     * plans.
     */
    class LearnMenuAdapter extends BaseAdapter {

        private Context context;
        private LayoutInflater inflater;

        public LearnMenuAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(this.context);
        }

        @Override
        public int getCount() {
            return displayPlans == null ? 0 : displayPlans.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            StudyPlanInfoForNew studyPlan = displayPlans.get(position);

            ViewHolder holder;
            // Recycled rows keep their ViewHolder under the default tag. The plan goes under
            // tag_second, so both tags exist on the same row view.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_learn_menu, null);
                holder = new ViewHolder();
                holder.headerImage = (ImageView) convertView.findViewById(R.id.header_iv);
                holder.stateText = (TextView) convertView.findViewById(R.id.state_tv);
                holder.timeText = (TextView) convertView.findViewById(R.id.time_tv);
                holder.titleText = (TextView) convertView.findViewById(R.id.title_tv);
                holder.dividerView = convertView.findViewById(R.id.divider_line_view);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();

            }

            setSubjectIcon(holder.headerImage, studyPlan.subjectName);

            // startTime and endTime are epoch milliseconds, rendered as two yyyy.MM.dd dates
            // joined by " - ".
            holder.timeText.setText(dateFormat.format(new Date(studyPlan.startTime)) + " - " + dateFormat.format(new Date(studyPlan.endTime)));
            holder.titleText.setText(studyPlan.title);
            setStateText(holder.stateText, studyPlan.state);

            convertView.setTag(R.id.tag_second, studyPlan);

            return convertView;
        }

        /**
         * Comment state gets a red label, and uncomment and out-of-date get black labels.
         * STATE_UNDEAL and any other value hide the label entirely.
         */
        private void setStateText(TextView stateTextView, String state) {
            if (STATE_COMMENT.equals(state)) {
                stateTextView.setText("已评");
                stateTextView.setTextColor(Color.RED);
                stateTextView.setVisibility(View.VISIBLE);
            } else if (STATE_UNCOMMENT.equals(state)) {
                stateTextView.setText("未评");
                stateTextView.setTextColor(Color.BLACK);
                stateTextView.setVisibility(View.VISIBLE);
            } else if (STATE_OUT_OF_DATE.equals(state)) {
                stateTextView.setText("已过期");
                stateTextView.setTextColor(Color.BLACK);
                stateTextView.setVisibility(View.VISIBLE);
            } else {
                stateTextView.setText("");
                stateTextView.setTextColor(Color.BLACK);
                stateTextView.setVisibility(View.GONE);

            }
        }

        /**
         * Maps the subject's Chinese name to its icon. Any unmatched name, including null, falls
         * back to the same icon used for the parents' notebook entry.
         */
        private void setSubjectIcon(ImageView headerImage, String subjectName) {
            if ("语文".equals(subjectName)) {
                headerImage.setImageResource(R.drawable.subject_chinese);
            } else if ("数学".equals(subjectName)) {
                headerImage.setImageResource(R.drawable.subject_math);
            } else if ("英语".equals(subjectName)) {
                headerImage.setImageResource(R.drawable.subject_english);
            } else if ("物理".equals(subjectName)) {
                headerImage.setImageResource(R.drawable.subject_physics);
            } else if ("化学".equals(subjectName)) {
                headerImage.setImageResource(R.drawable.subject_chemistry);
            } else if ("生物".equals(subjectName)) {
                headerImage.setImageResource(R.drawable.subject_biology);
            } else if ("政治".equals(subjectName)) {
                headerImage.setImageResource(R.drawable.subject_politics);
            } else if ("历史".equals(subjectName)) {
                headerImage.setImageResource(R.drawable.subject_history);
            } else if ("地理".equals(subjectName)) {
                headerImage.setImageResource(R.drawable.subject_geography);
            } else if ("家长错题本".equals(subjectName)) {
                headerImage.setImageResource(R.drawable.subject_parents);
            } else {
                headerImage.setImageResource(R.drawable.subject_parents);
            }
        }

    }


    // Moves up to five more filtered plans into the displayed list
    private void loadMorePlans() {
        // Each of the five passes copies one plan while displayOffset is in range, and otherwise
        // sets allLoaded. With 7 filtered plans, the first call shows plans 0–4. The second call
        // adds plans 5 and 6, and its last three passes set allLoaded. With exactly 5 plans,
        // allLoaded stays false until the next call.
        int all = filteredPlans.size();
        int maxCount = 5;
        for (int i = 0; i < maxCount; i++) {
            if (displayOffset <= all - 1) {
                displayPlans.add(filteredPlans.get(displayOffset++));
            } else {
                allLoaded = true;
            }
        }
    }

    class ViewHolder {
        ImageView headerImage;
        TextView stateText;
        TextView titleText;
        TextView timeText;
        View dividerView;
    }

    /**
     * Used for the finished tab. Differing states sort by ascending string, so commented plans
     * come before uncommented ones. Within one state, the later submit time comes first: with o1
     * at 500 and o2 at 900, 900.compareTo(500) is positive, so o2 leads.
     */
    public Comparator<StudyPlanInfoForNew> finishedComparator = new Comparator<StudyPlanInfoForNew>() {
        public int comparePlans(StudyPlanInfoForNew o1, StudyPlanInfoForNew o2) {

            int result = 0;

            if (!o1.state.equals(o2.state)) {
                return o1.state.compareTo(o2.state);
            }


            Long submitTime1 = o1.submitFlag > 0 ? o1.submitTime : (o1.submitTime > 0 ? o1.submitTime : 0);
            Long submitTime2 = o2.submitTime > 0 ? o2.submitTime : (o2.submitTime > 0 ? o2.submitTime : 0);

            result = submitTime2.compareTo(submitTime1);

            return result;
        }


        @Override
        public int compare(StudyPlanInfoForNew object1, StudyPlanInfoForNew object2) {
            return comparePlans(object1, object2);
        }
    };

    /**
     * Used for the unfinished tab. Differing states sort by reversed string order, so undeal plans
     * precede out-of-date ones. Out-of-date plans sort by ascending endTime, so the earliest
     * expiry comes first. Undeal plans sort by descending createTime, so the newest comes first.
     */
    public Comparator<StudyPlanInfoForNew> unfinishedComparator = new Comparator<StudyPlanInfoForNew>() {
        public int comparePlans(StudyPlanInfoForNew o1, StudyPlanInfoForNew o2) {

            int result = 1;

            if (!o1.state.equals(o2.state)) {
                return o2.state.compareTo(o1.state);
            }

            if (STATE_OUT_OF_DATE.equals(o1.state)) {
                result = (o1.endTime > o2.endTime ? 1 : (o1.endTime < o2.endTime ? -1 : 0));
            } else {
                result = (o1.createTime > o2.createTime ? -1 : (o1.createTime < o2.createTime ? 1 : 0));
            }

            return result;
        }


        @Override
        public int compare(StudyPlanInfoForNew object1, StudyPlanInfoForNew object2) {
            return comparePlans(object1, object2);
        }
    };

    /**
     * This Handler binds to the looper of the thread that constructs the fragment, so all message
     * handling runs there. Every branch except MSG_SHOW_PROGRESS dismisses the loading dialog if
     * one exists.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_DATA_LOADED: {
                    // Filtering the first load does not change which radio button is checked.
                    filterPlans(TextUtils.isEmpty(filterState) ? STATE_UNFINISHED : filterState);
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    break;
                }
                case MSG_NETWORK_UNAVAILABLE: {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    Toast.makeText(activity, "无网络连接!", Toast.LENGTH_SHORT).show();
                    break;
                }
                case MSG_SHOW_PROGRESS: {
                    // Each progress message builds a new dialog and overwrites the reference, so
                    // only the latest dialog can be dismissed later.
                    progressDialog = DialogUtils.createLoadingDialog(activity);
                    progressDialog.show();
                    break;
                }
                case MSG_SHOW_EMPTY: {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    showEmptyState();
                    break;
                }
                case MSG_SHOW_EMPTY_ALT: {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    showEmptyState();
                    break;
                }
            }
        }

    };

    /**
     * No method in this class makes the list visible again after this runs.
     */
    private void showEmptyState() {
        listView.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Midnight at the start of the current day in the device's default time zone.
     */
    public Date getTodayStart() {
        Calendar todayStart = Calendar.getInstance();
        todayStart.set(Calendar.HOUR_OF_DAY, 0);
        todayStart.set(Calendar.SECOND, 0);
        todayStart.set(Calendar.MINUTE, 0);
        todayStart.set(Calendar.MILLISECOND, 0);
        return todayStart.getTime();
    }

    public void filterPlans(String state) {

        // All derived lists and paging fields are cleared before rebuilding, so displayPlans never
        // mixes plans from two tabs.
        filterState = state;

        filteredPlans.clear();
        displayOffset = 0;
        allLoaded = false;
        displayPlans.clear();

        // Midnight plus 86,400,000 ms minus 1,000 ms gives 23:59:59.000 today.
        long todayEnd = getTodayStart().getTime() + 1000 * 60 * 60 * 24 - 1000; // 今天结束时间

        new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
        for (int i = 0; i < allPlans.size(); i++) {
            StudyPlanInfoForNew plan = allPlans.get(i);
            // An unsubmitted plan (submitFlag 0) is out of date when it has no end time (0 or
            // less) or its end time falls before today's end. Otherwise it is undeal, so a plan
            // ending at 18:00 today already counts as out of date. A submitted plan is comment
            // when teacher feedback is non-empty, and uncomment otherwise. The state is written
            // onto the shared objects held in allPlans.
            if (plan.submitFlag == 0) {
                if (plan.endTime > 0) {
                    if (todayEnd > plan.endTime) {
                        plan.state = STATE_OUT_OF_DATE;
                    } else {
                        plan.state = STATE_UNDEAL;
                    }
                } else {
                    plan.state = STATE_OUT_OF_DATE;
                }

            } else {
                if (!TextUtils.isEmpty(plan.teacherFeedback)) {
                    plan.state = STATE_COMMENT;
                } else {
                    plan.state = STATE_UNCOMMENT;
                }
            }

            // Any state other than the two tab values matches nothing, which leaves the list
            // empty.
            if (STATE_UNFINISHED.equals(state)) {
                if (STATE_OUT_OF_DATE.equals(plan.state) || STATE_UNDEAL.equals(plan.state)) {
                    filteredPlans.add(plan);
                }
            } else if (STATE_FINISHED.equals(state)) {
                if (STATE_COMMENT.equals(plan.state) || STATE_UNCOMMENT.equals(plan.state)) {
                    filteredPlans.add(plan);
                }
            }

        }

        if (STATE_UNFINISHED.equals(state)) {
            Collections.sort(filteredPlans, unfinishedComparator);
        } else if (STATE_FINISHED.equals(state)) {
            Collections.sort(filteredPlans, finishedComparator);
        }

        // Pages in the first five plans of the new filter.
        loadMorePlans();

        adapter.notifyDataSetChanged();

        // Resetting the footer to state 0 lets load-more fire again after an earlier
        // finishLoadMore on another tab.
        if (filteredPlans.size() > 0) {
            listView.getFooterView().setState(0);
        }
    }


}
