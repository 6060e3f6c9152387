// Stand-in for the talk library's utilities (net.cellcloud): network state from Android's ConnectivityManager.
package net.cellcloud.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class Utils {

	private Utils() {
	}

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (null == cm) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return null != info && info.isConnected();
	}
}
