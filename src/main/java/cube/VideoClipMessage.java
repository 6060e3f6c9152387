/*
 * A file message for a video clip that also carries a duration, a resolution and a thumbnail file.
 * presetInfo adds or strips the thumbnail suffix to find the thumbnail's name, has FileManager
 * recover that file, and passes the name without the suffix on to FileMessage. getThumbImage
 * clones this message and renames the copy to the thumbnail file. toJSON adds duration, width and
 * height to the "file" object built by FileMessage.
 */
package cube;

import cube.utils.FileManager;

import java.io.File;

import net.cellcloud.common.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频消息。
 */
public class VideoClipMessage extends FileMessage implements Cloneable {

	private static final long serialVersionUID = -2878111896910307862L;

	/**
	 * Width and height stay 0 until setResolution is called. The Receiver/Sender constructor also
	 * leaves the duration at 0.
	 */
	private int duration;
	private int width;
	private int height;

	/** 视频的缩略图 */
	private File thumb = null;

	private VideoClipMessage VideoThumbImage = null;


	/** 构造函数。
	 */
	public VideoClipMessage(String receiverName, File file) {
		super(MessageType.VideoClip, new Receiver(receiverName), null, file);
		duration = 0;
	}
	
	/** 构造函数。
	 * 
	 * @param duration 指定视频的时长。
	 */
	public VideoClipMessage(String receiverName, File file, int duration) {
		super(MessageType.VideoClip,new Receiver(receiverName), null, file);
		this.duration = duration;
	}

	/** 构造函数。
	 */
	public VideoClipMessage(Receiver receiver, Sender sender, File file) {
		super(MessageType.VideoClip, receiver, sender, file);
	}

	/**
	 * 添加缩略图后缀。
	 *
	 * @param filename 指定源文件名。
	 * @return 返回添加后的字符串。
	 */
	private String addSuffix(String filename) {
		// Appends THUMB_SUFFIX only when isThumb says the name is not a thumbnail name already, so
		// applying it twice does not double the suffix.
		if (!this.isThumb(filename)) {
			filename += THUMB_SUFFIX;
		}
		return filename;
	}

	/**
	 * 从文件名中去除缩略图后缀。
	 *
	 * @param filename 指定源文件名。
	 * @return 返回去除后缀后的字符串。
	 */
	private String removeSuffix(String filename) {
		if (this.isThumb(filename)) {
			// Cuts the name at the last occurrence of the suffix, dropping the suffix and anything
			// after it.
			int index = filename.lastIndexOf(THUMB_SUFFIX);
			filename = filename.substring(0, index);
		}
		return filename;
	}

	/** 视频时长。
	 */
	public int getDuration() {
		return this.duration;
	}

	public int getHeight() {
		return this.height;
	}

	public File getThumbFile() {
		return this.thumb;
	}

	public VideoClipMessage getThumbImage() {
		try {
			// Requires a thumbnail file to be set, since its name is read. A new copy is made and
			// kept on every call; if cloning fails, the trace is printed and the previously kept
			// copy, or null, is returned.
			this.VideoThumbImage = (VideoClipMessage) this.clone();
			this.VideoThumbImage.setFileName(this.thumb.getName());
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}

		return VideoThumbImage;
	}

	public int getWidth() {
		return this.width;
	}

	/**
	 * 预设文件信息。
	 *
	 * @param filename 文件名。
	 * @param size 文件大小。
	 * @param lastModified 最后修改时间。
	 */
	@Override
	public void presetInfo(String filename, long size, long lastModified) {

		// A thumbnail name becomes the thumbnail file, and its name without the suffix becomes the
		// video name. A video name instead has its thumbnail recovered from the name plus the
		// suffix. In both cases FileMessage receives the video name.
		if (this.isThumb(filename)) {
			this.setThumbFile(FileManager.getInstance().recover(filename));
			// 去除缩略图后缀
			filename = this.removeSuffix(filename);
		}
		else {
			// 恢复缩略图文件
			this.setThumbFile(FileManager.getInstance().recover(this.addSuffix(filename)));
		}

		super.presetInfo(filename, size, lastModified);
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public void setResolution(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public void setThumbFile(File thumb) {
		this.thumb = thumb;
	}

	@Override
	public JSONObject toJSON() {
		JSONObject json = super.toJSON();
		try {
			// Relies on FileMessage.toJSON having put a "file" object. If it is missing,
			// getJSONObject throws, the error is logged, and the base JSON is returned without the
			// video fields.
			JSONObject bin = json.getJSONObject("file");
			bin.put("duration", this.duration);
			bin.put("width", this.width);
			bin.put("height", this.height);
		} catch (JSONException e) {
			Logger.log(this.getClass(), e, (byte) 3);
		}

		return json;
	}
}
