/*
 * A named endpoint that can be cloned and written out as JSON.
 */
package cube;

import net.cellcloud.common.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通信端点。通话对端、消息发送者和接收者的基类。
 */
public class Peer implements Cloneable {

	private String name = null;

	public Peer() {
	}

	public Peer(String name) {
		this.name = name;
	}

	/**
	 * 获取端点名。
	 */
	public String getName() {
		return this.name;
	}

	/**
	 * 设置端点名。
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * 将端点转译为 JSON 对象。
	 */
	public JSONObject toJSON() {
		JSONObject json = new JSONObject();
		try {
			// With a null name, org.json removes the key, so the object comes back empty.
			json.put("name", this.name);
		} catch (JSONException e) {
			// The error is logged and not thrown, so the JSON object is still returned.
			Logger.log(Peer.class, e, (byte) 4);
		}
		return json;
	}
}
