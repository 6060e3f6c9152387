package cube;

import java.util.List;

/**
 * 群组事件监听器。
 */
public interface GroupListener {

	/**
	 * 群组创建后的回调。
	 *
	 * @param failed – 加入失败的账号。
	 */
	void onGroupCreated(GroupContext group, List<String> failed);

	/**
	 * 群组删除后的回调。
	 */
	void onGroupDeleted(GroupContext group);

	/**
	 * @param result    – 群内操作的错误结果。
	 */
	void onGroupError(GroupContext group, GroupError result);

	/**
	 * @param accepted – 被拉入群聊成功的账号。
	 * @param declined – 被拉入群聊失败的账号。
	 */
	void onMemberAdded(GroupContext group, List<String> accepted, List<String> declined);

	/**
	 * @param succeed – 被踢出群聊成功的账号。
	 * @param failed  – 被踢出群聊失败的账号。
	 */
	void onMemberRemoved(GroupContext group, List<String> succeed, List<String> failed);

	/**
	 * These conference callbacks pass no GroupContext, so the group must be found from the
	 * Conference.
	 */
	void onConferenceApplied(Conference conference);

	void onConferenceUpdated(Conference conference);

	/**
	 * Carries no conference or group id, unlike ConferenceListener.onConferenceClosed.
	 */
	void onConferenceClosed();
}
