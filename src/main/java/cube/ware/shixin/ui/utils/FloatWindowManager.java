/*
 * Keeps one floating call window above other apps through a lazily created singleton. create
 * builds the small view and its layout params on first use, adds the view to the window manager
 * and records the call start time. destroy removes the view and clears the view, params and time,
 * so the next create builds them afresh. hide and show change visibility only while created, and
 * getCallState and upadte pass through to the view when one exists.
 */
package cube.ware.shixin.ui.utils;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import cube.ware.shixin.utils.LogUtil;
import cube.ware.shixin.widget.FloatWindowSmallView;

public class FloatWindowManager {
    
    /**
     * volatile lets the double-checked lock in getInstance hand a fully built manager to other
     * threads.
     */
    private static volatile FloatWindowManager instance;
    private WindowManager.LayoutParams smallWindowParams;
    private FloatWindowSmallView smallWindow;
    private boolean isCreated = false;
    private boolean isHided = false;
    private long callTime;
    
    private FloatWindowManager() {
        
    }
    
    public static FloatWindowManager getInstance() {
        if (instance == null) {
            synchronized (FloatWindowManager.class) {
                if (instance == null) {
                    instance = new FloatWindowManager();
                }
            }
        }
        
        return instance;
    }
    
    public void create(Context context, int callIcon, String peer, int callState) {
        // The application context keeps the view from being tied to the calling activity.
        Context appContext = context.getApplicationContext();
        // elapsedRealtime counts from boot, including sleep, so the start time is unaffected by
        // wall-clock changes.
        callTime = SystemClock.elapsedRealtime();
        
        // An existing view and params are reused, so callIcon, peer and callState reach the
        // view only when it is first built.
        if (smallWindow == null) {
            smallWindow = new FloatWindowSmallView(appContext, callIcon, peer, callState);
        }
        
        if (smallWindowParams == null) {
            smallWindowParams = new WindowManager.LayoutParams();
            // TYPE_PHONE with NOT_FOCUSABLE and NOT_TOUCH_MODAL lets the window sit above other
            // apps while touches outside it and key input go to the windows beneath.
            smallWindowParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            smallWindowParams.format = PixelFormat.RGBA_8888;
            smallWindowParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            smallWindowParams.gravity = Gravity.TOP | Gravity.LEFT;
            smallWindowParams.width = FloatWindowSmallView.viewWidth;
            smallWindowParams.height = FloatWindowSmallView.viewHeight;
            // With a top-left origin, x at the screen width places the window at the right edge
            // and y at half the height puts its top at mid-screen; on a 1080x1920 screen the start
            // point is (1080, 960).
            smallWindowParams.x = ScreenUtils.getScreenW();
            smallWindowParams.y = ScreenUtils.getScreenH() / 2;
        }
        
        smallWindow.setParams(smallWindowParams);
        // The view must not already be attached here, so destroy has to run between two create
        // calls.
        smallWindow.getWindowManager().addView(smallWindow, smallWindowParams);
        isCreated = true;
        LogUtil.i("悬浮框已创建");
    }
    
    public void destroy() {
        if (isCreated) {
            if (smallWindow != null) {
                smallWindow.getWindowManager().removeViewImmediate(smallWindow);
                smallWindow = null;
                
                if (smallWindowParams != null) {
                    smallWindowParams = null;
                }
                
                isCreated = false;
                // Resetting to 0 makes getCallTime report 0 once the window is gone.
                callTime = 0;
            }
            
            LogUtil.i("悬浮框已销毁");
        }
        
    }
    
    public int getCallState() {
        // Returns 0 when no view exists.
        return smallWindow != null ? smallWindow.getCallState() : 0;
    }
    
    public long getCallTime() {
        return callTime;
    }
    
    /**
     * 得到小悬浮窗的布局
     */
    public FloatWindowSmallView getFloatWindowSmallView() {
        // Returns null whenever the window is not created.
        return isCreated ? smallWindow : null;
    }
    
    public void hide() {
        if (isCreated) {
            if (smallWindow != null) {
                // GONE hides the view without removing it, so show can restore it with the same
                // params and position.
                smallWindow.setVisibility(View.GONE);
                isHided = true;
            }
            
            LogUtil.i("悬浮框已隐藏");
        }
    }
    
    public boolean isCreated() {
        return isCreated;
    }
    
    public boolean isHided() {
        return isHided;
    }
    
    public void show() {
        if (isCreated) {
            if (smallWindow != null) {
                smallWindow.setVisibility(View.VISIBLE);
                isHided = false;
            }
            
            LogUtil.i("悬浮框已显示");
        }
    }
    
    public void upadte(int callState) {
        if (smallWindow != null) {
            smallWindow.update(callState);
        }
    }
}
