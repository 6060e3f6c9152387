package cube;

/**
 * 视频录制回调接口。
 *
 */
public interface VideoRecordListener {

}
