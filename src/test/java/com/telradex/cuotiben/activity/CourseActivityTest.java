/*
 * Tests the live-course screens against a backend started for each test on ports 80 and 443, with
 * a pupil logged in using type -1. openFirstCourse selects a tab of the course pager and finds
 * that tab's fragment by the tag FragmentPagerAdapter gives its pages. It waits for the first row,
 * clicks it and builds the detail screen from the started intent. The upcoming-course test picks a
 * room mode and expects the failure toast with nothing started. The ended-course test goes to the
 * replay list, where a replay click starts nothing and leaves no dialog showing.
 */
package com.telradex.cuotiben.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Live courses: the list by status, a course's detail, entering its room, and an ended course's replays. */
@RunWith(RobolectricTestRunner.class)
public class CourseActivityTest {

    private BackendServer server;

    /** The stand-in starts inside each test's sandbox, whose security providers its TLS uses. */
    @Before
    public void startServerAndLogIn() throws Exception {
        server = BackendServer.start(80, 443);
        // Logs in with type -1, while the other screens' tests pass 0.
        new ReqLoginByType(RuntimeEnvironment.getApplication(), "xiaoming", "123456", -1).run();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper (at least once, so posted work such as click debouncing ends) until done, 30 s at most. */
    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        ShadowLooper.idleMainLooper();
        StudyPlanListActivityTest.await(done);
    }

    /** Clicks the first course of the given tab and opens the detail it starts. */
    private static CourseDetailActivity openFirstCourse(int tab) throws InterruptedException {
        CourseActivity courses = Robolectric.buildActivity(CourseActivity.class).setup().visible().get();
        ViewPager pager = (ViewPager) courses.findViewById(R.id.viewpager);
        // false switches pages without smooth scrolling, so the tab is current at once.
        pager.setCurrentItem(tab, false);
        // The tag joins the pager's view id and the page position, as FragmentPagerAdapter names
        // its fragments.
        Fragment page = courses.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + tab);
        RecyclerView list = (RecyclerView) page.getView().findViewById(R.id.recycleView);
        // A view holder for position 0 exists only once the course list is bound and laid out.
        waitUntil(() -> list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detail = shadowOf(courses).getNextStartedActivity();
        assertEquals(CourseDetailActivity.class.getName(), detail.getComponent().getClassName());
        return Robolectric.buildActivity(CourseDetailActivity.class, detail).setup().visible().get();
    }

    @Test
    public void upcomingCourseShowsItsDetailAndEnteringTheRoomEndsInTheServiceFailure() throws Exception {
        CourseDetailActivity detail = openFirstCourse(0);
        assertEquals("函数图像直播", ((TextView) detail.findViewById(R.id.course_name)).getText().toString());

        detail.findViewById(R.id.course_detail_look_video).performClick();
        // The room modes come as an AlertDialog list, and its first entry is clicked.
        ListView modes = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        modes.performItemClick(modes.getChildAt(0), 0, 0);
        // waitUntil idles the looper first, so the click's posted work runs before polling starts.
        waitUntil(() -> "无法连接课堂服务".equals(ShadowToast.getTextOfLatestToast()));
        // When the classroom service cannot be reached, no room screen is started.
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void endedCourseListsItsReplaysAndTheReplayLoginFailure() throws Exception {
        CourseDetailActivity detail = openFirstCourse(1);
        assertEquals("几何专题直播", ((TextView) detail.findViewById(R.id.course_name)).getText().toString());
        detail.findViewById(R.id.course_detail_look_video).performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        // The replay list is keyed by the course's room, which is passed as EXTRA_TEXT.
        assertEquals("room801", next.getStringExtra(Intent.EXTRA_TEXT));

        ReplayListActivity replays = Robolectric.buildActivity(ReplayListActivity.class, next).setup().visible().get();
        ListView list = (ListView) replays.findViewById(R.id.listview);
        waitUntil(() -> list.getChildCount() > 0);
        TextView duration = (TextView) ((android.view.ViewGroup) list.getChildAt(0)).findViewById(R.id.replay_subtitle);
        // The subtitle shows the replay length as hours:minutes:seconds, here 1 h 2 min 5 s.
        assertEquals("时长：01:02:05", duration.getText().toString());

        list.performItemClick(list.getChildAt(0), 0, 0);
        ShadowLooper.idleMainLooper();
        // Once the replay login has failed, its dialog is no longer showing and no player is
        // started.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(replays).getNextStartedActivity());
    }
}
