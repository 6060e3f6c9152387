/*
 * A Custom-type message whose body and headers all live in the inherited attribute map, the body
 * under a reserved key and each header under its own name. toJSON writes every non-body attribute
 * into a header object and adds the body separately only when one is set.
 */
package cube;

import java.util.Iterator;
import java.util.Map;

import net.cellcloud.common.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义消息实体。
 */
public class CustomMessage extends MessageEntity {

	private static final long serialVersionUID = 4532962384850467011L;

	/**
	 * Reserved key, so setHeader with this name overwrites the body.
	 */
	private static final String BODY = "_body_";

	public CustomMessage(Receiver receiver, Sender sender) {
		super(MessageType.Custom, receiver, sender);
	}

	public CustomMessage(String receiver) {
		super(MessageType.Custom, new Receiver(receiver), null);
	}

	protected void copy(CustomMessage msg) {
		Iterator<Map.Entry<String, Object>> iter = msg.getAttributes().entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, Object> entry = iter.next();
			String key = entry.getKey();
			// Every attribute value of the source is cast to String, so a non-string value throws
			// ClassCastException partway through the copy.
			String value = (String) entry.getValue();
			if (key.equals(BODY)) {
				this.addAttribute(BODY, value);
			}
			else {
				this.addAttribute(key, value);
			}
		}
	}

	/**
	 * 获取消息体。
	 *
	 * @return 返回内容字符串。
	 */
	public String getBody() {
		return this.getAttributeAsString(BODY);
	}

	/**
	 * 获取指定名称的消息头。
	 *
	 * @return 返回消息头字符串。
	 */
	public String getHeader(String name) {
		return this.getAttributeAsString(name);
	}

	/**
	 * 消息体是否设置过内容。
	 *
	 * @return 返回 <code>true</code> 表示已经设置过消息。
	 */
	public boolean hasBody() {
		return this.hasAttribute(BODY) ? true : false;
	}

	/**
	 * 设置消息体。
	 * <p>如果多次设置消息体，后续设置的内容将覆盖之前的设置。</p>
	 */
	public void setBody(String body) {
		this.addAttribute(BODY, body);
	}

	/**
	 * 添加消息头。
	 */
	public void setHeader(String name, String value) {
		this.addAttribute(name, value);
	}

	@Override
	public JSONObject toJSON() {
		JSONObject json = super.toJSON();

		try {
			JSONObject header = new JSONObject();
			Iterator<Map.Entry<String, Object>> iter = this.getAttributes().entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<String, Object> entry = iter.next();
				String key = entry.getKey();
				if (key.equals(BODY)) {
					continue;
				}
				String value = (String) entry.getValue();
				header.put(key, value);
			}
			json.put("header", header);

			// The body key was skipped in the header loop above, so a message without a body has
			// no body key and its headers never include one.
			if (this.hasAttribute(BODY)) {
				json.put("body", this.getAttributeAsString(BODY));
			}
		} catch (JSONException e) {
			// 错误级别日志
			Logger.log(this.getClass(), e, (byte) 3);
		}

		return json;
	}

}
