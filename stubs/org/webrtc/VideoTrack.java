// Stand-in for WebRTC's video track (org.webrtc): carries no frames; it only keeps the renderers it is shown in.
package org.webrtc;

import java.util.LinkedList;

public class VideoTrack extends MediaStreamTrack {

    private final LinkedList<VideoRenderer> renderers = new LinkedList<VideoRenderer>();

    public void addRenderer(VideoRenderer renderer) {
        this.renderers.add(renderer);
    }
}
