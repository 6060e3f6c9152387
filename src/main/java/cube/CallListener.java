package cube;

/**
 * 通话监听器接口。
 */
public interface CallListener {

	/**
	 * 通话建立后的回调。
	 *
	 * @param session 该监听器对应的通话会话句柄
	 */
	void onCallConnected(Session session);

	/**
	 * 通话结束后的回调。
	 *
	 * @param session 该监听器对应的通话会话句柄
	 */
	void onCallEnded(Session session);

	/**
	 * 会话处理过程中发生错误时的回调。
	 *
	 * @param session 该监听器对应的通话会话句柄
	 * @param code    Cube错误代码
	 */
	void onCallFailed(Session session, CubeErrorCode code);

	/**
	 * 对端处于振铃状态时的回调。
	 *
	 * @param session 该监听器对应的通话会话句柄
	 */
	void onCallRinging(Session session);

	/**
	 * 通话请求等待处理时的回调。
	 *
	 * @param session 该监听器对应的通话会话句柄
	 */
	void onInProgress(Session session);

	/**
	 * 新通话事件。
	 *
	 * @param direction 通话方向
	 * @param session   该监听器对应的通话会话句柄
	 * @param isVideo   是否是视频呼叫
	 */
	void onNewCall(CallDirection direction, Session session, boolean isVideo);
}
