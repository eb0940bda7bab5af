/*
 * Gates TeacherActivity.startPreview behind the camera and audio-recording permissions. The check
 * either starts the preview at once, hands the activity a rationale request, or asks the system
 * directly. The activity must forward the system's answer to onRequestPermissionsResult, which
 * finishes the flow.
 */
package com.telradex.cuotiben.ccsdk.activity;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class TeacherActivityPermissionsDispatcher {
  /**
   * Request code sent to the system and matched when results come back; other codes fall to
   * default and are ignored.
   */
  private static final int REQUEST_START_PREVIEW = 2;

  private static final String[] PERMISSIONS = new String[] {"android.permission.CAMERA", "android.permission.RECORD_AUDIO"};

  private TeacherActivityPermissionsDispatcher() {
  }

  static void startPreviewWithPermissionCheck(TeacherActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSIONS)) {
      target.startPreview();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSIONS)) {
        target.showRationale(new StartPreviewPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSIONS, REQUEST_START_PREVIEW);
      }
    }
  }

  static void onRequestPermissionsResult(TeacherActivity target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_START_PREVIEW:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.startPreview();
      } else {
        // Denied with no rationale to show means the user blocked further prompts, so
        // onNeverAskAgain runs; otherwise nothing happens.
        if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSIONS)) {
          target.onNeverAskAgain();
        }
      }
      break;
      default:
      break;
    }
  }

  private static final class StartPreviewPermissionRequest implements PermissionRequest {
    /**
     * Held weakly so a pending rationale does not keep the activity alive. proceed does nothing
     * once the activity is gone, and cancel never does anything.
     */
    private final WeakReference<TeacherActivity> weakTarget;

    private StartPreviewPermissionRequest(TeacherActivity target) {
      this.weakTarget = new WeakReference<TeacherActivity>(target);
    }

    @Override
    public void proceed() {
      TeacherActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSIONS, REQUEST_START_PREVIEW);
    }

    @Override
    public void cancel() {
    }
  }
}
