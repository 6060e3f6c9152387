// Stand-in for the Umeng analytics configuration (com.umeng.analytics): keeps nothing and sends nothing.
package com.umeng.analytics;

import android.content.Context;

public class AnalyticsConfig {

    public static void setAppkey(Context context, String appkey) {
    }
}
