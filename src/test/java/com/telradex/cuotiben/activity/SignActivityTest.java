package com.telradex.cuotiben.activity;

import android.app.Dialog;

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

/** Daily sign-in: the first tap of the day signs in on the server, a second is refused. */
@RunWith(RobolectricTestRunner.class)
public class SignActivityTest {

    private BackendServer server;

    /** Started fresh for each test, since the tests change its data. */
    @Before
    public void startServer() throws Exception {
        server = BackendServer.start(80, 443);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void signsOnceADay() throws Exception {
        new ReqLoginByType(RuntimeEnvironment.getApplication(), "xiaoming", "123456", 0).run();
        SignActivity sign = Robolectric.buildActivity(SignActivity.class).setup().get();
        Dialog loading = ShadowDialog.getLatestDialog();
        await(() -> !loading.isShowing());
        sign.findViewById(R.id.sign_btn).performClick();
        awaitToast(sign.getString(R.string.sign_success));
        // The week's sign-in info is then reloaded; the dialog closes when it has arrived.
        await(() -> !loading.isShowing());
        sign.findViewById(R.id.sign_btn).performClick();
        awaitToast("无需重复签到");
    }
}
