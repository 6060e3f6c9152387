/*
 * Routes one signaling interface over two workers, one for SSP and one for SIP, and chooses
 * between them by the current mode. Outbound calls such as sendInvite or sendTerminate go to the
 * worker of the current mode. Start, stop, registration and connection changes reach every worker
 * that exists. In setListener the agent installs itself as each worker's listener, so every worker
 * callback passes through here. Each callback updates that worker's call state and reaches the
 * outer listener only if it came from the active worker. An incoming invite can switch the mode,
 * which is reported through the AgentDelegate. onStarted and onStopped use the listener without a
 * null check, so setListener has to come before start.
 */
package cube.signaling;

import android.content.Context;

import cube.CallDirection;
import cube.CubeErrorCode;
import cube.MediaController.MEDIA_OPERATE;
import cube.RegistrationState;
import cube.signaling.sip.SIPWorker;
import cube.signaling.ssp.SimpleSignalingWorker;

import net.cellcloud.common.Logger;

import org.json.JSONObject;

/**
 * 信令代理类。
 */
public class SignalingAgent implements SignalingListener, SignalingWorkable {

    /**
     * Mode values compared against mode; for any other value, the query and send switches below
     * fall through and return false.
     */
    public final static int MODE_SIP = 1;
    public final static int MODE_SSP = 2;

    /**
     * Active mode, MODE_SSP after construction; it selects which worker gets outbound calls and
     * whose callbacks are forwarded.
     */
    private int mode;
    /**
     * Receives every mode set by setMode or switched by an incoming invite.
     */
    private AgentDelegate delegate;
    /**
     * Outer listener; forwarded callbacks name this agent as the worker, not the real source.
     */
    private SignalingListener listener;

    /**
     * The SIP worker is created only when only_ssp is false and stays null otherwise; the null
     * checks in onConnectionChange, setListener and stop cover that case.
     */
    private SimpleSignalingWorker sspWorker;
    private SIPWorker sipWorker;

    /**
     * Per-worker call state; None means idle, and setMode refuses to change mode unless the
     * relevant state is None.
     */
    private SignalingState sspCallState;
    private SignalingState sipCallState;

    // 标识是否只启用 SSP 信令
    private boolean only_ssp = true;

    /**
     * Starts in SSP mode with no call. With only_ssp true, only the SSP worker is built and the
     * STUN server and port are not used; otherwise they go to the SIP worker.
     */
    public SignalingAgent(String stunServer, int stunPort, AgentDelegate delegate) {
        this.mode = MODE_SSP;
        this.delegate = delegate;

        if (this.only_ssp) {
            this.sspCallState = SignalingState.None;
            this.sspWorker = new SimpleSignalingWorker();
        }
        else {
            this.sspCallState = SignalingState.None;
            this.sspWorker = new SimpleSignalingWorker();

            this.sipCallState = SignalingState.None;
            this.sipWorker = new SIPWorker(stunServer, stunPort);
        }
    }

    /**
     * 触发代理切换。
     * @param mode
     */
    private void fireModeChanged(int mode) {
        this.delegate.onModeChanged(mode);
    }

    /**
     * 在没有进行中的呼叫时设置信令模式。
     * @param mode
     * @return
     */
    public boolean setMode(int mode) {
        // With only_ssp the requested mode is ignored and SSP is forced; the delegate is still
        // notified, and this succeeds only while the SSP call state is None.
        if (this.only_ssp) {
            if (this.sspCallState == SignalingState.None) {
                this.mode = MODE_SSP;
                this.fireModeChanged(this.mode);
                return true;
            }
        }
        else {
            // Both workers must be idle. The delegate is notified even when nothing changes:
            // setMode(MODE_SSP) while already in SSP still fires onModeChanged(2).
            if (this.sipCallState == SignalingState.None && this.sspCallState == SignalingState.None) {
                this.mode = mode;
                this.fireModeChanged(this.mode);
                return true;
            }
        }

        // An active call blocks the change, and no one is notified.
        return false;
    }

    /**
     * 是否正在通话中
     * @return
     */
    @Override
    public boolean isCalling() {
        // Only the active worker is asked, so a call on the other worker is not seen here.
        switch (this.mode) {
            case MODE_SIP:
                return this.sipWorker.isCalling();
            case MODE_SSP:
                return this.sspWorker.isCalling();
        }

        return false;
    }

