/*
 * Shows the details of one small-class course and lets the user join its live session. start
 * passes a SmallCourse in the intent. initData reloads that course by its ip through ApiClient,
 * turns the JSON reply into a SmallCourse, and showCourse fills the views and keeps courseIp.
 * Clicking look_live sends a ReqJoinSmallClass built from that stored courseIp. The reply reaches
 * onUpdate, which records meetingId and posts command 249 or 250 to the handler, so the outcome is
 * acted on there. The loading dialog opens before each request and is closed on errors, on
 * completion, on a failed join and in onPause.
 */
package com.telradex.cuotiben.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.api.ApiClient;
import com.telradex.cuotiben.api.JsonUtil;
import com.telradex.cuotiben.common.ProtocolAddressManager;
import com.telradex.cuotiben.common.SmallCourse;
import com.telradex.cuotiben.common.UserInfo;
import com.telradex.cuotiben.request.ReqJoinSmallClass;
import com.telradex.cuotiben.request.Request;
import com.telradex.cuotiben.utils.Utility;
import com.telradex.cuotiben.view.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import okhttp3.ResponseBody;

import org.json.JSONObject;

public class SmallClassDetailActivity extends BaseActivity {

    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.image)
    ImageView image;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.school_name)
    TextView orgName;
    @BindView(R.id.course_subject)
    TextView courseSubject;
    @BindView(R.id.course_id)
    TextView courseId;
    @BindView(R.id.course_time)
    TextView courseTime;
    @BindView(R.id.look_live)
    Button lookLive;
    @BindView(R.id.help_layout)
    TextView helpLayout;
    @BindView(R.id.teacher_header)
    CircleImageView teacherHeader;
    @BindView(R.id.teacher_name)
    TextView teacherName;
    @BindView(R.id.teacher_college)
    TextView teacherCollege;
    @BindView(R.id.teacher_desc)
    TextView teacherDesc;
    @BindView(R.id.course_desc)
    TextView courseDesc;
    @BindView(R.id.course_url)
    TextView mCourseUrl;

    /**
     * Ip of the loaded course, set by showCourse and sent by joinLiveClass, so it stays null until
     * the detail request has returned a course.
     */
    private String courseIp;
    /**
     * Handle for the detail request, captured in onSubscribe so onDestroy can dispose of it while
     * the request is still running.
     */
    private Disposable subscription;
    /**
     * Meeting id from the last join reply, written in onUpdate before the message is posted so the
     * handler reads the new value.
     */
    private String meetingId;

    /**
     * Acts on join outcomes on the looper of the thread that created the activity; the message
     * codes are the same command codes onUpdate receives.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // joining the small class succeeded
                case 249:
                    // A successful reply with an empty meeting id is treated as an ended course:
                    // the dialog closes and a course-ended toast is shown instead of entering.
                    if (TextUtils.isEmpty(meetingId)) {
                        showLoadingDialog(false);
                        toastMessage("课程已结束");
                    } else {
                        // Hands the meeting id to the application object to enter the meeting; the
                        // dialog is not closed here.
                        ClientApplication.getInstance2().enterMeeting(meetingId);
                    }
                    break;

                // joining the small class failed
                case 250:
                    showLoadingDialog(false);
                    toastMessage("加入失败");
                    break;
            }
        }
    };

    /**
     * The course travels as a Serializable extra under "smallCourse", the same key initData reads
     * back.
     */
    public static void start(Context context, SmallCourse smallCourse) {
        Intent intent = new Intent(context, SmallClassDetailActivity.class);
        intent.putExtra("smallCourse", smallCourse);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_small_class);
        // Views must be bound before initView and initData touch them.
        ButterKnife.bind(this);
        initView();
        initData();
    }

    @Override
    public void initView() {
        title.setText(R.string.text_course);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initData() {
        // With no course extra nothing is loaded and the views keep their layout defaults.
        SmallCourse smallCourse = (SmallCourse) getIntent().getSerializableExtra("smallCourse");
        if (smallCourse != null) {
            // An ended course only hides the join button; its detail is still fetched.
            boolean courseEnd = "END".equals(smallCourse.getStatus());
            if (courseEnd) {
                lookLive.setVisibility(View.GONE);
            }
            showLoadingDialog(true);
            // Fetches fresh detail by the passed course's ip. The map step returns an empty
            // SmallCourse when the body is empty, when flag is not 0 (a missing flag reads as -1)
            // or when data is absent.
            ApiClient.getInstance().getSmallClassDetail(smallCourse.getIp()).map(new Function<ResponseBody, SmallCourse>() {
                @Override
                public SmallCourse apply(ResponseBody body) throws Exception {
                    String s = body.string();
                    if (!TextUtils.isEmpty(s)) {
                        JSONObject jsonObject = new JSONObject(s);
                        int flag = jsonObject.optInt("flag", -1);
                        if (flag == 0) {
                            JSONObject dataObj = jsonObject.optJSONObject("data");
                            if (dataObj != null) {
                                SmallCourse smallCourse1 = JsonUtil.parseSmallCourse(dataObj);
                                return smallCourse1;
                            }
                        }
                    }
                    return new SmallCourse();
                }
            }).subscribe(new Observer<SmallCourse>() {

                @Override
                public void onSubscribe(Disposable d) {
                    subscription = d;
                }

                @Override
                public void onNext(SmallCourse smallCourse) {
                    handleCourse(smallCourse);
                }

                @Override
                public void onError(Throwable e) {
                    showLoadingDialog(false);
                }

                @Override
                public void onComplete() {
                    showLoadingDialog(false);
                }

                // A course with an empty ip is taken as a failed load: a toast is shown, the
                // dialog closes and the screen finishes. Otherwise the views are filled.
                public void handleCourse(SmallCourse mSmallCourse) {
                    if (!TextUtils.isEmpty(mSmallCourse.getIp())) {
                        showCourse(mSmallCourse);
                    } else {
                        toastMessage(getString(R.string.something_wrong));
                        showLoadingDialog(false);
                        finish();
                    }
                }
            });
        }
    }

    /**
     * Copies the loaded course into the views and keeps its ip for joining.
     */
    private void showCourse(SmallCourse smallCourse) {

        name.setText(smallCourse.getClassName());
        orgName.setText(smallCourse.schoolName);

        courseSubject.setText(smallCourse.getGradeName() + " " + Utility.getSubjectName(smallCourse.getSubjectType()));
        courseId.setText(getString(R.string.small_class_ip, smallCourse.getIp()));
        mCourseUrl.setText(getString(R.string.small_class_ip, smallCourse.getIp()));
        mCourseUrl.setText(getString(R.string.small_class_url, smallCourse.teacherUrl));
        courseIp = smallCourse.getIp();

        courseTime.setText(Utility.getCourseTime(smallCourse));

        // The teacher name falls back to the username when the real name is empty.
        if (!TextUtils.isEmpty(smallCourse.getRealname())) {
            teacherName.setText(smallCourse.getRealname());
        } else {
            teacherName.setText(smallCourse.getUsername());

        }

        String age = smallCourse.schoolAge;
        String school = smallCourse.graduatedSchool;

        // Both values are concatenated as they are, so a null field shows as the text "null".
        teacherCollege.setText("教龄：" + age + "   毕业院校：" + school);
        teacherDesc.setText(smallCourse.teachingFeature);

        DisplayImageOptions optionsHead = DisplayImageOptions.createSimple();
        // The portrait is fetched from the file download address, with the header picture id as
        // the file_id query parameter.
        String imageUrl = ProtocolAddressManager.FILE_DOWNLOAD + "?file_id=" + smallCourse.getHeaderPicture();
        ImageLoader.getInstance().displayImage(imageUrl, teacherHeader, optionsHead);

        // A null or empty description clears the text.
        courseDesc.setText(TextUtils.isEmpty(smallCourse.description) ? "" : smallCourse.description);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes any open loading dialog when the screen leaves the foreground. This covers the
        // join path, which leaves the dialog open.
        showLoadingDialog(false);
    }

    @Override
    public void onUpdate(int command, Request request) {
        switch (command) {
            case 249:
                if (request instanceof ReqJoinSmallClass) {
                    meetingId = ((ReqJoinSmallClass) request).getJoinResult();
                    handler.sendEmptyMessage(249);
                }
                break;
            case 250:
                handler.sendEmptyMessage(250);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Disposing stops the detail callbacks from touching the views of a destroyed activity.
        if (null != subscription && !subscription.isDisposed()) {
            subscription.dispose();
        }
        super.onDestroy();
    }

    /**
     * look_live opens the loading dialog before joining; help_layout opens the help screen.
     */
    @OnClick({R.id.look_live, R.id.help_layout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.look_live:
                showLoadingDialog(true);
                joinLiveClass();
                break;
            case R.id.help_layout:
                SmallClassHelpActivity.start(this);
                break;
        }
    }

    /**
     * Joins under the pupil's real name, or under the username when the real name is empty;
     * courseIp comes from showCourse.
     */
    private void joinLiveClass() {
        UserInfo userInfo = ClientApplication.getInstance2().getApplicationModel().getLoginUser(this);
        String username = !TextUtils.isEmpty(userInfo.pupilRealName) ? userInfo.pupilRealName : userInfo.pupilUsername;
        ReqJoinSmallClass reqJoinSmallClass = new ReqJoinSmallClass(this, username, courseIp);
        // Registers the request with this activity as listener, so its result returns through
        // onUpdate.
        addReqListenser(reqJoinSmallClass, this);
    }
}
