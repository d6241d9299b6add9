// Stand-in for Google Play services location, whose served library only relays to the Play services
// app, which is not here: the settings check asks Android's LocationManager.
package com.google.android.gms.location;

public final class LocationSettingsRequest {
    public static final class Builder {
        /**
         * The request is dropped, since the check here looks only at whether GPS is on.
         */
        public Builder addLocationRequest(LocationRequest request) {
            return this;
        }

        public LocationSettingsRequest build() {
            return new LocationSettingsRequest();
        }
    }
}
