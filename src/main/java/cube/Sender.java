/*
 * Represents a message author: a peer name plus an optional display name, written by
 * MessageEntity.toJSON as the "from" object.
 */
package cube;

import net.cellcloud.common.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息发送者。
 *
 */
public class Sender extends Peer {

	private String displayName;

	public Sender(String name) {
		super(name);
	}

	public Sender(String name, String displayName) {
		super(name);
		this.displayName = displayName;
	}

	public String getDisplayName() {
		return this.displayName;
	}

	public void setDisplayName(String name) {
		this.displayName = name;
	}

	@Override
	public JSONObject toJSON() {
		JSONObject sender = new JSONObject();
		try {
			sender.put("name", this.getName());
			// The display name key is left out when it is null. A JSON error is logged and the
			// partly filled object is returned.
			if (null != this.displayName) {
				sender.put("displayName", this.displayName);
			}
		} catch (JSONException e) {
			Logger.log(Sender.class, e, (byte) 4);
		}
		return sender;
	}
}
