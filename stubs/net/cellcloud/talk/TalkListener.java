// Stand-in for the talk library's listener (net.cellcloud). Called on the library's own threads.
package net.cellcloud.talk;

public interface TalkListener {

	/** A dialect arrived from the cellet. */
	void dialogue(String identifier, Primitive primitive);

	/** The cellet answered the call; tag names the server. */
	void contacted(String identifier, String tag);

	/** The talk with the cellet ended (hung up or lost). */
	void quitted(String identifier, String tag);

	/** A call failed or a talk was lost; the failure lists the cellets concerned. */
	void failed(String tag, TalkServiceFailure failure);
}
