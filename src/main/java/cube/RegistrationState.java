package cube;

/**
 * 账号注册状态。
 *
 */
public enum RegistrationState {

	/**
	 * Session does not assign RegistrationNone by default; its state is null until
	 * setRegistrationState is called.
	 */
	RegistrationNone,			// 未注册
	RegistrationProgress,		// 注册进行中
	RegistrationOk,				// 注册成功
	RegistrationCleared,		// 清除注册
	RegistrationFailed;			// 注册失败
}
