package cube.rtc;

/**
 * 视频采集约束。最大宽度、最大高度与宽高比，以字符串给出；默认为 QVGA 。
 */
public class RTCVideoConstraints {

    /**
     * 最大宽度
     */
    public String maxWidth = "320";

    /**
     * 最大高度
     */
    public String maxHeight = "240";

    /**
     * 宽高比，"16:9" 或 "4:3"
     */
    public String maxAspectRatio = "4:3";
}
