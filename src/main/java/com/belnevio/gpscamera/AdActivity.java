/*
 * Starts a full-screen ad activity over the caller unless the user has bought ad removal, and
 * closes it when the close button is tapped. Both showAd methods go through show, which reads
 * AppManager's ad-removal flag on every call.
 */
package com.belnevio.gpscamera;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.belnevio.gpscamera.utils.AppManager;

/**
 * A full-screen ad over the given activity, closed by btnClose. The ad service isn't part of this
 * build: the screen is a placeholder. AdVActivity is the same screen for the other network.
 */
public class AdActivity extends AppCompatActivity {

    public static void showAd(Activity activity) {
        show(activity, AdActivity.class);
    }

    /** Shows nothing once ads are removed. */
    static void show(Activity activity, Class<? extends AdActivity> screen) {
        // The flag is read on each call, so a purchase recorded in AppManager affects the next
        // show at once.
        if (!AppManager.getInstance().isAdsRemoved) {
            activity.startActivity(new Intent(activity, screen));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad);
        findViewById(R.id.btnClose).setOnClickListener(view -> finish());
    }
}
