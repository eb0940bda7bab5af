/*
 * Runs the mosaic editor on a uniform grey picture and checks that raising the whitening threshold
 * turns it white in the saved file. It writes a 40 by 30 mid-grey JPEG to the image folder, opens
 * the editor in pick mode on it, and waits for the seek bar's initial threshold. It then moves the
 * bar to 60, fires the release, waits for the progress dialog to close, presses done and reads the
 * saved copy.
 */
package com.telradex.cuotiben.promosaic;

import android.content.Intent;
import android.net.Uri;
import android.widget.SeekBar;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.common.Event;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import static com.telradex.cuotiben.activity.StudyPlanListActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The mosaic editor with a picked picture: the whitening threshold in use, shown on its seek bar. */
@RunWith(RobolectricTestRunner.class)
public class ProMosaicTest {

    @Test
    public void seekBarShowsTheThresholdInUseAndItsReleaseWhitensThePicture() throws Exception {
        // The image folder may not exist yet, and ImageIO.write would fail without it.
        new File(Event.IMG_PATH).mkdirs();
        File picture = new File(Event.IMG_PATH, "grey.jpg");
        BufferedImage grey = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 40; x++) {
            for (int y = 0; y < 30; y++) {
                // Every pixel is 128 grey, halfway between black and white.
                grey.setRGB(x, y, new Color(128, 128, 128).getRGB());
            }
        }
        ImageIO.write(grey, "jpg", picture);
        ProMosaic mosaic = Robolectric.buildActivity(ProMosaic.class, new Intent().setData(Uri.fromFile(picture))
                .putExtra("action", "pick").putExtra("croped_filename", "temp_croped.jpg")).setup().get();
        SeekBar bar = (SeekBar) mosaic.findViewById(R.id.seekbar_binary);
        // The editor sets the bar to the threshold in use, 30, after it loads the picture.
        await(() -> bar.getProgress() == 30);

        bar.setProgress(60);
        // setProgress does not fire the release callback, so the listener is called directly to
        // make the editor re-apply the threshold.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        // Waits for the processing dialog to have appeared and then closed, so the whitened
        // picture is ready before done is pressed.
        await(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
        mosaic.findViewById(R.id.done).performClick();
        await(mosaic::isFinishing);
        // The saved name is the crop file name with "_mosaic" added.
        BufferedImage saved = ImageIO.read(new File(Event.IMG_PATH, "temp_croped_mosaic.jpg"));
        // Pixel (20, 15) is the centre; the red channel must be 255 within 10, allowing for JPEG
        // loss.
        assertEquals(255, new Color(saved.getRGB(20, 15)).getRed(), 10);
    }
}
