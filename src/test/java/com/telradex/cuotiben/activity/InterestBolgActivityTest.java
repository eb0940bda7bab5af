/*
 * Builds the interest community screen and checks its title, that its web view was told to load
 * the community site, and that the back button finishes the screen.
 */
package com.telradex.cuotiben.activity;

import android.webkit.WebView;
import android.widget.TextView;

import com.telradex.cuotiben.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The interest community page opens its site; back leaves it. */
@RunWith(RobolectricTestRunner.class)
public class InterestBolgActivityTest {

    @Test
    public void opensTheCommunitySite() {
        InterestBolgActivity page = Robolectric.buildActivity(InterestBolgActivity.class).setup().get();
        assertEquals("兴趣部落", ((TextView) page.findViewById(R.id.txt_title)).getText().toString());
        // The shadow records the last URL handed to the web view, and nothing is fetched during
        // the test.
        assertEquals("http://buluo.qq.com/p/index.html", shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
        page.findViewById(R.id.btn_back).performClick();
        assertTrue(page.isFinishing());
    }
}
