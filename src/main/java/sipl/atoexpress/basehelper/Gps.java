/*
 * Keeps the most recent device position from the fused location provider and returns it as
 * fixed-precision strings. The constructor builds a high-accuracy request and starts updates at
 * once; each update passes through locationCallback into updatePosition, which stores latitude and
 * longitude, and getLat or getLng format those stored values. unregisterForLocationUpdates stops
 * the stream the constructor started.
 */
package sipl.atoexpress.basehelper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;

import java.util.Locale;

public class Gps extends Activity {

    static final int REQUEST_CHECK_SETTINGS = 999;
    /**
     * Both start at 0 and keep their last accepted values, so getLat and getLng return zeros until
     * the first usable fix arrives.
     */
    double lat, lng;

    private LocationRequest mLocationRequestHighAccuracy;

    private FusedLocationProviderClient mFusedLocationClient = null;

    Location lastLocation = null;

    private static final String FRACTIONAL_FORMAT = "%.8f";

    private static final String ACCURACY_FORMAT = "%.1fm";


    Context context;

    LocationRequest locationRequest;

    public Gps(Context context) {
        this.context = context;
        locationRequest = LocationRequest.create();
        // Updates are wanted every 30 s but may arrive as often as every 1 s when other clients
        // request them faster.
        locationRequest.setInterval(30000);
        locationRequest.setFastestInterval(1000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        // locationCallback is a field initializer, so it is already set when this runs even though
        // it is declared further down.
        registerForLocationUpdates();
    }

    /**
     * Location permission must already be granted before construction; updates are delivered on
     * the looper of the calling thread.
     */
    @SuppressLint("MissingPermission")
    void registerForLocationUpdates() {
        getFusedLocationProviderClient().requestLocationUpdates(locationRequest,locationCallback, Looper.myLooper());
    }

    @NonNull
    private FusedLocationProviderClient getFusedLocationProviderClient() {
        if (mFusedLocationClient == null) {
            mFusedLocationClient = LocationServices.getFusedLocationProviderClient(context);
        }
        return mFusedLocationClient;
    }

    void unregisterForLocationUpdates() {
        // Nothing to remove if the client was never created.
        if(mFusedLocationClient != null) {
            mFusedLocationClient.removeLocationUpdates(locationCallback);
        }

    }

    private LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            super.onLocationResult(locationResult);
            lastLocation = locationResult.getLastLocation();
            updatePosition(lastLocation);
        }
    };

    public void updatePosition(Location location) {
        // A fix with latitude or longitude exactly 0 is ignored and the previous values stay, so a
        // position on the equator or prime meridian is never stored.
        if (location != null && location.getLatitude() != 0 && location.getLongitude() != 0) {
            lat = location.getLatitude();
            lng = location.getLongitude();
        }
    }

    public String getLat(){
        return createFractionString(lat);
    }

    public String getLng(){
        return createFractionString(lng);
    }

    /**
     * Eight decimal places in the default locale: 12.3456789 becomes 12.34567890, or 12,34567890
     * in a locale that uses a comma separator.
     */
    private String createFractionString(double fraction) {
        return String.format(Locale.getDefault(), FRACTIONAL_FORMAT, fraction);
    }

    private String createAccuracyString(float fraction) {
        return String.format(Locale.getDefault(), ACCURACY_FORMAT, fraction);
    }



}
