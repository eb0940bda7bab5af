/*
 * Starts either the camera or an image picker, depending on the request code, and turns each
 * returned picture into a File for onPicked. onClick launches the activity, and the host later
 * calls onActivityResult with the plain code; MessageFragment strips the action index before
 * forwarding it. For the camera, the output file is chosen before launch and kept in photoFile
 * until the result arrives. For the picker, pick copies each returned URI into the external cache.
 * onClick must therefore run before onActivityResult on the same instance.
 */
package com.vallavo.session.actions;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Sends pictures: request code TAKE_PHOTO takes one with the camera, any other picks from the
 * gallery (several at once when multiSelect). Each picture is handed to onPicked as a file.
 */
public abstract class PickImageAction extends BaseAction {

    /**
     * Compared against requestCode both on launch and on result, so a subclass that passes 11 gets
     * the camera path.
     */
    static final int TAKE_PHOTO = 11;

    private final boolean multiSelect;
    private final int requestCode;
    /**
     * Set only in onClick on the camera path and read back in onActivityResult; being transient,
     * it is not serialized.
     */
    private transient File photoFile;

    protected PickImageAction(int iconResId, int titleId, boolean multiSelect, int requestCode) {
        super(iconResId, titleId);
        this.multiSelect = multiSelect;
        this.requestCode = requestCode;
    }

    protected abstract void onPicked(File file);

    @Override
    public void onClick() {
        Intent intent;
        if (requestCode == TAKE_PHOTO) {
            // The timestamp in the name keeps photos taken in different milliseconds from
            // overwriting each other in the cache directory.
            photoFile = new File(getActivity().getExternalCacheDir(), "photo_" + System.currentTimeMillis() + ".jpg");
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiSelect);
        }
        // The code is wrapped by makeRequestCode. MessageFragment reads the action's index from
        // the bits above the low byte and passes only the low byte back here.
        getActivity().startActivityForResult(intent, makeRequestCode(requestCode));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Ignores results for other actions and cancelled ones. The comparison works because the
        // fragment has already reduced the code to its low byte.
        if (requestCode != this.requestCode || resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == TAKE_PHOTO) {
            onPicked(photoFile);
            return;
        }
        // A multi-select picker returns its items in ClipData, while a single pick may come only
        // through getData, so ClipData is checked first and getData is the fallback.
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                pick(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            pick(data.getData());
        }
    }

    /** Copies the picked picture into the cache, so that it can be sent as a file. */
    private void pick(Uri uri) {
        // Uses nanoTime so that several items copied in one loop of onActivityResult get distinct
        // names.
        File file = new File(getActivity().getExternalCacheDir(), "pick_" + System.nanoTime() + ".jpg");
        try (InputStream in = getActivity().getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            Toast.makeText(getActivity(), "图片读取失败", Toast.LENGTH_SHORT).show();
            return;
        }
        onPicked(file);
    }
}
