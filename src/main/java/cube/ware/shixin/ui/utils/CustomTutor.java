/*
 * Shows a centered guide dialog whose background is a guide image; a tap either moves to a second
 * image or closes it. setTutor maps the image to a preference key and, for the two-page guide,
 * sets have_next; the click listener added on focus reads both. All this state is static, so
 * createDialog must run before setTutor, and each createDialog clears have_next and replaces the
 * previous dialog. On closing, the chosen key is set to true in ShiXinPreferences.
 */
package cube.ware.shixin.ui.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import cube.ware.shixin.R;

/**
 * 引导页对话框
 *
 */

public class CustomTutor extends Dialog {

    /**
     * Static state shared by setTutor, the click listener and the next createDialog call.
     */
    static CustomTutor customTutor = null;
    static String current_tutor = null;
    static boolean have_next = false;
    private static Context mContext;

    public CustomTutor(Context context) {
        super(context);
    }

    public CustomTutor(Context context, int theme) {
        super(context, theme);
    }

    public static CustomTutor createDialog(Context context) {
        mContext = context;
        have_next = false;
        customTutor = new CustomTutor(context, R.style.CustomProgressDialog);
        customTutor.setContentView(R.layout.custom_tutor);
        WindowManager.LayoutParams lp = customTutor.getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        customTutor.getWindow().setAttributes(lp);
        return customTutor;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        if (customTutor == null) {
            return;
        }

        if (hasFocus) {
            findViewById(R.id.tutor_fl).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // For the tutor_wb1 guide the first tap swaps in tutor_wb2 and clears the
                    // flag, so the second tap takes the else branch.
                    if (have_next) {
                        customTutor
                                .findViewById(R.id.tutor_fl)
                                .setBackgroundResource(R.drawable.tutor_wb2);
                        have_next = false;
                    }
                    else {
                        // The key is set to true before the dialog closes; with no key chosen, the
                        // dialog only closes.
                        if (current_tutor != null) {
                            ShiXinPreferences.setKey(current_tutor, true);
                        }

                        customTutor.dismiss();
                    }
                }
            });
        }
    }

    public CustomTutor setTutor(int tutor) {
        // Only these five images set a key, and tutor_wb1 is the only one that enables a second
        // page.
        switch (tutor) {
            case R.drawable.tutor_chat:
                current_tutor = ShiXinPreferences.TUTOR_CHAT;
                break;
            case R.drawable.tutor_contact:
                current_tutor = ShiXinPreferences.TUTOR_CONTACT;
                break;
            case R.drawable.tutor_mine:
                current_tutor = ShiXinPreferences.TUTOR_MINE;
                break;
            case R.drawable.tutor_video:
                current_tutor = ShiXinPreferences.TUTOR_VIDEO;
                break;
            case R.drawable.tutor_wb1:
                current_tutor = ShiXinPreferences.TUTOR_WB;
                have_next = true;
                break;
        }
        customTutor
                .findViewById(R.id.tutor_fl)
                .setBackgroundResource(tutor);
        return customTutor;
    }
}
