/*
 * Opens the help detail screen with a position extra, then checks its title, the explanation that
 * position selects, and that the back button finishes the screen.
 */
package com.telradex.cuotiben.activity;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telradex.cuotiben.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A help explanation, the one the position names, left by its back button. */
@RunWith(RobolectricTestRunner.class)
public class HelpListDetailActivityTest {

    @Test
    public void thePositionPicksTheExplanationAndBackLeaves() {
        // Position 1 must select the explanation that begins with 专注学习模式.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HelpListDetailActivity.class)
                .putExtra(HelpListDetailActivity.EXTRA_POSITION, 1);
        HelpListDetailActivity help = Robolectric.buildActivity(HelpListDetailActivity.class, intent).setup().get();
        assertEquals("帮助说明", ((TextView) help.findViewById(R.id.txt_title)).getText().toString());
        // The explanation view has no id of its own, so it is reached by structure: the layout
        // root inside the content frame, its second child, then that child's first view. Changing
        // the layout's nesting breaks this lookup.
        ViewGroup page = (ViewGroup) ((ViewGroup) help.findViewById(android.R.id.content)).getChildAt(0);
        TextView text = (TextView) ((ViewGroup) page.getChildAt(1)).getChildAt(0);
        assertTrue(text.getText().toString().startsWith("专注学习模式"));
        help.findViewById(R.id.btn_back).performClick();
        assertTrue(help.isFinishing());
    }
}
