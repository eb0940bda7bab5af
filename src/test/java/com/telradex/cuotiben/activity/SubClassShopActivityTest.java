/*
 * Checks the small-class purchase flow against its own BackendServer, which is started on ports 80
 * and 443 before each test and stopped after it. Each test logs in by running the login request on
 * the test thread, then walks from screen to screen by building each activity from the intent the
 * previous one recorded as started. The first test goes from the school's web shop page through a
 * class link to the sign-up form and its time list, where confirming without a choice is refused.
 * The second goes from the recommended list to the shop page and the form, pays, and asks the
 * server for unpaid orders.
 */
package com.telradex.cuotiben.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.common.BasePreference;
import com.telradex.cuotiben.common.ProtocolAddressManager;
import com.telradex.cuotiben.request.ReqGetOrder;
import com.telradex.cuotiben.request.ReqLoginByType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

import static com.telradex.cuotiben.activity.CourseActivityTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The small-class shop: the school's shop page, a class's shop page, its sign-up form's times; a recommended class ordered there, Alipay leaving it unpaid. */
@RunWith(RobolectricTestRunner.class)
public class SubClassShopActivityTest {

    /**
     * A fresh server for each test, stopped in stopServer so the ports are free for the next one.
     */
    private BackendServer server;

    @Before
    public void startServer() throws Exception {
        server = BackendServer.start(80, 443);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static void logIn(String name) {
        // run() executes on the calling thread, so the login has completed before any activity is
        // built.
        new ReqLoginByType(RuntimeEnvironment.getApplication(), name, "123456", -1).run();
    }

    @Test
    public void shopLinkOpensTheClassWhoseSignUpFormOffersItsTimes() throws Exception {
        logIn("xiaoming");
        // School id 1 decides which shop-list address the web view loads, and that address is
        // checked against getSmallClassListUrl(1, 1) below.
        BasePreference.getInstance().setHomePageSchoolId(1);
        QualitySmallClassActivty quality = Robolectric.buildActivity(QualitySmallClassActivty.class).setup().visible().get();
        WebView shopPage = (WebView) quality.findViewById(R.id.webView);
        assertEquals(ProtocolAddressManager.getSmallClassListUrl(1, 1), shadowOf(shopPage).getLastLoadedUrl());
        // The web view client is called directly with a detail link for ip=701, standing in for a
        // tap inside the page. The activity is expected to start the shop screen from it.
        shadowOf(shopPage).getWebViewClient().shouldOverrideUrlLoading(shopPage, ProtocolAddressManager.SMALL_CLASS_SHOP + "detail.html?ip=701");

        SubClassShopActivity shop = Robolectric.buildActivity(SubClassShopActivity.class, shadowOf(quality).getNextStartedActivity()).setup().visible().get();
        // The test polls until the shop page has hidden its recommend view, and only then taps
        // pay.
        waitUntil(() -> shop.findViewById(R.id.recommend).getVisibility() == View.GONE);
        shop.findViewById(R.id.pay_now).performClick();
        SmallClassPayInputActivity pay = Robolectric.buildActivity(SmallClassPayInputActivity.class, shadowOf(shop).getNextStartedActivity()).setup().visible().get();
        assertEquals("初二数学小班", ((TextView) pay.findViewById(R.id.small_class_name)).getText().toString());

        pay.findViewById(R.id.time_layout).performClick();
        Intent choose = shadowOf(pay).getNextStartedActivity();
        SmallClassTimeListActivity times = Robolectric.buildActivity(SmallClassTimeListActivity.class, choose).setup().visible().get();
        ListView list = (ListView) times.findViewById(R.id.listview);
        // Rows appear only after the server's times arrive, so the list is empty until then.
        waitUntil(() -> list.getChildCount() > 0);
        times.findViewById(R.id.toolbar_confirm).performClick();
        // Confirming with no row chosen is refused with this toast, and no result is set.
        assertEquals("请选择", ShadowToast.getTextOfLatestToast());
        list.performItemClick(list.getChildAt(0), 0, 0);
        // The main looper is idled so that the selection handling runs before confirm is tapped.
        ShadowLooper.idleMainLooper();
        times.findViewById(R.id.toolbar_confirm).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(times).getResultCode());
        // The chosen time comes back as EXTRA_TEXT in the result intent.
        assertEquals("19:00-20:00", shadowOf(times).getResultIntent().getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void recommendedClassIsOrderedFromItsShopPageAndAlipayLeavesItUnpaid() throws Exception {
        logIn("xiaogang");
        SmallClassRecommendListActivity recommended = Robolectric.buildActivity(SmallClassRecommendListActivity.class).setup().visible().get();
        RecyclerView list = (RecyclerView) recommended.findViewById(R.id.recycler_view);
        waitUntil(() -> list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();

        Intent shop = shadowOf(recommended).getNextStartedActivity();
        // The recommended row opens meeting 701 as not charged. The default true passed to
        // getBooleanExtra makes a missing extra fail this check.
        assertEquals("701", shop.getStringExtra("meetId"));
        assertFalse(shop.getBooleanExtra("charged", true));

        SubClassShopActivity page = Robolectric.buildActivity(SubClassShopActivity.class, shop).setup().visible().get();
        waitUntil(() -> page.findViewById(R.id.recommend).getVisibility() == View.GONE);
        InputWechatActivityTest.enableTaps();
        page.findViewById(R.id.pay_now).performClick();
        SmallClassPayInputActivity pay = Robolectric.buildActivity(SmallClassPayInputActivity.class, shadowOf(page).getNextStartedActivity()).setup().visible().get();
        TextView time = (TextView) pay.findViewById(R.id.tv_time);
        // The time field is filled from the server, and the form is submitted only after that.
        waitUntil(() -> time.getText().length() > 0);
        ((TextView) pay.findViewById(R.id.et_stu_name)).setText("小刚");
        ((TextView) pay.findViewById(R.id.tv_gender)).setText("男");
        ((TextView) pay.findViewById(R.id.et_stu_presenterPhone)).setText("13800000001");
        pay.findViewById(R.id.confirm_pay).performClick();
        // Paying ends in the failure toast, which leaves the order unpaid.
        waitUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));

        // The server is asked for orders in the WAIT_PAY state, and the first one must be this
        // class.
        ReqGetOrder unpaid = new ReqGetOrder(3, "WAIT_PAY", 1);
        unpaid.run();
        assertEquals("初二数学小班", unpaid.getOrderList().get(0).getOrderTitle());
    }
}
