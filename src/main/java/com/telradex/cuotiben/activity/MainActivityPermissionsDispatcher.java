/*
 * Camera access is checked before MainActivity.openCamera is called; if it is missing, it is
 * requested. When the system result returns with request code 4 and all permissions granted,
 * onRequestPermissionsResult calls openCamera; a refusal does nothing.
 */
package com.telradex.cuotiben.activity;

import android.content.Context;
import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class MainActivityPermissionsDispatcher {
  private static final int cameraRequestCode = 4;

  private static final String[] cameraPermissions = new String[] {"android.permission.CAMERA"};

  private MainActivityPermissionsDispatcher() {
  }

  static void showCameraWithCheck(MainActivity target) {
    if (PermissionUtils.hasSelfPermissions((Context) target, cameraPermissions)) {
      target.openCamera();
    } else {
      ActivityCompat.requestPermissions(target, cameraPermissions, cameraRequestCode);
    }
  }

  static void onRequestPermissionsResult(MainActivity target, int requestCode, int[] grantResults) {
    // Any other request code is ignored, so MainActivity can send every permission result here.
    switch (requestCode) {
      case cameraRequestCode:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.openCamera();
        }
        break;
      default:
        break;
    }
  }
}
