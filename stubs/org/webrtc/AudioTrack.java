// Stand-in for WebRTC's audio track (org.webrtc): carries no sound.
package org.webrtc;

public class AudioTrack extends MediaStreamTrack {
}
