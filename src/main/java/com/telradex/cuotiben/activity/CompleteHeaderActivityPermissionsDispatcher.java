/*
 * Decides how a camera request for CompleteHeaderActivity proceeds. If the permission is held,
 * showCamera runs at once; if the system asks for a rationale, the activity's rationale dialog is
 * shown; otherwise the system is asked directly. The system's answer comes back through
 * onRequestPermissionsResult, which calls showCamera or onCameraPermissionDenied.
 */
package com.telradex.cuotiben.activity;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class CompleteHeaderActivityPermissionsDispatcher {
  /**
   * Request code 0; results carrying any other code are ignored here.
   */
  private static final int REQUEST_CAMERA_PERMISSIONS = 0;

  private static final String[] CAMERA_PERMISSIONS = new String[] {"android.permission.CAMERA"};

  private CompleteHeaderActivityPermissionsDispatcher() {
  }

  static void showCameraWithPermissionCheck(CompleteHeaderActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, CAMERA_PERMISSIONS)) {
      target.showCamera();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, CAMERA_PERMISSIONS)) {
        target.showCameraRationale(new PickImageByCapturePermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, CAMERA_PERMISSIONS, REQUEST_CAMERA_PERMISSIONS);
      }
    }
  }

  static void onRequestPermissionsResult(CompleteHeaderActivity target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_CAMERA_PERMISSIONS:
      // Passes only when every entry in grantResults is granted.
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.showCamera();
      } else {
        target.onCameraPermissionDenied();
      }
      break;
      default:
      break;
    }
  }

  /**
   * Given to the rationale dialog so its buttons can continue or abandon the request. The weak
   * reference stops a dialog that outlives the activity from holding on to it, and both methods do
   * nothing once the activity is gone.
   */
  private static final class PickImageByCapturePermissionRequest implements PermissionRequest {
    private final WeakReference<CompleteHeaderActivity> weakTarget;

    private PickImageByCapturePermissionRequest(CompleteHeaderActivity target) {
      this.weakTarget = new WeakReference<CompleteHeaderActivity>(target);
    }

    @Override
    public void proceed() {
      CompleteHeaderActivity target = weakTarget.get();
      if (target == null) {
        return;
      }
      ActivityCompat.requestPermissions(target, CAMERA_PERMISSIONS, REQUEST_CAMERA_PERMISSIONS);
    }

    @Override
    public void cancel() {
      CompleteHeaderActivity target = weakTarget.get();
      if (target == null) {
        return;
      }
      target.onCameraPermissionDenied();
    }
  }
}
