/*
 * Represents a message recipient: a peer name plus an optional display name, written as the "to"
 * object of message JSON. getClone gives MessageEntity a copy that it can rename to a group
 * without changing the original.
 */
package cube;

import net.cellcloud.common.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息接收者。
 *
 */
public class Receiver extends Peer {

	private String displayName;

	public Receiver(String name) {
		super(name);
	}

	public Receiver(String name, String displayName) {
		super(name);
		this.displayName = displayName;
	}

	public Receiver getClone() {
		Receiver clone = null;

		try {
			// Uses Object.clone. If cloning is refused, the stack trace is printed and null is
			// returned.
			clone = (Receiver)this.clone();
		} catch (CloneNotSupportedException ex) {
			ex.printStackTrace();
		}

		return clone;
	}

	public String getDisplayName() {
		return this.displayName;
	}

	public void setDisplayName(String name) {
		this.displayName = name;
	}

	@Override
	public JSONObject toJSON() {
		JSONObject receiver = new JSONObject();
		try {
			receiver.put("name", this.getName());
			// "displayName" is written only when set, so a receiver built from a name alone
			// produces only the "name" key.
			if (null != this.displayName) {
				receiver.put("displayName", this.displayName);
			}
		} catch (JSONException e) {
			Logger.log(Receiver.class, e, (byte) 4);
		}
		return receiver;
	}
}
