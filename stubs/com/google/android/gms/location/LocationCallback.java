// Stand-in for Google Play services location, whose served library only relays to the Play services
// app, which is not here: fixes come from Android's LocationManager.
package com.google.android.gms.location;

public abstract class LocationCallback {
    public void onLocationResult(LocationResult locationResult) {
    }
}
