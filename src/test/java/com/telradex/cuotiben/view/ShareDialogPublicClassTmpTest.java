/*
 * Follows a pupil who has not joined a public class from the class list to the class page, joins,
 * and checks the share prompt. The test opens the first listed class from the intent the list
 * click started and waits until the page has loaded. It then taps join, waits for the share
 * dialog, counts its targets and cancels it. Cancelling must start the micro-course player and
 * finish the class page.
 */
package com.telradex.cuotiben.view;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telradex.cuotiben.BackendTestBase;
import com.telradex.cuotiben.R;
import com.telradex.cuotiben.activity.ActiveListActivity;
import com.telradex.cuotiben.activity.PreviewPublicClassActivity;
import com.telradex.cuotiben.player.MediaPlayActivityForMicroCourse;
import com.telradex.cuotiben.request.ReqLoginByType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static com.telradex.cuotiben.activity.StudyPlanListActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The share prompt after joining a public class: its four targets, and cancelling it opens the class. */
@RunWith(RobolectricTestRunner.class)
public class ShareDialogPublicClassTmpTest extends BackendTestBase {

    @Test
    public void cancellingTheSharePromptAfterJoiningOpensTheClass() throws Exception {
        new ReqLoginByType(RuntimeEnvironment.getApplication(), "xiaogang", "123456", 0).run(); // a pupil outside the class
        ActiveListActivity active = Robolectric.buildActivity(ActiveListActivity.class).setup().visible().get();
        ListView list = active.findViewById(R.id.find_class_listview);
        // The list fills from the server, so the click waits until at least one row exists.
        await(() -> list.getChildCount() > 0);
        // Opens row 0 with its own view, position and id.
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        // The list click only records the intent; the class page is built from it here.
        PreviewPublicClassActivity page = Robolectric.buildActivity(PreviewPublicClassActivity.class,
                shadowOf(active).getNextStartedActivity()).setup().get();
        TextView join = page.findViewById(R.id.preview_public_class_join_public);
        ImageView cover = page.findViewById(R.id.preview_public_class_class_name_tv);
        // The join label and the cover image both come from the class detail, so waiting for both
        // means the page has loaded before joining.
        await(() -> "加入公开课".equals(join.getText().toString()) && cover.getDrawable() != null);
        join.performClick();

        // Joining shows the prompt only after the server answers, so the test polls for a dialog
        // of this type.
        await(() -> ShadowDialog.getLatestDialog() instanceof ShareDialogPublicClassTmp);
        GridView targets = ShadowDialog.getLatestDialog().findViewById(R.id.bottom_select_gridview);
        // The prompt offers four share targets.
        assertEquals(4, targets.getAdapter().getCount());
        ShadowDialog.getLatestDialog().findViewById(R.id.bottom_select_cancel).performClick();
        assertEquals(MediaPlayActivityForMicroCourse.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        // The class page closes once the player has been started.
        assertTrue(page.isFinishing());
    }
}
