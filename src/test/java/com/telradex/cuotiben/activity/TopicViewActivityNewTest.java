package com.telradex.cuotiben.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.telradex.cuotiben.BackendTestBase;
import com.telradex.cuotiben.R;
import com.telradex.cuotiben.common.CreateTopicInfo;
import com.telradex.cuotiben.common.Event;
import com.telradex.cuotiben.common.SubjectInfo;
import com.telradex.cuotiben.request.ReqGetTopics;
import com.telradex.cuotiben.request.ReqListener;
import com.telradex.cuotiben.utils.BitmapCacheUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.Serializable;
import java.util.List;

import static com.telradex.cuotiben.activity.StudyPlanListActivityTest.await;
import static com.telradex.cuotiben.activity.StudyPlanListActivityTest.texts;
import static org.robolectric.Shadows.shadowOf;

/** Reviewing a question: its details from the server, asking for help, then the similar questions. */
@RunWith(RobolectricTestRunner.class)
public class TopicViewActivityNewTest extends BackendTestBase {

    @Before
    public void loggedIn() {
        PersonalPageActivityTest.logIn();
    }

    /** The similar-questions row of the page shown, once the server has counted them. */
    private static View similarCount(View view) {
        if (view.getId() == R.id.similarity_container && view.isShown() && view.hasOnClickListeners()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = similarCount(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private final ReqListener listener = (id, req) -> { };

    @Test
    public void questionShowsItsDetailsHelpAndSimilarQuestions() throws Exception {
        ReqGetTopics mine = new ReqGetTopics(org.robolectric.RuntimeEnvironment.getApplication(), 1, "math", 0);
        mine.addListener(listener);
        mine.run();
        List<CreateTopicInfo> topics = mine.getTopics();
        // The opened topic is a copy of the list's, as a parcelled intent hands it to the screen.
        ReqGetTopics again = new ReqGetTopics(org.robolectric.RuntimeEnvironment.getApplication(), 1, "math", 0);
        again.addListener(listener);
        again.run();
        SubjectInfo math = new SubjectInfo();
        math.subjectType = "math";
        math.subjectName = "数学";
        TopicViewActivityNew review = Robolectric.buildActivity(TopicViewActivityNew.class, new Intent()
                .putExtra("subjectInfo", math).putExtra("topicInfo", again.getTopics().get(0))
                .putExtra("topics", (Serializable) topics)).setup().get();
        View root = review.getWindow().getDecorView();
        await(() -> texts(root).contains("概念不清"));
        // 求助 goes past its picture check (the picture shown, kept under its key, over 1024 bytes) to the server, which has it asked already.
        await(new File(Event.TOPIC_INFO_CACHE_PATH + BitmapCacheUtil.toMd5("topic_201.jpg"))::exists);
        review.findViewById(R.id.add_help).performClick();
        await(() -> "已经在答疑列表中，不能重复添加".equals(ShadowToast.getTextOfLatestToast()));

        await(() -> similarCount(root) != null);
        similarCount(root).performClick();
        SimilarityActivity similar = Robolectric.buildActivity(SimilarityActivity.class,
                shadowOf(review).getNextStartedActivity()).setup().get();
        await(() -> texts(similar.getWindow().getDecorView()).contains("一元二次方程"));
    }
}
