/*
 * Groups FilterAdjuster, which keeps the one GPUImage filter given at construction for its whole
 * lifetime.
 */
package com.belnevio.gpscamera.utils;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class GPUImageFilterTools {

    /** Keeps the filter whose strength the preview adjusts. */
    public static class FilterAdjuster {
        private final GPUImageFilter filter;

        public FilterAdjuster(GPUImageFilter filter) {
            this.filter = filter;
        }
    }
}
