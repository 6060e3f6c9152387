package cube;

/**
 * 录制回调接口。
 * 
 */
public interface RecordListener {

	/** 录制开始。
	 */
	public void onStarted(Session session);

	/** 录制失败。
	 */
	public void onFailed(Session session);

	/** 录制结束。
	 */
	public void onStopped(Session session);
}
