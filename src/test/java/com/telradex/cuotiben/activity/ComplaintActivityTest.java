/*
 * Tests the complaint form against the backend from BackendTestBase, with Conscrypt turned off.
 * The send helper opens the form for a question id, types the text and presses send. A confirm
 * dialog then appears, and the tests press its positive button themselves. For a known question
 * the form finishes with a result carrying the trimmed text and a success flag. Blank text is
 * stopped by a toast before any dialog opens. An unknown question leaves the form open with the
 * server's message.
 */
package com.telradex.cuotiben.activity;

import android.content.Intent;
import android.widget.TextView;

import com.telradex.cuotiben.BackendTestBase;
import com.telradex.cuotiben.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.telradex.cuotiben.activity.HomeworkActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Complaining about a teacher's answer. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ComplaintActivityTest extends BackendTestBase {

    /** Lets ButterKnife's click debouncer re-enable itself before the looper is reset for the next test. */
    @After
    public void settle() {
        ShadowLooper.idleMainLooper();
    }

    /** The complaint form for a question, as the answer screen opens it, with the text typed and sent. */
    private static ComplaintActivity send(int questionId, String text) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ComplaintActivity.class).putExtra("questionId", questionId);
        ComplaintActivity form = Robolectric.buildActivity(ComplaintActivity.class, intent).setup().get();
        ((TextView) form.findViewById(R.id.et_input_complaint_info)).setText(text);
        form.findViewById(R.id.btn_common).performClick();
        return form;
    }

    @Test
    public void aConfirmedComplaintReachesTheServerAndGoesBackToTheAnswer() throws Exception {
        final ComplaintActivity form = send(61, "  讲得太快了 ");
        // The counter counts the raw text, not the trimmed one: two leading spaces, five
        // characters and one trailing space make 8, out of a limit of 200.
        assertEquals("8/200", ((TextView) form.findViewById(R.id.tv_text_number)).getText().toString());
        // button1 is the confirm dialog's positive button.
        ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
        await(form::isFinishing);
        // Read from the shadow once the form has finished, since that is when its result is final.
        assertTrue(shadowOf(form).getResultIntent().getBooleanExtra("isSuccess", false));
        assertEquals("讲得太快了", shadowOf(form).getResultIntent().getStringExtra("complaint"));
    }

    @Test
    public void blankAndUnknownComplaintsAreRefused() throws Exception {
        // Clearing earlier dialogs first lets the null check below prove that blank text opens
        // none.
        ShadowDialog.reset();
        ComplaintActivity blank = send(61, "   ");
        assertEquals("请输入投诉信息", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        final ComplaintActivity unknown = send(999, "讲得太快了");
        ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
        // The latest toast stays the blank-text one until the server's reply arrives, so waiting
        // for it to change marks that reply.
        await(() -> !"请输入投诉信息".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("问题不存在", ShadowToast.getTextOfLatestToast());
        // A refused complaint keeps the form open so the text can be changed.
        assertFalse(unknown.isFinishing());
    }
}
