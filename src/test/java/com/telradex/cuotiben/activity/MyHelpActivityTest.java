/*
 * Exercises the help-request screens with the backend from BackendTestBase and with the login and
 * waiting helpers of HomeworkActivityTest. One test reads the first row of the list and taps it.
 * It then checks the topic id carried in the started intent and builds the detail activity from
 * that intent to read its knowledge point, tag and error count. The other test deletes the request
 * from its row, confirms, and opens the list again to find it empty.
 */
package com.telradex.cuotiben.activity;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.telradex.cuotiben.BackendTestBase;
import com.telradex.cuotiben.R;
import com.telradex.cuotiben.common.HelpInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.telradex.cuotiben.activity.HomeworkActivityTest.await;
import static com.telradex.cuotiben.activity.HomeworkActivityTest.next;
import static org.junit.Assert.assertEquals;

/** The pupil's help requests: the list, a request's topic in detail, and taking one back. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class MyHelpActivityTest extends BackendTestBase {

    /**
     * Returns the help list once at least one row has been laid out, which needs the activity to
     * be visible; both tests read or click row 0 straight after.
     */
    private static ListView openList(MyHelpActivity help) throws Exception {
        final ListView rows = (ListView) help.findViewById(R.id.help_topic_list);
        await(() -> rows.getChildCount() > 0);
        return rows;
    }

    @Test
    public void theListShowsTheRequestAndOpensItsDetails() throws Exception {
        // Logging in inside the test, before the activity is built, makes the list load for the
        // pupil.
        HomeworkActivityTest.logIn();
        MyHelpActivity help = Robolectric.buildActivity(MyHelpActivity.class).setup().visible().get();
        ListView rows = openList(help);
        assertEquals("01  现在完成时", ((TextView) rows.getChildAt(0).findViewById(R.id.topic_knowledge_point_tv)).getText().toString());
        assertEquals("暂无回复", ((TextView) rows.getChildAt(0).findViewById(R.id.help_reply)).getText().toString());
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        // The started intent carries the request's HelpInfo as a serializable extra, and its
        // topicId is read from that.
        Intent details = next(help);
        assertEquals(202, ((HelpInfo) details.getSerializableExtra("helpInfo")).topicId);

        HelpTopicDetailActivity topic = Robolectric.buildActivity(HelpTopicDetailActivity.class, details).setup().visible().get();
        final ViewGroup points = (ViewGroup) topic.findViewById(R.id.knowledge_point_rg);
        // The knowledge points arrive from the server after setup, so the test waits for the first
        // child of their group before reading it.
        await(() -> points.getChildCount() > 0);
        assertEquals("现在完成时", ((TextView) points.getChildAt(0)).getText().toString());
        assertEquals("练习册", ((TextView) ((ViewGroup) topic.findViewById(R.id.allTag_autoLineTag)).getChildAt(0)).getText().toString());
        assertEquals("1", ((TextView) topic.findViewById(R.id.error_num_content)).getText().toString());
    }

    @Test
    public void takingARequestBackRemovesItOnTheServer() throws Exception {
        HomeworkActivityTest.logIn();
        MyHelpActivity help = Robolectric.buildActivity(MyHelpActivity.class).setup().visible().get();
        final ListView rows = openList(help);
        rows.getChildAt(0).findViewById(R.id.delete_help).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
        // The toast is the sign that the server answered the delete. The row count is read right
        // after it, so the list must already be updated when the toast appears.
        await(() -> "移除成功!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, rows.getAdapter().getCount());

        MyHelpActivity again = Robolectric.buildActivity(MyHelpActivity.class).setup().visible().get();
        final ListView none = (ListView) again.findViewById(R.id.help_topic_list);
        // A zero count would also hold before the load ends; waiting for the empty view to be set
        // shows that the fresh list finished loading with nothing in it.
        await(() -> none.getEmptyView() != null);
        assertEquals(0, none.getAdapter().getCount());
    }
}
