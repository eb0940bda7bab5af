/*
 * Logs a pupil in and copies the pupil's topic list from the server onto the device. It then opens
 * the error analysis screen and waits for its pie chart to receive data, checking that a single
 * cause holds the whole share.
 */
package com.telradex.cuotiben.activity;

import com.telradex.cuotiben.BackendTestBase;
import com.telradex.cuotiben.R;
import com.telradex.cuotiben.request.ReqGetTopicList;
import com.telradex.cuotiben.view.PieView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import static com.telradex.cuotiben.activity.StudyPlanListActivityTest.await;
import static org.junit.Assert.assertEquals;

/** Error analysis: the share of each cause among the pupil's topics that login stored on the device. */
@RunWith(RobolectricTestRunner.class)
public class ErrorAnalysisActivityTest extends BackendTestBase {

    @Test
    public void causesAreShownAsShares() throws Exception {
        PersonalPageActivityTest.logIn();
        // Runs before the screen is built, because the screen reads topics stored on the device.
        new ReqGetTopicList(RuntimeEnvironment.getApplication(), 1, null).run();
        ErrorAnalysisActivity analysis = Robolectric.buildActivity(ErrorAnalysisActivity.class).setup().get();
        PieView pie = (PieView) analysis.findViewById(R.id.error_analysis);
        // dataMap is private to PieView, so it is read by reflection; the map fills
        // asynchronously.
        await(() -> !((Map<?, ?>) ReflectionHelpers.getField(pie, "dataMap")).isEmpty());
        // A single entry at 100.0 means every stored topic has the same cause.
        assertEquals("{概念不清=100.0}", ReflectionHelpers.getField(pie, "dataMap").toString());
    }
}
