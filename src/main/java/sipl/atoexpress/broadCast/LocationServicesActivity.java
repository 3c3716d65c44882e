/*
 * Shows a single-button screen that gets the user to turn on location. Each tap goes through
 * LocationServicesActivityPermissionsDispatcher, which checks coarse and fine location permission
 * and then calls back into one of the annotated methods here. When both permissions are held, the
 * system location-source settings screen opens and this activity finishes. Otherwise the user sees
 * a rationale dialog, a denial toast, or a never-ask-again dialog that leads to the app's details
 * settings. onRequestPermissionsResult must hand the system's answer to the dispatcher, or none of
 * the post-request callbacks would ever run.
 */
package sipl.atoexpress.broadCast;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

import sipl.atoexpress.R;
import sipl.atoexpress.basehelper.AlertDialogManager;
import sipl.atoexpress.basehelper.ICustomClickListener;

@RuntimePermissions
public class LocationServicesActivity extends AppCompatActivity {

    Button btnLocationSevices;
    /**
     * Shared by the rationale and never-ask-again dialogs, both of which are shown only from
     * callbacks after onCreate.
     */
    AlertDialogManager alertDialogManager = new AlertDialogManager(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_services);

        // Must run before the listener is attached, because btnLocationSevices stays null until
        // findViewById fills it.
        getControls();

        btnLocationSevices.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the dispatcher rather than calling locationPermission directly, so
                // the permission check and any request always happen first.
                LocationServicesActivityPermissionsDispatcher.locationPermissionWithPermissionCheck(LocationServicesActivity.this);
            }
        });
    }

    private void getControls() {
        btnLocationSevices=(Button)findViewById(R.id.btnLocationSevices);
    }

    /**
     * Reached only when both permissions are held: either directly from the dispatcher's check or
     * after the grant results verify as all granted.
     */
    @NeedsPermission({Manifest.permission.ACCESS_COARSE_LOCATION , Manifest.permission.ACCESS_FINE_LOCATION})
    public void locationPermission() {

            Intent gpsOptionsIntent = new Intent( android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivity(gpsOptionsIntent);
            // Closing here means that returning from the settings screen does not land back on
            // this prompt.
            finish();
    }

    /**
     * The dispatcher calls this when the system says a rationale should be shown. The positive
     * button sends the real system request. The negative button cancels, which routes into
     * locationPermissionDeined, and then closes the screen.
     */
    @OnShowRationale({Manifest.permission.ACCESS_COARSE_LOCATION , Manifest.permission.ACCESS_FINE_LOCATION})
    void showPermissionRationale(final PermissionRequest request) {
        alertDialogManager.showDialog("App Permission Required", "Location permission required for calling." , true, new ICustomClickListener() {
            @Override
            public void onClick() {
                request.proceed();
            }
        }, new ICustomClickListener() {
            @Override
            public void onClick() {
                request.cancel();
                finish();
            }
        });
    }

    /**
     * Runs when the user refused but could still be asked again later; the screen just closes
     * after the toast.
     */
    @OnPermissionDenied({Manifest.permission.ACCESS_COARSE_LOCATION , Manifest.permission.ACCESS_FINE_LOCATION})
    void locationPermissionDeined() {
        Toast.makeText(this, "Location permission denied.", Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * Runs when the request was refused and the system no longer offers a rationale, so the only
     * remaining route is granting by hand in the app's settings page.
     */
    @OnNeverAskAgain({Manifest.permission.ACCESS_COARSE_LOCATION , Manifest.permission.ACCESS_FINE_LOCATION})
    void locationNeverAskAgain() {
        alertDialogManager.showDialog("App Permission Required", "Location permission denied with never ask again.", true, new ICustomClickListener() {
            @Override
            public void onClick() {

                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // Builds a "package:" URI from this app's own package name, which the
                // details-settings action needs to open the right app's page.
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);

                finish();
            }
        }, null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Without this forwarding, the dispatcher never sees request code 2 and none of the grant
        // or deny callbacks fire.
        LocationServicesActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

}