    @Override
    public boolean isWorking() {
        switch (this.mode) {
            case MODE_SIP:
                return this.sipWorker.isWorking();
            case MODE_SSP:
                return this.sspWorker.isWorking();
        }

        return false;
    }

    @Override
    public void onCandidate(SignalingWorkable worker, String accessId, JSONObject options) {
        // Callbacks from the inactive worker are dropped, and the agent passes itself as the
        // worker so the listener sees a single source.
        if (worker instanceof SimpleSignalingWorker) {
            if (MODE_SSP == this.mode) {
                if (null != this.listener) {
                    this.listener.onCandidate(this, accessId, options);
                }
            }
        }
        else if (worker instanceof SIPWorker) {
            if (MODE_SIP == this.mode) {
                if (null != this.listener) {
                    this.listener.onCandidate(this, accessId, options);
                }
            }
        }
    }

    @Override
    public void onConnectionChange(boolean connected) {
        // Sent to every existing worker regardless of mode, so the idle worker also tracks
        // connectivity.
        if (this.only_ssp) {
            if (null != this.sspWorker) {
                this.sspWorker.onConnectionChange(connected);
            }
        }
        else {
            if (null != this.sspWorker) {
                this.sspWorker.onConnectionChange(connected);
            }

            if (null != this.sipWorker) {
                this.sipWorker.onConnectionChange(connected);
            }
        }
    }

    @Override
    public void onEnd(SignalingWorkable worker, String accessId) {
        // The state reads End only while the listener runs, so a setMode call from inside the
        // listener is refused. It returns to None afterward, which allows later mode changes.
        if (worker instanceof SimpleSignalingWorker) {
            if (MODE_SSP == this.mode) {
                this.sspCallState = SignalingState.End;
                if (null != this.listener) {
                    this.listener.onEnd(this, accessId);
                }
                this.sspCallState = SignalingState.None;
            }
        }
        else if (worker instanceof SIPWorker) {
            if (MODE_SIP == this.mode) {
                this.sipCallState = SignalingState.End;
                if (null != this.listener) {
                    this.listener.onEnd(this, accessId);
                }
                this.sipCallState = SignalingState.None;
            }
        }
    }

    @Override
    public void onFailed(SignalingWorkable worker, String accessId, CubeErrorCode errorCode) {
        // Unlike onEnd, the state is reset to None before the listener is called, so the listener
        // can already switch modes.
        if (worker instanceof SimpleSignalingWorker) {
            if (MODE_SSP == this.mode) {
                this.sspCallState = SignalingState.None;
                if (null != this.listener) {
                    this.listener.onFailed(this, accessId, errorCode);
                }
            }
        }
        else if (worker instanceof SIPWorker) {
            if (MODE_SIP == this.mode) {
                this.sipCallState = SignalingState.None;
                if (null != this.listener) {
                    this.listener.onFailed(this, accessId, errorCode);
                }
            }
        }
    }

    @Override
    public void onIncall(SignalingWorkable worker, CallDirection direction, String accessId, String json) {
        if (worker instanceof SimpleSignalingWorker) {
            if (MODE_SSP == this.mode) {
                // Recording Incall makes setMode refuse mode changes until onEnd or onFailed
                // resets the state.
                this.sspCallState = SignalingState.Incall;

                if (null != this.listener) {
                    this.listener.onIncall(this, direction, accessId, json);
                }
            }
        }
        else if (worker instanceof SIPWorker) {
            if (MODE_SIP == this.mode) {
                this.sipCallState = SignalingState.Incall;

                if (null != this.listener) {
                    this.listener.onIncall(this, direction, accessId, json);
                }
            }
        }
    }

