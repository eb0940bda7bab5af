/*
 * Checks the list chooser in single-choice mode with two items. Confirming with nothing ticked
 * shows a toast and keeps the screen open. Ticking row 0 and then row 1 returns only the second
 * item.
 */
package com.telradex.cuotiben.activity;

import android.content.Intent;
import android.widget.ListView;

import com.telradex.cuotiben.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import static com.telradex.cuotiben.activity.PersonalPageActivityTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The list chooser's rules (the profile's gender choice is PersonalPageActivityTest's): nothing chosen is refused, a single choice keeps only the last row ticked. */
@RunWith(RobolectricTestRunner.class)
public class SubjectSelectActivityTest {

    @Test
    public void singleChoiceKeepsTheLastRowAndRefusesNone() {
        // Leftover toasts are cleared so that toast() sees the chooser's own message.
        ShadowToast.reset();
        Intent intent = new Intent().putStringArrayListExtra("select_items", new ArrayList<>(Arrays.asList("男", "女")))
                .putExtra("multiple_choice", false);
        SubjectSelectActivity select = Robolectric.buildActivity(SubjectSelectActivity.class, intent).setup().get();
        select.findViewById(R.id.btn_common).performClick();
        assertEquals("请至少选择一项!", toast());
        assertFalse(select.isFinishing());

        ListView items = (ListView) select.findViewById(R.id.listview_items);
        shadowOf(items).performItemClick(0);
        // In single-choice mode, ticking row 1 unticks row 0.
        shadowOf(items).performItemClick(1);
        select.findViewById(R.id.btn_common).performClick();
        // The result is a serializable list, so it is compared with a one-element list.
        assertEquals(Arrays.asList("女"), shadowOf(select).getResultIntent().getSerializableExtra("result"));
    }
}
