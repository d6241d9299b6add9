package com.belnevio.gpscamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.View;

import com.belnevio.gpscamera.utils.AppManager;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.fakes.RoboIntentSender;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

public class MainScreenTest extends AppTestBase {

    @Test
    public void fixShowsInTheChosenCoordinateFormat() {
        MainActivity main = startMain();
        String[][] shown = {
                {"48.85840", "2.29450"},
                {"48.858400° N", "2.294500° E"},
                {"48° 51.5040' N", "2° 17.6700' E"},
                {"48° 51' 30\" N", "2° 17' 40\" E"},
                {"48° 51' 30.24\" N", "2° 17' 40.20\" E"},
                {"31U 448252 5411954", null},
                {"31U DQ 48252 11954", null}};
        for (int type = 0; type < shown.length; type++) {
            AppManager.getInstance().cordType = type;
            fix(48.8584, 2.2945, 35.7);
            assertEquals(shown[type][0], text(main, R.id.txtLat));
            if (shown[type][1] != null) {
                assertEquals("Latitude", text(main, R.id.lblLat));
                assertEquals(shown[type][1], text(main, R.id.txtLng));
                assertEquals(View.VISIBLE, main.findViewById(R.id.lblLng).getVisibility());
            } else {
                assertEquals(SettingsActivity.arrTitles[type], text(main, R.id.lblLat));
                assertEquals(View.GONE, main.findViewById(R.id.txtLng).getVisibility());
            }
        }
    }

    @Test
    public void altitudeInMetresOrFeet() {
        MainActivity main = startMain();
        fix(48.8584, 2.2945, 35.7);
        assertEquals("ALTITUDE 35 METER", text(main, R.id.txtAlt));
        AppManager.getInstance().isMetric = false;
        fix(48.8584, 2.2945, 35.7);
        assertEquals("ALTITUDE 117 FEET", text(main, R.id.txtAlt));
    }

    @Test
    public void addressRowFollowsTheGeocoder() throws Exception {
        MainActivity main = startMain();
        View row = main.findViewById(R.id.txtAddress);
        fix(48.8584, 2.2945, 35.7);
        assertEquals(View.GONE, row.getVisibility());

        Address unnamed = new Address(Locale.US);
        unnamed.setAddressLine(0, "Unnamed Road");
        unnamed.setAdminArea("Ile-de-France");
        unnamed.setLocality("Paris");
        unnamed.setCountryName("France");
        Geocoder geocoder = field(main, "geocoder");
        shadowOf(geocoder).setFromLocation(Arrays.asList(unnamed));
        fix(48.8584, 2.2945, 35.7);
        assertEquals(View.VISIBLE, row.getVisibility());
        assertEquals("Ile-de-France, Paris, France", text(main, R.id.txtAddress));

        Address named = new Address(Locale.US);
        named.setAddressLine(0, "Champ de Mars, Paris");
        shadowOf(geocoder).setFromLocation(Arrays.asList(named, unnamed));
        fix(48.8584, 2.2945, 35.7);
        assertEquals("Champ de Mars, Paris", text(main, R.id.txtAddress));

        shadowOf(geocoder).setFromLocation(Arrays.asList());
        fix(48.8584, 2.2945, 35.7);
        assertEquals("Champ de Mars, Paris", text(main, R.id.txtAddress));

        shadowOf(geocoder).setFromLocation(Arrays.asList(unnamed));
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        fix(48.8584, 2.2945, 35.7);
        assertEquals("Champ de Mars, Paris", text(main, R.id.txtAddress));
        assertEquals(View.VISIBLE, row.getVisibility());
    }

    @Test
    public void dateAndTimeTickInTheChosenFormats() {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+09:00"));
        try {
            AppManager.getInstance().dateFormatType = 1;
            AppManager.getInstance().timeFormatType = 1;
            MainActivity main = startMain();
            Date now = new Date();
            String day = new SimpleDateFormat("EEEE dd.MM.yyyy", Locale.US).format(now).toUpperCase(Locale.US);
            assertEquals(day, text(main, R.id.txtDate));
            assertEquals("LOCAL " + new SimpleDateFormat("hh:mm a", Locale.US).format(now), text(main, R.id.txtTime));
            SimpleDateFormat gmt = new SimpleDateFormat("hh:mm a", Locale.US);
            gmt.setTimeZone(TimeZone.getTimeZone("UTC"));
            assertEquals("GMT " + gmt.format(now), text(main, R.id.txtGMTTime));

            AppManager.getInstance().timeFormatType = 0;
            mainController.pause().resume();
            idle(1);
            assertTrue(text(main, R.id.txtTime).matches("LOCAL \\d\\d:\\d\\d:\\d\\d"));
            main.<android.widget.TextView>findViewById(R.id.txtTime).setText("");
            idle(1);
            assertTrue(text(main, R.id.txtTime).startsWith("LOCAL "));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void compassTurnsByMagneticOrTrueNorth() {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetic = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        shadowOf(sensors).addSensor(accelerometer);
        shadowOf(sensors).addSensor(magnetic);
        MainActivity main = startMain();
        fix(48.8584, 2.2945, 35.7);
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(accelerometer, new float[] {0, 0, 9.81f}).build());
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(magnetic, new float[] {-30, 0, -40}).build());
        assertEquals("90°", text(main, R.id.txtCourse));
        assertEquals(-90, main.findViewById(R.id.imgCompass).getRotation(), 0.5);

        AppManager.getInstance().isTrueNorth = true;
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(magnetic, new float[] {-30, 0, -40}).build());
        float declination = AppManager.getInstance().geomagneticField.getDeclination();
        assertEquals(Math.round(90 + declination) + "°", text(main, R.id.txtCourse));
        assertNotEquals("90°", text(main, R.id.txtCourse));

        View panel = main.findViewById(R.id.layCompass);
        main.findViewById(R.id.btnCompass).performClick();
        assertEquals(View.GONE, panel.getVisibility());
        main.findViewById(R.id.btnCompass).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
    }

    @Test
    public void locationOffAsksForTheLocationSettings() {
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        MainActivity main = startMain();
        RoboIntentSender sender = (RoboIntentSender) shadowOf(main).getLastIntentSenderRequest().intentSender;
        Intent settings = shadowOf(sender.getPendingIntent()).getSavedIntent();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());

        mainController.pause();
        idle(1);
        assertTrue(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(main).callOnActivityResult(MainActivity.REQUEST_CHECK_SETTINGS, Activity.RESULT_OK, null);
        idle(1);
        fix(48.8584, 2.2945, 35.7);
        assertEquals("48.85840", text(main, R.id.txtLat));
    }
}
