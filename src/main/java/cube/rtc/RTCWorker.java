/*
 * startTask builds this side's sections with localMedia, writes them with writeSdp and sends them
 * over signalling. The peer's SDP is read by parse into the same Media form. setRemoteDescription
 * stores it, adds any candidates that came early, and checkConnection decides whether ICE counts
 * as connected. Call start first, because it creates the main-thread handler and the audio
 * manager, and set a delegate before a task begins. Call state changes on the main thread through
 * that handler.
 */
package cube.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cube.CubeErrorCode;
import cube.VideoView;
import cube.signaling.SignalingMessage;
import cube.signaling.SignalingWorkable;
import cube.utils.Utils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.cellcloud.common.Logger;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.AudioTrack;
import org.webrtc.MediaStream;
import org.webrtc.VideoRenderer;
import org.webrtc.VideoRendererGui;
import org.webrtc.VideoTrack;
import org.webrtc.WebrtcFramerateListener;

/**
 * RTC 工作器。为一次通话建立本地媒体流，生成 SDP 提议（主叫）或应答（被叫），连同 ICE 候选经信令发给对方；
 * 对方的 SDP 设置后得到远程流，ICE 连通后本地视频缩到视图一角。
 *
 * Host candidates only: the media layer has no network of its own, so the ICE servers are kept but
 * nothing is gathered from them. ICE counts as connected once the remote SDP is set and a candidate
 * of the peer is known (at once when ICE is disabled or the upload has started).
 */
public class RTCWorker {

    /**
     * ICE 连通的最长等待时间，单位：毫秒。
     */
    private static final long ICE_TIMEOUT = 30000L;

    /**
     * Codecs this side sends and receives, "payload name", in order of preference. The hardware
     * codec setting puts H264 first.
     */
    private static final String[] AUDIO_CODECS = { "111 opus/48000/2", "0 PCMU/8000", "8 PCMA/8000" };
    /**
     * Each entry splits at its first space into a payload and a name, so "100 VP8/90000" gives 100
     * and VP8/90000. Answers match on the name only.
     */
    private static final String[] VIDEO_CODECS = { "100 VP8/90000", "107 H264/90000" };
    private static final String[] HW_VIDEO_CODECS = { "107 H264/90000", "100 VP8/90000" };

    /**
     * One m= section of an SDP: media type, mid, port, codecs (payload to name, in the order of
     * the m= line) and ICE candidates.
     */
    static class Media {
        String type;
        String mid;
        int port;
        /**
         * A LinkedHashMap keeps the order of the m= line. A payload's name stays null until an
         * a=rtpmap line gives it.
         */
        Map<String, String> codecs = new LinkedHashMap<String, String>();
        /**
         * Candidates are stored without the leading "a=", as in "candidate:1 1 udp ...".
         */
        List<String> candidates = new ArrayList<String>();
    }

    /**
     * Supplies the media ports, the o= session id and the ICE ufrag and password.
     */
    private final Random random = new Random();

    /**
     * Created in start on the main looper, so every posted runnable runs on the main thread.
     */
    private Handler handler;
    private RTCWorkerDelegate delegate;
    private RTCAudioManager audioManager;
    private RTCVideoConstraints videoConstraints = new RTCVideoConstraints();
    /**
     * Holds stun: and turn: URIs. In the shown code they are only logged.
     */
    private List<String> iceServers = new ArrayList<String>();
    /**
     * Only changes the codec order of an offer. Answers follow the order of the offer they answer.
     */
    private boolean hwCodec = false;
    /**
     * When true, candidates go out as separate signalling messages after the SDP. When false,
     * writeSdp puts them inside the SDP.
     */
    private boolean asyncCandidateEnabled = true;
    /**
     * When true, no candidates or ice-ufrag/ice-pwd lines are written, and checkConnection counts
     * ICE as connected as soon as the remote SDP is set.
     */
    private boolean iceDisabled = false;
    private VideoView videoView;

