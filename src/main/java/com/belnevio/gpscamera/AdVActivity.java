/*
 * Starts this subclass through AdActivity.show, so the same ad-removal check applies.
 */
package com.belnevio.gpscamera;

import android.app.Activity;

/** The ad screen that MainActivity picks for Armenia, or while the country is unknown. */
public class AdVActivity extends AdActivity {

    public static void showAd(Activity activity) {
        show(activity, AdVActivity.class);
    }
}