    @Override
    public void onInvite(SignalingWorkable worker, CallDirection direction, String accessId, String offer) {
        // Only incoming invites can change mode; an outgoing invite is forwarded only if it comes
        // from the active worker.
        if (direction == CallDirection.Incoming) {
            if (MODE_SSP == this.mode) {
                // An incoming SIP invite that arrives while an SSP call is in progress is
                // terminated on the SIP worker and not forwarded, so the busy SSP call keeps the
                // mode.
                if (this.sspCallState != SignalingState.None && worker instanceof SIPWorker) {
                    this.sipWorker.sendTerminate(accessId);
                    return;
                }
            }
            else if (MODE_SIP == this.mode) {
                // Mirror case: an incoming SSP invite during a SIP call is terminated on the SSP
                // worker.
                if (this.sipCallState != SignalingState.None && worker instanceof SimpleSignalingWorker) {
                    this.sspWorker.sendTerminate(accessId);
                    return;
                }
            }

            // 根据接收到的呼叫类别切换代理
            int choosen;
            // Otherwise the mode follows the invite's worker. For example, an incoming SIP invite
            // in SSP mode with the SSP state None sets mode to 1 and tells the delegate before
            // forwarding.
            if (worker instanceof SimpleSignalingWorker) {
                choosen = MODE_SSP;
            }
            else {
                choosen = MODE_SIP;
            }

            // Unlike setMode, the delegate hears only of real changes here.
            if (choosen != this.mode) {
                Logger.i(SignalingAgent.class, "Signaling agent switch mode");
                this.mode = choosen;
                this.fireModeChanged(this.mode);
            }
        }

        // After a switch, an incoming invite now comes from the active worker, so it is recorded
        // as Invite and forwarded.
        if (worker instanceof SimpleSignalingWorker) {
            if (MODE_SSP == this.mode) {
                this.sspCallState = SignalingState.Invite;
                if (null != this.listener) {
                    this.listener.onInvite(this, direction, accessId, offer);
                }
            }
        }
        else if (worker instanceof SIPWorker) {
            if (MODE_SIP == this.mode) {
                this.sipCallState = SignalingState.Invite;
                if (null != this.listener) {
                    this.listener.onInvite(this, direction, accessId, offer);
                }
            }
        }
    }

    @Override
    public void onMediaConsult(SignalingWorkable worker, String accessId, MEDIA_OPERATE operate) {
        // Forwarded whatever the mode or source worker, unlike the other callbacks.
        if (null != this.listener) {
            this.listener.onMediaConsult(this, accessId, operate);
        }
    }

    @Override
    public void onProgress(SignalingWorkable worker, String accessId) {
        // Progress is forwarded from the active worker but leaves the call state unchanged.
        if (worker instanceof SimpleSignalingWorker) {
            if (MODE_SSP == this.mode) {
                if (null != this.listener) {
                    this.listener.onProgress(this, accessId);
                }
            }
        }
        else if (worker instanceof SIPWorker) {
            if (MODE_SIP == this.mode) {
                if (null != this.listener) {
                    this.listener.onProgress(this, accessId);
                }
            }
        }
    }

    @Override
    public void onRegisterStateChanged(SignalingWorkable worker, RegistrationState registrationState) {
        // Registration changes of the inactive worker are not reported, so the listener sees only
        // the active worker's registration.
        if (worker instanceof SimpleSignalingWorker) {
            if (MODE_SSP == this.mode) {
                if (null != this.listener) {
                    this.listener.onRegisterStateChanged(this, registrationState);
                }
            }
        }
        else if (worker instanceof SIPWorker) {
            if (MODE_SIP == this.mode) {
                if (null != this.listener) {
                    this.listener.onRegisterStateChanged(this, registrationState);
                }
            }
        }
    }

    @Override
    public void onRinging(SignalingWorkable worker, String accessId) {
        if (worker instanceof SimpleSignalingWorker) {
            if (MODE_SSP == this.mode) {
                // Ringing counts as busy, so setMode is refused from here until the call ends or
                // fails.
                this.sspCallState = SignalingState.Ringing;
                if (null != this.listener) {
                    this.listener.onRinging(this, accessId);
                }
            }
        }
        else if (worker instanceof SIPWorker) {
            if (MODE_SIP == this.mode) {
                this.sipCallState = SignalingState.Ringing;
                if (null != this.listener) {
                    this.listener.onRinging(this, accessId);
                }
            }
        }
    }

    @Override
    public void onStarted(SignalingWorkable worker) {
        // Each worker's start is logged, but only the active worker's start reaches the listener.
        if (worker instanceof SimpleSignalingWorker) {
            Logger.d(this.getClass(), "SSP started");

            if (this.mode == MODE_SSP) {
                this.listener.onStarted(this);
            }
        }
        else if (worker instanceof SIPWorker) {
            Logger.d(this.getClass(), "SIP started");

            if (this.mode == MODE_SIP) {
                this.listener.onStarted(this);
            }
        }
    }

