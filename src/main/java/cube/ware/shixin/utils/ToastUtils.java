/*
 * Shows text in a custom toast layout by reusing one Toast and one inflated view, which init
 * creates and each makeText call refills.
 */
package cube.ware.shixin.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cube.ware.shixin.R;

public class ToastUtils extends Toast {

    private static LayoutInflater inflater;
    private static View layout;

    private static ToastUtils toastUtils;

    private ToastUtils(Context context) {
        super(context);
    }

    /**
     * Must run before makeText, which otherwise dereferences null static fields; calling it again
     * replaces both the toast and the view.
     */
    public static void init(Context context) {
        toastUtils = new ToastUtils(context);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layout = inflater.inflate(R.layout.user_define_toast, null);
    }

    /**
     * Returns the shared toast without showing it, so callers chain show(); because the view is
     * shared, the latest call's text wins.
     */
    public static Toast makeText(CharSequence text) {
        TextView toastText = (TextView) layout.findViewById(R.id.toast_text);
        toastText.setText(text);
        toastUtils.setView(layout);
        toastUtils.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toastUtils.setDuration(Toast.LENGTH_SHORT);
        return toastUtils;
    }


}
