/*
 * Plain holder for one online device's user agent, platform code and name, all mutable and
 * unchecked; AccountResult keeps a list of these.
 */
package cube;

/**
 * 在线设备信息。
 */
public class DeviceInfo {

	private String userAgent;
	private String platform;
	private String name;

	/**
	 * 构造函数。
	 */
	public DeviceInfo(String userAgent, String platform, String name) {
		// Arguments are stored as given, and nulls are accepted.
		this.userAgent = userAgent;
		this.platform = platform;
		this.name = name;
	}

	/**
	 * 获取昵称。
	 */
	public String getName() {
		return this.name;
	}

	/**
	 * 返回平台代码。
	 */
	public String getPlatform() {
		return this.platform;
	}

	/**
	 * 返回用户代理描述信息。
	 */
	public String getUserAgent() {
		return this.userAgent;
	}

	/**
	 * 设置昵称。
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * 设置平台代码。
	 */
	public void setPlatform(String platform) {
		this.platform = platform;
	}

	/**
	 * 设置用户代理描述。
	 */
	public void setUserAgent(String userAgent) {
		this.userAgent = userAgent;
	}
}
