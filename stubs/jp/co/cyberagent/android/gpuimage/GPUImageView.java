// Stand-in for GPUImage 1.x, a GL renderer that no registry serves in the form the app calls:
// the view renders no preview, and a saved picture is a plain black frame of the view's size.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.FrameLayout;

public class GPUImageView extends FrameLayout {
    private final GPUImage gpuImage = new GPUImage();

    public GPUImageView(Context context) {
        super(context);
    }

    public GPUImage getGPUImage() {
        return gpuImage;
    }

    public void setFilter(GPUImageFilter filter) {
    }

    public void onPause() {
    }

    /** Hands the current frame to the listener on the main thread. */
    public void saveToPictures(String folderName, String fileName, int degrees, OnPictureSavedListener listener) {
        // Folder, file name and degrees are ignored and nothing is stored, while GPUImage writes
        // the picture to storage.
        Bitmap frame = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.BLACK);
        post(() -> listener.onPictureSaved(frame));
    }

    public interface OnPictureSavedListener {
        void onPictureSaved(Bitmap bitmap);
    }
}
