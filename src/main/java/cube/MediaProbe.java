/*
 * Callbacks for video frame rate. MediaController's frame-rate listener reports each five-sample
 * window, passing res and width as 0, and signals warnings and recovery against warningFPS.
 */
package cube;

/**
 * 视频接口回调
 */
public interface MediaProbe {

	/**
	 * 当接收视频时回调该接口
	 *
	 * @param frameRate
	 */
	void onRemoteVideoFPS(MediaController mc, int res, int width, int frameRate,int avgFrameRate);

	void onFrameRateWarning(MediaController mc, int frameRate, int avgFrameRate, int maxFrameRate);

	void onFrameRateRecovering(MediaController mc, int frameRate, int avgFrameRate, int maxFrameRate);

	/**
	 * 打开视频
	 */
	void onVideoOpen();

	/**
	 * 关闭视频
	 */
	void onVideoClose();

}
