/*
 * Drives the study-plan list against the backend that BackendTestBase supplies, then builds the
 * plan screen from the intent the list started and submits feedback on it. Feedback is submitted
 * in a fixed order: an empty commit that must be refused, then text, then a tap on the confirm
 * dialog, after which the plan screen finishes. The static helpers await and texts are reused by
 * other tests. await pumps the main looper while request threads answer, and texts flattens the
 * visible text into one string so a test can poll for server content.
 */
package com.telradex.cuotiben.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telradex.cuotiben.BackendTestBase;
import com.telradex.cuotiben.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import static com.telradex.cuotiben.activity.PersonalPageActivityTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Study plans: the pupil's plans from the server, one opened and finished with feedback. */
@RunWith(RobolectricTestRunner.class)
public class StudyPlanListActivityTest extends BackendTestBase {

    @Before
    public void loggedIn() {
        // Each test starts logged in, and the toasts are cleared so that toast() reads only what
        // this test raised.
        PersonalPageActivityTest.logIn();
        ShadowToast.reset();
    }

    /** Runs the main looper while the requests' threads answer, thirty seconds at most (a JVM's first TLS answer is slow). */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // There are at most 600 rounds of 50 ms, so 30 seconds in all, and the loop stops as soon
        // as the condition holds.
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            // Results that request threads post to the main looper reach the views only when the
            // looper is idled here.
            ShadowLooper.idleMainLooper();
        }
        // The condition is checked once more so that a timeout fails the test instead of falling
        // through.
        assertTrue(done.getAsBoolean());
    }

    /** The texts a screen shows, in order, joined. */
    public static String texts(View view) {
        StringBuilder all = new StringBuilder();
        // A view that is not visible is skipped together with its whole subtree, so hidden text
        // never matches. A layout holding "A" and then "B" gives "A|B|".
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView) {
                all.append(((TextView) view).getText()).append('|');
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    all.append(texts(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return all.toString();
    }

    @Test
    public void planIsFinishedWithFeedback() throws Exception {
        StudyPlanListActivity list = Robolectric.buildActivity(StudyPlanListActivity.class).setup().get();
        View root = list.getWindow().getDecorView();
        await(() -> texts(root).contains("一元二次方程复习"));
        ListView rows = (ListView) list.findViewById(R.id.learn_menu_listview);
        // Item positions count the header views, so the header count is the first data row.
        shadowOf(rows).performItemClick(rows.getHeaderViewsCount());

        StudyPlanActivityForNew plan = Robolectric.buildActivity(StudyPlanActivityForNew.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        await(() -> texts(plan.getWindow().getDecorView()).contains("看完微课后完成练习"));
        plan.findViewById(R.id.commit).performClick();
        // An empty feedback field is refused with this toast, and nothing is sent.
        assertEquals("请输入反馈信息", toast());
        ((EditText) plan.findViewById(R.id.et_input_feedback)).setText("练习做完了");
        plan.findViewById(R.id.commit).performClick();
        // This is the confirm dialog's positive button, and the submission goes to the server only
        // after it.
        ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
        // The plan screen finishes only once the server has answered, so the test waits for that.
        await(plan::isFinishing);
    }
}
