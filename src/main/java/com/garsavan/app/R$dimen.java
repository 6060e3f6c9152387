/*
 * Maps dimension resource names to int IDs used for lookups in the packaged resource table.
 * Resources.getDimension turns an ID into a float size in pixels for the current display, and
 * getDimensionPixelSize rounds that size to an int. All 133 values share the prefix 0x7f08 and use
 * entries 0x0000 through 0x0084. Like the color IDs in this package, they are compile-time
 * constants copied into every class that references them.
 */
package com.garsavan.app;

/**
 * Every member is a static int constant, so the class keeps no per-instance data and nothing in it
 * changes after class loading.
 */
public final class R$dimen {
    /**
     * Listing follows name order, but IDs do not: this first field holds entry 0x000c, while
     * abc_alert_dialog_button_bar_height holds 0x0000. The entries 0x0000 to 0x0010 are spread
     * through the list among higher-numbered fields.
     */
    public static final int abc_action_bar_content_inset_material = 0x7f08000c;
    public static final int abc_action_bar_default_height_material = 0x7f080001;
    public static final int abc_action_bar_default_padding_material = 0x7f080002;
    public static final int abc_action_bar_icon_vertical_padding_material = 0x7f080011;
    public static final int abc_action_bar_navigation_padding_start_material = 0x7f08000d;
    public static final int abc_action_bar_overflow_padding_end_material = 0x7f08000e;
    public static final int abc_action_bar_overflow_padding_start_material = 0x7f080012;
    public static final int abc_action_bar_progress_bar_size = 0x7f080003;
    public static final int abc_action_bar_stacked_max_height = 0x7f080013;
    public static final int abc_action_bar_stacked_tab_max_width = 0x7f080014;
    public static final int abc_action_bar_subtitle_bottom_margin_material = 0x7f080015;
    public static final int abc_action_bar_subtitle_top_margin_material = 0x7f080016;
    public static final int abc_action_button_min_height_material = 0x7f080017;
    public static final int abc_action_button_min_width_material = 0x7f080018;
    public static final int abc_action_button_min_width_overflow_material = 0x7f080019;
    public static final int abc_alert_dialog_button_bar_height = 0x7f080000;
    public static final int abc_button_inset_horizontal_material = 0x7f08001a;
    public static final int abc_button_inset_vertical_material = 0x7f08001b;
    public static final int abc_button_padding_horizontal_material = 0x7f08001c;
    public static final int abc_button_padding_vertical_material = 0x7f08001d;
    public static final int abc_config_prefDialogWidth = 0x7f080006;
    public static final int abc_control_corner_material = 0x7f08001e;
    public static final int abc_control_inset_material = 0x7f08001f;
    public static final int abc_control_padding_material = 0x7f080020;
    public static final int abc_dialog_list_padding_vertical_material = 0x7f080021;
    public static final int abc_dialog_min_width_major = 0x7f080022;
    public static final int abc_dialog_min_width_minor = 0x7f080023;
    public static final int abc_dialog_padding_material = 0x7f080024;
    public static final int abc_dialog_padding_top_material = 0x7f080025;
    public static final int abc_disabled_alpha_material_dark = 0x7f080026;
    public static final int abc_disabled_alpha_material_light = 0x7f080027;
    public static final int abc_dropdownitem_icon_width = 0x7f080028;
    public static final int abc_dropdownitem_text_padding_left = 0x7f080029;
    public static final int abc_dropdownitem_text_padding_right = 0x7f08002a;
    public static final int abc_edit_text_inset_bottom_material = 0x7f08002b;
    public static final int abc_edit_text_inset_horizontal_material = 0x7f08002c;
    public static final int abc_edit_text_inset_top_material = 0x7f08002d;
    public static final int abc_floating_window_z = 0x7f08002e;
    public static final int abc_list_item_padding_horizontal_material = 0x7f08002f;
    public static final int abc_panel_menu_list_width = 0x7f080030;
    public static final int abc_search_view_preferred_width = 0x7f080031;
    public static final int abc_search_view_text_min_width = 0x7f080007;
    public static final int abc_switch_padding = 0x7f08000f;
    public static final int abc_text_size_body_1_material = 0x7f080032;
    public static final int abc_text_size_body_2_material = 0x7f080033;
    public static final int abc_text_size_button_material = 0x7f080034;
    public static final int abc_text_size_caption_material = 0x7f080035;
    public static final int abc_text_size_display_1_material = 0x7f080036;
    public static final int abc_text_size_display_2_material = 0x7f080037;
    public static final int abc_text_size_display_3_material = 0x7f080038;
    public static final int abc_text_size_display_4_material = 0x7f080039;
    public static final int abc_text_size_headline_material = 0x7f08003a;
    public static final int abc_text_size_large_material = 0x7f08003b;
    public static final int abc_text_size_medium_material = 0x7f08003c;
    public static final int abc_text_size_menu_material = 0x7f08003d;
    public static final int abc_text_size_small_material = 0x7f08003e;
    public static final int abc_text_size_subhead_material = 0x7f08003f;
    public static final int abc_text_size_subtitle_material_toolbar = 0x7f080004;
    public static final int abc_text_size_title_material = 0x7f080040;
    public static final int abc_text_size_title_material_toolbar = 0x7f080005;
    /**
     * activity_horizontal_margin (0x0010) and activity_vertical_margin (0x0041) are adjacent by
     * name but far apart by ID, so paired names can never be assumed to have adjacent IDs.
     */
    public static final int activity_horizontal_margin = 0x7f080010;
    public static final int activity_vertical_margin = 0x7f080041;
    public static final int call_button_padding_left = 0x7f080042;
    public static final int call_button_padding_right = 0x7f080043;
    public static final int call_button_padding_vertical = 0x7f080044;
    public static final int chat_face_layout_height = 0x7f080045;
    public static final int chat_msg_papping = 0x7f080046;
    public static final int chat_msg_text_size = 0x7f080047;
    public static final int chat_voice_msg_height = 0x7f080048;
    public static final int common_network_tips_height = 0x7f080049;
    public static final int common_title_bar_btn_touch_spacing = 0x7f08004a;
    public static final int common_title_bar_height = 0x7f08004b;
    public static final int common_title_bar_padding = 0x7f08004c;
    public static final int core_video_btn_size = 0x7f08004d;
    public static final int core_video_btn_text_size = 0x7f08004e;
    /**
     * The four dialog_fixed fields take the run 0x0008 to 0x000b from the low block. Their
     * neighbours in the list, core_video_btn_text_size (0x004e) and disabled_alpha_material_dark
     * (0x004f), are much higher.
     */
    public static final int dialog_fixed_height_major = 0x7f080008;
    public static final int dialog_fixed_height_minor = 0x7f080009;
    public static final int dialog_fixed_width_major = 0x7f08000a;
    public static final int dialog_fixed_width_minor = 0x7f08000b;
    public static final int disabled_alpha_material_dark = 0x7f08004f;
    public static final int disabled_alpha_material_light = 0x7f080050;
    public static final int div_margin_top = 0x7f080051;
    public static final int field_margin_right = 0x7f080052;
    public static final int field_textsize = 0x7f080053;
    public static final int file_up_load_item_height = 0x7f080054;
    public static final int head_icon_corner_radius = 0x7f080055;
    public static final int home_main_mime_user_row_height = 0x7f080056;
    public static final int home_main_mime_user_row_spacing = 0x7f080057;
    public static final int home_tab_info_items_sub_text_size = 0x7f080058;
    public static final int home_tab_info_items_text_size = 0x7f080059;
    public static final int home_tab_mine_items_height = 0x7f08005a;
    public static final int home_tab_mine_items_l_r_margin = 0x7f08005b;
    public static final int image_thumbnail_size = 0x7f08005c;
    public static final int image_thumbnail_spacing = 0x7f08005d;
    public static final int info_list_item_padding = 0x7f08005e;
    public static final int item_height = 0x7f08005f;
    public static final int login_button_height = 0x7f080060;
    public static final int login_input_edit_height = 0x7f080061;
    public static final int main_sub_text_size = 0x7f080062;
    public static final int main_text_size = 0x7f080063;
    public static final int main_title_text_size = 0x7f080064;
    public static final int margin_chat_activity = 0x7f080065;
    public static final int margin_large = 0x7f080066;
    public static final int notification_large_icon_height = 0x7f080067;
    public static final int notification_large_icon_width = 0x7f080068;
    public static final int notification_subtext_size = 0x7f080069;
    public static final int padding_large = 0x7f08006a;
    public static final int sidebar_text_size = 0x7f08006b;
    public static final int size_avatar = 0x7f08006c;
    /**
     * Numeric suffixes sort as strings, so space_10 (0x006d) comes before space_2 (0x0070), and
     * space_4 sits at 0x0073. The IDs follow that string order. The number in a name is not the
     * size; the resource table stores the size separately under this ID.
     */
    public static final int space_10 = 0x7f08006d;
    public static final int space_12 = 0x7f08006e;
    public static final int space_16 = 0x7f08006f;
    public static final int space_2 = 0x7f080070;
    public static final int space_24 = 0x7f080071;
    public static final int space_32 = 0x7f080072;
    public static final int space_4 = 0x7f080073;
    public static final int space_6 = 0x7f080074;
    public static final int space_8 = 0x7f080075;
    /**
     * text_size_10 through text_size_20 take ten consecutive entries, 0x0076 to 0x007f, with no
     * text_size_11 in the set. Adding 1 to an ID only reaches the next name in sort order:
     * text_size_12 + 1 gives 0x7f080078, which is text_size_13, not a size one unit larger.
     */
    public static final int text_size_10 = 0x7f080076;
    public static final int text_size_12 = 0x7f080077;
    public static final int text_size_13 = 0x7f080078;
    public static final int text_size_14 = 0x7f080079;
    public static final int text_size_15 = 0x7f08007a;
    public static final int text_size_16 = 0x7f08007b;
    public static final int text_size_17 = 0x7f08007c;
    public static final int text_size_18 = 0x7f08007d;
    public static final int text_size_19 = 0x7f08007e;
    public static final int text_size_20 = 0x7f08007f;
    public static final int title_bar_height = 0x7f080080;
    /**
     * touch_height_32 to touch_height_64 take 0x0081 to 0x0084, and 0x0084 is the highest entry in
     * this class. Counting from 0x0000, that makes 133 entries, one for each field.
     */
    public static final int touch_height_32 = 0x7f080081;
    public static final int touch_height_48 = 0x7f080082;
    public static final int touch_height_56 = 0x7f080083;
    public static final int touch_height_64 = 0x7f080084;
}
