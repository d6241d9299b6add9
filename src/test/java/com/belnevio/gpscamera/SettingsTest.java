package com.belnevio.gpscamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ListView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.billingclient.api.BillingClient;
import com.belnevio.gpscamera.utils.AppManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class SettingsTest extends AppTestBase {

    private ActivityController<SettingsActivity> openSettings(MainActivity main) {
        main.findViewById(R.id.btnSettings).performClick();
        mainController.pause();
        return follow(SettingsActivity.class);
    }

    @Test
    public void choicesAreSavedFollowedAndKept() throws Exception {
        MainActivity main = startMain();
        ActivityController<SettingsActivity> settings = openSettings(main);
        SettingsActivity screen = settings.get();
        for (int id : new int[] {R.id.btnTrue, R.id.btnImperial, R.id.btnDateFormat2, R.id.btnTimeFormat12}) {
            screen.findViewById(id).performClick();
            assertTrue(screen.findViewById(id).isSelected());
        }
        assertFalse(screen.findViewById(R.id.btnMagnetic).isSelected());
        screen.findViewById(R.id.btnBack).performClick();
        assertTrue(screen.isFinishing());
        settings.pause();
        mainController.resume();
        idle(1);
        fix(48.8584, 2.2945, 35.7);
        assertEquals("ALTITUDE 117 FEET", text(main, R.id.txtAlt));
        assertTrue(text(main, R.id.txtTime).matches("LOCAL \\d\\d:\\d\\d [AP]M"));

        newProcess();
        AppManager restarted = AppManager.getInstance();
        assertTrue(restarted.isTrueNorth);
        assertFalse(restarted.isMetric);
        assertEquals(1, restarted.dateFormatType);
        assertEquals(1, restarted.timeFormatType);
    }

    @Test
    public void coordinateFormatIsPickedFromTheList() {
        MainActivity main = startMain();
        ActivityController<SettingsActivity> settings = openSettings(main);
        assertEquals("Dec Degs", text(settings.get(), R.id.btnSelectedCoordinates));
        settings.get().findViewById(R.id.btnSelectedCoordinates).performClick();
        settings.pause();
        DisplayingCoordActivity formats = follow(DisplayingCoordActivity.class).get();
        ListView list = formats.findViewById(R.id.lstCoord);
        assertEquals(7, list.getCount());
        assertEquals(0, list.getCheckedItemPosition());
        list.performItemClick(null, 5, 5);
        assertTrue(formats.isFinishing());
        settings.resume();
        assertEquals("UTM", text(settings.get(), R.id.btnSelectedCoordinates));
        settings.pause();
        mainController.resume();
        fix(48.8584, 2.2945, 35.7);
        assertEquals("UTM", text(main, R.id.lblLat));
    }

    @Test
    public void removeAdsOnlyOncePaid() {
        startMain().findViewById(R.id.btnSettings).performClick();
        // created without the window focus, which would let the billing connection finish first
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                shadowOf(app).getNextStartedActivity()).create().start().resume().get();
        View removeAds = settings.findViewById(R.id.btnRemoveAds);
        removeAds.performClick();
        assertEquals("Pleas try again later", ShadowToast.getTextOfLatestToast());
        idle(1);
        removeAds.performClick();
        idle(1);
        assertEquals(View.VISIBLE, removeAds.getVisibility());
        assertFalse(AppManager.getInstance().isAdsRemoved);

        BillingClient.setTestStore(true);
        removeAds.performClick();
        idle(1);
        assertEquals(View.GONE, removeAds.getVisibility());
        assertTrue(AppManager.getInstance().isAdsRemoved);
        shadowOf(app).clearNextStartedActivities();
        idle(10);
        assertNull(shadowOf(app).getNextStartedActivity());

        AppManager.getInstance().isAdsRemoved = false;
        BillingClient.setTestStore(false, BillingManager.SKU_REMOVE_ADS);
        SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        idle(1);
        assertEquals(View.GONE, again.findViewById(R.id.btnRemoveAds).getVisibility());
        assertTrue(AppManager.getInstance().isAdsRemoved);
    }

    @Test
    public void shareOpensTheChooser() {
        SettingsActivity settings = openSettings(startMain()).get();
        settings.findViewById(R.id.btnTell).performClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.belnevio.gpscamera"));
    }

    @Test
    public void openingTheScreenAsksMainForAnAdAndBackReturns() throws Exception {
        MainActivity main = startMain();
        List<String> sent = new ArrayList<>();
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(app);
        broadcasts.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                sent.add(intent.getAction());
            }
        }, new IntentFilter(NVApplication.SHOW_AD));
        SettingsActivity settings = openSettings(main).get();
        idle(0);
        assertEquals(List.of(NVApplication.SHOW_AD), sent);
        assertTrue(((java.util.Map<?, ?>) field(broadcasts, "mReceivers")).containsKey(field(main, "showAdReceiver")));
        settings.findViewById(R.id.btnBack).performClick();
        assertTrue(settings.isFinishing());
    }
}
