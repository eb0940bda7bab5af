/*
 * Checks the daily sign-in screen against a local backend. The first test waits for the loading
 * dialog to close after each server round trip, then presses sign-in twice: the first press
 * succeeds and the second is refused. The second test waits for the ranking list and opens the
 * class picker. It builds that picker from the intent the sign screen started, picks the second
 * class, and feeds the picker's result back into the sign screen. The header and the ranking then
 * follow the chosen class.
 */
package com.telradex.cuotiben.activity;

import android.app.Dialog;
import android.content.Intent;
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

import backend.BackendServer;

import static com.telradex.cuotiben.activity.PayOrderActivityTest.awaitToast;
import static com.telradex.cuotiben.activity.StudyPlanListActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Daily sign-in: the first tap of the day signs in on the server (no week has reached the target yet), a second is refused; the ranking follows a class picked from the pupil's classes. */
@RunWith(RobolectricTestRunner.class)
public class SignActivityTest {

    /**
     * Replaced before each test and stopped after it, so no test sees data another test changed.
     */
    private BackendServer server;

    /** Started fresh for each test, since the tests change its data. */
    @Before
    public void startServer() throws Exception {
        server = BackendServer.start(80, 443);
    }

    @After
    public void stopServer() {
        // Stopping here frees ports 80 and 443 for the server the next test starts.
        server.stop();
    }

    @Test
    public void signsOnceADay() throws Exception {
        // Logs in before the activity is built, so the requests the screen makes on creation are
        // made as this pupil.
        new ReqLoginByType(RuntimeEnvironment.getApplication(), "xiaoming", "123456", 0).run();
        SignActivity sign = Robolectric.buildActivity(SignActivity.class).setup().get();
        // The loading dialog shown during the first load is kept, so the test can wait for it to
        // close before pressing sign-in.
        Dialog loading = ShadowDialog.getLatestDialog();
        await(() -> !loading.isShowing());
        sign.findViewById(R.id.sign_btn).performClick();
        // Waits for the success toast, which comes only after the server has answered the sign-in.
        awaitToast(sign.getString(R.string.sign_success));
        // The week's sign-in info is then reloaded; the dialog closes when it has arrived.
        await(() -> !loading.isShowing());
        // Zero weeks have reached the target, even right after a successful sign-in.
        assertEquals("累计达标0周", ((TextView) sign.findViewById(R.id.sign_weeks)).getText().toString());
        // A second press on the same day reaches the server again and must be refused with a
        // toast.
        sign.findViewById(R.id.sign_btn).performClick();
        awaitToast("无需重复签到");
    }

    @Test
    public void ranksAnotherClassPickedFromThePupilsClasses() throws Exception {
        new ReqLoginByType(RuntimeEnvironment.getApplication(), "xiaoming", "123456", 0).run();
        SignActivity sign = Robolectric.buildActivity(SignActivity.class).setup().visible().get();
        RecyclerView ranking = (RecyclerView) sign.findViewById(R.id.recycle_view);
        // The default class's ranking has three rows once loaded; waiting for them keeps the later
        // count of two from matching too early.
        await(() -> ranking.getAdapter().getItemCount() == 3);
        sign.findViewById(R.id.stu_list_change).performClick();
        // The change button starts the picker for a result. Its intent is reused both to build the
        // picker and to send the result back, so both match the same request.
        Intent pick = shadowOf(sign).getNextStartedActivityForResult().intent;
        ClassListSimpleActivity classes = Robolectric.buildActivity(ClassListSimpleActivity.class, pick).setup().visible().get();
        ListView list = (ListView) classes.findViewById(R.id.list_view);
        // Waits until both of the pupil's classes are laid out as rows, so the row at position 1
        // exists before it is clicked.
        await(() -> list.getAdapter() != null && list.getChildCount() == 2);
        // Picking a row ends the picker with a result, which is why it is finishing at once.
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        assertTrue(classes.isFinishing());

        // Delivers the picker's result code and data to the sign screen, as the system would when
        // the picker closes. The header then names the chosen class and the ranking reloads with
        // its two pupils.
        shadowOf(sign).receiveResult(pick, shadowOf(classes).getResultCode(), shadowOf(classes).getResultIntent());
        TextView header = (TextView) sign.findViewById(R.id.stu_list_header);
        assertEquals("初二英语提高班本月签到榜", header.getText().toString());
        await(() -> ranking.getAdapter().getItemCount() == 2);
    }
}
