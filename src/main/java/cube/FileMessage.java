/*
 * A File-type message that describes a file either through an attached File or, when none is
 * attached, through a preset name, size and modification time. Each getter and toJSON read the
 * live File when one is set and fall back to the preset fields otherwise, so attaching a File
 * hides the preset values. An optional Listener is meant for progress and completion callbacks;
 * this class only stores it. One constructor copies an InputStream into a temporary file through
 * FileManager.
 */
package cube;

import cube.utils.FileManager;

import java.io.File;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件消息。
 */
public class FileMessage extends MessageEntity {

    /**
     * Used by isThumb; the match is case-sensitive, so "A.THUMB.JPG" does not count.
     */
    protected static final String THUMB_SUFFIX = ".thumb.jpg";

    private Listener listener;

    private File file = null;
    private String fileName = null;
    /**
     * The preset fields start at null and zero, so a message with neither a File nor presetInfo
     * reports a null name, size 0 and modified 0.
     */
    private long fileSize = 0;
    private long lastModified = 0;

    /**
     * 构造函数。
     */
    public FileMessage() {
        super(MessageType.File);
    }

    /**
     * 构造函数。
     */
    protected FileMessage(MessageType type, Receiver receiver, Sender sender) {
        super(type, receiver, sender);
    }

    /**
     * 构造函数。
     */
    protected FileMessage(MessageType type, Receiver receiver, Sender sender, File file) {
        super(type, receiver, sender);
        this.file = file;
    }

    /**
     * 构造函数。
     *
     * @param receiver 接收方。
     */
    public FileMessage(Receiver receiver) {
        super(MessageType.File, receiver);
    }

    /**
     * 构造函数。
     *
     * @param receiver 接收方。
     * @param file     文件。
     */
    public FileMessage(Receiver receiver, File file) {
        super(MessageType.File, receiver);
        this.file = file;
    }

    /**
     * 构造函数。
     *
     * @param receiver 接收方。
     * @param file     file 文件。
     * @param l        文件消息监听器。
     */
    public FileMessage(Receiver receiver, File file, Listener l) {
        super(MessageType.File, receiver);
        this.file = file;
        this.listener = l;
    }

    /**
     * 构造函数。
     *
     * @param receiver  接收方。
     * @param fileName  文件名。
     * @param inputStream 文件输入流。
     */
    protected FileMessage(Receiver receiver, String fileName, InputStream inputStream) {
        super(MessageType.File, receiver);
        // The attached file is whatever saveFileAsTemp returns; if that is null, the getters fall
        // back to the preset fields, which are still empty.
        this.file = FileManager.getInstance().saveFileAsTemp(fileName, inputStream);
    }

    /**
     * 构造函数。
     *
     * @param receiverId 接收方 ID。
     * @param file       文件。
     */
    public FileMessage(String receiverId, File file) {
        super(MessageType.File, new Receiver(receiverId));
        this.file = file;
    }

    /**
     * 获取文件。
     *
     * @return 返回文件实例。
     */
    public File getFile() {
        return this.file;
    }

    /**
     * 获取文件最后修改时间。
     *
     * @return 返回文件最后修改时间。
     */
    public long getFileLastModified() {
        // File.lastModified and File.length return 0 for a file that does not exist, so an
        // attached but deleted file reports 0, not the preset values.
        return (null != this.file) ? this.file.lastModified() : this.lastModified;
    }

    /**
     * 获取文件名。
     *
     * @return 返回文件名。
     */
    public String getFileName() {
        return (null != this.file) ? this.file.getName() : this.fileName;
    }

    /**
     * 获取文件大小。
     *
     * @return 返回文件大小。单位字节。
     */
    public long getFileSize() {
        return (null != this.file) ? this.file.length() : this.fileSize;
    }

    /**
     * 获取文件消息监听器。
     */
    public Listener getListener() {
        return this.listener;
    }

    public boolean isThumb(String fileName) {
        // Checks the given name, not this message's file; a null argument throws.
        return fileName.endsWith(THUMB_SUFFIX);
    }

    /**
     * 预设文件信息，用于无文件时的描述。
     */
    public void presetInfo(String fileName, long fileSize, long fileLastModified) {
        // Only takes effect while no File is attached, because every getter checks the File first.
        this.fileName = fileName;
        this.fileSize = fileSize;
        this.lastModified = fileLastModified;
    }

    /**
     * 设置文件。
     */
    public void setFile(File file) {
        this.file = file;
    }

    /**
     * 设置文件名。
     * <p>用于无文件传递时的文件名设置。 </p>
     */
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * 设置文件消息监听器。
     */
    public void setListener(Listener l) {
        this.listener = l;
    }

    @Override
    public JSONObject toJSON() {
        JSONObject json = super.toJSON();
        try {
            JSONObject file = new JSONObject();
            // The File branch reads the disk when toJSON is called, so the name, size and modified
            // values reflect the file's state at that moment.
            if (null != this.file) {
                file.put("name", this.file.getName());
                file.put("size", this.file.length());
                file.put("modified", this.file.lastModified());
            } else {
                file.put("name", this.fileName);
                file.put("size", this.fileSize);
                file.put("modified", this.lastModified);
            }
            json.put("file", file);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * 文件传递状态监听器。
     */
    public interface Listener {

        /**
         * 文件传递完成回调。
         *
         * @param msg 回调对应的文件消息体。
         */
        void onCompleted(FileMessage msg);

        /**
         * 文件传递过程回调。
         *
         * @param msg   回调对应的文件消息体。
         * @param size  传输数据的大小，单位字节。
         * @param total 文件总大小，单位字节。
         */
        void onProgress(FileMessage msg, long size, long total);

    }

}
