package com.telradex.cuotiben.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.telradex.cuotiben.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

import static com.telradex.cuotiben.activity.PersonalPageActivityTest.await;
import static com.telradex.cuotiben.activity.PersonalPageActivityTest.logIn;
import static com.telradex.cuotiben.activity.PersonalPageActivityTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The pickers a class booking opens: a grade from the server's list, and a free text. */
@RunWith(RobolectricTestRunner.class)
public class GradeListActivityTest {

    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = BackendServer.start(80, 443);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void aGradeIsChosenFromTheServersList() throws Exception {
        logIn();
        GradeListActivity screen = Robolectric.buildActivity(GradeListActivity.class).setup().visible().get();
        ListView grades = screen.findViewById(R.id.listview);
        await(() -> grades.getAdapter() != null && grades.getAdapter().getCount() == 6);
        shadowOf(grades).populateItems();
        shadowOf(grades).performItemClick(1);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("初二", shadowOf(screen).getResultIntent().getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aTextIsReturnedAndAnEmptyOneRefused() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), EditTextActivity.class)
                .putExtra(Intent.EXTRA_TITLE, "上课日期和时间").putExtra("text_only", true);
        EditTextActivity screen = Robolectric.buildActivity(EditTextActivity.class, start).setup().get();
        screen.findViewById(R.id.toolbar_confirm).performClick();
        assertEquals(screen.getString(R.string.please_input_content), toast());
        assertFalse(screen.isFinishing());

        ((EditText) screen.findViewById(R.id.edit_text)).setText(" 周六上午 ");
        screen.findViewById(R.id.toolbar_confirm).performClick();
        assertEquals("周六上午", shadowOf(screen).getResultIntent().getStringExtra(Intent.EXTRA_TEXT));
    }
}
