/*
 * Holds one account's query result. The online flag is derived from the state code only in the
 * constructor, so a later setState leaves it unchanged and setOnline must be called separately.
 */
package cube;

import java.util.ArrayList;
import java.util.List;

/**
 * 账户查询结果。
 */
public class AccountResult {
	private String name;
	private boolean isOnline;
	private int state;
	private List<DeviceInfo> deviceInfos = new ArrayList<DeviceInfo>();
	private boolean isCalling;
	private String displayName;

	/**
	 * 构造函数。
	 *
	 * @param name 用户名。
	 * @param state 状态
	 */
	public AccountResult(String name, int state) {
		this.name = name;
		this.state = state;

		// State 0 means offline; any other value, negative ones included, counts as online.
		if (0 == state) {
			this.isOnline = false;
		}
		else {
			this.isOnline = true;
		}
	}

	/**
	 * 获取设备集合。
	 */
	public List<DeviceInfo> getDeviceInfos() {
		return this.deviceInfos;
	}

	/**
	 * 获取显示名。
	 */
	public String getDisplayName() {
		return this.displayName;
	}

	/**
	 * 获取用户名。
	 */
	public String getName() {
		return this.name;
	}

	/**
	 * 指示用户是否正在通话中。
	 */
	public boolean isCalling() {
		return this.isCalling;
	}

	/**
	 * 指示用户是否在线。
	 */
	public boolean isOnline() {
		return this.isOnline;
	}

	/**
	 * 设置用户是否正在通话中。
	 */
	public void setCalling(boolean calling) {
		this.isCalling = calling;
	}

	/**
	 * 设置设备信息集合。
	 */
	public void setDeviceInfos(List<DeviceInfo> deviceInfos) {
		// The list is refilled in place and the argument is not kept, so a list obtained earlier
		// from getDeviceInfos sees the new entries; a null argument throws after the old entries
		// are cleared.
		this.deviceInfos.clear();
		this.deviceInfos.addAll(deviceInfos);
	}

	/**
	 * 设置显示名。
	 */
	public void setDisplayName(String name) {
		this.displayName = name;
	}

	/**
	 * 设置用户名。
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * 设置在线状态。
	 */
	public void setOnline(boolean online) {
		this.isOnline = online;
	}

	/**
	 * 设置在线状态代码。
	 */
	public void setState(int state) {
		this.state = state;
	}
}
