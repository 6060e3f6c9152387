package cube;

/**
 * Cube-RTC 视频渲染器。
 */
public class VideoRenderer {
}
