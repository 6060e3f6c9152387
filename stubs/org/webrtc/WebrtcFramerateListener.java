// Stand-in for the frame-rate hook of the media library (org.webrtc): told the rate of the video that is drawn.
package org.webrtc;

public interface WebrtcFramerateListener {

    void onFramerate(float fps);
}
