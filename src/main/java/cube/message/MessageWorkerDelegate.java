package cube.message;

import cube.MessageEntity;
import cube.MessageErrorCode;

import java.io.File;

/**
 * 消息代理接口。
 * 
 */
public interface MessageWorkerDelegate {

    /** 当消息被成功发送时回调该接口。
     *
     * @param worker 消息工作者对象。
     * @param message 消息实体。
     */
    public void didMessageSend(MessageWorker worker, MessageEntity message);

    /** 当消息收到时回调该接口。
     *
     * @param worker 消息工作者对象。
     * @param message 消息实体。
     */
    public void didMessageReceive(MessageWorker worker, MessageEntity message);

    /** 当发生错误时回调该接口。
     *
     * @param worker 消息工作者对象。
     * @param errorCode 服务端错误码。
     * @param message 消息实体，可能为 null 。
     */
    public void didMessageFailed(MessageWorker worker, MessageErrorCode errorCode, MessageEntity message);

    /** 当语音录制开始时回调。
     *
     * @param worker 消息工作者对象。
     * @param path 系统中录制的音频文件的位置。
     * @param sampleRateInHz 语音采样率。
     */
    public void didStartVoiceRecord(MessageWorker worker, String path, int sampleRateInHz);

    /** 当语音录制结束时回调。
     *
     * @param worker 消息工作者对象。
     * @param file 录制结束后的音频文件。
     */
    public void didStopVoiceRecord(MessageWorker worker, File file);
}
