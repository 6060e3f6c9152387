/*
 * Runs voice and video call signaling over the TalkService cellet "CubeSignaling". Outgoing
 * requests (login, logout, invite, answer, candidate, consult, bye, cancel, reply) are built as
 * ActionDialect messages and sent with talk. Replies and peer messages come back through dialogue,
 * which hands each one to a matching process method by its action name. Those methods change the
 * shared registration state (regState) and call state (state, direction, peerNumber), then tell
 * the SignalingListener. start must run first so that TalkService delivers events here, and the
 * stored name and password let contacted and onTimeTick log in again later.
 */
package cube.signaling.ssp;

import android.content.Context;

import cube.CallDirection;
import cube.CubeEngine;
import cube.CubeErrorCode;
import cube.MediaController.MEDIA_OPERATE;
import cube.RegistrationState;
import cube.core.EngineRoot;
import cube.core.Version;
import cube.signaling.SignalingListener;
import cube.signaling.SignalingState;
import cube.signaling.SignalingWorkable;
import cube.utils.Utils;

import java.util.Timer;
import java.util.TimerTask;

import net.cellcloud.common.Logger;
import net.cellcloud.talk.Primitive;
import net.cellcloud.talk.TalkFailureCode;
import net.cellcloud.talk.TalkListener;
import net.cellcloud.talk.TalkService;
import net.cellcloud.talk.TalkServiceFailure;
import net.cellcloud.talk.dialect.ActionDialect;
import net.cellcloud.talk.dialect.Dialect;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 简单信令工作者。
 */
public final class SimpleSignalingWorker implements SignalingWorkable, TalkListener {

	/**
	 * Credentials kept by registerWith and cleared by unregister; while both are non-null,
	 * contacted and onTimeTick send login again.
	 */
	private String name = null;
	private String password = null;
	private RegistrationState regState = RegistrationState.RegistrationNone;

	private SignalingListener listener;
	/**
	 * Call state. None means idle and End means a local hang-up is waiting for its ack. The call
	 * methods below hold this together with direction and peerNumber, and reset all three
	 * together.
	 */
	private SignalingState state = SignalingState.None;
	private CallDirection direction = CallDirection.None;
	private String peerNumber = null;

	/**
	 * Non-null only while a sent reply waits for its answer; released by processReply or stop.
	 */
	private Timer replyTimer;

	/**
	 * Static, so the last value from onConnectionChange applies to every instance.
	 */
	private static boolean isNetworkAvailable = true;

	public SimpleSignalingWorker() {
	}

	/**
	 * Makes at most one timer at a time, scheduled 20000 ms ahead; a second reply while one is
	 * pending keeps the first timer.
	 */
	private void createReplyTimer() {
		if (null == this.replyTimer) {
			this.replyTimer = new Timer();
			this.replyTimer.schedule(new TimerTask() {
				@Override
				public void run() {
				}
			}, 20000L);
		}
	}

	/**
	 * Runs when the link is lost or quit, and on logout-ack. After unregister has nulled the
	 * credentials, it does not report registration again and only ends an active call.
	 */
	private synchronized void dispose() {
		if (null != this.name && null != this.password) {
			if (this.regState != RegistrationState.RegistrationCleared) {
				this.regState = RegistrationState.RegistrationCleared;
				// 报告回调
				if (null != this.listener) {
					this.listener.onRegisterStateChanged(this, this.regState);
				}
			}
		}

		if (this.state != SignalingState.None) {
			// Set to End only for the time of the onEnd callback, so the listener sees End before
			// the state falls back to None.
			this.state = SignalingState.End;
			// 报告回调
			if (null != this.listener) {
				this.listener.onEnd(this, this.peerNumber);
			}
			// 状态和呼叫置空
			this.state = SignalingState.None;
			this.peerNumber = null;
			this.direction = CallDirection.None;
		}
	}

	/**
	 * Only true when the engine has a session whose name is set; the result is stored in
	 * EngineRoot.autosign before each automatic login.
	 */
	private boolean isAutoSign() {
		if (CubeEngine.getInstance().getSession() != null
				&& CubeEngine.getInstance().getSession().getName() != null) {
			return true;
		}
		else {
			return false;
		}
	}

