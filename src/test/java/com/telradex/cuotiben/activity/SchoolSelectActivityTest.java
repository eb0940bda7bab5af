/*
 * Logs in before each test and clears toasts. The tests drive the cascading school picker level by
 * level through pick, which finds a row by the text stored in its tag. They also check the refusal
 * when nothing is chosen, and that saving the real name leads on to the class-binding screen.
 */
package com.telradex.cuotiben.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.telradex.cuotiben.BackendTestBase;
import com.telradex.cuotiben.R;
import com.telradex.cuotiben.common.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.telradex.cuotiben.activity.PersonalPageActivityTest.await;
import static com.telradex.cuotiben.activity.PersonalPageActivityTest.logIn;
import static com.telradex.cuotiben.activity.PersonalPageActivityTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Completing the user's information: the real name, then school, grade and class chosen level by level. */
@RunWith(RobolectricTestRunner.class)
public class SchoolSelectActivityTest extends BackendTestBase {

    @Before
    public void loggedIn() {
        logIn();
        // Cleared after logging in, so toast() reports only what this test causes.
        ShadowToast.reset();
    }

    /** Taps the row showing the text, once the list shows it. */
    private static void pick(ListView list, String text) throws Exception {
        // A one-element array lets the lambda record the row index while the variable itself stays
        // effectively final.
        int[] at = {-1};
        await(() -> {
            // Rows are re-created on every await round because the list may be refilled while a
            // level loads.
            shadowOf(list).populateItems();
            for (int i = 0; i < list.getChildCount(); i++) {
                // The match is on the tag under tag_second, not on the row's visible text; if
                // several rows match, the last one wins.
                if (text.equals(list.getChildAt(i).getTag(R.id.tag_second))) {
                    at[0] = i;
                }
            }
            return at[0] >= 0;
        });
        shadowOf(list).performItemClick(at[0]);
    }

    @Test
    public void schoolGradeAndClassAreChosenAndSaved() throws Exception {
        // Single choice, with the province resource array as the first level the picker shows.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), SchoolSelectActivity.class).putExtra("multiple_choice", false)
                .putExtra("select_array", RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.province));
        SchoolSelectActivity screen = Robolectric.buildActivity(SchoolSelectActivity.class, start).setup().visible().get();
        // The load toast marks the point after which the first level's rows can be tapped.
        await(() -> "加载成功!".equals(toast()));
        ListView list = screen.findViewById(R.id.listview_items);
        pick(list, "上海市");
        // The same name is picked twice because it appears at two successive levels of the
        // cascade.
        pick(list, "上海市");
        pick(list, "徐汇区");
        pick(list, "育才中学");
        pick(list, "高三");
        // The class is taken from the resource array, so the test follows whatever the second
        // entry there is.
        pick(list, screen.getResources().getStringArray(R.array.select_classes)[1]);
        screen.findViewById(R.id.btn_common).performClick();
        await(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The login user is read back from the application model, which checks that the choice was
        // stored and not only returned in the result.
        UserInfo saved = ClientApplication.getInstance2().getApplicationModel().getLoginUser(screen);
        assertEquals("育才中学", saved.school);
        assertEquals("高三", saved.grade);
    }

    @Test
    public void aChoiceLeftOpenIsRefused() {
        // Without a select_array the picker shows no level, so the save button has nothing chosen
        // and refuses at once.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), SchoolSelectActivity.class).putExtra("multiple_choice", false);
        SchoolSelectActivity screen = Robolectric.buildActivity(SchoolSelectActivity.class, start).setup().get();
        screen.findViewById(R.id.btn_common).performClick();
        assertEquals("学校、年级、班级至少选择一项!", toast());
    }

    @Test
    public void realNameIsSavedBeforeJoiningTheClass() throws Exception {
        CompleteUserInfoActivity screen = Robolectric.buildActivity(CompleteUserInfoActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.et_input_real_name)).setText("王小明");
        screen.findViewById(R.id.tv_next_step).performClick();
        await(screen::isFinishing);
        // After the name is saved, the next screen started is the class-binding one.
        assertEquals(BindClassActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }
}
