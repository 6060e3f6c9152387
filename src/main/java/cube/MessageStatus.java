/*
 * Lists the lifecycle states of a message, each with the integer code that MessageEntity.toJSON
 * writes under "status".
 */
package cube;

/**
 * 消息状态。
 *
 */
public enum MessageStatus {

	CREATE(0),			// 刚创建
	INPROGRESS(1),		// 发送中
	SUCCESS(2),			// 发收成功
	FAIL(-1);			// 收发失败

	MessageStatus(int code) {
		this.code = code;
	}

	public int getStatusCode() {
		return this.code;
	}

	private int code;
}
