package cube;

import cube.whiteboard.SharedFile;
import cube.whiteboard.Slide;
import cube.whiteboard.Whiteboard;

import java.util.List;

/**
 * 白板回调接口。
 *
 */
public interface WhiteboardListener {

	/** 白板就绪。
	 */
	public void onReady(Whiteboard whiteboard);

	/** 上传文件进度。
	 */
	public void onFileProgress(Whiteboard whiteboard);

	/** 分享白板。
	 */
	public void onShared(Whiteboard whiteboard, List<String> members);

	/** 取消分享。
	 */
	public void onRevoked(Whiteboard whiteboard);

	/** 白板放映事件。
	 */
	public void onSlide(Whiteboard whiteboard, Slide slide);

	/** 共享文件事件。
	 */
	public void onFileShared(Whiteboard whiteboard, SharedFile file);

	/** 白板操作出错。
	 */
	public void onFailed(Whiteboard whiteboard, int errorCode);
}
