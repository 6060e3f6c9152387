package cube;

/**
 * 通话方向。
 */
public enum CallDirection {
	/**
	 * 呼出。
	 */
	Outgoing,
	/**
	 * 呼入。
	 */
	Incoming,
	/**
	 * 未知
	 */
	None;
}
