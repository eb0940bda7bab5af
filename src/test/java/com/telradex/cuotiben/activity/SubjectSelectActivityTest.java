package com.telradex.cuotiben.activity;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.telradex.cuotiben.R;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

import static com.telradex.cuotiben.activity.PersonalPageActivityTest.toast;
import static com.telradex.cuotiben.activity.StudyPlanListActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Choosing one item of a list (the pupil's gender): none is refused, a chosen one goes back and reaches the server. */
@RunWith(RobolectricTestRunner.class)
public class SubjectSelectActivityTest {

    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = BackendServer.start(80, 443);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void loggedIn() {
        PersonalPageActivityTest.logIn();
        ShadowToast.reset();
    }

    @Test
    public void chosenGenderIsSaved() throws Exception {
        PersonalPageActivity page = Robolectric.buildActivity(PersonalPageActivity.class).setup().get();
        page.findViewById(R.id.user_gender_container).performClick();
        ShadowActivity.IntentForResult choose = shadowOf(page).getNextStartedActivityForResult();
        SubjectSelectActivity select = Robolectric.buildActivity(SubjectSelectActivity.class, choose.intent).setup().get();
        select.findViewById(R.id.btn_common).performClick();
        assertEquals("请至少选择一项!", toast());
        assertFalse(select.isFinishing());

        ListView items = (ListView) select.findViewById(R.id.listview_items);
        shadowOf(items).performItemClick(0);
        shadowOf(items).performItemClick(1);
        select.findViewById(R.id.btn_common).performClick();
        shadowOf(page).receiveResult(choose.intent, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        assertEquals("女", ((TextView) page.findViewById(R.id.user_gender)).getText().toString());
        await(() -> {
            page.findViewById(R.id.btn_back).performClick();
            return shadowOf(page).getResultIntent().getBooleanExtra("isUserInfoUpdate", false);
        });
    }
}
