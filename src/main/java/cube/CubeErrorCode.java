package cube;

/**
 * 引擎错误代码。
 *
 */
public enum CubeErrorCode {

	RequestTimeout(408),				// 请求超时（对方不在线或未应答）
	BusyHere(486),						// 对方忙
	NetError(701),						// 网络错误，注册失败
	NetworkNotReachable(702),			// 网络不可达
	TransportError(703),				// 传输错误
	InvalidAccount(704),				// 账号不在可用范围内
	CallTimeout(705),					// 呼叫超时
	WorkerStateException(706),			// 工作器状态异常
	DuplicationException(707),			// 重复的呼叫
	ICEConnectionFailed(708),			// ICE 连接失败
	CreateSessionDescriptionFailed(709),	// 创建 SDP 失败
	SetSessionDescriptionFailed(710);	// 设置 SDP 失败

	CubeErrorCode(int code) {
		this.code = code;
	}

	/**
	 * Returns the constant whose code equals err, or null for a code not listed.
	 */
	public static CubeErrorCode convertErrorCode(int err) {
		for (CubeErrorCode code : CubeErrorCode.values()) {
			if (code.code == err) {
				return code;
			}
		}
		return null;
	}

	public int getCode() {
		return this.code;
	}

	private int code;
}
