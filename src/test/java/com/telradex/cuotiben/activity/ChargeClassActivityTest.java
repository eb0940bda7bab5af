/*
 * Checks the fee-class shop end to end against a backend started for each test, with a pupil
 * logged in before any screen opens. The test waits until the shop's list has both server rows
 * laid out, then taps the first row. The started intent must target the detail page and carry the
 * ChargeClass as a serializable extra. That intent is replayed into a real detail activity, where
 * the class is collected. The page's result is fed back to the shop before the shop's second
 * fragment is reloaded and checked.
 */
package com.telradex.cuotiben.activity;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.telradex.cuotiben.R;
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

import backend.BackendServer;

import static com.telradex.cuotiben.activity.StudyPlanListActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The fee classes on sale: listed from the server, a tapped one opens its detail page, where collecting it lists it under 我的收藏. */
@RunWith(RobolectricTestRunner.class)
public class ChargeClassActivityTest {

    private BackendServer server;

    @Before
    public void startServer() throws Exception {
        server = BackendServer.start(80, 443);
        new ReqLoginByType(RuntimeEnvironment.getApplication(), "xiaoming", "123456", 0).run();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void opensAClassFromTheList() throws Exception {
        ChargeClassActivity shop = Robolectric.buildActivity(ChargeClassActivity.class).setup().visible().get();
        RecyclerView list = (RecyclerView) shop.findViewById(R.id.recycler_charge_list);
        // Two children means both rows from the server are bound. Without this wait, getChildAt(0)
        // could return nothing.
        await(() -> list.getChildCount() == 2);
        list.getChildAt(0).findViewById(R.id.ll_recommend_class_container).performClick();
        // Robolectric records started activities instead of launching them, so the intent is read
        // from the shadow and checked here.
        Intent detail = shadowOf(shop).getNextStartedActivity();
        assertEquals(ChargeClassDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("暑期数学提高班", ((ChargeClass) detail.getSerializableExtra(ChargeClassDetailActivity.EXTRA_CHARGE_CLASS)).getName());

        // Collected there, it is listed under 我的收藏 once that tab reloads (as a pull does).
        ChargeClassDetailActivity page = Robolectric.buildActivity(ChargeClassDetailActivity.class, detail).setup().get();
        page.findViewById(R.id.tv_collection).performClick();
        // Taken right after the click, so this is the dialog opened for the collect request.
        Dialog loading = ShadowDialog.getLatestDialog();
        TextView collect = (TextView) page.findViewById(R.id.tv_collection);
        // Any of the page's replies closes the dialog; the collect's reply also turns its icon.
        await(() -> !loading.isShowing() && collect.getCompoundDrawables()[1] != null
                && shadowOf(collect.getCompoundDrawables()[1]).getCreatedFromResId() == R.drawable.collect_pay_class_selected);
        // Leaving the page sets its result. Handing that result to the shop is done here, since
        // Robolectric does not deliver it on its own.
        page.onBackPressed();
        shadowOf(shop).receiveResult(detail, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        // Index 1 is the collection tab. Calling onRefresh directly makes it ask the server for
        // the list again.
        shop.fragments.get(1).onRefresh();
        RecyclerView collected = (RecyclerView) shop.fragments.get(1).getView().findViewById(R.id.recycler_charge_list);
        // The collection holds two classes here, and the newly collected one is the first row.
        await(() -> collected.getChildCount() == 2);
        assertEquals("暑期数学提高班", ((TextView) collected.getChildAt(0).findViewById(R.id.item_class_title)).getText().toString());
    }
}
