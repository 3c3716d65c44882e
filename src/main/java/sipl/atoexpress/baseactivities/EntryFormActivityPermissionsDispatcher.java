/*
 * Gates EntryFormActivity.captureImage behind the CAMERA and WRITE_EXTERNAL_STORAGE permissions,
 * both of which must be granted. captureImageWithPermissionCheck runs the capture at once when
 * both are held. Otherwise it either asks the activity to show a rationale or requests the
 * permissions directly under request code 1. The activity must forward its permission results to
 * onRequestPermissionsResult, which runs the capture on a grant or reports the denial.
 */
package sipl.atoexpress.baseactivities;

import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class EntryFormActivityPermissionsDispatcher {
  private static final String[] PERMISSION_CAPTUREIMAGE = new String[] {"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"};

  private static final int REQUEST_CAPTUREIMAGE = 1;

  private EntryFormActivityPermissionsDispatcher() {
  }

  static void captureImageWithPermissionCheck(@NonNull EntryFormActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_CAPTUREIMAGE)) {
      target.captureImage();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CAPTUREIMAGE)) {
        target.showRationaleForCamera(new EntryFormActivityCaptureImagePermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_CAPTUREIMAGE, REQUEST_CAPTUREIMAGE);
      }
    }
  }

  static void onRequestPermissionsResult(@NonNull EntryFormActivity target, int requestCode,
      @NonNull int[] grantResults) {
    switch (requestCode) {
      case REQUEST_CAPTUREIMAGE:
      if (PermissionUtils.verifyPermissions(grantResults)) {
          target.captureImage();
        } else {
          // If the system would no longer show a rationale after a denial, the user has chosen not
          // to be asked again, so the never-ask handler is used instead of the plain denial.
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CAPTUREIMAGE)) {
          target.showNeverAskForCamera();
          } else {
          target.showDeniedForCamera();
        }
      }
        break;
      default:
        break;
    }
  }

  private static final class EntryFormActivityCaptureImagePermissionRequest implements PermissionRequest {
    /**
     * Held weakly so that a pending rationale dialog does not keep a destroyed activity alive;
     * proceed and cancel do nothing once it is gone.
     */
    private final WeakReference<EntryFormActivity> weakTarget;

    private EntryFormActivityCaptureImagePermissionRequest(@NonNull EntryFormActivity target) {
      this.weakTarget = new WeakReference<>(target);
    }

    @Override
    public void proceed() {
      EntryFormActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_CAPTUREIMAGE, REQUEST_CAPTUREIMAGE);
    }

    @Override
    public void cancel() {
      EntryFormActivity target = weakTarget.get();
      if (target == null) return;
      target.showDeniedForCamera();
    }
  }
}
