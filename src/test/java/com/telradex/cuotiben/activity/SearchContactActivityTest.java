/*
 * Logs in as user 1 and opens the contact search with a default search option. It waits until the
 * local friend cache holds both friends. It then checks that an empty search is refused and that a
 * one-character search lists only the friend whose name contains it.
 */
package com.telradex.cuotiben.activity;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.telradex.cuotiben.BackendTestBase;
import com.telradex.cuotiben.R;
import com.vallavo.contact.core.item.ContactItem;
import com.vallavo.datacache.FriendDataCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static com.telradex.cuotiben.activity.FriendRequstListActivityTest.logIn;
import static com.telradex.cuotiben.activity.StudyPlanListActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Searching the friends on this device by name. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class SearchContactActivityTest extends BackendTestBase {

    @Test
    public void localSearchListsTheFriendsWhoseNameMatches() throws Exception {
        logIn(1);
        // The screen reads its search option from this extra, so a default option is supplied.
        Intent intent = new Intent().putExtra(SearchContactActivity.EXTRA_OPTION_KEY, new SearchContactActivity.SearchOption());
        SearchContactActivity screen = Robolectric.buildActivity(SearchContactActivity.class, intent).setup().get();
        // A local search only sees friends already in the cache, so searching before both have
        // arrived could list fewer.
        await(() -> FriendDataCache.getInstance().getFriendCount() == 2);
        // Idled so the screen handles the cache update before the first click.
        ShadowLooper.idleMainLooper();

        screen.findViewById(R.id.search_confirm).performClick();
        // With the field empty, the confirm button only shows the prompt toast.
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.et_search_contact)).setText("红");
        screen.findViewById(R.id.search_confirm).performClick();
        ListAdapter rows = ((ListView) screen.findViewById(R.id.contact_list_view)).getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.getCount(); i++) {
            // The adapter can hold rows that are not contacts; only ContactItem rows count as
            // results.
            if (rows.getItem(i) instanceof ContactItem) {
                names.add(((ContactItem) rows.getItem(i)).getContact().getDisplayName());
            }
        }
        // Only one of the two cached friends has the character in its display name.
        assertEquals(1, names.size());
        assertTrue(names.get(0).contains("红"));
    }
}
