// Stand-in for WebRTC's media stream (org.webrtc): a set of audio and video tracks.
package org.webrtc;

import java.util.LinkedList;

public class MediaStream {

    public final LinkedList<AudioTrack> audioTracks = new LinkedList<AudioTrack>();
    public final LinkedList<VideoTrack> videoTracks = new LinkedList<VideoTrack>();

    public boolean addTrack(AudioTrack track) {
        return this.audioTracks.add(track);
    }

    public boolean addTrack(VideoTrack track) {
        return this.videoTracks.add(track);
    }
}
