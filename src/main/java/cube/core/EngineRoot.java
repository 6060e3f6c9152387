/*
 * Runs the engine. It owns the session, the RTC worker and the signaling worker, and passes group
 * and message calls on to their singleton workers. configure must run before startup, because
 * startup reads the config; startup creates the main-thread handler and the signaling worker that
 * the call and registration methods use. Signaling, RTC and message callbacks update the session
 * and post listener calls through uiHandler, so listeners run on the main thread. Four Timer
 * fields guard call, answer, terminate and registration steps. Each is non-null only while its
 * timeout is pending and is cleared by its release method, so a non-null timer means that step is
 * already in progress.
 */
package cube.core;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cube.AccountsStatusListener;
import cube.CallDirection;
import cube.CallListener;
import cube.ConferenceListener;
import cube.CubeConfig;
import cube.CubeEngine;
import cube.CubeErrorCode;
import cube.FileMessage;
import cube.GroupDetailsListener;
import cube.GroupListener;
import cube.GroupQueryListener;
import cube.MediaController;
import cube.MediaController.MEDIA_OPERATE;
import cube.MessageEntity;
import cube.MessageErrorCode;
import cube.MessageHistoryListener;
import cube.MessageListener;
import cube.MessageStatus;
import cube.RecordListener;
import cube.RegistrationListener;
import cube.RegistrationState;
import cube.Session;
import cube.VideoSize;
import cube.VideoView;
import cube.WhiteboardListener;
import cube.group.ConferenceUA;
import cube.group.GroupWorker;
import cube.message.MessageWorker;
import cube.message.MessageWorkerDelegate;
import cube.rtc.RTCVideoConstraints;
import cube.rtc.RTCWorker;
import cube.rtc.RTCWorkerDelegate;
import cube.signaling.AgentDelegate;
import cube.signaling.SignalingAgent;
import cube.signaling.SignalingListener;
import cube.signaling.SignalingMessage;
import cube.signaling.SignalingWorkable;
import cube.utils.ConnectionChangeReceiver;
import cube.utils.CubePreferences;
import cube.utils.FileManager;
import cube.utils.FileTransferUtils;
import cube.utils.HttpFileUtils;
import cube.utils.LogFile;
import cube.utils.NetworkStatus;
import cube.utils.Size;
import cube.utils.Utils;
import cube.whiteboard.Whiteboard;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import net.cellcloud.common.LogManager;
import net.cellcloud.common.Logger;

import org.json.JSONObject;
import org.webrtc.MediaStream;

/**
 * @exclude
 */
