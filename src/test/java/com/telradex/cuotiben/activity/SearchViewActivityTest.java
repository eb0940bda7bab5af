/*
 * Logs in and stores two subjects before each test. The search field is given the searchable that
 * the manifest names, so that submitting a keyword starts an ACTION_SEARCH intent, from which the
 * results screen is built by hand. The same screen's history list then offers the kept keyword
 * again and is cleared through a confirm dialog.
 */
package com.telradex.cuotiben.activity;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.UserHandle;
import android.support.v7.widget.SearchView;
import android.widget.ListView;

import com.telradex.cuotiben.BackendTestBase;
import com.telradex.cuotiben.R;
import com.telradex.cuotiben.common.BasePreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import static com.telradex.cuotiben.activity.PersonalPageActivityTest.toast;
import static com.telradex.cuotiben.activity.StudyPlanListActivityTest.await;
import static com.telradex.cuotiben.activity.StudyPlanListActivityTest.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Search from the main screen: a keyword opens the found questions and micro courses and is kept as a recent search (cleared on demand); an empty one is refused. */
@RunWith(RobolectricTestRunner.class)
public class SearchViewActivityTest extends BackendTestBase {

    @Before
    public void loggedIn() {
        PersonalPageActivityTest.logIn();
        // Subjects are stored as code/name pairs joined by commas.
        BasePreference.getInstance().setSubjectsInfos("math/数学,english/英语");
        ShadowToast.reset();
    }

    /** The searchable that Android gives the screen from its manifest entry (Robolectric's SearchManager gives none). */
    static SearchableInfo searchable(Context context, Class<?> screen) throws Exception {
        PackageManager pm = context.getPackageManager();
        String target = pm.getActivityInfo(new ComponentName(context, screen), PackageManager.GET_META_DATA)
                .metaData.getString("android.app.default_searchable");
        ActivityInfo info = pm.getActivityInfo(new ComponentName(context.getPackageName(),
                context.getPackageName() + target), PackageManager.GET_META_DATA);
        return ReflectionHelpers.callStaticMethod(SearchableInfo.class, "getActivityMetaData",
                ClassParameter.from(Context.class, context), ClassParameter.from(ActivityInfo.class, info),
                ClassParameter.from(int.class, UserHandle.myUserId()));
    }

    @Test
    public void keywordIsSearchedAndKept() throws Exception {
        SearchViewActivity search = Robolectric.buildActivity(SearchViewActivity.class).setup().get();
        SearchView field = (SearchView) search.findViewById(R.id.search_view);
        // Without a searchable, the search view has nothing to build its search intent from.
        field.setSearchableInfo(searchable(search, SearchViewActivity.class));
        search.findViewById(R.id.btn_search).performClick();
        // With an empty query, the search button only shows the refusal toast.
        assertEquals(search.getString(R.string.input_not_empty), toast());

        field.setQuery("勾股", false);
        // Idled so the view handles the query change before the button reads it.
        ShadowLooper.idleMainLooper();
        search.findViewById(R.id.btn_search).performClick();
        Intent sent = shadowOf(search).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEARCH, sent.getAction());
        SearchContentByKnowledgeActivity found = Robolectric.buildActivity(SearchContentByKnowledgeActivity.class, sent).setup().get();
        await(() -> texts(found.getWindow().getDecorView()).contains("勾股定理"));
        // The micro course tab loads its own list, which is awaited separately.
        found.findViewById(R.id.rb_micro_course).performClick();
        await(() -> texts(found.getWindow().getDecorView()).contains("勾股定理的应用"));

        field.setQuery("", false);
        ListView history = (ListView) search.findViewById(R.id.listview);
        // Clearing the query shows the history. It holds two rows, the kept keyword at position 1
        // and one other row, which is the single row left after clearing.
        await(() -> history.getCount() == 2);
        shadowOf(history).performItemClick(1);
        // Tapping a kept keyword searches again, with the keyword under SearchManager.QUERY.
        assertEquals("勾股", shadowOf(search).getNextStartedActivity().getStringExtra(SearchManager.QUERY));

        // Idled so pending view updates run before the clear button is pressed.
        ShadowLooper.idleMainLooper();
        search.findViewById(R.id.clear_history).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> history.getCount() == 1);
    }
}
