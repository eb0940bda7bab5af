/*
 * Shows a pupil's study plans in two tabs, unfinished and finished. initData requests the plans
 * for the logged-in user. onUpdate stores the result (code 187) or reports failure (code 188) by
 * posting a message to handler. filterPlans gives each plan a display state from its submit flag,
 * end time and teacher feedback, keeps the plans for the chosen tab, and sorts them. It then shows
 * them five at a time, and each load-more from the list appends the next five. Data flows from
 * allPlans to filteredPlans to pagePlans, and the adapter draws only pagePlans. Tapping a row
 * opens the plan detail screen with the plan stored in that row's tag.
 */
package com.telradex.cuotiben.activity;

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
import com.telradex.cuotiben.common.BasePreference;
import com.telradex.cuotiben.common.StudyPlanInfoForNew;
import com.telradex.cuotiben.common.SubjectInfo;
import com.telradex.cuotiben.common.UserInfo;
import com.telradex.cuotiben.request.ReqGetStudyPlanInfoForNew;
import com.telradex.cuotiben.request.Request;
import com.telradex.cuotiben.utils.DialogUtils;
import com.telradex.cuotiben.utils.MoreWindow;
import com.telradex.cuotiben.view.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class StudyPlanListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * finished and unfinished are tab filters passed to filterPlans; outOfDate, undeal, comment
     * and uncomment are per-plan states that filterPlans assigns.
     */
    public static final String STATE_FINISHED = "finished";
    public static final String STATE_UNFINISHED = "unfinished";
    public static final String STATE_OUT_OF_DATE = "outOfDate";
    public static final String STATE_UNDEAL = "undeal";
    public static final String STATE_COMMENT = "comment";
    public static final String STATE_UNCOMMENT = "uncomment";
    /**
     * Codes for the what field of messages sent to handler.
     */
    public static final int MSG_LOAD_DATA = 0x1001;
    public static final int MSG_NETWORK_ERROR = 0x1002;
    public static final int MSG_SHOW_LOADING = 0x1003;
    public static final int MSG_RESERVED = 0x1004;
    public static final int MSG_LOAD_FAILED = 0x1005;
    public static final int MSG_SHOW_EMPTY = 0x1006;

    private TextView backButton;
    private TextView titleView;
    private XListView listView;
    /**
     * Replaced by each successful response. filteredPlans holds the current tab's sorted subset,
     * and pagePlans holds the part of it shown so far.
     */
    private List<StudyPlanInfoForNew> allPlans = new ArrayList<StudyPlanInfoForNew>();
    private List<StudyPlanInfoForNew> filteredPlans = new ArrayList<StudyPlanInfoForNew>();
    private List<StudyPlanInfoForNew> pagePlans = new ArrayList<StudyPlanInfoForNew>();
    private LearnMenuAdapter adapter;
    private UserInfo userInfo;
    /**
     * Day format for the start-end range shown in each row.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd");
    private BasePreference preference;
    private List<SubjectInfo> subjectInfos;

    private MoreWindow moreWindow;
    private TextView noStudyPlanView;
    private RelativeLayout noStudyLayout;
    private Dialog loadingDialog;
    /**
     * Empty until the first filter runs, so MSG_LOAD_DATA falls back to the unfinished tab.
     */
    public String currentFilter = ""; // 当前显示的是哪一种状态的学习计划

    @Override
    public void onDestroy() {
        super.onDestroy();
        // moreWindow is created in initView, so this depends on initView having run.
        moreWindow.destroy();
        moreWindow = null;
    }

    private void showEmptyView() {
        listView.setVisibility(View.GONE);
        noStudyLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.study_plan_list_activity);
        initView();
        initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void onUpdate(int code, Request req) {
        // 187 carries the plan list and 188 signals failure. Both post to handler, so filtering
        // and view changes run on the main thread.
        switch (code) {
            case 187:
                allPlans = ((ReqGetStudyPlanInfoForNew) req).getStudyPlans();
                handler.sendEmptyMessage(MSG_LOAD_DATA);
                break;
            case 188:
                handler.sendEmptyMessage(MSG_LOAD_FAILED);
                break;
        }
    }

    public RadioGroup stateRadioGroup;

    @Override
    public void initView() {
        userInfo = ClientApplication.getInstance2().getApplicationModel().getLoginUser(this);
        titleView = (TextView) findViewById(R.id.txt_title);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(R.string.learn_menu);

        backButton = (TextView) findViewById(R.id.btn_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);

        preference = BasePreference.getInstance();
        subjectInfos = preference.getSubjectsInfos();

        listView = (XListView) findViewById(R.id.learn_menu_listview);
        // Pull-to-refresh is off; the pull-up footer drives paging through
        // refreshListener.onLoadMore.
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(false);
        listView.setAutoLoadEnable(true);
        listView.setXListViewListener(this.refreshListener);
        listView.setFocusable(false);
        adapter = new LearnMenuAdapter(this);
        listView.setAdapter(adapter);

        stateRadioGroup = (RadioGroup) findViewById(R.id.study_plan_rg);
        // Switching tabs refilters. The first filter happens when data arrives through
        // MSG_LOAD_DATA.
        stateRadioGroup.setOnCheckedChangeListener(checkedChangeListener);

        listView.setOnItemClickListener(this);

        // Built once with the subjects saved in preferences; the empty-state text below opens it.
        if (moreWindow == null) {
            moreWindow = new MoreWindow(this);
            moreWindow.setSubjects(subjectInfos);
        }
        noStudyLayout = (RelativeLayout) findViewById(R.id.rl_none_study);
        noStudyPlanView = (TextView) findViewById(R.id.tv_none_study_plan);
        noStudyPlanView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                moreWindow.show(noStudyPlanView);
            }
        });
    }

    @Override
    public void initData() {
        // Needs a logged-in user, since pupilId is read from userInfo. The response comes back
        // through onUpdate.
        ReqGetStudyPlanInfoForNew req = new ReqGetStudyPlanInfoForNew(String.valueOf(this.userInfo.pupilId), "", 1);
        addReqListenser(req, this);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The plan comes from the row's second tag set in getView, because the adapter's getItem
        // returns no item.
        StudyPlanInfoForNew info = (StudyPlanInfoForNew) view.getTag(R.id.tag_second);
        Intent intent = new Intent(this, StudyPlanActivityForNew.class);
        intent.putExtra("info", info);
        startActivity(intent);
    }

    /**
     * Caches a row's child views in the row's default tag so recycled rows skip findViewById.
     */
    class ViewHolder {
        ImageView headerImage;
        TextView titleView;
        TextView timeView;
        TextView stateView;
        View dividerView;
    }

    class LearnMenuAdapter extends BaseAdapter {

        private Context context;
        private LayoutInflater inflater;

        public LearnMenuAdapter(Context context) {
            super();
            this.context = context;
            this.inflater = LayoutInflater.from(this.context);
        }

        @Override
        public int getCount() {
            return pagePlans == null ? 0 : pagePlans.size();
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
            View root = null;
            ViewHolder holder = null;
            // The plan is read from pagePlans for every call, so a recycled row always shows the
            // data for its new position.
            StudyPlanInfoForNew wrongItem = pagePlans.get(position);
            if (convertView == null) {
                root = inflater.inflate(R.layout.item_learn_menu, null);
                holder = new ViewHolder();
                holder.headerImage = (ImageView) root.findViewById(R.id.header_iv);
                holder.stateView = (TextView) root.findViewById(R.id.state_tv);
                holder.timeView = (TextView) root.findViewById(R.id.time_tv);
                holder.titleView = (TextView) root.findViewById(R.id.title_tv);
                holder.dividerView = root.findViewById(R.id.divider_line_view);
                root.setTag(holder);
            } else {
                root = convertView;
                holder = (ViewHolder) root.getTag();
            }
            setSubjectIcon(holder.headerImage, wrongItem.subjectName);
            SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss SSS");
            Log.d("devtag","--StudyPlanListActivity--startTime="+format.format(new Date(wrongItem.startTime)));
            Log.d("devtag","--StudyPlanListActivity--endTime="+format.format(new Date(wrongItem.endTime)));
            holder.timeView.setText(dateFormat.format(new Date(wrongItem.startTime)) + " - "
                    + dateFormat.format(new Date(wrongItem.endTime)));
            holder.titleView.setText(wrongItem.title);
            setStateText(holder.stateView, wrongItem.state);
            if (position == pagePlans.size() - 1) {
            }
            // Stored per row under a separate tag so it does not overwrite the holder; onItemClick
            // reads it back.
            root.setTag(R.id.tag_second, wrongItem);
            return root;
        }

        /**
         * Only comment, uncomment and outOfDate get a visible label. undeal, or any other state,
         * hides the label and clears its text.
         */
        private void setStateText(TextView stateView, String state) {
            if (STATE_COMMENT.equals(state)) {
                stateView.setText("已评");
                stateView.setTextColor(Color.RED);
                stateView.setVisibility(View.VISIBLE);
            } else if (STATE_UNCOMMENT.equals(state)) {
                stateView.setText("未评");
                stateView.setTextColor(Color.BLACK);
                stateView.setVisibility(View.VISIBLE);
            } else if (STATE_OUT_OF_DATE.equals(state)) {
                stateView.setText("已过期");
                stateView.setTextColor(Color.BLACK);
                stateView.setVisibility(View.VISIBLE);
            } else {
                stateView.setText("");
                stateView.setTextColor(Color.BLACK);
                stateView.setVisibility(View.GONE);
            }
        }

        /**
         * Picks an icon by exact subject name; names not in the list get the parents icon.
         */
        private void setSubjectIcon(ImageView imageView, String subjectName) {
            if ("语文".equals(subjectName)) {
                imageView.setImageResource(R.drawable.subject_chinese);
            } else if ("数学".equals(subjectName)) {
                imageView.setImageResource(R.drawable.subject_math);
            } else if ("英语".equals(subjectName)) {
                imageView.setImageResource(R.drawable.subject_english);
            } else if ("物理".equals(subjectName)) {
                imageView.setImageResource(R.drawable.subject_physics);
            } else if ("化学".equals(subjectName)) {
                imageView.setImageResource(R.drawable.subject_chemistry);
            } else if ("生物".equals(subjectName)) {
                imageView.setImageResource(R.drawable.subject_biology);
            } else if ("政治".equals(subjectName)) {
                imageView.setImageResource(R.drawable.subject_politics);
            } else if ("历史".equals(subjectName)) {
                imageView.setImageResource(R.drawable.subject_history);
            } else if ("地理".equals(subjectName)) {
                imageView.setImageResource(R.drawable.subject_geography);
            } else if ("家长错题本".equals(subjectName)) {
                imageView.setImageResource(R.drawable.subject_parents);
            } else {
                imageView.setImageResource(R.drawable.subject_parents);
            }

        }

    }



    private RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {

            // The group's background level is switched to match the checked tab before the list is
            // refiltered.
            if (checkedId == R.id.learn_menu_no_finish) {
                stateRadioGroup.getBackground().setLevel(0);
                filterPlans(STATE_UNFINISHED);
            }
            if (checkedId == R.id.learn_menu_finished) {
                stateRadioGroup.getBackground().setLevel(1);
                filterPlans(STATE_FINISHED);
            }


        }

    };

    private int pageOffset = 0;
    private boolean noMoreData = false;

    /**
     * Appends up to five plans from filteredPlans, starting at pageOffset, to pagePlans.
     * noMoreData is set only when a page comes up short. Example: 12 filtered plans give pages of
     * 5, 5 and 2. On the third call the offset goes from 10 to 12, and the last three loop passes
     * set noMoreData.
     */
    private void loadNextPage() {
        int pageSize = 5;
        int count = filteredPlans.size();
        for (int i = 0; i < pageSize; i++) {
            // 当offset指向本集合的最后一项，则不能再滑动
            // noMoreData 重置为true, 不显示'正在加载项'
            if (pageOffset <= count - 1) {
                pagePlans.add(filteredPlans.get(pageOffset++));
            } else {
                noMoreData = true;
            }
        }
    }

    private XListView.IXListViewListener refreshListener = new XListView.IXListViewListener() {
        @Override
        public void onRefresh() {

        }

        @Override
        public void onLoadMore() {
            // Posted with zero delay, so paging runs after the list's current callback returns.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadNextPage();
                    adapter.notifyDataSetChanged();
                    // With an empty filter the footer simply stops. Otherwise finishLoadMore is
                    // told whether every filtered plan is now shown.
                    if (filteredPlans.size() < 1) {
                        listView.stopLoadMore();
                    } else {
                        listView.finishLoadMore(noMoreData);
                    }
                }
            }, 0);

        }
    };



    /**
     * Resets the paging state first, so any tab switch or reload starts again from the first page.
     */
    public void filterPlans(String action) {
        currentFilter = action;
        filteredPlans.clear();
        pageOffset = 0;
        noMoreData = false;
        pagePlans.clear();
        long now = System.currentTimeMillis();
        for (int i = 0; i < allPlans.size(); i++) {
            StudyPlanInfoForNew plan = allPlans.get(i);
            // Unsubmitted plans are outOfDate when the end time has passed or is not positive, and
            // undeal otherwise. Submitted plans are comment or uncomment, depending on whether
            // there is teacher feedback. The state is written onto the shared plan objects in
            // allPlans.
            if (plan.submitFlag == 0) {
                if (plan.endTime > 0) {
                    if (now > plan.endTime) {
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
            // The unfinished tab keeps outOfDate and undeal plans, and the finished tab keeps
            // comment and uncomment plans. Any other action keeps none.
            if (STATE_UNFINISHED.equals(action)) {
                if (STATE_OUT_OF_DATE.equals(plan.state) || STATE_UNDEAL.equals(plan.state)) {
                    filteredPlans.add(plan);
                }
            } else if (STATE_FINISHED.equals(action)) {
                if (STATE_COMMENT.equals(plan.state) || STATE_UNCOMMENT.equals(plan.state)) {
                    filteredPlans.add(plan);
                }
            }
        }
        if (STATE_UNFINISHED.equals(action)) {
            Collections.sort(filteredPlans, unfinishedComparator);
        } else if (STATE_FINISHED.equals(action)) {
            Collections.sort(filteredPlans, finishedComparator);
        }
        loadNextPage();
        adapter.notifyDataSetChanged();
        // The footer state is reset only when there is something to page through.
        if (filteredPlans.size() > 0) {
            listView.getFooterView().setState(0);
        }
    }

    // 按照提交时间降序排列
    public Comparator<StudyPlanInfoForNew> finishedComparator = new Comparator() {
        public int compare(Object o1, Object o2) {
            StudyPlanInfoForNew e1 = (StudyPlanInfoForNew) o1;
            StudyPlanInfoForNew e2 = (StudyPlanInfoForNew) o2;
            return compareSubmitOrder(e1, e2);
        }

        // Plans in different states sort by state string in ascending order, so comment ("c")
        // comes before uncomment ("u"). Within one state, the larger submitTime comes first, e.g.
        // 200 before 100. state is non-null because filterPlans sets it before sorting.
        public int compareSubmitOrder(StudyPlanInfoForNew e1, StudyPlanInfoForNew e2) {
            if (e1.state.equals(e2.state)) {

                Long first = e1.submitFlag > 0 ? e1.submitTime
                        : (e1.submitTime > 0 ? e1.submitTime : 0);
                Long second = e2.submitTime > 0 ? e2.submitTime
                        : (e2.submitTime > 0 ? e2.submitTime : 0);
                return second.compareTo(first);

            } else {
                return e1.state.compareTo(e2.state);
            }
        }
    };

    public Comparator<StudyPlanInfoForNew> unfinishedComparator = new Comparator() {
        public int compare(Object o1, Object o2) {
            StudyPlanInfoForNew e1 = (StudyPlanInfoForNew) o1;
            StudyPlanInfoForNew e2 = (StudyPlanInfoForNew) o2;
            return compareCreateOrder(e1, e2);
        }

        // Plans in different states sort by state string in descending order, so undeal ("u")
        // comes before outOfDate ("o"). Within one state, the newer createTime comes first; equal
        // times compare as 0.
        public int compareCreateOrder(StudyPlanInfoForNew e1, StudyPlanInfoForNew e2) {
            if (e1.state.equals(e2.state)) {
                if (STATE_OUT_OF_DATE.equals(e1.state)) {
                    return e1.createTime == e2.createTime ? 0 : (e1.createTime < e2.createTime ? 1 : -1);
                } else {
                    return e1.createTime == e2.createTime ? 0 : (e1.createTime < e2.createTime ? 1 : -1);
                }
            } else {
                return e2.state.compareTo(e1.state);
            }
        }
    };


    /**
     * Created on the main thread with its looper, so every case runs there. Every case except
     * MSG_SHOW_LOADING dismisses a loading dialog if one was created.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOAD_DATA:// 加载数据
                    // Keeps the current tab after a reload, and uses unfinished when no tab has
                    // been applied yet.
                    filterPlans(TextUtils.isEmpty(currentFilter) ? STATE_UNFINISHED : currentFilter);
                    if (null != loadingDialog) {
                        loadingDialog.dismiss();
                    }
                    break;
                case MSG_NETWORK_ERROR:// 网络错误
                    if (null != loadingDialog) {
                        loadingDialog.dismiss();
                    }
                    Toast.makeText(StudyPlanListActivity.this, "无网络连接!", Toast.LENGTH_SHORT).show();
                    break;
                case MSG_SHOW_LOADING:
                    loadingDialog = DialogUtils.createLoadingDialog(StudyPlanListActivity.this);
                    loadingDialog.show();
                    break;
                case MSG_SHOW_EMPTY:// 显示空页面
                    if (null != loadingDialog) {
                        loadingDialog.dismiss();
                    }
                    showEmptyView();
                    break;
                case MSG_LOAD_FAILED:
                    if (null != loadingDialog) {
                        loadingDialog.dismiss();
                    }
                    // A failed request ends in the same empty screen as MSG_SHOW_EMPTY.
                    showEmptyView();
                    break;
                default:
                    break;
            }
        }

    };

}
