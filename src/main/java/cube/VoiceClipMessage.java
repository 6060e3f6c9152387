/*
 * A file message for a voice clip that adds a duration, written into the "file" object of the JSON
 * built by FileMessage.
 */
package cube;

import java.io.File;

import net.cellcloud.common.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 语音消息。
 *
 */
public class VoiceClipMessage extends FileMessage {

	private static final long serialVersionUID = 6256672920403489980L;

	private int duration;

	/** 构造函数。
	 */
	public VoiceClipMessage(Receiver receiver, Sender sender, File file) {
		// With this constructor and the two-argument one, the duration stays 0 until setDuration
		// is called.
		super(MessageType.VoiceClip, receiver, sender, file);
	}

	/** 构造函数。
	 */
	public VoiceClipMessage(String receiverName, File file) {
		super(MessageType.VoiceClip, new Receiver(receiverName), null, file);
	}

	/** 构造函数。
	 *
	 * @param duration 指定音频流的时长。
	 */
	public VoiceClipMessage(String receiverName, File file, int duration) {
		super(MessageType.VoiceClip, new Receiver(receiverName), null, file);

		this.duration = duration;
	}

	/** 音频流长度。
	 */
	public int getDuration() {
		return this.duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	@Override
	public JSONObject toJSON() {
		JSONObject json = super.toJSON();
		try {
			// If the base JSON has no "file" object, getJSONObject throws. The error is then
			// logged and the JSON is returned without a duration.
			JSONObject bin = json.getJSONObject("file");
			bin.put("duration", this.duration);
		} catch (JSONException e) {
			Logger.log(this.getClass(), e, (byte) 3);
		}

		return json;
	}
}
