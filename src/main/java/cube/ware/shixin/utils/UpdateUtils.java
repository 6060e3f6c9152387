/*
 * Reads the app's version name and last install or update time from the package info that
 * AppContext holds. It also formats millisecond timestamps with a pattern the caller supplies.
 */
package cube.ware.shixin.utils;

import android.content.Context;

import cube.ware.shixin.ui.AppContext;

import java.text.SimpleDateFormat;
import java.util.Date;

public class UpdateUtils {

    /**
     * 当前版本名
     */
    public static String getVersion(Context context) {
        // The application context must be an AppContext, or this cast throws ClassCastException.
        return ((AppContext) context.getApplicationContext()).getPackageInfo().versionName;
    }

    /**
     * 应用最后一次安装或更新的时间 (ms)
     */
    public static long getUpdateTime(Context context) {
        return ((AppContext) context.getApplicationContext()).getPackageInfo().lastUpdateTime;
    }

    /**
     * 按 format 格式化时间戳，例如 ("yyyy-MM-dd", ms) -> "2016-03-01"
     */
    public static String transferLongToDate(String format, long millis) {
        return new SimpleDateFormat(format).format(new Date(millis));
    }
}
