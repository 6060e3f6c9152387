/*
 * Static helpers for the engine: network reachability, camera preview sizes, the device
 * description sent at login, Wi-Fi and interface IPv4 addresses, and MD5 hex digests. The methods
 * share no state, and each call queries the platform afresh. Most failures are logged through
 * Logger and turn into a null or partly filled result rather than an exception, while stringToMD5
 * wraps its checked exceptions instead.
 */
package cube.utils;

import android.content.Context;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import cube.MessageType;
import cube.core.Version;

import java.math.BigInteger;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.cellcloud.common.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 引擎工具函数。
 */
public final class Utils {

	/**
	 * Private constructor, so no instance can be made from outside the class.
	 */
	private Utils() {
	}

	/**
	 * 当前网络的可达状态。
	 */
	public static NetworkStatus isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = (null != cm) ? cm.getActiveNetworkInfo() : null;
		// A missing ConnectivityManager, no active network, or one that is not yet connected all
		// count as unreachable.
		if (null == info || !info.isConnected()) {
			return NetworkStatus.NotReachable;
		}
		// Any connected type other than Wi-Fi, not just mobile data, is reported as WWAN.
		return (info.getType() == ConnectivityManager.TYPE_WIFI) ? NetworkStatus.ReachableViaWiFi : NetworkStatus.ReachableViaWWAN;
	}

	/**
	 * 前置（front 为 true）或后置摄像头支持的预览尺寸，按面积从大到小排列。没有该摄像头或无法打开时返回 null 。
	 */
	public static List<Size> getCameraSupportedPreviewSizes(boolean front) {
		int facing = front ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
		Camera.CameraInfo info = new Camera.CameraInfo();
		// Only the first camera with the requested facing is tried; its result, or its failure,
		// ends the search.
		for (int i = 0; i < Camera.getNumberOfCameras(); ++i) {
			Camera.getCameraInfo(i, info);
			if (info.facing != facing) {
				continue;
			}

			Camera camera = null;
			try {
				camera = Camera.open(i);
				List<Size> list = new ArrayList<Size>();
				for (Camera.Size s : camera.getParameters().getSupportedPreviewSizes()) {
					list.add(new Size(s.width, s.height));
				}
				// Sorted by area, largest first: 1280x720 (921600) comes before 640x480 (307200).
				Collections.sort(list, new Comparator<Size>() {
					@Override
					public int compare(Size a, Size b) {
						return Integer.compare(b.width * b.height, a.width * a.height);
					}
				});
				return list;
			} catch (RuntimeException e) {
				Logger.w(Utils.class, "Open camera failed: " + e.getMessage());
				return null;
			} finally {
				if (null != camera) {
					camera.release();
				}
			}
		}
		return null;
	}

	/**
	 * 登录时上报的设备信息。
	 */
	public static JSONObject getDeviceInfo() {
		JSONObject device = new JSONObject();
		try {
			device.put("name", Build.MODEL);
			device.put("platform", "Android");
			device.put("userAgent", "Cube/" + Version.getDescription() + " (Android " + Build.VERSION.RELEASE + "; " + Build.MANUFACTURER + " " + Build.MODEL + ")");
		} catch (JSONException e) {
			Logger.log(Utils.class, e, (byte) 4);
		}
		return device;
	}

	/**
	 * Writes the manufacturer, model, Android release and API level to the info log, prefixed with
	 * tag.
	 */
	public static void logDeviceInfo(String tag) {
		Logger.i(Utils.class, tag + " device: " + Build.MANUFACTURER + " " + Build.MODEL
				+ ", Android " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")");
	}

	/**
	 * The four message types whose content is a file; every other type, Text included, is not.
	 */
	public static boolean isFileMessage(MessageType type) {
		return type == MessageType.File || type == MessageType.Image
				|| type == MessageType.VoiceClip || type == MessageType.VideoClip;
	}

	/**
	 * Wi-Fi 连接的 IPv4 地址，未连接 Wi-Fi 时返回 null 。
	 */
	public static String getWifiIPv4Address(Context context) {
		WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		// An address of 0, or no WifiManager or connection info, is treated as not connected to
		// Wi-Fi.
		int ip = (null != wifi && null != wifi.getConnectionInfo()) ? wifi.getConnectionInfo().getIpAddress() : 0;
		if (0 == ip) {
			return null;
		}
		return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
	}

	/**
	 * 第一个非回环的本机 IPv4 地址，没有时返回 null 。
	 */
	public static String getLocalIPAddress() {
		try {
			// Interfaces and their addresses are walked in the order the platform lists them, and
			// the first IPv4 address that is not loopback wins.
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			Logger.w(Utils.class, "Gets local address failed: " + e.getMessage());
		}
		return null;
	}

	/**
	 * 字符串 UTF-8 编码的 MD5 摘要，32 位小写十六进制。
	 */
	public static String stringToMD5(String string) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
			// Signum 1 makes the digest a non-negative number, and %032x pads it back to 32 digits
			// when its leading bytes are zero.
			return String.format("%032x", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
			// Every Java platform must provide MD5 and UTF-8, so this branch is not expected to
			// run.
			throw new IllegalStateException(e);
		}
	}
}
