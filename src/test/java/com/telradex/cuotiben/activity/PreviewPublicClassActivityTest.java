/*
 * Joins a public class as a pupil who is not yet in it. Before every test the backend is restarted
 * with xiaogang logged in. The first class is opened from ActiveListActivity, and the join
 * button's text is read before and after the tap.
 */
package com.telradex.cuotiben.activity;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.request.ReqLoginByType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

import static com.telradex.cuotiben.activity.StudyPlanListActivityTest.await;
import static org.junit.Assert.assertEquals;

/** A public class from the activities list: a pupil who hasn't joined it joins, and it stays joined. */
@RunWith(RobolectricTestRunner.class)
public class PreviewPublicClassActivityTest {

    private BackendServer server;

    /** Started fresh for each test (with a pupil outside the class logged in), since the tests change its data. */
    @Before
    public void startServer() throws Exception {
        server = BackendServer.start(80, 443);
        new ReqLoginByType(RuntimeEnvironment.getApplication(), "xiaogang", "123456", 0).run();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Builds a new preview screen on each call, so the button text reflects what the server
     * reports at that moment rather than the state of an earlier screen.
     */
    private static TextView joinButton(Intent preview) {
        PreviewPublicClassActivity page = Robolectric.buildActivity(PreviewPublicClassActivity.class, preview).setup().get();
        return (TextView) page.findViewById(R.id.preview_public_class_join_public);
    }

    @Test
    public void joinsAPublicClass() throws Exception {
        ActiveListActivity active = Robolectric.buildActivity(ActiveListActivity.class).setup().visible().get();
        ListView list = (ListView) active.findViewById(R.id.find_class_listview);
        await(() -> list.getChildCount() > 0);
        // The click passes the row's own item id, as a real tap would.
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        Intent preview = org.robolectric.Shadows.shadowOf(active).getNextStartedActivity();

        TextView join = joinButton(preview);
        assertEquals("加入公开课", join.getText().toString());
        join.performClick();
        await(() -> "进入公开课".equals(join.getText().toString()));
        // A second, fresh screen still reads 进入公开课, which shows the join was kept by the server
        // and not only in the first screen's view.
        assertEquals("进入公开课", joinButton(preview).getText().toString());
    }
}
