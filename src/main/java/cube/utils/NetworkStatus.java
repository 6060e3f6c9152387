package cube.utils;

/**
 * 网络可达状态。
 */
public enum NetworkStatus {

	NotReachable,			// 无网络

	ReachableViaWiFi,		// 经 Wi-Fi 可达

	ReachableViaWWAN		// 经移动网络可达
}
