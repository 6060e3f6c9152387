/*
 * Singleton that starts the Nucleus runtime and keeps three cellets (messaging, signaling, group
 * master) called on the host and port given to start. Reconnection runs through a one-shot Timer:
 * createConnectTimer schedules ConnectServerCallTask 200 ms ahead, unless one is already pending.
 * The task hangs up all three cellets and calls them again if any is not called, then releases the
 * timer. Network-change callbacks and time ticks can schedule that task, and losing the network
 * hangs up and cancels it. start must run first, since the task reads host and port that start
 * sets.
 */
package cube.core;

import android.app.Application;
import android.content.Context;

import cube.ConnectionChangeListener;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.cellcloud.common.Logger;
import net.cellcloud.core.Nucleus;
import net.cellcloud.core.NucleusConfig;
import net.cellcloud.exception.SingletonException;
import net.cellcloud.talk.Primitive;
import net.cellcloud.talk.TalkCapacity;
import net.cellcloud.talk.TalkFailureCode;
import net.cellcloud.talk.TalkListener;
import net.cellcloud.talk.TalkService;
import net.cellcloud.talk.TalkServiceFailure;
import net.cellcloud.util.Utils;

public final class NucleusAssistant implements ConnectionChangeListener, TalkListener {

	public final static String SignalingCelletIdentifier = "CubeSignaling";
	public final static String MessagingCelletIdentifier = "CubeMessaging";
	public final static String GroupMasterCelletIdentifier = "CubeMaster";

	/**
	 * The same three names are passed to hangUp and call, so they are always dropped and dialled
	 * as one set.
	 */
	String[] identifiers = { MessagingCelletIdentifier, SignalingCelletIdentifier, GroupMasterCelletIdentifier };
	String host = null;
	int port = 0;

	
	/**
	 * Non-null while a connect attempt is pending; releaseConnectTimer sets it back to null so the
	 * next attempt can be scheduled.
	 */
	private Timer reconnectTimer = null;
	private final static NucleusAssistant instance = new NucleusAssistant();
	Context mContext = null;
	/**
	 * Static flag, true at first; it gates sleep, wakeup and reconnects, and only
	 * onConnectionChange changes it.
	 */
	private static boolean isNetworkAvailabl = true;
	
	private NucleusAssistant(){
		
	}

	/**
	 * A second call while the timer exists does nothing, so at most one attempt is pending at a
	 * time.
	 */
	private void createConnectTimer(){
		if(reconnectTimer == null){
			reconnectTimer = new Timer();
			reconnectTimer.schedule(new ConnectServerCallTask(this),200);
		}
	}
	
	public static NucleusAssistant getInstance(){
		return instance;
	}

	public void dialogue(String tag, Primitive primitive) {
	}

	public void contacted(String tag, String cellet) {
	}

	public void quitted(String tag, String cellet) {
	}

	/**
	 * Failures are only logged by code; this method starts no reconnect.
	 */
	public void failed(String tag, TalkServiceFailure failure) {
		TalkFailureCode code = failure.getCode();
		if(TalkFailureCode.CALL_FAILED == code){
			Logger.d(getClass(), "Talk service: call faield");
		}
		else if(TalkFailureCode.NO_NETWORK == code){
			Logger.d(getClass(), "Talk service: no network");
		}
		else if(TalkFailureCode.TALK_LOST == code){
			Logger.d(getClass(), "Talk service: talk lost");
		}
		else{
			Logger.d(getClass(), failure.getCode().getCode() + ": " + failure.getDescription());
		}
	}
	
	/**
	 * The Nucleus is created and started only if none exists yet, and this object is added as talk
	 * listener only when startup returns true. The first connect is scheduled only if Utils
	 * reports a connected network.
	 */
	public void start(Application application, String host, int port){
		mContext = application;
		this.host = host;
		this.port = port;
		if(Nucleus.getInstance() == null){
			try {
				NucleusConfig config = new NucleusConfig();
				config.role = 8;
				config.device = 1;
				Nucleus.createInstance(config, application);
				
				// Make sure that server runs successfully
				if (Nucleus.getInstance().startup()) {
					TalkService.getInstance().addListener(this);
				}
				else {
					Logger.e(this.getClass(), "Startup nucleus failed.");
				}
			} catch (SingletonException e) {
				Logger.e(this.getClass(), e.getMessage());
			}
		}
		if(Utils.isNetworkConnected(mContext))
			createConnectTimer();
	}
	