public class EngineRoot extends CubeEngine
        implements MessageWorkerDelegate, RTCWorkerDelegate, AgentDelegate, SignalingListener {

    /**
     * Set by each constructor call, so the last EngineRoot built is the one sharedInstance
     * returns; it stays null until one is built.
     */
    private static EngineRoot instance = null;

    /**
     * Static flag set at the end of startup and cleared in shutdown; startup refuses to run again
     * while it is true.
     */
    private static boolean started = false;

    /** 是否是自动登录。*/
    public static boolean autosign = false;

    /**
     * 网络变化接收器
     */
    private ConnectionChangeReceiver connectionChangeReceiver;

    long time;

    /**
     * Assigned in startup; until then, anything that reads it (isRunningForeground, network
     * checks, receiver registration) has no context to use.
     */
    Application context = null;
    /**
     * Created once on the main looper in startup and kept across restarts. Every listener
     * notification in this class is posted through it, so listeners never run on signaling or RTC
     * threads.
     */
    Handler uiHandler = null;

    // 信令工作器
    SignalingWorkable signalingWorker = null;
    /**
     * Registration deferred until the signaling agent reports it has started. onStarted posts it
     * once, one second later, and then clears it, so at most one pending registration is held.
     */
    private Runnable signalingStartedCallback = null;

    /**
     * Non-null only while the 45 s outgoing-call timeout is pending; makeCall treats an existing
     * timer as a call already being placed.
     */
    private Timer callTimeoutTimer = null;
    /**
     * Non-null while a terminate request awaits its end report; terminateCall returns early while
     * it exists.
     */
    private Timer terminateTimeoutTimer = null;
    /**
     * Non-null while an answered call awaits connection; answerCall does nothing more while it
     * exists.
     */
    private Timer answerTimeoutTimer = null;

    /** 呼叫超时时长。*/
    private final long callTimeout = 45000L;

    /** 终止超时时长。*/
    private final long terminateTimeout = 10000L;

    /** 应答超时时长。*/
    private final long answerTimeout = 10000L;

    /**
     * Package-visible so the registration timeout task can reach it. registerTimeout is the delay
     * in milliseconds, so 10000L waits 10 s for a registration result.
     */
    Timer registerTimeoutTimer = null;
    long registerTimeout = 10000L;

    /**
     * SDP of the latest incoming offer, handed to the RTC worker in the "invite" message; outgoing
     * invites reset it to null.
     */
    String sdpCache = null;

    /**
     * Created in startup and rebound to the current workers each time an RTC task starts;
     * getMediaController returns this reference.
     */
    MediaController mediaController = null;

    // WebRTC 工作器
    RTCWorker rtcWorker = null;
    /**
     * True between didStartRTCTask and didStopRTCTask; startVideo and stopVideo only act while it
     * is set.
     */
    protected boolean rtcWorking = false;

    // 当前通话会话
    Session session = null;

    // 配置信息
    private CubeConfig config = null;
    // CUBE 服务器地址和端口
    private String server = "203.0.113.10";
    /**
     * The server and port defaults above are used only when config.isInit() is false; otherwise
     * startup replaces them with the first configured cube server.
     */
    private int port = 7000;
    // SIP 服务器地址和端口
    private String sip_server = server;
    /**
     * sip_server takes the default server value when the object is built, so later changes to
     * server do not reach it; startup sets it separately from the first SIP server entry.
     */
    private int sip_port = 5060;
    // ICE 服务器地址
    private String ice_server = "203.0.113.20";
    /**
     * The ICE defaults here feed the single ICE server that startup adds when no initialised
     * config is present.
     */
    private int ice_port = 3478;
    private String ice_username = "cube";
    private String ice_password = "ICE_PASSWORD";

    /**
     * Package-visible so the registration timeout task can notify it; a null listener means
     * registration events are dropped.
     */
    RegistrationListener registrationListener = null;

    CallListener callListener = null;

    MessageListener messageListener = null;

    RecordListener voiceRecordListener = null;

    private WhiteboardListener whiteboardListener = null;

    // 注册信息缓存
    private String username = null;
    /**
     * Credentials cached from the last registerAccount or registerBackground call. They are saved
     * to CubePreferences when a non-automatic registration reaches RegistrationOk.
     */
    private String password = null;
    private String displayname = null;

    /** 会话是否休眠或物理断线。*/
    private boolean isSleep = true;

    /**
     * Created lazily by loadWhiteboard; getWhiteboard returns null until then.
     */
    private Whiteboard whiteboard = null;

    // 检查视频是否启用
    final boolean checkVideoEnabled(String sdp) {
        // Searches the whole SDP text for a video media line. For example, an offer holding only
        // an "m=audio" section gives false. A null sdp would throw, so callers check for null
        // first.
        return (sdp.indexOf("m=video") >= 0);
    }

    /**
     * 触发呼叫失败
     * @param calleeNumber 被叫号码
     */
    final void fireCallFailed(final String calleeNumber, final CubeErrorCode err) {
        // Calling is cleared at once on the caller's thread. The posted isCalling check therefore
        // sends a second terminate only if a new call set calling again before the runnable ran.
        session.updateCalling(false);

        // For SDP create or set failures the terminate goes out immediately from the current
        // thread instead of waiting for the main-thread runnable.
        if (err == CubeErrorCode.CreateSessionDescriptionFailed
                || err == CubeErrorCode.SetSessionDescriptionFailed) {
            signalingWorker.sendTerminate(calleeNumber);
        }

        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (session.isCalling()) {
                    // 发送终止消息
                    signalingWorker.sendTerminate(calleeNumber);
                }
                // 停止任务
                rtcWorker.stopTask();

                if (null != callListener) {
                    // Transfer recovery and the failure callback both depend on a listener being
                    // set; with no listener, only the RTC task is stopped.
                    FileTransferUtils.recover();
                    callListener.onCallFailed(session, err);
                }
            }
        });
    }

    private boolean isRunningForeground() {
        String curPackageName = context.getPackageName();
        // Reads the package of the top activity of the most recent running task. A null package on
        // either side gives false; otherwise the result is true only when both packages match.
        String topActivityPackageName = ((ActivityManager) (context.getSystemService(Context.ACTIVITY_SERVICE))).getRunningTasks(1).get(0).topActivity.getPackageName();

        return !(curPackageName == null || topActivityPackageName == null) && topActivityPackageName.equals(curPackageName);
    }

    private void registerReceiver(Context context) {
        if (context != null) {
            // Listens for connectivity changes and the once-a-minute time tick; a null context
            // registers nothing, and shutdown unregisters the same receiver.
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            intentFilter.addAction(Intent.ACTION_TIME_TICK);
            connectionChangeReceiver = new ConnectionChangeReceiver();
            context.registerReceiver(connectionChangeReceiver, intentFilter);
        }
    }

    /**
     * cancel stops the timer thread and any pending task, purge drops the cancelled task, and
     * nulling the field marks the timeout as gone. With no timer, it does nothing.
     */
    final void releaseAnswerTimer() {
        if (null != answerTimeoutTimer) {
            answerTimeoutTimer.cancel();
            answerTimeoutTimer.purge();
            answerTimeoutTimer = null;
        }
    }

    /**
     * Same pattern as releaseAnswerTimer; called from CallTimeoutTask, onEnd, onIncall and
     * shutdown.
     */
    final void releaseCallTimer() {
        if (null != callTimeoutTimer) {
            callTimeoutTimer.cancel();
            callTimeoutTimer.purge();
            callTimeoutTimer = null;
        }
    }

    /**
     * Called before a new registration timer is started, on every registration state report, and
     * on unregister and shutdown.
     */
    final void releaseRegisterTimer() {
        if (null != registerTimeoutTimer) {
            registerTimeoutTimer.cancel();
            registerTimeoutTimer.purge();
            registerTimeoutTimer = null;
        }
    }

    /**
     * The timer is scheduled before it is stored: a login-ack that releases it meanwhile must not
     * find it cancelled.
     */
    final void startRegisterTimer() {
        // Does not cancel an earlier timer itself; both callers release the old one first, so only
        // one registration timeout is pending at a time.
        Timer timer = new Timer();
        timer.schedule(new EngineRoot$RegisterTimeoutTask(this), registerTimeout);
        registerTimeoutTimer = timer;
    }

    /**
     * Cleared by TerminateCallTimeoutTask, onEnd and shutdown; terminateCall can start a new one
     * only after this.
     */
    final void releaseTerminateTimer() {
        if (null != terminateTimeoutTimer) {
            terminateTimeoutTimer.cancel();
            terminateTimeoutTimer.purge();
            terminateTimeoutTimer = null;
        }
    }

    /**
     * Only the session and RTC worker are built here; the signaling worker, handler and context
     * wait for startup.
     */
    public EngineRoot() {
        super();

        instance = this;

        // 创建会话
        session = new Session();

        // 创建 WebRTC 工作器
        rtcWorker = new RTCWorker();
    }

    /**
     * 获取 Cube 唯一实例。
     * 引擎使用单例模式，通过单例模式访问 Cube 所有功能。
     * @return 返回 Cube 唯一实例。如果 Cube 没有初始化，那么该方法会返回 {@code null}。
     */
    public static EngineRoot sharedInstance() {
        return instance;
    }

    private void unregisterReceiver(Context context) {
        if (context != null) {
            context.unregisterReceiver(connectionChangeReceiver);
        }
    }

    /**
     * 接受文件消息。
     *
     * @param message 发送文件消息。
     * @return
     */
    @Override
    public boolean acceptMessage(FileMessage message) {
        // Delegates to the message worker singleton and returns its result unchanged.
        return MessageWorker.getInstance().acceptFileMessage(message);
    }

    /**
     * 添加组员。
     *
     * @param groupId 群组 ID 。
     * @param member 组员 ID 。
     * @return
     */
    @Override
    public boolean addMember(String groupId, String member) {
        // Wraps the single member in a one-element list so both add paths share
        // GroupWorker.addMember.
        List<String> list = new ArrayList<String>();
        list.add(member);
        return GroupWorker.getInstance().addMember(groupId, list);
    }

    /**
     * 添加一组组员。
     *
     * @param groupId 群组 ID 。
     * @param memberList 组员 ID 列表。
     * @return
     */
    @Override
    public boolean addMembers(String groupId, List<String> memberList) {
        return GroupWorker.getInstance().addMember(groupId, memberList);
    }

    /**
     * 应答呼叫。
     *
     * @param videoEnabled 是否启用视频。
     * @return
     */
    @Override
    public boolean answerCall(final boolean videoEnabled) {
        // Returns true without doing anything when an answer timer already exists, so a repeated
        // answer does not restart the call. The first call arms a 10 s timeout; if signaling is
        // not working, that timer is released again and false is returned.
        boolean ret = true;
        // 启动应答超时定时器
        if (null == answerTimeoutTimer) {
            answerTimeoutTimer = new Timer();
            answerTimeoutTimer.schedule(new EngineRoot$AnswerCallTimeoutTask(this), answerTimeout);

            if (signalingWorker.isWorking()) {
                session.updateCalling(true);
                session.setVideoEnabled(videoEnabled);

                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // false marks this side as the answerer, unlike makeCall's true. If the
                        // task cannot start, calling is cleared and the peer gets a terminate, but
                        // the answer timer stays until it fires or onEnd releases it.
                        if (!rtcWorker.startTask(signalingWorker, false,
                                session.getCallPeer().getName(), videoEnabled)) {
                            // 更新状态
                            session.updateCalling(false);
                            // 发送终止消息
                            signalingWorker.sendTerminate(session.getCallPeer().getName());
                        }
                    }
                });
            } else {
                releaseAnswerTimer();
                ret = false;
            }
        }
        return ret;
    }

    /**
     * 申请加入会议。
     *
     * @param conferenceId 会议 ID 。
     * @param expired 会议到期时长。
     * @return
     */
    @Override
    public boolean applyConference(String conferenceId, long expired) {
        return GroupWorker.getInstance().applyConference(conferenceId, expired);
    }

    /**
     * 关闭会议。
     *
     * @param conferenceId 会议 ID 。
     * @return
     */
    @Override
    public boolean closeConference(String conferenceId) {
        return GroupWorker.getInstance().closeConference(conferenceId);
    }

    @Override
    public void configure(CubeConfig config) {
        this.config = config;

        // Starts from the configured size's own dimensions; only the SMART size goes on to choose
        // from the camera's preview sizes.
        String width = String.valueOf(config.getVideoSize().getWidth());
        String height = String.valueOf(config.getVideoSize().getHeight());

        if (config.getVideoSize() == VideoSize.SMART) {
            final int expect = VideoSize.QVGA.getWidth();

            List<Size> list = Utils.getCameraSupportedPreviewSizes(true);
            Size selectSize = null;
            if (null != list) {
                // The loop keeps the last size whose longer side is still at least the QVGA width
                // and stops at the first smaller one. For a list ordered from largest to smallest
                // with longer sides 1280, 640, 320 and 176, and an expected width of 320, it ends
                // on the 320 entry.
                for (Size s : list) {
                    final int longerSide = (s.width > s.height) ? s.width : s.height;
                    if (longerSide >= expect) {
                        selectSize = s;
                    } else {
                        break;
                    }
                }
            }

            // When a size is found, the config keeps SMART as its size; only the 320x240 fallback
            // writes QVGA back into the config.
            if (null != selectSize) {
                width = String.valueOf(selectSize.width);
                height = String.valueOf(selectSize.height);
            }
            else {
                width = "320";
                height = "240";
                // 设置 SMART 模式下的实际分辨率大小
                config.setVideoSize(VideoSize.QVGA);
            }

            Logger.i(CubeEngine.class, "Smart video size is: " + width + " x " + height);
        }

        // The constraints object is fetched from the RTC worker and changed in place, so later RTC
        // tasks see the new limits.
        RTCVideoConstraints videoConstraints = rtcWorker.getVideoConstraints();
        videoConstraints.maxWidth = width;
        videoConstraints.maxHeight = height;
        // Ratios above 1.5 map to "16:9" and the rest to "4:3". For example, 1280/720 is about
        // 1.78 and gives 16:9, while 640/480 is about 1.33 and gives 4:3.
        if (config.getAspectRatio() > 1.5f) {
            videoConstraints.maxAspectRatio = "16:9";
        }
        else {
            videoConstraints.maxAspectRatio = "4:3";
        }
    }

    /**
     * 创建群组。
     *
     * @param displayName 群组名称。
     * @return
     */
    @Override
    public boolean createGroup(String displayName) {
        return GroupWorker.getInstance().createGroup(displayName);
    }

    /**
     * 创建群组。
     *
     * @param displayName 群组名称。
     * @param memberList 组员列表。
     * @return
     */
    @Override
    public boolean createGroup(String displayName, List<String> memberList) {
        return GroupWorker.getInstance().createGroup(displayName, memberList);
    }

    /**
     * 删除群组。
     *
     * @param groupId 群组 ID 。
     * @return
     */
    @Override
    public boolean deleteGroup(String groupId) {
        return GroupWorker.getInstance().deleteGroup(groupId);
    }

    /**
     * RTC错误信息。
     * @param worker
     * @param errorCode
     */
    @Override
    public void didErrorWithMessage(RTCWorker worker, final CubeErrorCode errorCode) {
        // The listener always receives ICEConnectionFailed, whatever errorCode says. Nothing at
        // all happens when no call listener is set.
        if (null != callListener) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    callListener.onCallFailed(session, CubeErrorCode.ICEConnectionFailed);
                }
            });

            // terminateCall sends the peer name, so it is only called once the session has a named
            // peer.
            if (session != null && session.getCallPeer() != null && session.getCallPeer().getName() != null) {
                terminateCall();
            }
        }
    }

    /**
     * Messagne发送失败回调。
     * @param worker
     * @param errorCode
     * @param message
     */
    @Override
    public void didMessageFailed(MessageWorker worker, MessageErrorCode errorCode, MessageEntity message) {
        // nop
    }

    /**
     * Message接收回调。
     * @param worker
     * @param message
     */
    @Override
    public void didMessageReceive(MessageWorker worker, final MessageEntity message) {
        // The status is set to SUCCESS on the main thread just before the listener sees the
        // message.
        if (messageListener != null) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    message.setStatus(MessageStatus.SUCCESS);
                    messageListener.onReceived(session, message);
                }
            });
        }
    }

    /**
     * Message发送回调。
     * @param worker
     * @param message
     */
    @Override
    public void didMessageSend(MessageWorker worker, final MessageEntity message) {
        if (messageListener != null) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    message.setStatus(MessageStatus.SUCCESS);
                    messageListener.onSent(session, message);
                }
            });
        }
    }

    @Override
    public void didReceiveRemoteStream(RTCWorker worker, MediaStream stream) {
        Logger.i(getClass(), "didReceiveRemoteStream:video:"+stream.videoTracks.size()+"didReceiveRemoteStream:video:"+stream.audioTracks.size());
    }

    @Override
    public void didReceiveSignaling(RTCWorker worker, String sdp) {
        // nop
    }

    @Override
    public void didStartRTCTask(RTCWorker worker, MediaStream stream) {
        // Set before the controller is touched so startVideo and stopVideo work as soon as the
        // task reports started.
        rtcWorking = true;

        // 新的任务和 ICE 已建立则初始化媒体控制器
        if (null == mediaController) {
            mediaController = new MediaController(this.rtcWorker, uiHandler, this.signalingWorker);
        }
        else {
            // 刷新 RTC 工作器
            mediaController.initRTC(this.rtcWorker, uiHandler, this.signalingWorker);
        }

        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // Audio routing is switched on from the main thread, after this callback returns.
                rtcWorker.activateAudioManager();
            }
        });
    }

    @Override
    public void didStartVoiceRecord(MessageWorker worker, String messageId, int duration) {
        if (null != voiceRecordListener) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    voiceRecordListener.onStarted(session);
                }
            });
        }
    }

    @Override
    public void didStopRTCTask(RTCWorker worker) {
        // The controller is disposed but its reference is kept, so the next didStartRTCTask
        // rebinds it with initRTC instead of creating a new one.
        rtcWorking = false;

        if (null != mediaController) {
            mediaController.dispose();
        }

        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                rtcWorker.deactivateAudioManager();
            }
        });
    }

    @Override
    public void didStopVoiceRecord(MessageWorker worker, File file) {
        if (null != voiceRecordListener) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    voiceRecordListener.onStopped(session);
                }
            });
        }
    }

    /**
     * 获取会议控制单元。
     *
     * @return
     */
    @Override
    public ConferenceUA getConferenceUA() {
        return ConferenceUA.getInstance();
    }

    @Override
    public CubeConfig getConfig() {
        return this.config;
    }

    /**
     * 获取群组事件监听器。
     * @return
     */
    @Override
    public GroupListener getGroupListener() {
        return GroupWorker.getInstance().getGroupListener();
    }

    /**
     * 获取媒体控制器。
     * @return
     */
    @Override
    public MediaController getMediaController() {
        return mediaController;
    }

    /**
     * 获取待定文件消息。
     * @return
     */
    @Override
    public List<FileMessage> getPendingFileMessages() {
        return MessageWorker.getInstance().getPendingFileMessages();
    }

    @Override
    public Session getSession() {
        return this.session;
    }

    /**
     * @see cube.CubeEngine#getWhiteboard()
     */
    @Override
    public Whiteboard getWhiteboard() {
        if (null != this.whiteboard) {
            if (null != this.whiteboardListener) {
                this.whiteboard.setWhiteboardListener(this.whiteboardListener);
            }
        }
        return this.whiteboard;
    }

    @Override
    public boolean hasStarted() {
        return started;
    }

    /**
     * @see cube.CubeEngine#loadWhiteboard(Context)
     */
    @Override
    public boolean loadWhiteboard(Context uiContext) {
        if (null == this.whiteboard) {
            this.whiteboard = new Whiteboard(uiContext);
        }

        if (null != this.whiteboard) {
            this.whiteboard.setWhiteboardListener(this.whiteboardListener);
        }

        return true;
    }

    @Override
    public boolean makeCall(final String calleeNumber, final boolean videoEnabled) {
        // The checks run in order (signaling working, no active call, registered, callee present),
        // and any failure returns false before a timer or any state is touched.
        boolean ret = false;
        // 检查信令工作状态
        if (!signalingWorker.isWorking()) {
            return ret;
        }
        // 检查是否正在通话
        if (signalingWorker.isCalling()) {
            return ret;
        }
        // 检查注册状态
        if (session.getRegistrationState() != RegistrationState.RegistrationOk) {
            return ret;
        }
        // 检查被叫
        if (null == calleeNumber) {
            return ret;
        }

        // 呼叫超时定时器已存在
        if (null != callTimeoutTimer) {
            // A pending call timer means a call is already being placed, so true is returned
            // without starting a second one.
            return true;
        }

        // 启动呼叫超时定时器
        callTimeoutTimer = new Timer();
        // Fires CallTimeoutTask after 45 s unless onIncall or onEnd releases the timer first.
        callTimeoutTimer.schedule(new EngineRoot$CallTimeoutTask(this), callTimeout);

        // A callee of exactly four characters selects signaling mode 1 and any other length
        // selects mode 2. The cast relies on startup having created a SignalingAgent.
        if (calleeNumber.length() == 4) {
            ((SignalingAgent)signalingWorker).setMode(1);
        }
        else {
            ((SignalingAgent)signalingWorker).setMode(2);
        }

        // 更新呼叫状态
        session.updateCalling(true);
        // Session state is set before the RTC task is posted, so signaling callbacks that arrive
        // during startTask see an initiated call with the callee's name.
        session.setInitiated(true);
        session.setVideoEnabled(videoEnabled);
        session.getCallPeer().setName(calleeNumber);

        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // true marks this side as the caller. A start failure goes through fireCallFailed
                // with WorkerStateException, which clears calling but leaves the call timer to
                // fire.
                if (!rtcWorker.startTask(signalingWorker, true, calleeNumber, videoEnabled)) {
                    fireCallFailed(calleeNumber, CubeErrorCode.WorkerStateException);
                }
            }
        });

        ret = true;
        return ret;
    }

    /**
     * @see cube.signaling.SignalingListener#onCandidate(SignalingWorkable, String, JSONObject)
     */
    @Override
    public void onCandidate(SignalingWorkable worker, String tag, JSONObject candidateInfo) {
        // Wraps the candidate JSON into a "candidate" signaling message and forwards it to the RTC
        // worker on the calling thread.
        SignalingMessage message = new SignalingMessage("candidate",
                tag, candidateInfo);
        rtcWorker.receiveSignalingMessage(message);
    }

    @Override
    public void onEnd(SignalingWorkable worker, final String tag) {
        // 更新状态
        session.updateCalling(false);

        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // 停止 RTC 任务
                rtcWorker.stopTask();

                // 释放计时器
                releaseCallTimer();
                // All three call timers are released together, whichever one was pending; the
                // registration timer is left alone.
                releaseAnswerTimer();
                releaseTerminateTimer();

                if (null != callListener) {
                    FileTransferUtils.recover();
                    callListener.onCallEnded(session);
                }
            }
        });
    }

    @Override
    public void onFailed(SignalingWorkable worker, String tag, CubeErrorCode error) {
        // The tag is taken as the peer name and passed on with the signaling error to the shared
        // failure path.
        this.fireCallFailed(tag, error);
    }

    /**
     * 通话中。对方接受了通话邀请时的回调方法。
     * @param worker
     * @param direction
     * @param tag 对方ID
     * @param sdp
     */
    @Override
    public void onIncall(SignalingWorkable worker, CallDirection direction,
                         final String tag, final String sdp) {
        // The peer's video flag comes from the remote SDP; a null SDP leaves the previous flag in
        // place.
        if (null != sdp) {
            session.getCallPeer().setVideoEnabled(this.checkVideoEnabled(sdp));
        }

        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // The peer name, timer release and the "incall" message to the RTC worker all run
                // on the main thread, before the connected callback.
                session.getCallPeer().setName(tag);
                // 释放定时器
                releaseCallTimer();
                releaseAnswerTimer();

                rtcWorker.receiveSignalingMessage(new SignalingMessage("incall", tag, sdp));

                if (null != callListener) {
                    // A connected call resets transfer tasks, while ended and failed calls call
                    // recover instead.
                    FileTransferUtils.reSetTask();
                    callListener.onCallConnected(session);
                }
            }
        });

        // 通话被接受，四位号码时启动上传
        if (null != tag && tag.length() == 4) {
            // Runs on the signaling thread right away, so it can start before the posted runnable
            // has released the timers or notified the listener.
            rtcWorker.startUpload();
        }
    }

    @Override
    public void onInvite(final SignalingWorkable worker, final CallDirection direction,
                         final String tag, final String sdp) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // An incoming invite during a call is rejected only toward the local listener with
                // DuplicationException; the current session is not changed and no terminate is
                // sent.
                if (direction == CallDirection.Incoming) {
                    if (session.isCalling()) {
                        Logger.e(CubeEngine.class, "New inviting event reviced in calling");
                        // 通知 UI
                        if (null != callListener) {
                            callListener.onCallFailed(session, CubeErrorCode.DuplicationException);
                        }
                        return;
                    }

                    session.updateCalling(true);

                    session.setCallDirection(direction);

                    session.setInitiated(false);
                    session.getCallPeer().setName(tag.toString());

                    // Cached before the null check, so a null SDP leaves the cache null and the
                    // call is failed and terminated through the invoking worker.
                    sdpCache = sdp;

                    // 检查 SDP
                    if (null == sdp) {
                        // 通知 UI
                        if (null != callListener) {
                            callListener.onCallFailed(session, CubeErrorCode.WorkerStateException);
                        }
                        // 发送终止消息
                        worker.sendTerminate(tag);
                        return;
                    }

                    // 检查视频通话是否启动
                    session.getCallPeer().setVideoEnabled(checkVideoEnabled(sdp));

                }
                else if (direction == CallDirection.Outgoing) {
                    // makeCall set the calling state; a failure reported meanwhile has cleared it
                    session.setCallDirection(direction);
                    session.setInitiated(true);

                    // Outgoing invites clear the cache, so the RTC worker's "invite" message
                    // carries no SDP for calls placed locally.
                    sdpCache = null;
                }
                else {
                    // An unknown direction is only logged; the invite is still forwarded with
                    // whatever SDP is cached and the listener is still notified.
                    Logger.e(CubeEngine.class, "Call direction error!");
                }

                // 发送邀请消息
                rtcWorker.receiveSignalingMessage(
                        new SignalingMessage("invite", tag, sdpCache));

                // 通知 UI
                if (null != callListener) {
                    // Outgoing calls report the local choice made in makeCall; incoming calls
                    // report whether the peer's offer contained video.
                    boolean videoEnabled = false;
                    if (direction == CallDirection.Outgoing) {
                        videoEnabled = session.getVideoEnabled();
                    }
                    else {
                        videoEnabled = session.getCallPeer().getVideoEnabled();
                    }

                    callListener.onNewCall(direction, session, videoEnabled);
                }
            }
        });
    }

    @Override
    public void onMediaConsult(SignalingWorkable worker, String tag, MEDIA_OPERATE operate) {
        // An operation matches only when both its media type and its operate field equal a
        // constant's. Anything else, or a missing controller, is ignored.
        if(MEDIA_OPERATE.CLOSE_VIDEO.media_type.equals(operate.media_type) &&
                MEDIA_OPERATE.CLOSE_VIDEO.media_operate.equals(operate.media_operate)){
            if(mediaController != null){
                // The local video is closed on the current thread; only the probe callback is
                // moved to the main thread.
                mediaController.closeLocalVideo();
                if(mediaController.getMediaProbe() != null){
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mediaController.getMediaProbe().onVideoClose();
                        }
                    });
                }
            }
        }else if(MEDIA_OPERATE.OPEN_VIDEO.media_type.equals(operate.media_type) &&
                MEDIA_OPERATE.OPEN_VIDEO.media_operate.equals(operate.media_operate)){
            if(mediaController != null){
                mediaController.openLocalVideo();
                if(mediaController.getMediaProbe() != null){
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mediaController.getMediaProbe().onVideoOpen();
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onModeChanged(int mode) {
        // Mode 2 enables asynchronous candidates and mode 1 disables them; both keep ICE enabled,
        // and any other mode changes nothing.
        if (mode == 2) {
            this.rtcWorker.setAsyncCandidateEnabled(true);
            this.rtcWorker.setIceDisabled(false);
        } else if (mode == 1) {
            this.rtcWorker.setAsyncCandidateEnabled(false);
            this.rtcWorker.setIceDisabled(false);
        }
    }

    @Override
    public void onProgress(SignalingWorkable worker, final String tag) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // The listener is read inside the runnable, so one set or cleared after posting is
                // the one used.
                if (null != callListener) {
                    callListener.onInProgress(session);
                }
            }
        });
    }

    @Override
    public void onRegisterStateChanged(SignalingWorkable worker, RegistrationState registrationState) {
        // Any state report from signaling counts as an answer, so the registration timeout is
        // cancelled before the state is examined.
        releaseRegisterTimer();

        // The previous state is read before it is overwritten because each notification depends on
        // the transition, not only on the new state.
        RegistrationState oldState = session.getRegistrationState();

        session.setRegistrationState(registrationState);

        if (RegistrationState.RegistrationProgress == registrationState) {
            // 通知 UI
            if (!autosign
                    && (oldState == RegistrationState.RegistrationNone
                    || oldState == RegistrationState.RegistrationFailed
                    || oldState == RegistrationState.RegistrationCleared)
                    ) {
                if (null != registrationListener) {
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            registrationListener.onRegistrationProgress(session);
                        }
                    });
                }
            }
        } else if (RegistrationState.RegistrationOk == registrationState) {
            // 自动登录时不派发事件
            if (autosign) {
                // 还原自动登陆标志
                autosign = false;
            }
            else {
                // 保存账号信息
                CubePreferences.initUser(username, password, displayname);

                // Ok following Ok is treated as a keep-alive: only a debug line is posted, and
                // only when a listener exists.
                if (oldState == RegistrationState.RegistrationOk) {
                    if (null != registrationListener) {
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Logger.d(CubeEngine.class, "Sip heartbeat");
                            }
                        });
                    }
                }
                else {
                    if (null != registrationListener) {
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                registrationListener.onRegistrationOk(session);
                            }
                        });
                    }
                }
            }
        } else if (RegistrationState.RegistrationFailed == registrationState) {
            if (!autosign) {
                // 网络可达时才清除
                if (Utils.isNetworkAvailable(context) != NetworkStatus.NotReachable) {
                    // 清除已保存的账号信息
                    CubePreferences.removeUser();
                }

                if (null != registrationListener) {
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            registrationListener.onRegistrationFailed(session, CubeErrorCode.NetError);
                        }
                    });
                }
            }
        }
        else if (RegistrationState.RegistrationCleared == registrationState) {
            // Cleared is reported only outside autosign and only when a listener is set; the state
            // itself was already stored above.
            if (!autosign) {
                if (null != registrationListener) {
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            registrationListener.onRegistrationCleared(session);
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onRinging(SignalingWorkable worker, final String tag) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // The RTC worker sees the "ringing" message before the listener is told, both on
                // the main thread.
                rtcWorker.receiveSignalingMessage(
                        new SignalingMessage("ringing", tag));

                if (null != callListener) {
                    callListener.onCallRinging(session);
                }
            }
        });
    }

    @Override
    public void onStarted(SignalingWorkable worker) {
        if (null != this.signalingStartedCallback) {
            // The deferred registration runs one second after the agent reports started, and
            // clearing the field makes it run once only.
            uiHandler.postDelayed(this.signalingStartedCallback, 1000);
            this.signalingStartedCallback = null;
        }
    }

    @Override
    public void onStopped(SignalingWorkable worker) {

    }

    @Override
    public void pause() {
        // isSleep starts true, so pause does nothing until a resume has run while the app was in
        // the foreground.
        if (!isSleep && !isRunningForeground()) {
            isSleep = true;

            Logger.i(CubeEngine.class, "CubeEngine#Pause");
            NucleusAssistant.getInstance().sleep();
        }
    }

    @Override
    public void prebuildVideoView(VideoView view) {
        // The view is handed to the RTC worker ahead of a call; recoverVideoView returns the same
        // worker's current view.
        if (null != rtcWorker) {
            rtcWorker.setVideoView(view);
        }
    }

    /**
     * 查询群组详细。
     *
     * @param groupId 群组 ID 。
     * @param listener 查询结果侦听器。
     * @return
     */
    @Override
    public boolean queryGroupDetails(String groupId, GroupDetailsListener listener) {
        return GroupWorker.getInstance().queryGroupDetails(groupId, listener);
    }

    /**
     * 查询群组简略信息。
     *
     * @param listener 查询结果侦听器。
     * @return
     */
    @Override
    public boolean queryGroups(GroupQueryListener listener) {
        return GroupWorker.getInstance().queryGroups(listener);
    }

    /**
     * 查询消息历史。
     *
     * @param startTime 开始时间。
     * @param endTime 结束时间。
     * @param target 要查询历史消息的目标。
     * @param page 页码。
     * @param count 获取数目。
     * @param listener 查询结果侦听器。
     * @return
     */
    @Override
    public boolean queryMessageHistory(long startTime, long endTime, String target,
                                       int page, int count, MessageHistoryListener listener) {
        return MessageWorker.getInstance().queryMessageHistory(
                startTime, endTime, target, page, count, listener);
    }

    /**
     * 查询账号状态等信息。
     *
     * @param accounts 待查询的账号列表。
     * @param listener 查询结果侦听器。
     * @return
     */
    @Override
    public boolean queryRemoteAccounts(List<String> accounts, AccountsStatusListener listener) {
        return MessageWorker.getInstance().queryRemoteAccounts(accounts, listener);
    }

    /**
     * @see cube.CubeEngine#recoverVideoView()
     */
    @Override
    public VideoView recoverVideoView() {
        if (null != rtcWorker) {
            return rtcWorker.getVideoView();
        }
        return null;
    }

    @Override
    public boolean registerAccount(String account, String password) {
        // Passes a null display name, so the session display name falls back to the account.
        return this.registerAccountAdddisplayName(account, password, null);
    }

    @Override
    public boolean registerAccount(String account, String password, String displayname) {
       return this.registerAccountAdddisplayName(account, password, displayname);
    }

    @Override
    public boolean registerAccountAdddisplayName(final String account, final String password, String displayname) {
        // With an initialised config, the account must parse as a number inside the configured
        // range. For example, with a range of 1000 to 1999, account "2500" is refused with
        // InvalidAccount and false. A non-numeric account makes Long.valueOf throw.
        if(config.isInit()){
            Log.i("fldy","可用cube帐号"+config.getBeginNumber()+"-"+config.getEndNumber());
            //不为空表示启用了可用cube帐号控制
            if(!(config.getBeginNumber()<=Long.valueOf(account) && config.getEndNumber()>=Long.valueOf(account))){
                //此用户非规定范围
                //终止登陆
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(null != registrationListener){
                            session.setName(account.toString());
                            registrationListener.onRegistrationFailed(session, CubeErrorCode.InvalidAccount);
                        }
                    }
                });
                return false;
            }
        }
        // 检查通话状态
        if (signalingWorker.isCalling()) {
            Logger.w(CubeEngine.class, "Can not process register account in calling");
            return false;
        }

        // 不是自动登陆
        autosign = false;

        this.username = account;
        this.password = password;
        this.displayname = displayname;

        session.setName(account.toString());
        session.setDisplayName(displayname != null ? displayname : account.toString());

        // The session name is already updated when an unreachable network returns false with a
        // NetError callback.
        if (Utils.isNetworkAvailable(context) == NetworkStatus.NotReachable) {
            Logger.w(CubeEngine.class, "Network is not reachable.");
            // 通知 UI
            if (null != registrationListener) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        registrationListener.onRegistrationFailed(session, CubeErrorCode.NetError);
                    }
                });
            }
            return false;
        }

        // 注册已经注册进度中
        if (RegistrationState.RegistrationProgress == session.getRegistrationState()) {
            // 通知 UI
            if (null != registrationListener) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        registrationListener.onRegistrationProgress(session);
                    }
                });
            }
            // 已经处于登陆过程中
            return true;
        }

        // 注册已经成功
        if (RegistrationState.RegistrationOk == session.getRegistrationState()) {
            // 通知 UI
            if (null != registrationListener) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        registrationListener.onRegistrationOk(session);
                    }
                });
            }
            return true;
        }

        // 如果当前状态不是注册成功状态则需要向服务器发起注册请求
        if (RegistrationState.RegistrationOk != session.getRegistrationState()) {
            // The message worker is registered first, whether or not the signaling agent is
            // running yet.
            MessageWorker.getInstance().register(account, password, displayname);

            // With signaling down, the signaling registration is stored for onStarted and the
            // method returns the agent's start result. The registration timer is armed only once
            // registerWith succeeds in the callback.
            if (!signalingWorker.isWorking()) {
                if (null != this.signalingStartedCallback) {
                    this.signalingStartedCallback = null;
                }

                // Runnable 等待信令 Agent 启动后回调
                this.signalingStartedCallback = new Runnable() {
                    @Override
                    public void run() {
                        // 向信令服务器注册
                        if (signalingWorker.registerWith(account, password)) {
                            // 启动注册超时定时器
                            releaseRegisterTimer();
                            startRegisterTimer();
                        }
                    }
                };

                // 启动 Agent
                return signalingWorker.start(context);
            } else {
                // 向信令服务器注册
                if (signalingWorker.registerWith(account, password)) {
                    // 启动注册超时定时器
                    releaseRegisterTimer();
                    startRegisterTimer();
                } else {
                    // 通知 UI
                    if (null != registrationListener) {
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                registrationListener.onRegistrationFailed(session, CubeErrorCode.NetError);
                            }
                        });
                    }
                }
                // Returns true even when registerWith fails; that failure reaches the caller only
                // through onRegistrationFailed.
                return true;
            }
        } else {
            Logger.w(CubeEngine.class, "Register account failed");
            return false;
        }
    }

    /**
     * Re-registers with given credentials without notifying the listener, without the account
     * range check and without touching autosign, except that an existing Ok clears it. Null
     * credentials, an active call or an unreachable network return false.
     */
    public boolean registerBackground(final String account, final String password, String displayname) {
        if (signalingWorker.isCalling()) {
            Logger.w(CubeEngine.class, "Can not process register account in calling");
            return false;
        }
        Logger.d(this.getClass(), "registerBackground");

        this.username = account;
        this.password = password;
        this.displayname = displayname;

        if (this.username == null || this.password == null) {
            return false;
        }

        session.setName(this.username);
        session.setDisplayName(this.displayname != null ? this.displayname : this.username);

        if (Utils.isNetworkAvailable(context) == NetworkStatus.NotReachable) {
            Logger.w(CubeEngine.class, "Network is not reachable.");
            return false;
        }

        // 注册已经注册进度中
        if (RegistrationState.RegistrationProgress == session.getRegistrationState()) {
            return true;
        }

        // 注册已经成功
        if (RegistrationState.RegistrationOk == session.getRegistrationState()) {
            autosign = false;
            return true;
        }

        // 如果当前状态不是注册成功状态则需要向服务器发起注册请求
        if (RegistrationState.RegistrationOk != session.getRegistrationState()) {
            MessageWorker.getInstance().register(this.username, this.password, this.displayname);

            signalingWorker.isWorking();

            // 向信令服务器注册
            if (signalingWorker.registerWith(this.username, this.password)) {
                // 启动注册超时定时器
                if (null != registerTimeoutTimer) {
                    // Same steps as releaseRegisterTimer, inlined before the new timer is started.
                    registerTimeoutTimer.cancel();
                    registerTimeoutTimer.purge();
                    registerTimeoutTimer = null;
                }
                startRegisterTimer();
            }
            return true;
        } else {
            Logger.w(CubeEngine.class, "Register account failed");
            return false;
        }
    }

    /**
     * 拒绝文件消息。
     *
     * @param message 发送文件消息。
     * @return
     */
    @Override
    public boolean rejectMessage(FileMessage message) {
        return MessageWorker.getInstance().rejectFileMessage(message);
    }

    /**
     * 移除组员。
     *
     * @param groupId 群组 ID 。
     * @param member 组员 ID 。
     * @return
     */
    @Override
    public boolean removeMember(String groupId, String member) {
        // Wraps the single member in a one-element list so both remove paths share
        // GroupWorker.removeMember.
        List<String> list = new ArrayList<String>();
        list.add(member);
        return GroupWorker.getInstance().removeMember(groupId, list);
    }

    /**
     * 移除一组组员。
     *
     * @param groupId 群组 ID 。
     * @param memberList 组员 ID 列表。
     * @return
     */
    @Override
    public boolean removeMembers(String groupId, List<String> memberList) {
        return GroupWorker.getInstance().removeMember(groupId, memberList);
    }

    @Override
    public void resume() {
        // Only a sleeping engine in the foreground wakes up; resuming also restores file
        // transfers.
        if (isSleep && isRunningForeground()) {
            isSleep = false;

            Logger.i(CubeEngine.class, "CubeEngine#Resume");
            NucleusAssistant.getInstance().wakeup();
            FileTransferUtils.recover();
        }
    }

    @Override
    public boolean sendMessage(final MessageEntity message) {
        // The checks run in order (message worker registered, receiver set, file present, file
        // size within limit). Each failure marks the message FAIL, posts onMessageFailed when a
        // listener exists, and returns false before anything is queued.
        if (!MessageWorker.getInstance().hasRegistered()) {
            if (null != this.messageListener) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        message.setStatus(MessageStatus.FAIL);
                        EngineRoot.this.messageListener.onMessageFailed(session, MessageErrorCode.ConnectionTimeout, message);
                    }
                });
            }
            return false;
        }

        if (null == message.getReceiver()) {
            if (null != this.messageListener) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        message.setStatus(MessageStatus.FAIL);
                        EngineRoot.this.messageListener.onMessageFailed(session, MessageErrorCode.NoReceiver, message);
                    }
                });
            }
            return false;
        }

        if (message instanceof FileMessage) {
            FileMessage fileMessage = (FileMessage)message;
            // Only file messages get the file checks; a missing file object and a file absent on
            // disk both report ContentError.
            if (null == fileMessage.getFile() || !fileMessage.getFile().exists()) {
                if (null != this.messageListener) {
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            message.setStatus(MessageStatus.FAIL);
                            EngineRoot.this.messageListener.onMessageFailed(session, MessageErrorCode.ContentError, message);
                        }
                    });
                }
                return false;
            }

            if (FileManager.getInstance().checkOutOfLength(fileMessage.getFile())) {
                if (null != this.messageListener) {
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            message.setStatus(MessageStatus.FAIL);
                            EngineRoot.this.messageListener.onMessageFailed(session, MessageErrorCode.OutOfLimit, message);
                        }
                    });
                }
                return false;
            }
        }

        // The return value is whatever the message worker reports for queueing; delivery is
        // reported later through didMessageSend.
        return MessageWorker.getInstance().pushMessage(message);
    }

    @Override
    public void setCallListener(CallListener listener) {
        this.callListener = listener;
    }

    /**
     * 设置会议事件监听器。
     *
     * @param conferenceId 会议 ID 。
     * @param listener 事件监听器。
     */
    @Override
    public void setConferenceListener(String conferenceId, ConferenceListener listener) {
        ConferenceUA.getInstance().setConferenceListener(conferenceId, listener);
    }

    /**
     * 设置群组事件监听器。
     *
     * @param listener 群组事件监听器。
     */
    @Override
    public void setGroupListener(GroupListener listener) {
        GroupWorker.getInstance().setGroupListener(listener);
    }

    @Override
    public void setMessageListener(MessageListener listener) {
        this.messageListener = listener;
    }

    @Override
    public void setRegistrationListener(RegistrationListener listener) {
        this.registrationListener = listener;
    }

    @Override
    public boolean setResourcePath(String path) {
        return CubePreferences.setResourcePath(path);
    }

    @Override
    public void setVoiceRecordListener(RecordListener listener) {
        this.voiceRecordListener = listener;
    }

    /**
     * @see CubeEngine#setWhiteboardListener(WhiteboardListener)
     */
    @Override
    public void setWhiteboardListener(WhiteboardListener listener) {
        // A null listener is stored but not pushed to an existing whiteboard, which keeps its
        // previous listener until getWhiteboard or loadWhiteboard runs.
        if (null != this.whiteboard && null != listener) {
            this.whiteboard.setWhiteboardListener(listener);
        }

        this.whiteboardListener = listener;
    }

    @Override
    public void shutdown() {
        Logger.i(CubeEngine.class, "CubeEngine#Shutdown");

        // The RTC stop is posted, so it runs on the main thread after the rest of shutdown has
        // finished.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // 停止 RTC 任务
                rtcWorker.stop();
            }
        });

        // 清除已保存的账号信息
        CubePreferences.removeUser();

        // 释放计时器
        releaseCallTimer();
        releaseAnswerTimer();
        releaseTerminateTimer();
        releaseRegisterTimer();

        // 停止信令工作
        if (null != signalingWorker) {
            signalingWorker.stop();
            // After shutdown the signaling worker is null, so calls that use it need a new startup
            // first; startup creates a fresh agent.
            signalingWorker = null;
        }
        // 注册状态随信令一起复位，重新启动后须重新注册
        session.setRegistrationState(RegistrationState.RegistrationNone);

        // 停止消息工作
        MessageWorker.getInstance().stop();

        FileManager.getInstance().shutdown();

        // 停止核心逻辑
        NucleusAssistant.getInstance().stop();

        // Cleared before the receiver is removed, so hasStarted reports false from here on.
        started = false;

        unregisterReceiver(context);
    }

    @Override
    public boolean startRecordVoice(long maxDuration) {
        // Do nothing
        return false;
    }

    public void startVideo() {
        if (rtcWorking) {
            rtcWorker.startVideoSource();
        }
    }

    @Override
    public boolean startup(Application context, final boolean hwCodec, String resourcePath) {
        // A second startup without shutdown only logs and returns false, leaving every worker as
        // it is.
        if (started) {
            Logger.w(CubeEngine.class, "Cube engine has started.");
            return false;
        }
        // Reads the config set by configure; startup needs configure to have run first.
        config.initConfig(context);
        Logger.i(CubeEngine.class, "CubeEngine#Startup Version:" + Version.getDescription() + " CC:" + net.cellcloud.Version.getNumbers());

        // 设置 Log Level
        LogManager.getInstance().setLevel((byte) 4);
        LogManager.getInstance().addHandle(new LogFile());

        // 初始化 CubePreferences
        CubePreferences.init(context);

        this.context = context;

        registerReceiver(this.context);

        // UI Handler
        if (null == uiHandler) {
            // The handler is created only once, so it survives shutdown and restart.
            uiHandler = new Handler(Looper.getMainLooper());
        }

        // Cube, SIP and ICE fields take the first entry of each configured list, so an empty list
        // throws here. Every ICE entry is added to the RTC worker, with its host and port passed
        // in both address pairs.
        if (config.isInit()) {
            server = config.getCubeServers().get(0).host;
            port = config.getCubeServers().get(0).port;
            sip_server = config.getSipServers().get(0).host;
            sip_port = config.getSipServers().get(0).port;
            ice_server = config.getIceServers().get(0).host;
            ice_port = config.getIceServers().get(0).port;
            ice_username = config.getIceServers().get(0).username;
            ice_password = config.getIceServers().get(0).password;

            for(int i = 0; i < config.getIceServers().size(); ++i) {
                this.rtcWorker.addICEServer(
                        config.getIceServers().get(i).host,
                        config.getIceServers().get(i).port,
                        config.getIceServers().get(i).host,
                        config.getIceServers().get(i).port,
                        config.getIceServers().get(i).username,
                        config.getIceServers().get(i).password);
            }

            HttpFileUtils.setWbServer(config.getWbServer());
        }
        else {
            // Without an initialised config, a single ICE server is built from the field defaults.
            this.rtcWorker.addICEServer(ice_server, ice_port, ice_server, ice_port, ice_username, ice_password);
        }

        // 启动核心逻辑
        NucleusAssistant.getInstance().start(context, server, port);

        // 创建信令工作器
        if (signalingWorker == null) {
            // The agent is built only when none exists, which happens on the first startup and
            // after shutdown.
            signalingWorker = new SignalingAgent(sip_server, sip_port, this);
        }

        ((SignalingAgent)signalingWorker).setMode(2);

        // 设置信令监听器
        signalingWorker.setListener(this);

        // 启动信令工作器
        signalingWorker.start(this.context);

        // 设置 RTC 事件监听器
        rtcWorker.setDelegate(this);

        // 启动 RTC 工作器
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // The RTC worker is started on the main thread with the hardware codec choice.
                rtcWorker.start(EngineRoot.this.context, hwCodec);
            }
        });

        // 设置Message 事件监听器
        MessageWorker.getInstance().setDelegate(this);

        // 启动 Message 工作器
        MessageWorker.getInstance().start(this.context);

        // 启动 Group 工作器
        GroupWorker.getInstance().start(this.context, null);

        // 启动文件管理器
        FileManager.getInstance().startup();

        // 创建媒体控制器
        mediaController = new MediaController();

        // Set before the connection listeners are added, so a start counts as complete even before
        // network events reach the workers.
        started = true;

        Utils.logDeviceInfo("CubeEngine");

        ConnectionChangeReceiver.addConnectionChangeListener(signalingWorker);
        ConnectionChangeReceiver.addConnectionChangeListener(MessageWorker.getInstance());
        ConnectionChangeReceiver.addConnectionChangeListener(NucleusAssistant.getInstance());

        return true;
    }

    @Override
    public void stopRecordVoice() {
        // Do nothing
    }

    public void stopVideo() {
        if (rtcWorking) {
            rtcWorker.stopVideoSource();
        }
    }

    @Override
    public boolean terminateCall() {
        boolean ret = true;

        // A pending terminate returns true without sending again, so a repeated hang-up cannot
        // stack timers.
        if (null != terminateTimeoutTimer) {
            return ret;
        }

        // 检查信令工作状态
        if (signalingWorker.isWorking()) {
            // 启动终止超时定时器
            terminateTimeoutTimer = new Timer();
            // If no end report arrives within 10 s, TerminateCallTimeoutTask ends the call
            // locally; onEnd releases this timer.
            terminateTimeoutTimer.schedule(new EngineRoot$TerminateCallTimeoutTask(this), terminateTimeout);

            // 手动结束会话
            signalingWorker.sendTerminate(session.getCallPeer().getName());
        } else {
            // With signaling down, nothing is sent and no timer is armed, so the call is not ended
            // locally by this method.
            ret = false;
        }

        return ret;
    }

    @Override
    public boolean unregisterAccount() {
        // Unregistering is refused during a call, before the registration timer or state is
        // touched.
        if (signalingWorker.isCalling()) {
            Logger.w(CubeEngine.class, "Can not process unregister account in calling");
            return false;
        }

        boolean ret = true;
        // 释放注册定时器
        releaseRegisterTimer();
        // In state None nothing is sent and true is returned. If the signaling unregister fails,
        // the state is forced to None, the failure is posted, and false is returned; the message
        // worker has already been unregistered.
        if (RegistrationState.RegistrationNone != session.getRegistrationState()) {
            MessageWorker.getInstance().unregister();
            if (!signalingWorker.unregister()) {
                ret = false;
                session.setRegistrationState(RegistrationState.RegistrationNone);
                // 通知 UI
                if (null != registrationListener) {
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            registrationListener.onRegistrationFailed(session, CubeErrorCode.NetError);
                        }
                    });
                }
            }
        }
        return ret;
    }
}
