package cube;

import java.util.List;

/**
 * 群组详情查询监听器。
 */
public interface GroupDetailsListener {

	/**
	 * 获取到群组详情时的回调。
	 *
	 * @param group   群组上下文。
	 * @param members 群组成员账号列表。
	 */
	void onGroupDetails(GroupContext group, List<String> members);
}
