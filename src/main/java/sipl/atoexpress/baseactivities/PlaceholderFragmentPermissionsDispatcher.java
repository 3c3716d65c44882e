/*
 * Makes a phone call from the delivery fragment only after both CALL_PHONE and READ_PHONE_STATE
 * are granted. callPhoneWithPermissionCheck calls at once if both are already held. Otherwise it
 * stores a pending request in a static field and then either shows the fragment's rationale or
 * asks the system directly with code 4. The fragment must forward its result to
 * onRequestPermissionsResult. That method then grants the stored request, which replays callPhone
 * with the saved context and info, or routes to the never-ask-again or denied handler, and clears
 * the pending field.
 */
package sipl.atoexpress.baseactivities;

import android.content.Context;
import android.support.annotation.NonNull;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

import sipl.atoexpress.Models.PendingDeliveryModel;

final class PlaceholderFragmentPermissionsDispatcher {

    private static final int REQUEST_CALLPHONE = 4;

    private static final String[] PERMISSION_CALLPHONE = new String[]{android.Manifest.permission.CALL_PHONE, android.Manifest.permission.READ_PHONE_STATE};

    // Call request waiting for the permission result.
    private static GrantableRequest PENDING_CALLPHONE;

    private PlaceholderFragmentPermissionsDispatcher() {
    }

    static void callPhoneWithPermissionCheck(@NonNull DeliveryActivity.PlaceholderFragment target, Context context, PendingDeliveryModel info) {
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_CALLPHONE)) {
            target.callPhone(context, info);
        } else {
            // The request is stored before asking so that the result callback can replay the call
            // with the same context and info. A second check before a result arrives replaces it,
            // so only the latest call is kept.
            PENDING_CALLPHONE = new PlaceholderFragmentCallPhonePermissionRequest(target, context, info);
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CALLPHONE)) {
                target.callPhoneOnShowRationale(PENDING_CALLPHONE);
            } else {
                target.requestPermissions(PERMISSION_CALLPHONE, REQUEST_CALLPHONE);
            }
        }
    }

    static void onRequestPermissionsResult(@NonNull DeliveryActivity.PlaceholderFragment target, int requestCode, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CALLPHONE:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    // The field is null when no call was stored, and a grant then does nothing.
                    if (PENDING_CALLPHONE != null) {
                        PENDING_CALLPHONE.grant();
                    }
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CALLPHONE)) {
                    target.callPhoneOnNeverAskAgain();
                } else {
                    target.callPhoneOnPermissionDenied();
                }
                // Cleared after every outcome for this code, so a denied call cannot be granted
                // later.
                PENDING_CALLPHONE = null;
                break;
            default:
                break;
        }
    }

    /**
     * Holds the fragment weakly so that the static pending field does not keep it reachable. Each
     * callback does nothing once the fragment has been collected. The context and info are held
     * strongly.
     */
    private static final class PlaceholderFragmentCallPhonePermissionRequest implements GrantableRequest {
        private final WeakReference<DeliveryActivity.PlaceholderFragment> weakTarget;
        private final Context context;
        private final PendingDeliveryModel info;

        private PlaceholderFragmentCallPhonePermissionRequest(DeliveryActivity.PlaceholderFragment target, Context context, PendingDeliveryModel info) {
            this.weakTarget = new WeakReference<>(target);
            this.context = context;
            this.info = info;
        }

        /**
         * Used from the rationale UI to go on to the system prompt with the same request code.
         */
        @Override
        public void proceed() {
            DeliveryActivity.PlaceholderFragment target = this.weakTarget.get();
            if (target != null) {
                target.requestPermissions(PERMISSION_CALLPHONE, REQUEST_CALLPHONE);
            }
        }

        @Override
        public void cancel() {
            DeliveryActivity.PlaceholderFragment target = this.weakTarget.get();
            if (target != null) {
                target.callPhoneOnPermissionDenied();
            }
        }

        @Override
        public void grant() {
            DeliveryActivity.PlaceholderFragment target = this.weakTarget.get();
            if (target != null) {
                target.callPhone(context, info);
            }
        }
    }
}
