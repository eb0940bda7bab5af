/*
 * Opens the payment page the way a pupil does, from the first fee class's detail page, and drives
 * its form against a fresh backend with the pupil logged in. One test gets a real verification
 * code and pays. It sees the payment fail and then finds the new unpaid order on the server. The
 * other test walks the form's checks in order. The checks for an empty name, a short phone number
 * and an empty code answer at once on the click. The wrong code is refused only after the server
 * replies, so that toast is awaited.
 */
package com.telradex.cuotiben.activity;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.api.ApiClient;
import com.telradex.cuotiben.common.ChargeClass;
import com.telradex.cuotiben.common.OrderInfo;
import com.telradex.cuotiben.request.ReqGetOrder;
import com.telradex.cuotiben.request.ReqGetVerificationCode;
import com.telradex.cuotiben.request.ReqLoginByType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Ordering a fee class from its detail page: the order is made on the server, Alipay's stand-in leaves it unpaid. */
@RunWith(RobolectricTestRunner.class)
public class PayOrderActivityTest {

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

    /** Idles the main looper until the latest toast is the given text. */
    static void awaitToast(String text) throws InterruptedException {
        StudyPlanListActivityTest.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private PayOrderActivity openFromDetail() {
        // blockingFirst waits on the test thread for the first reply from the API, and the first
        // class in it is used; an empty list would throw here.
        ChargeClass summerClass = ApiClient.getInstance().getChargeClasses(1, 1, 1).blockingFirst().getData().get(0);
        Intent detail = new Intent(RuntimeEnvironment.getApplication(), ChargeClassDetailActivity.class)
                .putExtra(ChargeClassDetailActivity.EXTRA_CHARGE_CLASS, summerClass);
        ChargeClassDetailActivity page = Robolectric.buildActivity(ChargeClassDetailActivity.class, detail).setup().get();
        page.findViewById(R.id.btn_pay_order).performClick();
        // The detail page's pay button starts the payment activity. Its intent is checked and then
        // used to build that activity, so the extras are the ones the detail page set.
        Intent pay = shadowOf(page).getNextStartedActivity();
        assertEquals(PayOrderActivity.class.getName(), pay.getComponent().getClassName());
        return Robolectric.buildActivity(PayOrderActivity.class, pay).setup().get();
    }

    /**
     * setText replaces the field's whole text, so an empty string clears it.
     */
    private static void type(PayOrderActivity pay, int id, String text) {
        ((EditText) pay.findViewById(id)).setText(text);
    }

    @Test
    public void orderingMakesAnUnpaidOrder() throws Exception {
        PayOrderActivity pay = openFromDetail();
        // The button's toast shows that the code request reached the server; a separate request
        // then reads the code to type in.
        pay.findViewById(R.id.btn_get_code).performClick();
        awaitToast("验证码已发送");
        ReqGetVerificationCode code = new ReqGetVerificationCode(RuntimeEnvironment.getApplication(), "13800000001");
        code.run();
        type(pay, R.id.et_pay_code, code.getVerifyCode());
        // Only the code is typed. The name and phone fields already hold values when the page
        // opens, which is why the next test has to clear the name before the empty-name check can
        // fire.
        pay.findViewById(R.id.btn_pay).performClick();
        // The payment call fails here, yet the order has already been made on the server and the
        // page stays open.
        awaitToast("支付失败");
        assertTrue(!pay.isFinishing());

        ReqGetOrder unpaid = new ReqGetOrder(1, "NOT_PAY", 1);
        unpaid.run();
        OrderInfo made = null;
        // Every unpaid order is scanned; made ends as the last one with this title, and null means
        // none was made.
        for (OrderInfo o : unpaid.getOrderList()) {
            if ("暑期数学提高班".equals(o.getOrderTitle())) {
                made = o;
            }
        }
        assertNotNull(made);
    }

    @Test
    public void payRefusesMissingFieldsAndAWrongCode() throws Exception {
        PayOrderActivity pay = openFromDetail();
        type(pay, R.id.et_pay_username, "");
        pay.findViewById(R.id.btn_pay).performClick();
        // These three refusals are checked right after the click without waiting, so they come
        // from the page's own checks before any request.
        assertEquals("请输入学生姓名", ShadowToast.getTextOfLatestToast());

        type(pay, R.id.et_pay_username, "小明");
        // Seven digits are refused as a phone number; the eleven-digit number below passes.
        type(pay, R.id.et_pay_phone, "1380000");
        pay.findViewById(R.id.btn_pay).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());

        type(pay, R.id.et_pay_phone, "13800000001");
        pay.findViewById(R.id.btn_pay).performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());

        type(pay, R.id.et_pay_code, "000000x");
        pay.findViewById(R.id.btn_pay).performClick();
        // A well-formed but wrong code passes the local checks and is refused by the server, so
        // its toast is awaited.
        awaitToast("验证码错误");
    }
}
