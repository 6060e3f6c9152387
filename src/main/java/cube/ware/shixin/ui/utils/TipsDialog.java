/*
 * Builds a centered tip dialog with an icon and a message from a fixed layout and style.
 * createDialog creates the dialog and keeps it in a static field. The two setters look up their
 * views on that kept dialog and return it, so calls chain as
 * createDialog(ctx).setTipsIcon(...).setTipsMsg(...).
 */
package cube.ware.shixin.ui.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cube.ware.shixin.R;

/**
 * 自定义Dialog来进行提示
 */

public class TipsDialog extends Dialog {

    /**
     * Holds the dialog from the most recent createDialog call; the setters act on it rather than
     * on the instance they are called on, so a newer createDialog redirects setters called on an
     * older dialog.
     */
    private static TipsDialog tipsDialog = null;
    private static Context mContext;

    private ImageView tips_icon;
    private TextView tips_msg;

    public TipsDialog(Context context, int theme) {
        super(context, theme);
    }

    public TipsDialog(Context context) {
        super(context);
    }


    public static TipsDialog createDialog(Context context) {
        mContext = context;
        tipsDialog = new TipsDialog(context, R.style.TipsDialog);
        tipsDialog.setContentView(R.layout.tips_dialog);
        WindowManager.LayoutParams lp = tipsDialog.getWindow().getAttributes();
        //设置Gravity的位置为center
        lp.gravity = Gravity.CENTER;
        tipsDialog.getWindow().setAttributes(lp);
        return tipsDialog;
    }

    // 设置img属性。。。
    public TipsDialog setTipsIcon(int pic) {
        tips_icon = (ImageView) tipsDialog.findViewById(R.id.tips_icon);
        // A layout without this view leaves the dialog unchanged instead of throwing.
        if (tips_icon != null) {
            tips_icon.setImageResource(pic);
        }
        return tipsDialog;
    }

    // 设置Message
    public TipsDialog setTipsMsg(String msg) {
        tips_msg = (TextView) tipsDialog.findViewById(R.id.tips_msg);
        if (tips_msg != null) {
            tips_msg.setText(msg);
        }
        return tipsDialog;
    }
}
