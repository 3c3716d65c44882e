/*
 * Plays a splash animation, then decides whether the app may continue to login or the dashboard.
 * When the animations finish, it checks for internet, then asks the permission dispatcher for
 * coarse and fine location. Once those are granted, checkGps asks Play services whether the device
 * location settings satisfy a high-accuracy and a balanced-power request. If they don't, a
 * resolution dialog is shown and its answer returns through onActivityResult with code 999.
 * goAhead picks LoginActivity or DashboardActivity from the stored login flag and finishes the
 * splash, while refusals or a declined GPS close it.
 */
package sipl.atoexpress.baseactivities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.widget.Toast;

import com.daimajia.androidanimations.library.Techniques;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.viksaa.sssplash.lib.activity.AwesomeSplash;
import com.viksaa.sssplash.lib.model.ConfigSplash;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

import sipl.atoexpress.R;
import sipl.atoexpress.SharedPreferences.SharedPreferenceManger;
import sipl.atoexpress.basehelper.AlertDialogManager;
import sipl.atoexpress.basehelper.ConnectionDetector;
import sipl.atoexpress.basehelper.ICustomClickListener;
import sipl.atoexpress.broadCast.LocationServicesReceiver;

@RuntimePermissions
public class SplashScreenActivity extends AwesomeSplash {

    /**
     * Both helpers receive this activity when it is constructed, before any lifecycle callback
     * runs.
     */
    AlertDialogManager alert  = new AlertDialogManager(SplashScreenActivity.this);
    ConnectionDetector cd = new ConnectionDetector(SplashScreenActivity.this);
    LocationRequest mLocationRequestHighAccuracy;
    LocationRequest mLocationRequestBalancedPowerAccuracy;
    /**
     * Matched in onActivityResult to recognise the answer from the location settings resolution
     * dialog.
     */
    final static int REQUEST_CHECK_SETTINGS = 999;
    final static int CONNECTION_SETTING_REQUEST_CODE = 9999;

    LocationServicesReceiver locationServicesReceiver;
    IntentFilter intentFilter;

    @Override
    public void initSplash(ConfigSplash configSplash) {

        locationServicesReceiver = new LocationServicesReceiver();
        // Matches LocationManager.PROVIDERS_CHANGED_ACTION, the broadcast sent when location
        // providers are switched on or off.
        intentFilter = new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION);

        // Durations here are in milliseconds: a 2000 ms circular reveal, a 2000 ms logo bounce,
        // 3000 ms each for path drawing and filling, and a 3000 ms title flip.
        configSplash.setBackgroundColor(R.color.colorPrimaryDark);
        configSplash.setAnimCircularRevealDuration(2000);
        configSplash.setRevealFlagX(4);
        configSplash.setRevealFlagY(2);

        configSplash.setLogoSplash(R.drawable.small);
        configSplash.setAnimLogoSplashDuration(2000);
        configSplash.setAnimLogoSplashTechnique(Techniques.Bounce);

        configSplash.setOriginalHeight(400);
        configSplash.setOriginalWidth(400);
        configSplash.setAnimPathStrokeDrawingDuration(3000);
        configSplash.setPathSplashStrokeSize(3);
        configSplash.setPathSplashStrokeColor(R.color.colorAccent);
        configSplash.setAnimPathFillingDuration(3000);
        configSplash.setPathSplashFillColor(R.color.colorPrimary);

