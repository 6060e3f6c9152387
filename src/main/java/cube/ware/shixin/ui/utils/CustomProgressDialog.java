/*
 * Builds a centered, themed loading dialog whose image animates while the dialog window has focus.
 * A single static instance, made by createDialog, is shared by setTipsMessage and the focus
 * callback, so createDialog must run before either, and each call replaces the previous instance.
 * The animation is loaded on first focus and cleared when focus is lost.
 */
package cube.ware.shixin.ui.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import cube.ware.shixin.R;

/**
 * 加载对话框
 *
 */

public class CustomProgressDialog extends Dialog {
    private Animation operatingAnim;
    private LinearInterpolator lin;
    /**
     * Holds the latest dialog from createDialog; setTipsMessage edits and returns this one, not
     * the receiver.
     */
    private static CustomProgressDialog customProgressDialog = null;
    private ImageView infoOperatingIV;
    private static Context mContext = null;

    public CustomProgressDialog(Context context) {
        super(context);
        lin = new LinearInterpolator();
    }

    public CustomProgressDialog(Context context, int theme) {
        super(context, theme);
        lin = new LinearInterpolator();
    }

    public static CustomProgressDialog createDialog(Context context) {
        mContext = context;
        customProgressDialog =
                new CustomProgressDialog(context, R.style.CustomProgressDialog);
        customProgressDialog.setContentView(R.layout.custom_progressdialog);
        WindowManager.LayoutParams lp = customProgressDialog.getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        customProgressDialog.getWindow().setAttributes(lp);

        return customProgressDialog;
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        // Losing focus, or having no dialog yet, stops the animation instead of starting it.
        if (customProgressDialog == null || !hasFocus) {
            if (infoOperatingIV != null) {
                infoOperatingIV.clearAnimation();
            }
            return;
        }
        if (infoOperatingIV == null) {
            infoOperatingIV = (ImageView) findViewById(R.id.loadingImageView);
        }
        if (operatingAnim == null) {
            operatingAnim = AnimationUtils.loadAnimation(mContext, R.anim.tip);
        }
        // The linear interpolator keeps the animation at an even rate rather than easing in and
        // out on each cycle.
        operatingAnim.setInterpolator(lin);
        if (operatingAnim != null) {
            infoOperatingIV.startAnimation(operatingAnim);
        }
    }


    /**
     * 设置提示信息
     *
     * @return
     */

    public CustomProgressDialog setTipsMessage(String tipMsg) {
        // If the layout has no such text view, the message is skipped and the dialog is still
        // returned for chaining.
        TextView txt = (TextView) customProgressDialog.findViewById(R.id.id_tv_loadingmsg);
        if (txt != null) {
            txt.setText(tipMsg);
        }
        return customProgressDialog;
    }
}
