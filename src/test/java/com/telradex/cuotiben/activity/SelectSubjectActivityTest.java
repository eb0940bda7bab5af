/*
 * Logs in with two stored subjects, checks that saving with no subject chosen shows a toast and
 * keeps the screen open, then picks a row and checks that its subject name comes back with
 * RESULT_OK.
 */
package com.telradex.cuotiben.activity;

import android.app.Activity;
import android.widget.ListView;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.common.BasePreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.telradex.cuotiben.activity.PersonalPageActivityTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Setting a subject: one of the pupil's subjects is chosen and handed back; none is refused. */
@RunWith(RobolectricTestRunner.class)
public class SelectSubjectActivityTest {

    @Test
    public void chosenSubjectIsHandedBack() {
        PersonalPageActivityTest.logIn();
        // Two code/name pairs, so row 1 is the second pair, and the name part after the slash is
        // what the screen hands back.
        BasePreference.getInstance().setSubjectsInfos("math/数学,english/英语");
        ShadowToast.reset();
        SelectSubjectActivity select = Robolectric.buildActivity(SelectSubjectActivity.class).setup().get();
        select.findViewById(R.id.btn_common).performClick();
        assertEquals("请选择学科", toast());
        // The refusal leaves the screen open, so the same screen can be used for the second
        // attempt.
        assertFalse(select.isFinishing());

        shadowOf((ListView) select.findViewById(R.id.lsv_subject_list)).performItemClick(1);
        select.findViewById(R.id.btn_common).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        assertEquals("英语", shadowOf(select).getResultIntent().getStringExtra("subjectName"));
    }
}
