package com.belnevio.gpscamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;

import com.belnevio.gpscamera.utils.AppManager;

import java.util.Collections;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

public class StartTest extends AppTestBase {

    private void assertOpensAfter(int seconds, Class<?> screen) {
        Robolectric.buildActivity(SplashActivity.class).setup();
        if (seconds > 0) {
            idle(seconds - 1);
            assertNull(shadowOf(app).getNextStartedActivity());
            idle(1);
        }
        assertEquals(screen.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        idle(10);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void splashOpensTheNextScreenOnce() {
        // The ad is loaded and fills nothing, so the splash moves on without the 5 s fallback.
        grant(Manifest.permission.ACCESS_FINE_LOCATION);
        assertOpensAfter(0, PermissionsActivity.class);
        grant(Manifest.permission.ACCESS_COARSE_LOCATION);
        assertOpensAfter(0, MainActivity.class);
        AppManager.getInstance().isAdsRemoved = true;
        assertOpensAfter(1, MainActivity.class);

        // Back on the splash leaves the app: nothing opens later.
        Robolectric.buildActivity(SplashActivity.class).setup().pause().stop().destroy();
        idle(10);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void permissionsOpenMainOnceAllAreGranted() {
        PermissionsActivity screen = Robolectric.buildActivity(PermissionsActivity.class).setup().get();
        PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertEquals(3, request.requestedPermissions.length);
        int[] results = new int[3];
        results[0] = PackageManager.PERMISSION_DENIED;
        screen.onRequestPermissionsResult(0, request.requestedPermissions, results);
        assertFalse(screen.isFinishing());

        screen.findViewById(R.id.btnAllow).performClick();
        assertTrue(shadowOf(screen).getLastRequestedPermission() != request);
        grant(request.requestedPermissions);
        screen.onRequestPermissionsResult(0, request.requestedPermissions, new int[3]);
        assertTrue(screen.isFinishing());
        follow(MainActivity.class);
    }

    @Test
    public void adScreenTenSecondsAfterMainOpens() throws Exception {
        startMain();
        mainController.pause();
        idle(10);
        assertNull(shadowOf(app).getNextStartedActivity());
        Object gone = field(mainController.stop().destroy().get(), "mInterstitialAd");
        idle(10);
        assertSame(gone, field(mainController.get(), "mInterstitialAd")); // a closed screen asks no more

        Object interstitial = field(startMain(), "mInterstitialAd");
        idle(10);
        assertNotSame(interstitial, field(mainController.get(), "mInterstitialAd")); // unfilled, asked again
        AdVActivity ad = follow(AdVActivity.class).get();
        ad.findViewById(R.id.btnClose).performClick();
        assertTrue(ad.isFinishing());

        Address france = new Address(Locale.FRANCE);
        france.setCountryCode("FR");
        MainActivity main = startMain();
        shadowOf((Geocoder) field(main, "geocoder")).setFromLocation(Collections.singletonList(france));
        fix(48.8584, 2.2945, 35.7);
        follow(AdActivity.class);

        AppManager.getInstance().isAdsRemoved = true;
        startMain();
        idle(10);
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
