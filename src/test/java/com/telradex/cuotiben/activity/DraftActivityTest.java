/*
 * Tests of the drafts screen for a logged-in pupil, against the test backend. The first test waits
 * for a server draft to be listed under 数学, then clears the box through its confirm dialog. It
 * then keeps querying the server, with 2 as the last argument, until no topics come back. The
 * second test uploads an english draft of its own and waits for it to be listed. It then saves
 * that draft as a question, both in local storage and on the server. Finally it hands the screen
 * the result it gets on return and waits for 英语 to vanish.
 */
package com.telradex.cuotiben.activity;

import android.app.Activity;
import android.view.View;

import com.telradex.cuotiben.BackendTestBase;
import com.telradex.cuotiben.R;
import com.telradex.cuotiben.common.CreateTopicInfo;
import com.telradex.cuotiben.request.ReqGetTopics;
import com.telradex.cuotiben.request.ReqListener;
import com.telradex.cuotiben.request.TopicUploadRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static com.telradex.cuotiben.activity.StudyPlanListActivityTest.await;
import static com.telradex.cuotiben.activity.StudyPlanListActivityTest.texts;

/** Drafts: the server's drafts are listed, and clearing the box clears them on the server. */
@RunWith(RobolectricTestRunner.class)
public class DraftActivityTest extends BackendTestBase {

    @Before
    public void loggedIn() {
        PersonalPageActivityTest.logIn();
    }

    private int event;
    /**
     * Keeps the id of the last event a request reports, read inside the first test's poll.
     */
    private final ReqListener listener = (id, req) -> event = id;

    @Test
    public void serverDraftsAreListedAndCleared() throws Exception {
        DraftActivity drafts = Robolectric.buildActivity(DraftActivity.class).setup().get();
        View root = drafts.getWindow().getDecorView();
        // Drafts load in the background, so the test polls the screen's visible text.
        await(() -> texts(root).contains("数学"));

        drafts.findViewById(R.id.btn_change_home_page).performClick();
        // button1 is the dialog button that confirms clearing.
        ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
        // The request is built and run afresh on each poll, so each try sees the server's current
        // state; success needs event 113 and an empty list.
        await(() -> {
            ReqGetTopics left = new ReqGetTopics(drafts, 1, null, 2);
            left.addListener(listener);
            left.run();
            return event == 113 && left.getTopics().isEmpty();
        });
    }

    @Test
    public void theLastDraftSavedAsAQuestionLeavesTheList() throws Exception {
        CreateTopicInfo draft = new CreateTopicInfo();
        draft.mTopUrlKey = "english_draft.jpg";
        draft.mSubjectType = "english";
        draft.isDraft = 1;
        TopicUploadRequest upload = new TopicUploadRequest(RuntimeEnvironment.getApplication(), draft, PersonalPageActivityTest.logIn());
        upload.run();
        // The id the server returned is carried on the draft into the later update.
        draft.id = upload.getResultId();
        DraftActivity drafts = Robolectric.buildActivity(DraftActivity.class).setup().get();
        View root = drafts.getWindow().getDecorView();
        await(() -> texts(root).contains("英语"));

        // Edited and saved as a question, here and on the server, it is no draft any more; the
        // list reloads on return.
        draft.isDraft = 0;
        // Updates local storage as well as the server, so neither source still lists the draft.
        ClientApplication.getInstance2().getApplicationModel().updateTopic(drafts, draft, false);
        TopicUploadRequest save = new TopicUploadRequest(drafts, draft, drafts.getUserInfo());
        save.setRequestType(2);
        save.run();
        // Request code 4 with RESULT_OK makes the screen reload, as it does when the editor
        // returns.
        drafts.onActivityResult(4, Activity.RESULT_OK, null);
        // The reload is asynchronous, so the test waits until the english entry is gone.
        await(() -> !texts(root).contains("英语"));
    }
}