	/**
	 * An answer is acted on only for a call placed here. The callee's sdp is passed on so the
	 * listener can finish the media setup.
	 */
	private void processAnswer(ActionDialect dialect) {
		if (this.direction == CallDirection.Outgoing) {
			String callee = dialect.getParamAsString("callee");
			String sdp = dialect.getParamAsString("sdp");
			this.state = SignalingState.Incall;
			if (null != this.listener) {
				this.listener.onIncall(this, this.direction, callee, sdp);
			}
		}
	}

	/**
	 * A non-OK code goes to reportError and ends the call. If the state object can't be parsed,
	 * the exception is printed and processing continues as for a success.
	 */
	private void processAnswerAck(ActionDialect dialect) {
		try {
			JSONObject stateObj = dialect.getParamAsJSON("state");
			int code = stateObj.getInt("code");
			if (code != SignalingConst.StateOk) {
				CubeErrorCode errCode = CubeErrorCode.convertErrorCode(code);
				this.reportError(errCode);
				return;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// For an incoming call, Incall is entered only once the server acks the answer sent by
		// sendAnswer, and no sdp is passed.
		if (this.direction == CallDirection.Incoming) {
			String caller = dialect.getParamAsString("caller");
			this.state = SignalingState.Incall;
			// 报告回调
			if (null != this.listener) {
				this.listener.onIncall(this, this.direction, caller, null);
			}
		}
	}

	/**
	 * The peer hung up an active call. The listener is told before peerNumber is cleared, so it
	 * still receives the peer's number.
	 */
	private void processBye(ActionDialect dialect) {
		if (this.state != SignalingState.None) {
			// 报告回调
			if (null != this.listener) {
				this.listener.onEnd(this, this.peerNumber);
			}

			// 状态和呼叫置空
			this.direction = CallDirection.None;
			this.peerNumber = null;
			this.state = SignalingState.None;
		}
	}

	/**
	 * Ends the End state that sendTerminate left after sending bye.
	 */
	private void processByeAck(ActionDialect dialect) {
		this.state = SignalingState.None;
	}

	/**
	 * Same reset as processBye, for a call the peer dropped before it was answered.
	 */
	private void processCancel(ActionDialect dialect) {
		if (this.state != SignalingState.None) {
			// 报告回调
			if (null != this.listener) {
				this.listener.onEnd(this, this.peerNumber);
			}

			// 状态和呼叫置空
			this.direction = CallDirection.None;
			this.peerNumber = null;
			this.state = SignalingState.None;
		}
	}

	private void processCancelAck(ActionDialect dialect) {
		this.state = SignalingState.None;
	}

	/**
	 * On a parse error the listener still gets the call, with a null candidate.
	 */
	private void processCandidate(ActionDialect dialect) {
		JSONObject candidate = null;
		try {
			candidate = dialect.getParamAsJSON("candidate");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		if (null != this.listener) {
			this.listener.onCandidate(this, this.peerNumber, candidate);
		}
	}

	private void processConferenceAck(ActionDialect dialect) {
		// Conference acks are not handled here; they are passed straight to the engine's
		// conference UA.
		CubeEngine.getInstance().getConferenceUA().processDialect(dialect);
	}

	private void processInvite(ActionDialect dialect) {
		// An invite that arrives while any call is in progress, including End, is ignored, and no
		// reply is sent.
		if (this.state == SignalingState.None) {
			this.direction = CallDirection.Incoming;
			this.state = SignalingState.Invite;

			String caller = dialect.getParamAsString("caller");

			// callerData is a JSON string; a displayName in it becomes the display name of the
			// session's call peer.
			String callerDataStr = dialect.getParamAsString("callerData");
			if (null != callerDataStr) {
				try {
					JSONObject callerData = new JSONObject(callerDataStr);
					if (callerData.has("displayName")) {
						String displayName = callerData.getString("displayName");
						if (null != displayName) {
							CubeEngine.getInstance().getSession().getCallPeer().setDisplayName(displayName);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			String sdp = dialect.getParamAsString("sdp");
			this.peerNumber = caller.toString();

			// 报告回调
			if (null != this.listener) {
				this.listener.onInvite(this, this.direction, caller, sdp);
			}
		}
	}

	private void processInviteAck(ActionDialect dialect) {

		try {
			// Same check as processAnswerAck: a non-OK code goes to reportError, and a parse error
			// continues as for a success.
			JSONObject stateObj = dialect.getParamAsJSON("state");
			int code = stateObj.getInt("code");

			if (code != SignalingConst.StateOk) {
				CubeErrorCode errCode = CubeErrorCode.convertErrorCode(code);
				this.reportError(errCode);
				return;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Only for a call placed here; the ack moves the call from Invite to Ringing.
		if (this.direction == CallDirection.Outgoing) {
			String callee = dialect.getParamAsString("callee");

			String calleeDataStr = dialect.getParamAsString("calleeData");
			if (null != calleeDataStr) {
				try {
					JSONObject calleeData = new JSONObject(calleeDataStr);
					if (calleeData.has("displayName")) {
						String displayName = calleeData.getString("displayName");
						if (null != displayName) {
							CubeEngine.getInstance().getSession().getCallPeer().setDisplayName(displayName);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			this.state = SignalingState.Ringing;
			// 报告回调
			if (null != this.listener) {
				this.listener.onRinging(this, callee);
			}
		}
	}

	private synchronized void processLoginAck(ActionDialect dialect) {
		Logger.d(this.getClass(), "Process login-ack");
		// If the state object can't be parsed, code stays 0 and is still compared with StateOk
		// below.
		int code = 0;
		try {
			JSONObject stateObj = dialect.getParamAsJSON("state");
			code = stateObj.getInt("code");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// On failure the listener is told every time, even if regState was already
		// RegistrationFailed.
		if (code != SignalingConst.StateOk) {
			// 登录失败

			this.regState = RegistrationState.RegistrationFailed;
			// 报告回调
			if (null != this.listener) {
				this.listener.onRegisterStateChanged(this, this.regState);
			}

			Logger.w(SimpleSignalingWorker.class, "Register failed, code: " + code);
			return;
		}

		// A success is reported only on a change, so repeated login-acks from onTimeTick logins
		// don't notify the listener again.
		if (this.regState != RegistrationState.RegistrationOk) {
			this.regState = RegistrationState.RegistrationOk;
			// 报告回调
			if (null != this.listener) {
				this.listener.onRegisterStateChanged(this, this.regState);
			}
		}
	}

	private void processLogoutAck(ActionDialect dialect) {
		Logger.d(this.getClass(), "Process logout-ack");
		this.dispose();
	}

	/**
	 * Only the exact media and operation pairs of CLOSE_VIDEO and OPEN_VIDEO are known. Any other
	 * pair leaves media_operate null, and the listener is not called.
	 */
	private void processMediaConsult(ActionDialect dialect) {
		MEDIA_OPERATE media_operate = null;
		try {
			JSONObject payloadObject = dialect.getParamAsJSON("payload");
			String media = payloadObject.getString("media");
			String operation = payloadObject.getString("operation");
			if (MEDIA_OPERATE.CLOSE_VIDEO.media_type.equals(media)
				&& MEDIA_OPERATE.CLOSE_VIDEO.media_operate.equals(operation)) {
				media_operate = MEDIA_OPERATE.CLOSE_VIDEO;
			}
			else if (MEDIA_OPERATE.OPEN_VIDEO.media_type.equals(media)
				&& MEDIA_OPERATE.OPEN_VIDEO.media_operate.equals(operation)) {
				media_operate = MEDIA_OPERATE.OPEN_VIDEO;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		if (null != this.listener && null != media_operate) {
			this.listener.onMediaConsult(this, this.peerNumber, media_operate);
		}
	}

	/**
	 * The peer answered a reply sent by reply(), so the pending timer is cancelled.
	 */
	private void processReply(ActionDialect dialect) {
		Logger.i(this.getClass(), "processReply");
		this.releaseReplyTimer();
	}

	/**
	 * Sends a reply-ack back to the sender named in "from", with this worker's name as the sender.
	 */
	private void processReplyAck(ActionDialect dialect) {
		if (TalkService.getInstance().isCalled("CubeSignaling")) {
			Logger.i(this.getClass(), "processReplyAck");
			String source = dialect.getParamAsString("from");

			ActionDialect reply = new ActionDialect();
			reply.setAction("reply-ack");
			reply.appendParam("to", source);
			reply.appendParam("from", this.name);

			// 发送 Reply ack
			TalkService.getInstance().talk("CubeSignaling", reply);
		}
	}

	/**
	 * purge drops cancelled tasks, and the field is nulled so createReplyTimer can make a new
	 * timer.
	 */
	private void releaseReplyTimer() {
		if (null != this.replyTimer) {
			this.replyTimer.cancel();
			this.replyTimer.purge();
			this.replyTimer = null;
		}
	}

	/**
	 * onFailed is always sent. onEnd and the reset to None are skipped when state is already End,
	 * which happens after sendTerminate; in that case the state stays End.
	 */
	private void reportError(CubeErrorCode errCode) {
		// 报告回调
		if (null != this.listener) {
			this.listener.onFailed(this, this.peerNumber, errCode);
		}
		if (this.state != SignalingState.End) {
			this.state = SignalingState.End;
			// 报告回调
			if (null != this.listener) {
				this.listener.onEnd(this, this.peerNumber);
			}
			// 状态和呼叫置空
			this.direction = CallDirection.None;
			this.peerNumber = null;
			this.state = SignalingState.None;
		}
	}

	@Override
	public void contacted(String root, String cellet) {
		// Fires on each connect or reconnect. A login is sent again with the stored credentials
		// unless one is already waiting for its ack.
		if (root.equals("CubeSignaling")) {
			if (null != this.name && null != this.password
					&& this.regState != RegistrationState.RegistrationProgress) {
				EngineRoot.autosign = this.isAutoSign();
				this.registerWith(this.name, this.password);
			}
			Logger.d(this.getClass(), "ssp contacted" + cellet);
		}
	}

	@Override
	public void dialogue(String root, Primitive primitive) {
		// Only dialect primitives from "CubeSignaling" are handled; unknown action names are
		// dropped without a reply.
		if (root.equals("CubeSignaling") && primitive.isDialectal()) {
			Dialect dialect = primitive.getDialect();
			if (dialect instanceof ActionDialect) {
				ActionDialect action = (ActionDialect) dialect;
				String actionName = action.getAction();
				if (actionName.equals("invite-ack")) {
					this.processInviteAck(action);
				}
				else if (actionName.equals("invite")) {
					this.processInvite(action);
				}
				else if (actionName.equals("answer-ack")) {
					this.processAnswerAck(action);
				}
				else if (actionName.equals("answer")) {
					this.processAnswer(action);
				}
				else if (actionName.equals("bye-ack")) {
					this.processByeAck(action);
				}
				else if (actionName.equals("bye")) {
					this.processBye(action);
				}
				else if (actionName.equals("cancel-ack")) {
					this.processCancelAck(action);
				}
				else if (actionName.equals("cancel")) {
					this.processCancel(action);
				}
				else if (actionName.equals("candidate")) {
					this.processCandidate(action);
				}
				else if (actionName.equals("login-ack")) {
					this.processLoginAck(action);
				}
				else if (actionName.equals("logout-ack")) {
					this.processLogoutAck(action);
				}
				else if (actionName.equals("consult")) {
					this.processMediaConsult(action);
				}
				else if (actionName.equals("consult-ack")) {
					// ignore
					action.getParamAsString("state");
				}
				else if (actionName.equals("conference-ack")) {
					this.processConferenceAck(action);
				}
				else if (actionName.equals("reply")) {
					this.processReply(action);
				}
				else if (actionName.equals("reply-ack")) {
					this.processReplyAck(action);
				}
			}
		}
	}

	@Override
	public void failed(String root, TalkServiceFailure failure) {
		Logger.d(this.getClass(), "ssp failed"+root);
		// CALL_FAILED counts as a failed registration only while a login is in progress. TALK_LOST
		// ends the registration and any call through dispose.
		if (TalkFailureCode.CALL_FAILED == failure.getCode()) {
			if (this.regState == RegistrationState.RegistrationProgress) {
				this.regState = RegistrationState.RegistrationFailed;
				// 报告回调
				if (null != this.listener) {
					this.listener.onRegisterStateChanged(this, this.regState);
				}
			}
		}
		else if (TalkFailureCode.TALK_LOST == failure.getCode()) {
			this.dispose();
		}
	}

	@Override
	public boolean isCalling() {
		// Also true in End, after a local hang-up until its ack arrives.
		return (this.state != SignalingState.None);
	}

	@Override
	public boolean isWorking() {
		return TalkService.getInstance().isCalled("CubeSignaling");
	}

	@Override
	public void onConnectionChange(boolean availability) {
		isNetworkAvailable = availability;
	}

	@Override
	public void onTimeTick(int delta) {
		if (isNetworkAvailable) {
			if (this.name != null && this.password != null) {
				Logger.d(this.getClass(), "autosign");
				EngineRoot.autosign = this.isAutoSign();
				this.registerWith(this.name, this.password);
			}
		}
	}

	@Override
	public void quitted(String root, String cellet) {
		if (root.equals("CubeSignaling")) {
			Logger.d(this.getClass(), "ssp quitted"+cellet);
			this.dispose();
		}
	}

	@Override
	public synchronized boolean registerWith(String name, String password) {
		boolean ret = false;
		this.name = name;
		this.password = password;

		if (TalkService.getInstance().isCalled("CubeSignaling")) {
			ActionDialect dialect = new ActionDialect();
			dialect.setAction("login");
			// A JSONException here is only printed, and the login is still sent with whatever
			// fields were added.
			JSONObject loginInfo = new JSONObject();
			try {
				loginInfo.put("name", name);
				loginInfo.put("password", password);
				loginInfo.put("version", Version.getDescription());
				loginInfo.put("device", Utils.getDeviceInfo());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			dialect.appendParam("data", loginInfo);

			// 发送数据
			TalkService.getInstance().talk("CubeSignaling", dialect);

			// 更新注册状态
			this.regState = RegistrationState.RegistrationProgress;
			if (null != this.listener) {
				this.listener.onRegisterStateChanged(this, this.regState);
			}
			ret = true;
		}
		else {
			// 更新注册状态
			this.regState = RegistrationState.RegistrationFailed;
			if (null != this.listener) {
				this.listener.onRegisterStateChanged(this, this.regState);
			}
		}

		return ret;
	}

	/**
	 * Needs a connection and a current peer. Each successful call sends a reply and makes sure a
	 * timer is running.
	 */
	public boolean reply() {
		if (TalkService.getInstance().isCalled("CubeSignaling") && null != this.peerNumber) {
			ActionDialect dialect = new ActionDialect();
			dialect.setAction("reply");
			dialect.appendParam("to", this.peerNumber);
			dialect.appendParam("from", this.name);

			// 发送数据
			TalkService.getInstance().talk("CubeSignaling", dialect);

			// 创建定时回复
			this.createReplyTimer();
			return true;
		}

		return false;
	}

	@Override
	public boolean sendAnswer(String caller, String sdp) {
		// Only valid while a call is in Invite state. The state is not changed here, because
		// Incall is set only when answer-ack arrives.
		if (this.state == SignalingState.Invite
			&& TalkService.getInstance().isCalled("CubeSignaling")) {

			ActionDialect dialect = new ActionDialect();
			dialect.setAction("answer");
			dialect.appendParam("caller", caller);
			dialect.appendParam("sdp", sdp);

			// 发送数据
			TalkService.getInstance().talk("CubeSignaling", dialect);
			return true;
		}

		return false;
	}

	@Override
	public boolean sendCandidate(String number, JSONObject candidate) {
		// No call state is checked, so candidates can be sent to any number while connected.
		if (TalkService.getInstance().isCalled("CubeSignaling")) {
			ActionDialect dialect = new ActionDialect();
			dialect.setAction("candidate");
			dialect.appendParam("peer", number);
			dialect.appendParam("candidate", candidate);

			// 发送数据
			TalkService.getInstance().talk("CubeSignaling", dialect);
			return true;
		}

		return false;
	}

	@Override
	public boolean sendInvite(String number, String sdp) {
		// Allowed only when idle. The state is set and reported before sending, as the invite-ack
		// may come at once, and the listener gets no sdp for the outgoing side.
		if (this.state == SignalingState.None
			&& TalkService.getInstance().isCalled("CubeSignaling")) {
			ActionDialect dialect = new ActionDialect();
			dialect.setAction("invite");
			dialect.appendParam("callee", number);
			dialect.appendParam("sdp", sdp);

			this.direction = CallDirection.Outgoing;
			this.state = SignalingState.Invite;
			this.peerNumber = number.toString();

			// 报告回调
			if (null != this.listener) {
				this.listener.onInvite(this, this.direction, this.peerNumber, null);
			}
			// 发送数据
			TalkService.getInstance().talk("CubeSignaling", dialect);
			return true;
		}

		return false;
	}

	@Override
	public boolean sendMediaConsult(String number, MEDIA_OPERATE operate) {
		// The listener is told of the local request right after sending, with no wait for
		// consult-ack. The version is sent as a string.
		if (TalkService.getInstance().isCalled("CubeSignaling")) {
			ActionDialect dialect = new ActionDialect();
			JSONObject payload = new JSONObject();
			try {
				payload.put("ver", "" + operate.media_ver);
				payload.put("media", operate.media_type);
				payload.put("operation", operate.media_operate);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			dialect.setAction("consult");
			dialect.appendParam("peer", number);
			dialect.appendParam("payload", payload);

			// 发送数据
			TalkService.getInstance().talk("CubeSignaling", dialect);

			// 报告回调
			if (null != this.listener) {
				this.listener.onMediaConsult(this, number, operate);
			}
			return true;
		}

		return false;
	}

	@Override
	public boolean sendTerminate(String number) {
		// Acts only on the current peer. Incall sends bye, Invite or Ringing sends cancel, and any
		// other state, or no connection, returns false with nothing changed.
		if (null != this.peerNumber && this.peerNumber.equals(number)) {
			// 通话接通时，使用 bye
			if (SignalingState.Incall == this.state) {
				if (TalkService.getInstance().isCalled("CubeSignaling")) {
					ActionDialect dialect = new ActionDialect();
					dialect.setAction("bye");
					dialect.appendParam("call", number);

					// 报告回调
					if (null != this.listener) {
						this.listener.onEnd(this, this.peerNumber);
					}

					this.direction = CallDirection.None;
					this.peerNumber = null;
					// The state stays at End, not None, until bye-ack arrives: it is sent after this.
					this.state = SignalingState.End;
					TalkService.getInstance().talk("CubeSignaling", dialect);
					return true;
				}
			}
			// 通话建立中，使用 cancel
			else if (SignalingState.Invite == this.state || SignalingState.Ringing == this.state) {
				if (TalkService.getInstance().isCalled("CubeSignaling")) {
					ActionDialect dialect = new ActionDialect();
					dialect.setAction("cancel");
					dialect.appendParam("call", number);

					// 报告回调
					if (null != this.listener) {
						this.listener.onEnd(this, this.peerNumber);
					}

					this.direction = CallDirection.None;
					this.peerNumber = null;
					// The state stays at End, not None, until cancel-ack arrives: it is sent after this.
					this.state = SignalingState.End;
					TalkService.getInstance().talk("CubeSignaling", dialect);
					return true;
				}
			}
		}

		return false;
	}

	@Override
	public void setListener(SignalingListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean start(Context context) {
		// Guarded so the worker is never added to TalkService twice when start is called again.
		if (!TalkService.getInstance().hasListener(this)) {
			TalkService.getInstance().addListener(this);
		}

		// 更新注册状态
		if (this.regState == RegistrationState.RegistrationFailed) {
			this.regState = RegistrationState.RegistrationNone;
		}

		// 报告回调
		if (null != this.listener) {
			this.listener.onStarted(this);
		}

		return true;
	}

	@Override
	public void stop() {
		// Once removed, no more contacted, dialogue or failed events arrive until start runs
		// again.
		TalkService.getInstance().removeListener(this);
		this.releaseReplyTimer();

		// 重置注册状态和呼叫状态
		this.regState = RegistrationState.RegistrationNone;

		// Call state is reset with no onEnd callback. peerNumber and the credentials are kept.
		this.state = SignalingState.None;
		this.direction = CallDirection.None;

		// 返回回调
		if (null != this.listener) {
			this.listener.onStopped(this);
			// Nulled after onStopped, so no callback reaches that listener until setListener is
			// called again.
			this.listener = null;
		}
	}

	@Override
	public synchronized boolean unregister() {
		// A second unregister does nothing and returns false.
		if (this.regState == RegistrationState.RegistrationCleared) {
			return false;
		}

		if (TalkService.getInstance().isCalled("CubeSignaling")) {
			ActionDialect dialect = new ActionDialect();
			dialect.setAction("logout");
			JSONObject data = new JSONObject();
			try {
				data.put("name", this.name);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			dialect.appendParam("data", data);

			// 发送数据
			TalkService.getInstance().talk("CubeSignaling", dialect);
		}

		// 更新注册状态
		this.name = null;
		this.password = null;

		this.regState = RegistrationState.RegistrationCleared;
		// 报告回调
		if (null != this.listener) {
			this.listener.onRegisterStateChanged(this, this.regState);
		}

		return true;
	}

}
