// Stand-in for the talk library's failure codes (net.cellcloud).
package net.cellcloud.talk;

public enum TalkFailureCode {

	/** The network is down: no call can be made. */
	NO_NETWORK(1),
	/** The server could not be reached after every attempt of the capacity. */
	CALL_FAILED(2),
	/** An established talk broke off. */
	TALK_LOST(3);

	private final int code;

	TalkFailureCode(int code) {
		this.code = code;
	}

	public int getCode() {
		return this.code;
	}
}
