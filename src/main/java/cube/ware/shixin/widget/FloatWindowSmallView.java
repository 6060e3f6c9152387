/*
 * A small floating call window showing the call icon and a running call time. Its layout params
 * must be given through setParams before any touch, because onTouchEvent reads and moves them. The
 * inflated layout's size is written to static fields shared by all instances. The chronometer
 * counts from the base that FloatWindowManager holds. A drag past the touch slop moves the window.
 * A release without a drag starts CoreActivity with the peer and the current call state. update
 * switches the icon between voice and video.
 */
package cube.ware.shixin.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cube.ware.shixin.R;
import cube.ware.shixin.ui.CoreActivity;
import cube.ware.shixin.ui.CoreVideoFragment;
import cube.ware.shixin.ui.utils.FloatWindowManager;

/**
 * 通话悬浮窗 (layout float_window_small): the call icon and the running call time. It can be
 * dragged; a tap opens the call page of CoreActivity with the peer.
 */
public class FloatWindowSmallView extends LinearLayout {

    /**
     * Size of small_window_layout as the layout gives it
     */
    public static int viewWidth;
    public static int viewHeight;

    private final WindowManager windowManager;
    private final ImageView callImage;
    private final String peer;
    private int callState;
    private WindowManager.LayoutParams params;
    private float downX, downY;
    private int downParamX, downParamY;
    private boolean moved;

    public FloatWindowSmallView(Context context, int callIcon, String peer, int callState) {
        super(context);
        this.peer = peer;
        this.callState = callState;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        LayoutInflater.from(context).inflate(R.layout.float_window_small, this);
        View layout = findViewById(R.id.small_window_layout);
        // These come from the layout params, so they are the declared pixel sizes, or a negative
        // constant for match_parent or wrap_content. Each new instance overwrites them.
        viewWidth = layout.getLayoutParams().width;
        viewHeight = layout.getLayoutParams().height;
        callImage = (ImageView) findViewById(R.id.call_image);
        callImage.setImageResource(callIcon);
        Chronometer callTime = (Chronometer) findViewById(R.id.call_time);
        // The base comes from the shared manager, so a newly created window continues the same
        // call time instead of restarting at zero.
        callTime.setBase(FloatWindowManager.getInstance().getCallTime());
        callTime.start();
    }

    public WindowManager getWindowManager() {
        return windowManager;
    }

    public void setParams(WindowManager.LayoutParams params) {
        this.params = params;
    }

    public int getCallState() {
        return callState;
    }

    /**
     * 通话状态变化 (语音 / 视频) 时更新图标
     */
    public void update(int callState) {
        this.callState = callState;
        // Any state other than video, including unknown values, shows the voice icon.
        callImage.setImageResource(callState == CoreVideoFragment.CALL_STATE.CALL_VIDEO.getState()
                ? R.drawable.icon_shipin : R.drawable.icon_yuyin);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                // Raw screen coordinates and the window position are saved at the press. Moves are
                // then applied as offsets from that point, which stays stable even though the view
                // moves under the finger.
                downParamX = params.x;
                downParamY = params.y;
                moved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downX;
                float dy = event.getRawY() - downY;
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                // Once past the slop, moved latches, so later small moves still follow the finger.
                // For example, with a 24 px slop a 10 px move does nothing, and a 30 px move sets
                // x to downParamX + 30.
                if (moved || Math.abs(dx) > slop || Math.abs(dy) > slop) {
                    moved = true;
                    params.x = downParamX + (int) dx;
                    params.y = downParamY + (int) dy;
                    windowManager.updateViewLayout(this, params);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!moved) {
                    openCall();
                }
                break;
        }
        // Every event is consumed so the window keeps receiving the gesture through ACTION_UP.
        return true;
    }

    private void openCall() {
        Intent intent = new Intent(getContext(), CoreActivity.class);
        Bundle bundle = new Bundle();
        // Puts type 1, the peer and the call state under chat_data, the same keys used for opening
        // the call page.
        bundle.putInt("type", 1);
        bundle.putString("to_chat", peer);
        bundle.putInt("call_state", callState);
        intent.putExtra("chat_data", bundle);
        // NEW_TASK is required when starting an activity from a context that is not an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
    }
}
