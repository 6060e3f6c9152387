package cube.message;

/**
 * 自定义动作常量。
 *
 */
public final class ActionConst {

	/**
	 * 成功状态（消息交互确认）。
	 */
	public final static int STATE_OK = 200;

	/**
	 * 登录动作。
	 */
	public final static String LOGIN = "login";

	/**
	 * 登录动作确认。
	 */
	public final static String LOGIN_ACK = "login-ack";

	/**
	 * 注销动作。
	 */
	public final static String LOGOUT = "logout";

	/**
	 * 注销动作确认。
	 */
	public final static String LOGOUT_ACK = "logout-ack";

	/**
	 * 推送动作。
	 */
	public final static String PUSH = "push";
	
	/**
	 * 拉取动作。
	 */
	public final static String PULL = "pull";

	/**
	 * 拉取动作确认。
	 */
	public final static String PULL_ACK = "pull-ack";

	/**
	 * 通知动作。
	 */
	public final static String NOTIFY = "notify";

	/**
	 * 通知动作接受。
	 */
	public final static String ACCEPT = "accept";

	/**
	 * 确认接受动作。
	 */
	public final static String ACCEPT_ACK = "accept-ack";

	/**
	 * 通知动作拒绝。
	 */
	public final static String REJECT = "reject";

	/**
	 * 确认拒绝动作。
	 */
	public final static String REJECT_ACK = "reject-ack";

	/**
	 * 查询动作。
	 */
	public final static String ACTION_QUERY = "query";
	
	/**
	 * 查询动作确认。
	 */
	public final static String ACTION_QUERY_ACK = "query-ack";
	
	/**
	 * 历史记录动作。
	 */
	public final static String ACTION_HISTORY = "history";
	
	/**
	 * 历史记录动作确认。
	 */
	public final static String ACTION_HISTORY_ACK = "history-ack";
}
