package com.telradex.cuotiben.activity;

import android.widget.ListAdapter;
import android.widget.ListView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.friend.FriendService;
import com.telradex.cuotiben.BackendTestBase;
import com.telradex.cuotiben.R;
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

import static com.telradex.cuotiben.activity.FriendRequstListActivityTest.logIn;
import static com.telradex.cuotiben.activity.StudyPlanListActivityTest.await;
import static org.junit.Assert.assertFalse;

/** The contacts: friends and teachers from the server, and unfriending one with a long press. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ContactActivityTest extends BackendTestBase {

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
        list.getOnItemLongClickListener().onItemLongClick(list, null, row, row);
        ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(NIMClient.getService(FriendService.class).isMyFriend("teacher_11"));
    }
}
