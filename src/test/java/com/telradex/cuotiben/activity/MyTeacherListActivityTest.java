/*
 * Logs the pupil in, opens the teacher list and polls the whole window's texts until both
 * teachers' real names are present. A fresh backend is started for the test and stopped after it.
 */
package com.telradex.cuotiben.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telradex.cuotiben.request.ReqLoginByType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

import static com.telradex.cuotiben.activity.StudyPlanListActivityTest.await;

/** The pupil's teachers (those of the pupil's classes) listed by their real names. */
@RunWith(RobolectricTestRunner.class)
public class MyTeacherListActivityTest {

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

    /** The texts of the view tree, visible or not. */
    static void texts(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        // The instanceof test sits in the loop condition, so for a plain View the loop ends before
        // any cast.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), out);
        }
    }

    @Test
    public void listsTheTeachersOfThePupilsClasses() throws Exception {
        new ReqLoginByType(RuntimeEnvironment.getApplication(), "xiaoming", "123456", 0).run();
        MyTeacherListActivity teachers = Robolectric.buildActivity(MyTeacherListActivity.class).setup().visible().get();
        List<String> shown = new ArrayList<>();
        await(() -> {
            // The list is emptied on each poll, so texts from an earlier pass cannot linger and
            // satisfy the check after the screen has changed.
            shown.clear();
            texts(teachers.getWindow().getDecorView(), shown);
            return shown.contains("李老师") && shown.contains("王老师");
        });
    }
}
