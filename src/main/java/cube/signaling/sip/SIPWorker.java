/*
 * Runs a SIP core over TCP for the signaling layer. start() stores the context and starts the core
 * if the network is reachable. registerWith and unregister keep the credentials and send them to
 * the core only while it is working, and the send methods forward SDP under the same condition.
 * The core, endpoint, listener and credentials are static, so every instance shares them, and core
 * callbacks reach whichever worker was constructed last before the core was built. When the
 * network drops the core is torn down; when it returns the core is restarted, and a queued
 * runnable re-registers with the stored credentials once the core reports its monitor started.
 */
package cube.signaling.sip;

import android.content.Context;

import cube.CubeErrorCode;
import cube.MediaController;
import cube.RegistrationState;
import cube.core.EngineRoot;
import cube.signaling.SignalingListener;
import cube.signaling.SignalingWorkable;
import cube.sip.CubeSipCore;
import cube.sip.CubeSipCoreImpl;
import cube.utils.NetworkStatus;
import cube.utils.Utils;

import java.io.IOException;

import net.cellcloud.common.Logger;

import org.json.JSONObject;

/**
 * SIP 信令终端。
 *
 */
public final class SIPWorker implements SignalingWorkable {

	/**
	 * These are static, so each new worker overwrites the host and port used by the next core
	 * creation.
	 */
	private static Context context = null;
	private static String host = null;
	private static int port = 0;

	static String username = null;
	static String password = null;

	private static CubeSipCore sipCore = null;
	private static SIPCoreListener sipCoreListener = null;

	/**
	 * Set only by onConnectionChange; while false, onTimeTick does nothing.
	 */
	private static boolean isNetworkAvailabl = true;

	/**
	 * started means start() was called and stop() has not been called since; working means the
	 * core actually started.
	 */
	private boolean started = false;
	private boolean working = false;

	private RegistrationState regState = RegistrationState.RegistrationNone;

	protected boolean calling = false;

	/**
	 * Queued only by onConnectionChange when credentials exist; fireMonitorStarted runs it once
	 * and then clears it.
	 */
	Runnable coreStartCallback = null;

	protected SignalingListener listener = null;

	public SIPWorker(String host, int port) {
		SIPWorker.host = host;
		SIPWorker.port = port;
		sipCoreListener = new SIPCoreListener(this);
	}

	private void startInternal() {
		// A Wi-Fi IPv4 address is preferred, then any local address; if both are null the core is
		// still built with a null bind address after logging.
		String bindAddress = Utils.getWifiIPv4Address(context);
		if (bindAddress == null)
			bindAddress = Utils.getLocalIPAddress();
		if (bindAddress == null)
			Logger.e(SIPWorker.class, "Gets local IP address failed.");

		try {
			// The same port is used both for the remote endpoint and for the local bind.
			sipCore = new CubeSipCoreImpl(sipCoreListener, host, port, bindAddress, port, CubeSipCore.TransportType.TRANSPORT_TCP);
		} catch (IOException e) {
			Logger.e(SIPWorker.class, e.getMessage());
			working = false;
			return;
		}
		// A return of 0 from startCore means success; any other value leaves the worker not
		// working.
		if (sipCore.startCore() != 0) {
			working = false;
		} else {
			working = true;
		}
	}

	protected void changeRegistrationState(RegistrationState state) {
		regState = state;
		listener.onRegisterStateChanged(this, regState);
	}

	protected void fireCallFailed(String callee, int stateCode) {
		CubeErrorCode errorCode = CubeErrorCode.convertErrorCode(stateCode);
		// A transport error marks the worker idle and not working, so sends return false until a
		// reconnect restarts the core.
		if (errorCode == CubeErrorCode.TransportError) {
			working = false;
			calling = false;
		}
		// State codes that convertErrorCode maps to null are dropped without notifying anyone.
		if (errorCode != null) {
			if (listener != null) {
				listener.onFailed(this, callee, errorCode);
			}
		}
	}

	protected void fireMonitorStarted() {
		new Thread() {
			@Override
			public void run() {
				if (null != coreStartCallback) {
					coreStartCallback.run();
				}
				// Cleared after running so that a later monitor start does not register again.
				coreStartCallback = null;
			}
		}.start();
	}

	@Override
	public boolean isCalling() {
		return calling;
	}

	@Override
	public boolean isWorking() {
		return working;
	}

