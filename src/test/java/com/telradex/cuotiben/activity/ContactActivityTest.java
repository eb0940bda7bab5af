/*
 * Checks the contacts screen for pupil 1 against the BackendTestBase server. names maps each
 * adapter row to its contact's display name, with null for rows that are not ContactItem.
 * openContacts logs in, builds the screen and waits until both a friend and a teacher appear. The
 * tests then either unfriend by long press or accept a friend request outside the screen, and
 * watch the open list follow.
 */
package com.telradex.cuotiben.activity;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static com.telradex.cuotiben.activity.FriendRequstListActivityTest.logIn;
import static com.telradex.cuotiben.activity.StudyPlanListActivityTest.await;

/** The contacts: friends and teachers from the server, unfriending one with a long press, and a friend accepted while the list is open. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ContactActivityTest extends BackendTestBase {

    /**
     * A null for every non-contact row keeps each name's index equal to its row, which the
     * long-press test relies on.
     */
    private static List<String> names(ListView list) {
        ListAdapter rows = list.getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.getCount(); i++) {
            names.add(rows.getItem(i) instanceof ContactItem ? ((ContactItem) rows.getItem(i)).getContact().getDisplayName() : null);
        }
        return names;
    }

    private static ListView openContacts() throws Exception {
        logIn(1);
        ContactActivity screen = Robolectric.buildActivity(ContactActivity.class).setup().get();
        final ListView list = (ListView) screen.findViewById(R.id.contact_list_view);
        // Waiting for one name of each kind shows that friends and teachers both reached the one
        // list.
        await(() -> names(list).contains("小红") && names(list).contains("王老师"));
        return list;
    }

    @Test
    public void contactsListFriendsAndTeachersFromTheServer() throws Exception {
        openContacts();
    }

    @Test
    public void longPressUnfriendsOnTheServer() throws Exception {
        ListView list = openContacts();
        int row = names(list).indexOf("王老师");
        // The listener is called directly, with the row index as both position and id; no view is
        // passed.
        list.getOnItemLongClickListener().onItemLongClick(list, null, row, row);
        // Confirms the unfriend dialog with its positive button.
        ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
        await(() -> !names(list).contains("王老师")); // the list as the server now gives it
    }

    @Test
    public void acceptedRequestJoinsTheOpenList() throws Exception {
        ListView list = openContacts();
        // The acceptance is sent outside the screen, so the only way the list can learn of it is
        // on its own.
        ReqOperateFriend pass = new ReqOperateFriend(1, 3, "student", "add friend");
        pass.setRequestType(ReqOperateFriend.ACTION_PASS); // as the request list's 同意 sends it
        pass.run();
        // Moves the main looper two seconds ahead so that work posted with a delay after the
        // acceptance can run before the wait.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        await(() -> names(list).contains("小刚"));
    }
}
