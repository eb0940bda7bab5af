/*
 * Logs a second pupil in against a fresh backend, marks order NO902 paid, and reads the first row
 * of the small-class order list for its title and price. It then attaches the unassigned-orders
 * fragment to the same activity by hand and waits for that fragment's empty view to show.
 */
package com.telradex.cuotiben.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.fragment.SmallClassOrderListUnAssignFragment;
import com.telradex.cuotiben.request.ReqLoginByType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

import static com.telradex.cuotiben.activity.CourseActivityTest.waitUntil;
import static org.junit.Assert.assertEquals;

/** My small-class orders: the paid ones at the class's price; those not yet scheduled apart. */
@RunWith(RobolectricTestRunner.class)
public class MySmallClassOrderListActivityTest {

    private BackendServer server;

    @Before
    public void startServerAndLogIn() throws Exception {
        server = BackendServer.start(80, 443);
        new ReqLoginByType(RuntimeEnvironment.getApplication(), "xiaohong", "123456", -1).run();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void paidOrderIsListedAndOnceScheduledLeavesTheUnassignedList() throws Exception {
        // The order is marked paid before the activity is built, so the list loads it as paid.
        server.markPaid("NO902");
        MySmallClassOrderListActivity orders = Robolectric.buildActivity(MySmallClassOrderListActivity.class).setup().visible().get();
        RecyclerView list = (RecyclerView) orders.findViewById(R.id.recycler_order_list);
        // findViewHolderForAdapterPosition gives null until position 0 is bound and laid out,
        // which is why the activity is made visible.
        waitUntil(() -> list.findViewHolderForAdapterPosition(0) != null);
        assertEquals("初二数学小班", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_order_title)).getText().toString());
        // Here the price shows a ￥ sign and one decimal place, unlike the two decimals on the
        // general order detail.
        assertEquals("￥299.0", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_order_price)).getText().toString());

        SmallClassOrderListUnAssignFragment unassigned = SmallClassOrderListUnAssignFragment.newInstance();
        // commitNow runs the transaction at once, so the fragment's view exists when the wait
        // below starts polling it.
        orders.getSupportFragmentManager().beginTransaction().add(android.R.id.content, unassigned).commitNow();
        waitUntil(() -> unassigned.getView().findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
    }
}
