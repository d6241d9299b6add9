/*
 * Holds the app's settings as public fields of one lazily created singleton. They are loaded from
 * the "settings" preferences file on first access and written back only when save is called.
 * Screens read and change the fields directly, so a change is seen everywhere at once but survives
 * the process only after save.
 */
package com.belnevio.gpscamera.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.GeomagneticField;

import com.belnevio.gpscamera.NVApplication;

/**
 * The user's choices, shared by all screens. getInstance() reads them from SharedPreferences once;
 * save() writes them back. isAdShowed and geomagneticField belong to this run only.
 */
public class AppManager {
    private static AppManager instance;

    private final SharedPreferences preferences;

    public boolean isAdShowed;
    public boolean isAdsRemoved;
    public boolean isTrueNorth;
    public boolean isMetric;
    public int dateFormatType;
    public int timeFormatType;
    /** 0..6, an index into SettingsActivity.arrTitles. */
    public int cordType;
    public GeomagneticField geomagneticField;

    private AppManager() {
        // Needs NVApplication.onCreate to have run, since the context comes from its static field.
        preferences = NVApplication.getContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
        isAdsRemoved = preferences.getBoolean("isAdsRemoved", false);
        isTrueNorth = preferences.getBoolean("isTrueNorth", false);
        // Metric is the only setting that defaults to true; the others default to false or 0.
        isMetric = preferences.getBoolean("isMetric", true);
        dateFormatType = preferences.getInt("dateFormatType", 0);
        timeFormatType = preferences.getInt("timeFormatType", 0);
        cordType = preferences.getInt("cordType", 0);
    }

    public static synchronized AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void save() {
        // apply returns at once and writes the file in the background.
        preferences.edit()
                .putBoolean("isAdsRemoved", isAdsRemoved)
                .putBoolean("isTrueNorth", isTrueNorth)
                .putBoolean("isMetric", isMetric)
                .putInt("dateFormatType", dateFormatType)
                .putInt("timeFormatType", timeFormatType)
                .putInt("cordType", cordType)
                .apply();
    }
}
