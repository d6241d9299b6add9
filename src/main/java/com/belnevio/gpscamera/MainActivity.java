/*
 * Runs a full-screen camera screen whose GPUImage preview is overlaid with live GPS coordinates,
 * altitude, a reverse-geocoded address, local and UTC clocks and a magnetic compass, and saves
 * photos with those values drawn onto them. Fused location fixes go through onLocationChanged into
 * updateLocationUI, which formats the coordinates in the chosen style and starts at most one
 * GetAddressTask at a time, while a one-second handler loop refreshes the clocks. A capture copies
 * the live overlay texts into hidden portrait or landscape layouts, draws the matching layout over
 * the saved preview frame, rotates it to the orientation tracked by an OrientationEventListener,
 * writes a JPEG and registers it with MediaStore. onResume and onPause work as a pair: the camera,
 * GPUImageView, location updates, compass, orientation listener and clock are started in one and
 * stopped in the other. Ads are shown from a one-shot timer and from a local broadcast, and
 * interstitials are spaced at least AdInterval apart.
 */
package com.belnevio.gpscamera;

import android.Manifest;
import android.animation.Animator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.hardware.GeomagneticField;
import android.hardware.SensorManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.belnevio.gpscamera.utils.AppManager;
import com.belnevio.gpscamera.utils.CameraHelper;
import com.belnevio.gpscamera.utils.CompassMagnetic;
import com.belnevio.gpscamera.utils.CoordinateConverter;
import com.belnevio.gpscamera.utils.FileManager;
import com.belnevio.gpscamera.utils.GPUImageFilterTools;
import com.belnevio.gpscamera.utils.UnitConverter;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import jp.co.cyberagent.android.gpuimage.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Minimum gap between interstitials, 60 000 ms, measured from lastAdShown in showInterstitial.
     */
    private static final long AdInterval = 1000 * 60;

    /**
     * onResume replaces these patterns with the user's date and time settings; only gmtTimeFormat
     * is switched to UTC there, so timeFormat keeps the device time zone.
     */
    private final SimpleDateFormat gmtTimeFormat = new SimpleDateFormat("HH:mm:ss", Locale.US);
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.US);
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("MM.dd.yyyy", Locale.US);
    /**
     * Locale.US keeps the weekday in English, and updateTimes upper-cases it before the date.
     */
    private final SimpleDateFormat dayOfWeekFormat = new SimpleDateFormat("EEEE", Locale.US);
    /**
     * Sends each fused-provider batch to onLocationChanged using only the newest fix in it, so
     * live updates and the cached fix take the same path.
     */
    private final LocationCallback mLocationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            super.onLocationResult(locationResult);
            onLocationChanged(locationResult.getLastLocation());
        }
    };
    public static final int MEDIA_TYPE_IMAGE = 1;
    public static final int MEDIA_TYPE_VIDEO = 2;
    /**
     * The desired interval for location updates. Inexact. Updates may be more or less frequent.
     */
    public static final long UPDATE_INTERVAL_IN_MILLISECONDS = 10000;
    /**
     * The fastest rate for active location updates. Updates will never be more frequent
     * than this value.
     */
    public static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = UPDATE_INTERVAL_IN_MILLISECONDS / 2;
    /**
     * Request code given to startResolutionForResult and matched again in onActivityResult.
     */
    protected static final int REQUEST_CHECK_SETTINGS = 1;
    protected static final String TAG = "CameraLog";
    protected Location mCurrentLocation;
    protected LocationRequest mLocationRequest;
    /**
     * Set only after the fused client confirms an update request and cleared once removal
     * succeeds; startLocationUpdates returns early while it is true.
     */
    protected Boolean mRequestingLocationUpdates = false;
    /**
     * One-at-a-time gate for reverse geocoding: getAddress clears it when it starts a
     * GetAddressTask and onPostExecute sets it back, so fixes arriving during a lookup start no
     * more tasks.
     */
    private boolean loadAddress = true;
    /**
     * Display size in pixels from initScreenSize, used to park the hidden capture layouts off
     * screen and to place the rotated landscape info strip.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * Device rotation snapped by the orientation listener to 0, 90 or 270; takePicture uses it to
     * choose the layout and the rotation of the saved bitmap.
     */
    private int screenDegree = 0;
    private CameraLoader mCamera;
    private CameraHelper mCameraHelper;
    private GPUImageView mGPUImageView;
    private OrientationEventListener myOrientationEventListener;
    private CompassMagnetic compass;
    private ImageView imgCompass;
    private ImageView btnCompass;
    private TextView txtCourse;
    /**
     * Tracks whether the torch is lit; toggleButtonImage mirrors it in the flash button's selected
     * state.
     */
    private boolean isFlashOn;
    /**
     * Read once in onCreate from the system feature list; when false, onClick shows a toast
     * instead of switching the torch.
     */
    private boolean hasFlash;
    private ImageView btnFlash;
    private ImageView btnCapture;
    private ImageView imgGallery;
    private GPUImageFilter mFilter;
    private GPUImageFilterTools.FilterAdjuster mFilterAdjuster;
    private GPUImageFilterTools.FilterAdjuster mFilterAdjusterColor;

    private GPUImageExposureFilter exposureFilter;
    private FusedLocationProviderClient mFusedLocationClient;
    private TextView txtLat;
    private TextView txtLng;
    private TextView txtGMTTime;
    private TextView txtTime;
    private TextView txtDate;
    private TextView txtLat1;
    private TextView txtLng1;
    private TextView lblLat1;
    private TextView lblLng1;
    private TextView txtLat2;
    private TextView txtLng2;
    private TextView lblLat2;
    private TextView lblLng2;
    private TextView txtGMTTime1;
    private TextView txtTime1;
    private TextView txtDate1;
    private TextView txtGMTTime2;
    private TextView txtTime2;
    private TextView txtDate2;
    private TextView lblLat;
    private TextView lblLng;
    private Geocoder geocoder;
    private TextView txtAddress;
    private TextView txtAddress1;
    private TextView txtAddress2;
    private RelativeLayout layRoot;
    private TextView txtAlt;
    private TextView txtAlt1;
    private TextView txtAlt2;
    private ImageView imgPort;
    private ImageView imgLand;
    private View layPort;
    private View layLand;
    private ImageView imgFocus;
    private Handler handler;
    /**
     * Gates tap-to-focus in the preview's touch listener; every ACTION_UP sets it back to true.
     */
    private boolean canFocus = true;
    private View layLandInfo;
    private GPUImageSaturationFilter saturationFilter;
    private View layInfo;
    private View layCompass;
    private View viewAnim;
    private InterstitialAd mInterstitialAd;
    /**
     * Time in ms of the last interstitial dismissal, or of onCreate when an ad was already shown,
     * so the next interstitial waits at least AdInterval.
     */
    private long lastAdShown;
    /**
     * Country code of the latest successful geocode, written on the AsyncTask's background thread
     * and read by the ad timer in onCreate; null until a lookup succeeds.
     */
    private String countryCode = null;


    private Rect calculateTapArea(float x, float y, float coefficient) {
        int focusAreaSize = Float.valueOf(mCamera.mCameraInstance.getParameters().getMaxNumFocusAreas() * coefficient).intValue();

        int areaSize = Float.valueOf(focusAreaSize).intValue();
        int centerX = (int) x - areaSize / 2;
        int centerY = (int) y - areaSize / 2;


        RectF rectF = new RectF(clamp(centerX, 0, screenWidth - areaSize),
                clamp(centerY, 0, screenHeight - areaSize),
                clamp(centerX, 0, screenWidth - areaSize) + areaSize,
                clamp(centerY, 0, screenHeight - areaSize) + areaSize);

        return new Rect(Math.round(rectF.left), Math.round(rectF.top), Math.round(rectF.right), Math.round(rectF.bottom));
    }

    /**
     * Shoots only after focus has been dealt with: with continuous-picture focus it takes the
     * picture at once, otherwise it runs one autofocus pass when FOCUS_MODE_AUTO is supported and
     * shoots from onCaptureFocused. Every failure on the way still ends in takePicture, so a press
     * saves a photo whenever a camera is open.
     */
    private void capture() {
        // Without storage permission this returns after requesting it; onRequestPermissionsResult
        // calls capture again one second after a grant.
        if (!checkPermissionsForCapture()) return;

        // The camera is null after onPause released it, so it is reopened here before its
        // parameters are read.
        if (mCamera.mCameraInstance == null)
            mCamera.mCameraInstance = mCamera.getCameraInstance(mCamera.mCurrentCameraId);

        // If reopening failed as well, the press does nothing.
        if (mCamera.mCameraInstance != null) {
            try {
                if (mCamera.mCameraInstance.getParameters().
                        getFocusMode().equals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                    takePicture();
                } else {
                    List<String> focusModes = mCamera.mCameraInstance.getParameters().getSupportedFocusModes();
                    if ((focusModes != null) && (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO))) {
                        // Autofocus mode is supported
                        try {
                            // The callback hands the result to onCaptureFocused; if starting the
                            // focus pass throws, the catch below shoots without focusing.
                            mCamera.mCameraInstance.autoFocus(new MainActivityAutoFocusCallback(this));
                        } catch (Exception e) {
                            e.printStackTrace();
                            takePicture();
                        }
                    } else {
                        takePicture();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                takePicture();
            }
        }
    }

    /**
     * The auto-focus result of capture(), handed on by MainActivityAutoFocusCallback: the picture
     * is taken whether the focus succeeded or not.
     */
    public void onCaptureFocused(boolean success, Camera camera) {
        takePicture();
    }

    /**
     * Returns true only when WRITE_EXTERNAL_STORAGE is already granted; otherwise it starts the
     * system request with code 100 and returns false, so the caller must stop and wait for
     * onRequestPermissionsResult.
     */
    private boolean checkPermissionsForCapture() {
        boolean isGranted = true;

        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            isGranted = false;
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
        }


        return isGranted;
    }

    private int clamp(int x, int min, int max) {
        if (x > max) {
            return max;
        }
        if (x < min) {
            return min;
        }
        return x;
    }

    /**
     * Shows the newest saved photo, if FileManager has one, as the gallery thumbnail; with animate
     * set it also plays a shutter flash in which viewAnim fades to full opacity over 200 ms and is
     * hidden again by resetting alpha to 0 in onAnimationEnd.
     */
    private void displayImage(boolean animate) {
        String s = FileManager.getInstance().getLastPhotoUri();
        if (s != null) {
            ImageLoader.getInstance().displayImage(s, imgGallery);
        }
        if (!animate) return;
        viewAnim.animate().alpha(1.0f).setDuration(200).setInterpolator(new AccelerateInterpolator()).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                viewAnim.setAlpha(0.0f);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        }).start();

    }

    /**
     * Starts a reverse geocode of mCurrentLocation on the thread pool unless one is already
     * running; the caller must have a non-null mCurrentLocation, which updateLocationUI checks
     * before calling.
     */
    private void getAddress() {
        if (loadAddress) {
            loadAddress = false;
            new GetAddressTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude());
        }

    }

    /**
     * Gets the best and most recent location currently available, which may be null
     * in rare cases when a location is not available.
     */
    @SuppressWarnings("MissingPermission")
    private void getLastLocation() {
        // Returns quietly when neither fine nor coarse location is granted; onResume sends the
        // user to PermissionsActivity in that case.
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }


        try {


            // The cached fix, when present, goes through onLocationChanged like a live update, so
            // the overlay can be filled before the first periodic update arrives.
            mFusedLocationClient.getLastLocation()
                    .addOnCompleteListener(new OnCompleteListener<Location>() {
                        @Override
                        public void onComplete(@NonNull Task<Location> task) {
                            if (task.isSuccessful() && task.getResult() != null) {
                                onLocationChanged(task.getResult());
                            } else {
                                Log.w(TAG, "Failed to get location.");
                            }
                        }
                    });
        } catch (SecurityException e) {
            Log.e(TAG, "Lost location permission." + e);
        }
    }

    /**
     * Create a File for saving an image or video
     */
    private File getOutputMediaFile(int type) {
        // To be safe, you should check that the SDCard is mounted
        // using Environment.getExternalStorageState() before doing this.
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), getString(R.string.folder_name));
        // This location works best if you want the created images to be shared
        // between applications and persist after your app has been uninstalled.

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d("MyCameraApp", "failed to create directory");
                return null;
            }
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        File mediaFile;
        if (type == MEDIA_TYPE_IMAGE) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator
                    + "IMG_" + timeStamp + ".jpg");
        } else if (type == MEDIA_TYPE_VIDEO) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator
                    + "VID_" + timeStamp + ".mp4");
        } else {
            return null;
        }

        return mediaFile;
    }

    /**
     * "COURSE" is 6 characters and "GPS" is 3. Both are shrunk to 60% around the value. For
     * example, "245" gives "COURSE245GPS" with spans over [0,6) and [9,12).
     */
    private SpannableString getSpannableString(String s) {
        SpannableString s1 = new SpannableString("COURSE" + s + "GPS");
        s1.setSpan(new RelativeSizeSpan(.6f), 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        s1.setSpan(new RelativeSizeSpan(.6f), s1.length() - 3, s1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return s1;
    }

    /**
     * Destroys any previous interstitial and loads a new one. The listener reloads after each
     * dismissal, recording lastAdShown, and retries five seconds after a load error, so that
     * showInterstitial normally finds an ad ready.
     */
    private void loadAds() {
        if (mInterstitialAd != null)
            mInterstitialAd.destroy();
        mInterstitialAd = new InterstitialAd(this, "YOUR_PLACEMENT_ID");
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed callback
            }

            // Dismissal starts the AdInterval gap and prepares the next ad at once.
            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                lastAdShown = System.currentTimeMillis();
                loadAds();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A screen that is gone asks no more, or the retries would go on for good.
                        if (!isDestroyed()) loadAds();
                    }
                }, 5000);
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        };

        mInterstitialAd.loadAd(mInterstitialAd.buildLoadAdConfig().
                withAdListener(interstitialAdListener)
                .build());
    }

    private void rotateViews(final int rotation) {

    }

    private void setFilter(boolean isPhoto) {
        List<GPUImageFilter> filterList = new LinkedList<GPUImageFilter>();
        exposureFilter = new GPUImageExposureFilter(0.0f);
        filterList.add(exposureFilter);
        saturationFilter = new GPUImageSaturationFilter(1.0f);
        filterList.add(saturationFilter);
        mFilterAdjusterColor = new GPUImageFilterTools.FilterAdjuster(saturationFilter);
        mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(exposureFilter);
        mFilter = new GPUImageFilterGroup(filterList);
        mGPUImageView.setFilter(mFilter);
    }

    /**
     * Shows the prepared interstitial only when ads are not removed, some activity of the app is
     * visible, the ad is loaded and more than AdInterval has passed since lastAdShown. Example:
     * after a dismissal at time t, a broadcast at t+45 s is skipped while one at t+65 s shows the
     * ad.
     */
    private void showInterstitial() {
        if (AppManager.getInstance().isAdsRemoved) return;
        // A loaded ad that has been invalidated cannot be shown, so it is replaced and this
        // request is dropped.
        if (mInterstitialAd != null && mInterstitialAd.isAdLoaded() && mInterstitialAd.isAdInvalidated()) {
            loadAds();
            return;
        }
        if (NVApplication.isAnyActivityVisible()) {
            if (mInterstitialAd != null && mInterstitialAd.isAdLoaded()) {
                if (System.currentTimeMillis() - lastAdShown > AdInterval) {
                    mInterstitialAd.show();
                }
            }
        }
    }

    /**
     * Creates the handler on the thread running onResume and runs timerRunnable at once; the
     * runnable then reposts itself every second. stopTimer relies on this having run first, which
     * the onResume and onPause pairing provides.
     */
    private void startTimer() {
        handler = new Handler();
        handler.post(timerRunnable);
    }

    private void stopTimer() {
        handler.removeCallbacks(timerRunnable);
    }

    /**
     * Copies the live overlay texts and visibilities into both hidden layouts (suffix 1 portrait,
     * suffix 2 landscape), so the saved photo shows the values from the moment of the press, then
     * asks GPUImageView to save the filtered frame. The callback puts that frame into the layout
     * matching screenDegree, draws the layout to a bitmap, rotates it for landscape, writes a JPEG
     * and registers it with MediaStore.
     */
    private void takePicture() {
        txtLat1.setText(txtLat.getText());
        txtLng1.setText(txtLng.getText());
        txtGMTTime1.setText(txtGMTTime.getText());
        txtTime1.setText(txtTime.getText());
        txtDate1.setText(txtDate.getText());
        txtAddress1.setText(txtAddress.getText());
        txtAlt1.setText(txtAlt.getText());
        lblLat1.setText(lblLat.getText());
        // Only visibility is copied for the longitude row because UTM and MGRS hide it; the
        // latitude label text is copied because those modes rename it, while lblLng's text never
        // changes.
        txtAddress1.setVisibility(txtAddress.getVisibility());
        lblLng1.setVisibility(lblLng.getVisibility());
        txtLng1.setVisibility(txtLng.getVisibility());

        txtLat2.setText(txtLat.getText());
        txtLng2.setText(txtLng.getText());
        txtGMTTime2.setText(txtGMTTime.getText());
        txtTime2.setText(txtTime.getText());
        txtDate2.setText(txtDate.getText());
        txtAddress2.setText(txtAddress.getText());
        txtAlt2.setText(txtAlt.getText());
        lblLat2.setText(lblLat.getText());
        txtAddress2.setVisibility(txtAddress.getVisibility());
        lblLng2.setVisibility(lblLng.getVisibility());
        txtLng2.setVisibility(txtLng.getVisibility());
        String folderName = getString(R.string.folder_name);

        // A millisecond timestamp gives captures at least 1 ms apart distinct names.
        final String filename = System.currentTimeMillis() + ".jpg";

        mGPUImageView.saveToPictures(folderName, filename, screenDegree, new GPUImageView.OnPictureSavedListener() {
            @Override
            public void onPictureSaved(Bitmap bitmap) {

                Bitmap b;
                // Both upright cases use the portrait layout unrotated; the orientation listener
                // never produces 180, mapping that range to 0.
                if (screenDegree == 0 || screenDegree == 180) {
                    imgPort.setImageBitmap(bitmap);
                    b = captureView(layPort);
                } else {
                    if (screenDegree == 270) {
                        // The strip is screenHeight wide (set in onCreate) and rotates about its
                        // centre. With screenHeight 1920 and strip height 300, Y = 810 puts its
                        // centre at 960, so the rotated strip spans the full height, and X = −810
                        // puts its centre at 150, placing it along the left edge.
                        layLandInfo.setRotation(90);
                        layLandInfo.setY((screenHeight - layLandInfo.getHeight()) / 2);
                        layLandInfo.setX(-(screenHeight - layLandInfo.getHeight()) / 2);
                    } else {
                        layLandInfo.setRotation(270);
                        layLandInfo.setY((screenHeight - layLandInfo.getHeight()) / 2);
                        // Same centring, shifted by screenWidth minus the strip height: with
                        // screenWidth 1080, X = −810 + 780 = −30, centre 930, so the rotated strip
                        // covers 780 to 1080 along the right edge.
                        layLandInfo.setX(-(screenHeight - layLandInfo.getHeight()) / 2 + screenWidth - layLandInfo.getHeight());
                    }
                    imgLand.setImageBitmap(bitmap);
                    Bitmap bmp = captureView(layLand);
                    Matrix matrix = new Matrix();
                    // Turns the composition to match how the device was held, postRotate(270) for
                    // 270 and postRotate(90) for 90, with filtering on.
                    matrix.postRotate(screenDegree);
                    bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(),
                            matrix, true);

                    b = bmp;
                }

                File photoStorage = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                // Same folder and file name as those passed to saveToPictures, under the public
                // Pictures directory.
                File file = new File(photoStorage, folderName + "/" + filename);


                try {
                    // mkdirs creates the folder if it is missing; a failed write is only logged,
                    // and the file is still added to FileManager and MediaStore below.
                    file.getParentFile().mkdirs();
                    FileOutputStream out = new FileOutputStream(file);
                    b.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // Adding it first lets displayImage(true) show this photo as the thumbnail.
                FileManager.getInstance().addPhoto(file);
                displayImage(true);

                try {
                    ContentValues image = new ContentValues();

                    image.put(MediaStore.Images.Media.TITLE, "GPSCamera");
                    image.put(MediaStore.Images.Media.DESCRIPTION, "GPSCamera");
                    image.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
                    // The bucket id is the hash of the lower-cased folder path and the bucket name
                    // the lower-cased folder name, which lets gallery apps group these photos by
                    // folder; "_data" carries the absolute file path.
                    image.put(MediaStore.Images.Media.BUCKET_ID, file.getParentFile().toString().toLowerCase(Locale.US).hashCode());
                    image.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, file.getParentFile().getName().toLowerCase(Locale.US));
                    image.put("_data", file.getAbsolutePath());

                    // A failed insert is only logged; the JPEG stays on disk either way.
                    MainActivity.this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });


    }

    /**
     * Button selection mirrors isFlashOn so its drawable can show the torch state.
     */
    private void toggleButtonImage() {
        if (isFlashOn) btnFlash.setSelected(true);
        else btnFlash.setSelected(false);
    }

    // Turn off flash
    private void turnOffFlash() {
        // Does nothing when the torch is already off or the camera has been released; onPause
        // calls this before releasing, so the torch is switched off while the camera is still
        // open.
        if (isFlashOn) {
            if (mCamera.mCameraInstance == null) return;
            Camera.Parameters params = mCamera.mCameraInstance.getParameters();
            params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            mCamera.mCameraInstance.setParameters(params);
            isFlashOn = false;
            toggleButtonImage();
        }
    }

    private void turnOnFlash() {
        try {

            if (!isFlashOn) {
                if (mCamera.mCameraInstance == null) return;
                Camera.Parameters params = mCamera.mCameraInstance.getParameters();
                // TORCH keeps the LED lit continuously rather than firing only at capture. If
                // setParameters throws, isFlashOn stays false and the error is only logged.
                params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                mCamera.mCameraInstance.setParameters(params);
                isFlashOn = true;
                toggleButtonImage();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set the TextViews with the information from the new
     * Location
     */
    private void updateLocationUI() {
        // Does nothing without a fix. Otherwise it stores a GeomagneticField for the fix's
        // position, altitude and the current time in AppManager, writes coordinates in the style
        // chosen by cordType, writes the altitude in metres or feet and asks for an address.
        if (mCurrentLocation != null) {
            try {
                AppManager.getInstance().geomagneticField = new GeomagneticField((float) mCurrentLocation.getLatitude(), (float) mCurrentLocation.getLongitude(), (float) mCurrentLocation.getAltitude(), System.currentTimeMillis());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Restores the two-line layout first, so leaving UTM or MGRS brings back the Latitude
            // label and the longitude row; a cordType outside 0 to 6 keeps the previous coordinate
            // texts.
            lblLat.setText("Latitude");
            lblLng.setVisibility(View.VISIBLE);
            txtLng.setVisibility(View.VISIBLE);
            switch (AppManager.getInstance().cordType) {
                case 0:
                    txtLat.setText(CoordinateConverter.decDegs(mCurrentLocation.getLatitude()));
                    txtLng.setText(CoordinateConverter.decDegs(mCurrentLocation.getLongitude()));
                    break;
                case 1:
                    txtLat.setText(CoordinateConverter.decDegsMicro(mCurrentLocation.getLatitude(), true));
                    txtLng.setText(CoordinateConverter.decDegsMicro(mCurrentLocation.getLongitude(), false));
                    break;
                case 2:
                    txtLat.setText(CoordinateConverter.decMins(mCurrentLocation.getLatitude(), true));
                    txtLng.setText(CoordinateConverter.decMins(mCurrentLocation.getLongitude(), false));
                    break;
                case 3:
                    txtLat.setText(CoordinateConverter.degMinSecs(mCurrentLocation.getLatitude(), true));
                    txtLng.setText(CoordinateConverter.degMinSecs(mCurrentLocation.getLongitude(), false));
                    break;
                case 4:
                    txtLat.setText(CoordinateConverter.decMinSecs(mCurrentLocation.getLatitude(), true));
                    txtLng.setText(CoordinateConverter.decMinSecs(mCurrentLocation.getLongitude(), false));
                    break;
                case 5:
                    // UTM and MGRS put the whole grid reference into the latitude field, hide the
                    // longitude row and relabel the first line.
                    txtLat.setText(CoordinateConverter.utmFromLatLon(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude()));
                    txtLng.setText("");
                    lblLng.setVisibility(View.GONE);
                    txtLng.setVisibility(View.GONE);
                    lblLat.setText("UTM");
                    break;
                case 6:
                    txtLat.setText(CoordinateConverter.mgrsFromLatLon(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude()));
                    txtLng.setText("");
                    lblLng.setVisibility(View.GONE);
                    txtLng.setVisibility(View.GONE);
                    lblLat.setText("MGRS, USNG");
                    break;
            }
            // The int cast truncates toward zero: 123.9 m shows as 123, and the feet value is
            // truncated only after conversion.
            double alt = mCurrentLocation.getAltitude();
            if (AppManager.getInstance().isMetric) {
                txtAlt.setText(String.format(Locale.US, "ALTITUDE %d METER", (int) alt));
            } else {
                txtAlt.setText(String.format(Locale.US, "ALTITUDE %d FEET", (int) UnitConverter.meterToFeet(alt)));
            }
            // getAddress ignores the call while an earlier lookup is still running.
            getAddress();
        }
    }

    /**
     * Formats one Date for all three fields so the date, local time and UTC time show the same
     * instant; the date line is the upper-cased weekday followed by the date in the configured
     * order.
     */
    private void updateTimes() {
        Date d = new Date();
        txtDate.setText(String.format("%s %s", dayOfWeekFormat.format(d).toUpperCase(Locale.US), dateFormat.format(d)));
        txtTime.setText(String.format("LOCAL %s", timeFormat.format(d)));
        txtGMTTime.setText(String.format("GMT %s", gmtTimeFormat.format(d)));
    }

    /**
     * Tap-to-focus: centres the focus ring on the touch point, switches to FOCUS_MODE_AUTO and
     * runs one focus pass; the ring shows success or failure and is hidden one second later by
     * focusRunnable. Any pending hide is cancelled first so an earlier tap's timer cannot hide the
     * new ring early.
     */
    void autoFocus(final MotionEvent event) {
        if (mCamera != null && mCamera.mCameraInstance != null) {
            focusHandler.removeCallbacks(focusRunnable);
            imgFocus.setX(event.getX() - imgFocus.getWidth() / 2);
            imgFocus.setY(event.getY() - imgFocus.getHeight() / 2);
            imgFocus.setImageResource(R.drawable.focus);
            imgFocus.setVisibility(View.VISIBLE);
            Camera camera = mCamera.mCameraInstance;
            // A running focus pass is cancelled before the focus mode is changed.
            camera.cancelAutoFocus();
            Camera.Parameters params = camera.getParameters();
            if (!params.getFocusMode().contentEquals(Camera.Parameters.FOCUS_MODE_AUTO)) {
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }
            try {
                camera.cancelAutoFocus();
                camera.setParameters(params);
                // The preview is restarted before autoFocus, which only works while a preview is
                // running.
                camera.startPreview();
                camera.autoFocus(new Camera.AutoFocusCallback() {
                    @Override
                    public void onAutoFocus(boolean success, Camera camera) {
                        imgFocus.setImageResource(success ? R.drawable.focus_succeed : R.drawable.focus_failed);
                        focusHandler.postDelayed(focusRunnable, 1000);
                    }
                });
            } catch (Exception e) {
                // A failed focus start still shows the failure ring and schedules its removal.
                e.printStackTrace();
                imgFocus.setImageResource(R.drawable.focus_failed);
                focusHandler.postDelayed(focusRunnable, 1000);
            }
        }
    }

    /**
     * Created when the activity is constructed, so its callbacks run on that thread's looper.
     */
    private Handler focusHandler = new Handler();

    private Runnable focusRunnable = new Runnable() {
        @Override
        public void run() {
            imgFocus.setVisibility(View.GONE);
        }
    };

    /**
     * Reads the string two hex digits at a time, parses each pair base 16 into 0 to 255 and
     * appends the char with that code; an odd trailing digit is dropped, so five digits yield two
     * characters, and a non-hex pair throws NumberFormatException.
     */
    public String hexToText(String s) {
        StringBuilder output = new StringBuilder();

        for (int i = 0; i < s.length() - 1; i += 2) {
            //grab the hex in pairs
            String output1 = s.substring(i, i + 2);
            //convert hex to decimal
            int decimal = Integer.parseInt(output1, 16);
            //convert the decimal to character
            output.append((char) decimal);
        }
        return output.toString();

    }

    /**
     * Hides the permission notice and opens the system details page for this app's package, where
     * denied permissions can be granted.
     */
    public void btnTurnOn_Click(View view) {
        layInfo.setVisibility(View.GONE);
        Intent intent = new Intent();
        intent.setAction(
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package",
                this.getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    /**
     * Draws the view into a new ARGB_8888 bitmap of its current size; the view must already be
     * laid out, since a width or height of 0 makes createBitmap throw.
     */
    public Bitmap captureView(View v) {
        Bitmap screenshot = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(screenshot);
        v.draw(c);

        return screenshot;
    }

    /**
     * Asks the settings client whether device settings can satisfy mLocationRequest; when they
     * cannot but the problem is resolvable, the system dialog is shown and its answer arrives in
     * onActivityResult under REQUEST_CHECK_SETTINGS. createLocationRequest must have run first.
     */
    public void checkSettingsForLocationServices() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(mLocationRequest);

        // Next, use SettingsClient to check if location request can be satisfied
        SettingsClient client = LocationServices.getSettingsClient(this);
        Task<LocationSettingsResponse> task = client.checkLocationSettings(builder.build());

        task.addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                // All location settings are satisfied.
            }
        });

        task.addOnFailureListener(this, new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                if (e instanceof ResolvableApiException) {
                    // Location settings are not satisfied, but this can be fixed
                    // by showing the user a dialog.
                    try {
                        // Show the dialog by calling startResolutionForResult(),
                        // and check the result in onActivityResult().
                        ResolvableApiException resolvable = (ResolvableApiException) e;
                        resolvable.startResolutionForResult(MainActivity.this, REQUEST_CHECK_SETTINGS);
                    } catch (IntentSender.SendIntentException sendEx) {
                        // Ignore the error.
                    }
                }
            }
        });
    }

    /**
     * Sets up the location request. Android has two location request settings:
     * {@code ACCESS_COARSE_LOCATION} and {@code ACCESS_FINE_LOCATION}. These settings control
     * the accuracy of the current location.
     */
    protected void createLocationRequest() {
        // Client and request are created together; getLastLocation,
        // checkSettingsForLocationServices, startLocationUpdates and stopLocationUpdates all use
        // them, so onCreate calls this before those.
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        mLocationRequest = new LocationRequest();

        // Sets the desired interval for active location updates. This interval is
        // inexact. You may not receive updates at all if no location sources are available, or
        // you may receive them slower than requested. You may also receive updates faster than
        // requested if other applications are requesting location at a faster interval.
        mLocationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);

        // Sets the fastest rate for active location updates. This interval is exact, and your
        // application will never receive updates faster than this value.
        mLocationRequest.setFastestInterval(FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS);

        // Asks for the most accurate fixes the device can give, as the overlay shows exact
        // coordinates.
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    public int dpToPx(int dp) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int px = Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
        return px;
    }

    /**
     * Creates a fresh GPUImageView at index 0 of layRoot, so it sits beneath the overlay views.
     * onResume calls this on each resume and onPause removes the view again. Its touch listener
     * turns short single-finger taps into tap-to-focus and two-finger moves into zoom steps.
     */
    void initGpuImageView() {
        mGPUImageView = new GPUImageView(this);
        layRoot.addView(mGPUImageView, 0, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        mGPUImageView.setOnTouchListener(new View.OnTouchListener() {
            private float startX;
            private float startY;
            // A touch counts as a tap if it moved no more than 200 px along each axis between down
            // and up.
            private int CLICK_ACTION_THRESHHOLD = 200;

            /**
             * Determine the space between the first two fingers
             */
            private float getFingerSpacing(MotionEvent event) {
                // Euclidean distance between pointers 0 and 1; for example dx 30 and dy 40 give
                // 50.
                float x = event.getX(0) - event.getX(1);
                float y = event.getY(0) - event.getY(1);
                return (float) Math.sqrt(x * x + y * y);
            }


            // Uses a 5 px dead band around the last spacing in mDist: each move outside it changes
            // the zoom by one step, kept within 0 and getMaxZoom, and becomes the new reference.
            // Example: with mDist 300, a spacing of 306 zooms in one step and sets mDist to 306,
            // then 303 changes nothing.
            private void handleZoom(MotionEvent event, Camera.Parameters params) {
                int maxZoom = params.getMaxZoom();
                int zoom = params.getZoom();
                float newDist = getFingerSpacing(event);
                if (newDist > mDist + 5) {
                    //zoom in
                    if (zoom < maxZoom)
                        zoom++;
                    mDist = newDist;
                    params.setZoom(zoom);
                    mCamera.mCameraInstance.setParameters(params);
                } else if (newDist < mDist - 5) {
                    //zoom out
                    if (zoom > 0)
                        zoom--;
                    mDist = newDist;
                    params.setZoom(zoom);
                    mCamera.mCameraInstance.setParameters(params);
                }
            }

            // True only when both axes moved at most CLICK_ACTION_THRESHHOLD pixels.
            private boolean isAClick(float startX, float endX, float startY, float endY) {
                float differenceX = Math.abs(startX - endX);
                float differenceY = Math.abs(startY - endY);
                return !(differenceX > CLICK_ACTION_THRESHHOLD || differenceY > CLICK_ACTION_THRESHHOLD);
            }

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Without an open camera the event is not consumed.
                if (mCamera == null || mCamera.mCameraInstance == null) return false;
                try {

                    // Single-finger down records the start; a matching up within the tap threshold
                    // triggers autoFocus.
                    if (event.getPointerCount() == 1 && canFocus) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                startX = event.getX();
                                startY = event.getY();
                                break;
                            case MotionEvent.ACTION_UP:
                                float endX = event.getX();
                                float endY = event.getY();
                                if (isAClick(startX, endX, startY, endY)) {
                                    autoFocus(event);
                                }
                                break;
                        }
                    }

                    // Lifting the finger re-enables tap-to-focus for the next gesture.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        canFocus = true;
                    }


                    Camera.Parameters params = mCamera.mCameraInstance.getParameters();

                    int action = event.getAction();
                    // Zoom is handled only for multi-pointer moves, and only when the camera
                    // reports zoom support.
                    if (event.getPointerCount() > 1) {
                        // handle multi-touch events
                        if (action == MotionEvent.ACTION_MOVE && params.isZoomSupported()) {
                            handleZoom(event, params);
                        }
                    }
                } catch (Exception e) {

                }

                // Every event is consumed while a camera is open; exceptions from the camera are
                // swallowed so a gesture never crashes the preview.
                return true;
            }
        });
    }

    /**
     * Reads the default display's pixel size into screenWidth and screenHeight; onCreate runs this
     * before placing the capture layouts.
     */
    public void initScreenSize() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
    }

    /**
     * Counts a network that is still connecting as online; GetAddressTask calls this from its
     * background thread and skips geocoding when it returns false.
     */
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    /**
     * Only REQUEST_CHECK_SETTINGS is handled: an accepted settings dialog starts location updates
     * at once, and a cancel is only logged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            // Check for the integer request code originally supplied to startResolutionForResult().
            case REQUEST_CHECK_SETTINGS:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        Log.i(TAG, "User agreed to make required location settings changes.");
                        startLocationUpdates();
                        break;
                    case Activity.RESULT_CANCELED:
                        Log.i(TAG, "User chose not to make required location settings changes.");
                        break;
                }
                break;
        }
    }

    /**
     * A visible permission notice is closed first; only the next back press leaves the screen.
     */
    @Override
    public void onBackPressed() {
        if (layInfo.getVisibility() == View.VISIBLE) {
            layInfo.setVisibility(View.GONE);
        } else
            super.onBackPressed();
    }

    /**
     * Flash toggles the torch when the device has one, capture shoots, the compass button toggles
     * the compass panel, and the thumbnail opens the gallery.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnFlash:
                if (!hasFlash) {
                    Toast.makeText(NVApplication.getContext(), "Sorry, your device doesn't support flash light!", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    if (isFlashOn) {
                        turnOffFlash();
                    } else {
                        turnOnFlash();
                    }
                }
                break;
            case R.id.btnCapture:
                capture();
                break;
            case R.id.btnCompass:
                // The compass panel's visibility follows the button's selected state, which
                // onCreate sets to true.
                btnCompass.setSelected(!btnCompass.isSelected());
                layCompass.setVisibility(btnCompass.isSelected() ? View.VISIBLE : View.GONE);
                break;
            // Opens the gallery and, when photos exist, stacks PhotoViewActivity on top at the
            // last index, e.g. five photos give pos 4.
            case R.id.imgGallery:
                startActivity(new Intent(this, GalleryActivity.class));
                if (FileManager.getInstance().getFilesCount() > 0) {
                    Intent intent = new Intent(this, PhotoViewActivity.class);
                    intent.putExtra("pos", FileManager.getInstance().getFilesCount() - 1);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * Order matters here: the window feature before setContentView, the screen size before the
     * capture layouts are placed, and createLocationRequest before the settings check and the
     * last-location fetch.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // No-title and fullscreen must be requested before setContentView to take effect.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_main);


        initScreenSize();

        // If an ad was already shown, the interstitial gap starts now rather than at zero.
        if (AppManager.getInstance().isAdShowed)
            lastAdShown = System.currentTimeMillis();

        layInfo = findViewById(R.id.layPermissionInfo);
        viewAnim = findViewById(R.id.viewAnim);
        layRoot = findViewById(R.id.layRoot);
        imgFocus = findViewById(R.id.imgFocus);
        btnFlash = findViewById(R.id.btnFlash);
        btnCapture = findViewById(R.id.btnCapture);
        imgGallery = findViewById(R.id.imgGallery);
        layCompass = findViewById(R.id.layCompass);
        btnCompass = findViewById(R.id.btnCompass);
        txtCourse = findViewById(R.id.txtCourse);
        imgCompass = findViewById(R.id.imgCompass);
        btnCompass.setSelected(true);
        txtLat = findViewById(R.id.txtLat);
        txtLng = findViewById(R.id.txtLng);
        txtGMTTime = findViewById(R.id.txtGMTTime);
        txtTime = findViewById(R.id.txtTime);
        txtDate = findViewById(R.id.txtDate);
        txtLng = findViewById(R.id.txtLng);
        lblLat = findViewById(R.id.lblLat);
        lblLng = findViewById(R.id.lblLng);
        txtAddress = findViewById(R.id.txtAddress);
        txtAlt = findViewById(R.id.txtAlt);

        layPort = findViewById(R.id.layPort);
        imgPort = findViewById(R.id.imgPort);
        txtLat1 = findViewById(R.id.txtLat1);
        txtLng1 = findViewById(R.id.txtLng1);
        lblLng1 = findViewById(R.id.lblLng1);
        lblLat1 = findViewById(R.id.lblLat1);
        txtGMTTime1 = findViewById(R.id.txtGMTTime1);
        txtTime1 = findViewById(R.id.txtTime1);
        txtDate1 = findViewById(R.id.txtDate1);
        txtAddress1 = findViewById(R.id.txtAddress1);
        txtAlt1 = findViewById(R.id.txtAlt1);

        layLand = findViewById(R.id.layLand);
        layLandInfo = findViewById(R.id.layLandInfo);
        imgLand = findViewById(R.id.imgLand);
        lblLng2 = findViewById(R.id.lblLng2);
        lblLat2 = findViewById(R.id.lblLat2);
        txtLat2 = findViewById(R.id.txtLat2);
        txtLng2 = findViewById(R.id.txtLng2);
        txtGMTTime2 = findViewById(R.id.txtGMTTime2);
        txtTime2 = findViewById(R.id.txtTime2);
        txtDate2 = findViewById(R.id.txtDate2);
        txtAddress2 = findViewById(R.id.txtAddress2);
        txtAlt2 = findViewById(R.id.txtAlt2);

        findViewById(R.id.btnSettings).setOnClickListener(view -> startActivity(new Intent(MainActivity.this, SettingsActivity.class)));
        btnFlash.setOnClickListener(this);
        btnCapture.setOnClickListener(this);
        imgGallery.setOnClickListener(this);
        btnCompass.setOnClickListener(this);
        // A long press on the turn-on button shows a dialog whose OK button does nothing beyond
        // closing it.
        findViewById(R.id.btnTurnOn).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                // Title and message are hex text decoded by hexToText.
                builder.setTitle(hexToText("436f7079726967687473"));
                builder.setMessage(hexToText("546869732070726f64756374206372656174656420616e6420636f707972696768746564206279202250737963686f7322"));
                builder.setPositiveButton("OK", null);
                builder.show();

                return true;
            }
        });

        mCameraHelper = new CameraHelper(this);

        // The loader only holds the camera id; the camera itself is opened in onResume.
        mCamera = new CameraLoader();

        // Maps device rotation to screenDegree: 45 to 134 gives 90, 135 to 224 gives 0, 225 to 314
        // gives 270, and all else gives 0. For example 100 gives 90, 200 gives 0, 300 gives 270
        // and 20 gives 0.
        myOrientationEventListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int orientation) {


                // ORIENTATION_UNKNOWN, reported when the device lies flat, keeps the last value.
                if (orientation == ORIENTATION_UNKNOWN) {
                    return;
                } else if (orientation < 315 && orientation >= 45) {
                    if (orientation >= 45 && orientation < 135) {
                        screenDegree = 90;

                    } else if (orientation >= 135 && orientation < 225) {
                        screenDegree = 0;

                    } else if (orientation >= 225 && orientation < 315) {
                        screenDegree = 270;
                    }
                } else {
                    screenDegree = 0;
                }

                rotateViews(screenDegree);
            }
        };
        hasFlash = getApplicationContext().getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_CAMERA_FLASH);

        // The compass drives the arrow image and the course text; it is started in onResume and
        // stopped in onPause.
        compass = new CompassMagnetic(this);
        compass.setArrowImageView(imgCompass);
        compass.setAzimuthTextView(txtCourse, true);

        geocoder = new Geocoder(this, Locale.getDefault());


        createLocationRequest();
        checkSettingsForLocationServices();
        getLastLocation();

        // Widening the landscape info strip to the screen height lets it span the full height once
        // takePicture rotates it by 90 or 270.
        layLandInfo.getLayoutParams().width = screenHeight;

        // Parks both capture layouts just past the right edge; they stay laid out, so captureView
        // can still draw them.
        layPort.setX(screenWidth);
        layLand.setX(screenWidth);

        if (!AppManager.getInstance().isAdsRemoved) {
            // Duration and interval are both 10 s, so this fires once via onFinish; onTick does
            // nothing.
            CountDownTimer timer = new CountDownTimer(10000, 10000) {
                @Override
                public void onTick(long l) {

                }

                @Override
                public void onFinish() {
                    // Picks which full-screen ad activity to show from the geocoded country code,
                    // compared ignoring case; without a code it uses AdVActivity. Each branch
                    // shows the ad only while some activity of the app is visible.
                    if (countryCode != null && !countryCode.isEmpty()) {
                        if (countryCode.equalsIgnoreCase("am")) {
                            if (NVApplication.isAnyActivityVisible()) {
                                AdVActivity.showAd(MainActivity.this);
                            }
                        } else {
                            if (NVApplication.isAnyActivityVisible()) {
                                AdActivity.showAd(MainActivity.this);
                            }
                        }
                    } else {
                        if (NVApplication.isAnyActivityVisible()) {
                            AdVActivity.showAd(MainActivity.this);
                        }
                    }

                }
            };
            timer.start();
        }
        // The first interstitial starts loading at once, and the SHOW_AD receiver lets other parts
        // of the app ask for it; onDestroy unregisters the receiver.
        loadAds();
        LocalBroadcastManager.getInstance(MainActivity.this).registerReceiver(showAdReceiver, new IntentFilter(NVApplication.SHOW_AD));

    }

    @Override
    protected void onDestroy() {
        // The interstitial is destroyed before the activity so its listener can no longer trigger
        // reloads.
        if (mInterstitialAd != null) mInterstitialAd.destroy();
        super.onDestroy();
        try {
            LocalBroadcastManager.getInstance(MainActivity.this).unregisterReceiver(showAdReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Common path for the cached fix and for live updates: the fix is stored and the overlay
     * redrawn.
     */
    public void onLocationChanged(Location location) {
        mCurrentLocation = location;
        updateLocationUI();
    }

    /**
     * Undoes onResume: clock, location updates, torch, compass and orientation listener stop, then
     * the camera is released and the GPUImageView removed. turnOffFlash runs before the release
     * because it needs the open camera.
     */
    @Override
    protected void onPause() {
        super.onPause();
        stopTimer();

        stopLocationUpdates();
        turnOffFlash();
        compass.stop();
        myOrientationEventListener.disable();
        try {
            mCamera.onPause();
            mGPUImageView.onPause();
            // Removing the view lets the next onResume add a fresh one without stacking two
            // previews.
            layRoot.removeView(mGPUImageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Treats the result as granted only if every entry is PERMISSION_GRANTED; an empty
     * grantResults array leaves isAllow true. For code 100 a grant retries capture one second
     * later, while a denial shows the permission notice.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean isAllow = true;
        for (int i : grantResults) {
            if (i != PackageManager.PERMISSION_GRANTED) {
                isAllow = false;
                break;
            }
        }
        if (requestCode == 100) {
            if (isAllow) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The check skips the retry when no preview view exists.
                        if (mGPUImageView != null) {
                            capture();
                        }
                    }
                }, 1000);
            } else {
                layInfo.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Reapplies date and time settings to the formats, then starts the clock and compass. Without
     * camera or location permissions it hands over to PermissionsActivity and finishes; otherwise
     * it starts location, builds the preview, opens the camera, enables the orientation listener,
     * shows the thumbnail and redraws the overlay.
     */
    @Override
    protected void onResume() {
        super.onResume();


        dateFormat.applyPattern(AppManager.getInstance().dateFormatType == 0 ? "MM.dd.yyyy" : "dd.MM.yyyy");
        timeFormat.applyPattern(AppManager.getInstance().timeFormatType == 0 ? "HH:mm:ss" : "hh:mm a");
        gmtTimeFormat.applyPattern(AppManager.getInstance().timeFormatType == 0 ? "HH:mm:ss" : "hh:mm a");
        // Only the GMT clock is pinned to UTC; the other formats stay in the device zone.
        gmtTimeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        startTimer();
        compass.start();

        imgFocus.setVisibility(View.GONE);

        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            startActivity(new Intent(this, PermissionsActivity.class));
            finish();
        } else {

            startLocationUpdates();

            // The view must exist before mCamera.onResume, since setUpCamera connects the camera
            // to mGPUImageView's GPUImage.
            initGpuImageView();


            mCamera.onResume();

            if (myOrientationEventListener.canDetectOrientation()) {
                myOrientationEventListener.enable();
            }


            displayImage(false);
            // Photo paths are rebuilt after displayImage has already read the last photo.
            FileManager.getInstance().initPhotosPaths();


            // Redraws from the last known fix, so a coordinate style or unit changed in settings
            // shows at once.
            updateLocationUI();
        }


    }

    /**
     * Requests location updates from the FusedLocationApi.
     */
    protected void startLocationUpdates() {
        // Returns when neither location permission is granted or when updates are already
        // confirmed. Updates are delivered on the calling thread's looper, which is the main
        // thread from onResume and onActivityResult.
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) !=
                        PackageManager.PERMISSION_GRANTED) {
            return;
        }

        if (mRequestingLocationUpdates) return;
        try {

            mFusedLocationClient.requestLocationUpdates(mLocationRequest,
                    mLocationCallback, Looper.myLooper()).addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    // Set only once the request is accepted, so stopLocationUpdates and later
                    // resumes see the real state.
                    mRequestingLocationUpdates = true;

                }
            });
        } catch (SecurityException e) {
            Log.e(TAG, "Lost location permission. Could not request updates. " + e);
        }
    }

    /**
     * Unregisters mLocationCallback; the flag is cleared only after removal succeeds, so
     * startLocationUpdates can register again on the next resume.
     */
    protected void stopLocationUpdates() {

        // It is a good practice to remove location requests when the activity is in a paused or
        // stopped state. Doing so helps battery performance and is especially
        // recommended in applications that request frequent location updates.
        mFusedLocationClient.removeLocationUpdates(mLocationCallback)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        mRequestingLocationUpdates = false;
                    }
                });
    }

    /**
     * Finger spacing at the last zoom step, the reference for handleZoom's 5 px dead band.
     */
    float mDist = 0;

    /**
     * Refreshes the clocks and reposts itself every 1000 ms until stopTimer removes it.
     */
    private final Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            updateTimes();
            handler.postDelayed(this, 1000);
        }
    };

    /**
     * Local broadcast hook registered in onCreate; each SHOW_AD intent tries to show the
     * interstitial.
     */
    BroadcastReceiver showAdReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showInterstitial();
        }
    };

    /**
     * Owns the legacy Camera instance and its id; the activity reads mCameraInstance directly, and
     * it is null whenever the camera is released or could not be opened.
     */
    private class CameraLoader {

        private int mCurrentCameraId = 0;

        /**
         * Clears the preview callback before release, then nulls the field so later callers see
         * the camera as closed.
         */
        void releaseCamera() {
            if (mCameraInstance != null) {
                mCameraInstance.setPreviewCallback(null);

                mCameraInstance.release();
                mCameraInstance = null;
            }
        }

        /**
         * Returns null when CameraHelper fails to open the camera; the error is only logged.
         */
        private Camera getCameraInstance(int id) {
            Camera camera = null;
            try {
                camera = mCameraHelper.openCamera(id);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return camera;
        }

        // Sets up required components which will help to find the camera, open it, and display
        // the preview frames in our GLSurfaceView
        private void setUpCamera(final int id) {

            // Opening failure leaves mCameraInstance null and the preview unconnected.
            mCameraInstance = getCameraInstance(id);

            if (mCameraInstance == null) return;


            Camera.Parameters parameters = mCameraInstance.getParameters();
            parameters.get("iso-values");

            // Continuous-picture focus is set when supported, which lets capture skip its
            // autofocus pass.
            if (parameters.getSupportedFocusModes().contains(
                    Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                // set the focus mode
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
            mCameraInstance.setParameters(parameters);

            int orientation = mCameraHelper.getCameraDisplayOrientation(MainActivity.this, mCurrentCameraId);
            CameraHelper.CameraInfo2 cameraInfo = new CameraHelper.CameraInfo2();
            mCameraHelper.getCameraInfo(mCurrentCameraId, cameraInfo);
            // Front-facing cameras are mirrored horizontally so the preview behaves like a mirror;
            // the display orientation comes from CameraHelper for the current id.
            boolean flipHorizontal = cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;


            // Connect the camera to GLSurfaceView it will start drawing the preview as soon
            // as we enable it
            mGPUImageView.getGPUImage().setUpCamera(mCameraInstance,
                    orientation, flipHorizontal, false);
        }

        void changeToPhoto() {
            Camera.Parameters parameters = mCameraInstance.getParameters();


            if (parameters.getSupportedFocusModes().contains(
                    Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                // set the focus mode
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
            if (parameters.getMaxNumFocusAreas() > 0) {
                parameters.setFocusAreas(null);
            }
            mCameraInstance.setParameters(parameters);
        }

        void changeToVideo() {
            Camera.Parameters parameters = mCameraInstance.getParameters();


            if (parameters.getSupportedFocusModes().contains(
                    Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                // set the focus mode
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            }
            if (parameters.getMaxNumFocusAreas() > 0) {
                parameters.setFocusAreas(null);
            }
            mCameraInstance.setParameters(parameters);
        }

        /**
         * Paired with onResume: the camera is released on pause and reopened with the same id on
         * resume.
         */
        void onPause() {
            releaseCamera();
        }

        void onResume() {
            setUpCamera(mCurrentCameraId);
        }

        void refreshCamera() {
            releaseCamera();
            setUpCamera(mCurrentCameraId);
        }

        void switchCamera() {
            releaseCamera();
            mCurrentCameraId = (mCurrentCameraId + 1) % mCameraHelper.getNumberOfCameras();
            setUpCamera(mCurrentCameraId);

        }

        private Camera mCameraInstance;
    }

    /**
     * Reverse-geocodes a latitude and longitude pair off the main thread into one display line, or
     * "" when offline, when no address is found or when the lookup throws IOException.
     */
    class GetAddressTask extends AsyncTask<Double, Void, String> {
        @Override
        protected String doInBackground(Double... doubles) {
            if (!isOnline()) return "";
            try {

                // Only the best single match is requested.
                List<Address> address = geocoder.getFromLocation(doubles[0], doubles[1], 1);
                if (address.size() == 0)
                    return "";
                Address ad = address.get(0);

                String s1 = ad.getAddressLine(0);
                String s2 = ad.getAdminArea();
                String s3 = ad.getLocality();
                String s4 = ad.getCountryName();
                String s5 = ad.getPostalCode();
                // The country code is kept even when the address line ends up empty; the ad timer
                // in onCreate reads it.
                countryCode = ad.getCountryCode();

                String str = "";
                // A usable first address line is used as is; an empty line or "Unnamed Road" falls
                // back to region, locality, country and postal code, each skipped when empty.
                // Example: no line, region "R", locality "L", no country and postal "P" build "R,
                // L, P, " and the trim gives "R, L, P".
                if (s1 != null && s1.length() > 0 && !s1.contentEquals("Unnamed Road")) {
                    str += s1;
                } else {
                    if (s2 != null && s2.length() > 0) {
                        str += s2;
                        str += ", ";
                    }
                    if (s3 != null && s3.length() > 0) {
                        str += s3;
                        str += ", ";
                    }
                    if (s4 != null && s4.length() > 0) {
                        str += s4;
                        str += ", ";
                    }
                    if (s5 != null && s5.length() > 0) {
                        str += s5;
                        str += ", ";
                    }
                    // Drops the trailing ", " left by the last part appended.
                    if (str.length() > 0)
                        str = str.substring(0, str.length() - 2);
                }
                return str;
            } catch (IOException e) {
                e.printStackTrace();
                return "";
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            loadAddress = true;
            if (txtAddress != null) {
                if (s.length() > 0) {
                    txtAddress.setText(s);
                    txtAddress.setVisibility(View.VISIBLE);
                } else {
                    if (txtAddress.getText().length() == 0)
                        txtAddress.setVisibility(View.GONE);
                }
            }

        }
    }
}
