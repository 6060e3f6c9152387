package cube;

import android.content.Context;
import android.util.AttributeSet;

import cube.rtc.RTCVideoView;

/**
 * Adds no behaviour of its own; it exposes RTCVideoView in the cube package with the two usual
 * Android view constructors.
 */
public class VideoView extends RTCVideoView {
	public VideoView(Context context) {
		super(context);
	}

	/**
	 * 从一个 <code>Context</code> 和 <code>AttributeSet</code> 对象构建一个 <code>VideoView</code> 实例。
	 *
	 * @param context 指定环境上下文。
	 * @param attributeSet 指定属性集。
	 */
	public VideoView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
	}
}
