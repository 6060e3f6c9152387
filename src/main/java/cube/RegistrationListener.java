package cube;

/**
 * 账号注册回调接口。
 */
public interface RegistrationListener {

	/** 开始执行注册流程。
	 */
	public void onRegistrationProgress(Session session);

	/** 注册成功。
	 */
	public void onRegistrationOk(Session session);

	/** 注册失败。
	 */
	public void onRegistrationFailed(Session session, CubeErrorCode errCode);

	/** 清理注册信息。
	 */
	public void onRegistrationCleared(Session session);
}
