/*
 * Robolectric tests of the quick record screen against the test backend, for a logged-in pupil
 * with two subjects set in preferences. The first test writes a photo file under
 * Event.IMG_TEMP_PATH, named by the MD5 of the key passed as the topicKey extra. It checks that
 * saving before a subject is picked only toasts, then picks the first subject and saves. It
 * expects the subject list screen next, and the key among the server's math topics. The second
 * test passes a key with no file behind it and expects an upload failure toast and no next screen.
 */
package com.telradex.cuotiben.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.telradex.cuotiben.BackendTestBase;
import com.telradex.cuotiben.R;
import com.telradex.cuotiben.common.BasePreference;
import com.telradex.cuotiben.common.CreateTopicInfo;
import com.telradex.cuotiben.common.Event;
import com.telradex.cuotiben.request.ReqGetTopics;
import com.telradex.cuotiben.request.ReqListener;
import com.telradex.cuotiben.utils.BitmapCacheUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static com.telradex.cuotiben.activity.StudyPlanListActivityTest.await;
import static com.telradex.cuotiben.activity.PersonalPageActivityTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Recording a question in the quick mode: the photo the camera left, a subject, then save. */
@RunWith(RobolectricTestRunner.class)
public class CreateSimpleTopicActivityTest extends BackendTestBase {

    @Before
    public void loggedIn() {
        PersonalPageActivityTest.logIn();
        // Two type/name pairs, comma separated; the tests click rows 0 and 1 of the subject list
        // and query math afterwards.
        BasePreference.getInstance().setSubjectsInfos("math/数学,english/英语");
        // Cleared so toast() can only return a toast raised by the current test.
        ShadowToast.reset();
    }

    private int event;
    /**
     * Keeps the id of the last event a request reports; the first test compares it with 113 after
     * a run.
     */
    private final ReqListener listener = (id, req) -> event = id;

    @Test
    public void savedQuestionReachesTheServerUnderItsSubject() throws Exception {
        // nanoTime makes the key unique, so the search at the end cannot match a question left on
        // the backend by an earlier run.
        String key = "1photo" + System.nanoTime();
        File photo = new File(Event.IMG_TEMP_PATH + BitmapCacheUtil.toMd5(key));
        photo.getParentFile().mkdirs();
        // The first two bytes are the JPEG start marker, followed by three filler bytes.
        Files.write(photo.toPath(), new byte[]{(byte) 0xff, (byte) 0xd8, 1, 2, 3});
        CreateSimpleTopicActivity screen = Robolectric.buildActivity(CreateSimpleTopicActivity.class,
                new Intent().putExtra("topicKey", key)).setup().get();

        // No subject is chosen yet, so save must refuse with a toast.
        screen.findViewById(R.id.tv_save_topic).performClick();
        assertEquals("请选择学科", toast());

        // The subject rows are only laid out after queued main-thread work runs; without this,
        // getChildAt(0) returns null.
        ShadowLooper.idleMainLooper();
        RecyclerView subjects = (RecyclerView) screen.findViewById(R.id.recycler_view);
        subjects.getChildAt(0).performClick();
        screen.findViewById(R.id.tv_save_topic).performClick();
        // Saving uploads in the background, so the test polls until the success toast appears.
        await(() -> "错题保存成功！".equals(toast()));
        assertEquals(TopicListWithSubjectActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // Reads math topics back from the server, independently of the screen.
        ReqGetTopics topics = new ReqGetTopics(screen, 1, "math", 0);
        topics.addListener(listener);
        topics.run();
        assertEquals(113, event);
        // Any topic whose URL key equals the key used above counts as the saved question.
        boolean found = false;
        for (CreateTopicInfo topic : topics.getTopics()) {
            found |= key.equals(topic.mTopUrlKey);
        }
        assertTrue(found);
    }

    @Test
    public void photoThatCannotBeSentIsNotSaved() throws Exception {
        // No file was written for this key, so the screen has no photo to upload.
        CreateSimpleTopicActivity screen = Robolectric.buildActivity(CreateSimpleTopicActivity.class,
                new Intent().putExtra("topicKey", "1missing" + System.nanoTime())).setup().get();
        ShadowLooper.idleMainLooper();
        ((RecyclerView) screen.findViewById(R.id.recycler_view)).getChildAt(1).performClick();
        screen.findViewById(R.id.tv_save_topic).performClick();
        await(() -> "图片上传失败,请重新上传".equals(toast()));
        // A failed save must not move on to another screen.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
