/*
 * Maps one row of table tb_message_recent with the same columns, types and defaults as TbMessage.
 * The two classes share no code, so a column added to one is not in the other. DatabaseHelper
 * creates both tables on a new database and drops both on upgrade. Rows are read and written
 * through a DAO from DatabaseHelper.getDao, and the accessors return or store each field
 * unchanged.
 */
package cube.ware.shixin.db.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * This name ties the class to its own SQL table, separate from tb_message even though the columns
 * match.
 */
@DatabaseTable(tableName = "tb_message_recent")
public class TbMessageRecent {
    /**
     * ID
     */
    @DatabaseField(generatedId = true)
    private int id;
    /**
     * 流水号
     */
    @DatabaseField(columnName = "serial_number")
    private int serialNumber;
    /**
     * 消息类型
     */
    @DatabaseField(columnName = "message_type")
    private String messageType;
    /**
     * 消息状态 已读，未读
     */
    @DatabaseField(columnName = "message_status")
    private int messageStatus;
    /**
     * 发送者
     */
    @DatabaseField(columnName = "sender")
    private String sender;
    /**
     * 发送时间
     */
    @DatabaseField(columnName = "send_time")
    private long sendTime = 0;
    /**
     * 接受者
     */
    @DatabaseField(columnName = "receiver")
    private String receiver;
    /**
     * 接受时间
     */
    @DatabaseField(columnName = "receive_time")
    private long receiveTime = 0;
    /**
     * 群名称
     */
    @DatabaseField(columnName = "group_name")
    private String groupName;
    /**
     * 内容
     */
    @DatabaseField(columnName = "content")
    private String content;
    /**
     * 文件名
     */
    @DatabaseField(columnName = "file_name")
    private String fileName;
    /**
     * 文件路径
     */
    @DatabaseField(columnName = "file_path")
    private String filePath;
    /**
     * 文件大小
     */
    @DatabaseField(columnName = "file_size")
    private long fileSize = 0;
    /**
     * 文件最后更新时间
     */
    @DatabaseField(columnName = "last_modified")
    private long lastModified = 0;
    /**
     * 图片宽度
     */
    @DatabaseField(columnName = "img_width")
    private int imgWidth = 0;
    /**
     * 图片高度
     */
    @DatabaseField(columnName = "img_height")
    private int imgHeight = 0;
    /**
     * 时长
     */
    @DatabaseField(columnName = "duration")
    private int duration = 0;

    /**
     * Required by OrmLite to build an object per query row. The longs and ints start at 0, strings
     * at null.
     */
    public TbMessageRecent() {
    }

    public String getContent() {
        return content;
    }

    public int getDuration() {
        return duration;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getGroupName() {
        return groupName;
    }

    /**
     * Generated by the database on insert and written back here by OrmLite. Update and delete by
     * object use it to find the row, so it is 0 only before the first create.
     */
    public int getId() {
        return id;
    }

    public int getImgHeight() {
        return imgHeight;
    }

    public int getImgWidth() {
        return imgWidth;
    }

    public long getLastModified() {
        return lastModified;
    }

    /**
     * Holds an int; MessageStatus defines READ as 1 and UNREAD as 0, and the default here is 0.
     */
    public int getMessageStatus() {
        return messageStatus;
    }

    public String getMessageType() {
        return messageType;
    }

    public long getReceiveTime() {
        return receiveTime;
    }

    public String getReceiver() {
        return receiver;
    }

    /**
     * Returns the long unchanged; stays 0 until set.
     */
    public long getSendTime() {
        return sendTime;
    }

    public String getSender() {
        return sender;
    }

    public int getSerialNumber() {
        return serialNumber;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /**
     * A long, so file sizes beyond the int range are kept exactly.
     */
    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * No check ties these values to the stored file; they are 0 unless set.
     */
    public void setImgHeight(int imgHeight) {
        this.imgHeight = imgHeight;
    }

    public void setImgWidth(int imgWidth) {
        this.imgWidth = imgWidth;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    public void setMessageStatus(int messageStatus) {
        this.messageStatus = messageStatus;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public void setReceiveTime(long receiveTime) {
        this.receiveTime = receiveTime;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public void setSerialNumber(int serialNumber) {
        this.serialNumber = serialNumber;
    }

    /**
     * Prints every persisted column; a new object gives TbMessageRecent{id=0, serialNumber=0,
     * messageType='null', ...}, with null strings shown as null inside quotes.
     */
    @Override
    public String toString() {
        return "TbMessageRecent{" +
                "id=" + id +
                ", serialNumber=" + serialNumber +
                ", messageType='" + messageType + '\'' +
                ", messageStatus=" + messageStatus +
                ", sender='" + sender + '\'' +
                ", sendTime=" + sendTime +
                ", receiver='" + receiver + '\'' +
                ", receiveTime=" + receiveTime +
                ", groupName='" + groupName + '\'' +
                ", content='" + content + '\'' +
                ", fileName='" + fileName + '\'' +
                ", filePath='" + filePath + '\'' +
                ", fileSize=" + fileSize +
                ", lastModified=" + lastModified +
                ", imgWidth=" + imgWidth +
                ", imgHeight=" + imgHeight +
                ", duration=" + duration +
                '}';
    }
}
