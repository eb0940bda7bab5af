/*
 * Checks the homework flow for a seeded pupil against a local backend: the list's tabs, the
 * details screen an entry opens, the intent that starting the homework sends to the answer screen,
 * and the refusal when the server is down. The static helpers are shared with other tests, which
 * chain them: log in, open a tab and tap its first row, then build the next screen from the
 * captured intent. Every test logs in first, and settle idles the looper after each one.
 */
package com.telradex.cuotiben.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.telradex.cuotiben.BackendTestBase;
import com.telradex.cuotiben.R;
import com.telradex.cuotiben.common.HomeworkCorrectInfo;
import com.telradex.cuotiben.common.HomeworkData;
import com.telradex.cuotiben.common.UserInfo;
import com.telradex.cuotiben.fragment.HomeworkFragment;
import com.telradex.cuotiben.utils.UserInfoUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Homework: the lists, a homework's details, and on to answering or previewing it. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class HomeworkActivityTest extends BackendTestBase {

    /** Lets ButterKnife's click debouncer re-enable itself before the looper is reset for the next test. */
    @After
    public void settle() {
        ShadowLooper.idleMainLooper();
    }

    /** The seeded pupil, logged in as the login screen leaves him. */
    public static void logIn() {
        UserInfo user = new UserInfo();
        user.pupilId = 1;
        user.pupilUsername = "xiaoming";
        user.grade = "初二";
        // saveLoginUser must succeed. The same user is also set in UserInfoUtil, so screens
        // reading either source see pupil 1 in grade 初二.
        assertTrue(ClientApplication.getInstance2().getApplicationModel().saveLoginUser(RuntimeEnvironment.getApplication(), user));
        UserInfoUtil.getInstance().setUserInfo(user);
    }

    /** Runs the main looper and its frames until the condition holds (the requests answer on their own threads), 30 s at most. */
    static void await(Callable<Boolean> condition) throws Exception {
        // Each round advances the looper's clock 20 ms so posted callbacks and frames run, then
        // sleeps 30 ms of real time for the request threads. The condition is checked once more
        // after the loop, so a timeout fails as an assertion.
        for (int i = 0; i < 600 && !condition.call(); i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(30);
        }
        assertTrue(condition.call());
    }

    static Intent next(Activity activity) {
        // The started intent is popped off the queue, so a second call returns the one after it,
        // or null.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Before
    public void setUp() {
        logIn();
    }

    /** Opens the homework list on a tab (0 unsubmitted, 1 handed in) and taps its first homework, as the pupil does. */
    static Intent openFirst(int tab, String title) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeworkActivity.class).putExtra("position", tab);
        HomeworkActivity list = Robolectric.buildActivity(HomeworkActivity.class, intent).setup().visible().get();
        // A tab's fragment is not found by the tab index. The unsubmitted tab shows the fragment
        // of TYPE_FINISHED and any other tab the one of TYPE_CORRECTING, so the rows are found by
        // matching dataType among all fragments.
        int dataType = tab == HomeworkActivity.TAB_UNSUBMITTED ? HomeworkFragment.TYPE_FINISHED : HomeworkFragment.TYPE_CORRECTING;
        RecyclerView rows = null;
        for (Fragment f : list.getSupportFragmentManager().getFragments()) {
            // If no fragment matches, rows stays null and the await below fails on it.
            if (f.getArguments().getInt("dataType") == dataType) rows = (RecyclerView) f.getView().findViewById(R.id.recycleView);
        }
        final RecyclerView shown = rows;
        // The rows come from a network reply, so the test waits for the first to be laid out
        // before reading its title.
        await(() -> shown.getChildCount() > 0);
        assertEquals(title, ((TextView) shown.getChildAt(0).findViewById(R.id.item_work_title)).getText().toString());
        // The tap is made on the row's container view, and the screen it starts is returned as an
        // intent that has not been built.
        shown.getChildAt(0).findViewById(R.id.ll_hw_container).performClick();
        return next(list);
    }

    static Intent openFirstUnsubmitted() throws Exception {
        return openFirst(HomeworkActivity.TAB_UNSUBMITTED, "第三章练习");
    }

    @Test
    public void tappingAnUnsubmittedHomeworkOpensItsDetailsToStartIt() throws Exception {
        Intent detail = openFirstUnsubmitted();
        assertEquals(HomeWorkDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The details must get dataType 2 and id 951, the seeded first unsubmitted homework.
        assertEquals(2, detail.getIntExtra("dataType", 0));
        assertEquals(951, ((HomeworkData) detail.getSerializableExtra("homeworkData")).homeworkInfo.getId());
    }

    /** Opens a homework's details and presses its main button once its topics have arrived. */
    static Intent pressMainButton(Intent details) throws Exception {
        final HomeWorkDetailActivity detail = Robolectric.buildActivity(HomeWorkDetailActivity.class, details).setup().get();
        await(() -> {
            // A press made before the topics arrive starts nothing, so the button is pressed on
            // every poll until an intent is queued. Peeking leaves that intent for next to pop.
            detail.findViewById(R.id.tv_look_home_work).performClick();
            return shadowOf(detail).peekNextStartedActivity() != null;
        });
        return next(detail);
    }

    @Test
    public void startingTheHomeworkHandsItsTopicsToTheAnswerScreen() throws Exception {
        Intent answer = pressMainButton(openFirstUnsubmitted());
        assertEquals(StartAnswerActivity.class.getName(), answer.getComponent().getClassName());
        assertEquals(951, answer.getIntExtra("hwId", 0));
        // The topics travel as a Serializable extra, cast here to a list of HomeworkCorrectInfo.
        // The first must be of category singleOption with answer status 0.
        List<HomeworkCorrectInfo> topics = (List<HomeworkCorrectInfo>) answer.getSerializableExtra("topicList");
        assertEquals(2, topics.size());
        assertEquals("singleOption", topics.get(0).getTopicInfo().getTopicCategory());
        assertEquals(0, topics.get(0).getAnswerStatus());
    }

    @Test
    public void detailsRefuseToStartBeforeTheTopicsArrive() throws Exception {
        Intent intent = openFirstUnsubmitted();
        // With the server stopped the topics request fails, so the main button must toast 暂无错题 and
        // start nothing.
        server.stop();
        try {
            HomeWorkDetailActivity detail = Robolectric.buildActivity(HomeWorkDetailActivity.class, intent).setup().get();
            detail.findViewById(R.id.tv_look_home_work).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals("暂无错题", ShadowToast.getTextOfLatestToast());
            assertEquals(null, next(detail));
        } finally {
            // The server is restarted on ports 80 and 443 whatever the outcome, so the inherited
            // server field holds a running one for later tests.
            server = BackendServer.start(80, 443);
        }
    }
}
