/*
 * Checks the order screens against a backend started fresh for each test with the pupil logged in.
 * Where a test needs it, an order is first made or marked paid on the server. Then the list
 * activity is built and rows are found by title through row, which waits until the loaded row is
 * on screen. Unpaid counts are read straight from the server with unpaidOrders, so a cancel is
 * judged by what the server holds rather than by the list. The detail pages are built either from
 * the intent a row tap started or from an order id alone.
 */
package com.telradex.cuotiben.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.common.OrderInfo;
import com.telradex.cuotiben.request.ReqGetOrder;
import com.telradex.cuotiben.request.ReqGetPayInfo;
import com.telradex.cuotiben.request.ReqGetVerificationCode;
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
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The pupil's orders: a fresh unpaid order can be cancelled, a paid one opens its detail (a small class's by its id), one older than 15 minutes shows as invalid. */
@RunWith(RobolectricTestRunner.class)
public class MyOrderActivityTest {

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

    /** The row of the first tab (all orders) whose title is the given one, once it has loaded. */
    private static View row(MyOrderActivity orders, String title) throws InterruptedException {
        // The row is looked up again after the wait so that the view itself can be handed back.
        await(() -> shownRow(orders, title) != null);
        return shownRow(orders, title);
    }

    /**
     * Scans only the rows the RecyclerView has laid out; a row that has not been laid out is not
     * found and gives null.
     */
    private static View shownRow(MyOrderActivity orders, String title) {
        RecyclerView list = (RecyclerView) orders.findViewById(R.id.recycler_order_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (title.equals(((TextView) row.findViewById(R.id.tv_order_title)).getText().toString())) {
                return row;
            }
        }
        return null;
    }

    private static int unpaidOrders() {
        // Reads the unpaid orders from the server without any screen, so the count reflects what
        // the server holds.
        ReqGetOrder unpaid = new ReqGetOrder(1, "NOT_PAY", 1);
        unpaid.run();
        return unpaid.getOrderList().size();
    }

    @Test
    public void cancelsAFreshUnpaidOrder() throws Exception {
        ReqGetVerificationCode code = new ReqGetVerificationCode(RuntimeEnvironment.getApplication(), "13800000001");
        // The verification code is requested first and its value passed to the order, so the order
        // is made with the code the server issued.
        code.run();
        ReqGetPayInfo order = new ReqGetPayInfo(RuntimeEnvironment.getApplication(), 601, -1, 1, "alipay");
        order.setUserInfo("小明", "13800000001", code.getVerifyCode());
        order.run();
        // Two unpaid orders exist once this one is made; the cancel below is expected to bring
        // that back to one.
        assertEquals(2, unpaidOrders());

        MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class).setup().visible().get();
        View fresh = row(orders, "暑期数学提高班");
        // The fresh order shows the waiting-for-payment status, unlike the older seeded order
        // checked in the last test.
        assertEquals(orders.getString(R.string.text_order_waiting_pay), ((TextView) fresh.findViewById(R.id.tv_order_status)).getText().toString());
        fresh.findViewById(R.id.btn_cancel_order).performClick();
        // The cancel goes to the server, so the test polls the server, not the list, until one
        // unpaid order is left.
        await(() -> unpaidOrders() == 1);
    }

    @Test
    public void aPaidOrderOpensItsDetail() throws Exception {
        // Marking the order paid before the activity is built means the list loads it already
        // paid, so its row opens the order detail.
        server.markPaid("NO901");
        MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class).setup().visible().get();
        row(orders, "英语口语班").findViewById(R.id.rl_charge_class_container).performClick();
        // The tap starts the detail activity; its intent is taken from the shadow and built, so
        // the detail shows what the list passed on.
        Intent next = shadowOf(orders).getNextStartedActivity();
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, next).setup().get();
        assertEquals("NO901", ((TextView) detail.findViewById(R.id.tv_order_number)).getText().toString());
        // The price is shown with a ￥ sign and two decimals.
        assertEquals("￥14.99", ((TextView) detail.findViewById(R.id.tv_order_price)).getText().toString());
        assertEquals("英语口语班", ((TextView) detail.findViewById(R.id.tv_order_detail_title)).getText().toString());
    }

    @Test
    public void aSmallClassOrderShowsItsDetailFromTheServer() throws Exception {
        // Only an order id is passed, so the detail activity fetches the order itself; the wait is
        // on the number field that the reply fills.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeeClassOrderDetailActivity.class).putExtra("orderId", 901);
        FeeClassOrderDetailActivity detail = Robolectric.buildActivity(FeeClassOrderDetailActivity.class, intent).setup().get();
        // Each detail line holds its own item_content view, so the value is looked up inside the
        // line's view.
        TextView number = (TextView) detail.findViewById(R.id.order_detail_number).findViewById(R.id.item_content);
        await(() -> "NO901".equals(number.getText().toString()));
        assertEquals("￥14.99", ((TextView) detail.findViewById(R.id.order_detail_price).findViewById(R.id.item_content)).getText().toString());
    }

    @Test
    public void anOrderOlderThanFifteenMinutesIsInvalid() throws Exception {
        // Nothing is marked paid in this test, so the seeded order is unpaid and its status comes
        // from its age alone.
        MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class).setup().visible().get();
        View old = row(orders, "英语口语班");
        assertEquals(orders.getString(R.string.text_order_invalid), ((TextView) old.findViewById(R.id.tv_order_status)).getText().toString());
        // An invalid order hides the whole cancel-or-pay bar, not just its buttons.
        assertEquals(View.GONE, old.findViewById(R.id.ll_cancel_or_pay_order).getVisibility());
    }
}
