/*
 * Opens one homework question's picture in the large-image viewer the way the homework preview
 * does. It builds a preview with a single question parsed from JSON, taps that question's row, and
 * starts the viewer from the intent the tap produced. It then checks the page counter and waits
 * for loading to end with an image drawn.
 */
package com.telradex.cuotiben.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telradex.cuotiben.BackendTestBase;
import com.telradex.cuotiben.R;
import com.telradex.cuotiben.common.HomeworkCorrectInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

import static com.telradex.cuotiben.activity.StudyPlanListActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** A homework question's picture opened large from the homework preview, fetched from the server. */
@RunWith(RobolectricTestRunner.class)
public class ViewBigImageActivityTest extends BackendTestBase {

    @Test
    public void questionPictureComesLargeFromTheServer() throws Exception {
        // The viewer fetches the picture from the server, so a logged-in pupil is needed first.
        PersonalPageActivityTest.logIn();
        ArrayList<HomeworkCorrectInfo> topics = new ArrayList<>();
        // Only the question id and image file name are given, which is all the preview row and
        // viewer read here.
        topics.add(new Gson().fromJson("{\"topicInfo\":{\"id\":201,\"topicUrl\":\"topic_201.jpg\"}}", HomeworkCorrectInfo.class));
        HomeWorkPreviewActivity preview = Robolectric.buildActivity(HomeWorkPreviewActivity.class, new Intent()
                .putExtra("topicList", topics).putExtra("hwId", 1).putExtra("type", 1)).setup().get();
        // Lets the RecyclerView lay out its rows; without it getChildAt(0) would return null.
        ShadowLooper.idleMainLooper();
        ((RecyclerView) preview.findViewById(R.id.rv_hw_list)).getChildAt(0)
                .findViewById(R.id.item_hw_preview_container).performClick();

        ViewBigImageActivity big = Robolectric.buildActivity(ViewBigImageActivity.class,
                shadowOf(preview).getNextStartedActivity()).setup().get();
        // One question in the list gives the counter "1 / 1".
        assertEquals("1 / 1", ((TextView) big.findViewById(R.id.very_image_viewpager_text)).getText().toString());
        // The loading view hides once the picture has been fetched, so the drawable is checked
        // only after that.
        await(() -> !big.findViewById(R.id.loading).isShown());
        assertNotNull(((ImageView) big.findViewById(R.id.zoom_image_view)).getDrawable());
    }
}
