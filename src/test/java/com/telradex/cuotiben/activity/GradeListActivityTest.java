/*
 * Drives four picker screens under Robolectric and reads back what each hands to its caller in the
 * result intent: a grade list filled by the backend, a free-text editor, a set of date wheels, and
 * a list of values chosen by a data type. Only the grade test needs the server and a logged-in
 * pupil. The other three build their screen from an intent alone and read the result right after
 * the tap, with no waiting.
 */
package com.telradex.cuotiben.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.telradex.cuotiben.BackendTestBase;
import com.telradex.cuotiben.R;
import com.telradex.cuotiben.view.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.telradex.cuotiben.activity.PersonalPageActivityTest.await;
import static com.telradex.cuotiben.activity.PersonalPageActivityTest.logIn;
import static com.telradex.cuotiben.activity.PersonalPageActivityTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The pickers: a grade from the server's list, a free text, a date on the wheels, a value of a given type. */
@RunWith(RobolectricTestRunner.class)
public class GradeListActivityTest extends BackendTestBase {

    @Test
    public void aGradeIsChosenFromTheServersList() throws Exception {
        logIn();
        GradeListActivity screen = Robolectric.buildActivity(GradeListActivity.class).setup().visible().get();
        ListView grades = screen.findViewById(R.id.listview);
        // The list fills from a network reply on another thread, so the test polls until the
        // adapter holds the six grades instead of asserting right after setup.
        await(() -> grades.getAdapter() != null && grades.getAdapter().getCount() == 6);
        // Robolectric lays out no ListView rows by itself, so the rows are populated first to let
        // the item click reach a real row view.
        shadowOf(grades).populateItems();
        // Position 1 must be 初二, the second entry of the server's list, and it comes back as
        // EXTRA_TEXT with RESULT_OK.
        shadowOf(grades).performItemClick(1);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("初二", shadowOf(screen).getResultIntent().getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aTextIsReturnedAndAnEmptyOneRefused() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), EditTextActivity.class)
                .putExtra(Intent.EXTRA_TITLE, "上课日期和时间").putExtra("text_only", true);
        EditTextActivity screen = Robolectric.buildActivity(EditTextActivity.class, start).setup().get();
        // Confirming an empty box must only toast the prompt and leave the screen open.
        screen.findViewById(R.id.toolbar_confirm).performClick();
        assertEquals(screen.getString(R.string.please_input_content), toast());
        assertFalse(screen.isFinishing());

        ((EditText) screen.findViewById(R.id.edit_text)).setText(" 周六上午 ");
        screen.findViewById(R.id.toolbar_confirm).performClick();
        // The padded input ' 周六上午 ' comes back trimmed to '周六上午'.
        assertEquals("周六上午", shadowOf(screen).getResultIntent().getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aDateIsTurnedOnTheWheels() {
        TimePickerActivity screen = Robolectric.buildActivity(TimePickerActivity.class).setup().get();
        ((WheelView) screen.findViewById(R.id.year)).setCurrentItem(2030 - 1970);
        ((WheelView) screen.findViewById(R.id.month)).setCurrentItem(2);
        ((WheelView) screen.findViewById(R.id.date)).setCurrentItem(14);
        // Wheel items 60 (2030 - 1970), 2 and 14 must read as 2030-03-15, so the year wheel starts
        // at 1970, the month and date wheels start at January and day 1, and the result is
        // zero-padded.
        screen.findViewById(R.id.btn_confirm).performClick();
        assertEquals("2030-03-15", shadowOf(screen).getResultIntent().getStringExtra("time"));
    }

    @Test
    public void aValueIsPickedUnderItsType() {
        // The data_type extra names the kind of value listed, and the choice comes back under an
        // extra of that same name.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), CommonDataSelectActivity.class).putExtra("data_type", "importance");
        CommonDataSelectActivity screen = Robolectric.buildActivity(CommonDataSelectActivity.class, start).setup().visible().get();
        ListView values = screen.findViewById(R.id.list_picker);
        shadowOf(values).populateItems();
        // The item at position 2 must return the label 重要程度2.
        shadowOf(values).performItemClick(2);
        assertEquals("重要程度2", shadowOf(screen).getResultIntent().getStringExtra("importance"));
    }
}
