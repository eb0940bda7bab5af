/*
 * Drives the fee-class detail page against a backend restarted for each test, with a pupil logged
 * in. Each test fetches the first charge class straight from ApiClient with a blocking call and
 * passes it in the intent, so the page starts from real server data. Collection state is checked
 * in two ways. One is the collect button's top drawable, identified through its shadow's resource
 * id. The other is a freshly built MyCollectionClassActivity, whose window texts are all gathered.
 * The teacher test waits for the teacher's name, then reads the school fields.
 */
package com.telradex.cuotiben.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

import static com.telradex.cuotiben.activity.StudyPlanListActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A fee class's detail page shows its teacher; collecting it puts it in "my collection"; a second tap takes it out. */
@RunWith(RobolectricTestRunner.class)
public class ChargeClassDetailActivityTest {

    private BackendServer server;

    /** Started fresh for each test (with the pupil logged in), since the tests change its data. */
    @Before
    public void startServer() throws Exception {
        server = BackendServer.start(80, 443);
        new ReqLoginByType(RuntimeEnvironment.getApplication(), "xiaoming", "123456", 0).run();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The texts of "my collection" once its list has loaded (its loading dialog closed). */
    private static List<String> collection() throws InterruptedException {
        Activity activity = Robolectric.buildActivity(MyCollectionClassActivity.class).setup().visible().get();
        Dialog loading = ShadowDialog.getLatestDialog();
        await(() -> !loading.isShowing());
        List<String> shown = new ArrayList<>();
        MyTeacherListActivityTest.texts(activity.getWindow().getDecorView(), shown);
        return shown;
    }

    /** Waits until the collect button shows the given state's picture. */
    private static void awaitCollectIcon(ChargeClassDetailActivity detail, int drawable) throws InterruptedException {
        TextView collect = (TextView) detail.findViewById(R.id.tv_collection);
        await(() -> collect.getCompoundDrawables()[1] != null
                && shadowOf(collect.getCompoundDrawables()[1]).getCreatedFromResId() == drawable);
    }

    @Test
    public void collectsAndUncollects() throws Exception {
        // blockingFirst waits for the first page of classes, and item 0 of its data is the class
        // handed to the page.
        ChargeClass summerClass = ApiClient.getInstance().getChargeClasses(1, 1, 1).blockingFirst().getData().get(0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChargeClassDetailActivity.class)
                .putExtra(ChargeClassDetailActivity.EXTRA_CHARGE_CLASS, summerClass);
        ChargeClassDetailActivity detail = Robolectric.buildActivity(ChargeClassDetailActivity.class, intent).setup().get();
        // Checked before the first tap, so the later assertion proves that the tap added the
        // class.
        assertFalse(collection().contains("暑期数学提高班"));

        detail.findViewById(R.id.tv_collection).performClick();
        // Waiting for the icon ties the next check to the server's reply. Reading the collection
        // before that could miss the change.
        awaitCollectIcon(detail, R.drawable.collect_pay_class_selected);
        assertTrue(collection().contains("暑期数学提高班"));

        // A second tap on the same button removes the class, and the icon goes back to its plain
        // picture.
        detail.findViewById(R.id.tv_collection).performClick();
        awaitCollectIcon(detail, R.drawable.collect_pay_class_n);
        assertFalse(collection().contains("暑期数学提高班"));
    }

    @Test
    public void showsTheTeachersSchoolBesideTheGraduationSchool() throws Exception {
        ChargeClass summerClass = ApiClient.getInstance().getChargeClasses(1, 1, 1).blockingFirst().getData().get(0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChargeClassDetailActivity.class)
                .putExtra(ChargeClassDetailActivity.EXTRA_CHARGE_CLASS, summerClass);
        ChargeClassDetailActivity detail = Robolectric.buildActivity(ChargeClassDetailActivity.class, intent).setup().get();
        TextView teacher = (TextView) detail.findViewById(R.id.tv_teacher_name);
        // The teacher's name is the sign that the teacher details are on screen. The school fields
        // are read only after it appears.
        await(() -> "王老师".contentEquals(teacher.getText()));
        assertEquals("实验中学", ((TextView) detail.findViewById(R.id.tv_tea_join_school_name)).getText().toString());
        // The graduation field holds its label and the school on two lines, joined by a newline.
        assertEquals("毕业院校\n北京师范大学", ((TextView) detail.findViewById(R.id.tv_graduation_school)).getText().toString());
    }
}
