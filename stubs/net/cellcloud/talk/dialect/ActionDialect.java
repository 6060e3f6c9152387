// Stand-in for the talk library's action dialect (net.cellcloud): an action name with named string, long and JSON params.
package net.cellcloud.talk.dialect;

import org.json.JSONException;
import org.json.JSONObject;

public class ActionDialect extends Dialect {

	private String action = null;
	/** Params by name: a String, a Long or a JSONObject. */
	final JSONObject params;

	public ActionDialect() {
		this.params = new JSONObject();
	}

	ActionDialect(String action, JSONObject params) {
		this.action = action;
		this.params = params;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getAction() {
		return this.action;
	}

	public void appendParam(String name, String value) {
		put(name, value);
	}

	public void appendParam(String name, long value) {
		put(name, value);
	}

	public void appendParam(String name, JSONObject value) {
		put(name, value);
	}

	/** The param as text (a JSON param as its JSON text); null when there is no such param. */
	public String getParamAsString(String name) {
		Object value = this.params.opt(name);
		return (null == value) ? null : value.toString();
	}

	/** The param as a JSON object (a string param is parsed); a missing or non-JSON param throws. */
	public JSONObject getParamAsJSON(String name) throws JSONException {
		Object value = this.params.opt(name);
		if (null == value) {
			throw new JSONException("No param '" + name + "'");
		}
		return new JSONObject(value.toString());
	}

	private void put(String name, Object value) {
		try {
			this.params.put(name, value);
		} catch (JSONException e) {
			// Only a null name is refused.
			throw new IllegalArgumentException(e);
		}
	}
}
