/*
 * start registers both sensors and onSensorChanged keeps the latest accelerometer and magnetometer
 * vectors. Once both exist, it derives the heading on every event; views that are not set yet are
 * skipped. stop unregisters both sensors, and the stored vectors remain for the next start.
 */
package com.belnevio.gpscamera.utils;

import android.content.Context;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Locale;

/**
 * A compass from the accelerometer and the magnetic sensor: turns the arrow to north and writes
 * the heading in degrees. With AppManager.isTrueNorth and a known geomagneticField, the
 * declination turns magnetic north into true north.
 */
public class CompassMagnetic implements SensorEventListener {
    private final SensorManager sensorManager;
    private final float[] gravity = new float[3];
    private final float[] geomagnetic = new float[3];
    /**
     * Both flags must be true before any heading is computed, so early events from one sensor
     * alone update nothing.
     */
    private boolean hasGravity;
    private boolean hasGeomagnetic;
    private ImageView arrowView;
    private TextView azimuthView;
    private boolean showDegreeSign;

    public CompassMagnetic(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void setArrowImageView(ImageView arrowView) {
        this.arrowView = arrowView;
    }

    /** showDegreeSign writes "245°" rather than "245". */
    public void setAzimuthTextView(TextView azimuthView, boolean showDegreeSign) {
        this.azimuthView = azimuthView;
        this.showDegreeSign = showDegreeSign;
    }

    public void start() {
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_GAME);
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD),
                SensorManager.SENSOR_DELAY_GAME);
    }

    public void stop() {
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            System.arraycopy(event.values, 0, gravity, 0, 3);
            hasGravity = true;
        } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            System.arraycopy(event.values, 0, geomagnetic, 0, 3);
            hasGeomagnetic = true;
        }
        // getRotationMatrix returns false when it cannot derive a matrix, and the event is then
        // dropped.
        float[] rotation = new float[9];
        if (!hasGravity || !hasGeomagnetic
                || !SensorManager.getRotationMatrix(rotation, null, gravity, geomagnetic)) {
            return;
        }
        float[] orientation = new float[3];
        SensorManager.getOrientation(rotation, orientation);
        // orientation[0] is the azimuth in radians from -π to π, so the degrees here run from -180
        // to 180.
        float azimuth = (float) Math.toDegrees(orientation[0]);
        GeomagneticField field = AppManager.getInstance().geomagneticField;
        if (AppManager.getInstance().isTrueNorth && field != null) {
            azimuth += field.getDeclination();
        }
        // Brings the value into 0..360: -30 becomes 330, and 350 plus a declination of 15 gives
        // 365 % 360 = 5.
        azimuth = (azimuth + 360) % 360;
        if (arrowView != null) {
            // The arrow turns against the heading so that it keeps pointing north as the device
            // turns.
            arrowView.setRotation(-azimuth);
        }
        if (azimuthView != null) {
            // Rounding 359.6 gives 360, and % 360 shows it as 0.
            azimuthView.setText(String.format(Locale.US, showDegreeSign ? "%d°" : "%d", Math.round(azimuth) % 360));
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
