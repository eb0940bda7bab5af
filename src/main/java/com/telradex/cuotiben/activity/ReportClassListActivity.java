/*
 * Shows the classes of the logged-in pupil as a list, and each row opens that class's learning
 * report. initView sets up the toolbar and a vertical RecyclerView with dividers. initData reads
 * the pupil id, shows the loading dialog and fetches the record, then parses the body into
 * ClassInfo objects. On the main thread it either installs a new adapter or reveals the empty
 * view. The inner adapter fills each row from one ClassInfo and picks a subject icon from the
 * subject name.
 */
package com.telradex.cuotiben.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.api.ApiClient;
import com.telradex.cuotiben.api.JsonUtil;
import com.telradex.cuotiben.common.ClassInfo;
import com.telradex.cuotiben.log.Log;
import com.telradex.cuotiben.utils.UserInfoUtil;
import com.telradex.cuotiben.view.LinearDividerItemDecoration;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.List;

import okhttp3.ResponseBody;

public class ReportClassListActivity extends BaseNewActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.title)
    TextView tvTitle;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.empty_view)
    View emptyView;
    /**
     * Created only when a non-empty list arrives, and otherwise left null.
     */
    ReportClassListAdapter adapter;
    /**
     * Set in initData from UserInfoUtil's pupil id and passed as the key to getPupilRecord.
     */
    private int classId; // 学生id

    /**
     * Puts no extras on the intent, because initData takes all its input from UserInfoUtil.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, ReportClassListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_report_class_list;
    }

    @Override
    protected void initView() {
        tvTitle.setText("选择班级");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // Uses the given drawable as the line between rows, with a vertical orientation that
        // matches the layout manager.
        LinearDividerItemDecoration itemDecoration = new LinearDividerItemDecoration(this,
                R.drawable.item_topic_view_divider_line, LinearLayoutManager.VERTICAL);
        recyclerView.addItemDecoration(itemDecoration);
    }

    @Override
    protected void initData() {
        classId = UserInfoUtil.getInstance().getPupilId();
        // Both the success consumer and the error consumer hide this dialog again.
        showLoadingDialog(true);
        // map comes before observeOn, so parsing runs on whichever thread getPupilRecord emits on;
        // only the two consumers are moved to the main thread.
        ApiClient.getInstance().getPupilRecord(classId).map(new Function<ResponseBody, List<ClassInfo>>() {
            @Override
            public List<ClassInfo> apply(@NonNull ResponseBody responseBody) throws Exception {
                return JsonUtil.parseClassInfoList(responseBody.string());
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<ClassInfo>>() {
                    @Override
                    public void accept(@NonNull List<ClassInfo> classInfoList) throws Exception {
                        showLoadingDialog(false);
                        // A null list and an empty list both show the empty view. No adapter is
                        // set in that case, so the RecyclerView stays blank.
                        if (classInfoList == null || classInfoList.isEmpty()) {
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            adapter = new ReportClassListAdapter(ReportClassListActivity.this, classInfoList);
                            recyclerView.setAdapter(adapter);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        // A failed request also shows the empty view, so the user sees the same
                        // result as when there are no classes.
                        emptyView.setVisibility(View.VISIBLE);
                        Log.debug("------getReportClassList----error = " + throwable.getMessage());
                        showLoadingDialog(false);
                    }
                });
    }

    /**
     * Holds the list it was built with and never replaces it; a new fetch would need a new
     * adapter.
     */
    class ReportClassListAdapter extends RecyclerView.Adapter<ReportClassListAdapter.ViewHolder> {
        private List<ClassInfo> classes;
        private LayoutInflater inflater;

        ReportClassListAdapter(Context context, List<ClassInfo> classes) {
            this.inflater = LayoutInflater.from(context);
            this.classes = classes;
        }

        @Override
        public int getItemCount() {
            // Returns zero rows for a null list, so onBindViewHolder is never called with an index
            // into null.
            return classes == null ? 0 : classes.size();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.item_report_class_list_layout, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final ClassInfo classInfo = classes.get(position);
            holder.tvClassName.setText(classInfo.className);
            if (!TextUtils.isEmpty(classInfo.teacherName)) {
                holder.tvTeacherName.setText(classInfo.teacherName);
            }
            // Sets a new listener on every bind, capturing this row's ClassInfo, so a recycled
            // holder opens the report of the class it now shows.
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LearnReportActivity.start(ReportClassListActivity.this, classInfo);
                }
            });

            holder.ivSubjectIcon.setImageResource(getSubjectIcon(classInfo.subjectName));
        }

        /**
         * Maps an English or Chinese subject name to its icon resource. A null name or any
         * unmatched name falls back to subject_chinese. For example, "math" or "数学" gives
         * subject_math, and "art" keeps subject_chinese.
         */
        private int getSubjectIcon(String subjectName) {
            int resId = R.drawable.subject_chinese;
            // A switch on a null String throws NullPointerException, so null must return before
            // the switch.
            if (subjectName == null) {
                return resId;
            }
            switch (subjectName) {
                case "chinese":
                case "语文":
                    resId = R.drawable.subject_chinese;
                    break;
                case "math":
                case "数学":
                    resId = R.drawable.subject_math;
                    break;
                case "english":
                case "英语":
                    resId = R.drawable.subject_english;
                    break;
                case "politics":
                case "政治":
                    resId = R.drawable.subject_politics;
                    break;
                case "chemistry":
                case "化学":
                    resId = R.drawable.subject_chemistry;
                    break;
                case "biology":
                case "生物":
                    resId = R.drawable.subject_biology;
                    break;
                case "physics":
                case "物理":
                    resId = R.drawable.subject_physics;
                    break;
                case "history":
                case "历史":
                    resId = R.drawable.subject_history;
                    break;
                case "geography":
                case "地理":
                    resId = R.drawable.subject_geography;
                    break;
            }
            return resId;
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            @BindView(R.id.item_class_name)
            TextView tvClassName;
            @BindView(R.id.item_teacher_name)
            TextView tvTeacherName;
            @BindView(R.id.item_subject_icon)
            ImageView ivSubjectIcon;
            View rootView;

            public ViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
                // Keeps the whole row view so that onBindViewHolder can make the entire row
                // clickable.
                rootView = itemView;
            }
        }
    }
}
