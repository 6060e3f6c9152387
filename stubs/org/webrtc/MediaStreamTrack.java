// Stand-in for WebRTC's media track (org.webrtc): an enabled flag, no media behind it.
package org.webrtc;

public class MediaStreamTrack {

    private boolean enabled = true;

    public boolean enabled() {
        return this.enabled;
    }

    /** Returns whether the flag changed. */
    public boolean setEnabled(boolean enable) {
        boolean changed = (this.enabled != enable);
        this.enabled = enable;
        return changed;
    }
}
