/*
 * Represents an image message as a file message that also carries pixel dimensions and a thumbnail
 * file. presetInfo accepts either the image name or its thumbnail name (image name plus
 * THUMB_SUFFIX). It passes the plain image name to the superclass and recovers the thumbnail
 * through FileManager. getThumbImage clones the message and points the clone at the thumbnail's
 * name, so presetInfo or setThumbFile must have set the thumbnail first. toJSON adds width and
 * height to the superclass's "file" object.
 */
package cube;

import cube.utils.FileManager;

import java.io.File;

import net.cellcloud.common.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cube Image Message.
 */
public class ImageMessage extends FileMessage implements Cloneable {

	private static final long serialVersionUID = -1183331806331792647L;

	public static int THUMB_SIZE = 240;

	private int imgWidth = 0;
	private int imgHeight = 0;

	// 缩略图文件
	private File thumb = null;

	/**
	 * Holds the clone most recently built by getThumbImage; each call replaces it.
	 */
	private ImageMessage ThumbImageMessage = null;

	public ImageMessage(Receiver receiver, Sender sender, File imageFile) {
		super(MessageType.Image, receiver, sender, imageFile);
	}

	public ImageMessage(String receiver, File imageFile) {
		super(MessageType.Image, new Receiver(receiver), null, imageFile);

	}

	/**
	 * Never doubles the suffix: "a.jpg" becomes "a.jpg" plus THUMB_SUFFIX, while a name that
	 * already ends with it is returned unchanged.
	 */
	private String addSuffix(String filePath ) {
		if(!isThumb(filePath)){
			return filePath + FileMessage.THUMB_SUFFIX;
		}else {
			return filePath;
		}

	}

	private String removeSuffix(String filePath) {
		if(isThumb(filePath)){
			// isThumb has checked that the name ends with the suffix, so the last occurrence is
			// the trailing one and only it is cut off.
			return filePath.substring(0,filePath.lastIndexOf(FileMessage.THUMB_SUFFIX));
		}else{
			return filePath;
		}

	}
	/**
	 * 获取缩略图。
	 * 
	 * @return
	 */
	public File getThumbFile() {
		return this.thumb;
	}

	public ImageMessage getThumbImage(){
		try {
			// The clone keeps this message's data but is renamed to the thumbnail file's name. If
			// cloning fails, the earlier cached value, possibly null, is returned.
			this.ThumbImageMessage = (ImageMessage) this.clone();
			this.ThumbImageMessage.setFileName(this.thumb.getName());
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return this.ThumbImageMessage;
	}

	@Override
	public boolean isThumb(String fileName) {
		if (fileName.endsWith(THUMB_SUFFIX)) {
			return true;
		}
		else {
			return false;
		}
	}

	@Override
	public void presetInfo(String fileName, long size, long timestamp) {
		String realName;
		// Both branches set the thumbnail and give the superclass the name without the suffix, so
		// a thumbnail name and its image name yield the same base info.
		if(isThumb(fileName)) {
			realName = removeSuffix(fileName);
			setThumbFile(FileManager.getInstance().recover(fileName));
		}else{
			realName = fileName;
			setThumbFile(FileManager.getInstance().recover(addSuffix(fileName)));
		}
		super.presetInfo(realName,size,timestamp);

	}
	/**
	 * 设置图像尺寸。
	 * 
	 * @param width
	 * @param height
	 */
	public void setImageSize(int width, int height) {
		this.imgWidth = width;
		this.imgHeight = height;
	}

	public void setThumbFile(File thumbFile) {
		this.thumb = thumbFile;
	}

	@Override
	public JSONObject toJSON() {
		JSONObject json = super.toJSON();
		try {
			// If the superclass put no "file" object, the exception is logged and the JSON is
			// returned without the size.
			JSONObject file = json.getJSONObject("file");
			file.put("width", this.imgWidth);
			file.put("height", this.imgHeight);
		} catch (JSONException e) {
			Logger.log(this.getClass(), e, (byte) 3);
		}
		return json;
	}
}