	public void stop(){
		Nucleus.getInstance().shutdown();
	}
	
	/**
	 * Hangs up all three cellets in one call.
	 */
	final void handUpCall(){
		List<String> tags = new ArrayList<String>();
		for(String s : identifiers)
			tags.add(s);
		TalkService.getInstance().hangUp(tags);
	}
	
	/**
	 * cancel stops the pending run, purge drops the cancelled task, and nulling the field lets
	 * createConnectTimer build a fresh Timer.
	 */
	final void releaseConnectTimer(){
		if(reconnectTimer !=null){
			reconnectTimer.cancel();
			reconnectTimer.purge();
			reconnectTimer = null;
		}
	}
	
	/**
	 * Skipped while the network is flagged unavailable.
	 */
	public void sleep(){
		if(TalkService.getInstance() != null && isNetworkAvailabl)
			TalkService.getInstance().sleep();
	}
	public void wakeup(){
		if(TalkService.getInstance() != null && isNetworkAvailabl)
			TalkService.getInstance().wakeup();
	}
	
	@Override
	public void onConnectionChange(boolean isConnect) {
		// On connect a reconnect is scheduled only if any cellet is not called; on disconnect
		// every cellet is hung up and any pending attempt is cancelled.
		if (isConnect) {
			isNetworkAvailabl = true;
			boolean isCalled = true;
			if(!TalkService.getInstance().isCalled(SignalingCelletIdentifier ) || !TalkService.getInstance().isCalled(MessagingCelletIdentifier ) || !TalkService.getInstance().isCalled(GroupMasterCelletIdentifier ))
				isCalled = false;
			if(isNetworkAvailabl && !isCalled)
				createConnectTimer();
		}
		else{
			isNetworkAvailabl = false;
			handUpCall();	
			releaseConnectTimer();
		}
	}

	@Override
	public void onTimeTick(int second) {
		// Acts as a periodic check: each tick reschedules a connect while any cellet is down, and
		// createConnectTimer ignores the request if one is already pending.
		if(isNetworkAvailabl && (!TalkService.getInstance().isCalled(SignalingCelletIdentifier) || !TalkService.getInstance().isCalled(MessagingCelletIdentifier) || !TalkService.getInstance().isCalled(GroupMasterCelletIdentifier)))
			createConnectTimer();
	}

	/**
	 * Runs on the Timer thread and carries out one connect attempt.
	 */
	static class ConnectServerCallTask extends TimerTask {
		final NucleusAssistant assistant;

		ConnectServerCallTask(NucleusAssistant assistant) {
			this.assistant = assistant;
		}

		public void run() {
			boolean isCalled = true;
			if ((!TalkService.getInstance().isCalled(SignalingCelletIdentifier))
					|| (!TalkService.getInstance().isCalled(MessagingCelletIdentifier))
					|| (!TalkService.getInstance().isCalled(GroupMasterCelletIdentifier))) {
				isCalled = false;
			}

			if (!isCalled) {
				InetSocketAddress address = new InetSocketAddress(this.assistant.host, this.assistant.port);

				// Hangs up every cellet before calling again; for example, if messaging and
				// signaling are called but the master is not, all three are dropped and called
				// together.
				this.assistant.handUpCall();

				TalkCapacity capacity = new TalkCapacity(10, 5000L);
				isCalled = TalkService.getInstance().call(this.assistant.identifiers, address, capacity);
			}
			// The timer is released whatever the outcome, so a later tick or connection change can
			// schedule another attempt.
			this.assistant.releaseConnectTimer();
		}
	}
}
