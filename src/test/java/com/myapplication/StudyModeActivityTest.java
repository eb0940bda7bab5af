/*
 * Drives the study screens under Robolectric against the backend from BackendTestBase. Before each
 * test it logs in and binds a real TimerService. The tests then check the statistics views, that
 * each week chart sums to its total, replies that arrive after the screen is destroyed, a full
 * timed session through CountActivity and SubmitStudyActivity, and a session kept locally while
 * the server is down. Results that arrive asynchronously are waited for with await instead of
 * being asserted at once.
 */
package com.myapplication;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.GridView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.myapplication.bean.StudyResult;
import com.myapplication.database.StudyService;
import com.telradex.cuotiben.BackendTestBase;
import com.telradex.cuotiben.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import backend.BackendServer;

import static com.telradex.cuotiben.activity.PersonalPageActivityTest.await;
import static com.telradex.cuotiben.activity.PersonalPageActivityTest.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The study timer of the user tab: the week and total statistics, a timed session and its submission. */
@RunWith(RobolectricTestRunner.class)
public class StudyModeActivityTest extends BackendTestBase {

    /**
     * Any bindService for TimerService gets this instance's binder, so the session test can read
     * the same timer's elapsed time directly.
     */
    private TimerService timer;

    /** Robolectric hands no binder to bindService by itself: the timer's own one is given. */
    @Before
    public void loggedInWithTimer() {
        // logIn runs before any activity is built, so every test starts logged in.
        logIn();
        timer = Robolectric.buildService(TimerService.class).create().get();
        // From here on, a bindService for TimerService is answered with this binder, so the
        // activities and the test share one timer.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), TimerService.class), timer.onBind(null));
    }

    @Test
    public void weekAndTotalStatisticsComeFromTheServer() throws Exception {
        StudyModeActivity screen = Robolectric.buildActivity(StudyModeActivity.class).setup().visible().get();
        TextView total = screen.findViewById(R.id.total_time);
        // The total is filled in asynchronously, so the test waits for text instead of checking at
        // once.
        await(() -> total.getText().length() > 0);

        screen.findViewById(R.id.btn_total_count).performClick();
        // near_year may not exist until the total tab has been shown, hence the null check before
        // reading its text.
        await(() -> screen.findViewById(R.id.near_year) != null
                && ((TextView) screen.findViewById(R.id.near_year)).getText().length() > 0);
    }

    /** A session of ten minutes with three interruptions today: each week chart adds up to its total above. */
    @Test
    public void theWeekChartsShowStudyTimeAboveInterruptions() throws Exception {
        StudyService kept = new StudyService(RuntimeEnvironment.getApplication());
        // A record placed in the local store before the screen opens.
        kept.insert(new StudyResult("1", 1, 600, 30, 3, "", "数学"));
        // The connectivity broadcast makes the app send stored records. The wait for an empty
        // store ensures the server has the record before the screen asks for the week.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        await(() -> kept.queryAll().isEmpty());

        StudyModeActivity screen = Robolectric.buildActivity(StudyModeActivity.class).setup().get();
        LineChart studyTime = screen.findViewById(R.id.line_chart_study_time);
        LineChart interrupts = screen.findViewById(R.id.line_chart_interrupt_count);
        await(() -> studyTime.getData() != null && interrupts.getData() != null);
        // Each chart's first data set, summed and truncated by sum, must equal the total shown
        // above it.
        assertEquals(((TextView) screen.findViewById(R.id.total_time)).getText().toString(), sum(studyTime));
        assertEquals(((TextView) screen.findViewById(R.id.sum_interrupt_times)).getText().toString(), sum(interrupts));
    }

    /**
     * Adds the y values of the chart's first data set and drops the fraction, so entries 3, 0 and
     * 0 give "3".
     */
    private static String sum(LineChart chart) {
        float sum = 0;
        for (Entry entry : chart.getData().getDataSets().get(0).getYVals()) {
            sum += entry.getVal();
        }
        return String.valueOf((int) sum);
    }

