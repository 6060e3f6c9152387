package cube.rtc;

import cube.CubeErrorCode;

import org.webrtc.MediaStream;

/**
 * Callbacks an RTCWorker raises over a task's life; each passes the worker, so one delegate can
 * serve several workers.
 */
public interface RTCWorkerDelegate {

    /**
     * RTC 任务开始监听器
     *
     * @param localStream 一个本地媒体流
     */
    void didStartRTCTask(RTCWorker worker, MediaStream localStream);

    /**
     * RTC 任务停止监听器
     */
    void didStopRTCTask(RTCWorker worker);

    /**
     * 捕获一条信令信息
     *
     * @param savedMessage 捕获到的信息
     */
    void didReceiveSignaling(RTCWorker worker, final String savedMessage);

    /**
     * 接收到远程流监听器
     *
     * @param remoteStream 接收到的远程流
     */
    void didReceiveRemoteStream(RTCWorker worker, MediaStream remoteStream);

    /**
     * RTC工作错误回调
     *
     * @param errorCode 错误码
     */
    void didErrorWithMessage(RTCWorker worker, CubeErrorCode errorCode);
}