    // 当前任务
    private String peer;
    private String localAddress;
    private MediaStream localStream;
    private MediaStream remoteStream;
    /**
     * Stays null until the peer's SDP is set. Candidates are queued while it is null, and the
     * caller only accepts an answer while it is null.
     */
    private List<Media> remoteMedia;
    /**
     * Set by startUpload. It makes checkConnection succeed without any peer candidate.
     */
    private boolean uploading = false;
    private boolean iceConnected = false;
    private boolean capturing = false;
    private boolean frontCamera = true;

    /**
     * SDP of the incoming invite, answered by startTask.
     */
    private String remoteOffer;
    /**
     * Candidates of the peer that came before its SDP.
     */
    private List<SignalingMessage> pendingCandidates = new ArrayList<SignalingMessage>();

    /**
     * Posted by setRemoteDescription and run on the main thread 30 s later. It reports failure
     * only if a task is still running and ICE has not connected.
     */
    private final Runnable iceTimeoutTask = new Runnable() {
        @Override
        public void run() {
            if (null != localStream && !iceConnected) {
                Logger.w(RTCWorker.class, "ICE connection failed with " + peer);
                delegate.didErrorWithMessage(RTCWorker.this, CubeErrorCode.ICEConnectionFailed);
            }
        }
    };

    /**
     * 启动工作器。
     *
     * @param context 应用上下文
     * @param hwCodec 是否优先使用硬件编解码（H264）
     */
    public void start(Context context, boolean hwCodec) {
        // Must run before any other call: stopTask, setRemoteDescription and activateAudioManager
        // use the handler or audio manager made here.
        this.hwCodec = hwCodec;
        this.handler = new Handler(Looper.getMainLooper());
        this.audioManager = new RTCAudioManager(context);
    }

    /**
     * 停止工作器，结束正在进行的任务。
     */
    public void stop() {
        this.stopTask();
    }

