// Stand-in for Google Play services location, whose served library only relays to the Play services
// app, which is not here: the settings check asks Android's LocationManager.
package com.google.android.gms.location;

public class LocationSettingsResponse {
}
