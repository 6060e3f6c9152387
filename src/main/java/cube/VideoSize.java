package cube;

/**
 * 视频尺寸。
 *
 */
public enum VideoSize {
	
	/** 4:3 - 128x96 */
	SQCIF(128, 96),

	/** 4:3 - 160x120 */
	QQVGA(160, 120),

	/** 4:3 - 320x240 */
	QVGA(320, 240),

	/** 11:9 - 352x288 */
	CIF(352, 288),

	/** 4:3 - 640x480 */
	VGA(640, 480),

	/** 4:3 - 800x600 */
	SVGA(800, 600),

	/** 4:3 - 960x720 */
	HD(960, 720),

	/** 4:3 - 1024x768 */
	XGA(1024, 768),

	/** 5:4 - 1280x1024 */
	SXGA(1280, 1024),

	/** 4:3 - 1600x1200 */
	UXGA(1600, 1200),
	
	/// Wide-screen Formats

	/** 5:3 - 400x240 */
	WQVGA(400, 240),

	/** 16:9 - 512x288 */
	WCIF(512, 288),

	/** 5:3 - 800x480 */
	WVGA(800, 480),

	/** 128:75 - 1024x600 */
	WSVGA(1024, 600),

	/** 16:9 - 1280x720 */
	WHD(1280, 720),

	/** 5:3 - 1280x768 */
	WXGA(1280, 768),

	/** 8:5 - 1920x1200 */
	WUXGA(1920, 1200),

	/** 16:9 - 768x432 */
	W432P(768, 432),

	/** 16:10 - 768x480 */
	W480P(768, 480),
	
	/**
	 * SMART has no fixed size, and both values are -1, so getAspectRatio gives -1/-1 = 1.0.
	 */
	SMART(-1, -1);

	VideoSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	/** 返回宽高比。
	 */
	public float getAspectRatio() {
		// Uses float division: VGA gives 640/480 = 1.333 and WHD gives 1280/720 = 1.778. The +
		// 0.0f does not change the result.
		return ((float)this.width + 0.0f) / ((float)this.height + 0.0f);
	}

	/** 返回 Y 轴像素数。
	 */
	public int getHeight() {
		return this.height;
	}

	/** 返回 X 轴像素数。
	 */
	public int getWidth() {
		return this.width;
	}

	private int width;
	private int height;
}