        configSplash.setTitleSplash("Desgined By Acme Softworks Pvt. Ltd.");
        configSplash.setTitleTextColor(R.color.Wheat);
        configSplash.setTitleTextSize(15f);
        configSplash.setAnimTitleDuration(3000);
        configSplash.setAnimTitleTechnique(Techniques.FlipInX);
    }

    @Override
    public void animationsFinished() {
        if(cd.isConnectingToInternet()){
            SplashScreenActivityPermissionsDispatcher.locationPermissionWithPermissionCheck(this);
        }else
        {
            // Without a connection, confirming the dialog calls finishAffinity, which closes this
            // activity and those below it in the same task.
            alert.showDialog("NO INTERNET CONNECTION", "Please enable internet and try again.", false, () -> finishAffinity(), null);
        }
    }


    /**
     * Builds two requests with a 30 s interval and a 1 s fastest interval. The settings check
     * passes only if the device can serve every added request, and Bluetooth LE is not required.
     */
    private void checkGps() {
        mLocationRequestHighAccuracy = LocationRequest.create();
        mLocationRequestHighAccuracy.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequestHighAccuracy.setInterval(30 * 1000 );
        mLocationRequestHighAccuracy.setFastestInterval(1 * 1000);

        mLocationRequestBalancedPowerAccuracy = LocationRequest.create();
        mLocationRequestBalancedPowerAccuracy.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        mLocationRequestBalancedPowerAccuracy.setInterval(30 * 1000);
        mLocationRequestBalancedPowerAccuracy.setFastestInterval(1 * 1000);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(mLocationRequestHighAccuracy)
                .addLocationRequest(mLocationRequestBalancedPowerAccuracy);
        builder.setNeedBle(false);

        SettingsClient client = LocationServices.getSettingsClient(SplashScreenActivity.this);

        Task<LocationSettingsResponse> task =
                client.checkLocationSettings(builder.build());
        task.addOnCompleteListener(new OnCompleteListener<LocationSettingsResponse>() {
            @Override
            public void onComplete(@NonNull Task<LocationSettingsResponse> task) {
                try {
                    // getResult(ApiException.class) rethrows a failed check as ApiException so it
                    // can be switched on by status code. Returning normally means the settings are
                    // satisfied.
                    task.getResult(ApiException.class);
                    // Location settings are satisfied.
                    goAhead();
                } catch (ApiException exception) {

                    switch (exception.getStatusCode()) {
                        // Location settings are not satisfied; ask the user to change them.
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            try {
                                // The result is delivered to onActivityResult with REQUEST_CHECK_SETTINGS.
                                ResolvableApiException resolvable = (ResolvableApiException) exception;
                                resolvable.startResolutionForResult(SplashScreenActivity.this
                                        , REQUEST_CHECK_SETTINGS);

                            } catch (IntentSender.SendIntentException e) {
                                // Ignore the error.
                            } catch (ClassCastException e) {
                                // Ignore, should be an impossible error.
                            }
                            break;
                        // This status cannot be fixed by a dialog, and any other status code also
                        // falls out of the switch. In both cases no next screen is opened.
                        case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                            break;
                    }

                }


            }
        });
    }


    /**
     * Handles the result of the location settings dialog started with {@link #REQUEST_CHECK_SETTINGS}.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the settings-dialog code is handled; other request codes pass through without
        // action.
        switch (requestCode) {
            case REQUEST_CHECK_SETTINGS:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        // The user turned the GPS on.
                        Toast.makeText(SplashScreenActivity.this, "GPS is ON!", Toast.LENGTH_SHORT).show();
                        goAhead();
                        break;
                    case Activity.RESULT_CANCELED:
                        // The user declined to turn the GPS on.
                        Toast.makeText(SplashScreenActivity.this, "GPS is OFF!", Toast.LENGTH_SHORT).show();
                        // Declining closes the splash without opening login or the dashboard.
                        finish();
                        break;
                    default:
                        break;
                }
                break;
        }
    }

    /**
     * The stored login flag chooses the next screen. finish() removes the splash, so Back from
     * that screen does not return here.
     */
    private void goAhead() {
        if (!SharedPreferenceManger.isLogin(this)) {
            Intent uiReg = new Intent(SplashScreenActivity.this, LoginActivity.class);
            startActivity(uiReg);
            finish();
        } else {
            Intent Dashboard = new Intent(SplashScreenActivity.this, DashboardActivity.class);
            startActivity(Dashboard);
            finish();
        }
    }

    /**
     * Opens the system location-source settings screen. No result comes back to this activity.
     */
    private void onLocation()
    {
        Intent intent  = new Intent();
        intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivity(intent);
    }

    /**
     * The dispatcher calls this once both location permissions are held, either right away or
     * after a grant.
     */
    @NeedsPermission({Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION})
    public void locationPermission()
    {
        checkGps();
    }

    @OnShowRationale({Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION})
    void showPermissionRationale(PermissionRequest request) {
        // The positive action continues to the system prompt. The negative one cancels, which
        // through the dispatcher's request shows the denied toast and finishes, and then calls
        // finish() itself.
        alert.showDialog("App Permission Required", "Location permission required for calling.", true, () -> request.proceed(), () -> {
            request.cancel();
            finish();
        });
    }

    @OnPermissionDenied({Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION})
    void locationPermissionDeined() {
        // A denial ends the splash, so the app never reaches login or the dashboard without
        // location.
        Toast.makeText(this, "Location permission denied.", Toast.LENGTH_SHORT).show();
        finish();
    }

    @OnNeverAskAgain({Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION})
    void locationNeverAskAgain() {
        // Opens this app's details page in system settings so location can be granted by hand,
        // then finishes. The check runs again only when the splash is opened anew.
        alert.showDialog("App Permission Required", "Location permission denied with never ask again.", true, () -> {
            Intent intent = new Intent();
            intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", getPackageName(), null);
            intent.setData(uri);
            startActivity(intent);
            finish();
        }, null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwarding here is what lets the dispatcher call locationPermission or the refusal
        // handlers after the system prompt.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // delegate the permission handling to generated method
        SplashScreenActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    //Check live version of app
    private void checkVersion() {
        try {
            // versionName comes from this app's installed package info, and any exception while
            // reading it is caught below.
            String currentVersion = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;

            new AsyncTask<Void, Void, String>(){
                @Override
                protected String doInBackground(Void... params) {
                    return null;
                }

                @Override
                protected void onPostExecute(String onlineVersion) {
                    super.onPostExecute(onlineVersion);
                    // A null or empty online version skips both branches, so neither the dialog
                    // nor navigation happens.
                    if (onlineVersion != null && !onlineVersion.isEmpty()) {
                        // Versions are compared as floats. For example, "1.2" against "1.3" gives
                        // 1.2f < 1.3f and shows the update dialog, while equal or higher versions
                        // continue to wrok.
                        if (Float.valueOf(currentVersion) < Float.valueOf(onlineVersion)) {
                            showAlertDialog();
                        } else{
                            wrok();
                        }
                    }
                }
            }.execute();
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Same routing as goAhead: login when the stored flag is false, otherwise the dashboard, then
     * finish.
     */
    private void wrok() {
        if (!SharedPreferenceManger.isLogin(SplashScreenActivity.this)) {
            Intent uiReg = new Intent(SplashScreenActivity.this, LoginActivity.class);
            startActivity(uiReg);
            finish();
        } else {
            Intent Dashboard = new Intent(SplashScreenActivity.this, DashboardActivity.class);
            startActivity(Dashboard);
            finish();
        }
    }

    public void showAlertDialog() {
        alert.showDialogWithButtonTitle("Update", "Not Now", "Old Version", "New application update is available. You are using old version app.", true,() -> {
            Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://details?id=" + getPackageName()));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        }, () -> {
            Toast.makeText(SplashScreenActivity.this, "Please Update Swiftline Courier App To Continue.", Toast.LENGTH_SHORT).show();
            finish();
        });
    }

}
