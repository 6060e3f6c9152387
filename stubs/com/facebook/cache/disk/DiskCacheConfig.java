// Stand-in for Fresco's DiskCacheConfig (com.facebook.cache.disk): the stand-in keeps no disk cache, so the settings are accepted and not used.
package com.facebook.cache.disk;

import java.io.File;

public class DiskCacheConfig {

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {

        public Builder setBaseDirectoryPath(File path) {
            return this;
        }

        public Builder setBaseDirectoryName(String name) {
            return this;
        }

        public Builder setMaxCacheSize(long size) {
            return this;
        }

        public DiskCacheConfig build() {
            return new DiskCacheConfig();
        }
    }
}