	@Override
	public void onConnectionChange(boolean reachable) {
		if (reachable) {
			isNetworkAvailabl = true;

			// Reconnects only after start() has been called and only while the core is not already
			// working.
			if (started) {
				if (!working) {
					// At most one re-register callback is queued, and only when both credentials
					// are set, that is, after registerWith and before unregister.
					if (null != username && null != password && null == coreStartCallback) {
						coreStartCallback = new Runnable() {
							@Override
							public void run() {
								EngineRoot.autosign = true;
								registerWith(username, password);
							}
						};
					}

					if (null == sipCore) {
						startInternal();
					} else {
						// An existing core is restarted rather than rebuilt.
						if (sipCore.startCore() == 0) {
							working = true;
						}
					}
				}
			}
		} else {
			isNetworkAvailabl = false;

			working = false;
			calling = false;
			if (listener != null) {
				listener.onFailed(this, "", CubeErrorCode.NetworkNotReachable);
			}

			if (sipCore != null) {
				// Stops and destroys the core, as stop() does. Registration is reset so that
				// reconnecting starts from scratch.
				sipCore.stopCore();
				sipCore.destroy();
				sipCore = null;
			}
			regState = RegistrationState.RegistrationNone;
		}
	}

	@Override
	public void onTimeTick(int delta) {
		// The registration is refreshed only while the network is up, the core is working,
		// registration is OK and no call is active.
		if (isNetworkAvailabl) {
			if (null != sipCore && working) {
				if (regState == RegistrationState.RegistrationOk && !calling) {
					// 刷新注册。
					sipCore.refreshRegister();
				}
			}
		}
	}

	@Override
	public boolean registerWith(String username, String password) {
		// Refused during a call, and the stored credentials are left untouched.
		if (calling) {
			return false;
		}

		SIPWorker.username = username;
		SIPWorker.password = password;

		// When not working, the credentials are only stored; a later reconnect registers with them
		// through coreStartCallback.
		if (working) {
			sipCore.register(SIPWorker.username, SIPWorker.password);
		}
		return true;
	}

	@Override
	public boolean sendAnswer(String callee, String sdp) {
		if (Logger.isDebugLevel()) {
			Logger.i(SIPWorker.class, "Send answer: " + callee + "\n" + sdp);
		}

		if (null != sipCore && working) {
			sipCore.sendAnswer(sdp);
			return true;
		}
		else {
			return false;
		}
	}

	@Override
	public boolean sendCandidate(String callee, JSONObject candidate) {
		// Always returns false, because this worker sends no candidates.
		return false;
	}

	@Override
	public boolean sendInvite(String callee, String sdp) {
		if (Logger.isDebugLevel()) {
			Logger.i(SIPWorker.class, "Send invite: " + callee + ", SDP(" + sdp.length() + "):\n" + sdp);
		}

		// Only one call is allowed at a time.
		if (calling) {
			return false;
		}

		if (null != sipCore && working) {
			sipCore.sendInvite(callee, sdp);
			return true;
		}

		return false;
	}

	@Override
	public boolean sendMediaConsult(String callee, MediaController.MEDIA_OPERATE media) {
		return false;
	}

	@Override
	public boolean sendTerminate(String callee) {
		if (Logger.isDebugLevel()) {
			Logger.i(SIPWorker.class, "Send terminate: " + callee);
		}

		if (null != sipCore && working) {
			sipCore.sendTerminate();
			return true;
		}

		return false;
	}

	@Override
	public void setListener(SignalingListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean start(Context ctx) {
		// Repeated calls return true without restarting anything.
		if (started) {
			return true;
		}

		started = true;
		context = ctx;
		this.regState = RegistrationState.RegistrationNone;

		if (null != this.listener) {
			// onStarted is delivered on a separate thread, so it may arrive after start() returns.
			new Thread() {
				@Override
				public void run() {
					listener.onStarted(SIPWorker.this);
				}
			}.start();
		}

		// If the network is unreachable the core is not started; a later onConnectionChange(true)
		// starts it because started is already true.
		if (Utils.isNetworkAvailable(ctx) != NetworkStatus.NotReachable) {
			startInternal();
		} else {
			Logger.w(SIPWorker.class, "Network not reachable, SIP signaling can not connect");
		}

		// Returns true even when the core failed to start, so callers must check isWorking.
		return true;
	}

	@Override
	public void stop() {
		if (!started) {
			return;
		}

		started = false;
		this.regState = RegistrationState.RegistrationNone;

		if (null != sipCore) {
			sipCore.stopCore();
			sipCore.destroy();
			sipCore = null;
		}

		working = false;
		calling = false;

		// The listener is dropped after onStopped, so setListener must be called again before the
		// next start to receive events.
		if (null != this.listener) {
			this.listener.onStopped(this);
			this.listener = null;
		}
	}

	@Override
	public boolean unregister() {
		if (calling) {
			return false;
		}

		if (working) {
			sipCore.unregister();
		}

		// The credentials are cleared even when the core was not working, so a reconnect will not
		// re-register.
		username = null;
		password = null;
		return true;
	}
}
