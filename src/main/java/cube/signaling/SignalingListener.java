package cube.signaling;

import cube.CallDirection;
import cube.CubeErrorCode;
import cube.MediaController.MEDIA_OPERATE;
import cube.RegistrationState;

import org.json.JSONObject;

/**
 * 信令监听器。
 */
public interface SignalingListener {

    /**
     * 信令服务启动状态通知回调。
     *
     * @param worker
     */
    void onStarted(SignalingWorkable worker);

    /**
     * 信令服务停止状态通知回调。
     *
     * @param worker
     */
    void onStopped(SignalingWorkable worker);

    /**
     * 注册状态变更通知回调。
     *
     * @param state
     */
    void onRegisterStateChanged(SignalingWorkable worker, RegistrationState state);

    /**
     * 通话请求通知回调。
     *
     * @param session    会话令牌
     */
    void onInvite(SignalingWorkable worker, CallDirection direction, String session, String offer);

    /**
     * 响铃通知回调。
     *
     * @param session
     */
    void onRinging(SignalingWorkable worker, String session);

    /**
     * 通话通知回调。
     *
     * @param session    会话令牌
     */
    void onIncall(SignalingWorkable worker, CallDirection direction, String session, String answer);

    /**
     * 会话端点程序通话进行中。
     *
     * @param session
     */
    void onProgress(SignalingWorkable worker, String session);

    /**
     * 会话端点结束。
     *
     * @param session
     */
    void onEnd(SignalingWorkable worker, String session);

    /**
     * 会话端点调用失败。
     *
     * @param session
     * @param code
     */
    void onFailed(SignalingWorkable worker, String session, CubeErrorCode code);

    /**
     * 通知更新描述信息。
     *
     * @param session
     * @param info
     */
    void onCandidate(SignalingWorkable worker, String session, JSONObject info);

    /**
     * 透传媒体控制操作。
     *
     * @param worker
     * @param session
     * @param operate
     */
    void onMediaConsult(SignalingWorkable worker, String session, MEDIA_OPERATE operate);

}
