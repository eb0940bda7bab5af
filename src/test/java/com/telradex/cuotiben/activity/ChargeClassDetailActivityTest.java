package com.telradex.cuotiben.activity;

import android.app.Activity;
import android.content.Intent;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.api.ApiClient;
import com.telradex.cuotiben.common.ChargeClass;
import com.telradex.cuotiben.request.ReqLoginByType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Collecting a fee class on its detail page puts it in "my collection"; a second tap takes it out. */
@RunWith(RobolectricTestRunner.class)
public class ChargeClassDetailActivityTest {

    private BackendServer server;

    /** Started in each test (with the pupil logged in), once Robolectric has set up its security providers. */
    @Before
    public void startServer() throws Exception {
        server = BackendServer.start(80, 443);
        new ReqLoginByType(RuntimeEnvironment.getApplication(), "xiaoming", "123456", 0).run();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static List<String> shownAfterLoading(Activity activity) throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        List<String> shown = new ArrayList<>();
        MyTeacherListActivityTest.texts(activity.getWindow().getDecorView(), shown);
        return shown;
    }

    private static List<String> collection() throws InterruptedException {
        return shownAfterLoading(Robolectric.buildActivity(MyCollectionClassActivity.class).setup().visible().get());
    }

    @Test
    public void collectsAndUncollects() throws Exception {
        ChargeClass summerClass = ApiClient.getInstance().getChargeClasses(1, 1, 1).blockingFirst().getData().get(0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChargeClassDetailActivity.class)
                .putExtra(ChargeClassDetailActivity.EXTRA_CHARGE_CLASS, summerClass);
        ChargeClassDetailActivity detail = Robolectric.buildActivity(ChargeClassDetailActivity.class, intent).setup().get();
        assertFalse(collection().contains("暑期数学提高班"));

        detail.findViewById(R.id.tv_collection).performClick();
        shownAfterLoading(detail);
        assertTrue(collection().contains("暑期数学提高班"));

        detail.findViewById(R.id.tv_collection).performClick();
        shownAfterLoading(detail);
        assertFalse(collection().contains("暑期数学提高班"));
    }
}
