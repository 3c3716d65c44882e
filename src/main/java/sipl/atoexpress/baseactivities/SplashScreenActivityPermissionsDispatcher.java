/*
 * Checks and requests coarse and fine location for the splash screen.
 * locationPermissionWithPermissionCheck calls locationPermission at once if both are held.
 * Otherwise it shows the activity's rationale with a request object, or asks the system with code
 * 5. onRequestPermissionsResult maps the answer to the granted, never-ask-again or denied handler.
 * Nothing is kept between request and result, because locationPermission takes no arguments.
 */
package sipl.atoexpress.baseactivities;

import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class SplashScreenActivityPermissionsDispatcher {

    private static final int REQUEST_LOCATIONPERMISSION = 5;

    private static final String[] PERMISSION_LOCATIONPERMISSION = new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION};

    private SplashScreenActivityPermissionsDispatcher() {
    }

    static void locationPermissionWithPermissionCheck(@NonNull SplashScreenActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_LOCATIONPERMISSION)) {
            target.locationPermission();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_LOCATIONPERMISSION)) {
            target.showPermissionRationale(new SplashScreenActivityLocationPermissionPermissionRequest(target));
        } else {
            // The answer arrives in the activity's onRequestPermissionsResult, which must forward
            // it here.
            ActivityCompat.requestPermissions(target, PERMISSION_LOCATIONPERMISSION, REQUEST_LOCATIONPERMISSION);
        }
    }

    static void onRequestPermissionsResult(@NonNull SplashScreenActivity target, int requestCode, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_LOCATIONPERMISSION:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.locationPermission();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_LOCATIONPERMISSION)) {
                    target.locationNeverAskAgain();
                } else {
                    target.locationPermissionDeined();
                }
            // The location case has no break and falls into default, which only breaks, so the
            // outcome is unchanged.
            default:
                break;
        }
    }

    /**
     * Handed to the rationale dialog, and holds the activity weakly so the dialog does not keep it
     * reachable. proceed re-asks with code 5 and cancel calls the denied handler. Both do nothing
     * once the activity is gone.
     */
    private static final class SplashScreenActivityLocationPermissionPermissionRequest implements PermissionRequest {
        private final WeakReference<SplashScreenActivity> weakTarget;

        private SplashScreenActivityLocationPermissionPermissionRequest(SplashScreenActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        public void proceed() {
            SplashScreenActivity target = this.weakTarget.get();
            if (target != null) {
                ActivityCompat.requestPermissions(target, PERMISSION_LOCATIONPERMISSION, REQUEST_LOCATIONPERMISSION);
            }
        }

        public void cancel() {
            SplashScreenActivity target = this.weakTarget.get();
            if (target != null) {
                target.locationPermissionDeined();
            }
        }
    }
}
