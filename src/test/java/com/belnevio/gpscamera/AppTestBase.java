/*
 * Gives each app test fresh state and helpers to drive it. Before each test, reflection clears the
 * AppManager and FileManager singletons, AsyncTasks are set to run inline, and camera 0 is
 * registered. startMain grants the permissions, lets the splash run for five simulated seconds and
 * builds MainActivity from the intent the splash started.
 */
package com.belnevio.gpscamera;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.belnevio.gpscamera.utils.AppManager;
import com.belnevio.gpscamera.utils.FileManager;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Starts the app as its launcher does, on a device with a back camera and GPS. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected final Application app = RuntimeEnvironment.getApplication();
    protected final LocationManager locationManager =
            (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    protected ActivityController<MainActivity> mainController;

    @Before
    public void newProcess() throws Exception {
        // Robolectric keeps one JVM across tests, so the static instances would otherwise carry
        // settings and photo lists into the next test; both classes must name the field instance.
        for (Class<?> singleton : new Class<?>[] {AppManager.class, FileManager.class}) {
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // The background work of each AsyncTask then runs directly on the calling thread instead
        // of on an executor.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Camera.CameraInfo backCamera = new Camera.CameraInfo();
        backCamera.orientation = 90;
        ShadowCamera.addCameraInfo(0, backCamera);
    }

    @After
    public void closeStore() {
        // Turns the billing test store off after each test so that the next test does not start
        // with it on.
        BillingClient.setTestStore(false);
    }

    protected void grant(String... permissions) {
        shadowOf(app).grantPermissions(permissions);
    }

    protected static void idle(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** From the launcher to MainActivity, with the camera and location allowed. */
    protected MainActivity startMain() {
        grant(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // follow then asserts that MainActivity was the next activity started within these five
        // seconds.
        idle(5);
        mainController = follow(MainActivity.class);
        splash.pause().stop().destroy(); // the new task clears it
        return mainController.get();
    }

    /** The activity that the app started last, created as Android would. */
    protected <T extends Activity> ActivityController<T> follow(Class<T> screen) {
        Intent next = shadowOf(app).getNextStartedActivity();
        // Fails with both class names if the app started another screen; if it started none, next
        // is null and this line throws.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup();
    }

    /** A GPS fix; the app asks for one each 10 s at most, so the clock moves on by that much. */
    protected void fix(double latitude, double longitude, double altitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAltitude(altitude);
        // Both clocks are set, so the fix reads as current by wall time and by elapsed realtime.
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locationManager).simulateLocation(location);
        idle(10);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    protected static <T> T field(Object owner, String name) throws ReflectiveOperationException {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(owner);
    }
}
