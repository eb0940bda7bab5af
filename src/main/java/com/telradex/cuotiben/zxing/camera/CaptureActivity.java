/*
 * Shows a full-screen camera preview and runs each preview frame through a ZXing reader until one
 * decodes. The camera is opened when the preview surface is created and released on pause or when
 * the surface is lost. The first decoded text ends the activity. A caller that started it for a
 * result gets the text, plus the parsed id when the text matches the school pattern; with no
 * caller, the text is shown as a toast.
 */
package com.telradex.cuotiben.zxing.camera;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Scans a QR code with the camera. Started for a result, it returns the text as "result" and a
 * school code's id as "schoolId"; otherwise it shows the text.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    /**
     * Matches either an id after schoolId and one of =, / or : anywhere in the text, or text that
     * is only digits; the limit of nine digits keeps parseInt within int range. E.g. text ending
     * in schoolId=42 gives 42 from group 1, and 1234 alone gives 1234 from group 2.
     */
    private static final Pattern SCHOOL_ID = Pattern.compile("schoolId[=/:](\\d{1,9})|^(\\d{1,9})$");

    private final MultiFormatReader reader = new MultiFormatReader();
    private Camera camera;
    /**
     * Set on the first decode, so frames already queued after it are ignored while the activity
     * finishes.
     */
    private boolean handled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        SurfaceView preview = new SurfaceView(this);
        root.addView(preview);
        TextView hint = new TextView(this);
        hint.setText("将二维码放入框内，即可自动扫描");
        root.addView(hint, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        setContentView(root);
        preview.getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            camera = Camera.open();
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        releaseCamera();
    }

    private void releaseCamera() {
        if (camera != null) {
            // The callback is cleared first so no frame arrives for a released camera; nulling the
            // field makes a second release, from pause and then surface loss, a no-op.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (handled || data == null) {
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The whole frame is read, uncropped; the luminance source takes the leading width times
        // height bytes as the brightness plane.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        try {
            Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            handled = true;
            onDecoded(result.getText());
        } catch (NotFoundException e) {
            // no code in this frame: wait for the next one
        } finally {
            // The reader is reset after every attempt, found or not.
            reader.reset();
        }
    }

    /** Hands the scanned text back to the caller, or shows it when nobody waits for a result. */
    void onDecoded(String text) {
        if (getCallingActivity() != null) {
            Intent data = new Intent();
            data.putExtra("result", text);
            Matcher matcher = SCHOOL_ID.matcher(text.trim());
            if (matcher.find()) {
                data.putExtra("schoolId", Integer.parseInt(matcher.group(1) != null ? matcher.group(1) : matcher.group(2)));
            }
            setResult(RESULT_OK, data);
        } else {
            Toast.makeText(this, text, Toast.LENGTH_LONG).show();
        }
        finish();
    }
}
