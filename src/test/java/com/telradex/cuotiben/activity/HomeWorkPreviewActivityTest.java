/*
 * Walks from a logged-in pupil's first unsubmitted homework to its preview and on to printing. The
 * details screen is tapped until it launches the preview with the topics, and the preview must
 * list them. Printing is refused while nothing is selected, and once a topic is selected it opens
 * a web page whose URL names that topic. Login, polling and reading the next started intent come
 * from HomeworkActivityTest's static helpers.
 */
package com.telradex.cuotiben.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.telradex.cuotiben.BackendTestBase;
import com.telradex.cuotiben.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static com.telradex.cuotiben.activity.HomeworkActivityTest.await;
import static com.telradex.cuotiben.activity.HomeworkActivityTest.next;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Previewing a homework's topics from its details, and printing the chosen ones. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class HomeWorkPreviewActivityTest extends BackendTestBase {

    /** Lets ButterKnife's click debouncer re-enable itself before the looper is reset for the next test. */
    @After
    public void settle() {
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void thePreviewListsTheTopicsAndPrintsTheChosenOne() throws Exception {
        HomeworkActivityTest.logIn();
        final HomeWorkDetailActivity detail = Robolectric.buildActivity(HomeWorkDetailActivity.class,
                HomeworkActivityTest.openFirstUnsubmitted()).setup().get();
        // A press made before the topics have loaded may start an intent without them. Each such
        // intent is popped and the button pressed again until a queued intent carries topicList.
        await(() -> {
            Intent started = shadowOf(detail).peekNextStartedActivity();
            if (started != null && started.getSerializableExtra("topicList") != null) return true;
            shadowOf(detail).getNextStartedActivity();
            detail.findViewById(R.id.btn_hw_preview).performClick();
            return false;
        });
        HomeWorkPreviewActivity screen = Robolectric.buildActivity(HomeWorkPreviewActivity.class, next(detail)).setup().visible().get();
        final RecyclerView rows = (RecyclerView) screen.findViewById(R.id.rv_hw_list);
        // The test waits for both the adapter's count of 2 and laid-out children, because a row is
        // later clicked by its child index.
        await(() -> rows.getAdapter().getItemCount() == 2 && rows.getChildCount() > 0);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_start_answer).getVisibility());

        // The confirm icon reveals the print bar, and idling the looper lets that change run
        // before its visibility is read.
        screen.findViewById(R.id.iv_confirm).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_print_container).getVisibility());
        screen.findViewById(R.id.btn_print_topic).performClick();
        // With no topic selected, the print button only toasts.
        assertEquals("请选择打印的作业", ShadowToast.getTextOfLatestToast());
        // Idling here lets ButterKnife's debouncer re-enable taps before the row is clicked.
        ShadowLooper.idleMainLooper();
        rows.getChildAt(0).findViewById(R.id.item_hw_preview_container).performClick();
        ShadowLooper.idleMainLooper();
        screen.findViewById(R.id.btn_print_topic).performClick();
        Intent print = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebViewLoadUrlActivity.class.getName(), print.getComponent().getClassName());
        // With the first row selected, printing opens the web view on a URL ending in
        // topicIds=301, the id of that topic.
        assertEquals(true, print.getStringExtra("loadUrl").endsWith("?topicIds=301"));
    }
}
