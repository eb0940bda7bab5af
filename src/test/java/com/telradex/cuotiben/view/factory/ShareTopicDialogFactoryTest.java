/*
 * Logs in, builds the notebook screen for a math subject, taps its share image and checks the
 * share dialog: its grid holds four targets, and clicking the second one leaves the toast text the
 * test expects.
 */
package com.telradex.cuotiben.view.factory;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.telradex.cuotiben.BackendTestBase;
import com.telradex.cuotiben.R;
import com.telradex.cuotiben.activity.PersonalPageActivityTest;
import com.telradex.cuotiben.activity.TopicListWithSubjectActivity;
import com.telradex.cuotiben.common.SubjectInfo;
import com.telradex.cuotiben.view.ShareDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.telradex.cuotiben.activity.StudyPlanListActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Sharing a question from the notebook: the share dialog with its four targets, QQ not installed. */
@RunWith(RobolectricTestRunner.class)
public class ShareTopicDialogFactoryTest extends BackendTestBase {

    @Test
    public void aQuestionIsSharedThroughQQWhichIsNotInstalled() throws Exception {
        PersonalPageActivityTest.logIn();
        // Clears recorded toasts so the final check reads the toast from the share click, not one
        // left by logIn or by an earlier test.
        ShadowToast.reset();
        SubjectInfo math = new SubjectInfo();
        math.subjectType = "math";
        math.subjectName = "数学";
        // The notebook gets its subject only through the "subjectInfo" extra; visible() attaches
        // the window, which the isShown check in the await needs.
        TopicListWithSubjectActivity notebook = Robolectric.buildActivity(TopicListWithSubjectActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TopicListWithSubjectActivity.class).putExtra("subjectInfo", math)).setup().visible().get();
        View root = notebook.getWindow().getDecorView();
        // Both checks are needed: findViewById gives null before the view exists, and a view that
        // exists may still be hidden.
        await(() -> root.findViewById(R.id.shareImage) != null && root.findViewById(R.id.shareImage).isShown());
        root.findViewById(R.id.shareImage).performClick();
        // The cast throws if the latest dialog is not a ShareDialog, so this line also checks what
        // the click opened.
        ShareDialog share = (ShareDialog) ShadowDialog.getLatestDialog();
        GridView targets = share.findViewById(R.id.bottom_select_gridview);
        assertEquals(4, targets.getAdapter().getCount());
        // Robolectric's GridView has no child views until populateItems builds them from the
        // adapter; performItemClick(1) then clicks the second of the four targets.
        shadowOf(targets).populateItems();
        shadowOf(targets).performItemClick(1);
        assertEquals("未安装QQ", ShadowToast.getTextOfLatestToast());
    }
}
