/*
 * Holds one int constant per layout resource. Each is a handle that Android calls such as
 * LayoutInflater.inflate or Activity.setContentView accept in place of a layout name. The class
 * keeps no state and does nothing beyond these fields: a caller reads a constant and passes it to
 * the platform, which resolves it to the layout. Values rise in steps of one, from 2130968576 on
 * the first field to 2130968692 on the last, so all 117 fields are distinct. Every field is a
 * compile-time constant, so the Java compiler copies its value into each class that reads it.
 */
package com.garsavan.app;

/**
 * The class is final and has only static fields, so an instance made by its public constructor
 * carries nothing.
 */
public final class R$layout {
   /**
    * Fields appear in ascending value order, and each value equals 2130968576 plus the field's
    * offset from this one. For example, activity_main sits forty fields down and holds 2130968616.
    */
   public static final int abc_action_bar_title_item = 2130968576;
   public static final int abc_action_bar_up_container = 2130968577;
   public static final int abc_action_bar_view_list_nav_layout = 2130968578;
   public static final int abc_action_menu_item_layout = 2130968579;
   public static final int abc_action_menu_layout = 2130968580;
   public static final int abc_action_mode_bar = 2130968581;
   public static final int abc_action_mode_close_item_material = 2130968582;
   public static final int abc_activity_chooser_view = 2130968583;
   public static final int abc_activity_chooser_view_list_item = 2130968584;
   public static final int abc_alert_dialog_material = 2130968585;
   public static final int abc_dialog_title_material = 2130968586;
   public static final int abc_expanded_menu_layout = 2130968587;
   public static final int abc_list_menu_item_checkbox = 2130968588;
   public static final int abc_list_menu_item_icon = 2130968589;
   public static final int abc_list_menu_item_layout = 2130968590;
   public static final int abc_list_menu_item_radio = 2130968591;
   public static final int abc_popup_menu_item_layout = 2130968592;
   public static final int abc_screen_content_include = 2130968593;
   public static final int abc_screen_simple = 2130968594;
   public static final int abc_screen_simple_overlay_action_mode = 2130968595;
   public static final int abc_screen_toolbar = 2130968596;
   public static final int abc_search_dropdown_item_icons_2line = 2130968597;
   public static final int abc_search_view = 2130968598;
   public static final int abc_select_dialog_material = 2130968599;
   public static final int abc_simple_dropdown_hint = 2130968600;
   /**
    * The first field without the abc_ prefix continues the same count at 2130968601, directly
    * after abc_simple_dropdown_hint at 2130968600. Both name families therefore share one
    * numbering with no gap between them.
    */
   public static final int activity_about = 2130968601;
   public static final int activity_account_protection = 2130968602;
   public static final int activity_accoutsafe = 2130968603;
   public static final int activity_addcontacts = 2130968604;
   public static final int activity_core = 2130968605;
   public static final int activity_core_chat_fragment = 2130968606;
   public static final int activity_core_video_fragment = 2130968607;
   public static final int activity_core_whiteboard_fragment = 2130968608;
   public static final int activity_fileupload = 2130968609;
   public static final int activity_group_chat = 2130968610;
   public static final int activity_group_chat_detail = 2130968611;
   public static final int activity_login = 2130968612;
   public static final int activity_login_forget_pwd = 2130968613;
   public static final int activity_login_register = 2130968614;
   public static final int activity_loginphonenum = 2130968615;
   public static final int activity_main = 2130968616;
   public static final int activity_main_tab_bar = 2130968617;
   /**
    * Adding one to a value gives the next field's layout, not a variant of the same one.
    * activity_main_tab_contacts is 2130968618, and 2130968619 is activity_main_tab_contacts_item,
    * so code must name the exact constant it wants.
    */
   public static final int activity_main_tab_contacts = 2130968618;
   public static final int activity_main_tab_contacts_item = 2130968619;
   public static final int activity_main_tab_contacts_newfriends = 2130968620;
   public static final int activity_main_tab_info = 2130968621;
   public static final int activity_main_tab_info_fragment1 = 2130968622;
   public static final int activity_main_tab_info_fragment2 = 2130968623;
   public static final int activity_main_tab_infos_item = 2130968624;
   public static final int activity_main_tab_main_setting = 2130968625;
   public static final int activity_main_tab_mine = 2130968626;
   public static final int activity_mine_personalinfo = 2130968627;
   public static final int activity_modifyheadicon = 2130968628;
   public static final int activity_modifypwd = 2130968629;
   public static final int activity_my_qrcode = 2130968630;
   public static final int activity_newfriends = 2130968631;
   public static final int activity_search_contact_result = 2130968632;
   public static final int activity_search_contact_result_item = 2130968633;
   public static final int activity_select_contacts = 2130968634;
   public static final int activity_webview = 2130968635;
   /**
    * After the last activity_ field at 2130968635, the remaining names keep counting upward and
    * none reuses an earlier value. Lookups need this, because each value must map to exactly one
    * layout.
    */
   public static final int add_newfriend_detail_info = 2130968636;
   public static final int app_start = 2130968637;
   public static final int app_start_introduce_view = 2130968638;
   public static final int common_network_tips = 2130968639;
   public static final int common_title_bar = 2130968640;
   public static final int custom_progressdialog = 2130968641;
   public static final int custom_tutor = 2130968642;
   public static final int detail_plus_popupwindow = 2130968643;
   public static final int detail_point_popupwindow = 2130968644;
   public static final int file_upload_frag_item = 2130968645;
   public static final int file_upload_frag_parent = 2130968646;
   public static final int file_upload_fragment = 2130968647;
   public static final int filechooser_dialog_item = 2130968648;
   public static final int float_window_small = 2130968649;
   public static final int group_chat_detail_item = 2130968650;
   public static final int group_chat_item = 2130968651;
   public static final int image_upload = 2130968652;
   public static final int image_upload_fragment = 2130968653;
   public static final int image_upload_gridview_item = 2130968654;
   public static final int line_col = 2130968655;
   public static final int line_row = 2130968656;
   public static final int modify_headicon_gridview_item = 2130968657;
   public static final int new_chat_expression_gridview = 2130968658;
   public static final int new_chat_expression_row = 2130968659;
   /**
    * The send and receive variants are not adjacent in pairs. new_chat_receive_file_list_item is
    * 2130968660 while new_chat_send_file_list_item is 2130968664, four apart, because every
    * receive and received name is listed before the send and sent names.
    */
   public static final int new_chat_receive_file_list_item = 2130968660;
   public static final int new_chat_receive_message_list_item = 2130968661;
   public static final int new_chat_received_picture = 2130968662;
   public static final int new_chat_received_voice = 2130968663;
   public static final int new_chat_send_file_list_item = 2130968664;
   public static final int new_chat_send_message_list_item = 2130968665;
   public static final int new_chat_sent_picture = 2130968666;
   public static final int new_chat_sent_voice = 2130968667;
   public static final int new_friends_item = 2130968668;
   public static final int new_friends_status_item = 2130968669;
   /**
    * The eight notification_ fields hold 2130968670 through 2130968677, in the same name-sorted
    * order as the rest of the list.
    */
   public static final int notification_media_action = 2130968670;
   public static final int notification_media_cancel_action = 2130968671;
   public static final int notification_template_big_media = 2130968672;
   public static final int notification_template_big_media_narrow = 2130968673;
   public static final int notification_template_lines = 2130968674;
   public static final int notification_template_media = 2130968675;
   public static final int notification_template_part_chronometer = 2130968676;
   public static final int notification_template_part_time = 2130968677;
   public static final int page_operate = 2130968678;
   public static final int select_contacts_list_headerview = 2130968679;
   public static final int select_contacts_list_item = 2130968680;
   public static final int select_dialog_item_material = 2130968681;
   public static final int select_dialog_multichoice_material = 2130968682;
   public static final int select_dialog_singlechoice_material = 2130968683;
   public static final int shixin_title_bar = 2130968684;
   public static final int support_simple_spinner_dropdown_item = 2130968685;
   public static final int tips_dialog = 2130968686;
   public static final int user_define_toast = 2130968687;
   public static final int video_call_view = 2130968688;
   public static final int wb_fixedpaint_popupwindow = 2130968689;
   public static final int wb_getcolor_popupwindow = 2130968690;
   public static final int wb_more_popupwindow = 2130968691;
   /**
    * This last field holds the highest value, 2130968692. The next number up, 2130968693, belongs
    * to no field in this class.
    */
   public static final int wb_tab_manipulate_popwindow = 2130968692;

   /**
    * The constructor body is empty, and no instance is needed because every field is read through
    * the class name.
    */
   public R$layout() {
   }
}
