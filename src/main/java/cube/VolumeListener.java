package cube;

/**
 * 音量改变回调接口。
 *
 */
public interface VolumeListener {

	/** 音量改变。
	 */
	public void onVolumeChange(int volume);
}
