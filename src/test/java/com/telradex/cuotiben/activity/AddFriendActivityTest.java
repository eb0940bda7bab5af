package com.telradex.cuotiben.activity;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.telradex.cuotiben.BackendTestBase;
import com.telradex.cuotiben.R;
import com.telradex.cuotiben.request.ReqOperateFriend;
import com.vallavo.contact.core.item.ContactItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowToast;

import static com.telradex.cuotiben.activity.FriendRequstListActivityTest.logIn;
import static com.telradex.cuotiben.activity.StudyPlanListActivityTest.await;
import static org.junit.Assert.assertEquals;

/** Adding a recommended classmate: the request reaches the server as pending. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class AddFriendActivityTest extends BackendTestBase {

    /**
     * Returns the adapter position of the first item that is a ContactItem with studentInfo set,
     * or -1 when there is none; items of any other type are skipped, so the result is an adapter
     * position, not a child index.
     */
    private static int recommended(ListView list) {
        ListAdapter rows = list.getAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            if (rows.getItem(i) instanceof ContactItem && ((ContactItem) rows.getItem(i)).studentInfo != null) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void addingARecommendedClassmateSendsARequest() throws Exception {
        logIn(1);
        AddFriendActivity screen = Robolectric.buildActivity(AddFriendActivity.class).setup().get();
        final ListView list = (ListView) screen.findViewById(R.id.contact_list_view);
        // The list fills from the server's reply after setup, so the test polls until a
        // recommended row appears before reading it.
        await(() -> recommended(list) >= 0);
        int row = recommended(list);
        assertEquals(3, ((ContactItem) list.getAdapter().getItem(row)).studentInfo.pupilId);

        // The row's view is built straight from the adapter, so the add button can be clicked even
        // if the ListView has not laid that row out.
        View view = list.getAdapter().getView(row, null, list);
        view.findViewById(R.id.tv_contact_add_friend).performClick();
        await(() -> "请求已发出".equals(ShadowToast.getTextOfLatestToast()));
        // Queries the relation from student 1 to student 3; PENDING shows the server stored the
        // request.
        ReqOperateFriend query = new ReqOperateFriend(1, "student", 3, "student");
        query.run();
        assertEquals("PENDING", query.getResponseStatus());
    }
}
