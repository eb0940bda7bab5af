/*
 * Tests the question-recording screen against the BackendTestBase server. Managed dialogs are
 * shadowed so that the cloud-sync question can be answered. Before each test a pupil logs in, the
 * subjects are set to math and English, and old toasts are cleared. Shared helpers set the network
 * type and take a photo by writing a small JPEG where the camera intent points. They pass the
 * photo through the mosaic editor and read questions back, either from the server through
 * ReqGetTopics or from the phone's content provider. Tests that save count the server's math
 * questions first, then wait for one more.
 */
package com.telradex.cuotiben.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.telradex.cuotiben.AppRunner;
import com.telradex.cuotiben.BackendTestBase;
import com.telradex.cuotiben.R;
import com.telradex.cuotiben.common.ApplicationSettings;
import com.telradex.cuotiben.common.BasePreference;
import com.telradex.cuotiben.common.CreateTopicInfo;
import com.telradex.cuotiben.common.Event;
import com.telradex.cuotiben.promosaic.ProMosaic;
import com.telradex.cuotiben.request.ReqGetTopics;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import static com.telradex.cuotiben.activity.PersonalPageActivityTest.toast;
import static com.telradex.cuotiben.activity.StudyPlanListActivityTest.await;
import static com.telradex.cuotiben.activity.StudyPlanListActivityTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Recording a question in full: a draft needs the question's photo; the photo goes through the mosaic editor and the question reaches the server; the tags come from the server; from the main screen's popup the type is asked first. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppRunner.ManagedDialogs.class) // the question whether to sync to the cloud is a managed dialog
public class CreateNewTopicActivityTest extends BackendTestBase {

    @Before
    public void loggedIn() {
        PersonalPageActivityTest.logIn();
        // The subject string holds code/name pairs joined by commas; math is the subject these
        // tests record.
        BasePreference.getInstance().setSubjectsInfos("math/数学,english/英语");
        // Clearing toasts keeps one left over from an earlier test from satisfying toast().
        ShadowToast.reset();
    }

    @Test
    public void draftWithoutPhotoIsRefusedAndTagsComeFromTheServer() throws Exception {
        CreateNewTopicActivity create = Robolectric.buildActivity(CreateNewTopicActivity.class, new Intent()
                .putExtra("topicSubject", "math").putExtra("topicCategory", "otherOption")).setup().get();
        // With no photo taken, the press is refused by a toast.
        create.findViewById(R.id.btn_cancel_create).performClick();
        assertEquals("你还没有拍摄题干", toast());

        create.findViewById(R.id.rl_select_topic_tag).performClick();
        Intent tags = shadowOf(create).getNextStartedActivity();
        // The tag screen is told which subject's tags to load.
        assertEquals("math", tags.getStringExtra("subject"));
        TagActivity tagScreen = Robolectric.buildActivity(TagActivity.class, tags).setup().get();
        // The tag screen fills from the server, so its texts are polled until a known tag appears.
        await(() -> texts(tagScreen.getWindow().getDecorView()).contains("计算错误"));
    }

    @Test
    public void photoGoesThroughTheMosaicEditorAndTheQuestionReachesTheServer() throws Exception {
        // On Wi-Fi the save goes straight to the server, without the sync question.
        onWifi();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        CreateNewTopicActivity create = Robolectric.buildActivity(CreateNewTopicActivity.class, new Intent()
                .putExtra("topicSubject", "math").putExtra("topicCategory", "otherOption")).setup().get();
        addPhoto(create);
        // The first photo slot becomes visible once the edited photo is in.
        assertTrue(create.findViewById(R.id.rl_layout_01).isShown());

        // Counting first lets the wait below detect exactly one new question.
        int before = mathTopics().size();
        create.findViewById(R.id.btn_save_create).performClick();
        await(() -> mathTopics().size() == before + 1);
    }

