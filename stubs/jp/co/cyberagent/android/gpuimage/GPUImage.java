// Stand-in for GPUImage 1.x, a GL renderer that no registry serves in the form the app calls:
// it starts the camera's preview and renders nothing.
package jp.co.cyberagent.android.gpuimage;

import android.hardware.Camera;

public class GPUImage {
    public void setUpCamera(Camera camera, int degrees, boolean flipHorizontal, boolean flipVertical) {
        camera.startPreview();
    }
}
