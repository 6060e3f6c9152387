package cube;

/**
 * 消息错误代码。
 *
 */
public enum MessageErrorCode {

	BadRequest(400),					// Bad Request（错误请求）：句法有误，服务器无法理解
	ConnectionTimeout(401),				// 连接超时
	BlockOversize(403),					// Block 过大
	FormatError(404),					// 格式错误
	ContentError(405),					// 内容错误
	OutOfLimit(406),					// 数据超额
	NoReceiver(407),					// 接收者不存在
	RequestTimeout(408),				// 请求超时
	RequestTerminated(487),				// 请求取消
	/**
	 * Lookup goes by code, not by position, so 603 can sit among the 4xx and 5xx entries.
	 */
	Declined(603),						// 拒绝请求（服务器不会提供相应服务）
	ServerInternalError(500),			// Server Internal Error（服务器内部错误）
	ServiceUnavailable(503),			// 服务不可用
	GatewayTimeout(504),				// 服务器请求超时
	Unknown(0);							// 未知错误

	MessageErrorCode(int code) {
		this.code = code;
	}

	/**
	 * Returns the first constant whose code equals err; any code not listed maps to Unknown, and
	 * so does 0.
	 */
	public static MessageErrorCode convertErrorCode(int err) {
		MessageErrorCode[] list = MessageErrorCode.values();
		for (MessageErrorCode code : list) {
			if (code.code == err) {
				return code;
			}
		}
		return MessageErrorCode.Unknown;
	}

	public int getCode() {
		return this.code;
	}

	private int code;
}
