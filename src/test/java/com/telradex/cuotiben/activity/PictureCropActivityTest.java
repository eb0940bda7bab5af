/*
 * Drives the capture path of PictureCropActivity end to end. With isCapture set, the screen starts
 * a camera request; the test writes a 400×300 JPEG to the output Uri named in that request and
 * answers it. It then taps complete and checks that the key in the result intent leads to a file
 * in the temp image folder.
 */
package com.telradex.cuotiben.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.common.Event;
import com.telradex.cuotiben.utils.BitmapCacheUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Cropping a header picture just taken: the square cut is kept under the key handed back. */
@RunWith(RobolectricTestRunner.class)
public class PictureCropActivityTest {

    @Test
    public void croppedPhotoIsKeptUnderTheReturnedKey() throws Exception {
        PersonalPageActivityTest.logIn();
        PictureCropActivity crop = Robolectric.buildActivity(PictureCropActivity.class,
                new Intent().putExtra("isCapture", true)).setup().get();
        Intent camera = shadowOf(crop).getNextStartedActivity();
        File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        // The result carries no data intent, so the activity can only get the picture back from
        // the EXTRA_OUTPUT file written just above.
        shadowOf(crop).receiveResult(camera, Activity.RESULT_OK, null);

        crop.findViewById(R.id.complete_select).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        String key = shadowOf(crop).getResultIntent().getStringExtra("headerPicUrl");
        // The stored file is named by the MD5 of the key, not by the key itself.
        assertTrue(new File(Event.IMG_TEMP_PATH + BitmapCacheUtil.toMd5(key)).exists());
    }
}
