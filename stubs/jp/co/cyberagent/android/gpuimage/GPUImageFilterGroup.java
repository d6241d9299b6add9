// Stand-in for GPUImage 1.x, a GL renderer that no registry serves in the form the app calls: holds no shader.
package jp.co.cyberagent.android.gpuimage;

import java.util.List;

public class GPUImageFilterGroup extends GPUImageFilter {
    public GPUImageFilterGroup(List<GPUImageFilter> filters) {
    }
}
