/*
 * Holds the display's width and height in pixels in static fields. initScreen copies them from an
 * activity's display metrics, and until it runs both getters return 0.
 */
package cube.ware.shixin.ui.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸 (px)，initScreen 之前为 0
 */
public class ScreenUtils {

    private static int screenW;
    private static int screenH;

    public static void initScreen(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        screenW = metrics.widthPixels;
        screenH = metrics.heightPixels;
    }

    public static int getScreenW() {
        return screenW;
    }

    public static int getScreenH() {
        return screenH;
    }
}
