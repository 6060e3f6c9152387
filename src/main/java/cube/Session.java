/*
 * Holds the mutable state of one session: the user's name and display name, the registration
 * state, whether a call is active and in which direction, whether video is on, and the peer of the
 * current call. Every member is a plain getter or setter with no checks. Callers must therefore
 * keep related fields consistent, for example the calling flag and the call direction.
 */
package cube;

/**
 * Cube-RTC 会话实例。
 */
public class Session {

	/**
	 * Created with the session and never reassigned here, so getCallPeer returns the same object
	 * for the whole life of the session.
	 */
	private CallPeer callPeer = new CallPeer();
	protected CallDirection callDirection;						// 呼叫方向
	protected boolean calling;									// 呼叫中
	protected String name;										// 用户名
	protected String displayName;								// 显示名称
	protected boolean initiated;
	protected boolean videoEnabled;
	/**
	 * Starts as null, not RegistrationNone, until setRegistrationState is first called.
	 */
	protected RegistrationState registrationState;				// 注册状态

	protected VideoRenderer localVideoRenderer;
	protected VideoRenderer remoteVideoRenderer;

	public CallDirection getCallDirection() {
		return this.callDirection;
	}

	/**
	 * 返回通话对端信息。
	 */
	public CallPeer getCallPeer() {
		return this.callPeer;
	}

	/**
     * 获取会话的显示名称。
	 */
	public String getDisplayName() {
		return this.displayName;
	}

    /**
     * 获取会话的用户名称。
     */
	public String getName() {
		return this.name;
	}

    /**
     * 获取当前账号的注册状态。
     */
	public RegistrationState getRegistrationState() {
		return registrationState;
	}

	public boolean getVideoEnabled() {
		return this.videoEnabled;
	}

	/**
	 * 判断当前是否处于通话状态。
	 *
	 * @return 如果处于通话状态返回 <code>true</code> ，否则返回 <code>false</code> 值。
	 */
	public boolean isCalling() {
		return this.calling;
	}

	public void setCallDirection(CallDirection direction) {
		this.callDirection = direction;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public void setInitiated(boolean initiated) {
		this.initiated = initiated;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setRegistrationState(RegistrationState state) {
		this.registrationState = state;
	}

	public void setVideoEnabled(boolean enabled) {
		this.videoEnabled = enabled;
	}

	/**
	 * This is the only method that changes calling, and isCalling reports the last value passed
	 * in.
	 */
	public void updateCalling(boolean calling) {
		this.calling = calling;
	}
}