    @Test
    public void questionFromTheMainScreensPopupReachesTheSubjectsList() throws Exception {
        BasePreference.getInstance().setCreateTopicGifTips(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainActivityTest.tab(main, R.id.bottom_navi_create_wrong_topic);
        // The first popup's button opens the subject grid as a second popup.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.iv_show_create_popup).performClick();
        ((GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).performItemClick(null, 0, 0); // 数学
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.select_dialog_listview)).performItemClick(null, 1, 1); // 非选择题
        // The main screen starts the recording screen with the type chosen in the dialog.
        Intent question = shadowOf(main).getNextStartedActivity();
        assertEquals("otherOption", question.getStringExtra("topicCategory"));

        CreateNewTopicActivity create = Robolectric.buildActivity(CreateNewTopicActivity.class, question).setup().get();
        // Uses the knowledge-point test's helper, whose choice is the point asserted on the saved
        // question below.
        KnowledgePointSelectActivityTest.choosePoint(create);
        create.findViewById(R.id.rl_select_topic_tag).performClick();
        Intent tags = shadowOf(create).getNextStartedActivity();
        TagActivity tagScreen = Robolectric.buildActivity(TagActivity.class, tags).setup().get();
        View root = tagScreen.getWindow().getDecorView();
        await(() -> TagActivityTest.withText(root, "计算错误") != null);
        // Looked up again after the wait, because the lambda's result is not kept.
        TagActivityTest.withText(root, "计算错误").performClick();
        tagScreen.findViewById(R.id.btn_common).performClick();
        await(tagScreen::isFinishing);
        // The tag screen's result is handed back here, because Robolectric does not return it to
        // the caller.
        shadowOf(create).receiveResult(tags, Activity.RESULT_OK, shadowOf(tagScreen).getResultIntent());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Two photos are added, and they show up as two keys in the saved question.
        addPhoto(create);
        addPhoto(create);

        onWifi();
        int before = mathTopics().size();
        create.findViewById(R.id.btn_save_create).performClick();
        await(() -> mathTopics().size() == before + 1);
        // The new question is read at the old count's index, which relies on the server adding it
        // at the end.
        CreateTopicInfo saved = mathTopics().get(before);
        // mTopUrlKey joins the image keys with commas, so two photos give two parts.
        assertEquals(2, saved.mTopUrlKey.split(",").length);
        assertEquals("方程与不等式", saved.mKnowledgePoint);
        assertEquals("计算错误", saved.mFaultAnilysis);
    }

    @Test
    public void onMobileDataAQuestionNotSyncedToTheCloudIsSavedOnThePhone() throws Exception {
        onMobileData();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        CreateNewTopicActivity create = Robolectric.buildActivity(CreateNewTopicActivity.class, new Intent()
                .putExtra("topicSubject", "math").putExtra("topicCategory", "otherOption")).setup().get();
        addPhoto(create);
        create.findViewById(R.id.btn_save_create).performClick();
        // button2 is the negative button, which refuses the sync.
        ShadowDialog.getLatestDialog().findViewById(R.id.button2).performClick(); // 取消: don't sync
        // Runs the posted work so that the local save and the finish happen before the checks.
        ShadowLooper.idleMainLooper();
        assertTrue(create.isFinishing());
        // One row for math in the phone's own store shows that the question was kept there instead
        // of being sent.
        assertEquals(1, savedOnThePhone("math"));
    }

    @Test
    public void aDraftsVoiceMessageShowsAsABubble() {
        CreateTopicInfo draft = new CreateTopicInfo();
        draft.mSubjectType = "math";
        draft.mVoiceMsgUrl = "voice1";
        draft.mVoiceMsgTime = "15";
        CreateNewTopicActivity create = Robolectric.buildActivity(CreateNewTopicActivity.class, new Intent()
                .putExtra("topicInfo", draft).putExtra("topicSubject", "math").putExtra("fromDraft", true)).setup().get();
        // Idling the looper lets the draft's voice bubble go through layout.
        ShadowLooper.idleMainLooper();
        // A width above zero shows that the bubble was laid out, not just present.
        assertTrue(create.findViewById(R.id.tv_voice_content).getWidth() > 0);
    }

    @Test
    public void volumeKeysAreLeftToTheSystem() {
        CreateNewTopicActivity create = Robolectric.buildActivity(CreateNewTopicActivity.class, new Intent()
                .putExtra("topicSubject", "math").putExtra("topicCategory", "otherOption")).setup().get();
        // onKeyDown returning false means the screen does not take the key, so the system handles
        // the volume change.
        assertFalse(create.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
    }

    @Test
    public void aRecordingCancelledWithinASecondLetsTheNextPressRecord() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        CreateNewTopicActivity create = Robolectric.buildActivity(CreateNewTopicActivity.class, new Intent()
                .putExtra("topicSubject", "math").putExtra("topicCategory", "otherOption")).setup().get();
        create.findViewById(R.id.iv_record_and_summary).performClick();
        View record = create.findViewById(R.id.btn_record);
        // A press followed by a cancel makes a recording shorter than a second.
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the too-short hint goes
        // The recording popup is hidden once the short hint has gone.
        assertFalse(create.findViewById(R.id.rcChat_popup).isShown());
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // The next press shows the popup again, so the cancelled try did not block recording.
        assertTrue(create.findViewById(R.id.rcChat_popup).isShown());
    }

