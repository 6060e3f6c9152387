/*
 * Reports the device's current connection as one of the three int codes, asking the system
 * ConnectivityManager about Wi-Fi first and mobile second.
 */
package cube.ware.shixin.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtil {
    
    public static final int NETWORN_NONE = 0;
    public static final int NETWORN_WIFI = 1;
    public static final int NETWORN_MOBILE = 2;

    /**
     * CONNECTING counts the same as CONNECTED, so Wi-Fi that is still connecting returns 1 even
     * when mobile is fully up; with neither one up, the initial 0 is returned.
     */
    public static int getNetworkState(Context context) {
        int netState = NETWORN_NONE;
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo.State state = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
        if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING) {
            netState = NETWORN_WIFI;
            return netState;
        }
        // A device without a mobile radio has no mobile network info.
        NetworkInfo mobile = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // Mapping missing mobile info to DISCONNECTED lets the check below fall through to 0.
        state = mobile == null ? NetworkInfo.State.DISCONNECTED : mobile.getState();
        if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING) {
            netState = NETWORN_MOBILE;
            return netState;
        }
        return netState;
    }
    
}
