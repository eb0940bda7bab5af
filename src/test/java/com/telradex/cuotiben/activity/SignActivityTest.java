package com.telradex.cuotiben.activity;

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

import static com.telradex.cuotiben.activity.PayOrderActivityTest.awaitToast;

/** Daily sign-in: the first tap of the day signs in on the server, a second is refused. */
@RunWith(RobolectricTestRunner.class)
public class SignActivityTest {

    private BackendServer server;

    /** Started in each test, once Robolectric has set up its security providers. */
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
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        sign.findViewById(R.id.sign_btn).performClick();
        awaitToast(sign.getString(R.string.sign_success));
        for (int i = 0; i < 10; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        sign.findViewById(R.id.sign_btn).performClick();
        awaitToast("无需重复签到");
    }
}
