/*
 * Serves as the main menu after login, with buttons that open the pickup, delivery or
 * change-password screens or log out. Pickup and delivery taps store the clicked view and go
 * through DashboardActivityPermissionsDispatcher. If CALL_PHONE and READ_PHONE_STATE are granted
 * it runs callPhone; otherwise it runs the rationale, denied or never-ask-again handler. callPhone
 * then reads the stored view to choose the screen. A LocationServicesReceiver listens for location
 * provider changes between onStart and onStop, and checkgps asks Play services whether
 * high-accuracy location settings are met, with any resolution dialog reporting back through
 * onActivityResult.
 */
package sipl.atoexpress.baseactivities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

import sipl.atoexpress.R;
import sipl.atoexpress.SharedPreferences.SharedPreferenceManger;
import sipl.atoexpress.basehelper.AlertDialogManager;
import sipl.atoexpress.basehelper.ICustomClickListener;
import sipl.atoexpress.broadCast.LocationServicesReceiver;
import sipl.atoexpress.databaseoperation.DataBaseDelete;

@RuntimePermissions
public class DashboardActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Last clicked view, kept so that callPhone, which may run later after a permission prompt,
     * knows which screen to open; it is null until the first click.
     */
    View view = null;
    Button btnPickup, btnDelivery, btnLogout, btnChangePassword;
    AlertDialogManager alertDialogManager;
    LocationServicesReceiver locationServicesReceiver;
    IntentFilter intentFilter;
    DataBaseDelete dataBaseDelete;

    /**
     * Request code that ties the location-settings resolution dialog's result back to
     * onActivityResult.
     */
    static final int REQUEST_CHECK_SETTINGS = 999;
    @SuppressLint("RestrictedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        locationServicesReceiver = new LocationServicesReceiver();
        intentFilter = new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION);
        dataBaseDelete = new DataBaseDelete(this);
        alertDialogManager = new AlertDialogManager(this);

        getControls();

        if (getSupportActionBar() != null)
        {
            getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setTitle("DashBoard");
            getSupportActionBar().setSubtitle("ECode: " +SharedPreferenceManger.getEmpID(this));
        }

        btnPickup.setOnClickListener(this);
        btnDelivery.setOnClickListener(this);
        btnLogout.setOnClickListener(this);
        btnChangePassword.setOnClickListener(this);

    }


    @Override
    protected void onStart() {
        super.onStart();
        // Registering on start and unregistering on stop means the receiver hears provider changes
        // only while the screen is visible. The two calls must stay paired, because unregistering
        // a receiver that was never registered throws.
        if (locationServicesReceiver != null){
            registerReceiver(locationServicesReceiver,  new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (locationServicesReceiver != null){
            unregisterReceiver(locationServicesReceiver);
        }
    }

    public void checkgps(){
        LocationRequest locationRequest = LocationRequest.create();
        // Describes updates every 30 seconds (30 * 1000 ms), accepted as often as once per second;
        // here the request only states which settings are needed.
        locationRequest.setInterval(30 * 1000);
        locationRequest.setFastestInterval(1 * 1000); // 1 sec
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        final Task<LocationSettingsResponse> result = LocationServices.getSettingsClient(this)
                .checkLocationSettings(builder.build());

        result.addOnCompleteListener(new OnCompleteListener<LocationSettingsResponse>() {
            @Override
            public void onComplete(Task<LocationSettingsResponse> task) {
                try {
                    // getResult rethrows a failed settings check as ApiException; on success it
                    // returns and nothing else happens.
                    task.getResult(ApiException.class);
                } catch (ApiException ex) {
                    switch (ex.getStatusCode()) {
                        // The user can fix the settings, so the exception's dialog is shown and
                        // its outcome returns with REQUEST_CHECK_SETTINGS.
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            try {
                                ResolvableApiException resolvableApiException =
                                        (ResolvableApiException) ex;
                                resolvableApiException
                                        .startResolutionForResult(DashboardActivity.this,
                                                REQUEST_CHECK_SETTINGS);
                            } catch (IntentSender.SendIntentException e) {
                            } catch (ClassCastException e) {
                            }
                            break;
                        // The settings cannot be changed from here, so nothing is shown.
                        case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                            break;
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the settings dialog's result is handled, and other request or result codes show
        // nothing.
        if(requestCode == REQUEST_CHECK_SETTINGS) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    Toast.makeText(this, "GPS is ON!", Toast.LENGTH_SHORT).show();
                    break;
                case Activity.RESULT_CANCELED:
                    Toast.makeText(this, "GPS is OFF!", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }

    private void getControls() {
        btnPickup = (Button) findViewById(R.id.btnPickup);
        btnDelivery = (Button) findViewById(R.id.btnDelivery);
        btnLogout = (Button) findViewById(R.id.btnLogout);
        btnChangePassword = (Button) findViewById(R.id.btnChangePassword);

    }

    /**
     * Opens the pickup or delivery screen for the clicked button once the
     * CALL_PHONE and READ_PHONE_STATE permissions are granted.
     */
    @NeedsPermission({Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE})
    public void callPhone() {
        // Re-checks CALL_PHONE at run time and returns silently if it is missing; READ_PHONE_STATE
        // is not checked here.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
          return;
        }
        // view holds the button from the latest onClick, and either navigation finishes the
        // dashboard.
        if (view != null) {
            switch (view.getId()){
                case R.id.btnPickup:
                    Intent pickup = new Intent(DashboardActivity.this, PickUpActivity.class);
                    startActivity(pickup);
                    finish();
                    break;
                case R.id.btnDelivery:
                    Intent delivery = new Intent(DashboardActivity.this, DeliveryActivity.class);
                    startActivity(delivery);
                    finish();
                    break;
            }
        }
    }


    /**
     * Explains the request. Proceeding shows the system prompt again, while cancelling also closes
     * the dashboard.
     */
    @OnShowRationale({Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE})
    void callPhoneOnShowRationale(final PermissionRequest request) {
        alertDialogManager.showDialog("App Permission Required","Phone permission required for calling.",true, new ICustomClickListener() {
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
     * A refusal shows a toast and closes the dashboard.
     */
    @OnPermissionDenied({Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE})
    void callPhoneOnPermissionDenied() {
        Toast.makeText(this, "Phone permission denied.", Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * With prompts blocked, the only route left is this app's system settings page, opened through
     * a package URI; the dashboard then closes.
     */
    @OnNeverAskAgain({Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE})
    void callPhoneOnNeverAskAgain() {
        alertDialogManager.showDialog("App Permission Required","Phone permission denied with never ask again.",true, new ICustomClickListener() {
            @Override
            public void onClick() {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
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
        // Forwards the result so the dispatcher can call callPhone or the denied or
        // never-ask-again handler; without this call a granted request would not continue.
        DashboardActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * This method will check whether the application got necessary permission for its function.
     * After successfull permission check operation will proceed further.
     * @param v holds the button id
     */
    @Override
    public void onClick(View v) {
        // Saved before dispatching, because callPhone reads it to choose the target screen.
        view = v;
        switch (v.getId()) {
            case R.id.btnPickup:
                // Pickup and delivery share one permission check, and the stored view tells them
                // apart afterwards.
                DashboardActivityPermissionsDispatcher.callPhoneWithPermissionCheck(DashboardActivity.this);
                break;
            case R.id.btnDelivery:
                DashboardActivityPermissionsDispatcher.callPhoneWithPermissionCheck(DashboardActivity.this);
                break;
            case R.id.btnChangePassword:
                Intent changepassword = new Intent(DashboardActivity.this, ChangePaswordActivity.class);
                startActivity(changepassword);
                // The dashboard finishes here, and ChangePaswordActivity starts it again on back.
                finish();
                break;
            case R.id.btnLogout:
                // Confirming clears the login preferences and the LoginDetail table, then
                // finishAffinity closes this activity and those below it in the task; declining
                // does nothing.
                alertDialogManager.showDialog("LOGOUT", "Do You Want To LogOut?", true, new ICustomClickListener() {
                    @Override
                    public void onClick() {
                        SharedPreferenceManger.removeSharedPreferenceLoginCredintals(DashboardActivity.this);
                        dataBaseDelete.deleteAnyTableData("LoginDetail");
                        finishAffinity();
                    }
                }, new ICustomClickListener() {
                    @Override
                    public void onClick() {

                    }
                });
                break;
        }
    }

}
