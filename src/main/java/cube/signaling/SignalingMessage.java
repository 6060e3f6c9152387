/*
 * Holds one signaling message: a type string, the callee number and an optional payload of any
 * type, all set in a constructor and only read afterward.
 */
package cube.signaling;

public class SignalingMessage {

	/**
	 * 消息类型名。
	 */
    public final static String INVITE = "invite";
    /**
     * Type values covering the call stages of SignalingState, plus candidate exchange.
     */
    public final static String RINGING = "ringing";
    public final static String INCALL = "incall";
    public final static String END = "end";
    public final static String CANDIDATE = "candidate";

    private String type;
    private String calleeNumber;
    /**
     * Null when the two-argument constructor is used; readers cast it according to the type.
     */
    private Object payload;

    public SignalingMessage(String type, String calleeNumber) {
        this.type = type;
        this.calleeNumber = calleeNumber;
    }

    public SignalingMessage(String type, String calleeNumber, Object payload) {
        this.type = type;
        this.calleeNumber = calleeNumber;
        this.payload = payload;
    }

    public String getCalleeNumber() {
        return this.calleeNumber;
    }

    public Object getPayload() {
        return this.payload;
    }

    public String getType() {
        return this.type;
    }
}
