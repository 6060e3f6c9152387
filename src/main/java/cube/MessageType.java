/*
 * Maps each message type to the string code written under "type" in message JSON, and parses a
 * code back into its type.
 */
package cube;

/**
 * 消息类型。
 * 
 */
public enum MessageType {

	Text("text"),
	File("file"),
	Image("image"),
	VoiceClip("voice"),
	VideoClip("video"),
	Custom("custom");

	MessageType(String code) {
		this.code = code;
	}

	/**
	 * Matching is exact and case-sensitive. An unknown code returns null, and a null code throws
	 * NullPointerException at the first equals call.
	 */
	public static MessageType parse(String code) {
		if (code.equals("text")) {
			return Text;
		}
		else if (code.equals("file")) {
			return File;
		}
		else if (code.equals("image")) {
			return Image;
		}
		else if (code.equals("voice")) {
			return VoiceClip;
		}
		else if (code.equals("video")) {
			return VideoClip;
		}
		else if (code.equals("custom")) {
			return Custom;
		}

		return null;
	}

	public String getCode() {
		return this.code;
	}

	private String code;
}
