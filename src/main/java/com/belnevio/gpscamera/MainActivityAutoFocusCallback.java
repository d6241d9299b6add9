/*
 * Adapts the camera's auto-focus callback to one activity instance, handing it the focus outcome
 * and the camera that reported it.
 */
package com.belnevio.gpscamera;

import android.hardware.Camera;

// Forwards auto-focus results to MainActivity's capture flow.
public final class MainActivityAutoFocusCallback implements Camera.AutoFocusCallback {
   /**
    * The activity is held strongly for as long as this callback object is referenced.
    */
   public final MainActivity activity;

   public MainActivityAutoFocusCallback(MainActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onAutoFocus(boolean success, Camera camera) {
      this.activity.onCaptureFocused(success, camera);
   }
}