    @Test
    public void theTypedSummaryStaysWhenTheScreenIsRecreated() {
        ActivityController<CreateNewTopicActivity> screen = Robolectric.buildActivity(CreateNewTopicActivity.class, new Intent()
                .putExtra("topicSubject", "math").putExtra("topicCategory", "otherOption")).setup();
        ((EditText) screen.get().findViewById(R.id.et_input_summary)).setText("移项要变号");
        // recreate runs the full save and restore of instance state, and the typed summary must
        // survive it.
        screen.recreate();
        assertEquals("移项要变号", ((EditText) screen.get().findViewById(R.id.et_input_summary)).getText().toString());
    }

    @Test
    public void aDraftBeingEditedShowsItsImageOnceWhenTheScreenIsRecreated() {
        CreateTopicInfo draft = new CreateTopicInfo();
        // The draft has a single image key.
        draft.mTopUrlKey = "math_draft.jpg";
        draft.mSubjectType = "math";
        draft.mTopicCategory = "otherOption";
        ActivityController<CreateNewTopicActivity> screen = Robolectric.buildActivity(CreateNewTopicActivity.class, new Intent()
                .putExtra("topicInfo", draft).putExtra("topicSubject", "math").putExtra("fromDraft", true)).setup();
        screen.recreate();
        assertTrue(screen.get().findViewById(R.id.rl_layout_01).isShown());
        // The second slot stays hidden, which proves the restore did not add the draft's image a
        // second time.
        assertFalse(screen.get().findViewById(R.id.rl_layout_02).isShown());
    }

    /** On mobile data the page asks whether to sync to the cloud before saving. */
    static void onMobileData() {
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wi-Fi is cleared first so that only the mobile network reports as connected.
        shadowOf(network).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        shadowOf(network).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** How many of the subject's questions the phone's own store holds. */
    static int savedOnThePhone(String subjectType) {
        // try-with-resources closes the cursor, and the selection filters on subjectType with a
        // bound argument.
        try (Cursor rows = RuntimeEnvironment.getApplication().getContentResolver().query(ApplicationSettings.Topic.CONTENT_URI,
                null, "subjectType=?", new String[]{subjectType}, null)) {
            return rows.getCount();
        }
    }

    /** On Wi-Fi a question is sent without asking (on mobile data the page asks first). */
    static void onWifi() {
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Mobile is cleared first so that only Wi-Fi reports as connected.
        shadowOf(network).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(network).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Takes the question's photo with the camera and passes it through the mosaic editor into the question. */
    static void addPhoto(Activity create) throws Exception {
        // Opens the photo choice, then its camera option, which starts a capture intent.
        create.findViewById(R.id.tv_camper_topic).performClick();
        create.findViewById(R.id.tv_shot_picture).performClick();
        Intent camera = shadowOf(create).getNextStartedActivity();
        // A capture intent names its output file in EXTRA_OUTPUT. A 40×30 JPEG is written there,
        // and RESULT_OK is returned with no data, as a camera does when given an output URI.
        File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        shadowOf(create).receiveResult(camera, Activity.RESULT_OK, null);

        Intent edit = shadowOf(create).getNextStartedActivity();
        ProMosaic mosaic = Robolectric.buildActivity(ProMosaic.class, edit).setup().get();
        // Idling lets the editor load the image before done is pressed.
        ShadowLooper.idleMainLooper();
        mosaic.findViewById(R.id.done).performClick();
        await(mosaic::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(mosaic).getResultCode());
        // The edited file's name inserts _mosaic before .jpg, so a crop named a.jpg gives
        // a_mosaic.jpg, which must exist under Event.IMG_PATH.
        String edited = edit.getStringExtra("croped_filename").replace(".jpg", "_mosaic.jpg");
        assertTrue(new File(Event.IMG_PATH, edited).exists());
        // Handing the editor's result back is what places the photo in the question.
        shadowOf(create).receiveResult(edit, Activity.RESULT_OK, null);
    }

    /** The pupil's math questions on the server, as the subject's list asks for them. */
    static List<CreateTopicInfo> mathTopics() {
        ReqGetTopics mine = new ReqGetTopics(RuntimeEnvironment.getApplication(), 1, "math", 0);
        // A no-op listener is attached before run. The topics are read right after run, which
        // treats run as a blocking call.
        mine.addListener((id, req) -> { });
        mine.run();
        return mine.getTopics();
    }
}
