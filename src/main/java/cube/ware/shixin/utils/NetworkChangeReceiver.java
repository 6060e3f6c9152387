/*
 * Relays connectivity broadcasts to listeners kept in one static list that every receiver instance
 * shares. Listeners are added and removed through the static methods. onReceive posts a task to
 * the main looper, which reads mobile and Wi-Fi state and passes one connected flag to each
 * listener in list order. Listeners therefore run on the main thread, after onReceive has
 * returned.
 */
package cube.ware.shixin.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import net.cellcloud.common.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 网络状态改变的广播接收
 *
 */
public class NetworkChangeReceiver extends BroadcastReceiver {
    
    /**
     * Because the list is static, a listener added once is notified by whichever instance receives
     * the broadcast, and it stays until removeConnectionChangeListener is called.
     */
    public static List<NetworkChangeReceiver.ConnectionChangeListener> connectionChangeListeners = new ArrayList<>();
    ConnectivityManager connectivityManager = null;
   private boolean isFirst=true;
   private Handler uiHandler = null;
    /**
     * The context is used only to fetch the ConnectivityManager, and the handler is bound to the
     * main looper whatever thread builds the receiver.
     */
    public NetworkChangeReceiver(Context context) {
        uiHandler = new Handler(Looper.getMainLooper());
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

    }
    
    public static void addConnectionChangeListener(ConnectionChangeListener listener) {
        connectionChangeListeners.add(listener);
    }
    
    public static void removeConnectionChangeListener(ConnectionChangeListener listener) {
        connectionChangeListeners.remove(listener);
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
        if ( ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            // With no listeners the broadcast is dropped and no task is posted.
            if (!NetworkChangeReceiver.connectionChangeListeners.isEmpty()) {
			    uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // State is read when the posted task runs rather than when the broadcast
                        // arrived, so a quick change in between is reported at its later value.
                        boolean active = true;
                        NetworkInfo mobNetwork = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                        NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                        // The value passed on is true when either mobile or Wi-Fi is connected.
                        // A device without a mobile radio has no mobile network info.
                        if ((mobNetwork != null && mobNetwork.isConnected()) || wifiInfo.isConnected()) {
                            active = true;
                        } else {
                            active = false;
                        }
                        for (ConnectionChangeListener listener :
                                NetworkChangeReceiver.connectionChangeListeners) {
                            // Inside the anonymous Runnable, this.getClass() names the Runnable's
                            // class, and the line logs once per listener.
                            Logger.i(this.getClass(), "CONNECTIVITY_ACTION");
                            listener.onConnectionChange(active);
                        }
                    }
                });
            }
        } else if (Intent.ACTION_TIME_TICK.equals(intent.getAction())) {
            
        }
    }
    
    public interface ConnectionChangeListener {
        
        /**
         * Called when the status of connection changed.
         *
         * @param active
         */
        void onConnectionChange(boolean active);
    }
}
