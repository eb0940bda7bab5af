/*
 * Exercises the shared custom views inside the screens and plain activities that host them, some
 * against a local backend. The screen tests cover paging the news list by pulling up, the alert
 * dialog's button, the share dialog's QQ target and the tab strip. Standalone tests lay out a
 * chart, a wrapping tag layout and a sliding menu. A local await polls the main looper and sleeps
 * between checks so background requests can finish.
 */
package com.telradex.cuotiben.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telradex.cuotiben.BackendTestBase;
import com.telradex.cuotiben.R;
import com.telradex.cuotiben.activity.DialogActivity;
import com.telradex.cuotiben.activity.HighFrequencyTopicActivity;
import com.telradex.cuotiben.activity.LoginActivity;
import com.telradex.cuotiben.activity.NewsListActivity;
import com.telradex.cuotiben.activity.WebViewLoadUrlActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static com.telradex.cuotiben.activity.HomeworkActivityTest.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The shared views as the screens use them, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SharedViewsTest extends BackendTestBase {

    /** Runs the main looper until the condition holds, for thirty seconds at most. */
    private static void await(Callable<Boolean> condition) throws Exception {
        // Each pass idles the looper 100 ms and sleeps 50 ms: 200 passes of 150 ms give thirty
        // seconds.
        for (int i = 0; i < 200 && !condition.call(); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        // Checked once more so a condition that never held fails the test.
        assertTrue(condition.call());
    }

    /**
     * Sends a 300-pixel upward drag over 100 ms: down at y 400, move to 250, up at 100.
     */
    private static void pullUp(SwipeRefreshLayout layout) {
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 250, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 100, 0));
    }

    @Test
    public void pullingUpTheNewsListLoadsTheNextPageUntilNoneIsLeft() throws Exception {
        logIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsListActivity.class).putExtra("EXTRA_SCHOOLID", 1);
        NewsListActivity activity = Robolectric.buildActivity(NewsListActivity.class, intent).setup().visible().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycleview_news);
        final SwipeRefreshLayout layout = (SwipeRefreshLayout) activity.findViewById(R.id.swipeRefreshLayou);
        // The first page holds one item.
        await(() -> list.getAdapter().getItemCount() == 1);

        pullUp(layout);
        // The pull starts loading at once, before any answer arrives.
        assertTrue(layout.isLoading());
        await(() -> !layout.isLoading());
        // After the next page has loaded the count is read again; it is still one item.
        assertEquals(1, list.getAdapter().getItemCount());

        pullUp(layout);
        // With no page left, a pull shows the no-more-data toast and does not start loading.
        assertEquals(activity.getString(R.string.no_more_data), ShadowToast.getTextOfLatestToast());
        assertTrue(!layout.isLoading());
    }

    @Test
    public void alertDialogButtonRunsTheScreensAction() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DialogActivity.class)
                .putExtra(DialogActivity.EXTRA_TYPE, DialogActivity.TYPE_OTHER_LOGIN);
        Activity activity = Robolectric.buildActivity(DialogActivity.class, intent).setup().get();
        CustomAlertDialog dialog = (CustomAlertDialog) ShadowDialog.getLatestDialog();
        // This dialog type shows the other-device login message.
        assertEquals("您的账号已在其他手机端登录，请重新登录", ((android.widget.TextView) dialog.findViewById(R.id.message)).getText().toString());

        // button1 closes the dialog and sends the pupil to the login screen.
        dialog.findViewById(R.id.button1).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(!dialog.isShowing());
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pickingQqInTheShareDialogHandsTheLinkToQq() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewLoadUrlActivity.class)
                .putExtra("loadUrl", "https://share.example/print").putExtra("type", 1);
        Activity activity = Robolectric.buildActivity(WebViewLoadUrlActivity.class, intent).setup().get();
        activity.findViewById(R.id.btn_common).performClick();
        activity.findViewById(R.id.btn_common).performClick();
        ShareDialog dialog = (ShareDialog) ShadowDialog.getLatestDialog();
        GridView grid = (GridView) dialog.findViewById(R.id.bottom_select_gridview);
        // The share dialog offers four targets.
        assertEquals(4, grid.getAdapter().getCount());

        // getView builds a fresh view for position 1, the QQ target.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        // With QQ not installed, picking it shows this toast and closes the dialog.
        assertEquals("未安装QQ", ShadowToast.getTextOfLatestToast());
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void tappingATabShowsItsPage() {
        logIn();
        Activity activity = Robolectric.buildActivity(HighFrequencyTopicActivity.class).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.topic_tab_pager);
        // The strip's first child holds one tab view per pager page, hence equal counts.
        ViewGroup tabs = (ViewGroup) ((PagerSlidingTabStrip) activity.findViewById(R.id.tabstrip)).getChildAt(0);
        assertEquals(pager.getAdapter().getCount(), tabs.getChildCount());

        // Tapping tab 2 moves the pager to page 2, and the tab shows that page's title.
        tabs.getChildAt(2).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(pager.getAdapter().getPageTitle(2), ((TextView) tabs.getChildAt(2)).getText());
    }

    @Test
    public void chartOfASingleDayDraws() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BezierdView chart = new BezierdView(activity, null);
        chart.layout(0, 0, 600, 300);
        // Each series has a single point; the test passes if drawing does not throw.
        chart.setData(new ArrayList<>(Arrays.asList(3.0)), new ArrayList<>(Arrays.asList(2.0)),
                new ArrayList<>(Arrays.asList("1")), 10, 2);
        chart.draw(new Canvas(Bitmap.createBitmap(600, 300, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void wrappingLayoutIsAsTallAsItsRows() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AutoLineLinearLayout tags = new AutoLineLinearLayout(activity);
        // Four tags 80 wide fit two to a row in 200, so the fourth starts a second row.
        tags.setMaxWidth(200);
        tags.setMaxHeight(100);
        for (String tag : Arrays.asList("计算错误", "概念不清", "审题错误", "粗心大意")) {
            TextView view = new TextView(activity);
            view.setText(tag);
            view.setWidth(80);
            tags.addView(view);
        }
        // An unspecified height lets the layout choose its own from its rows.
        tags.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        tags.layout(0, 0, 200, tags.getMeasuredHeight());
        assertTrue(tags.getChildAt(3).getTop() > tags.getChildAt(0).getBottom());
        // The measured height ends exactly at the bottom of the last row.
        assertEquals(tags.getChildAt(3).getBottom(), tags.getMeasuredHeight());
    }

    @Test
    public void slidingMenuOpensAndClosesAsNamed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().visible().get();
        SlidingMenu menu = new SlidingMenu(activity);
        LinearLayout container = new LinearLayout(activity);
        // The container holds two 100-wide frames.
        container.addView(new FrameLayout(activity), new LinearLayout.LayoutParams(100, 100));
        container.addView(new FrameLayout(activity), new LinearLayout.LayoutParams(100, 100));
        menu.addView(container);
        activity.setContentView(menu);
        ShadowLooper.idleMainLooper();
        // After the first layout the menu is scrolled to hide, so scrollX is positive.
        int hidden = menu.getScrollX();
        assertTrue(hidden > 0);

        menu.openMenu();
        // Idles a second to let the scroll run, then computeScroll applies the scroller's
        // position.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        menu.computeScroll();
        assertEquals(0, menu.getScrollX());
        menu.closeMenu();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        menu.computeScroll();
        assertEquals(hidden, menu.getScrollX());
        // Toggling from closed opens the menu again, back to scrollX 0.
        menu.toggleMenu();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        menu.computeScroll();
        assertEquals(0, menu.getScrollX());
    }
}
