/*
 * Mutable width and height pair; Utils copies each camera preview size into one.
 */
package cube.utils;

/**
 * 摄像头预览尺寸。
 */
public class Size {

	public int width;
	public int height;

	public Size(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
