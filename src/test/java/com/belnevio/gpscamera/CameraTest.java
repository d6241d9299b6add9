package com.belnevio.gpscamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.ImageView;

import com.belnevio.gpscamera.utils.FileManager;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class CameraTest extends AppTestBase {
    private final File folder = new File(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "GPSCamera");

    private Camera camera(MainActivity main) throws ReflectiveOperationException {
        return field(field(main, "mCamera"), "mCameraInstance");
    }

    /** btnCapture, then the camera's focus result. */
    private void capture(MainActivity main) throws ReflectiveOperationException {
        main.findViewById(R.id.btnCapture).performClick();
        shadowOf(camera(main)).invokeAutoFocusCallback(true, camera(main));
        idle(1);
    }

    @Test
    public void captureWritesStampedPhotos() throws Exception {
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = startMain();
        fix(48.8584, 2.2945, 35.7);
        capture(main);
        assertEquals("48.85840", ((android.widget.TextView) main.findViewById(R.id.txtLat1)).getText().toString());
        assertNotNull(((ImageView) main.findViewById(R.id.imgPort)).getDrawable());
        ImageView thumbnail = main.findViewById(R.id.imgGallery);
        for (int wait = 0; wait < 100 && thumbnail.getDrawable() == null; wait++) {
            Thread.sleep(20);
            idle(0);
        }
        assertNotNull(thumbnail.getDrawable());

        OrientationEventListener orientation = field(main, "myOrientationEventListener");
        orientation.onOrientationChanged(100);
        capture(main);
        assertEquals(270, main.findViewById(R.id.layLandInfo).getRotation(), 0);
        assertEquals(main.getResources().getDisplayMetrics().heightPixels, main.findViewById(R.id.layLandInfo).getWidth());
        orientation.onOrientationChanged(260);
        capture(main);
        assertEquals(90, main.findViewById(R.id.layLandInfo).getRotation(), 0);
        assertEquals("48.85840", ((android.widget.TextView) main.findViewById(R.id.txtLat2)).getText().toString());

        File[] photos = folder.listFiles();
        assertEquals(3, photos.length);
        for (File photo : photos) {
            assertTrue(photo.getName().endsWith(".jpg") && photo.length() > 0);
        }
        assertEquals(3, FileManager.getInstance().getFilesCount());
        assertEquals(3, shadowOf(main.getContentResolver()).getInsertStatements().size());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                shadowOf(main.getContentResolver()).getInsertStatements().get(0).getUri());
    }

    @Test
    public void withoutStoragePermissionTheCaptureAsksAndExplains() throws Exception {
        MainActivity main = startMain();
        main.findViewById(R.id.btnCapture).performClick();
        String[] asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked[0]);
        main.onRequestPermissionsResult(100, asked, new int[] {PackageManager.PERMISSION_DENIED});
        View panel = main.findViewById(R.id.layPermissionInfo);
        assertEquals(View.VISIBLE, panel.getVisibility());

        main.findViewById(R.id.btnTurnOn).performLongClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        main.findViewById(R.id.btnTurnOn).performClick();
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());

        main.onRequestPermissionsResult(100, asked, new int[] {PackageManager.PERMISSION_DENIED});
        main.onBackPressed();
        assertEquals(View.GONE, panel.getVisibility());
        assertFalse(main.isFinishing());

        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main.onRequestPermissionsResult(100, asked, new int[] {PackageManager.PERMISSION_GRANTED});
        idle(1);
        assertTrue(shadowOf(camera(main)).hasRequestedAutoFocus());
    }

    @Test
    public void flashTurnsTheTorchOnAndOff() throws Exception {
        MainActivity main = startMain();
        main.findViewById(R.id.btnFlash).performClick();
        assertEquals("Sorry, your device doesn't support flash light!", ShadowToast.getTextOfLatestToast());

        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        main = startMain();
        View flash = main.findViewById(R.id.btnFlash);
        flash.performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera(main).getParameters().getFlashMode());
        assertTrue(flash.isSelected());
        flash.performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera(main).getParameters().getFlashMode());
        assertFalse(flash.isSelected());
    }

    @Test
    public void tapFocusesAndPinchZooms() throws Exception {
        MainActivity main = startMain();
        View preview = ((android.view.ViewGroup) main.findViewById(R.id.layRoot)).getChildAt(0);
        ImageView marker = main.findViewById(R.id.imgFocus);
        long t = SystemClock.uptimeMillis();
        preview.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 200, 0));
        preview.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 110, 205, 0));
        assertEquals(View.VISIBLE, marker.getVisibility());
        assertEquals(R.drawable.focus, shadowOf(marker.getDrawable()).getCreatedFromResId());
        shadowOf(camera(main)).invokeAutoFocusCallback(false, camera(main));
        assertEquals(R.drawable.focus_failed, shadowOf(marker.getDrawable()).getCreatedFromResId());
        idle(1);
        assertEquals(View.GONE, marker.getVisibility());

        Camera.Parameters parameters = camera(main).getParameters();
        parameters.set("zoom-supported", "true");
        parameters.set("max-zoom", "2");
        camera(main).setParameters(parameters);
        for (int spread = 100; spread <= 400; spread += 100) {
            preview.dispatchTouchEvent(pinch(t, spread));
        }
        assertEquals(2, camera(main).getParameters().getZoom());
        preview.dispatchTouchEvent(pinch(t, 50));
        assertEquals(1, camera(main).getParameters().getZoom());
    }

    private static MotionEvent pinch(long time, int spread) {
        MotionEvent.PointerProperties[] pointers = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        pointers[1].id = 1;
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        coords[1].x = spread;
        return MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, 2, pointers, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void galleryOpensOnTheNewestPhoto() throws Exception {
        assertTrue(folder.mkdirs());
        for (String name : new String[] {"2000.jpg", "1000.jpg", "notes.txt"}) {
            assertTrue(new File(folder, name).createNewFile());
        }
        MainActivity main = startMain();
        main.findViewById(R.id.imgGallery).performClick();
        PhotoViewActivity newest = follow(PhotoViewActivity.class).get();
        assertEquals(1, newest.getIntent().getIntExtra("pos", -1));
        assertTrue(FileManager.getInstance().getPhotoUri(1).endsWith("2000.jpg"));
        GalleryActivity gallery = follow(GalleryActivity.class).get();
        android.widget.GridView grid = gallery.findViewById(R.id.grdPhotos);
        assertEquals(2, grid.getCount());
        grid.performItemClick(null, 0, 0);
        assertEquals(0, follow(PhotoViewActivity.class).get().getIntent().getIntExtra("pos", -1));
    }
}
