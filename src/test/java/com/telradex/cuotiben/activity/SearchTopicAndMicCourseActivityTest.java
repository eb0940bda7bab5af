/*
 * Logs in before the test and clears toasts, checks that an empty keyword is refused with a toast,
 * then types a keyword and builds the results screen from the intent the search started, waiting
 * until a matching question appears.
 */
package com.telradex.cuotiben.activity;

import android.widget.EditText;

import com.telradex.cuotiben.BackendTestBase;
import com.telradex.cuotiben.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.telradex.cuotiben.activity.StudyPlanListActivityTest.await;
import static com.telradex.cuotiben.activity.PersonalPageActivityTest.toast;
import static com.telradex.cuotiben.activity.StudyPlanListActivityTest.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Search: a keyword finds the pupil's questions on the server; an empty one is refused. */
@RunWith(RobolectricTestRunner.class)
public class SearchTopicAndMicCourseActivityTest extends BackendTestBase {

    @Before
    public void loggedIn() {
        PersonalPageActivityTest.logIn();
        ShadowToast.reset();
    }

    @Test
    public void keywordFindsThePupilsQuestions() throws Exception {
        SearchTopicAndMicCourseActivity search = Robolectric.buildActivity(SearchTopicAndMicCourseActivity.class).setup().get();
        // The field is still empty here, so the click only shows the refusal toast.
        search.findViewById(R.id.btn_common).performClick();
        assertEquals("请输入查询的关键字", toast());

        ((EditText) search.findViewById(R.id.et_input_remark)).setText("勾股");
        search.findViewById(R.id.btn_common).performClick();
        // The started intent carries the keyword to the results screen, which is built from it by
        // hand.
        SearchContentByKnowledgeActivity found = Robolectric.buildActivity(SearchContentByKnowledgeActivity.class,
                shadowOf(search).getNextStartedActivity()).setup().get();
        // The results load after setup returns, so they are awaited.
        await(() -> texts(found.getWindow().getDecorView()).contains("勾股定理"));
    }
}
