/*
 * Holds only the added requests. Unlike the library's builder, this one has no setAlwaysShow or
 * addAllLocationRequests.
 */
package com.google.android.gms.location;

import java.util.ArrayList;
import java.util.List;

/*
 * STAND-IN for Google Play services location (com.google.android.gms:play-services-location): the served
 * client talks only to the Google Play services app, which this host lacks. Answers come from Android's
 * own LocationManager; Task, ApiException and Status are the served play-services-tasks and -basement.
 */
public final class LocationSettingsRequest {
    final List<LocationRequest> requests;

    private LocationSettingsRequest(List<LocationRequest> requests) {
        this.requests = requests;
    }

    public static final class Builder {
        private final List<LocationRequest> requests = new ArrayList<>();

        public Builder addLocationRequest(LocationRequest request) {
            requests.add(request);
            return this;
        }

        /**
         * Taken and not used: Bluetooth scanning is not stood in.
         */
        public Builder setNeedBle(boolean needBle) {
            return this;
        }

        public LocationSettingsRequest build() {
            return new LocationSettingsRequest(new ArrayList<>(requests));
        }
    }
}
