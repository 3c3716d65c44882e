/*
 * Decides how DashboardActivity reaches callPhone. If CALL_PHONE and READ_PHONE_STATE are both
 * already held, the call runs at once. Otherwise the activity either shows a rationale that
 * carries a request object, or the system permission dialog opens directly. The activity must
 * forward the dialog's answer into onRequestPermissionsResult, which matches it by request code 0
 * and then calls callPhone, callPhoneOnNeverAskAgain or callPhoneOnPermissionDenied.
 */
package sipl.atoexpress.baseactivities;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

/**
 * Routes DashboardActivity's phone call through a runtime check of both CALL_PHONE and
 * READ_PHONE_STATE. REQUEST_CALLPHONE links each request to its result.
 */
final class DashboardActivityPermissionsDispatcher {
    private static final String[] PERMISSION_CALLPHONE = new String[]{"android.permission.CALL_PHONE","android.permission.READ_PHONE_STATE"};
    private static final int REQUEST_CALLPHONE = 0;

    private DashboardActivityPermissionsDispatcher() {
    }

     static void callPhoneWithPermissionCheck(DashboardActivity target) {
        if(PermissionUtils.hasSelfPermissions(target, PERMISSION_CALLPHONE)) {
            target.callPhone();
        } else {

            // When the system wants an explanation first, nothing is requested yet; the activity's
            // rationale later calls proceed or cancel on the request object.
            if(PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CALLPHONE)) {
                target.callPhoneOnShowRationale(new DashboardActivityCallPhonePermissionRequest(target));
            } else {
                ActivityCompat.requestPermissions(target, PERMISSION_CALLPHONE, REQUEST_CALLPHONE);
            }
        }
    }

    static void onRequestPermissionsResult(DashboardActivity target, int requestCode, int[] grantResults) {
        switch(requestCode) {
            case REQUEST_CALLPHONE:
                // Both permissions must come back granted; a refusal of either leads to one of the
                // failure callbacks.
                if(PermissionUtils.verifyPermissions(grantResults)) {
                    target.callPhone();
                } else {
                    // After a refusal, the absence of a rationale means the user chose not to be
                    // asked again.
                    if(!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CALLPHONE)) {
                        target.callPhoneOnNeverAskAgain();
                    } else {
                        target.callPhoneOnPermissionDenied();
                    }
                }
            default:
                break;
        }
    }

    private static final class DashboardActivityCallPhonePermissionRequest implements PermissionRequest {
        /**
         * Held weakly so a pending rationale does not keep the activity alive; once the activity
         * is gone, proceed and cancel do nothing.
         */
        private final WeakReference<DashboardActivity> weakTarget;

        private DashboardActivityCallPhonePermissionRequest(DashboardActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        public void proceed() {
            DashboardActivity target =  weakTarget.get();
            if(target == null) {
                return;
            }

            ActivityCompat.requestPermissions(target, PERMISSION_CALLPHONE, REQUEST_CALLPHONE);
        }

        public void cancel() {
            DashboardActivity target = weakTarget.get();
            if(target == null) {
                return;
            }

            target.callPhoneOnPermissionDenied();
        }
    }
}
