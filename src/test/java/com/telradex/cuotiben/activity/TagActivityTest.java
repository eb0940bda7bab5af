/*
 * Checks the tag page against the backend from BackendTestBase. Before each opening, the local tag
 * table is emptied, so the tags shown come only from the server. The test adds a duplicate tag,
 * which is refused, adds a new one and saves, then reopens the page to delete it in edit mode and
 * save again. A last reopening must lack the deleted tag. withText is a depth-first finder that is
 * also public for other tests.
 */
package com.telradex.cuotiben.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.telradex.cuotiben.BackendTestBase;
import com.telradex.cuotiben.R;
import com.telradex.cuotiben.common.ApplicationSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static com.telradex.cuotiben.activity.PersonalPageActivityTest.toast;
import static com.telradex.cuotiben.activity.StudyPlanListActivityTest.await;
import static com.telradex.cuotiben.activity.StudyPlanListActivityTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** A question's tags: adding one and deleting it reach the server, which hands them back. */
@RunWith(RobolectricTestRunner.class)
public class TagActivityTest extends BackendTestBase {

    @Before
    public void loggedIn() {
        PersonalPageActivityTest.logIn();
        ShadowToast.reset();
    }

    /** The tag page as a question's editor opens it, with the tags read afresh from the server. */
    private static TagActivity openFromServer() throws Exception {
        // All rows under the tag URI are deleted, so cached tags cannot satisfy the wait below.
        RuntimeEnvironment.getApplication().getContentResolver().delete(ApplicationSettings.TagInfoColumns.TAG_CONTENT_URI, null, null);
        TagActivity tags = Robolectric.buildActivity(TagActivity.class, new Intent().putExtra("subject", "math")).setup().get();
        // "期中试卷" is a tag the server already holds, so seeing it shows the fetch has finished.
        await(() -> texts(tags.getWindow().getDecorView()).contains("期中试卷"));
        return tags;
    }

    private static void addSourceTag(TagActivity tags, String name) {
        tags.findViewById(R.id.add_topic_source_tag).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_tag_et)).setText(name);
        dialog.findViewById(R.id.button1).performClick();
        // The main looper is idled so that the dialog's effect is applied before the next step.
        ShadowLooper.idleMainLooper();
    }

    public static View withText(View view, String text) {
        // contentEquals compares the characters themselves, so styled (Spanned) text matches as
        // well.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // A view that is not a ViewGroup skips the loop and yields null. The first match in
        // depth-first order wins.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void addedTagIsKeptByTheServerUntilDeleted() throws Exception {
        TagActivity tags = openFromServer();
        addSourceTag(tags, "期中试卷");
        // A name already present is refused with this toast.
        assertEquals("标签不能相同", toast());
        addSourceTag(tags, "单元测验");
        tags.findViewById(R.id.btn_common).performClick();
        await(tags::isFinishing);

        TagActivity again = openFromServer();
        View root = again.getWindow().getDecorView();
        await(() -> texts(root).contains("单元测验"));
        again.findViewById(R.id.edit_topic_source_tag).performClick();
        ((View) withText(root, "单元测验").getParent()).performClick();
        again.findViewById(R.id.btn_common).performClick();
        await(again::isFinishing);

        TagActivity last = openFromServer();
        // No wait is needed here, because openFromServer returns only once the server's tags are
        // shown.
        assertFalse(texts(last.getWindow().getDecorView()).contains("单元测验"));
    }
}
