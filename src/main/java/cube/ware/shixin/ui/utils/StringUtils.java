/*
 * String helpers: a blank check, an email shape check, and the relative time label for the
 * conversation list. The label is chosen by comparing the timestamp with local midnight of today,
 * then yesterday, then the day before.
 */
package cube.ware.shixin.ui.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

public class StringUtils {

    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    /**
     * null、空串或只有空白时为 true
     */
    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean isEmail(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }

    /**
     * 会话列表里的时间: 刚刚 / N分钟前 / N小时前 (今天), 昨天, 前天, 更早为 yyyy-MM-dd
     */
    public static String friendly_time(long millis) {
        long diff = System.currentTimeMillis() - millis;
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        // Today's labels use elapsed time with truncating division. 90 s ago gives 1分钟前 and 2.5 h
        // ago gives 2小时前. A future timestamp makes diff negative and shows 刚刚.
        if (millis >= day.getTimeInMillis()) {
            if (diff < 60 * 1000L) {
                return "刚刚";
            } else if (diff < 60 * 60 * 1000L) {
                return diff / (60 * 1000L) + "分钟前";
            }
            return diff / (60 * 60 * 1000L) + "小时前";
        }
        // Each step moves the midnight bound back one day. Anything before midnight of the day
        // before yesterday is printed as a date.
        day.add(Calendar.DAY_OF_MONTH, -1);
        if (millis >= day.getTimeInMillis()) {
            return "昨天";
        }
        day.add(Calendar.DAY_OF_MONTH, -1);
        if (millis >= day.getTimeInMillis()) {
            return "前天";
        }
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(millis));
    }
}
