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
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;

/** A public class from the activities list: a pupil who hasn't joined it joins, and it stays joined. */
@RunWith(RobolectricTestRunner.class)
public class PreviewPublicClassActivityTest {

    private BackendServer server;

    /** Started in each test (with a pupil outside the class logged in), once Robolectric has set up its security providers. */
    @Before
    public void startServer() throws Exception {
        server = BackendServer.start(80, 443);
        new ReqLoginByType(RuntimeEnvironment.getApplication(), "xiaogang", "123456", 0).run();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    private static TextView joinButton(Intent preview) throws InterruptedException {
        PreviewPublicClassActivity page = Robolectric.buildActivity(PreviewPublicClassActivity.class, preview).setup().get();
        settle();
        return (TextView) page.findViewById(R.id.preview_public_class_join_public);
    }

    @Test
    public void joinsAPublicClass() throws Exception {
        ActiveListActivity active = Robolectric.buildActivity(ActiveListActivity.class).setup().visible().get();
        settle();
        ListView list = (ListView) active.findViewById(R.id.find_class_listview);
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        Intent preview = org.robolectric.Shadows.shadowOf(active).getNextStartedActivity();

        TextView join = joinButton(preview);
        assertEquals("加入公开课", join.getText().toString());
        join.performClick();
        settle();
        assertEquals("进入公开课", join.getText().toString());
        assertEquals("进入公开课", joinButton(preview).getText().toString());
    }
}
