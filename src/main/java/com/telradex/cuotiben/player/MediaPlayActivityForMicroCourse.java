/*
 * Extends the plain player with a course list, a description tab, a message tab and a button to
 * accept an answer. The three launchers pack the list, the position and, for a topic, the topic
 * info into the intent. initData picks the course, builds both fragments, adds them to one
 * container and starts playback, while onStart hands the course to the fragments once their views
 * exist. Request results come back in onUpdate, which may close the screen with RESULT_OK; finish
 * opens the rating screen first when asked.
 */
package com.telradex.cuotiben.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.activity.ComplaintMicActivity;
import com.telradex.cuotiben.common.CreateTopicInfo;
import com.telradex.cuotiben.common.MicroCourseInfo;
import com.telradex.cuotiben.fragment.MicroCourseDescriptionFragment;
import com.telradex.cuotiben.fragment.MicroCourseMessageBoxFragmentNew;
import com.telradex.cuotiben.request.ReqSatisfiedAnswer;
import com.telradex.cuotiben.request.Request;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays one micro course of the list in "micro_infos" (from "curPosition"), with its description
 * and its message board below. Opened for an asked topic it offers "满意" (the answer solved it)
 * and, when "isRequestEvaluation" is set, asks for the rating on leaving. Deleting the course from
 * the message board returns RESULT_OK.
 */
public class MediaPlayActivityForMicroCourse extends MediaPlayActivity {

    public boolean isAdvertisementShown;

    private MicroCourseInfo course;
    private CreateTopicInfo topicInfo;
    private MicroCourseDescriptionFragment descriptionFragment;
    private MicroCourseMessageBoxFragmentNew messageFragment;
    private TextView satisfiedButton;
    private boolean loaded;

    /**
     * Always opens the list at position 0 and sets no isAutoMatch, so the satisfied button stays
     * hidden.
     */
    public static void launchForTopic(Context context, CreateTopicInfo topicInfo, int courseId,
                                      List<MicroCourseInfo> courses, boolean isRequestEvaluation) {
        Intent intent = new Intent(context, MediaPlayActivityForMicroCourse.class);
        intent.putExtra("course_id", courseId);
        intent.putExtra("micro_infos", new ArrayList<MicroCourseInfo>(courses));
        intent.putExtra("curPosition", 0);
        intent.putExtra("topicInfo", topicInfo);
        intent.putExtra("isRequestEvaluation", isRequestEvaluation);
        context.startActivity(intent);
    }

    /**
     * Without topicInfo, neither the satisfied button nor the rating on leaving applies.
     */
    public static void launchCourse(Context context, List<MicroCourseInfo> courses, int position) {
        Intent intent = new Intent(context, MediaPlayActivityForMicroCourse.class);
        intent.putExtra("course_id", courses.get(position).courseId);
        intent.putExtra("micro_infos", new ArrayList<MicroCourseInfo>(courses));
        intent.putExtra("curPosition", position);
        context.startActivity(intent);
    }

    /** For an automatically matched answer: "满意" confirms it and returns RESULT_OK. */
    public static void start(Activity activity, List<MicroCourseInfo> courses, int position,
                             CreateTopicInfo topicInfo, int requestCode) {
        Intent intent = new Intent(activity, MediaPlayActivityForMicroCourse.class);
        intent.putExtra("course_id", courses.get(position).courseId);
        intent.putExtra("micro_infos", new ArrayList<MicroCourseInfo>(courses));
        intent.putExtra("curPosition", position);
        intent.putExtra("topicInfo", topicInfo);
        intent.putExtra("isAutoMatch", true);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_media_play_micro;
    }

