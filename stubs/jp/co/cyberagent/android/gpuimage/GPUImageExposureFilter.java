// Stand-in for GPUImage 1.x, a GL renderer that no registry serves in the form the app calls: holds no shader.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageExposureFilter extends GPUImageFilter {
    public GPUImageExposureFilter(float value) {
    }
}
