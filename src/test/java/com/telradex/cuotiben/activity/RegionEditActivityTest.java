/*
 * Starts the region editor with a title extra, lets simulated time run past the locating timeout,
 * then types a region by hand and checks that the screen finishes and hands that text back.
 */
package com.telradex.cuotiben.activity;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.telradex.cuotiben.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The region editor: no location fix stops locating after twelve seconds; the typed region is returned. */
@RunWith(RobolectricTestRunner.class)
public class RegionEditActivityTest {

    @Test
    public void typedRegionIsReturnedWhenNoFixArrives() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), RegionEditActivity.class).putExtra("title", "地区");
        // setup() runs create, start and resume, and visible() attaches the window, so the view
        // lookups and the click below act on a laid-out screen.
        RegionEditActivity screen = Robolectric.buildActivity(RegionEditActivity.class, start).setup().visible().get();
        // Idling the main looper for twelve seconds of simulated time runs every delayed task due
        // in that span, which is what makes the timeout toast appear without real waiting.
        ShadowLooper.idleMainLooper(12, TimeUnit.SECONDS);
        assertEquals("12秒内还没有定位成功，停止定位", ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.edit_user_region)).setText("北京市 海淀区");
        // With the suggestion list empty, the returned region can only come from the edit text.
        assertEquals(0, ((ListView) screen.findViewById(R.id.searched_region)).getAdapter().getCount()); // no tips without AMap's service
        screen.findViewById(R.id.btn_common).performClick();
        assertTrue(screen.isFinishing());
        // The extra key must match the one the editor puts in its result intent.
        assertEquals("北京市 海淀区", shadowOf(screen).getResultIntent().getStringExtra("user_region"));
    }
}