    @Override
    public void initView() {
        // super.initView must run first, because it finds the video and tip views that play uses.
        super.initView();
        satisfiedButton = (TextView) findViewById(R.id.btn_satisfied);
        satisfiedButton.setOnClickListener(this);
        ((RadioGroup) findViewById(R.id.rg_mic_tabs)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked id other than the message tab shows the description.
                showTab(checkedId == R.id.rb_mic_message);
            }
        });
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        List<MicroCourseInfo> courses = (List<MicroCourseInfo>) intent.getSerializableExtra("micro_infos");
        int position = intent.getIntExtra("curPosition", 0);
        // An out-of-range position falls back to a single course in "courseInfo": with 3 courses
        // and position 5, that extra is read instead.
        if (courses != null && position >= 0 && position < courses.size()) {
            course = courses.get(position);
        } else {
            course = (MicroCourseInfo) intent.getSerializableExtra("courseInfo");
        }
        topicInfo = (CreateTopicInfo) intent.getSerializableExtra("topicInfo");
        boolean hideBottomView = intent.getBooleanExtra("hideBottomView", false);
        // Of the launchers here, only start sets isAutoMatch, and it always adds topicInfo with
        // it.
        satisfiedButton.setVisibility(intent.getBooleanExtra("isAutoMatch", false) ? View.VISIBLE : View.GONE);

        Bundle descArgs = new Bundle();
        // Missing extras reach the fragments as -1 for the ids and 0 for the micro number.
        descArgs.putInt(MicroCourseDescriptionFragment.COURSE_INFO_KEY, intent.getIntExtra("course_id", -1));
        descArgs.putInt(MicroCourseDescriptionFragment.MIC_NUMBER_KEY, intent.getIntExtra("micNumber", 0));
        descArgs.putBoolean("isHideBottomView", hideBottomView);
        descriptionFragment = new MicroCourseDescriptionFragment();
        descriptionFragment.setArguments(descArgs);

        Bundle messageArgs = new Bundle();
        messageArgs.putInt(MicroCourseMessageBoxFragmentNew.ARG_CLASS_ID, intent.getIntExtra("class_id", -1));
        messageArgs.putInt(MicroCourseMessageBoxFragmentNew.ARG_STUDY_PLAN_ID, intent.getIntExtra("key_study_plan_id", -1));
        messageArgs.putBoolean(MicroCourseMessageBoxFragmentNew.ARG_HIDE_SHARE_LAYOUT,
                intent.getBooleanExtra("key_is_hide_bottom_share_layout", false));
        messageArgs.putBoolean("isHideBottomView", hideBottomView);
        messageFragment = new MicroCourseMessageBoxFragmentNew();
        messageFragment.setArguments(messageArgs);

        // Both fragments share one container, and the message fragment starts hidden, so the
        // description shows first. The commit runs later, so the fragments' views are not ready
        // yet at this point.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fl_mic_container, descriptionFragment)
                .add(R.id.fl_mic_container, messageFragment)
                .hide(messageFragment)
                .commit();

        if (course != null) {
            ((TextView) findViewById(R.id.txt_title)).setText(course.title);
            // A usable local or web path wins; otherwise play falls back to the ids in videoIds.
            play(videoPath(course), course.videoIds);
        } else {
            showPlayFailed();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The fragments have their views once the activity has started.
        if (!loaded && course != null) {
            // The flag keeps later onStart calls, such as on coming back to this screen, from
            // loading the course again.
            loaded = true;
            descriptionFragment.loadCourseInfo(course);
            messageFragment.loadCourse(course);
        }
    }

    // A path the player can open: an address or a file on this device; a bare video id has none.
    private String videoPath(MicroCourseInfo info) {
        if (TextUtils.isEmpty(info.videoPaths)) {
            return null;
        }
        // Only the first ";"-separated path is tried: for "/sdcard/a.mp4;/sdcard/b.mp4", a missing
        // a.mp4 gives null even if b.mp4 exists.
        String path = info.videoPaths.split(";")[0];
        return path.startsWith("http") || new File(path).exists() ? path : null;
    }

    private void showTab(boolean message) {
        Fragment show = message ? messageFragment : descriptionFragment;
        Fragment hide = message ? descriptionFragment : messageFragment;
        // Showing one fragment and hiding the other in the same transaction keeps exactly one tab
        // visible in the shared container.
        getSupportFragmentManager().beginTransaction().show(show).hide(hide).commit();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_satisfied) {
            // The loading dialog stays up until onUpdate hides it.
            showLoadingDialog(true);
            addReqListenser(new ReqSatisfiedAnswer(course, topicInfo.questionId), this);
        } else {
            super.onClick(v);
        }
    }

    @Override
    public void finish() {
        if (topicInfo != null && getIntent().getBooleanExtra("isRequestEvaluation", false)) {
            // This runs on every finish, including the back button and the finish after RESULT_OK,
            // so the rating screen opens in each of these cases.
            ComplaintMicActivity.start(this, topicInfo);
        }
        super.finish();
    }

    @Override
    public void onUpdate(final int requestId, final Request request) {
        // Moves the handling onto the UI thread, where the dialog, the toasts and finish are run.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showLoadingDialog(false);
                switch (requestId) {
                    // 226 and 322 both end the screen with RESULT_OK; 227 only shows a toast for a
                    // failed delete, and 323 shows the satisfied request's own error message.
                    case 226:
                    case 322:
                        setResult(RESULT_OK);
                        finish();
                        break;
                    case 227:
                        toastMessage("删除失败");
                        break;
                    case 323:
                        toastMessage(((ReqSatisfiedAnswer) request).getErrorMessage());
                        break;
                }
            }
        });
    }
}
