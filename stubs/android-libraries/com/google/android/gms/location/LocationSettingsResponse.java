package com.google.android.gms.location;

/*
 * STAND-IN for Google Play services location (com.google.android.gms:play-services-location): the served
 * client talks only to the Google Play services app, which this host lacks. Answers come from Android's
 * own LocationManager; Task, ApiException and Status are the served play-services-tasks and -basement.
 */
public class LocationSettingsResponse {
}
