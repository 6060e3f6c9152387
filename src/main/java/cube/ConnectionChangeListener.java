package cube;

/**
 * 网络连接状态变化监听接口。
 */
public interface ConnectionChangeListener {

	/**
	 * 数据通道工作状态变化回调。
	 *
	 * @param connected 通道开启时该参数为 <code>true</code> ；通道关闭时该参数为 <code>false</code> 。
	 */
	void onConnectionChange(boolean connected);

	/**
	 * Cube 内部计时器滴答事件。
	 *
	 * @param time 时间滴答序列值
	 */
	void onTimeTick(int time);
}
