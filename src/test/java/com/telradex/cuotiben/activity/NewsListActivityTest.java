/*
 * Opens two server-fed news screens with the pupil logged in: the news list for school 1 with the
 * first news type, and the list of quality public classes. Each test waits for the RecyclerView to
 * lay out its rows and checks that exactly one appears. It then taps that row and reads the URL
 * handed to the started activity as its loadUrl extra.
 */
package com.telradex.cuotiben.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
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
import static org.robolectric.Shadows.shadowOf;

/** The school's news, the first group titled as the server names it, and the quality public classes: a tapped one opens its page. */
@RunWith(RobolectricTestRunner.class)
public class NewsListActivityTest {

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

    @Test
    public void opensASchoolsNews() throws Exception {
        // The news type and school id travel as intent extras, and the list is loaded for them.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsListActivity.class)
                .putExtra("EXTRA_NEW_TYPE", NewsListActivity.TYPE_ONE).putExtra("EXTRA_SCHOOLID", 1);
        NewsListActivity news = Robolectric.buildActivity(NewsListActivity.class, intent).setup().visible().get();
        RecyclerView list = (RecyclerView) news.findViewById(R.id.recycleview_news);
        // Rows exist only after the visible activity lays the list out, so the wait is on child
        // views rather than on the adapter.
        await(() -> list.getChildCount() > 0);
        assertEquals(1, list.getChildCount());
        // The title view is read from the activity, not from the row.
        assertEquals("校园动态", ((TextView) news.findViewById(R.id.title)).getText().toString());
        assertEquals("实验中学举行冬季运动会", ((TextView) list.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());

        list.getChildAt(0).performClick();
        Intent page = shadowOf(news).getNextStartedActivity();
        // The tap opens the web page activity with the news item's link as loadUrl.
        assertEquals(WebViewLoadUrlActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://share.example/news/81", page.getStringExtra("loadUrl"));
    }

    @Test
    public void opensAQualityPublicClass() throws Exception {
        QualityPublicClassListActivity classes = Robolectric.buildActivity(QualityPublicClassListActivity.class).setup().visible().get();
        RecyclerView list = (RecyclerView) classes.findViewById(R.id.recycler_view);
        await(() -> list.getChildCount() > 0);
        assertEquals(1, list.getChildCount());
        list.getChildAt(0).performClick();
        // For the public class, only the loadUrl extra is checked, not the target activity.
        assertEquals("https://share.example/news/83", shadowOf(classes).getNextStartedActivity().getStringExtra("loadUrl"));
    }
}
