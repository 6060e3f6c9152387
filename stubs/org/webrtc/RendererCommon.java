// Stand-in for WebRTC's renderer helpers (org.webrtc): only the scaling modes.
package org.webrtc;

public class RendererCommon {

    public enum ScalingType {
        SCALE_ASPECT_FIT,
        SCALE_ASPECT_FILL
    }
}
