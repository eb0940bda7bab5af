/*
 * Shows a fee class's detail page against a backend started on ports 80 and 443 for each test,
 * with xiaoming logged in by running the login request directly. The class is the first item
 * returned by the API client's charge-class call rather than one built by hand, so the page gets
 * the object the server serves.
 */
package com.telradex.cuotiben.activity;

import android.content.Intent;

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

import backend.BackendServer;

import static com.telradex.cuotiben.activity.StudyPlanListActivityTest.await;
import static com.telradex.cuotiben.activity.StudyPlanListActivityTest.texts;

/** A fee class shared in a chat: its detail with its teacher from the server. */
@RunWith(RobolectricTestRunner.class)
public class PreviewFeeClassActivityTest {

    private BackendServer server;

    @Before
    public void startServer() throws Exception {
        server = BackendServer.start(80, 443);
        new ReqLoginByType(RuntimeEnvironment.getApplication(), "xiaoming", "123456", 0).run();
    }

    @After
    public void stopServer() {
        // Stopping the server after each test frees the ports for the next start.
        server.stop();
    }

    @Test
    public void showsTheClassAndItsTeacher() throws Exception {
        ChargeClass summerClass = ApiClient.getInstance().getChargeClasses(1, 1, 1).blockingFirst().getData().get(0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreviewFeeClassActivity.class)
                .putExtra(PreviewFeeClassActivity.EXTRA_FEE_CLASS_INFO, summerClass)
                .putExtra(PreviewFeeClassActivity.EXTRA_SHOW_TYPE, PreviewFeeClassActivity.ShowType.Detail);
        // visible() attaches the window, so the decor view's texts can be read.
        PreviewFeeClassActivity page = Robolectric.buildActivity(PreviewFeeClassActivity.class, intent).setup().visible().get();
        // The teacher's name, subject and degree come from the server, so the test waits until all
        // three groups appear rather than checking once.
        await(() -> texts(page.getWindow().getDecorView()).contains("|暑期数学提高班|实验中学|")
                && texts(page.getWindow().getDecorView()).contains("|王老师|初中/数学|讲解清晰|")
                && texts(page.getWindow().getDecorView()).contains("|硕士|"));
    }
}
