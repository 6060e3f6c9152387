// Stand-in for WebRTC's video renderer (org.webrtc): ties a track to a place on screen; no frame is ever drawn.
package org.webrtc;

public class VideoRenderer {

    /** A place that shows video, as made by VideoRendererGui. */
    public interface Callbacks {
    }

    final Callbacks callbacks;

    public VideoRenderer(Callbacks callbacks) {
        this.callbacks = callbacks;
    }
}
