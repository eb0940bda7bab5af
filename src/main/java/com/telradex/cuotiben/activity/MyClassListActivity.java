/*
 * Lists the pupil's classes fetched from the server and offers an edit mode for selecting several
 * classes and leaving them. The "action" intent extra chooses the request variant, which badge
 * each row shows and which screen an item tap opens. Request results arrive in onUpdate, which
 * stores the data and posts the same code to the handler; the handler then updates the views and
 * dismisses the loading dialog. The inner adapter reads the activity's classList and isEditMode
 * directly and keeps the selected row positions. Deleting joins the selected ids, asks for
 * confirmation, sends ReqStuExitClass, and on success drops those rows locally.
 */
package com.telradex.cuotiben.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.common.ClassInfo;
import com.telradex.cuotiben.common.UserInfo;
import com.telradex.cuotiben.request.ReqGetClassInfo;
import com.telradex.cuotiben.request.ReqStuExitClass;
import com.telradex.cuotiben.request.Request;
import com.telradex.cuotiben.utils.DialogUtils;
import com.telradex.cuotiben.view.CustomAlertDialog;
import com.telradex.cuotiben.view.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class MyClassListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private TextView backButton;
    private TextView titleView;
    private TextView editButton;        //编辑

    /**
     * initView overwrites this default with the intent extra, which is null when the extra is
     * absent. Checks written as "from_class".equals(action) treat null as not from_class, but
     * onItemClick sends a null action to MyClassActivity.
     */
    private String action = "from_class";
    private ListView listView;

    private ClassListAdapter classListAdapter;

    private TextView selectAllButton;   //全选
    private LinearLayout selectDeleteContainer; //删除、全选容器

    /**
     * Set from the request result in onUpdate and null until then; getCount returns 0 while it is
     * null.
     */
    private List<ClassInfo> classList;
    private UserInfo userInfo;
    /**
     * Filled only on the failure path; while it is empty, the failure toast shows a generic
     * network message.
     */
    private String errorMessage = "";

    /**
     * Non-null only while a dialog is showing. showLoading does nothing when a dialog already
     * exists, so repeated calls don't stack dialogs, and hideLoading nulls the field so the next
     * call builds a new one.
     */
    private Dialog loadingDialog;

    private View emptyView;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Shared with the adapter: toggleEditMode flips it, getView shows the checkboxes from it, and
     * onItemClick uses it to choose between toggling a selection and opening a class.
     */
    private boolean isEditMode = false;

    /**
     * The handler is created when the activity is constructed, so it is bound to that thread's
     * looper. onUpdate posts codes here instead of touching views itself, and every message
     * dismisses the loading dialog first.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            hideLoading();
            switch (msg.what) {
                case 195: // class list loaded
                    classListAdapter.notifyDataSetChanged();
                    updateEditButtonVisibility();
                    break;
                case 196: // class list failed
                    updateEditButtonVisibility();
                    if (TextUtils.isEmpty(errorMessage)) {
                        Toast.makeText(MyClassListActivity.this, "获取班级列表失败，请检查您的网络!", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(MyClassListActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 323: // classes exited
                    // Sends an "add_public_class" broadcast so that receivers elsewhere learn the
                    // class membership changed. The selected rows are then removed from the local
                    // list.
                    sendBroadcast(new Intent("add_public_class"));
                    classListAdapter.removeSelectedClasses();
                    // When every class is gone, edit mode is ended by setting the flag directly
                    // rather than through toggleEditMode, and the select/delete bar fades out.
                    if (classList.size() == 0) {
                        isEditMode = false;
                        editButton.setVisibility(View.GONE);
                        Animation animationout = AnimationUtils.loadAnimation(MyClassListActivity.this,
                                R.anim.anim_fade_out);
                        selectDeleteContainer.setAnimation(animationout);
                        selectDeleteContainer.setVisibility(View.GONE);
                    }
                    updateEditButtonVisibility();

                    break;
                case 324: // exiting classes failed
                    Toast.makeText(MyClassListActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }

        // Changes the edit button only in from_class mode, showing it when at least one class is
        // present; for other actions it stays GONE from initView.
        private void updateEditButtonVisibility() {
            if ("from_class".equals(action)) {
                if (classList != null && classList.size() > 0) {
                    editButton.setVisibility(View.VISIBLE);
                } else {
                    editButton.setVisibility(View.GONE);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_class_list_activity);
        initView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:// 返回
                if ("from_class".equals(action)) {
                    if (isEditMode) {
                        exitEditMode();
                        return;
                    }
                    finish();
                }
                finish();
                break;
            case R.id.btn_common:// 编辑
                // toggleEditMode flips isEditMode before the check below, so the branch follows
                // the new mode: entering shows the bar and relabels the button to confirm, and
                // leaving hides the bar.
                classListAdapter.toggleEditMode();

                if (isEditMode) {
                    Animation animation = AnimationUtils.loadAnimation(this, R.anim.anim_fade_in);
                    selectDeleteContainer.setAnimation(animation);
                    selectDeleteContainer.setVisibility(View.VISIBLE);
                    editButton.setText(getResources().getString(R.string.btn_confirm));
                } else {
                    Animation animation = AnimationUtils.loadAnimation(this, R.anim.anim_fade_out);
                    selectDeleteContainer.setAnimation(animation);
                    selectDeleteContainer.setVisibility(View.GONE);
                    editButton.setText(getResources().getString(R.string.btn_edit));
                }
                break;
            case R.id.btn_delete_class:// 删除班级
                // Returns null when nothing is selected, which TextUtils.isEmpty treats as empty,
                // so the user is prompted to choose a class instead.
                final String classIds = classListAdapter.getSelectedClassIds();
                if (TextUtils.isEmpty(classIds))
                {
                    Toast.makeText(MyClassListActivity.this, "请选择班级", Toast.LENGTH_SHORT)
                            .show();
                }
                else
                {
                    showDeleteConfirmDialog(classIds);
                }
                break;
            case R.id.btn_select_all_class:// 全选
                classListAdapter.toggleSelectAll();
                break;
            default:
                break;
        }
    }

    /**
     * Only the positive button starts the deletion; the negative button just closes the dialog.
     */
    private void showDeleteConfirmDialog(final String classIds) {
        new CustomAlertDialog.Builder(this)
                .setTitle("提示")

                .setMessage("确定删除选中的班级吗？")
                .setPositiveButton(R.string.buttonOK,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                deleteClasses(classIds);
                                dialog.dismiss();
                            }
                        })
                .setNegativeButton(R.string.buttonCancle,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        }).create().show();
    }

    /**
     * The result returns through onUpdate as 323 or 324, and the handler dismisses the loading
     * dialog in both cases.
     */
    protected void deleteClasses(String classIds) {
        showLoading();
        addReqListenser(new ReqStuExitClass(classIds, userInfo.pupilId), MyClassListActivity.this);
    }

    @Override
    public void onUpdate(int what, Request request) {
        switch (what) {
            case 195:
                // Codes 195 and 196 come from ReqGetClassInfo. The adapter reads this field
                // directly, so the handler only needs to notify it of the change.
                classList = ((ReqGetClassInfo) request).getClassInfoList();
                handler.sendEmptyMessage(195);
                break;
            case 196:
                errorMessage = ((ReqGetClassInfo) request).getErrorMessage();
                handler.sendEmptyMessage(196);
                break;
            case 323:
                handler.sendEmptyMessage(323);
                break;

            case 324:
                handler.sendEmptyMessage(324);
                break;

            default:
                break;
        }
    }

    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = DialogUtils.createLoadingDialog(this);
            loadingDialog.show();
        }
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void initView() {
        Intent intent = getIntent();
        if (intent != null) {
            action = intent.getStringExtra("action");
        }

        backButton = (TextView) findViewById(R.id.btn_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.txt_title);
        titleView.setText(R.string.title_class);
        titleView.setVisibility(View.VISIBLE);

        editButton = (TextView) findViewById(R.id.btn_common);
        editButton.setText(getResources().getString(R.string.btn_edit));
        editButton.setVisibility(View.GONE);
        editButton.setOnClickListener(this);

        selectDeleteContainer = (LinearLayout) findViewById(R.id.ll_select_and_del_container);
        findViewById(R.id.btn_delete_class).setOnClickListener(this);

        selectAllButton = (TextView) findViewById(R.id.btn_select_all_class);
        selectAllButton.setOnClickListener(this);

        userInfo = ClientApplication.getInstance2().getApplicationModel().getLoginUser(MyClassListActivity.this);

        emptyView = findViewById(R.id.empty_view_layout);
        listView = (ListView) findViewById(R.id.lv_class_list);
        // The empty view is attached 300 ms after setup, so until then an empty list shows no
        // placeholder.
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.setEmptyView(emptyView);
            }
        }, 300);

        classListAdapter = new ClassListAdapter(this);
        listView.setAdapter(classListAdapter);
        listView.setOnItemClickListener(this);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        // Pull-to-refresh is off, so the list is loaded only once, by the request below.
        swipeRefreshLayout.setMode(SwipeRefreshLayout.Mode.DISABLED);

        showLoading();
        // Both branches send the same request for this pupil and differ only in the third
        // constructor argument, which depends on action.
        if ("from_class".equals(action)) {
            ReqGetClassInfo req = new ReqGetClassInfo("", "", 4);
            req.setPupilId(userInfo.pupilId);
            addReqListenser(req, MyClassListActivity.this);
        } else {
            ReqGetClassInfo req = new ReqGetClassInfo("", "", 3);
            req.setPupilId(userInfo.pupilId);
            addReqListenser(req, MyClassListActivity.this);
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // In edit mode a tap toggles that row's selection and does not open anything.
        if (isEditMode) {
            classListAdapter.toggleSelection(position);
        } else {
            // getView stores the row's ClassInfo under tag_first, because the plain tag holds the
            // view holder.
            ClassInfo classInfo = (ClassInfo) view.getTag(R.id.tag_first);
            // Any non-empty action other than from_class (case ignored) opens the message board
            // with the class id. A null or empty action, or from_class, opens MyClassActivity with
            // the class id and name.
            if (!TextUtils.isEmpty(action) && !action.equalsIgnoreCase("from_class")) {
                Intent intent = new Intent(this, MessageBoardActivity.class);
                intent.putExtra("classId", classInfo.classId);
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, MyClassActivity.class);
                intent.putExtra("classId", classInfo.classId);
                intent.putExtra("className", classInfo.className);
                startActivity(intent);
            }
        }
    }

    /**
     * Chooses an icon by exact subject-name match. Exam variants reuse the base icons, for example
     * 考研数学 uses the math icon. Any unmatched or null name falls back to the launcher icon.
     */
    private void setSubjectIcon(ImageView subjectIconView, String subjectName) {
        if ("语文".equals(subjectName)) {
            subjectIconView.setImageResource(R.drawable.ic_chinese);
        } else if ("数学".equals(subjectName)) {
            subjectIconView.setImageResource(R.drawable.ic_math);
        } else if ("英语".equals(subjectName)) {
            subjectIconView.setImageResource(R.drawable.ic_english);
        } else if ("物理".equals(subjectName)) {
            subjectIconView.setImageResource(R.drawable.ic_physics);
        } else if ("化学".equals(subjectName)) {
            subjectIconView.setImageResource(R.drawable.ic_chemistry);
        } else if ("生物".equals(subjectName)) {
            subjectIconView.setImageResource(R.drawable.ic_biology);
        } else if ("政治".equals(subjectName)) {
            subjectIconView.setImageResource(R.drawable.ic_politics);
        } else if ("历史".equals(subjectName)) {
            subjectIconView.setImageResource(R.drawable.ic_history);
        } else if ("地理".equals(subjectName)) {
            subjectIconView.setImageResource(R.drawable.ic_geography);
        } else if ("托福".equals(subjectName)) {
            subjectIconView.setImageResource(R.drawable.ic_toefl);
        } else if ("雅思".equals(subjectName)) {
            subjectIconView.setImageResource(R.drawable.ic_ielts);
        } else if ("考研政治".equals(subjectName)) {
            subjectIconView.setImageResource(R.drawable.ic_politics);
        } else if ("考研英语".equals(subjectName)) {
            subjectIconView.setImageResource(R.drawable.ic_english);
        } else if ("考研数学".equals(subjectName)) {
            subjectIconView.setImageResource(R.drawable.ic_math);
        } else if ("英语四级".equals(subjectName)) {
            subjectIconView.setImageResource(R.drawable.ic_english);
        } else if ("英语六级".equals(subjectName)) {
            subjectIconView.setImageResource(R.drawable.ic_english);
        } else {
            subjectIconView.setImageResource(R.drawable.ic_launcher);
        }
    }

    private class ClassListAdapter extends BaseAdapter {

        private Context context;
        private LayoutInflater inflater;

        /**
         * Holds list indices, not class ids, so the entries are valid only while classList is
         * unchanged; removeSelectedClasses clears it after rows are removed.
         */
        private List<Integer> selectedPositions;

        public ClassListAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(this.context);
            selectedPositions = new ArrayList<Integer>();
        }

        @Override
        public int getCount() {
            return classList != null ? classList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return classList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            final ClassInfo classInfo = classList.get(position);
            // Creates a row layout and caches its child views in a ViewHolder only for new rows;
            // recycled rows reuse the cached lookups.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.my_class_list_item, null);
                holder.selectBox = (CheckBox) convertView.findViewById(R.id.cb_select);
                holder.subjectIcon = (ImageView) convertView.findViewById(R.id.class_subject);

                holder.classNameView = (TextView) convertView.findViewById(R.id.class_name);
                holder.schoolNameView = (TextView) convertView.findViewById(R.id.school_name);
                holder.newMessageCountView = (TextView) convertView.findViewById(R.id.new_message_count);
                holder.teacherNameView = (TextView) convertView.findViewById(R.id.teacher_name);
                holder.subjectNameView = (TextView) convertView.findViewById(R.id.subject_name);
                holder.studyPlanTips = (ImageView) convertView.findViewById(R.id.course_study_plan_tips);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.classNameView.setText(classInfo.className);
            holder.schoolNameView.setText(classInfo.schoolName);
            holder.teacherNameView.setText(classInfo.teacherName);
            holder.subjectNameView.setText(classInfo.subjectName);
            setSubjectIcon(holder.subjectIcon, classInfo.subjectName);

            // from_message rows show a "+N" new-message badge when N > 0. Other actions show the
            // study-plan tip when new micro courses plus new study plans is above 0; for example,
            // 2 + 0 shows the tip.
            if ("from_message".equals(action)) {
                if (classInfo.newMessageCount > 0) {
                    holder.newMessageCountView.setText("+" + classInfo.newMessageCount);
                    holder.newMessageCountView.setVisibility(View.VISIBLE);
                } else {
                    holder.newMessageCountView.setVisibility(View.GONE);
                }
            } else {
                if (classInfo.newMicroCourseCount + classInfo.newStudyPlanCount > 0) {
                    holder.studyPlanTips.setVisibility(View.VISIBLE);
                } else {
                    holder.studyPlanTips.setVisibility(View.GONE);
                }
            }

            if (isEditMode) {
                holder.selectBox.setVisibility(View.VISIBLE);
            } else {
                holder.selectBox.setVisibility(View.GONE);
            }

            // The checked state is set on every bind because recycled rows would otherwise keep
            // the previous row's checkbox state.
            if (selectedPositions.contains(position)) {
                holder.selectBox.setChecked(true);
            } else {
                holder.selectBox.setChecked(false);
            }

            // Relabelled on each bind: 取消 when every row is selected, 全选 otherwise.
            // toggleSelectAll uses the same size comparison, so the label matches what the next
            // tap will do.
            if (selectedPositions.size() == classList.size()) {
                selectAllButton.setText("取消");
            } else {
                selectAllButton.setText("全选");
            }

            convertView.setTag(R.id.tag_first, classInfo);
            return convertView;
        }

        /**
         * Leaving edit mode clears the selection, so re-entering starts with nothing checked.
         */
        public void toggleEditMode() {
            isEditMode = !isEditMode;
            if (!isEditMode && selectedPositions.size() > 0) {
                selectedPositions.clear();
            }
            this.notifyDataSetChanged();
        }

        /**
         * If everything is selected, this clears the selection; otherwise it adds each missing
         * index. For example, with 3 classes and [1] selected, the list becomes [1, 0, 2].
         */
        public void toggleSelectAll() {
            int count = classList.size();
            if (selectedPositions.size() == count) {
                clearSelection();
            } else {
                for (int i = 0; i < count; i++) {
                    if (!selectedPositions.contains(i)) {
                        selectedPositions.add(i);
                    }
                }
                this.notifyDataSetChanged();
            }
        }

        private void clearSelection() {
            selectedPositions.clear();
            this.notifyDataSetChanged();
        }

        public void toggleSelection(int position) {
            int foundIndex = selectedPositions.indexOf(position);
            if (foundIndex == -1) {
                selectedPositions.add(position);
            } else {
                // Removing via Integer.valueOf removes the entry by value; remove(int) would
                // remove by index instead.
                selectedPositions.remove(Integer.valueOf(position));
            }
            this.notifyDataSetChanged();
        }

        /**
         * Collects the selected objects first and then removes them by object, because removing by
         * index one at a time would shift the indices still waiting to be removed.
         */
        public void removeSelectedClasses() {
            List<ClassInfo> selectedClasses = getSelectedClasses();
            if (selectedClasses.size() > 0) {
                for (int i = 0; i < selectedClasses.size(); i++) {
                    ClassInfo selectedClass = selectedClasses.get(i);
                    if (classList.contains(selectedClass)) {
                        classList.remove(selectedClass);
                    }
                }
                selectedPositions.clear();
                this.notifyDataSetChanged();
            }
        }

        /**
         * The result follows the order in which rows were selected, not list order.
         */
        public List<ClassInfo> getSelectedClasses() {
            List<ClassInfo> selectedClasses = new ArrayList<ClassInfo>();
            for (int i = 0; i < selectedPositions.size(); i++) {
                selectedClasses.add(classList.get(selectedPositions.get(i)));
            }
            return selectedClasses;
        }

        /**
         * Joins the ids in selection order; for example, positions [2, 0] holding ids 7 and 3 give
         * "7,3". Returns null when the selection is empty.
         */
        public String getSelectedClassIds() {
            String classIds = null;
            if (selectedPositions.size() > 0) {                
                for (int i = 0; i < selectedPositions.size(); i++) {
                    ClassInfo classInfo = classList.get(selectedPositions.get(i));                    
                    if (i == 0)
                    {
                        classIds = String.valueOf(classInfo.classId);
                    }
                    else
                    {
                        classIds = classIds + "," + classInfo.classId;
                    }                        
                }
            }
            return classIds;
        }
    }

    private static class ViewHolder {
        CheckBox selectBox;
        ImageView subjectIcon;
        TextView classNameView;
        TextView schoolNameView;
        TextView newMessageCountView;
        TextView teacherNameView;
        TextView subjectNameView;
        ImageView studyPlanTips;
    }

    @Override
    public void onBackPressed() {
        // In from_class mode with edit mode on, back leaves edit mode and keeps the screen open.
        if ("from_class".equals(action)) {
            if (isEditMode) {
                exitEditMode();
                return;
            }
            finish();
        }
        super.onBackPressed();
    }

    /**
     * Has the same effect as the edit button's leave branch. toggleEditMode flips the flag, so
     * this must only run while edit mode is on.
     */
    private void exitEditMode() {
        classListAdapter.toggleEditMode();
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.anim_fade_out);
        selectDeleteContainer.setAnimation(animation);
        selectDeleteContainer.setVisibility(View.GONE);
        editButton.setText(getResources().getString(R.string.btn_edit));
    }
}
