/*
 * Runs LoginActivity.getCredentialsOnBehalfOfIMEINo only once both CALL_PHONE and READ_PHONE_STATE
 * are granted. The check method runs the target at once if both are held; otherwise it shows the
 * activity's rationale or asks the system. The activity must forward its result callback to
 * onRequestPermissionsResult, which ends the flow by running the target or reporting a denial.
 */
package sipl.atoexpress.baseactivities;

import android.Manifest;
import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class LoginActivityPermissionsDispatcher {

	/**
	 * Request code that links the system's reply back to this flow; onRequestPermissionsResult
	 * ignores any other code.
	 */
	private static final int REQUEST_GETCREDENTIALSONBEHALFOFIMEINO = 3;

	private static final String[] PERMISSION_GETCREDENTIALSONBEHALFOFIMEINO
			= new String[]{Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE};

	private LoginActivityPermissionsDispatcher() {
	}

	static void getCredentialsOnBehalfOfIMEINoWithPermissionCheck(LoginActivity target) {
		if (PermissionUtils.hasSelfPermissions(target, PERMISSION_GETCREDENTIALSONBEHALFOFIMEINO)) {
			target.getCredentialsOnBehalfOfIMEINo();
		} else {
			if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_GETCREDENTIALSONBEHALFOFIMEINO)) {
				// The activity's rationale UI gets a request object and decides whether to ask
				// again (proceed) or give up (cancel).
				target.callPhoneOnShowRationale(new LoginActivityGetCredentialsOnBehalfOfIMEINoPermissionRequest(target));
			} else {
				ActivityCompat.requestPermissions(target, PERMISSION_GETCREDENTIALSONBEHALFOFIMEINO, REQUEST_GETCREDENTIALSONBEHALFOFIMEINO);
			}
		}
	}

	static void onRequestPermissionsResult(LoginActivity target, int requestCode, int[] grantResults) {
		switch (requestCode) {
			case REQUEST_GETCREDENTIALSONBEHALFOFIMEINO:
				// Passes only when every entry in grantResults is granted, so denying either
				// permission counts as a denial.
				if (PermissionUtils.verifyPermissions(grantResults)) {
					target.getCredentialsOnBehalfOfIMEINo();
				} else {
					// After a denial, if no rationale is due the user has chosen not to be asked
					// again, so the never-ask-again callback runs instead of the plain denial one.
					if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_GETCREDENTIALSONBEHALFOFIMEINO)) {

						target.callPhoneOnNeverAskAgain();
					} else {
						target.callPhoneOnPermissionDenied();
					}
				}
				break;
			default:
				break;
		}
	}

	private static final class LoginActivityGetCredentialsOnBehalfOfIMEINoPermissionRequest implements PermissionRequest {

		/**
		 * Held weakly so that an open rationale does not keep a destroyed activity alive; if the
		 * activity is gone, proceed and cancel do nothing.
		 */
		private final WeakReference<LoginActivity> weakTarget;

		private LoginActivityGetCredentialsOnBehalfOfIMEINoPermissionRequest(LoginActivity target) {
			this.weakTarget = new WeakReference<>(target);
		}

		@Override
		public void proceed() {
			LoginActivity target = weakTarget.get();
			if (target == null) return;
			ActivityCompat.requestPermissions(target, PERMISSION_GETCREDENTIALSONBEHALFOFIMEINO, REQUEST_GETCREDENTIALSONBEHALFOFIMEINO);
		}

		@Override
		public void cancel() {
			LoginActivity target = weakTarget.get();
			if (target == null) return;
			target.callPhoneOnPermissionDenied();
		}
	}
}
