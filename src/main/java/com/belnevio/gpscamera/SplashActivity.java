/*
 * A splash screen that opens the main screen when both location permissions are granted and the
 * permissions screen otherwise, clearing the task in either case. If ads are removed it waits one
 * second. Otherwise it loads an interstitial ad and races it against a 5-second timer: the ad is
 * shown once it loads if an activity is visible, and dismissal, a load error or the timer running
 * out all lead to openMainActivity. AppManager.isAdShowed records whether the ad was actually seen
 * on the way out.
 */
package com.belnevio.gpscamera;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.belnevio.gpscamera.utils.AppManager;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

public class SplashActivity extends AppCompatActivity {

    private InterstitialAd interstitialAd;
    private CountDownTimer timer;
    private final Handler handler = new Handler();

    private void loadAds() {

        // A single 5000 ms deadline: the interval equals the total length, so only onFinish does
        // anything.
        timer = new CountDownTimer(5000, 5000) {
            @Override
            public void onTick(long l) {
            }

            @Override
            public void onFinish() {
                AppManager.getInstance().isAdShowed = false;
                openMainActivity();
            }
        }.start();

        interstitialAd = new InterstitialAd(this, "YOUR_PLACEMENT_ID");
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Once the ad is on screen the deadline is dropped, and moving on is left to
                // dismissal.
                timer.cancel();
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                AppManager.getInstance().isAdShowed = true;
                openMainActivity();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                AppManager.getInstance().isAdShowed = false;
                openMainActivity();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // An ad that loads while no activity is visible is never shown, so the timer moves
                // on when its 5 seconds run out.
                if (NVApplication.isAnyActivityVisible()) {
                    showAd();
                }
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        };

        interstitialAd.loadAd(interstitialAd.buildLoadAdConfig()
                .withAdListener(interstitialAdListener)
                .build());
    }


    /**
     * This can be reached from the timer, from ad dismissal or from an error. Cancelling the timer
     * first stops the deadline from launching the next screen a second time after an ad path has
     * already navigated.
     */
    private void openMainActivity() {
        if (timer != null) {
            timer.cancel();
        }

        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
        {
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, PermissionsActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }

    }

    private void showAd() {
        // An ad that is unloaded or invalidated is skipped silently, which leaves the timer or an
        // error callback to move the screen on.
        if (interstitialAd == null || !interstitialAd.isAdLoaded()) {
            return;
        }
        if (interstitialAd.isAdInvalidated()) {
            return;
        }
        interstitialAd.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_splash);

        // Users without ads skip loading entirely and see the splash for one second.
        if (AppManager.getInstance().isAdsRemoved) {
            handler.postDelayed(() -> {
                openMainActivity();

            }, 1000);
        } else {
            loadAds();
        }
    }


    @Override
    protected void onDestroy() {
        // Leaving the splash early stops what would open the next screen.
        handler.removeCallbacksAndMessages(null);
        if (timer != null) {
            timer.cancel();
        }
        // Releases the interstitial when the splash goes away.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        super.onDestroy();
    }
}
