/*
 * Tests of the question editor for a logged-in pupil with math and english subjects.
 * editFirstMathQuestion opens the review page for the first math topic and picks the first item of
 * its 更多 menu. It then builds the editor from the intent the review page started, so the editor
 * gets exactly the extras a user would. One edit test runs on wifi and polls the server for the
 * new answer. The other runs on mobile data, declines the cloud sync, and reads the answer back
 * from local storage. The remaining tests cover the voice bubble, a voice animation that must stop
 * once the screen closes, volume keys, and a new question saved without any network. Network
 * state, topic lists and photo helpers come from CreateNewTopicActivityTest.
 */
package com.telradex.cuotiben.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.telradex.cuotiben.AppRunner;
import com.telradex.cuotiben.BackendTestBase;
import com.telradex.cuotiben.R;
import com.telradex.cuotiben.common.BasePreference;
import com.telradex.cuotiben.common.CreateTopicInfo;
import com.telradex.cuotiben.common.Event;
import com.telradex.cuotiben.common.SubjectInfo;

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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.Serializable;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static com.telradex.cuotiben.activity.StudyPlanListActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Editing a recorded question from its review page: the changed answer reaches the server, or only the phone when syncing is declined on mobile data; a new question is saved too. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppRunner.ManagedDialogs.class) // the question whether to sync to the cloud is a managed dialog
public class EditTopicViewActivityTest extends BackendTestBase {

    @Before
    public void loggedIn() {
        PersonalPageActivityTest.logIn();
        // Two type/name pairs, comma separated, so both subjects are known to the screens under
        // test.
        BasePreference.getInstance().setSubjectsInfos("math/数学,english/英语");
    }

    /** Opens the editor on the pupil's first math question from its review page, as 更多 and 编辑 do. */
    static EditTopicViewActivity editFirstMathQuestion(List<CreateTopicInfo> topics) {
        // The subject the review page is opened for; it must match the math topics passed with it.
        SubjectInfo math = new SubjectInfo();
        math.subjectType = "math";
        math.subjectName = "数学";
        TopicViewActivityNew review = Robolectric.buildActivity(TopicViewActivityNew.class, new Intent()
                .putExtra("subjectInfo", math).putExtra("topicInfo", topics.get(0))
                .putExtra("topics", (Serializable) topics)).setup().get();
        // The dialog is shown first so its list view exists; position 0 is the 编辑 entry.
        review.getMoreDialog().show();
        ((android.widget.ListView) review.getMoreDialog().findViewById(R.id.bottom_select_dialog_listview)).performItemClick(null, 0, 0);

        // The intent the review page started, reused unchanged, carries the topic and subject into
        // the editor.
        return Robolectric.buildActivity(EditTopicViewActivity.class,
                shadowOf(review).getNextStartedActivity()).setup().get();
    }

