/*
 * Turns callbacks from the SIP core into state on a SIPWorker and events on that worker's
 * SignalingListener. Registration callbacks map the core's registration codes to RegistrationState
 * values and update the registered flag. Call-status callbacks read the peer, SDP and direction
 * from the core and pass them on as invite, ringing, progress, in-call, end or failure. The
 * callbacks share the worker's calling flag: invite and in-call set it, while end and failure
 * clear it. Any SDP sent upward first goes through replaceSdp.
 */
package cube.signaling.sip;

import cube.CallDirection;
import cube.RegistrationState;
import cube.sip.CubeSipCore;
import cube.sip.CubeSipCoreListener;

import net.cellcloud.common.Logger;

/**
 * 信令核心事件监听器。
 *
 */
public final class SIPCoreListener implements CubeSipCoreListener {

	/**
	 * Only REGISTRATION_OK sets this to true, and cleared or failed registration sets it back to
	 * false; a progress report leaves it as it was.
	 */
	protected boolean registered = false;
	private SIPWorker sipWorker;

	public SIPCoreListener(SIPWorker worker) {
		this.sipWorker = worker;
	}

	/**
	 * 将 SDP 中的 UDP/TLS/RTP/SAVPF 传输协议替换为 RTP/SAVPF 。
	 */
	public static String replaceSdp (String sdp) {
		// A null SDP is returned as null, so callers can pass core.getSdp() straight in without a
		// check.
		if (null == sdp) {
			return null;
		}

		// Every occurrence is replaced, so "m=audio 9 UDP/TLS/RTP/SAVPF 111" becomes "m=audio 9
		// RTP/SAVPF 111"; SDP without the token comes back unchanged.
		return sdp.replace("UDP/TLS/RTP/SAVPF", "RTP/SAVPF");
	}

	@Override
	public void messageReceivedCallback(CubeSipCore core, String from, String message) {
		Logger.d(SIPCoreListener.class, "Message received from " + from + " : " + message);
	}

	@Override
	public void monitorStartCallback(CubeSipCore core) {
		// The worker runs its queued start callback on a new thread, so this returns without
		// waiting for any re-registration.
		sipWorker.fireMonitorStarted();
	}

	@Override
	public void registrationStateCallback(CubeSipCore core) {
		int rs = core.getRegistrationState();
		Logger.d(SIPCoreListener.class, "Registration state: " + rs);

		// Codes other than these four are only logged and change no state.
		switch (rs) {
			case CubeSipCore.RegistrationState.REGISTRATION_PROGRESS:
				Logger.d(SIPCoreListener.class, "REGISTRATION_PROGRESS");
				sipWorker.changeRegistrationState(RegistrationState.RegistrationProgress);
				break;
			case CubeSipCore.RegistrationState.REGISTRATION_OK:
				Logger.d(SIPCoreListener.class, "REGISTRATION_OK");
				registered = true;
				sipWorker.changeRegistrationState(RegistrationState.RegistrationOk);
				break;
			case CubeSipCore.RegistrationState.REGISTRATION_CLEARED:
				Logger.d(SIPCoreListener.class, "REGISTRATION_CLEARED");
				registered = false;
				sipWorker.changeRegistrationState(RegistrationState.RegistrationCleared);
				break;
			case CubeSipCore.RegistrationState.REGISTRATION_FAILED:
				Logger.d(SIPCoreListener.class, "REGISTRATION_FAILED");
				registered = false;
				sipWorker.changeRegistrationState(RegistrationState.RegistrationFailed);
				break;
		}
	}

	@Override
	public void sipSignalingCallback(CubeSipCore core) {
		CallDirection direction;
		String peer;
		int directionCode;
		int stateCode;
		String sdp;

		int status = core.getCallStatus();
		switch (status) {
			case CubeSipCore.CallStatus.CALLSTATE_INVITE:
				Logger.d(SIPCoreListener.class, "CALLSTATE_INVITE");
				// The worker is marked as calling before the listener is told, so sendInvite and
				// registerWith refuse while this call is set up.
				sipWorker.calling = true;
				peer = core.getCalleeNumber();
				sdp = core.getSdp();
				sdp = replaceSdp(sdp);
				// The direction is Outgoing only when the code equals OUTGOING; any other code is
				// treated as Incoming.
				directionCode = core.getCallDirection();
				// 2 表示呼出
				direction = (directionCode == CubeSipCore.CallDirection.OUTGOING) ? CallDirection.Outgoing : CallDirection.Incoming;
				sipWorker.listener.onInvite(sipWorker, direction, peer, sdp);
				break;

			case CubeSipCore.CallStatus.CALLSTATE_RING:
				Logger.d(SIPCoreListener.class, "CALLSTATE_RING");
				peer = core.getCalleeNumber();
				sipWorker.listener.onRinging(sipWorker, peer);
				break;

			case CubeSipCore.CallStatus.CALLSTATE_INPROGRESS:
				Logger.d(SIPCoreListener.class, "CALLSTATE_INPROGRESS");
				peer = core.getCalleeNumber();
				sipWorker.listener.onProgress(sipWorker, peer);
				break;

			case CubeSipCore.CallStatus.CALLSTATE_INCALL:
				Logger.d(SIPCoreListener.class, "CALLSTATE_INCALL");
				sipWorker.calling = true;
				peer = core.getCalleeNumber();
				sdp = core.getSdp();
				sdp = replaceSdp(sdp);
				directionCode = core.getCallDirection();
				direction = (directionCode == CubeSipCore.CallDirection.OUTGOING) ? CallDirection.Outgoing : CallDirection.Incoming;
				sipWorker.listener.onIncall(sipWorker, direction, peer, sdp);
				break;

			case CubeSipCore.CallStatus.CALLSTATE_END:
				Logger.d(SIPCoreListener.class, "CALLSTATE_END");
				peer = core.getCalleeNumber();
				// The listener receives onEnd while calling is still true, and the flag is cleared
				// only after the listener returns.
				sipWorker.listener.onEnd(sipWorker, peer);
				sipWorker.calling = false;
				break;

			case CubeSipCore.CallStatus.CALLSTATE_FAILED:
				Logger.d(SIPCoreListener.class, "CALLSTATE_FAILED");
				sipWorker.calling = false;
				peer = core.getCalleeNumber();
				stateCode = core.getStateCode();
				// fireCallFailed maps the code to an error and, on a transport error, also marks
				// the worker as not working.
				sipWorker.fireCallFailed(peer, stateCode);
				break;
		}
	}
}
