/*
 * MessageDispatcher queues outgoing messages and, on demand, starts a TaskWorker thread that
 * drains the queue and sends each message to the cellet as a push dialect. File messages are also
 * recorded per receiver in receiverContext and handed to FileManager, which reports progress back
 * through onSendProgress. That callback notifies the message's listener and drops finished
 * entries. The started flag decides whether a worker should be started or keep looping, and
 * running is set by the worker itself while its loop is active.
 */
package cube.message;

import cube.CustomMessage;
import cube.FileMessage;
import cube.ImageMessage;
import cube.MessageEntity;
import cube.MessageType;
import cube.Receiver;
import cube.Sender;
import cube.TextMessage;
import cube.VideoClipMessage;
import cube.VoiceClipMessage;
import cube.utils.FileManager;
import cube.utils.FileTransferUtils;
import cube.utils.Utils;

import java.io.File;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import net.cellcloud.talk.dialect.ActionDialect;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageDispatcher implements FileManager.Delegable {
    /**
     * Cellet identifier passed to TalkService for both the isCalled check and talk.
     */
    String celletIdentifier = null;
    Dispatchable dispatchable = null;
    /**
     * Set to true by dispatch or resume just before a worker starts; cleared by stop, by the
     * worker's idle timeout, or when the worker exits.
     */
    AtomicBoolean started = new AtomicBoolean(false);
    volatile boolean running = false;
    MessageQueue queue = null;
    /**
     * Maps a receiver name to the file messages whose transfer to that receiver has not yet
     * finished.
     */
    ConcurrentHashMap<String, MessageContext> receiverContext = null;

    public MessageDispatcher(String cellet, Dispatchable dispatchable) {
        this.celletIdentifier = cellet;
        this.dispatchable = dispatchable;
        this.queue = new MessageQueue();
        this.receiverContext = new ConcurrentHashMap<>();
        // Registers this dispatcher as the FileManager delegate, so file progress callbacks arrive
        // at onSendProgress.
        FileManager.getInstance().setDelegate(this);
    }

    /**
     * Each call starts a new thread; dispatch and resume call it only after switching started from
     * false to true.
     */
    private void startTask() {
        (new Thread(new TaskWorker(this))).start();
    }

    /**
     * Empties the queue and the receiver map, but leaves started and any running worker alone.
     */
    protected void cleanup() {
        this.queue.clear();
        this.receiverContext.clear();
    }

    /**
     * Only text, custom and file messages get a push dialect carrying the entity's JSON under
     * "data"; any other type yields null.
     */
    protected ActionDialect convertDialect(MessageEntity entity) {
        ActionDialect dialect = null;
        if (entity instanceof TextMessage ||
            entity instanceof CustomMessage ||
            Utils.isFileMessage(entity.getType())) {
            dialect = new ActionDialect();
            dialect.setAction(ActionConst.PUSH);
            dialect.appendParam("data", entity.toJSON());
        }

        return dialect;
    }

    /**
     * Rebuilds a message from incoming JSON. The from, to, time and type keys are required, and a
     * missing one throws a JSONException, which ends here with a null result. A missing
     * displayName falls back to name, so from {"name":"a"} gives Sender("a","a"). A group that is
     * absent or empty is not set on the message. Types other than text, custom and file also
     * return null, without any exception.
     */
    protected MessageEntity convertMessageEntity(JSONObject json) {
        MessageEntity entity = null;

        try {
            JSONObject from = json.getJSONObject("from");
            JSONObject to = json.getJSONObject("to");
            JSONObject time = json.getJSONObject("time");

            Sender sender = new Sender(from.getString("name"),
                    (from.has("displayName") ? from.getString("displayName") : from.getString("name")));
            Receiver receiver = new Receiver(to.getString("name"),
                    (to.has("displayName") ? to.getString("displayName") : to.getString("name")));

            String group = null;
            if (json.has("group")) {
                group = json.getString("group");
            }

            MessageType type = MessageType.parse(json.getString("type"));

            if (type == MessageType.Text) {
                String content = json.getString("content");
                TextMessage message = new TextMessage(content);
                message.updateSender(sender, time.getLong("send"));
                message.updateReceiver(receiver, time.getLong("receive"));
                if (null != group && !"".equals(group)) {
                    message.setGroupName(group);
                }

                entity = message;
            } else if (type == MessageType.Custom) {
                CustomMessage message = new CustomMessage(receiver, sender);
                // For custom messages a header object is required and each of its keys is copied
                // across; body is optional.
                JSONObject header = json.getJSONObject("header");
                for (Iterator<String> iter = header.keys(); iter.hasNext(); ) {
                    String key = iter.next();
                    message.setHeader(key, header.getString(key));
                }

                if (json.has("body")) {
                    message.setBody(json.getString("body"));
                }

                if (null != group && !"".equals(group)) {
                    message.setGroupName(group);
                }

                entity = message;
            } else if (Utils.isFileMessage(type)) {
                // File messages need name, size and modified inside "file"; width and height are
                // applied only when both are present.
                JSONObject file = json.getJSONObject("file");
                String filename = file.getString("name");
                long size = file.getLong("size");
                long modified = file.getLong("modified");

                FileMessage message;
                if (type == MessageType.Image) {
                    // Built with a null file; presetInfo below supplies the name, size and
                    // modification time instead.
                    ImageMessage imageMsg = new ImageMessage(receiver, sender, null);
                    message = imageMsg;
                    entity = imageMsg;

                    if (file.has("width") && file.has("height")) {
                        int width = file.getInt("width");
                        int height = file.getInt("height");
                        imageMsg.setImageSize(width, height);
                    }
                } else if (type == MessageType.VoiceClip) {
                    VoiceClipMessage voiceClipMsg = new VoiceClipMessage(receiver, sender, null);
                    message = voiceClipMsg;
                    entity = voiceClipMsg;

                    if (file.has("duration")) {
                        int duration = file.getInt("duration");
                        voiceClipMsg.setDuration(duration);
                    }
                } else if (type == MessageType.VideoClip) {
                    VideoClipMessage videoClipMsg = new VideoClipMessage(receiver, sender, null);
                    message = videoClipMsg;
                    entity = videoClipMsg;

                    if (file.has("duration")) {
                        int duration = file.getInt("duration");
                        videoClipMsg.setDuration(duration);
                    }

                    if (file.has("width") && file.has("height")) {
                        int width = file.getInt("width");
                        int height = file.getInt("height");
                        videoClipMsg.setResolution(width, height);
                    }
                } else {
                    // Any other file type becomes a plain FileMessage.
                    message = new FileMessage();
                    entity = message;
                }

                // Shared by every file subtype, after the branch has set the type-specific fields.
                message.presetInfo(filename, size, modified);
                message.updateSender(sender, time.getLong("send"));
                message.updateReceiver(receiver, time.getLong("receive"));

                if (null != group && !"".equals(group)) {
                    message.setGroupName(group);
                }
            }
        } catch (JSONException e) {
            // The stack trace is printed and null is returned, so callers must handle a null
            // entity.
            e.printStackTrace();
            entity = null;
        }

        return entity;
    }

    /**
     * Synchronized with resume, so checking and setting started and starting the worker cannot
     * interleave; the entity is queued first so the new worker finds it.
     */
    public synchronized void dispatch(MessageEntity entity) {
        // 将消息放入队列
        queue.offer(entity);

        if (!started.get()) {
            started.set(true);
            // 启动任务线程
            startTask();
        }
    }

    /**
     * Restarts a worker only when messages are waiting and no worker is flagged as started.
     */
    protected synchronized void resume() {
        if (!queue.isEmpty()) {
            if (!started.get()) {
                started.set(true);
                // 启动任务线程
                startTask();
            }
        }
    }

    /**
     * Takes effect only while a worker is in its loop; the worker then leaves after its current
     * pass.
     */
    protected void stop() {
        if (running) {
            started.set(false);
        }
    }

    @Override
    public void onSendProgress(File file, String receiverName, long totalSize, long currentSize) {
        MessageContext context = receiverContext.get(receiverName);
        if (context != null) {
            FileMessage sendingFileMessage = context.getFileMessageByFile(file.getName());
            if (sendingFileMessage != null) {
                FileMessage.Listener listener = sendingFileMessage.getListener();
                if (null != listener) {
                    listener.onProgress(sendingFileMessage, totalSize, currentSize);
                }
                if (totalSize == currentSize) {
                    FileTransferUtils.removeTask();
                    context.removeMessage(sendingFileMessage);
                    if (null != listener) {
                        listener.onCompleted(sendingFileMessage);
                    }
                }
            }
            // Also runs when no message matched the file name, so an empty context is always
            // dropped.
            if (context.getFileMessageNum() == 0) {
                receiverContext.remove(receiverName);
            }
        }
    }

    @Override
    public void onReceiveProgress(File file, String sender, long totalSize, long currentSize) {

    }

    /**
     * Called by the worker once for each dequeued message, whether or not talk succeeded.
     */
    public interface Dispatchable {
        void onDispatch(MessageEntity entity);
    }
}
