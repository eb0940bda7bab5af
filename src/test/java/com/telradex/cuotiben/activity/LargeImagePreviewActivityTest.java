/*
 * Fetches the pupil's math questions from the backend and plants a small JPEG where the app keeps
 * a question's cached picture. It then opens that question's review page and follows the tap to
 * the large preview. There a long press and the save button must write the picture into the
 * pictures folder and toast its path. Before each test the pupil is logged in, the subjects are
 * set and old toasts are cleared, so toast() reads only this test's message.
 */
package com.telradex.cuotiben.activity;

import android.content.Intent;
import android.widget.ImageView;

import com.telradex.cuotiben.BackendTestBase;
import com.telradex.cuotiben.R;
import com.telradex.cuotiben.common.BasePreference;
import com.telradex.cuotiben.common.CreateTopicInfo;
import com.telradex.cuotiben.common.Event;
import com.telradex.cuotiben.common.SubjectInfo;
import com.telradex.cuotiben.request.ReqGetTopics;
import com.telradex.cuotiben.request.ReqListener;
import com.telradex.cuotiben.utils.BitmapCacheUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.Serializable;
import java.util.List;

import javax.imageio.ImageIO;

import static com.telradex.cuotiben.activity.PersonalPageActivityTest.toast;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A question's picture opened large from its review page, and saved to the device's pictures. */
@RunWith(RobolectricTestRunner.class)
public class LargeImagePreviewActivityTest extends BackendTestBase {

    @Before
    public void loggedIn() {
        PersonalPageActivityTest.logIn();
        BasePreference.getInstance().setSubjectsInfos("math/数学,english/英语");
        ShadowToast.reset();
    }

    /**
     * The request gets a listener that does nothing.
     */
    private final ReqListener listener = (id, req) -> { };

    @Test
    public void pictureRecordedHereOpensLargeAndIsSaved() throws Exception {
        ReqGetTopics mine = new ReqGetTopics(RuntimeEnvironment.getApplication(), 1, "math", 0);
        mine.addListener(listener);
        // run is called on the test thread, so the topics can be read from the request as soon as
        // it returns.
        mine.run();
        List<CreateTopicInfo> topics = mine.getTopics();
        // the question's picture as recording it on this device left it
        topics.get(0).mTopUrlKey = "1photo" + System.nanoTime();
        // The cache file is named by toMd5 of the key inside the temporary image folder, and the
        // nanoTime suffix gives each run a fresh key and file.
        File picture = new File(Event.IMG_TEMP_PATH + BitmapCacheUtil.toMd5(topics.get(0).mTopUrlKey));
        picture.getParentFile().mkdirs();
        // A black 40 by 30 image is enough for the preview to end up with a drawable.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", picture);
        SubjectInfo math = new SubjectInfo();
        math.subjectType = "math";
        math.subjectName = "数学";
        // The review page gets the subject, the question to show and the full list as a
        // Serializable.
        TopicViewActivityNew review = Robolectric.buildActivity(TopicViewActivityNew.class, new Intent()
                .putExtra("subjectInfo", math).putExtra("topicInfo", topics.get(0))
                .putExtra("topics", (Serializable) topics)).setup().get();
        // Tapping the picture starts the large preview, and that intent is taken from the review
        // page's queue.
        review.findViewById(R.id.topic_view).performClick();

        LargeImagePreviewActivity large = Robolectric.buildActivity(LargeImagePreviewActivity.class,
                shadowOf(review).getNextStartedActivity()).setup().get();
        ImageView image = (ImageView) large.findViewById(R.id.touch_imageview);
        assertNotNull(image.getDrawable());
        image.performLongClick();
        large.findViewById(R.id.tv_save_picture).performClick();
        assertTrue(toast().startsWith("图片已经保存到!" + Event.PICTURE_SAVE_DIR));
        // The toast text after the fixed prefix is the saved file's path, and that file must
        // exist.
        assertTrue(new File(toast().substring("图片已经保存到!".length())).exists());
    }
}
