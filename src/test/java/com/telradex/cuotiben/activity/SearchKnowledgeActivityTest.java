/*
 * Logs in before each test and clears toasts. The search screen first lists subjects; typing a
 * keyword replaces them with matching courses. Tapping a subject row opens the knowledge filter
 * for a result, and the chosen point is delivered back with receiveResult, which narrows the
 * course list.
 */
package com.telradex.cuotiben.activity;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.telradex.cuotiben.BackendTestBase;
import com.telradex.cuotiben.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static com.telradex.cuotiben.activity.PersonalPageActivityTest.toast;
import static com.telradex.cuotiben.activity.StudyPlanListActivityTest.await;
import static com.telradex.cuotiben.activity.StudyPlanListActivityTest.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Searching micro courses: by a keyword, or by a subject's knowledge points chosen on the filter screen. */
@RunWith(RobolectricTestRunner.class)
public class SearchKnowledgeActivityTest extends BackendTestBase {

    @Before
    public void loggedIn() {
        PersonalPageActivityTest.logIn();
        ShadowToast.reset();
    }

    @Test
    public void coursesAreFoundByKeywordAndByKnowledgePoint() throws Exception {
        SearchKnowledgeActivity search = Robolectric.buildActivity(SearchKnowledgeActivity.class).setup().get();
        ListView list = (ListView) search.findViewById(R.id.lsv_micro_course);
        // The subject rows must be on screen before the keyword is typed; texts(list) joins the
        // rows' texts in this form.
        await(() -> texts(list).contains("数学|2|英语|1|"));
        ((EditText) search.findViewById(R.id.et_search_by_keyword)).setText("现在完成时");
        await(() -> texts(list).contains("现在完成时精讲"));
        // The back button returns the list to the subjects, so the tap on row 0 below opens the
        // filter instead of a course.
        search.findViewById(R.id.btn_back).performClick();

        shadowOf(list).performItemClick(0);
        ShadowActivity.IntentForResult filter = shadowOf(search).getNextStartedActivityForResult();
        SelectFilterKnowledgeActivity knowledge = Robolectric.buildActivity(SelectFilterKnowledgeActivity.class, filter.intent).setup().get();
        ListView points = (ListView) knowledge.findViewById(R.id.lsv_knowledge);
        await(() -> texts(points).contains("勾股定理"));
        knowledge.findViewById(R.id.btn_common).performClick();
        // Confirming with no point chosen only shows the toast, so no result is set at this step.
        assertEquals("请选择知识点", toast());
        shadowOf(points).performItemClick(1);
        knowledge.findViewById(R.id.btn_common).performClick();
        // The chosen point's name comes back under the knowledge extra.
        assertEquals("勾股定理", shadowOf(knowledge).getResultIntent().getStringExtra("knowledge"));

        shadowOf(search).receiveResult(filter.intent, Activity.RESULT_OK, shadowOf(knowledge).getResultIntent());
        // The second condition shows that the list was replaced by the filtered courses, not
        // extended.
        await(() -> texts(list).contains("勾股定理的应用") && !texts(list).contains("一元二次方程的解法"));
    }

    @Test
    public void backingOutOfTheFilterReturnsToTheSubjects() throws Exception {
        SearchKnowledgeActivity search = Robolectric.buildActivity(SearchKnowledgeActivity.class).setup().get();
        ListView list = (ListView) search.findViewById(R.id.lsv_micro_course);
        await(() -> texts(list).contains("数学|2|"));
        shadowOf(list).performItemClick(0);
        ShadowActivity.IntentForResult filter = shadowOf(search).getNextStartedActivityForResult();
        // A cancelled filter comes back with null data; the screen must keep working, as the
        // second tap shows by opening the filter again.
        shadowOf(search).receiveResult(filter.intent, Activity.RESULT_CANCELED, null);

        shadowOf(list).performItemClick(0);
        assertEquals(SelectFilterKnowledgeActivity.class.getName(),
                shadowOf(search).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }
}