    @Override
    public void onStopped(SignalingWorkable worker) {
        // As in onStarted, only the active worker's stop is forwarded.
        if (worker instanceof SimpleSignalingWorker) {
            Logger.d(this.getClass(), "SSP stopped");

            if (this.mode == MODE_SSP) {
                this.listener.onStopped(this);
            }
        }
        else if (worker instanceof SIPWorker) {
            Logger.d(this.getClass(), "SIP stopped");

            if (this.mode == MODE_SIP) {
                this.listener.onStopped(this);
            }
        }
    }

    @Override
    public void onTimeTick(int remaining) {
        // Only the SSP worker receives the tick, whatever the mode.
        this.sspWorker.onTimeTick(remaining);
    }

    @Override
    public boolean registerWith(String domain, String token) {
        if (this.only_ssp) {
            return this.sspWorker.registerWith(domain, token);
        }
        else {
            // Both workers register with the same domain and token, and both calls always run; the
            // result is true if at least one succeeded.
            boolean sspResult = this.sspWorker.registerWith(domain, token);
            boolean sipResult = this.sipWorker.registerWith(domain, token);
            return sspResult || sipResult;
        }
    }

    @Override
    public boolean sendAnswer(String accessId, String answer) {
        // Uses only the active worker; when an incoming invite has switched the mode, the answer
        // goes back through the worker that delivered the invite.
        switch (this.mode) {
            case MODE_SIP:
                return this.sipWorker.sendAnswer(accessId, answer);
            case MODE_SSP:
                return this.sspWorker.sendAnswer(accessId, answer);
        }

        return false;
    }

    @Override
    public boolean sendCandidate(String accessId, JSONObject options) {
        switch (this.mode) {
            case MODE_SIP:
                return this.sipWorker.sendCandidate(accessId, options);
            case MODE_SSP:
                return this.sspWorker.sendCandidate(accessId, options);
        }

        return false;
    }

    @Override
    public boolean sendInvite(String accessId, String offer) {
        // An outgoing invite does not change mode, so setMode has to pick the worker before this
        // is called.
        switch (this.mode) {
            case MODE_SIP:
                return this.sipWorker.sendInvite(accessId, offer);
            case MODE_SSP:
                return this.sspWorker.sendInvite(accessId, offer);
        }

        return false;
    }

    @Override
    public boolean sendMediaConsult(String accessId, MEDIA_OPERATE operate) {
        // Always goes through the SSP worker, even in SIP mode.
        return this.sspWorker.sendMediaConsult(accessId, operate);
    }

    @Override
    public boolean sendTerminate(String accessId) {
        // Terminates on the active worker only; onInvite calls a specific worker's sendTerminate
        // directly to reject invites on the other one.
        switch (this.mode) {
            case MODE_SIP:
                return this.sipWorker.sendTerminate(accessId);
            case MODE_SSP:
                return this.sspWorker.sendTerminate(accessId);
        }

        return false;
    }

    @Override
    public void setListener(SignalingListener listener) {
        // The outer listener is stored first; the agent then installs itself on each existing
        // worker, so worker callbacks pass through the mode filters above.
        this.listener = listener;

        if (this.only_ssp) {
            if (null != this.sspWorker) {
                this.sspWorker.setListener(this);
            }
        }
        else {
            if (null != this.sspWorker) {
                this.sspWorker.setListener(this);
            }

            if (null != this.sipWorker) {
                this.sipWorker.setListener(this);
            }
        }
    }

    @Override
    public boolean start(Context context) {
        if (this.only_ssp) {
            return this.sspWorker.start(context);
        }
        else {
            // Both workers start, SIP first; the result is true if either one started.
            boolean sipStarted = this.sipWorker.start(context);
            boolean sspStarted = this.sspWorker.start(context);
            return sipStarted || sspStarted;
        }
    }

    @Override
    public void stop() {
        // Stops each worker that exists, whatever the mode.
        if (this.only_ssp) {
            if (null != this.sspWorker) this.sspWorker.stop();
        }
        else {
            if (null != this.sspWorker) this.sspWorker.stop();
            if (null != this.sipWorker) this.sipWorker.stop();
        }
    }

    @Override
    public boolean unregister() {
        if (this.only_ssp) {
            return this.sspWorker.unregister();
        }
        else {
            // In the two-worker case both results are ignored and true is returned.
            this.sspWorker.unregister();
            this.sipWorker.unregister();
            return true;
        }
    }
}
