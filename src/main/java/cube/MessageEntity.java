/*
 * Holds the common state of a chat message (type, status, sender, receiver, optional group name,
 * serial number, and send and receive timestamps) and turns it into a JSON object. Each
 * constructor sets the status to CREATE. TextMessage extends toJSON by calling it here and adding
 * its own keys to the result. Send and receive times start at zero and change only through
 * updateSender and updateReceiver, each of which replaces the peer and records its timestamp in
 * one call.
 */
package cube;

import cube.message.Entity;

import net.cellcloud.common.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息基类。
 *
 */
public abstract class MessageEntity extends Entity {

	private static final long serialVersionUID = -8332259669515428299L;

	// 发送时间
	private long sendTime = 0;
	// 接收时间
	private long receiveTime = 0;
	// 会话流水编号
	private int serialNumber;

	// 发送者
	private Sender sender;
	// 接收者
	private Receiver receiver;
	// 组名
	private String groupName = null;

	// 消息类型
	private MessageType type;
	// 消息状态
	private MessageStatus status;

	/** 构造函数。
	 */
	public MessageEntity(MessageType type) {
		super();
		this.type = type;
		this.status = MessageStatus.CREATE;
	}

	/** 构造函数。
	 */
	public MessageEntity(MessageType type, Receiver receiver) {
		super();
		this.type = type;
		this.receiver = receiver;
		this.status = MessageStatus.CREATE;
	}

	/** 构造函数。
	 */
	public MessageEntity(MessageType type, Receiver receiver, Sender sender) {
		super();
		this.type = type;
		this.receiver = receiver;
		this.sender = sender;
		this.status = MessageStatus.CREATE;
	}

	/** 返回组名。
	 */
	public String getGroupName() {
		return this.groupName;
	}

	/** 获取接收时间戳。
	 */
	public long getReceiveTimestamp() {
		return this.receiveTime;
	}

	/** 返回接收者。
	 */
	public Receiver getReceiver() {
		return this.receiver;
	}

	/** 获取发送时间戳。
	 */
	public long getSendTimestamp() {
		return this.sendTime;
	}

	/** 返回发送者。
	 */
	public Sender getSender() {
		return this.sender;
	}

	/** 返回会话流水编号。
	 */
	public int getSerialNumber() {
		return this.serialNumber;
	}

	/** 返回消息状态。
	 */
	public MessageStatus getStatus() {
		return this.status;
	}

	/** 返回消息类型。
	 */
	public MessageType getType() {
		return this.type;
	}

	/** 判断该消息是否为群组消息。
	 */
	public boolean isGroupMessage() {
		// A message counts as a group message only with a non-null, non-empty group name, so
		// setGroupName("") turns group mode off again.
		return (null != this.groupName && !"".equals(this.groupName));
	}

	/** 更新会话流水编号。
	 */
	protected void resetSerialNumber(int serialNumber) {
		this.serialNumber = serialNumber;
	}
	
	/** 设置组名。
	 */
	public void setGroupName(String group) {
		this.groupName = group;
	}

	/** 设置接收者。
	 */
	public void setReceiver(String receiverName) {
		// Builds a new receiver from the name alone, so any display name on the previous receiver
		// is dropped.
		this.receiver = new Receiver(receiverName);
	}

	/** 设置消息状态。
	 */
	public void setStatus(MessageStatus status) {
		this.status = status;
	}

	/** 将消息转译为 JSON 对象。
	 */
	@Override
	public JSONObject toJSON() {
		JSONObject json = new JSONObject();
		try {
			json.put("type", this.type.getCode());
			json.put("status", this.status.getStatusCode());
			// Requires both a sender and a receiver, since toJSON is called on each. The
			// one-argument constructor leaves both unset until updateSender and setReceiver or
			// updateReceiver run.
			json.put("from", this.sender.toJSON());
			json.put("to", this.receiver.toJSON());
			// The "group" key is always written, with an empty string when no group is set.
			json.put("group", (null != this.groupName) ? this.groupName : "");
			// An empty group name is no group, so the receiver stays under "to".
			if (null != this.groupName && !"".equals(this.groupName)) {
				// The receiver is copied before renaming so this message's own receiver keeps its
				// name. For example, receiver "alice" with group "team" writes to.name "team",
				// while getReceiver still returns "alice".
				Receiver clone = this.receiver.getClone();
				clone.setName(this.groupName);
				json.put("to", clone.toJSON());
			}
			// Times go into a nested "time" object, and each stays 0 until its update method has
			// run.
			JSONObject timeJSON = new JSONObject();
			timeJSON.put("send", this.sendTime);
			timeJSON.put("receive", this.receiveTime);
			json.put("time", timeJSON);
		} catch (JSONException e) {
			// On a JSON error the exception is logged and the partly filled object is still
			// returned.
			Logger.log(MessageEntity.class, e, (byte) 4);
		}

		return json;
	}

	/**
	 * Changes the receiver and the receive time together, so the timestamp belongs to the peer it
	 * was recorded with.
	 */
	public void updateReceiver(Receiver receiver, long timestamp) {
		this.receiver = receiver;
		this.receiveTime = timestamp;
	}

	/**
	 * Changes the sender and the send time together, in the same way as updateReceiver.
	 */
	public void updateSender(Sender sender, long timestamp) {
		this.sender = sender;
		this.sendTime = timestamp;
	}
}
