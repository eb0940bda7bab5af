/*
 * Drives the class-card screen against a backend started for each test on ports 80 and 443. Each
 * test logs in through ReqLoginByType first, then opens the card for class 2 of teacher 12, waits
 * for the class name to load, and presses join. The result is read from the toast that
 * PayOrderActivityTest.awaitToast waits for and, for a pupil outside the class, from whether the
 * card finishes.
 */
package com.telradex.cuotiben.activity;

import android.content.Intent;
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

import backend.BackendServer;

import static com.telradex.cuotiben.activity.PayOrderActivityTest.awaitToast;
import static com.telradex.cuotiben.activity.StudyPlanListActivityTest.await;
import static org.junit.Assert.assertTrue;

/** Joining a class from its card: a pupil outside it asks to join; a member is told so. */
@RunWith(RobolectricTestRunner.class)
public class BindClassActivityTest {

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

    /**
     * The card's extras name the class and its teacher. Waiting for the class name confirms that
     * the server's reply has reached the screen before any click is made.
     */
    private static BindClassActivity openEnglishClass() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BindClassActivity.class)
                .putExtra("classId", "2").putExtra("teacherId", "12");
        BindClassActivity bind = Robolectric.buildActivity(BindClassActivity.class, intent).setup().get();
        TextView name = (TextView) bind.findViewById(R.id.tv_top_class_name);
        await(() -> "初二英语提高班".equals(name.getText().toString()));
        return bind;
    }

    @Test
    public void joinsAClass() throws Exception {
        // This account is outside class 2, which is why a join request is sent for it.
        new ReqLoginByType(RuntimeEnvironment.getApplication(), "xiaogang", "123456", 0).run();
        BindClassActivity bind = openEnglishClass();
        bind.findViewById(R.id.btn_join_class).performClick();
        awaitToast("加班申请已发送!");
        // Once the request is sent, the card closes itself.
        assertTrue(bind.isFinishing());
    }

    @Test
    public void aMemberIsToldSo() throws Exception {
        // This account is already a member of class 2, so the same click ends in the
        // already-member toast instead.
        new ReqLoginByType(RuntimeEnvironment.getApplication(), "xiaoming", "123456", 0).run();
        openEnglishClass().findViewById(R.id.btn_join_class).performClick();
        awaitToast("已在该班级中");
    }
}
