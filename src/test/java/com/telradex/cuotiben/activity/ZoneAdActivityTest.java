/*
 * Opens the small-class ad screen for a logged-in pupil and waits until the shop's QR code image
 * has been drawn. The server is started before and stopped after each test, and the login runs
 * synchronously so it is done before the screen opens.
 */
package com.telradex.cuotiben.activity;

import android.content.Intent;
import android.widget.ImageView;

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

/** The small-class ad: once the server has said whether the pupil may recommend, the shop's QR code is drawn. */
@RunWith(RobolectricTestRunner.class)
public class ZoneAdActivityTest {

    private BackendServer server;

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
    public void drawsTheShopsQrCode() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZoneAdActivity.class)
                .putExtra("url", "http://shop.example/SmallClass/smallClass/list.html?schoolId=1");
        ZoneAdActivity ad = Robolectric.buildActivity(ZoneAdActivity.class, intent).setup().visible().get();
        ImageView qrCode = (ImageView) ad.findViewById(R.id.iv_qr_code);
        // Polls because the code is drawn only after the server's answer; await fails the test if
        // it never appears.
        await(() -> qrCode.getDrawable() != null);
    }
}