    public void setDelegate(RTCWorkerDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * 添加 ICE 服务器。
     */
    public void addICEServer(String stunHost, int stunPort, String turnHost, int turnPort, String username, String password) {
        // With stun host h and port 3478 this gives "stun:h:3478". Duplicates are skipped, so
        // repeated calls do not grow the list.
        String stun = "stun:" + stunHost + ":" + stunPort;
        String turn = "turn:" + turnHost + ":" + turnPort;
        if (!this.iceServers.contains(stun)) {
            this.iceServers.add(stun);
        }
        if (!this.iceServers.contains(turn)) {
            this.iceServers.add(turn);
        }
    }

    public RTCVideoConstraints getVideoConstraints() {
        return this.videoConstraints;
    }

    public void setAsyncCandidateEnabled(boolean enabled) {
        this.asyncCandidateEnabled = enabled;
    }

    public void setIceDisabled(boolean disabled) {
        this.iceDisabled = disabled;
    }

    public MediaStream getLocalMediaStream() {
        return this.localStream;
    }

    public RTCAudioManager getRTCAudioManager() {
        return this.audioManager;
    }

    public void activateAudioManager() {
        this.audioManager.init();
    }

    public void deactivateAudioManager() {
        this.audioManager.close();
    }

    /**
     * 启动 RTC 任务：建立本地媒体流，生成 SDP 并经信令发出。
     *
     * @param signaling 信令工作器
     * @param isCaller 主叫发送提议，被叫按收到的提议发送应答
     * @param peer 对方号码
     * @param videoEnabled 是否启用视频
     * @return 发送成功返回 {@literal true}
     */
    public boolean startTask(SignalingWorkable signaling, boolean isCaller, String peer, boolean videoEnabled) {
        // Only one task runs at a time, and localStream marks a running task.
        if (null != this.localStream) {
            Logger.w(RTCWorker.class, "RTC task is running with " + this.peer);
            return false;
        }

        String address = Utils.getLocalIPAddress();
        // The loopback address is used when no local address is found, so the SDP always has an
        // address.
        this.localAddress = (null != address) ? address : "127.0.0.1";

        List<Media> offer = null;
        List<Media> media = new ArrayList<Media>();
        if (isCaller) {
            // The caller's mids equal the media types, "audio" and "video".
            media.add(this.localMedia("audio", "audio", AUDIO_CODECS, null));
            if (videoEnabled) {
                media.add(this.localMedia("video", "video", this.hwCodec ? HW_VIDEO_CODECS : VIDEO_CODECS, null));
            }
        }
        else {
            // The answer keeps the offer's sections this side can take, in the offer's order.
            offer = parse(this.remoteOffer);
            // A section with port 0 or an unsupported type gets no answer section. The answer
            // keeps the offer's mid, so the peer can match candidates to it.
            for (Media m : offer) {
                Media answer = null;
                if (m.port != 0 && "audio".equals(m.type)) {
                    answer = this.localMedia("audio", m.mid, AUDIO_CODECS, m);
                }
                else if (m.port != 0 && "video".equals(m.type) && videoEnabled) {
                    answer = this.localMedia("video", m.mid, VIDEO_CODECS, m);
                }
                // A section with no codec in common is dropped.
                if (null != answer && !answer.codecs.isEmpty()) {
                    media.add(answer);
                }
            }
            // A missing or unreadable remoteOffer parses to no sections and ends here.
            if (media.isEmpty()) {
                Logger.e(RTCWorker.class, "No media to answer " + peer);
                return false;
            }
        }

        String sdp = this.writeSdp(media);
        // The SDP is sent before any task state is set, so a failed send leaves no running task.
        if (!(isCaller ? signaling.sendInvite(peer, sdp) : signaling.sendAnswer(peer, sdp))) {
            return false;
        }

        // Video is on only if at least one video section made it into the SDP.
        boolean video = false;
        for (Media m : media) {
            video = video || "video".equals(m.type);
        }

        // The local stream always holds a video track, so video can be opened later in a voice call.
        this.peer = peer;
        this.localStream = new MediaStream();
        this.localStream.addTrack(new AudioTrack());
        VideoTrack videoTrack = new VideoTrack();
        videoTrack.setEnabled(video);
        this.localStream.addTrack(videoTrack);
        this.capturing = true;
        if (null != this.videoView) {
            videoTrack.addRenderer(new VideoRenderer(this.videoView.localRender));
        }
        this.updateVideoView();

        // sdpMLineIndex is the section's position in media, which matches the m= order writeSdp
        // used. A video candidate after audio gets index 1.
        if (this.asyncCandidateEnabled) {
            for (int i = 0; i < media.size(); ++i) {
                for (String candidate : media.get(i).candidates) {
                    JSONObject json = new JSONObject();
                    try {
                        json.put("sdpMid", media.get(i).mid);
                        json.put("sdpMLineIndex", i);
                        json.put("candidate", candidate);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    signaling.sendCandidate(peer, json);
                }
            }
        }

        Logger.i(RTCWorker.class, "RTC task started with " + peer + (video ? " (video)" : "") + ", ICE servers " + this.iceServers);
        this.delegate.didStartRTCTask(this, this.localStream);

        if (!isCaller) {
            // The callee applies the offer it answered only after reporting its own stream, so the
            // delegate sees the local stream before the remote one.
            this.setRemoteDescription(offer);
        }
        return true;
    }

    /**
     * 停止 RTC 任务。
     */
    public void stopTask() {
        // These are cleared even with no task, so a stale offer or candidates cannot carry into
        // the next call.
        this.remoteOffer = null;
        this.pendingCandidates.clear();
        if (null == this.localStream) {
            return;
        }

        // Cancels a pending ICE timeout so it cannot report on a call that has ended.
        this.handler.removeCallbacks(this.iceTimeoutTask);
        this.peer = null;
        this.localStream = null;
        this.remoteStream = null;
        this.remoteMedia = null;
        this.uploading = false;
        this.iceConnected = false;
        this.capturing = false;
        this.updateVideoView();

        // The delegate hears of a stop only when a task was running.
        this.delegate.didStopRTCTask(this);
    }

    /**
     * 处理信令消息：邀请带来对方的提议，接通带来对方的应答，候选加入 ICE 。
     */
    public void receiveSignalingMessage(final SignalingMessage message) {
        String type = message.getType();
        if (SignalingMessage.CANDIDATE.equals(type)) {
            // Candidates come on the signalling thread; the call state lives on the main thread.
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    receiveCandidate(message);
                }
            });
        }
        else if (SignalingMessage.INVITE.equals(type)) {
            // An outgoing invite carries no SDP.
            if (null != message.getPayload()) {
                // Invites and answers are handled on the thread that calls this method, unlike
                // candidates.
                this.remoteOffer = (String) message.getPayload();
            }
        }
        else if (SignalingMessage.INCALL.equals(type)) {
            // Only the caller gets the answer here; the callee set the offer when it answered.
            if (null != message.getPayload() && null != this.localStream && null == this.remoteMedia) {
                List<Media> answer = parse((String) message.getPayload());
                // An empty list means the answer could not be read (see parse).
                if (answer.isEmpty()) {
                    this.delegate.didErrorWithMessage(this, CubeErrorCode.SetSessionDescriptionFailed);
                }
                else {
                    this.setRemoteDescription(answer);
                }
            }
        }
        else {
            Logger.d(RTCWorker.class, "Signaling " + type + " of " + message.getCalleeNumber());
        }
    }

    /**
     * 通话被接受后即发送媒体，不再等待 ICE 。
     */
    public void startUpload() {
        // If the remote SDP is not set yet, checkConnection returns early. uploading stays true,
        // so setRemoteDescription connects at once later.
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                if (null != localStream) {
                    uploading = true;
                    checkConnection();
                }
            }
        });
    }

    public void startVideoSource() {
        // Capture is only marked on while a task exists.
        this.capturing = (null != this.localStream);
    }

    public void stopVideoSource() {
        this.capturing = false;
    }

    /**
     * 切换前后摄像头。
     */
    public void switchCamera() {
        // The camera choice only toggles while capturing.
        if (this.capturing) {
            this.frontCamera = !this.frontCamera;
            Logger.i(RTCWorker.class, "Camera: " + (this.frontCamera ? "front" : "back"));
        }
    }

    public void setFramerateListener(WebrtcFramerateListener listener) {
        VideoRendererGui.setFramerateListener(listener);
    }

    public void setLocalVideoViewPosition(int x, int y, int width, int height) {
        if (null != this.videoView) {
            this.videoView.setLocalVideoViewPosition(x, y, width, height);
        }
    }

    /**
     * 设置显示视频的视图，并把当前任务的本地与远程视频接到它的渲染器上。
     */
    public void setVideoView(VideoView view) {
        this.videoView = view;
        // The renderers must exist before localRender is used. get(0) always finds a track,
        // because startTask always adds a video track.
        view.createRenderer();
        if (null != this.localStream) {
            this.localStream.videoTracks.get(0).addRenderer(new VideoRenderer(view.localRender));
        }
        // The remote stream has a video track only if the accepted SDP had a video section with a
        // nonzero port.
        if (null != this.remoteStream && this.remoteStream.videoTracks.size() > 0) {
            this.remoteStream.videoTracks.get(0).addRenderer(new VideoRenderer(view.remoteRender));
        }
        this.updateVideoView();
    }

    public VideoView getVideoView() {
        return this.videoView;
    }

    /**
     * Builds the remote stream with one track per section whose port is nonzero.
     */
    private void setRemoteDescription(List<Media> media) {
        this.remoteMedia = media;
        this.remoteStream = new MediaStream();
        for (Media m : media) {
            if (m.port != 0 && "audio".equals(m.type)) {
                this.remoteStream.addTrack(new AudioTrack());
            }
            else if (m.port != 0 && "video".equals(m.type)) {
                VideoTrack track = new VideoTrack();
                if (null != this.videoView) {
                    track.addRenderer(new VideoRenderer(this.videoView.remoteRender));
                }
                this.remoteStream.addTrack(track);
            }
        }
        this.delegate.didReceiveRemoteStream(this, this.remoteStream);

        // Early candidates were queued without checking who sent them, so they are filtered by
        // peer here. Candidates from other peers are discarded.
        for (SignalingMessage message : this.pendingCandidates) {
            if (this.peer.equals(message.getCalleeNumber())) {
                this.addRemoteCandidate((JSONObject) message.getPayload());
            }
        }
        this.pendingCandidates.clear();

        this.checkConnection();
        // The timeout is only armed when early candidates, an upload or disabled ICE have not
        // already connected the call.
        if (!this.iceConnected) {
            this.handler.postDelayed(this.iceTimeoutTask, ICE_TIMEOUT);
        }
    }

    /**
     * Runs on the main thread through the handler, so it never races with setRemoteDescription.
     */
    private void receiveCandidate(SignalingMessage message) {
        if (null == message.getPayload()) {
            return;
        }
        if (null == this.remoteMedia) {
            // Before the remote SDP there is no section to attach a candidate to, so it waits.
            this.pendingCandidates.add(message);
        }
        else if (this.peer.equals(message.getCalleeNumber())) {
            this.addRemoteCandidate((JSONObject) message.getPayload());
            this.checkConnection();
        }
    }

    private void addRemoteCandidate(JSONObject candidate) {
        // The candidate goes to the first remote section whose mid matches sdpMid. An unknown mid
        // is only logged.
        String mid = candidate.optString("sdpMid");
        for (Media m : this.remoteMedia) {
            if (m.mid.equals(mid)) {
                m.candidates.add(candidate.optString("candidate"));
                return;
            }
        }
        Logger.w(RTCWorker.class, "Candidate for unknown media: " + mid);
    }

    private void checkConnection() {
        // Does nothing once connected, or before a remote SDP exists.
        if (this.iceConnected || null == this.remoteMedia) {
            return;
        }
        // For example, with ICE enabled and no upload, one peer candidate in any section is
        // enough.
        boolean reachable = this.iceDisabled || this.uploading;
        for (Media m : this.remoteMedia) {
            reachable = reachable || !m.candidates.isEmpty();
        }
        if (reachable) {
            this.iceConnected = true;
            this.handler.removeCallbacks(this.iceTimeoutTask);
            Logger.i(RTCWorker.class, "ICE connected with " + this.peer);
            this.updateVideoView();
        }
    }

    private void updateVideoView() {
        if (null != this.videoView) {
            // The view is ready while a task is running, whether or not ICE has connected.
            this.videoView.ready = (null != this.localStream);
            this.videoView.iceConnected = this.iceConnected;
            this.videoView.update();
        }
    }

    /**
     * A section of this side: its codecs are all it supports (offer) or those of the offered section
     * it supports (answer), with one host candidate unless ICE is disabled.
     */
    private Media localMedia(String type, String mid, String[] supported, Media offered) {
        Media media = new Media();
        media.type = type;
        media.mid = mid;
        // The port falls in 49152 to 65535, the dynamic port range.
        media.port = 49152 + this.random.nextInt(16384);
        if (null == offered) {
            for (String codec : supported) {
                // For an offer, every supported codec is used with its own payload number.
                media.codecs.put(codec.substring(0, codec.indexOf(' ')), codec.substring(codec.indexOf(' ') + 1));
            }
        }
        else {
            // For an answer, the offer's codecs are walked in the offer's order, and the offer's
            // payload numbers are kept. An offered "96 vp8/90000" matches VP8/90000 regardless of
            // case and stays 96. A codec without an rtpmap line has a null name, so it never
            // matches.
            for (Map.Entry<String, String> codec : offered.codecs.entrySet()) {
                for (String s : supported) {
                    if (s.substring(s.indexOf(' ') + 1).equalsIgnoreCase(codec.getValue())) {
                        media.codecs.put(codec.getKey(), codec.getValue());
                    }
                }
            }
        }
        if (!this.iceDisabled) {
            // The single host candidate uses this section's port and the local address.
            media.candidates.add("candidate:1 1 udp 2122260223 " + this.localAddress + " " + media.port + " typ host");
        }
        return media;
    }

    private String writeSdp(List<Media> media) {
        // One ufrag and password are shared by every section of this SDP.
        String ufrag = this.token(4);
        String pwd = this.token(24);
        StringBuilder sdp = new StringBuilder();
        sdp.append("v=0\r\n");
        sdp.append("o=- ").append(Math.abs(this.random.nextLong())).append(" 2 IN IP4 ").append(this.localAddress).append("\r\n");
        sdp.append("s=-\r\nt=0 0\r\n");
        for (Media m : media) {
            // The payload order on the m= line follows the codec map, and that is the preference
            // order.
            sdp.append("m=").append(m.type).append(' ').append(m.port).append(" RTP/AVPF");
            for (String payload : m.codecs.keySet()) {
                sdp.append(' ').append(payload);
            }
            sdp.append("\r\nc=IN IP4 ").append(this.localAddress).append("\r\n");
            sdp.append("a=mid:").append(m.mid).append("\r\n");
            if (!this.iceDisabled) {
                sdp.append("a=ice-ufrag:").append(ufrag).append("\r\na=ice-pwd:").append(pwd).append("\r\n");
            }
            sdp.append("a=sendrecv\r\na=rtcp-mux\r\n");
            for (Map.Entry<String, String> codec : m.codecs.entrySet()) {
                sdp.append("a=rtpmap:").append(codec.getKey()).append(' ').append(codec.getValue()).append("\r\n");
            }
            if ("video".equals(m.type)) {
                // The send size comes from the constraint strings, such as x=320,y=240 by default.
                sdp.append("a=imageattr:* send [x=").append(this.videoConstraints.maxWidth)
                        .append(",y=").append(this.videoConstraints.maxHeight).append("] recv *\r\n");
            }
            // Without trickle ICE the candidates go inside the SDP.
            if (!this.asyncCandidateEnabled) {
                for (String candidate : m.candidates) {
                    sdp.append("a=").append(candidate).append("\r\n");
                }
            }
        }
        return sdp.toString();
    }

    /**
     * Reads the m= sections of an SDP; an SDP that is missing or cannot be read gives none.
     */
    static List<Media> parse(String sdp) {
        List<Media> list = new ArrayList<Media>();
        // A missing SDP gives an empty list, which callers treat as having no media.
        if (null == sdp) {
            return list;
        }
        try {
            Media media = null;
            // Accepts both CRLF and bare LF line endings.
            for (String line : sdp.split("\r?\n")) {
                if (line.startsWith("m=")) {
                    // "m=audio 49170 RTP/AVPF 111 0" gives type audio, port 49170, and payloads
                    // 111 and 0 from the fourth field on.
                    String[] fields = line.substring(2).split(" ");
                    media = new Media();
                    media.type = fields[0];
                    // The mid defaults to the type until an a=mid line replaces it. Lines before
                    // the first m= are ignored.
                    media.mid = fields[0];
                    media.port = Integer.parseInt(fields[1]);
                    for (int i = 3; i < fields.length; ++i) {
                        media.codecs.put(fields[i], null);
                    }
                    list.add(media);
                }
                else if (null != media && line.startsWith("a=mid:")) {
                    media.mid = line.substring(6);
                }
                else if (null != media && line.startsWith("a=rtpmap:")) {
                    // "a=rtpmap:111 opus/48000/2" maps 111 to opus/48000/2. Replacing an existing
                    // key keeps its place in the m= order.
                    media.codecs.put(line.substring(9, line.indexOf(' ')), line.substring(line.indexOf(' ') + 1));
                }
                else if (null != media && line.startsWith("a=candidate:")) {
                    media.candidates.add(line.substring(2));
                }
            }
        } catch (RuntimeException e) {
            Logger.w(RTCWorker.class, "Bad SDP: " + e.getMessage());
            list.clear();
        }
        return list;
    }

    private String token(int length) {
        // Each character is drawn at random from the 62 letters and digits.
        String chars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        StringBuilder token = new StringBuilder();
        for (int i = 0; i < length; ++i) {
            token.append(chars.charAt(this.random.nextInt(chars.length())));
        }
        return token.toString();
    }
}
