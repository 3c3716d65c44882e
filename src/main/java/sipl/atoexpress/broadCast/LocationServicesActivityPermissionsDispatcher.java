/*
 * Drives the runtime location permission flow for LocationServicesActivity. It calls back into the
 * activity's annotated methods depending on the current grant state, whether a rationale is due,
 * and the result of the system request. The request code ties a request started here to the result
 * that the activity forwards back.
 */
package sipl.atoexpress.broadCast;

import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class LocationServicesActivityPermissionsDispatcher {
    /**
     * Only results carrying this code are handled; any other request code falls through to the
     * default branch and is ignored.
     */
    private static final int REQUEST_LOCATIONPERMISSION = 2;

    private static final String[] PERMISSION_LOCATIONPERMISSION = new String[] {"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"};

    private LocationServicesActivityPermissionsDispatcher() {
    }

    /**
     * Three-way decision. If both permissions are already held, the protected action runs at once.
     * If a rationale is due, the activity shows its dialog with a pending request. Otherwise the
     * system dialog is requested directly.
     */
    static void locationPermissionWithPermissionCheck(@NonNull LocationServicesActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_LOCATIONPERMISSION)) {
            target.locationPermission();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_LOCATIONPERMISSION)) {
            target.showPermissionRationale(new LocationServicesActivityLocationPermissionPermissionRequest(target));
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_LOCATIONPERMISSION, REQUEST_LOCATIONPERMISSION);
        }
    }

    static void onRequestPermissionsResult(@NonNull LocationServicesActivity target, int requestCode, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_LOCATIONPERMISSION:
                // True only when every entry in grantResults is granted, so holding just coarse or
                // just fine location counts as a denial.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.locationPermission();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_LOCATIONPERMISSION)) {
                    target.locationNeverAskAgain();
                } else {
                    target.locationPermissionDeined();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Holds the activity weakly so a pending dialog cannot keep it alive; if the activity is gone,
     * proceed and cancel quietly do nothing.
     */
    private static final class LocationServicesActivityLocationPermissionPermissionRequest implements PermissionRequest {
        private final WeakReference<LocationServicesActivity> weakTarget;

        private LocationServicesActivityLocationPermissionPermissionRequest(LocationServicesActivity target) {
            this.weakTarget = new WeakReference<LocationServicesActivity>(target);
        }

        @Override
        public void proceed() {
            LocationServicesActivity target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_LOCATIONPERMISSION, REQUEST_LOCATIONPERMISSION);
        }

        @Override
        public void cancel() {
            LocationServicesActivity target = weakTarget.get();
            if (target == null) return;
            target.locationPermissionDeined();
        }
    }
}
