/*
 * Lets a pupil find micro-course videos in two ways: by picking a subject and then a knowledge
 * point on a separate filter page, or by typing a keyword. On start it requests per-subject course
 * counts and lists them. Tapping a subject that has courses opens the filter page for a result,
 * and the chosen knowledge point drives a condition request; each non-empty edit of the search box
 * sends a keyword request. Request callbacks arrive in onUpdate, which stores the returned list or
 * error text in fields and posts the same action code to a handler that updates the list. The mode
 * field decides what a list click does, and both back paths return from course mode to subject
 * mode before leaving.
 */
package com.telradex.cuotiben.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.adapter.SubjectMicNumberAdapter;
import com.telradex.cuotiben.common.MicroCourseInfo;
import com.telradex.cuotiben.common.ProtocolAddressManager;
import com.telradex.cuotiben.common.SubjectAndMicNumber;
import com.telradex.cuotiben.common.UserInfo;
import com.telradex.cuotiben.player.MediaPlayActivityForMicroCourse;
import com.telradex.cuotiben.request.ReqGetMicByCondition;
import com.telradex.cuotiben.request.ReqGetMicroInfo;
import com.telradex.cuotiben.request.ReqGetSubjectAndMicNumber;
import com.telradex.cuotiben.request.Request;
import com.telradex.cuotiben.utils.DialogUtils;
import com.telradex.cuotiben.utils.Utility;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 搜索知识点页面
 * 包含两个搜索功能：1：二级筛选  2：搜索微课标题，显示微课列表
 */
