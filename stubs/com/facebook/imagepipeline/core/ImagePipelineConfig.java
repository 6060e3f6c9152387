// Stand-in for Fresco's ImagePipelineConfig (com.facebook.imagepipeline.core): the stand-in has no pipeline and no disk cache, so the settings are accepted and not used.
package com.facebook.imagepipeline.core;

import android.content.Context;

import com.facebook.cache.disk.DiskCacheConfig;

public class ImagePipelineConfig {

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {

        public Builder setMainDiskCacheConfig(DiskCacheConfig config) {
            return this;
        }

        public ImagePipelineConfig build() {
            return new ImagePipelineConfig();
        }
    }
}
