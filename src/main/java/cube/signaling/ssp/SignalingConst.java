/*
 * Holds constants for the signaling protocol: the success state code and the action names carried
 * in messages. Each request action has a matching name with "-ack" added for its reply. The
 * conference actions appear twice, under public camel-case names and protected upper-case names
 * with equal strings.
 */
package cube.signaling.ssp;

public class SignalingConst {

	public static final int StateOk = 200;

	public static final String ACTION_LOGIN = "login";
	public static final String ACTION_LOGIN_ACK = "login-ack";
	public static final String ACTION_LOGOUT = "logout";
	public static final String ACTION_LOGOUT_ACK = "logout-ack";

	public static final String ACTION_INVITE = "invite";
	public static final String ACTION_INVITE_ACK = "invite-ack";
	public static final String ACTION_ANSWER = "answer";
	public static final String ACTION_ANSWER_ACK = "answer-ack";
	public static final String ACTION_BYE = "bye";
	public static final String ACTION_BYE_ACK = "bye-ack";
	public static final String ACTION_CANCEL = "cancel";
	public static final String ACTION_CANCEL_ACK = "cancel-ack";
	public static final String ACTION_CANDIDATE = "candidate";
	public static final String ACTION_CANDIDATE_ACK = "candidate-ack";
	public static final String ACTION_CONSULT = "consult";
	public static final String ACTION_CONSULT_ACK = "consult-ack";

	/**
	 * The reply actions are protected, so only this package and subclasses can see them.
	 */
	protected static final String ACTION_REPLY = "reply";
	protected static final String ACTION_REPLY_ACK = "reply-ack";

	// 会议功能信令
	public static final String ActionConference = "conference";
	public static final String ActionConferenceAck = "conference-ack";
	protected static final String ACTION_CONFERENCE = "conference";
	protected static final String ACTION_CONFERENCE_ACK = "conference-ack";
}
