/*
 * Drives the runtime request for external storage write access on behalf of HomePageActivity.
 * successWithCheck either calls success at once, shows the activity's rationale with a request
 * object, or asks the system directly. The system's answer, forwarded by the activity, is routed
 * by onRequestPermissionsResult to success, onSdCardNeverAskAgain or onSdCardDenied.
 */
package com.solradex.sujian;

import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

import java.lang.ref.WeakReference;

final class HomePageActivityPermissionsDispatcher {
  /**
   * Request code passed to the system and matched on return; results with any other code are
   * ignored.
   */
  private static final int REQUEST_SUCCESS = 0;

  private static final String[] PERMISSION_SUCCESS = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"};

  private HomePageActivityPermissionsDispatcher() {
  }

  static void successWithCheck(HomePageActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SUCCESS)) {
      target.success();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SUCCESS)) {
        target.showRationaleForSdCard(new SuccessPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_SUCCESS, REQUEST_SUCCESS);
      }
    }
  }

  static void onRequestPermissionsResult(HomePageActivity target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_SUCCESS:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.success();
        } else {
          // After a denial, a false rationale check is taken as the never-ask-again case, while
          // true means a plain denial.
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SUCCESS)) {
            target.onSdCardNeverAskAgain();
          } else {
            target.onSdCardDenied();
          }
        }
        break;
      default:
        break;
    }
  }

  private static final class SuccessPermissionRequest implements PermissionRequest {
    /**
     * Held weakly so a pending request does not keep the activity alive; if it has been collected,
     * proceed and cancel do nothing.
     */
    private final WeakReference<HomePageActivity> weakTarget;

    private SuccessPermissionRequest(HomePageActivity target) {
      this.weakTarget = new WeakReference<HomePageActivity>(target);
    }

    @Override
    public void proceed() {
      HomePageActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_SUCCESS, REQUEST_SUCCESS);
    }

    public void cancel() {
      HomePageActivity target = weakTarget.get();
      if (target == null) return;
      target.onSdCardDenied();
    }
  }
}
