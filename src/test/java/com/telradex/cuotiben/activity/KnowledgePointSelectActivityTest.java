/*
 * Exercises the knowledge point picker both on its own and as opened from the new-question screen.
 * Before each test the pupil is logged in and math and English are set as subjects. The picker
 * must then list only the points of the pupil's school stage, whether they come from the server or
 * from rows written into the app's content provider. choosePoint runs the whole round trip: it
 * taps until the question screen launches the picker, rebuilds that intent as Android delivers it,
 * picks the first point and feeds the result back.
 */
package com.telradex.cuotiben.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Parcel;
import android.widget.EditText;
import android.widget.ListView;

import com.telradex.cuotiben.BackendTestBase;
import com.telradex.cuotiben.R;
import com.telradex.cuotiben.common.ApplicationSettings;
import com.telradex.cuotiben.common.BasePreference;
import com.telradex.cuotiben.common.CreateTopicInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static com.telradex.cuotiben.activity.StudyPlanListActivityTest.await;
import static com.telradex.cuotiben.activity.StudyPlanListActivityTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Choosing a question's knowledge points: those of the pupil's school stage, from the server. */
@RunWith(RobolectricTestRunner.class)
public class KnowledgePointSelectActivityTest extends BackendTestBase {

    @Before
    public void loggedIn() {
        PersonalPageActivityTest.logIn();
        // Subjects are stored as comma-separated type/name pairs, and math must be among them for
        // the math question below.
        BasePreference.getInstance().setSubjectsInfos("math/数学,english/英语");
    }

    @Test
    public void chosenPointShowsOnTheQuestion() throws Exception {
        CreateNewTopicActivity create = Robolectric.buildActivity(CreateNewTopicActivity.class, new Intent()
                .putExtra("topicSubject", "math").putExtra("topicCategory", "otherOption")).setup().get();
        choosePoint(create);
        // The chosen point's content must appear among the texts shown on the question screen.
        assertTrue(texts(create.findViewById(android.R.id.content)).contains("方程与不等式"));
    }

    @Test
    public void clearingTheSearchWithoutPointsKeepsThePageOpen() {
        KnowledgePointSelectActivity points = Robolectric.buildActivity(KnowledgePointSelectActivity.class, new Intent()).setup().get();
        EditText search = (EditText) points.findViewById(R.id.search_knowledge);
        // Typing and then clearing the search, with no points loaded and no question given, must
        // leave the page open with an empty list.
        search.setText("方程");
        search.setText("");
        ShadowLooper.idleMainLooper();
        assertFalse(points.isFinishing());
        assertEquals(0, ((ListView) points.findViewById(R.id.listview_items)).getAdapter().getCount());
    }

    @Test
    public void pointsLoadedForAQuestionAreThoseOfThePupilsStage() throws Exception {
        // Two math points of different stages are written locally, and only the 初中 one matches the
        // pupil's 初二.
        String[][] points = {{"1", "方程与不等式", "初中"}, {"2", "函数与导数", "高中"}};
        for (String[] point : points) {
            ContentValues values = new ContentValues();
            values.put("id", point[0]);
            values.put("content", point[1]);
            values.put("subjectType", "math");
            values.put("grade", point[2]);
            // The rows are inserted through the app's content resolver under the math points URI.
            RuntimeEnvironment.getApplication().getContentResolver().insert(ApplicationSettings.KnowledgePoints.MATH_CONTENT_URI, values);
        }
        CreateTopicInfo question = new CreateTopicInfo();
        question.mSubjectType = "math";
        // The question names only its subject, math.
        KnowledgePointSelectActivity select = Robolectric.buildActivity(KnowledgePointSelectActivity.class, new Intent().putExtra("topicInfo", question)).setup().get();
        ListView list = (ListView) select.findViewById(R.id.listview_items);
        // texts ends each text with a bar, so '方程与不等式|' matches that point as one whole entry.
        await(() -> texts(list).contains("方程与不等式|"));
        assertFalse(texts(list).contains("函数与导数"));
    }

    /** Chooses the first of the points of the pupil's stage for the question. */
    static void choosePoint(CreateNewTopicActivity create) throws Exception {
        // the page opens once the points of the pupil's stage (初二: 初中) have come
        await(() -> {
            // A tap made before the points arrive opens nothing, so the row is tapped on each poll
            // until a start is queued.
            create.findViewById(R.id.rl_select_knowledge).performClick();
            return shadowOf(create).peekNextStartedActivity() != null;
        });
        Intent select = shadowOf(create).getNextStartedActivity();
        // the page gets the question's points as Android carries them to it, through a Parcel
        Parcel parcel = Parcel.obtain();
        select.writeToParcel(parcel, 0);
        // The read position is rewound to the start, otherwise createFromParcel would begin
        // reading after the written data.
        parcel.setDataPosition(0);
        KnowledgePointSelectActivity points = Robolectric.buildActivity(KnowledgePointSelectActivity.class, Intent.CREATOR.createFromParcel(parcel)).setup().get();
        ListView list = (ListView) points.findViewById(R.id.listview_items);
        assertTrue(texts(list).contains("方程与不等式|"));
        // The first row is clicked at position 0 with id 0, and the looper is then idled so the
        // work the selection posts runs before confirming.
        list.performItemClick(list.getChildAt(0), 0, 0);
        ShadowLooper.idleMainLooper();
        points.findViewById(R.id.btn_common).performClick();

        // The picker's result intent is delivered to the question screen as the result of the
        // original request.
        shadowOf(create).receiveResult(select, Activity.RESULT_OK, shadowOf(points).getResultIntent());
    }
}
