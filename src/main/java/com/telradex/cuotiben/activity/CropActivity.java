package com.telradex.cuotiben.activity;

import android.os.Bundle;

/**
 * Crops a further photo for ProMosaic: PictureCropActivity, taking the picture with the camera
 * when the "action" extra asks for a capture.
 */
public class CropActivity extends PictureCropActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        String action = getIntent().getStringExtra("action");
        getIntent().putExtra("isCapture", action != null && action.startsWith("capture"));
        super.onCreate(savedInstanceState);
    }
}
