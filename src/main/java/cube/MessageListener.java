package cube;

/**
 * 消息监听回调接口。
 * 
 */
public interface MessageListener {
	
	/** 收到消息。
	 */
	public void onReceived(Session session, MessageEntity message);

	/** 消息已发送。
	 */
	public void onSent(Session session, MessageEntity message);
	
	/** 消息发送失败
	 */
	public void onMessageFailed(Session session, MessageErrorCode errCode, MessageEntity message);
}
