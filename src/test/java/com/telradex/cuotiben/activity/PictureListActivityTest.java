/*
 * Exercises picking pictures from the device gallery through the Gallery provider. Before each
 * test the pupil is logged in, a 40×30 JPEG is written under DCIM/Camera, storage is marked
 * mounted, read permission is granted and Gallery is registered under the MediaStore authority, so
 * every media query answers with that one picture. One test walks the folder list into the image
 * grid and confirms a selection. The other asks CreateNewTopicActivity for a gallery picture and,
 * through pickThroughTheMosaicEditor, checks that the edited copy lands in the question.
 */
package com.telradex.cuotiben.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ListView;

import com.telradex.cuotiben.BackendTestBase;
import com.telradex.cuotiben.R;
import com.telradex.cuotiben.common.BasePreference;
import com.telradex.cuotiben.common.Event;
import com.telradex.cuotiben.picture.selector.Bimp;
import com.telradex.cuotiben.promosaic.ProMosaic;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import static com.telradex.cuotiben.activity.StudyPlanListActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Pictures from the device's gallery: chosen from its folders, or picked for a question and edited. */
@RunWith(RobolectricTestRunner.class)
public class PictureListActivityTest extends BackendTestBase {

    /**
     * Static because Gallery is a static nested class with no test instance to read from. It is
     * set in galleryWithAPicture before any query can run.
     */
    private static File picture;

    /** The media store of the device: one JPEG picture in DCIM/Camera. */
    public static class Gallery extends ContentProvider {
        public boolean onCreate() {
            return true;
        }

        /**
         * Ignores the Uri, columns, selection and sort order, so every query gets the same single
         * row. The row's _ID is 1, which matches the content Uri built in the second test.
         */
        public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            MatrixCursor rows = new MatrixCursor(new String[]{MediaStore.Images.Media._ID,
                    MediaStore.Images.Media.DATA, MediaStore.Images.Media.MIME_TYPE});
            rows.addRow(new Object[]{1, picture.getPath(), "image/jpeg"});
            return rows;
        }

        public String getType(Uri uri) {
            return "image/jpeg";
        }

        /**
         * Writes change nothing here: insert returns no Uri, and delete and update report zero
         * rows.
         */
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String where, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String where, String[] args) {
            return 0;
        }
    }

    @Before
    public void galleryWithAPicture() throws Exception {
        PersonalPageActivityTest.logIn();
        BasePreference.getInstance().setSubjectsInfos("math/数学,english/英语");
        picture = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/question.jpg");
        picture.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", picture);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new Gallery());
    }

    @Test
    public void pictureIsChosenFromItsFolder() throws Exception {
        PictureListActivity folders = Robolectric.buildActivity(PictureListActivity.class).setup().get();
        ListView list = (ListView) folders.findViewById(R.id.id_list_dir);
        // A single entry is expected, matching the one picture the gallery returns.
        await(() -> list.getChildCount() == 1);
        list.performItemClick(list.getChildAt(0), 0, 0);

        // The grid is started from the exact intent the folder click launched, so it receives
        // whatever extras that click put there.
        ImageGridActivity grid = Robolectric.buildActivity(ImageGridActivity.class,
                shadowOf(folders).getNextStartedActivity()).setup().get();
        GridView pictures = (GridView) grid.findViewById(R.id.gridview);
        await(() -> pictures.getChildCount() == 1);
        // Tapping the image marks it chosen. Tapping bt then confirms, and only after that are the
        // path in Bimp.selectedImages and RESULT_OK asserted.
        pictures.getChildAt(0).findViewById(R.id.id_item_image).performClick();
        grid.findViewById(R.id.bt).performClick();
        assertTrue(Bimp.selectedImages.contains(picture.getPath()));
        assertEquals(Activity.RESULT_OK, shadowOf(grid).getResultCode());
    }

    @Test
    public void pickedPictureGoesThroughTheMosaicEditorIntoTheQuestion() throws Exception {
        CreateNewTopicActivity create = Robolectric.buildActivity(CreateNewTopicActivity.class, new Intent()
                .putExtra("topicSubject", "math").putExtra("topicCategory", "otherOption")).setup().get();
        // These two taps lead the screen to start the gallery request that
        // pickThroughTheMosaicEditor answers.
        create.findViewById(R.id.tv_camper_topic).performClick();
        create.findViewById(R.id.tv_come_from_picture).performClick();
        Intent edit = pickThroughTheMosaicEditor(create, ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1));
        // The edited copy is expected beside the cropped name, with _mosaic before the extension.
        // For example, a.jpg becomes a_mosaic.jpg under Event.IMG_PATH.
        String edited = edit.getStringExtra("croped_filename").replace(".jpg", "_mosaic.jpg");
        assertTrue(new File(Event.IMG_PATH, edited).exists());
        assertTrue(create.findViewById(R.id.rl_layout_01).isShown());
    }

    /** Answers the screen's gallery request with the picture, which the mosaic editor's 完成 hands back to the screen; returns the editor's intent. */
    static Intent pickThroughTheMosaicEditor(Activity screen, Uri picture) throws Exception {
        // The first started activity is the gallery request. Answering it with the picture's Uri
        // makes the screen start the mosaic editor, which becomes the next started activity.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(picture));
        Intent edit = shadowOf(screen).getNextStartedActivity();
        ProMosaic mosaic = Robolectric.buildActivity(ProMosaic.class, edit).setup().get();
        // Runs whatever setup posted to the main looper before done is tapped.
        ShadowLooper.idleMainLooper();
        mosaic.findViewById(R.id.done).performClick();
        await(mosaic::isFinishing);
        // Robolectric does not route the editor's finish back to the screen, so RESULT_OK is
        // delivered by hand, with no data intent.
        shadowOf(screen).receiveResult(edit, Activity.RESULT_OK, null);
        return edit;
    }
}
