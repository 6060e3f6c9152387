package cube.ware.shixin.utils;

import android.util.Log;

/**
 * 日志工具类
 */
public class LogUtil {

    /** 日志默认 TAG */
    private static final String TAG = "shixin";
    /** 是否是Debug 模式 */
    public static boolean isDebug = true;

    /**
     * 不可实例化
     */
    public LogUtil() {
        // The constructor is public but always throws, so every member is meant to be used
        // statically.
        throw new UnsupportedOperationException("can not be instantiated");
    }

    /**
     * 输出调试 {@link Log#DEBUG} 级别的日志
     *
     * @param message
     */
    public static void d(String message) {
        // isDebug is public and mutable; setting it to false silences every level, error logs
        // included.
        if (isDebug) {
            Log.d(TAG, message);
        }
    }

    /**
     * 输出调试 {@link Log#DEBUG} 级别的日志
     *
     * @param tag
     * @param message
     */
    public static void d(String tag, String message) {
        // The tag-less overloads all log under the fixed tag "shixin".
        if (isDebug) {
            Log.d(tag, message);
        }
    }

    /**
     * 输出调试 {@link Log#ERROR} 级别的日志
     *
     * @param message
     */
    public static void e(String message) {
        if (isDebug) {
            Log.e(TAG, message);
        }
    }

    /**
     * 输出调试 {@link Log#ERROR} 级别的日志
     *
     * @param tag
     * @param message
     */
    public static void e(String tag, String message) {
        if (isDebug) {
            Log.e(tag, message);
        }
    }

    /**
     * 输出调试 {@link Log#INFO} 级别的日志
     *
     * @param message
     */
    public static void i(String message) {
        if (isDebug) {
            Log.i(TAG, message);
        }
    }

    /**
     * 输出调试 {@link Log#INFO} 级别的日志
     *
     * @param tag
     * @param message
     */
    public static void i(String tag, String message) {
        if (isDebug) {
            Log.i(tag, message);
        }
    }

    /**
     * 输出调试 {@link Log#VERBOSE} 级别的日志
     *
     * @param message
     */
    public static void v(String message) {
        if (isDebug) {
            Log.v(TAG, message);
        }
    }

    /**
     * 输出调试 {@link Log#VERBOSE} 级别的日志
     *
     * @param tag
     * @param message
     */
    public static void v(String tag, String message) {
        if (isDebug) {
            Log.v(tag, message);
        }
    }
}
