/*
 * Runs a teacher's live-class screen. Once camera and microphone are granted, it starts the local
 * preview of the shared live-class session. After that, its click handlers flip local flags and
 * pass them to that session (video, audio, pause), or show and hide panels. The single session
 * object comes from CCInteractSession.getInstance(). It is released either by close() or when the
 * activity is destroyed while finishing. The blur menu, chat panel and picked-image panel are
 * overlays whose visibility is the only state they keep; picking an image goes out through the
 * system picker and comes back in onActivityResult.
 */
package com.telradex.cuotiben.ccsdk.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bokecc.sskt.CCInteractSession;
import com.bokecc.sskt.renderer.CCSurfaceRenderer;
import com.telradex.cuotiben.R;

import butterknife.ButterKnife;
import eightbitlab.com.blurview.BlurView;
import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/** The live classroom of a teacher: camera and microphone, starting and ending the class, chat. */
@RuntimePermissions
public class TeacherActivity extends AppCompatActivity {
    /**
     * Request code that ties the picker launched in openImg to its result in onActivityResult.
     */
    private static final int REQUEST_IMAGE = 1;

    RelativeLayout mTopLayout;
    LinearLayout mBottomLayout;
    View mClassMsg;
    ImageButton mFollow;
    ImageButton mCamera;
    ImageButton mMic;
    FrameLayout mClickDismissChatLayout;
    RelativeLayout mChatLayout;
    RecyclerView mChatList;
    EditText mChatInput;
    RelativeLayout mStartLayout;
    LinearLayout mStopLayout;
    RelativeLayout mChatImageLayout;
    ImageView mChatImage;
    BlurView mBlurView;
    RelativeLayout mBlurRoot;
    ImageButton mBlurDoc;
    ImageButton mBlurUpdateImg;
    ImageButton mBlurNamed;
    ImageButton mBlurLayout;
    ImageButton mBlurSetting;

    /**
     * Shared session singleton; every video, audio and pause call in this screen goes through it.
     */
    private final CCInteractSession session = CCInteractSession.getInstance();
    /**
     * Both flags start true, and camera() and toggleMic() flip the flag before sending it, so the
     * first tap on either sends false.
     */
    private boolean videoOn = true;
    private boolean micOn = true;
    /**
     * Drives only the selected look of the follow button.
     */
    private boolean following;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cc_activity_teacher);
        ButterKnife.bind(this);
        // The PermissionsDispatcher helper runs startPreview only once both permissions are
        // granted. Otherwise it asks for them and routes the outcome to showRationale,
        // onNeverAskAgain or startPreview.
        TeacherActivityPermissionsDispatcher.startPreviewWithPermissionCheck(this);
    }

    @Override
    protected void onDestroy() {
        // Releases the session only when the activity is really going away, not when it is
        // destroyed to be recreated, such as on a configuration change.
        if (isFinishing()) {
            session.releaseAll();
        }
        super.onDestroy();
    }

    @NeedsPermission({Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO})
    void startPreview() {
        // The renderer takes this activity as its context. A failure message is shown in a toast;
        // success needs no action.
        session.startPreview(new CCSurfaceRenderer(this), new CCInteractSession.AtlasCallBack<Void>() {
            @Override
            public void onSuccess(Void result) {
            }

            @Override
            public void onFailure(String message) {
                showToast(message);
            }
        });
    }

    @OnShowRationale({Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO})
    void showRationale(final PermissionRequest request) {
        new AlertDialog.Builder(this).setMessage("上课需要使用相机和麦克风")
                .setPositiveButton("允许", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // proceed() goes on to the system permission request; the negative button
                        // just closes the dialog and leaves the preview unstarted.
                        request.proceed();
                    }
                }).setNegativeButton("拒绝", null).show();
    }

    @OnNeverAskAgain({Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO})
    void onNeverAskAgain() {
        showToast("请在设置中允许使用相机和麦克风");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to the dispatcher so it can call startPreview or onNeverAskAgain;
        // without this line, granting in the system dialog would start nothing.
        TeacherActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    private static void toggle(View view) {
        // Flips between VISIBLE and GONE; an INVISIBLE view counts as not visible and so becomes
        // VISIBLE.
        view.setVisibility(view.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    /**
     * Public so the layout fragments can show or hide both bars of this host together.
     */
    public void toggleTopAndBottom() {
        toggle(mTopLayout);
        toggle(mBottomLayout);
    }

    void classUserList() {
        toggle(mStopLayout);
    }

    void follow() {
        following = !following;
        mFollow.setSelected(following);
    }

    void camera() {
        videoOn = !videoOn;
        session.enableVideo(videoOn);
        // The button is selected while video is off. E.g. first tap: videoOn goes true to false,
        // enableVideo(false) is sent, and the button becomes selected.
        mCamera.setSelected(!videoOn);
    }

    void toggleMic() {
        micOn = !micOn;
        session.enableAudio(micOn);
        // Same pattern as camera(): selected marks the microphone as off.
        mMic.setSelected(!micOn);
    }

    void clickDismissChatLayout() {
        mChatLayout.setVisibility(View.GONE);
    }

    void dismissChatImage() {
        mChatImageLayout.setVisibility(View.GONE);
    }

    void goDoc() {
        dismissBlur();
    }

    void updateImg() {
        // Closes the menu first, then opens the picker; the picked image later fills the
        // chat-image panel.
        dismissBlur();
        openImg();
    }

    void goRoll() {
        dismissBlur();
    }

    void goLayout() {
        dismissBlur();
    }

    void goSetting() {
        dismissBlur();
    }

    void close() {
        // Releases the session before finish(); onDestroy then sees isFinishing() and calls
        // releaseAll() again.
        session.releaseAll();
        finish();
    }

    void setting() {
        mBlurRoot.setVisibility(View.VISIBLE);
    }

    void start() {
        // pauseVideo(false) resumes sending; start and stop each hide their own bar and show the
        // other.
        session.pauseVideo(false);
        mStartLayout.setVisibility(View.GONE);
        mStopLayout.setVisibility(View.VISIBLE);
    }

    void stop() {
        session.pauseVideo(true);
        mStopLayout.setVisibility(View.GONE);
        mStartLayout.setVisibility(View.VISIBLE);
    }

    void more() {
        mBlurRoot.setVisibility(View.VISIBLE);
    }

    void dismissBlur() {
        mBlurRoot.setVisibility(View.GONE);
    }

    void chat() {
        mChatLayout.setVisibility(View.VISIBLE);
        mChatInput.requestFocus();
    }

    void chatSend() {
        // Trimmed, so a message of only spaces counts as empty; it is refused with a toast and the
        // panel stays open.
        String message = mChatInput.getText().toString().trim();
        if (TextUtils.isEmpty(message)) {
            showToast("请输入内容");
            return;
        }
        // A non-empty message clears the input and closes the chat panel.
        mChatInput.setText("");
        mChatLayout.setVisibility(View.GONE);
    }

    void openImg() {
        startActivityForResult(new Intent(Intent.ACTION_PICK).setType("image/*"), REQUEST_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, a cancelled pick and a missing Intent are ignored; only then is the
        // Uri shown in the chat-image panel.
        if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK && data != null) {
            mChatImage.setImageURI(data.getData());
            mChatImageLayout.setVisibility(View.VISIBLE);
        }
    }
}