    @Test
    public void editedAnswerReachesTheServer() throws Exception {
        // On wifi the test answers no sync dialog and just waits for the server.
        CreateNewTopicActivityTest.onWifi();
        List<CreateTopicInfo> topics = CreateNewTopicActivityTest.mathTopics();
        EditTopicViewActivity edit = editFirstMathQuestion(topics);
        ((EditText) edit.findViewById(R.id.et_input_answer)).setText("x=2");
        edit.findViewById(R.id.tv_save_edit).performClick();
        String key = topics.get(0).mTopUrlKey;
        // The server's math topics are fetched again on each poll; only the same URL key holding
        // the new answer counts.
        await(() -> {
            for (CreateTopicInfo topic : CreateNewTopicActivityTest.mathTopics()) {
                if (key.equals(topic.mTopUrlKey) && "x=2".equals(topic.mTextAnswer)) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void onMobileDataAnEditNotSyncedToTheCloudIsSavedOnThePhone() throws Exception {
        CreateNewTopicActivityTest.onMobileData();
        List<CreateTopicInfo> topics = CreateNewTopicActivityTest.mathTopics();
        EditTopicViewActivity edit = editFirstMathQuestion(topics);
        ((EditText) edit.findViewById(R.id.et_input_answer)).setText("x=2");
        edit.findViewById(R.id.tv_save_edit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button2).performClick(); // 取消: don't sync
        // Lets the work posted by the dialog run, so the save and finish have happened before the
        // checks.
        ShadowLooper.idleMainLooper();
        assertTrue(edit.isFinishing());
        // Reads the topic from the phone's own store, by the key of the edited question.
        CreateTopicInfo saved = ClientApplication.getInstance2().getApplicationModel()
                .getTopicByUrl(RuntimeEnvironment.getApplication(), topics.get(0).mTopUrlKey);
        assertEquals("x=2", saved.mTextAnswer);
    }

    @Test
    public void aRecordedVoiceMessageShowsAsABubble() throws Exception {
        List<CreateTopicInfo> topics = CreateNewTopicActivityTest.mathTopics();
        // Voice fields set before the editor opens, so it builds the voice bubble from them.
        topics.get(0).mVoiceMsgUrl = "voice1";
        topics.get(0).mVoiceMsgTime = "15";
        EditTopicViewActivity edit = editFirstMathQuestion(topics);
        // A layout pass gives the bubble its size; a width above 0 means it is shown.
        ShadowLooper.idleMainLooper();
        assertTrue(edit.findViewById(R.id.tv_voice_content).getWidth() > 0);
    }

    @Test
    public void aVoiceMessagePlayingWhenTheScreenClosesStopsAnimating() throws Exception {
        CreateTopicInfo topic = CreateNewTopicActivityTest.mathTopics().get(0);
        topic.mVoiceMsgUrl = "voice1";
        topic.mVoiceMsgTime = "15";
        // Registers the voice file at the temp path with a 15000 ms duration and no preparation
        // delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Event.IMG_TEMP_PATH + "voice1"), new ShadowMediaPlayer.MediaInfo(15000, 0));
        ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
        // Captures the shadow of the player the screen creates, so the test can fire its
        // callbacks.
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player[0] = shadow);
        ActivityController<EditTopicViewActivity> screen = Robolectric.buildActivity(EditTopicViewActivity.class, new Intent()
                .putExtra("topicSubject", "math").putExtra("fromDraft", true).putExtra("topicInfo", topic)).setup();
        TextView voice = screen.get().findViewById(R.id.tv_voice_content);
        voice.performClick();
        player[0].invokePreparedListener(); // as the player reports once it has started
        // Walks the screen through the full close sequence while the voice is still playing.
        screen.pause().stop().destroy();
        // The icon as it stands right after destroy; if the animation were still running, a frame
        // would replace it.
        Drawable icon = voice.getCompoundDrawables()[0];
        // Advancing a second of main-thread time gives any animation frames the chance to run.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertSame(icon, voice.getCompoundDrawables()[0]);
    }

    @Test
    public void volumeKeysAreLeftToTheSystem() {
        EditTopicViewActivity edit = Robolectric.buildActivity(EditTopicViewActivity.class, new Intent()
                .putExtra("topicSubject", "math").putExtra("topicCategory", "otherOption")).setup().get();
        // Returning false means the key was not consumed, so the system handles volume.
        assertFalse(edit.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
    }

    @Test
    public void aNewQuestionWithoutANetworkIsSavedOnThePhone() throws Exception {
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With null info for both wifi and mobile, the app sees no connection at all.
        shadowOf(network).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        shadowOf(network).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        // Needed so addPhoto can go through the camera path.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        EditTopicViewActivity edit = Robolectric.buildActivity(EditTopicViewActivity.class, new Intent()
                .putExtra("topicSubject", "math").putExtra("topicCategory", "otherOption")).setup().get();
        CreateNewTopicActivityTest.addPhoto(edit);
        edit.findViewById(R.id.tv_save_edit).performClick();
        // Saving without a network finishes right away instead of waiting on an upload.
        assertTrue(edit.isFinishing());
        assertEquals(1, CreateNewTopicActivityTest.savedOnThePhone("math"));
    }
}
