package cube.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import cube.ConnectionChangeListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.cellcloud.common.Logger;

/**
 * 网络状态改变和分钟滴答的广播接收，转发给引擎的各个工作器。
 */
public class ConnectionChangeReceiver extends BroadcastReceiver {

	/**
	 * Static and shared by every receiver instance. A listener is added once however often startup
	 * runs.
	 */
	private static List<ConnectionChangeListener> connectionChangeListeners = new CopyOnWriteArrayList<ConnectionChangeListener>();

	/** 分钟滴答的序列值。 */
	private static int tick = 0;

	public static void addConnectionChangeListener(ConnectionChangeListener listener) {
		if (!connectionChangeListeners.contains(listener)) {
			connectionChangeListeners.add(listener);
		}
	}

	/**
	 * Broadcasts arrive on the main thread, so the listeners are called there too.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
			boolean connected = Utils.isNetworkAvailable(context) != NetworkStatus.NotReachable;
			Logger.i(ConnectionChangeReceiver.class, "CONNECTIVITY_ACTION connected: " + connected);
			for (ConnectionChangeListener listener : connectionChangeListeners) {
				listener.onConnectionChange(connected);
			}
		}
		else if (Intent.ACTION_TIME_TICK.equals(intent.getAction())) {
			++tick;
			for (ConnectionChangeListener listener : connectionChangeListeners) {
				listener.onTimeTick(tick);
			}
		}
	}
}
