/*
 * Declares the operations of a SIP signaling core: start and stop, registration with a number and
 * password, INVITE and answer carrying SDP text, terminate, text messages, and queries for call
 * and registration state. Every action returns an int, and each query returns an int or a String.
 * The nested classes group int constants for direction, call status, registration state and
 * transport.
 */
package cube.sip;

public interface CubeSipCore {
	
	public abstract void destroy();
	
	
	public abstract int getCallDirection();
	
	
	public abstract int getCallStatus();
	
	
	public abstract String getCalleeNumber();
	
	
	public abstract int getRegistrationState();
	
	
	public abstract String getSdp();
	
	
	public abstract int getStateCode();
	
	
	public abstract int refreshRegister();
	
	
	public abstract int register(String phonenumber, String password);
	
	
	public abstract int sendAnswer(String sdp);
	
	
	public abstract int sendInvite(String toUri, String sdp);
	
	
	public abstract int sendMessage(String message);
	
	
	public abstract int sendTerminate();
	
	
	public abstract int startCore();

	
	public abstract int stopCore();
	
	
	public abstract int unregister();
	
	
	/**
	 * Plain holders of int constants with no instances or behaviour. Callers compare values such
	 * as the result of getCallDirection against them.
	 */
	public static class CallDirection {
		public static final int NONE = 0;
		public static final int INCOMING = 1;
		public static final int OUTGOING = 2;
	}
	
	
	public static class CallStatus {
		public static final int CALLSTATE_INVITE = 0;
		public static final int CALLSTATE_RING = 1;
		public static final int CALLSTATE_INPROGRESS = 2;
		public static final int CALLSTATE_INCALL = 3;
		public static final int CALLSTATE_END = 4;
		public static final int CALLSTATE_FAILED = 5;
	}
	
	
	public static class RegistrationState {
		public static final int REGISTRATION_NONE = 0;
		public static final int REGISTRATION_PROGRESS = 1;
		public static final int REGISTRATION_OK = 2;
		public static final int REGISTRATION_CLEARED = 3;
		public static final int REGISTRATION_FAILED = 4;
	}
	
	
	/**
	 * Values 0 to 2. CubeSipCoreImpl's constructor takes the transport as a plain int and passes
	 * it straight to native code.
	 */
	public static class TransportType {
		public static final int TRANSPORT_UDP = 0;
		public static final int TRANSPORT_TCP = 1;
		public static final int TRANSPORT_TLS = 2;
	}
	
}
