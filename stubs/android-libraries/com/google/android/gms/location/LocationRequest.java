/*
 * Keeps only priority and interval. The library's request also takes update count, expiry and
 * smallest displacement.
 */
package com.google.android.gms.location;

import android.location.LocationManager;

/*
 * STAND-IN for Google Play services location (com.google.android.gms:play-services-location): the served
 * client talks only to the Google Play services app, which this host lacks. Answers come from Android's
 * own LocationManager; Task, ApiException and Status are the served play-services-tasks and -basement.
 */
public class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;
    public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;

    private int priority = PRIORITY_BALANCED_POWER_ACCURACY;
    private long interval = 60 * 60 * 1000;

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    /**
     * Taken and not used: LocationManager delivers no faster than the interval asked for.
     */
    public LocationRequest setFastestInterval(long millis) {
        return this;
    }

    long getInterval() {
        return interval;
    }

    /**
     * High accuracy needs GPS; any other priority is served by the network provider.
     */
    String getProvider() {
        return priority == PRIORITY_HIGH_ACCURACY ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
    }
}
