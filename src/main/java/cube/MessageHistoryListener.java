package cube;

import java.util.List;

/**
 * 消息历史记录回调接口。
 *
 */
public interface MessageHistoryListener {

	/**
	 * 消息历史记录回调。
	 *
	 * @param start 开始时间。
	 * @param stop 结束时间。
	 * @param peer 消息对端。
	 * @param range 请求的记录数量。
	 * @param index 记录起始索引号。
	 * @param count 该范围内的总记录数。
	 * @param historyList 消息历史列表。
	 */
	public void onHistory(long start, long stop, String peer, int range, int index, int count, List<MessageEntity> historyList);
}
