// Stand-in for Fresco's entry point (com.facebook.drawee.backends.pipeline): SimpleDraweeView loads images itself, so there is no pipeline to set up.
package com.facebook.drawee.backends.pipeline;

import android.content.Context;

import com.facebook.imagepipeline.core.ImagePipelineConfig;

public class Fresco {

    public static void initialize(Context context, ImagePipelineConfig config) {
    }
}
