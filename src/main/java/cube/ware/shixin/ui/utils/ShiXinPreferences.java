/*
 * Stores app settings in one private SharedPreferences file through static helpers, so init must
 * run with a Context before any other call, since every other method uses the field it sets.
 * Setters write with commit, which writes synchronously and returns whether the write succeeded.
 */
package cube.ware.shixin.ui.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * ShiXin首选项设置
 */
public class ShiXinPreferences {

    private static SharedPreferences preferences;

    private static String preferences_name = "ShiXin";

    /**
     * Key names for callers to pass to the getters and setters; they are not final, so reassigning
     * one changes which entry every later call reads.
     */
    public static String USER_JSON = "user_json";
    public static String TUTOR_CONTACT = "contact_tutor";
    public static String TUTOR_VIDEO = "video_tutor";
    public static String TUTOR_MINE = "mine_tutor";
    public static String TUTOR_CHAT = "chat_tutor";
    public static String TUTOR_WB = "wb_tutor";
    public static String CONTACTS_NOTIFY = "contact_notify";
    public static String MESSAGE_NUM = "message_num";
    public static String MESSAGE_COUNT = "message_count";

    public static void init(Context context) {
        preferences = context.getSharedPreferences(preferences_name, Context.MODE_PRIVATE);
    }

    public static boolean setKey(String key, boolean isOpen) {
        return preferences.edit().putBoolean(key, isOpen).commit();
    }

    /**
     * Returns false for a key that was never set.
     */
    public static boolean getKey(String key) {
        return preferences.getBoolean(key, false);
    }

    public static boolean setString(String key, String value) {
        return preferences.edit().putString(key, value).commit();
    }

    /**
     * Returns null when the key is absent, so callers must check before using the string.
     */
    public static String getString(String key) {
        return preferences.getString(key, null);
    }

    public static boolean setInteger(String key, int value) {
        return preferences.edit().putInt(key, value).commit();
    }

    /**
     * An absent key reads as 0, the same as a stored 0.
     */
    public static int getInteger(String key) {
        return preferences.getInt(key, 0);
    }

    /**
     * Removes every entry in this file; the commit result is not reported.
     */
    public static void clearAll() {
        preferences.edit().clear().commit();
    }
}
