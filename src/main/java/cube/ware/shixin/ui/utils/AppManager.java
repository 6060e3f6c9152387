/*
 * Keeps one process-wide stack of activities, filled by addActivity, so that finishAllActivity can
 * finish them all together and empty the stack.
 */
package cube.ware.shixin.ui.utils;

import android.app.Activity;

import java.util.Stack;

/**
 * 打开的 Activity 栈，用于退出登录时关闭所有界面
 */
public class AppManager {

    private static final AppManager instance = new AppManager();
    private final Stack<Activity> activityStack = new Stack<Activity>();

    private AppManager() {
    }

    public static AppManager getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * 结束所有 Activity 并清空栈
     */
    public void finishAllActivity() {
        for (Activity activity : activityStack) {
            activity.finish();
        }
        // The stack is cleared only after the loop, because changing it while iterating would
        // break the loop.
        activityStack.clear();
    }
}
