/*
 * Holds six named int constants, 2131427328 to 2131427333, a range separate from R$id's values,
 * plus an empty public constructor.
 */
package com.garsavan.app;

public final class R$integer
{
    public static final int abc_config_activityDefaultDur = 2131427329;
    public static final int abc_config_activityShortDur = 2131427330;
    public static final int abc_max_action_buttons = 2131427328;
    public static final int cancel_button_image_alpha = 2131427331;
    public static final int status_bar_notification_info_maxnum = 2131427332;
    public static final int text_num = 2131427333;

    public R$integer() {}
}
