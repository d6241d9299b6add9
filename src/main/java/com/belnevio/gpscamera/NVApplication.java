/*
 * Keeps the application context in a static field for classes that are not given one, such as
 * AppManager and FileManager. Lifecycle callbacks keep a running count of resumed activities.
 * onCreate also initializes the Universal Image Loader singleton with default settings; Android
 * runs it before any activity, so the gallery and photo screens can use the loader directly.
 */
package com.belnevio.gpscamera;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Holds the application context, counts the app's resumed activities and sets up Universal Image
 * Loader before any screen displays a photo.
 */
public class NVApplication extends Application implements Application.ActivityLifecycleCallbacks {
    /** Local broadcast action: SettingsActivity sends it, MainActivity shows an interstitial. */
    public static final String SHOW_AD = "com.belnevio.gpscamera.SHOW_AD";

    private static Context context;
    /**
     * Rises on each resume and falls on each pause; above zero means some activity is in the
     * foreground.
     */
    private static int resumedActivities;

    public static Context getContext() {
        return context;
    }

    public static boolean isAnyActivityVisible() {
        return resumedActivities > 0;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before any activity is created; until then getContext returns null.
        context = getApplicationContext();
        resumedActivities = 0;
        registerActivityLifecycleCallbacks(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    @Override
    public void onActivityResumed(Activity activity) {
        resumedActivities++;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        resumedActivities--;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
