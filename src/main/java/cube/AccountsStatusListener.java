package cube;

import java.util.List;

/**
 * 账户在线状态监听器。
 */
public interface AccountsStatusListener {

	/**
	 * 账户状态结果回调。
	 *
	 * @param results 账户状态集合
	 */
	void onAccountsResult(List<AccountResult> results);
}