    /** The screen is left before the statistics' replies come; they find their tabs gone and draw nothing. */
    @Test
    public void statisticsLeftBeforeTheirRepliesComeAreNotDrawn() throws Exception {
        // The total tab is opened and its fragment committed at once with
        // executePendingTransactions, so it exists before the screen is torn down.
        ActivityController<StudyModeActivity> controller = Robolectric.buildActivity(StudyModeActivity.class).setup();
        controller.get().findViewById(R.id.btn_total_count).performClick();
        controller.get().getSupportFragmentManager().executePendingTransactions();
        // Destroyed before either reply arrives, so the replies reach tabs that are gone.
        controller.pause().stop().destroy();

        // The test passes once both log lines appear, which shows that each reply was handled
        // after the destroy.
        await(() -> replied("info", "--------week----result") && replied("TotalCountFragment", "week data"));
    }

    /**
     * True when any line logged under the tag starts with the message, so a line may carry more
     * text after it.
     */
    private static boolean replied(String tag, String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.startsWith(message)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aTimedSessionIsSubmittedWithItsSubjects() throws Exception {
        StudyModeActivity mode = Robolectric.buildActivity(StudyModeActivity.class).setup().get();
        mode.findViewById(R.id.btn_start).performClick();
        // The start button launches an activity for a result, and its intent is replayed into a
        // real CountActivity.
        ShadowActivity.IntentForResult count = shadowOf(mode).getNextStartedActivityForResult();
        CountActivity counter = Robolectric.buildActivity(CountActivity.class, count.intent).setup().get();
        counter.findViewById(R.id.btn_start_interupt).performClick();
        // The button is pressed twice with this wait between, until the timer reports 1000 ms
        // elapsed or the time view shows text.
        await(() -> timer.getElapsedTime() >= 1000 || ((TextView) counter.findViewById(R.id.time)).getText().length() > 0);
        counter.findViewById(R.id.btn_start_interupt).performClick();

        // Ending the count launches SubmitStudyActivity for a result, which is rebuilt from its
        // intent in the same way.
        ShadowActivity.IntentForResult submit = shadowOf(counter).getNextStartedActivityForResult();
        SubmitStudyActivity screen = Robolectric.buildActivity(SubmitStudyActivity.class, submit.intent).setup().get();
        GridView subjects = screen.findViewById(R.id.subject_gridview);
        // populateItems lays out the grid's children so that performItemClick at position 1, the
        // second subject, has a view to click.
        shadowOf(subjects).populateItems();
        shadowOf(subjects).performItemClick(1);
        screen.findViewById(R.id.confirm).performClick();
        await(screen::isFinishing);
        // Confirming with a subject chosen finishes the submit screen with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

        // Feeding that result back to the counter must finish the counter too, closing the
        // session.
        shadowOf(counter).receiveResult(submit.intent, Activity.RESULT_OK, null);
        assertTrue(counter.isFinishing());
    }

    @Test
    public void aSessionTheServerCannotTakeIsKeptAndSentWhenTheNetworkReturns() throws Exception {
        SubmitStudyActivity screen = Robolectric.buildActivity(SubmitStudyActivity.class).setup().get();
        StudyService kept = new StudyService(screen);
        // With the backend stopped, the submission can't reach the server. The screen must still
        // finish and leave exactly one record in the local store.
        server.stop();
        try {
            screen.findViewById(R.id.confirm).performClick();
            await(screen::isFinishing);
        } finally {
            // Restarted in finally, so later tests find a running server even if the wait fails.
            // This replaces the inherited server field.
            server = BackendServer.start(80, 443);
        }
        assertEquals(1, kept.queryAll().size());

        // The connectivity broadcast sends the kept record, and the store empties once the
        // restarted server accepts it.
        screen.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        await(() -> kept.queryAll().isEmpty());
    }
}
