/*
 * Checks that leaving classes reaches the server. The test selects every class in the list,
 * deletes them, confirms and waits for the list to empty, then builds a new list activity and
 * finds it empty too.
 */
package com.telradex.cuotiben.activity;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.request.ReqLoginByType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

import static com.telradex.cuotiben.activity.StudyPlanListActivityTest.await;
import static org.junit.Assert.assertEquals;

/** The pupil's classes: all selected and deleted, the pupil leaves them on the server. */
@RunWith(RobolectricTestRunner.class)
public class MyClassListActivityTest {

    private BackendServer server;

    /** Started fresh for each test (with the pupil logged in), since the tests change its data. */
    @Before
    public void startServer() throws Exception {
        server = BackendServer.start(80, 443);
        new ReqLoginByType(RuntimeEnvironment.getApplication(), "xiaoming", "123456", 0).run();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Counts adapter items rather than child views, so the count is right even for an activity
     * that is never made visible, such as the reopened one.
     */
    private static int classes(MyClassListActivity activity) {
        return ((ListView) activity.findViewById(R.id.lv_class_list)).getAdapter().getCount();
    }

    @Test
    public void leavesTheSelectedClasses() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyClassListActivity.class).putExtra("action", "from_class");
        MyClassListActivity list = Robolectric.buildActivity(MyClassListActivity.class, intent).setup().visible().get();
        await(() -> classes(list) == 2);

        // The taps run in this order: btn_common, then select-all, then delete, which opens the
        // dialog confirmed on the next line.
        list.findViewById(R.id.btn_common).performClick();
        list.findViewById(R.id.btn_select_all_class).performClick();
        list.findViewById(R.id.btn_delete_class).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
        await(() -> classes(list) == 0);

        // A new activity from the same intent loads from the server again, so an empty list here
        // shows that the server itself dropped the classes.
        MyClassListActivity reopened = Robolectric.buildActivity(MyClassListActivity.class, intent).setup().get();
        // The loading dialog is the latest one right after setup; once it hides, the reload has
        // finished and the count below is final.
        Dialog loading = ShadowDialog.getLatestDialog();
        await(() -> !loading.isShowing());
        assertEquals(0, classes(reopened));
    }
}
