/*
 * Browses wrong questions by subject after logging in with english stored before math, and runs
 * the topic list request into local storage as login does. The first test taps the grid's second
 * cell, math, and checks the list shows math questions but not english ones, then shows the
 * knowledge-point view with its count. The second empties local topics, waits for the single
 * server row, and checks it survives switching to the by-time view. The third takes the activity
 * through destroy and checks that the fragment's tags observer is unregistered.
 */
package com.telradex.cuotiben.activity;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.telradex.cuotiben.BackendTestBase;
import com.telradex.cuotiben.R;
import com.telradex.cuotiben.common.ApplicationSettings;
import com.telradex.cuotiben.common.BasePreference;
import com.telradex.cuotiben.common.SubjectInfo;
import com.telradex.cuotiben.fragment.SubjectChineseFragment;
import com.telradex.cuotiben.request.ReqGetTopicList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static com.telradex.cuotiben.activity.StudyPlanListActivityTest.await;
import static com.telradex.cuotiben.activity.StudyPlanListActivityTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Browse by subject: the pupil's subjects, one tapped shows its wrong questions, also by knowledge point with their counts; questions fetched from the server are shown again by time; a closed list stops watching the tags. */
@RunWith(RobolectricTestRunner.class)
public class TopicSubjectActivityTest extends BackendTestBase {

    @Before
    public void loggedIn() {
        PersonalPageActivityTest.logIn();
        BasePreference.getInstance().setSubjectsInfos("english/英语,math/数学");
        new ReqGetTopicList(RuntimeEnvironment.getApplication(), 1, null).run(); // as login stores them
    }

    @Test
    public void subjectShowsItsQuestions() throws Exception {
        TopicSubjectActivity subjects = Robolectric.buildActivity(TopicSubjectActivity.class).setup().get();
        RecyclerView grid = (RecyclerView) subjects.findViewById(R.id.recycleView_Topic_Subject);
        // The RecyclerView creates its cells only after measure and layout. Child 1 is math
        // because english was stored first.
        grid.measure(0, 0);
        grid.layout(0, 0, 480, 800);
        grid.getChildAt(1).performClick();

        TopicListWithSubjectActivity list = Robolectric.buildActivity(TopicListWithSubjectActivity.class,
                shadowOf(subjects).getNextStartedActivity()).setup().get();
        await(() -> texts(list.getWindow().getDecorView()).contains("一元二次方程"));
        // "现在完成时" is an english question and must not appear in the math list.
        assertFalse(texts(list.getWindow().getDecorView()).contains("现在完成时"));

        list.findViewById(R.id.show_by_knowledge).performClick();
        ListView points = (ListView) list.findViewById(R.id.topic_knowledge_item);
        // The first row must read the point name followed directly by its count, 1, within one
        // text.
        await(() -> texts(points).startsWith("一元二次方程1|"));
    }

    @Test
    public void questionsFetchedFromServerStayWhenShownByTime() throws Exception {
        // Local topics are cleared, so the one row must come from the server.
        RuntimeEnvironment.getApplication().getContentResolver().delete(ApplicationSettings.Topic.CONTENT_URI, null, null);
        TopicListWithSubjectActivity list = Robolectric.buildActivity(TopicListWithSubjectActivity.class,
                new Intent().putExtra("subjectInfo", new SubjectInfo("math", "数学"))).setup().get();
        ListView topics = (ListView) list.findViewById(R.id.topic_list_temp);
        await(() -> topics.getAdapter().getCount() == 1);

        list.findViewById(R.id.show_by_time).performClick();
        // 400 ms of main-looper time pass, so tasks that the switch posted with a delay have run
        // before the count.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(1, topics.getAdapter().getCount());
    }

    @Test
    public void closedListStopsWatchingTags() {
        ActivityController<TopicListWithSubjectActivity> list = Robolectric.buildActivity(TopicListWithSubjectActivity.class,
                new Intent().putExtra("subjectInfo", new SubjectInfo("math", "数学"))).setup();
        // The fragment is looked up at android.R.id.content, so its observer can be checked after
        // teardown.
        SubjectChineseFragment fragment = (SubjectChineseFragment) list.get().getSupportFragmentManager()
                .findFragmentById(android.R.id.content);
        // The full teardown sequence runs, so destroy-time cleanup has happened.
        list.pause().stop().destroy();
        // The observer list for the tag URI must no longer hold the fragment's tagsObserver.
        assertFalse(shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .getContentObservers(ApplicationSettings.TagInfoColumns.TAG_CONTENT_URI).contains(fragment.tagsObserver));
    }
}
