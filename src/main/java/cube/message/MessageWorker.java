/*
 * Provides login, history and presence queries, message sending and file-offer handling over the
 * Talk service's CubeMessaging channel, plus local voice recording. Requests go out as
 * ActionDialect actions or through the MessageDispatcher; dialogue routes each reply by action
 * name to a process method that updates state or calls the delegate and one-shot listeners.
 * Incoming file messages wait per sender in pendingSenderFileMessages until accepted, rejected or
 * cleared. start must run first, as it builds the dispatcher, pending map and recorder;
 * registered, set only by a successful login-ack, gates queries and sending.
 */
package cube.message;

import android.app.Application;
import android.media.MediaRecorder;
import android.os.Handler;

import cube.AccountResult;
import cube.AccountsStatusListener;
import cube.ConnectionChangeListener;
import cube.DeviceInfo;
import cube.FileMessage;
import cube.MessageEntity;
import cube.MessageErrorCode;
import cube.MessageHistoryListener;
import cube.MessageStatus;
import cube.MessageType;
import cube.Sender;
import cube.core.Version;
import cube.utils.CubePreferences;
import cube.utils.FileDetectable;
import cube.utils.FileManager;
import cube.utils.FileTransferUtils;
import cube.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import net.cellcloud.common.Logger;
import net.cellcloud.talk.Primitive;
import net.cellcloud.talk.TalkListener;
import net.cellcloud.talk.TalkService;
import net.cellcloud.talk.TalkServiceFailure;
import net.cellcloud.talk.dialect.ActionDialect;
import net.cellcloud.talk.dialect.ChunkDialect;
import net.cellcloud.talk.dialect.Dialect;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 消息工作者。
 * 工作在连接层上提供消息功能。
 *
 */
public final class MessageWorker implements ConnectionChangeListener, MessageDispatcher.Dispatchable, TalkListener {

    /**
     * Eagerly built single instance; the constructor is private, so getInstance returns this same
     * object on every call.
     */
    static final MessageWorker instance = new MessageWorker();

