package cube.signaling;

/**
 * 信令状态。
 */
public enum SignalingState {

    /**
     * SignalingAgent allows setMode only while the relevant call state is None.
     */
    None,       // 空状态
    Invite,     // 邀请
	Ringing,    // 响铃
    Incall,     // 通话中
    End,        // 结束
}
