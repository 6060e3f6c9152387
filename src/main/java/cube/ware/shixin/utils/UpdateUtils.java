package cube.ware.shixin.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.text.SimpleDateFormat;
import java.util.Date;

public class UpdateUtils {

    /**
     * 当前版本名
     */
    public static String getVersion(Context context) {
        return getPackageInfo(context).versionName;
    }

    /**
     * 应用最后一次安装或更新的时间 (ms)
     */
    public static long getUpdateTime(Context context) {
        return getPackageInfo(context).lastUpdateTime;
    }

    /**
     * 按 format 格式化时间戳，例如 ("yyyy-MM-dd", ms) -> "2016-03-01"
     */
    public static String transferLongToDate(String format, long millis) {
        return new SimpleDateFormat(format).format(new Date(millis));
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
