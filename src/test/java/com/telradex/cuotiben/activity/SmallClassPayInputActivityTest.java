/*
 * Checks the sign-up form for a small class and the order it places. The page loads the class's
 * time tags from the server, so the test waits for the time field first. It then presses confirm
 * with one field wrong at a time, checking each refusal toast in the order the form checks them:
 * name, referrer, gender. Gender is chosen in a list dialog. With every field valid, the order is
 * placed, but payment fails.
 */
package com.telradex.cuotiben.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.common.SmallCourse;
import com.telradex.cuotiben.request.ReqLoginByType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

import static com.telradex.cuotiben.activity.CourseActivityTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Signing up for a small class: the form's checks, the class's time tags, the order (payment stand-in: unpaid). */
@RunWith(RobolectricTestRunner.class)
public class SmallClassPayInputActivityTest {

    /**
     * Replaced before each test and stopped after it.
     */
    private BackendServer server;

    @Before
    public void startServerAndLogIn() throws Exception {
        server = BackendServer.start(80, 443);
        new ReqLoginByType(RuntimeEnvironment.getApplication(), "xiaoming", "123456", -1).run();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Presses confirm and waits for the given toast. A refusal must come without leaving the page.
     */
    private static void confirmRefusedWith(Activity pay, String message) throws InterruptedException {
        pay.findViewById(R.id.confirm_pay).performClick();
        waitUntil(() -> message.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void signUpChecksTheFormThenOrdersAndThePaymentStaysUnpaid() throws Exception {
        SmallCourse course = new SmallCourse();
        course.setClassName("初二数学小班");
        // The goods id and grade are what the page sends to the server for this class's time tags
        // and order; the name and price are shown.
        course.setGoodsId("701");
        course.setGradeName("初二");
        course.price = "299";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SmallClassPayInputActivity.class).putExtra("smallCourse", course);
        SmallClassPayInputActivity pay = Robolectric.buildActivity(SmallClassPayInputActivity.class, intent).setup().visible().get();
        TextView time = (TextView) pay.findViewById(R.id.tv_time);
        // The time field fills only after the server replies, so checking sooner would find it
        // empty.
        waitUntil(() -> time.getText().length() > 0);

        // With every field empty, the name is the first thing refused.
        confirmRefusedWith(pay, "请输入真实姓名");
        ((TextView) pay.findViewById(R.id.et_stu_name)).setText("小明");
        ((TextView) pay.findViewById(R.id.et_stu_presenterPhone)).setText("13800000001");
        // This phone number is refused as the referrer because the form treats it as the pupil's
        // own.
        confirmRefusedWith(pay, "推荐人不能是自己");
        ((TextView) pay.findViewById(R.id.et_stu_presenterPhone)).setText("");
        confirmRefusedWith(pay, "请选择性别");
        pay.findViewById(R.id.gender_layout).performClick();
        ListView genders = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Picks the first entry of the gender dialog's list; the field fills once the dialog hands
        // the choice back.
        genders.performItemClick(genders.getChildAt(0), 0, 0);
        TextView gender = (TextView) pay.findViewById(R.id.tv_gender);
        waitUntil(() -> gender.getText().length() > 0);
        // The class's time tag, as loaded from the server.
        assertEquals("19:00-20:00", time.getText().toString());

        pay.findViewById(R.id.confirm_pay).performClick();
        // All checks pass, so the order is sent, and the payment step reports failure.
        waitUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
    }
}
