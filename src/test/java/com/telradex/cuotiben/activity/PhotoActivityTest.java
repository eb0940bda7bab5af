/*
 * Checks that removing a picture while browsing the chosen ones takes effect only on confirm. The
 * test fills the shared static selection in Bimp (paths, bitmaps and count) with two real empty
 * files and opens PhotoActivity on it. It removes the picture shown first, then checks that the
 * file survives the removal but is gone, along with its path, once the screen is confirmed.
 */
package com.telradex.cuotiben.activity;

import android.graphics.Bitmap;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.picture.selector.Bimp;
import com.telradex.cuotiben.picture.selector.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Looking through the chosen pictures: one removed there is dropped from the choice, and its copy deleted, on confirm. */
@RunWith(RobolectricTestRunner.class)
public class PhotoActivityTest {

    @Test
    public void removedPictureIsDroppedOnConfirm() throws Exception {
        File first = new File(FileUtils.SDPATH, "first.JPEG");
        File second = new File(FileUtils.SDPATH, "second.JPEG");
        // Both files share FileUtils.SDPATH as their parent, so one mkdirs covers both.
        // createNewFile returns false if a file is left over from an earlier run, which fails the
        // assert.
        first.getParentFile().mkdirs();
        assertTrue(first.createNewFile() && second.createNewFile());
        Bimp.bitmapList = new ArrayList<>(Arrays.asList(Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888),
                Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888)));
        Bimp.pathList = new ArrayList<>(Arrays.asList(first.getPath(), second.getPath()));
        Bimp.selectedCount = 2;

        PhotoActivity photos = Robolectric.buildActivity(PhotoActivity.class).setup().get();
        photos.findViewById(R.id.photo_bt_del).performClick();
        assertTrue(first.exists());
        photos.findViewById(R.id.photo_bt_enter).performClick();
        assertEquals(Arrays.asList(second.getPath()), Bimp.pathList);
        assertEquals(1, Bimp.selectedCount);
        assertFalse(first.exists());
        assertTrue(second.exists() && photos.isFinishing());
    }
}