public class SearchKnowledgeActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    // 显示学科列表
    private static final int MODE_SUBJECT = 3;
    // 显示微课列表
    private static final int MODE_COURSE_LIST = 4;
    // 请求筛选知识点数据code
    public static final int REQUEST_CODE_SELECT_FILTER = 5;
    private TextView backButton, titleView;
    private RelativeLayout searchLayout;
    private LinearLayout filterLayout;
    private EditText searchEdit;
    /**
     * Looked up lazily by getEmptyView and cached after the first call.
     */
    private View emptyView;

    private ListView listView;
    private SubjectMicNumberAdapter subjectAdapter;
    /**
     * Null until the first successful subject response reaches onUpdate. onItemClick indexes into
     * it by list position, so it must be the same list that subjectAdapter shows.
     */
    private List<SubjectAndMicNumber> subjectList;
    private MicroCourseAdapter courseAdapter;
    /**
     * Written by onUpdate or the handler just before the handler shows it in the toasts for 337
     * and 339.
     */
    private String errorMessage;
    private UserInfo userInfo;
    /**
     * Non-null only while a loading dialog exists; hideLoading nulls it so that the next
     * showLoading builds a fresh one.
     */
    private Dialog loadingDialog;
    /**
     * Switched to MODE_COURSE_LIST as soon as a search starts, before its results arrive, so for a
     * while it can disagree with the adapter the list is showing.
     */
    private int mode = MODE_SUBJECT;
    // 图片加载完成后调整尺寸
    private ImageLoadingListener imageLoadingListener = new AnimateFirstDisplayListener();
    /**
     * Replaced wholesale by each course response. The click handler and the play screen read it by
     * position, so it must stay in step with courseAdapter's list.
     */
    private List<MicroCourseInfo> courseList = new ArrayList<MicroCourseInfo>();
    //展示页面内容
    private Handler handler = new Handler() {
        // Each message first dismisses any loading dialog, then acts on the action code that
        // onUpdate forwarded; an unknown code only hides the dialog.
        public void handleMessage(Message msg) {
            hideLoading();
            switch (msg.what) {
                case 336:
                    // 显示各学科下的微课数量，点击跳转到下级界面，选择筛选知识点
                    subjectAdapter.setItems(subjectList);
                    break;
                case 205:// 获取知识点微课视频列表成功
                    // Keyword results that arrive after the search box was cleared, when mode is
                    // back to subject, are dropped so they do not replace the subject list.
                    if (mode != MODE_COURSE_LIST) {
                        break;
                    }
                    courseAdapter.setCourses(courseList);
                    // Switching adapters also switches the divider height, from 1dp between
                    // subjects to 8dp between course cards.
                    listView.setDividerHeight(getDividerHeight(MODE_COURSE_LIST));
                    listView.setAdapter(courseAdapter);
                    if (courseList==null||courseList.size()== 0) {
                        listView.setEmptyView(getEmptyView());
                    }
                    break;
                case 206:
                    // 失败
                    errorMessage = "搜索失败";
                    Toast.makeText(SearchKnowledgeActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                    break;
                case 337:
                    // 获取失败
                    Toast.makeText(SearchKnowledgeActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                    break;
                case 338:
                    //根据条件获取微课列表成功
                    courseAdapter.setCourses(courseList);
                    listView.setDividerHeight(getDividerHeight(MODE_COURSE_LIST));
                    listView.setAdapter(courseAdapter);
                    if (courseList.size() == 0) {
                        listView.setEmptyView(getEmptyView());
                    }
                    break;
                case 339:
                    //根据条件获取微课列表失败
                    resetSearch();
                    Toast.makeText(SearchKnowledgeActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                    break;
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_knowledge);
        // initView must run first, because initData sets the adapter on the listView that initView
        // looks up.
        initView();
        initData();
    }

    @Override
    public void initView() {
        backButton = (TextView) findViewById(R.id.btn_back);
        backButton.setVisibility(View.VISIBLE);
        // The activity is the click listener, but onClick only handles back and cancel, so the
        // title click set below has no effect there.
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.txt_title);
        titleView.setText(getString(R.string.text_search));
        titleView.setVisibility(View.VISIBLE);
        titleView.setOnClickListener(this);
        searchLayout = (RelativeLayout) findViewById(R.id.rl_search_layout);
        filterLayout = (LinearLayout) findViewById(R.id.ll_filter_layout);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        searchEdit = (EditText) findViewById(R.id.et_search_by_keyword);
        // Every text change goes through searchWatcher, including the setText("") calls in the
        // back and cancel paths; that is how those paths return the list to subjects.
        searchEdit.addTextChangedListener(searchWatcher);
        listView = (ListView) findViewById(R.id.lsv_micro_course);
        listView.setOnItemClickListener(this);
    }

    /**
     * 初始化数据，在这里向后台请求学科及微课数量数据，
     * 请求返回后回调本类的onUpdate方法
     */
    @Override
    public void initData() {
        // The login user's pupilId is sent with every request this page makes.
        userInfo = ClientApplication.getInstance2().getApplicationModel().getLoginUser(this);
        // The dialog stays up until the handler receives the first response message.
        showLoading();
        // subjectList is still null here. The adapter gets the real list through setItems when
        // message 336 arrives.
        subjectAdapter = new SubjectMicNumberAdapter(this, subjectList);
        listView.setDividerHeight(getDividerHeight(MODE_SUBJECT));
        listView.setAdapter(subjectAdapter);
        courseAdapter = new MicroCourseAdapter(this);
        // The activity registers itself as the listener, so the response comes back through
        // onUpdate.
        addReqListenser(new ReqGetSubjectAndMicNumber(userInfo.pupilId), this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                // In course mode, back first clears the keyword, and the watcher then sets subject
                // mode and the subject adapter. resetSearch restores the search and filter bars
                // that a subject click hid.
                if (mode == MODE_COURSE_LIST) {
                    searchEdit.setText("");
                    resetSearch();
                } else {
                    // The keyboard is hidden only when the window's soft input mode is exactly
                    // SOFT_INPUT_STATE_VISIBLE; otherwise the page just finishes.
                    if (getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0); //强制隐藏键盘
                    }
                    finish();
                }
                break;
            case R.id.btn_cancel:
                // Text of only spaces, such as "   ", trims to empty, so it is left in place and
                // no watcher event fires.
                if (!TextUtils.isEmpty(searchEdit.getText().toString().trim())) {
                    searchEdit.setText("");
                }
                break;
        }
    }

    /**
     * Puts the page back in subject mode, with both bars visible and the subject adapter using its
     * thin dividers; it does not touch the search text.
     */
    private void resetSearch() {
        mode = MODE_SUBJECT;
        // 搜索框
        searchLayout.setVisibility(View.VISIBLE);
        // 筛选知识点部分
        filterLayout.setVisibility(View.VISIBLE);
        // 显示学科列表
        listView.setDividerHeight(getDividerHeight(MODE_SUBJECT));
        listView.setAdapter(subjectAdapter);
    }

    /**
     * 获取分隔线的高度
     *
     * @param mode 显示模式，MODE_SUBJECT显示学科列表、MODE_COURSE_LIST显示微课列表
     * @return 分割线的高度
     */
    public int getDividerHeight(int mode) {
        int result = 0;
        // Converts dp to pixels by multiplying by density and truncating. Density 1.5 gives 1px
        // for subjects and 12px for courses, and density 3.0 gives 3px and 24px. Any other mode
        // yields 0.
        float phoneDensity = getResources().getDisplayMetrics().density;
        switch (mode) {
            case MODE_SUBJECT:
                result = (int) (1 * phoneDensity);
                break;
            case MODE_COURSE_LIST:
                result = (int) (8 * phoneDensity);
                break;
        }
        return result;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        switch (mode) {
            case MODE_SUBJECT:
                // 非微课列表点击的时候
                SubjectAndMicNumber knowledgeNumberInfo = subjectList.get(position);
                // A subject with a zero or negative course count stops here with a toast, and the
                // mode stays unchanged.
                if (knowledgeNumberInfo.micNumber <= 0) {
                    Toast.makeText(this, "您还未创建该学科知识点的微课", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(SearchKnowledgeActivity.this, SelectFilterKnowledgeActivity.class);
                intent.putExtra("currentSubject", knowledgeNumberInfo.subjectName);
                startActivityForResult(intent, REQUEST_CODE_SELECT_FILTER);
                // Mode switches at once, so a click while the subject list is still shown falls
                // into the adapter guard below and is ignored.
                mode = MODE_COURSE_LIST;
                // Both bars are hidden 100ms later through the handler, after the filter page has
                // been launched.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        searchLayout.setVisibility(View.GONE);
                        filterLayout.setVisibility(View.GONE);
                    }
                }, 100);
                break;
            case MODE_COURSE_LIST:
                // Clicks count only when courseAdapter is the adapter in use. This covers the gap
                // after a search has started but before its results are shown.
                if (listView.getAdapter() != courseAdapter) {
                    break;
                }
                MicroCourseInfo info = courseList.get(position);
                Intent intent_media_play = new Intent(this, MediaPlayActivityForMicroCourse.class);
                intent_media_play.putExtra("course_id", info.courseId);
                intent_media_play.putExtra("headUrlId", info.headUrlId);
                // The play screen gets the whole list, its size and the tapped index. courseList
                // is cast to Serializable, so whatever list the requests return must implement it
                // or the cast throws.
                intent_media_play.putExtra("micNumber", courseList.size());
                intent_media_play.putExtra("micro_infos", (Serializable) courseList);
                intent_media_play.putExtra("curPosition", position);
                startActivity(intent_media_play);
                break;
        }
    }

    @Override
    public void onUpdate(int action, Request request) {
        // Each action code is forwarded unchanged as the handler's message code. Returned data is
        // stored in fields before posting so that the handler can read it.
        switch (action) {
            case 336:
                // 判断是不是获取学科以及微课数量的请求
                if (request instanceof ReqGetSubjectAndMicNumber) {
                    // 此方法获取到请求回来的学科数据
                    subjectList = ((ReqGetSubjectAndMicNumber) request).getSubjectAndMicNumbers();
                }
                // 有数据时显示学科列表，否则提示暂无微课信息
                if (subjectList.size() > 0) {
                    handler.sendEmptyMessage(336);
                } else {
                    // An empty subject list is reported as failure 337 with fixed text instead of
                    // being shown as an empty list.
                    errorMessage = "暂未相关知识点的微课信息";
                    handler.sendEmptyMessage(337);
                }
                break;
            case 337:
                // 获取失败
                if (request instanceof ReqGetSubjectAndMicNumber) {
                    // Error text is taken only from a subject request; otherwise errorMessage
                    // keeps its previous value.
                    errorMessage = ((ReqGetSubjectAndMicNumber) request).getErrorMessage();
                }
                handler.sendEmptyMessage(337);
                break;
            case 205:// 获取知识点微课视频列表成功
                if (request instanceof ReqGetMicroInfo) {
                    // Keyword results replace courseList; the handler drops them if the mode has
                    // left course mode by then.
                    courseList = ((ReqGetMicroInfo) request).getCourses();
                }
                handler.sendEmptyMessage(205);
                break;
            case 206:// 获取知识点微课视频列表失败
                handler.sendEmptyMessage(206);
                break;
            case 338:
                //根据知识点获取微课列表
                if ((courseList != null) && (courseList.size() > 0)) {
                    courseList.clear();
                }
                if (request instanceof ReqGetMicByCondition) {
                    courseList = ((ReqGetMicByCondition) request).getCourseList();
                }
                handler.sendEmptyMessage(338);
                break;
            case 339:
                if (request instanceof ReqGetMicByCondition) {
                    errorMessage = ((ReqGetMicByCondition) request).getErrorMessage();
                }
                handler.sendEmptyMessage(339);
                break;
        }
    }

    /**
     * 重写搜索结果接收
     *
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        返回的数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK loads data here. Any other result from the filter page returns to subject mode.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_SELECT_FILTER:
                    // Clearing the text runs the watcher, which sets subject mode and the subject
                    // adapter; the lines below then set the mode again.
                    searchEdit.setText("");
                    // RESULT_OK with no Intent brings back the bars and subject mode without
                    // sending a request.
                    if (data == null) {
                        mode=MODE_SUBJECT;
                        searchLayout.setVisibility(View.VISIBLE);
                        filterLayout.setVisibility(View.VISIBLE);
                        return;
                    }
                    mode=MODE_COURSE_LIST;
                    String knowledge_point = data.getStringExtra("knowledge");
                    // The dialog stays up until the handler processes 338 or 339.
                    showLoading();
                    addReqListenser(new ReqGetMicByCondition(
                            userInfo.pupilId, null, knowledge_point), this);
                    break;
            }
        } else if (requestCode == REQUEST_CODE_SELECT_FILTER) {
            // Any other result for the filter request, such as RESULT_CANCELED when that page is
            // backed out of, undoes the mode switch and bar hiding done at click time.
            resetSearch();
        }
    }

    @Override
    public void onBackPressed() {
        // In course mode the back key does the same as btn_back. In subject mode it falls to the
        // default finish, without the keyboard check that btn_back makes.
        if (mode == MODE_COURSE_LIST) {
            searchEdit.setText("");
            resetSearch();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 搜索编辑文本框
     */
    private TextWatcher searchWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String keyword = s.toString();
            if (TextUtils.isEmpty(keyword)) {
                // Empty text, which is not trimmed, returns to the subject list at once without
                // changing bar visibility.
                mode=MODE_SUBJECT;
                listView.setDividerHeight(getDividerHeight(MODE_SUBJECT));
                listView.setAdapter(subjectAdapter);
            } else {
                // Each edit that leaves text switches to course mode and sends a new keyword
                // request with no loading dialog. The list changes only when a 205 message
                // arrives.
                mode=MODE_COURSE_LIST;
                ReqGetMicroInfo reqGetMicro = new ReqGetMicroInfo(userInfo.pupilId, 5, 0);
                reqGetMicro.setKeyword(keyword);
                addReqListenser(reqGetMicro, SearchKnowledgeActivity.this);
            }
        }
    };

    /**
     * 构造显示微课视频列表的适配器类
     */
    public class MicroCourseAdapter extends BaseAdapter {
        /**
         * The list passed to setCourses; it may be null, which getCount treats as zero rows.
         */
        private List<MicroCourseInfo> courses;
        private LayoutInflater inflater;
        private DisplayImageOptions imageOptions;
        /**
         * Creation times are shown in a fixed minute-precision pattern with the China locale.
         */
        private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        public MicroCourseAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
            // Covers are cached in memory only, not on disk, with EXIF orientation applied.
            this.imageOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true).cacheOnDisk(false)
                    .considerExifParams(true)
                    .build();
        }
        public void setCourses(List<MicroCourseInfo> courses) {
            this.courses = courses;
            // notifyDataSetChanged redraws the list even when the same list reference is passed
            // again.
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null or empty list gives 0 rows, so getView is never called against a null list.
            return ((courses == null) || (courses.size() <= 0)) ? 0
                    : courses.size();
        }

        @Override
        public Object getItem(int i) {
            return (courses==null)?null:courses.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int pos, View cv, ViewGroup vp) {
            // A recycled row view is reused when cv is non-null, but its child views are looked up
            // again on each call because a new holder is built every time.
            MicroCourseInfo info = courses.get(pos);
            if (cv == null) {
                cv = inflater.inflate(R.layout.item_micro_course_list, vp, false);
            }
            ViewHolder holder = new ViewHolder();
            holder.titleView = (TextView) cv.findViewById(R.id.video_title);
            holder.timeView = (TextView) cv.findViewById(R.id.create_time);
            holder.teacherView = (TextView) cv.findViewById(R.id.teacher_name);
            holder.noScoreView = (TextView) cv.findViewById(R.id.tv_show_no_score);
            holder.scoreLayout = (LinearLayout) cv.findViewById(R.id.ll_ratingbar_layout);
            holder.subjectView = (TextView) cv.findViewById(R.id.subject_name_and_knowledge);
            holder.subjectView.setText(buildSubjectLabel(info));
            holder.scoreBar = (RatingBar) cv.findViewById(R.id.item_score_bar);
            holder.image1 = (ImageView) cv.findViewById(R.id.iv_video_image);
            holder.image2 = (ImageView) cv.findViewById(R.id.iv_video_image1);
            holder.image3 = (ImageView) cv.findViewById(R.id.iv_video_image2);
            holder.descriptionView = (TextView) cv.findViewById(R.id.item_tv_describe);
            loadCoverImages(info, holder);

            // An average score of zero or less, including the no-votes case, shows the no-score
            // label instead of the rating bar.
            if (calculateScore(info.totalScore, info.numberOfVotes) <= 0) {
                holder.scoreLayout.setVisibility(View.GONE);
                holder.noScoreView.setVisibility(View.VISIBLE);
            } else {
                holder.scoreLayout.setVisibility(View.VISIBLE);
                holder.noScoreView.setVisibility(View.GONE);
                holder.scoreBar.setRating(calculateScore(info.totalScore, info.numberOfVotes));
            }
            holder.teacherView.setText(info.username);
            holder.titleView.setText(info.title);

            // createTime is read as epoch milliseconds; zero or negative leaves the time text as
            // it was.
            if (info.createTime > 0) {
                String time = dateFormat.format(new Date(info.createTime));
                holder.timeView.setText(time);
            }
            return cv;
        }

        /**
         * Averages a string total over the vote count: a total of "9" with 2 votes gives 4.5. Zero
         * votes returns 0 without parsing, while a non-numeric total throws NumberFormatException.
         */
        private float calculateScore(String totalScore, int numberOfVotes) {
            if (numberOfVotes == 0) {
                return 0;
            }
            return Float.valueOf(totalScore) * 1.0f / numberOfVotes;
        }

        /**
         * Joins the subject name and each comma-separated knowledge point with " / ": subject
         * "Math" with points "A,B" gives "Math / A / B". Empty knowledge gives the subject name
         * alone.
         */
        public CharSequence buildSubjectLabel(MicroCourseInfo info) {
            String knowledgePont = info.knowledgePoint;
            StringBuilder builder = new StringBuilder();
            builder.append(info.subjectName);
            if (!TextUtils.isEmpty(knowledgePont)) {
                String[] knowledges = knowledgePont.split(",");
                for (String knowledge : knowledges) {
                    builder.append(" / ").append(knowledge);
                }
            }
            return builder.toString();
        }

        /**
         * Shows one cover image per id, for up to three comma-separated ids. Each URL is
         * FILE_DOWNLOAD plus "?file_id=" and the id. With any ids, the description is hidden. With
         * none, only the description shows. With more than three ids, the first three are shown.
         */
        private void loadCoverImages(MicroCourseInfo info, ViewHolder holder) {
            // Both null and "" questionIds take the description branch.
            if (!TextUtils.isEmpty(info.questionIds)) {
                // String.split drops trailing empty strings, so "7,8," counts as two ids, while
                // "7,,8" counts three, one of them empty.
                String[] questionIds = info.questionIds.split(",");
                if (questionIds.length == 1) {
                    String url = ProtocolAddressManager.FILE_DOWNLOAD + "?file_id=" + questionIds[0];
                    /**
                     * questionIds 中第一个值
                     * url 对应的图片地址
                     * holder.image1 要加载到的imageview
                     * imageOptions  图片显示选项
                     * imageLoadingListener 图片加载监听
                     */
                    ImageLoader.getInstance().displayImage(url, holder.image1, imageOptions, imageLoadingListener);
                    holder.image1.setVisibility(View.VISIBLE);
                    holder.image2.setVisibility(View.GONE);
                    holder.image3.setVisibility(View.GONE);
                } else if (questionIds.length == 2) {
                    String url_1 = ProtocolAddressManager.FILE_DOWNLOAD + "?file_id=" + questionIds[0];
                    ImageLoader.getInstance().displayImage(url_1, holder.image1, imageOptions, imageLoadingListener);
                    holder.image1.setVisibility(View.VISIBLE);
                    String url_2 = ProtocolAddressManager.FILE_DOWNLOAD + "?file_id=" + questionIds[1];
                    ImageLoader.getInstance().displayImage(url_2, holder.image2, imageOptions, imageLoadingListener);
                    holder.image2.setVisibility(View.VISIBLE);
                    holder.image3.setVisibility(View.GONE);
                } else if (questionIds.length >= 3) {
                    String url_1 = ProtocolAddressManager.FILE_DOWNLOAD + "?file_id=" + questionIds[0];
                    ImageLoader.getInstance().displayImage(url_1, holder.image1, imageOptions, imageLoadingListener);
                    holder.image1.setVisibility(View.VISIBLE);
                    String url_2 = ProtocolAddressManager.FILE_DOWNLOAD + "?file_id=" + questionIds[1];
                    ImageLoader.getInstance().displayImage(url_2, holder.image2, imageOptions, imageLoadingListener);
                    holder.image2.setVisibility(View.VISIBLE);
                    String url_3 = ProtocolAddressManager.FILE_DOWNLOAD + "?file_id=" + questionIds[2];
                    ImageLoader.getInstance().displayImage(url_3, holder.image3, imageOptions, imageLoadingListener);
                    holder.image3.setVisibility(View.VISIBLE);
                }
                holder.descriptionView.setVisibility(View.GONE);
            }else {
                holder.descriptionView.setText(info.description);
                holder.descriptionView.setVisibility(View.VISIBLE);
                holder.image1.setVisibility(View.GONE);
                holder.image2.setVisibility(View.GONE);
                holder.image3.setVisibility(View.GONE);
            }
        }
        /**
         * Plain container for one row's child views.
         */
        class ViewHolder {
            public TextView titleView;
            public TextView subjectView;
            public TextView timeView;
            public TextView teacherView;
            public TextView descriptionView;
            LinearLayout scoreLayout;
            ImageView image1, image2, image3;
            RatingBar scoreBar;
            TextView noScoreView;
        }
    }

    /**
     * Finds the included empty view once, sets its text once, and returns the cached view
     * afterwards.
     */
    private View getEmptyView() {
        if (emptyView == null) {
            emptyView = findViewById(R.id.include_empty_view);
            TextView textView = (TextView) emptyView.findViewById(R.id.empty_view_text);
            textView.setText("为搜索到相关数据");
        }
        return emptyView;
    }
    /**
     * Does nothing if a dialog already exists, so repeated calls do not stack dialogs.
     */
    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = DialogUtils.createLoadingDialog(this);
            loadingDialog.show();
        }
    }
    /**
     * Dismisses only a showing dialog; one that exists but is not showing stays referenced, and
     * showLoading will not create another.
     */
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
    /**
     * Resizes each loaded cover to the full screen width minus 31dp while keeping the image's
     * aspect ratio.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                if (imageView != null) {
                    ViewGroup.LayoutParams params = imageView.getLayoutParams();
                    params.width = ClientApplication.getScreenWidth() - (int) (31 * Utility.density);
                    // With screen width 1080 and Utility.density 3, the width is 1080 − 93 = 987;
                    // a 400×300 image then gets height 987 / 400 × 300 = 740.25, truncated to 740.
                    params.height = (int) (params.width / (float) loadedImage.getWidth() * loadedImage.getHeight());
                    imageView.setLayoutParams(params);
                }
            }
        }
    }
}
