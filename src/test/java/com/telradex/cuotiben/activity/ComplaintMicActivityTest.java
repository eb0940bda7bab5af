/*
 * Tests the rating form for an answered topic. The CreateTopicInfo is built by hand with its
 * topic, question and answer ids and passed as the topicInfo extra. Only the first of three groups
 * is rated, and the send is refused at once with a toast. After the other two groups are rated,
 * the send goes through: the form finishes and the success screen starts.
 */
package com.telradex.cuotiben.activity;

import android.content.Intent;
import android.widget.RadioGroup;

import com.telradex.cuotiben.BackendTestBase;
import com.telradex.cuotiben.R;
import com.telradex.cuotiben.common.CreateTopicInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static com.telradex.cuotiben.activity.HomeworkActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Rating a teacher's answering course: every group must be rated before it is sent. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ComplaintMicActivityTest extends BackendTestBase {

    @After
    public void settle() {
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aFullRatingIsSentAndThanked() throws Exception {
        // Logs in through HomeworkActivityTest before the form sends anything.
        HomeworkActivityTest.logIn();
        CreateTopicInfo answered = new CreateTopicInfo();
        answered.id = 201;
        answered.questionId = 61;
        answered.answerId = 11;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ComplaintMicActivity.class).putExtra("topicInfo", answered);
        final ComplaintMicActivity rating = Robolectric.buildActivity(ComplaintMicActivity.class, intent).setup().get();
        ((RadioGroup) rating.findViewById(R.id.rg_appraise_one)).getChildAt(2).performClick();
        rating.findViewById(R.id.btn_submit_appraise).performClick();
        // Checked right after the click with no wait, so the refusal is raised on the spot.
        assertEquals("请选择语速语调", ShadowToast.getTextOfLatestToast());

        // Running the main looper lets the button's posted click guard clear, so the second press
        // is handled.
        ShadowLooper.idleMainLooper();
        ((RadioGroup) rating.findViewById(R.id.rg_appraise_two)).getChildAt(0).performClick();
        ((RadioGroup) rating.findViewById(R.id.rg_appraise_three)).getChildAt(0).performClick();
        rating.findViewById(R.id.btn_submit_appraise).performClick();
        // The finish is waited for because it comes after the server's reply.
        await(rating::isFinishing);
        assertEquals(ComplaintSuccessActivity.class.getName(), shadowOf(rating).getNextStartedActivity().getComponent().getClassName());
    }
}
