/*
 * A text message: a MessageEntity of type Text with a string body, written to JSON by adding
 * "content" to the base object.
 */
package cube;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文本消息。
 *
 */
public class TextMessage extends MessageEntity {

	private String content;

	/** 构造函数。
	 */
	public TextMessage(String text) {
		super(MessageType.Text);
		this.content = text;
	}

	/** 构造函数。
	 */
	public TextMessage(String receiverName, String text) {
		super(MessageType.Text, new Receiver(receiverName));
		this.content = text;
	}

	/** 构造函数。
	 */
	public TextMessage(Receiver receiver) {
		// Leaves the content null until setContent is called.
		super(MessageType.Text, receiver);
	}

	/** 构造函数。
	 */
	public TextMessage(Receiver receiver, String text) {
		super(MessageType.Text, receiver);
		this.content = text;
	}

	/** 返回文字内容。
	 */
	public String getContent() {
		return this.content;
	}

	/** 设置文字内容。
	 */
	public void setContent(String text) {
		this.content = text;
	}

	@Override
	public JSONObject toJSON() {
		JSONObject json = super.toJSON();
		try {
			// org.json's put with a null value removes the key, so a message with no content
			// produces JSON without "content".
			json.put("content", this.content);
		} catch (JSONException e) {
			// A JSON error prints the stack trace, and the base fields are still returned.
			e.printStackTrace();
		}
		return json;
	}
}
