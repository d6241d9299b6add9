/*
 * Drives one run of the app, stepping the main looper one simulated second at a time for twenty
 * seconds. A stack of ActivityControllers stands in for the task: open pushes the launch activity
 * and every activity the app starts, and the loop pops finished ones and resumes the one beneath.
 */
package com.belnevio.gpscamera;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowCamera;

/**
 * Starts the app as Android would, with Robolectric as the host: launches the launcher activity,
 * gives the device a back camera, lets the clock run, follows each activity that is started, allows each runtime permission that
 * is asked for, and prints each screen that it reaches. Run: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /**
     * The last request answered; comparing by identity keeps one request from being handled twice,
     * since the shadow keeps returning it.
     */
    private PermissionsRequest answered;

    @Test
    public void start() throws Exception {
        Camera.CameraInfo backCamera = new Camera.CameraInfo();
        backCamera.orientation = 90;
        ShadowCamera.addCameraInfo(0, backCamera);
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        for (int second = 0; second < 20; second++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Activity top = stack.peek().get();
            PermissionsRequest request = shadowOf(top).getLastRequestedPermission();
            if (request != null && request != answered) {
                answered = request;
                // Granting in the shadow application first lets checkSelfPermission in the
                // callback see the permissions as held.
                shadowOf(app).grantPermissions(request.requestedPermissions);
                int[] results = new int[request.requestedPermissions.length];
                Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
                System.out.println("host: allowed " + String.join(", ", request.requestedPermissions));
                // No dialog is shown, so the result is delivered by hand with every entry granted.
                top.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
            }
            // Only one started intent is taken per second; any others wait for later steps.
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next == null) {
                // An activity that finished without starting another is dropped, and the one below
                // is resumed and printed.
                if (top.isFinishing()) {
                    stack.pop().pause().stop().destroy();
                    print(stack.peek().resume().get());
                }
            } else if (next.getComponent() != null) {
                open(next);
            } else if (!PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
                System.out.println("host: " + next.getAction() + " is outside the app");
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> screen =
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        if (!stack.isEmpty()) {
            // The current top is paused before the new activity is created, in the same order
            // Android uses.
            stack.peek().pause();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, intent).setup();
        // After setup, a caller that has finished, or any activity under a CLEAR_TASK intent, is
        // popped and destroyed rather than stopped.
        while (!stack.isEmpty() && (stack.peek().get().isFinishing()
                || (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0)) {
            stack.pop().stop().destroy();
        }
        if (!stack.isEmpty()) {
            stack.peek().stop();
        }
        stack.push(controller);
        print(controller.get());
    }

    private static void print(Activity activity) {
        StringBuilder texts = new StringBuilder();
        collect(activity.getWindow().getDecorView(), texts);
        System.out.println("screen: " + activity.getClass().getSimpleName() + texts);
    }

    private static void collect(View view, StringBuilder texts) {
        // getGlobalVisibleRect is false for hidden or off-screen views, so their texts and
        // children are skipped.
        if (!view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n  ").append(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
