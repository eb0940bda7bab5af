/*
 * Runs the pupil's live-class screen. onCreate picks a scene fragment and starts an on-screen
 * clock, and small handlers toggle the top and bottom bars, the video area, the chat panel, an
 * image preview and the drawing tools. The clock reposts itself every second on mTimerValue until
 * onDestroy removes it. The CCInteractSession session is released when the pupil closes the class
 * or the activity is finishing.
 */
package com.telradex.cuotiben.ccsdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bokecc.sskt.CCInteractSession;
import com.telradex.cuotiben.R;
import com.telradex.cuotiben.activity.ClientApplication;
import com.telradex.cuotiben.ccsdk.fragment.LectureFragment;
import com.telradex.cuotiben.ccsdk.fragment.MainVideoFragment;

import butterknife.ButterKnife;

/** The live classroom of a pupil: the class videos or document, chat and the timer. */
public class StudentActivity extends AppCompatActivity {
    /**
     * The request code shared by the gallery pick in openImg and the check in onActivityResult.
     */
    private static final int REQUEST_IMAGE = 1;

    RelativeLayout mOtherScenes;
    LinearLayout mNoClassLayout;
    RelativeLayout mTeacherGoneLayout;
    View mClassMsg;
    RelativeLayout mTopLayout;
    ImageButton mVideoController;
    RelativeLayout mRoomTimerLayout;
    TextView mTimerValue;
    RelativeLayout mBottomLayout;
    Button mLianmaiStyle;
    FrameLayout mClickDismissChatLayout;
    RelativeLayout mChatLayout;
    RecyclerView mChatList;
    EditText mChatInput;
    Button mChatBtn;
    RelativeLayout mChatImageLayout;
    ImageView mChatImage;
    RelativeLayout mDrawLayout;
    ImageButton mDrawPaint;
    ImageButton mDrawTBC;

    /**
     * Taken when the activity object is constructed, just before onCreate, so the clock counts
     * from the screen's creation. elapsedRealtime keeps counting through deep sleep and ignores
     * wall-clock changes.
     */
    private final long startTime = SystemClock.elapsedRealtime();
    private final Runnable timer = new Runnable() {
        @Override
        public void run() {
            long seconds = (SystemClock.elapsedRealtime() - startTime) / 1000;
            // Hours are not wrapped. For example, 3725 seconds shows as 01:02:05, and 360000
            // seconds shows as 100:00:00.
            mTimerValue.setText(String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
            mTimerValue.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cc_activity_student);
        ButterKnife.bind(this);
        Bundle args = new Bundle();
        args.putInt("role", 1);
        // The static counter chooses the scene: 0 gives the video fragment and any other value
        // gives the lecture fragment. Both receive role 1.
        android.support.v4.app.Fragment scene = ClientApplication.counter == 0 ? new MainVideoFragment() : new LectureFragment();
        scene.setArguments(args);
        getSupportFragmentManager().beginTransaction().replace(R.id.id_student_other_layout, scene).commit();
        // The first tick runs immediately, so mTimerValue must already refer to a view. Later
        // ticks come from postDelayed.
        timer.run();
    }

    @Override
    protected void onDestroy() {
        // Stops the self-reposting tick, which would otherwise keep firing after this screen is
        // gone.
        mTimerValue.removeCallbacks(timer);
        // Releases the session only when the activity is really ending, not when it is destroyed
        // to be recreated.
        if (isFinishing()) {
            CCInteractSession.getInstance().releaseAll();
        }
        super.onDestroy();
    }

    public void toggleTopAndBottom() {
        // Both bars follow the top bar's state, so they always show or hide together.
        int visibility = mTopLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
        mTopLayout.setVisibility(visibility);
        mBottomLayout.setVisibility(visibility);
    }

    void classUserList() {
        mNoClassLayout.setVisibility(mNoClassLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    void showOrDismissVideos() {
        // INVISIBLE rather than GONE keeps the video area's space in the layout while it is
        // hidden.
        mOtherScenes.setVisibility(mOtherScenes.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
    }

    void requestMai() {
        Toast.makeText(this, "老师还没有开启举手", Toast.LENGTH_SHORT).show();
    }

    void clickDismissChatLayout() {
        mChatLayout.setVisibility(View.GONE);
    }

    void chat() {
        mChatLayout.setVisibility(View.VISIBLE);
        mChatInput.requestFocus();
    }

    void dismissChatImage() {
        mChatImageLayout.setVisibility(View.GONE);
    }

    void showDrawStyle() {
        mDrawLayout.setVisibility(mDrawLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    void showActionBar() {
        toggleTopAndBottom();
    }

    void close() {
        // Released before finish. onDestroy then sees isFinishing and calls releaseAll a second
        // time.
        CCInteractSession.getInstance().releaseAll();
        finish();
    }

    void undo() {
        // strokes are drawn by the live-class service, which can't be had here
    }

    void chatSend() {
        String message = mChatInput.getText().toString().trim();
        // Blank input keeps the panel open with a prompt. Otherwise the field is cleared and the
        // panel closed.
        if (TextUtils.isEmpty(message)) {
            Toast.makeText(this, "请输入内容", Toast.LENGTH_SHORT).show();
            return;
        }
        mChatInput.setText("");
        mChatLayout.setVisibility(View.GONE);
    }

    void openImg() {
        startActivityForResult(new Intent(Intent.ACTION_PICK).setType("image/*"), REQUEST_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, missing data or another request code leaves the preview hidden.
        // dismissChatImage hides it again after a pick.
        if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK && data != null) {
            mChatImage.setImageURI(data.getData());
            mChatImageLayout.setVisibility(View.VISIBLE);
        }
    }
}
