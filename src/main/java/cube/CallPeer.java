/*
 * Extends Peer with a video-enabled flag and a display name, both plain mutable fields with no
 * checks.
 */
package cube;

/**
 * 通话端点。通话对端。
 */
public class CallPeer extends Peer {

	private boolean videoEnabled = false;
	/**
	 * Neither constructor sets this, so it stays null until setDisplayName; the no-argument
	 * constructor also leaves video off.
	 */
	private String displayName = null;

	/**
	 * 构造函数。
	 */
	public CallPeer() {
		super();
	}

	/**
	 * 构造函数。
	 */
	public CallPeer(String name, boolean videoEnabled) {
		super(name);
		this.videoEnabled = videoEnabled;
	}

	/**
	 * 获取显示名。
	 *
	 * @return 返回字符串描述的显示名。
	 */
	public String getDisplayName() {
		return this.displayName;
	}

	/**
	 * 视频功能是否可用。
	 *
	 * @return 返回可用状态。
	 */
	public boolean getVideoEnabled() {
		return this.videoEnabled;
	}

	/**
	 * 设置显示名。
	 */
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	/**
	 * 设置视频功能是否可用。
	 */
	public void setVideoEnabled(boolean enabled) {
		this.videoEnabled = enabled;
	}

}