    /**
     * Shared formatter that stamps voice file names down to the millisecond, so two recordings get
     * distinct names unless they start within the same millisecond.
     */
    private static final SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.CHINA);

    /**
     * Receives send, receive, failure and voice-record callbacks; processPullAck and onDispatch
     * call it without a null check, while the login-failure and voice paths check first.
     */
    MessageWorkerDelegate delegate = null;

    /**
     * Both listeners are one-shot: each query call replaces the stored one, and the matching ack
     * handler calls it once and then sets it back to null.
     */
    private MessageHistoryListener messageHistoryListener = null;
    private AccountsStatusListener accountsStatusListener = null;

    /**
     * Created once in start and kept across stop and start; it is given this worker, which is how
     * onDispatch and onTimeTick come back here.
     */
    private MessageDispatcher dispatcher = null;

    // 等待接收的 FileMessage Queue
    ConcurrentHashMap<String, Vector<FileMessage>> pendingSenderFileMessages = null;

    /**
     * Kept after register so onTimeTick and contacted can log in again; unregister clears name and
     * password but leaves displayName in place.
     */
    private String name = null;
    private String displayName = null;
    private String password = null;

    /**
     * Becomes true only in processLoginAck on a success code; cleared by logout-ack, quitted,
     * failed, stop, unregister, and a register call made while the channel is not called.
     */
    private boolean registered = false;
    // 是否有新消息提示
    protected boolean notified = false;

    /**
     * Given to MediaRecorder as the sampling rate and passed to the delegate in
     * didStartVoiceRecord.
     */
    int sampleRateInHz = 8000; // 8k 采样率

    /**
     * The timestamp file name is concatenated onto this path with no separator added, so any
     * separator must already be part of this value.
     */
    private String cacheVoiceFilePath = null;
    private Timer voiceRecordTimer = null;
    /**
     * Doubles as the recording-in-progress flag: it is non-null from just before prepare until
     * stopVoiceRecord or a failed start resets it.
     */
    String currentVoiceFile = null;
    /**
     * Released and set to null after each recording, so startVoiceRecord creates a new recorder
     * when needed.
     */
    private MediaRecorder mediaRecorder = null;


    /**
     * Bound to the main looper; file progress and completion callbacks are posted through it so
     * FileMessage listeners run on the UI thread.
     */
    Handler uiHandler = null;

    /**
     * Using getMainLooper instead of the current thread's looper lets the singleton be created on
     * a thread that has no looper.
     */
    private MessageWorker() {
        if (null == this.uiHandler) {
            this.uiHandler = new Handler(android.os.Looper.getMainLooper());
        }
    }

    public static MessageWorker getInstance() {
        return MessageWorker.instance;
    }

    /**
     * Each object is created only when absent, so calling start again after stop reuses the
     * dispatcher, pending map and recorder; adding this as a TalkService listener is what routes
     * contacted, quitted, failed and dialogue events here.
     */
    public void start(Application app) {
        if (null == this.dispatcher) {
            this.dispatcher = new MessageDispatcher("CubeMessaging", this);
        }
        if (null == this.pendingSenderFileMessages) {
            this.pendingSenderFileMessages = new ConcurrentHashMap<>();
        }

        // 语音输出路径
        this.cacheVoiceFilePath = CubePreferences.getVoiceResourcePath();
        // 确保文件夹存在
        File dir = new File(this.cacheVoiceFilePath);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        // 创建媒体记录器
        if (null == this.mediaRecorder) {
            this.mediaRecorder = new MediaRecorder();
        }

        // 向 TalkService 注册监听器
        TalkService.getInstance().addListener(this);
    }

    /**
     * Removes the listener first so later Talk events no longer reach this worker, then ends any
     * recording, drops pending file offers and stops the dispatcher; name and password are kept,
     * so a later start followed by contacted can log in again.
     */
    public void stop() {
        // 注销监听器
        TalkService.getInstance().removeListener(this);

        // 终止录音
        if (null != this.currentVoiceFile) {
            // stopVoiceRecord also releases the recorder and notifies the delegate on a new
            // thread.
            this.stopVoiceRecord();
        }

        // 清空消息列表
        if (null != this.pendingSenderFileMessages) {
            this.pendingSenderFileMessages.clear();
        }

        // 停止消息分发器
        if (null != this.dispatcher) {
            this.dispatcher.stop();
        }

        this.notified = false;
        this.registered = false;
    }

    /**
     * Sends logout only when the CubeMessaging channel is currently called, then clears local
     * state at once without waiting for logout-ack; unlike stop, the listener stays registered and
     * the dispatcher is only cleaned up, not stopped.
     */
    public void unregister() {
        // 发送 logout
        if (TalkService.getInstance().isCalled("CubeMessaging")) {
            ActionDialect action = new ActionDialect();
            action.setAction("logout");  // 用户退出
            JSONObject data = new JSONObject();
            try {
                data.put("name", this.name);
            } catch (JSONException e) {
                // A JSONException only prints a trace; the action is still sent with whatever
                // fields were put before it.
                e.printStackTrace();
            }
            action.appendParam("data", data);
            TalkService.getInstance().talk("CubeMessaging", action);
        }

        // 设置状态
        this.registered = false;
        // Clearing name and password is what stops the automatic re-login in onTimeTick and
        // contacted.
        this.name = null;
        this.password = null;

        // 清空消息列表
        this.pendingSenderFileMessages.clear();

        // 清理分发器
        this.dispatcher.cleanup();
    }

    /** 注册到服务器。
     *
     * @param name 注册的用户名。
     * @param password 注册密码。
     */
    public void register(String name, String password, String displayName) {
        // Credentials are stored before the connection check, so even when the channel is down, a
        // later contacted or onTimeTick retries login with them; registered turns true only when
        // login-ack arrives.
        this.name = name;
        this.password = password;
        this.displayName = displayName;

        if (TalkService.getInstance().isCalled("CubeMessaging")) {
            ActionDialect action = new ActionDialect();
            action.setAction("login");  // 登录消息状态服务器
            JSONObject data = new JSONObject();
            try {
                data.put("name", this.name);
                data.put("password", this.password);
                // Falls back to the account name, e.g. register("u1", pw, null) sends displayName
                // "u1"; the field stays null, so every retry falls back the same way.
                if (null != displayName) {
                    data.put("displayName", displayName);
                }
                else {
                    data.put("displayName", this.name);
                }
                data.put("version", Version.getDescription());
                data.put("device", Utils.getDeviceInfo());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            action.appendParam("data", data);
            TalkService.getInstance().talk("CubeMessaging", action);
        }
        else {
            this.registered = false;
        }
    }

    public void setDelegate(MessageWorkerDelegate delegate) {
        this.delegate = delegate;
    }

    /** 查询消息历史记录。
     *
     * @param begin 起始时间。
     * @param end 结束时间。
     * @param contact 参与会话的联系人。当值为 null 时使用当前用户名。
     * @param page 当前请求的页码。
     * @param pageSize 每页容量。
     */
    public boolean queryMessageHistory(long begin, long end, String contact, int page, int pageSize, MessageHistoryListener listener) {
        // Returns false without sending when not logged in or when the channel is down; true only
        // means the request went out, and the result arrives later through processHistoryAck.
        if (null == this.name || !this.registered) {
            return false;
        }

        if (!TalkService.getInstance().isCalled("CubeMessaging")) {
            return false;
        }

        // Clamps paging into range: pageSize to 1..20 and page to at least 1, e.g. page 0 with
        // pageSize 50 is sent as page 1, once 20.
        if (pageSize <= 0) {
            pageSize = 1;
        }
        if (pageSize > 20) {
            pageSize = 20;
        }
        if (page <= 0) {
            page = 1;
        }

        if (null == contact) {
            contact = this.name;
        }

        // Stored before sending so the reply can find it; if a second query is made before the
        // first reply, the first history-ack goes to the second listener and clears it.
        this.messageHistoryListener = listener;

        ActionDialect action = new ActionDialect();
        action.setAction("history");

        JSONObject data = new JSONObject();
        try {
            data.put("begin", begin);
            data.put("end", end);
            data.put("name", contact);
            data.put("page", page);
            data.put("once", pageSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        action.appendParam("data", data);
        TalkService.getInstance().talk("CubeMessaging", action);

        return true;
    }

    /** 查询指定账号的在线状态。
     *
     * @param accounts 指定要查询的账号名表。
     * @param listener 设置指定要消息事件的监听器。
     */
    public boolean queryRemoteAccounts(List<String> accounts, AccountsStatusListener listener) {
        if (null == this.name || !this.registered) {
            return false;
        }

        if (null == accounts) {
            return false;
        }

        if (!TalkService.getInstance().isCalled("CubeMessaging")) {
            return false;
        }

        this.accountsStatusListener = listener;

        ActionDialect action = new ActionDialect();
        action.setAction("query");

        // Names are wrapped in order into a JSON array; an empty list is not rejected and sends an
        // empty query.
        JSONArray array = new JSONArray(accounts);

        JSONObject data = new JSONObject();
        try {
            data.put("list", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        action.appendParam("data", data);
        TalkService.getInstance().talk("CubeMessaging", action);

        return true;
    }

    /** 返回当前所有待收的 FileMessage。
     *
     * @return 返回待收的 FileMessage 列表。
     */
    public List<FileMessage> getPendingFileMessages() {
        // Flattens every sender's queue into a new list; changing the returned list does not touch
        // the pending map, but the FileMessage objects are the same ones held there.
        ArrayList<FileMessage> list = new ArrayList<>();
        for (Vector<FileMessage> msgs : this.pendingSenderFileMessages.values()) {
            for (FileMessage msg : msgs) {
                list.add(msg);
            }
        }
        return list;
    }

    /**
     * Only the sender key is checked, not whether this exact message is still queued; true
     * requires the channel to be called and talk to succeed, and only then is the transfer count
     * increased.
     */
    public boolean acceptFileMessage(FileMessage message) {
        boolean result = false;
        final String sender = message.getSender().getName();

        if (this.pendingSenderFileMessages.containsKey(sender)) {
            // The status is set before the connection check, so a false return still leaves the
            // message marked in progress.
            message.setStatus(MessageStatus.INPROGRESS);

            ActionDialect action = new ActionDialect();
            action.setAction("accept");

            action.appendParam("message", message.toJSON());
            // 文件块可能在 talk 返回之前到达，所以先登记待收文件，再发送 accept
            boolean success = TalkService.getInstance().isCalled("CubeMessaging");
            if (success) {
                // On completion the callback decrements the transfer count, posts onCompleted to
                // the UI thread and removes the message from its sender's queue, dropping the key
                // when the queue empties so later accepts for that sender return false.
                FileManager.getInstance().detectFile(message, new FileDetectable() {
                    @Override
                    public void onCompleted(final FileMessage fileMessage) {
                        FileTransferUtils.removeTask();

                        final FileMessage.Listener listener = fileMessage.getListener();
                        if (null != listener) {
                            uiHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onCompleted(fileMessage);
                                }
                            });
                        }

                        // Looked up at completion time; a null result, when quitted, stop or
                        // unregister already cleared the map, is simply skipped.
                        Vector<FileMessage> vec = MessageWorker.this.pendingSenderFileMessages.get(fileMessage.getSender().getName());
                        if (null != vec) {
                            vec.remove(fileMessage);
                            if (vec.isEmpty()) {
                                MessageWorker.this.pendingSenderFileMessages.remove(fileMessage.getSender().getName());
                            }
                        }
                    }

                    @Override
                    public void onProgress(final FileMessage fileMessage, final long completed, final long total) {
                        // Progress values are forwarded unchanged to the UI thread; nothing here
                        // stores them.
                        final FileMessage.Listener listener = fileMessage.getListener();
                        if (null != listener) {
                            uiHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onProgress(fileMessage, completed, total);
                                }
                            });
                        }
                    }
                });
                // success now holds talk's result, so the transfer count below is only increased
                // when the accept was actually sent.
                success = TalkService.getInstance().talk("CubeMessaging", action);
            }
            if (success) {
                // 增加传输计数
                FileTransferUtils.addTask();

                result = true;
            }
        }

        return result;
    }

    /**
     * Needs a pending queue for the sender; reject is sent without checking the channel or talk's
     * result, and the message is removed locally regardless, so it leaves getPendingFileMessages.
     */
    public boolean rejectFileMessage(FileMessage message) {
        boolean result = false;

        final String sender = message.getSender().getName();
        Vector<FileMessage> vec = this.pendingSenderFileMessages.get(sender);
        if (null != vec) {
            ActionDialect action = new ActionDialect();
            action.setAction("reject");

            action.appendParam("message", message.toJSON());
            TalkService.getInstance().talk("CubeMessaging", action);

            // Removing the last message also removes the sender key, which is what containsKey in
            // acceptFileMessage tests.
            vec.remove(message);
            if (vec.isEmpty()) {
                this.pendingSenderFileMessages.remove(sender);
            }

            result = true;
        }

        return result;
    }

    /** 发送消息。
     *
     * @param message 发送的消息。
     * @return 返回是否发送成功。
     */
    public boolean pushMessage(MessageEntity message) {
        // True means the message was stamped with this user as sender and handed to the
        // dispatcher, not that the server has it; success is reported later through onDispatch to
        // didMessageSend.
        boolean result = false;

        if (null != this.name && this.registered) {
            if (TalkService.getInstance().isCalled("CubeMessaging")) {
                // 更新发送者字段
                message.updateSender(new Sender(this.name, this.displayName), System.currentTimeMillis());
                // 分发
                this.dispatcher.dispatch(message);
                result = true;
            }
        }

        return result;
    }

    /** 注册状态。
     *
     * @return 如果已注册返回 true，否则返回 false 。
     */
    public boolean hasRegistered() {
        return this.registered;
    }

    /**
     * Records AMR narrow-band audio from the microphone and returns false with no side effects if
     * a recording is already running; each prepare or start failure resets the recorder, clears
     * currentVoiceFile and rethrows, so a later attempt can begin again. maxDuration is the delay
     * in milliseconds before the timeout task stops recording.
     */
    public boolean startVoiceRecord(long maxDuration) throws IOException {
        if (null != this.currentVoiceFile) {
            // 正在录音
            return false;
        }

        // Setting this first marks recording as started, which is why every failure path below
        // sets it back to null.
        this.currentVoiceFile = this.cacheVoiceFilePath + sDateFormat.format(new Date()) + ".amr";

        // 上次录制结束后记录器已释放，需重新创建
        if (null == this.mediaRecorder) {
            this.mediaRecorder = new MediaRecorder();
        }

        // MediaRecorder requires this order: audio source, then output format, then encoder and
        // the other settings, all before prepare; calling them out of order throws
        // IllegalStateException.
        this.mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC); // 音频输入源
        this.mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB); // 设置输出格式
        this.mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB); // 设置编码格式
        // AMR narrow-band is defined at 8 kHz, which matches the default sampleRateInHz.
        this.mediaRecorder.setAudioSamplingRate(this.sampleRateInHz); // 音频采样率
        this.mediaRecorder.setOutputFile(this.currentVoiceFile);

        try {
            // 缓冲
            this.mediaRecorder.prepare();
        } catch (IllegalStateException ex) {
            // reset returns the recorder to its idle state so the next attempt can configure it
            // from the start.
            this.mediaRecorder.reset();
            this.currentVoiceFile = null;
            throw ex;
        } catch (IOException ex) {
            this.mediaRecorder.reset();
            this.currentVoiceFile = null;
            throw ex;
        }

        try {
            // 录制
            this.mediaRecorder.start();
        } catch (RuntimeException ex) {
            this.mediaRecorder.reset();
            this.currentVoiceFile = null;
            throw ex;
        }

        // Cancelling any leftover timer before creating a new one leaves at most one pending
        // timeout per recording.
        if (null != this.voiceRecordTimer) {
            this.voiceRecordTimer.cancel();
            this.voiceRecordTimer = null;
        }

        // The delegate is called on a new plain thread, neither the caller's thread nor the main
        // looper, so it has to arrange its own UI-thread work.
        if (null != this.delegate) {
            // 通知委托者开始录音
            new Thread() {
                @Override
                public void run() {
                    MessageWorker.this.delegate.didStartVoiceRecord(MessageWorker.this, MessageWorker.this.currentVoiceFile, MessageWorker.this.sampleRateInHz);
                }
            }.start();
        }

        // 启动定时器，超时后停止语音录制
        this.voiceRecordTimer = new Timer();
        // Schedules a single run after maxDuration; the task then calls stopVoiceRecord on the
        // Timer's own thread.
        this.voiceRecordTimer.schedule(new VoiceRecordTimeoutTask(this), maxDuration);

        return true;
    }

    /**
     * Does nothing unless a recording is active, so a manual stop followed by the timeout, or
     * repeated calls, only take effect once; the timer is cancelled first so the timeout cannot
     * fire after this stop.
     */
    public void stopVoiceRecord() {
        if (null != this.currentVoiceFile) {
            if (null != this.voiceRecordTimer) {
                this.voiceRecordTimer.cancel();
                this.voiceRecordTimer.purge();
                this.voiceRecordTimer = null;
            }
            try {
                // 停止录制
                this.mediaRecorder.stop();
            } catch (RuntimeException ex) {
                // 尚未录到数据时 stop 抛出异常，仍需释放资源
            }
            // 释放资源
            this.mediaRecorder.release();
            // A released MediaRecorder cannot be reused, so nulling it makes the next
            // startVoiceRecord build a fresh one.
            this.mediaRecorder = null;
            // 通知
            final String output = this.currentVoiceFile;
            // output was copied before currentVoiceFile is cleared below, so the notifying thread
            // still receives the recorded file path.
            if (null != this.delegate) {
                new Thread() {
                    @Override
                    public void run() {
                        File file = new File(output);
                        MessageWorker.this.delegate.didStopVoiceRecord(MessageWorker.this, file);
                    }
                }.start();
            }
            // 设置为 null
            this.currentVoiceFile = null;
        }
    }

    /// ConnectionChangeListener

    @Override
    public void onConnectionChange(boolean isOn) {
    }

    /// Dispatchable

    @Override
    public void onDispatch(MessageEntity message) {
        // 通知发送成功
        MessageWorker.this.delegate.didMessageSend(MessageWorker.this, message);
    }

    /**
     * Retries login on each tick while not logged in and credentials are kept; during an outage
     * register sends nothing and just keeps registered false.
     */
    @Override
    public void onTimeTick(int counter) {
        if (!this.registered) {
            if (this.name != null && this.password != null) {
                Logger.d(getClass(), "message_register");
                this.register(this.name, this.password, this.displayName);
            }
        }
    }

    /// TalkListener

    @Override
    public void contacted(String identifier, String tag) {
        // When the CubeMessaging channel connects, a worker with stored credentials that is not
        // logged in sends login; in every other case, including after unregister, the dispatcher
        // is resumed.
        if (identifier.equals("CubeMessaging")) {
            if (!this.registered && (null != this.name && null != this.password)) {
                Logger.d(this.getClass(), "message_register");
                this.register(this.name, this.password, this.displayName);
            }
            else {
                dispatcher.resume();
            }
        }
    }

    @Override
    public void quitted(String identifier, String tag) {
        // Losing the channel drops login and all pending file offers, so accepts fail until new
        // offers are pulled; credentials stay for the retry in contacted.
        if (identifier.equals("CubeMessaging")) {
            this.registered = false;
            this.pendingSenderFileMessages.clear();
        }
    }

    /**
     * Any failure, whatever the identifier, marks the worker logged out, which lets onTimeTick
     * retry.
     */
    @Override
    public void failed(String identifier, TalkServiceFailure failure) {
        this.registered = false;
    }

    /**
     * Only dialect primitives on CubeMessaging are handled: action dialects go to one handler per
     * action name, chunk dialects feed the file transfers set up by acceptFileMessage, and other
     * dialects or unknown actions are ignored.
     */
    @Override
    public void dialogue(String identifier, Primitive primitive) {
        if (!identifier.equals("CubeMessaging")) {
            return;
        }

        if (!primitive.isDialectal()) {
            return;
        }

        final Dialect dialect = primitive.getDialect();

        if (dialect instanceof ActionDialect) {
            ActionDialect action = (ActionDialect) dialect;
            String act = action.getAction();

            if (act.equals("pull-ack")) {
                // 推取消息
                this.processPullAck(action);
            }

            if (act.equals("notify")) {
                // 通知
                this.processNotify(action);
            }

            if (act.equals("accept-ack")) {
                // 接受文件
                this.processAcceptAck(action);
            }

            if (act.equals("reject-ack")) {
                // 拒绝文件
                this.processRejectAck(action);
            }

            if (act.equals("login-ack")) {
                // 注册应答
                this.processLoginAck(action);
            }

            if (act.equals("logout-ack")) {
                // 注销应答
                processLogoutAck(action);
            }

            if (act.equals("history-ack")) {
                // 请求消息记录
                processHistoryAck(action);
            }

            if (act.equals("query-ack")) {
                // 查询在线状态
                processQueryAck(action);
            }
        }
        else if (dialect instanceof ChunkDialect) {
            // 块碎片
            FileManager.getInstance().receiveChunk((ChunkDialect) dialect);
        }
    }

    /**
     * Handles the batch fetched after a notify: text and custom messages go straight to the
     * delegate, while file messages are first queued under their sender so accept and reject can
     * find them, then delivered; a JSONException ends the loop, so entries before the bad one are
     * delivered and the rest are dropped.
     */
    private void processPullAck(ActionDialect action) {
        notified = false;
        // ACK-PULL
        try {
            JSONObject data = action.getParamAsJSON("data");
            JSONArray messages = data.getJSONArray("messages");
            int size = messages.length();
            MessageEntity message = null;
            JSONObject object = null;
            for (int i = 0; i < size; ++i) {
                object = messages.getJSONObject(i);
                // The cast below relies on convertMessageEntity returning a FileMessage for every
                // type that Utils.isFileMessage accepts.
                message = dispatcher.convertMessageEntity(object);

                if (message.getType() == MessageType.Text || message.getType() == MessageType.Custom) {
                    this.delegate.didMessageReceive(this, message);
                }
                else if (Utils.isFileMessage(message.getType())) {
                    FileMessage fileMessage = (FileMessage) message;

                    final String sender = message.getSender().getName();

                    // Get-or-create per sender; e.g. two files from u1 in one pull end up in one
                    // Vector of size 2.
                    Vector<FileMessage> vec = this.pendingSenderFileMessages.get(sender);
                    if (null != vec) {
                        vec.add(fileMessage);
                    }
                    else {
                        vec = new Vector<>();
                        vec.add(fileMessage);
                        this.pendingSenderFileMessages.put(sender, vec);
                    }

                    this.delegate.didMessageReceive(this, fileMessage);
                }
                else {
                    Logger.w(MessageWorker.this.getClass(), "Unknown message type");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A notify carries no messages; it sets notified and replies with a pull stamped with the
     * current time, whose pull-ack processPullAck handles, clearing notified again.
     */
    private void processNotify(ActionDialect action) {
        notified = true;

        // 发送交互
        // PULL
        ActionDialect pullDialect = new ActionDialect();
        pullDialect.setAction("pull");
        pullDialect.appendParam("time", System.currentTimeMillis());
        TalkService.getInstance().talk("CubeMessaging", pullDialect);
    }

    private void processAcceptAck(ActionDialect action) {

    }

    private void processRejectAck(ActionDialect action) {

    }

    /**
     * Only a state code equal to ActionConst.STATE_OK sets registered; any other code is mapped to
     * a MessageErrorCode for didMessageFailed, and a missing or malformed state leaves registered
     * unchanged, so onTimeTick keeps retrying with the same credentials.
     */
    private void processLoginAck(ActionDialect action) {
        try {
            JSONObject state = action.getParamAsJSON("state");
            // 状态代码
            int code = state.getInt("code");

            if (code != ActionConst.STATE_OK) {
                if (delegate != null) {
                    delegate.didMessageFailed(this, MessageErrorCode.convertErrorCode(code), null);
                }
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        registered = true;
    }

    /**
     * Only the flag is cleared; whether login is retried afterwards depends on whether unregister
     * already cleared the credentials.
     */
    private void processLogoutAck(ActionDialect action) {
        Logger.d(getClass(), "Process logout-ack");
        registered = false;
    }

    /**
     * Rebuilds the requested page in server order and hands it, with the server's echo of begin,
     * end, contact, total, page and page size, to the one-shot listener; file messages get a local
     * file attached when FileManager finds one by name and are also queued as pending offers, so
     * they can be accepted like new ones.
     */
    private void processHistoryAck(ActionDialect action) {
        notified = false;
        // ACK-HISTORY
        try {
            JSONObject data = action.getParamAsJSON("data");

            JSONArray messages = data.getJSONArray("messages");
            String contact = data.getString("name");
            int total = data.getInt("total");
            int page =  data.getInt("page");
            int once = data.getInt("once");
            long begin = data.getLong("begin");
            long end = data.getLong("end");

            int size = messages.length();
            MessageEntity message = null;
            JSONObject object = null;

            List<MessageEntity> list = new ArrayList<>();

            for (int i = 0; i < size; ++i) {
                object = messages.getJSONObject(i);
                message = dispatcher.convertMessageEntity(object);

                // Every history entry is marked SUCCESS, whichever side sent it.
                message.setStatus(MessageStatus.SUCCESS);

                if (message.getType() == MessageType.Text || message.getType() == MessageType.Custom) {
                    list.add(message);
                }
                else if (Utils.isFileMessage(message.getType())) {
                    FileMessage fileMessage = (FileMessage) message;

                    File file = FileManager.findFile(fileMessage.getFileName());
                    if (null != file) {
                        fileMessage.setFile(file);
                    }

                    final String sender = message.getSender().getName();

                    Vector<FileMessage> vec = this.pendingSenderFileMessages.get(sender);
                    if (null != vec) {
                        vec.add(fileMessage);
                    }
                    else {
                        vec = new Vector<>();
                        vec.add(fileMessage);
                        this.pendingSenderFileMessages.put(sender, vec);
                    }

                    list.add(fileMessage);
                }
                else {
                    Logger.w(MessageWorker.this.getClass(), "Unknown message type");
                }
            }

            // If any field read above is missing, the JSONException skips this block, so the
            // listener is not called and stays stored.
            if (null != this.messageHistoryListener) {
                // 获得消息列表，通过委托通知到外部
                this.messageHistoryListener.onHistory(begin, end, contact, total, page, once, list);
                this.messageHistoryListener = null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one AccountResult per entry that has both name and state, skipping the rest; optional
     * data adds the display name and, when present, the device list, but an entry whose data lacks
     * displayName or a device key throws and abandons the whole reply, leaving the listener
     * uncalled.
     */
    private void processQueryAck(ActionDialect action) {
        notified = false;

        // ACK-QUERY
        try {
            List<AccountResult> results = new ArrayList<>();

            JSONObject data = action.getParamAsJSON("data");

            JSONArray list = data.getJSONArray("list");

            int size = list.length();
            JSONObject object = null;
            for (int i = 0; i < size; ++i) {
                object = list.getJSONObject(i);

                if (!object.has("state") || !object.has("name")) {
                    continue;
                }

                AccountResult result = new AccountResult(object.getString("name"), object.getInt("state"));

                if (object.has("data")) {
                    JSONObject subObj = object.getJSONObject("data");
                    // 设置用户显示名
                    result.setDisplayName(subObj.getString("displayName"));

                    // 设置设备信息
                    if (subObj.has("devices")) {
                        JSONArray deviceArray = subObj.getJSONArray("devices");

                        List<DeviceInfo> deviceInfos = new ArrayList<>();
                        int len = deviceArray.length();
                        JSONObject device = null;
                        for (int j = 0; j < len; ++j) {
                            device = deviceArray.getJSONObject(j);

                            deviceInfos.add(new DeviceInfo(device.getString("userAgent"), device.getString("platform"), device.getString("name")));
                        }

                        result.setDeviceInfos(deviceInfos);
                    }
                }

                results.add(result);
            }

            if (null != this.accountsStatusListener) {
                // 获得账号状态列表，通过委托通知到外部
                this.accountsStatusListener.onAccountsResult(results);
                this.accountsStatusListener = null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** 语音录制超时任务
     */
    static class VoiceRecordTimeoutTask extends TimerTask {
        final MessageWorker worker;

        VoiceRecordTimeoutTask(MessageWorker worker) {
            this.worker = worker;
        }

        /**
         * Runs on the Timer's thread rather than the UI thread; stopVoiceRecord returns early if
         * recording has already ended.
         */
        @Override
        public void run() {
            worker.stopVoiceRecord();
        }
    }
}
