/*
 * Holds one int constant per string resource. Each is a handle that Android calls such as
 * Context.getString or TextView.setText accept to fetch the matching text. Callers only read these
 * fields, and the class keeps no state. The 149 values fill 2131165184 through 2131165332 with no
 * gap or repeat, but the fields are listed by name, so list order and value order differ among the
 * first 27 fields. Each value is a compile-time constant, so the Java compiler copies it into
 * every class that reads it.
 */
package com.garsavan.app;

/**
 * The class is final and has only static fields, so its empty public constructor gives an instance
 * with nothing in it.
 */
public final class R$string {
   /**
    * The ten capitalized names come first in the list because uppercase letters sort before
    * lowercase. They still hold 2131165197 through 2131165206, which is above the lowest value in
    * the class.
    */
   public static final int Are_connected_to_each_other = 2131165197;
   public static final int Connection_failure = 2131165198;
   public static final int Hands_free = 2131165199;
   public static final int In_the_call = 2131165200;
   public static final int Is_not_yet_connected_to_the_server = 2131165201;
   public static final int The_other_is_hang_up = 2131165202;
   public static final int The_other_is_on_the_phone_please = 2131165203;
   public static final int The_other_party_did_not_answer_new = 2131165204;
   public static final int The_other_party_is_not_online = 2131165205;
   public static final int The_other_party_refused_to_accept = 2131165206;
   /**
    * This field holds the lowest value, 2131165184. The thirteen values from here up to 2131165196
    * all go to abc_ fields, so abc_action_bar_up_description, three fields down, is 2131165185.
    */
   public static final int abc_action_bar_home_description = 2131165184;
   /**
    * The two _format fields sit outside that low block and hold 2131165207 and 2131165208, just
    * after the capitalized names end at 2131165206. A value cannot be inferred from where a field
    * sits in the list, so code must name the constant.
    */
   public static final int abc_action_bar_home_description_format = 2131165207;
   public static final int abc_action_bar_home_subtitle_description_format = 2131165208;
   public static final int abc_action_bar_up_description = 2131165185;
   public static final int abc_action_menu_overflow_description = 2131165186;
   public static final int abc_action_mode_done = 2131165187;
   public static final int abc_activity_chooser_view_see_all = 2131165188;
   public static final int abc_activitychooserview_choose_application = 2131165189;
   /**
    * abc_search_hint sits among the low-block abc_ fields yet holds 2131165209, and
    * abc_toolbar_collapse_description further down holds 2131165210. These two close the gap
    * before action_settings.
    */
   public static final int abc_search_hint = 2131165209;
   public static final int abc_searchview_description_clear = 2131165190;
   public static final int abc_searchview_description_query = 2131165191;
   public static final int abc_searchview_description_search = 2131165192;
   public static final int abc_searchview_description_submit = 2131165193;
   public static final int abc_searchview_description_voice = 2131165194;
   public static final int abc_shareactionprovider_share_with = 2131165195;
   public static final int abc_shareactionprovider_share_with_application = 2131165196;
   public static final int abc_toolbar_collapse_description = 2131165210;
   /**
    * From action_settings at 2131165211 to the end, values rise by exactly one per field. A field
    * here is therefore 2131165211 plus its offset; for example, answer is two fields on and holds
    * 2131165213.
    */
   public static final int action_settings = 2131165211;
   public static final int add_friend_txt = 2131165212;
   public static final int answer = 2131165213;
   public static final int app_name = 2131165214;
   public static final int attach_collect = 2131165215;
   public static final int attach_file = 2131165216;
   public static final int attach_location = 2131165217;
   public static final int attach_picture = 2131165218;
   public static final int attach_smile = 2131165219;
   public static final int attach_take_pic = 2131165220;
   public static final int auto_answer = 2131165221;
   public static final int auto_login = 2131165222;
   public static final int back_exit_tips = 2131165223;
   public static final int btn_answer = 2131165224;
   public static final int btn_back = 2131165225;
   public static final int btn_call = 2131165226;
   public static final int btn_chat = 2131165227;
   public static final int btn_multifunction = 2131165228;
   public static final int btn_register = 2131165229;
   public static final int btn_send = 2131165230;
   public static final int btn_setting = 2131165231;
   public static final int btn_terminate = 2131165232;
   public static final int btn_unregister = 2131165233;
   public static final int button_pushtotalk = 2131165234;
   public static final int button_send = 2131165235;
   public static final int button_send_tan = 2131165236;
   public static final int content_des = 2131165237;
   public static final int copy_right = 2131165238;
   public static final int couldnt_accept_call = 2131165239;
   public static final int define_roundedimageview = 2131165240;
   public static final int engine_name = 2131165241;
   public static final int exit_login_account = 2131165242;
   public static final int forget_psw = 2131165243;
   public static final int get_verify_code_again = 2131165244;
   public static final int get_verify_code_again1 = 2131165245;
   public static final int group_chat_txt = 2131165246;
   public static final int hang_up = 2131165247;
   public static final int have_connected_with = 2131165248;
   public static final int hello_blank_fragment = 2131165249;
   public static final int hello_world = 2131165250;
   public static final int home_tab1 = 2131165251;
   public static final int home_tab2 = 2131165252;
   public static final int home_tab3 = 2131165253;
   public static final int library_roundedimageview_author = 2131165254;
   public static final int library_roundedimageview_authorWebsite = 2131165255;
   public static final int library_roundedimageview_isOpenSource = 2131165256;
   public static final int library_roundedimageview_libraryDescription = 2131165257;
   public static final int library_roundedimageview_libraryName = 2131165258;
   public static final int library_roundedimageview_libraryVersion = 2131165259;
   public static final int library_roundedimageview_libraryWebsite = 2131165260;
   public static final int library_roundedimageview_licenseId = 2131165261;
   public static final int library_roundedimageview_repositoryLink = 2131165262;
   public static final int linphone_domain_server = 2131165263;
   public static final int login = 2131165264;
   /**
    * The eight message_ fields hold 2131165265 through 2131165272 in name order, so
    * message_send_fail comes before message_sended and message_sending.
    */
   public static final int message_download_fail = 2131165265;
   public static final int message_downloaded = 2131165266;
   public static final int message_downloading = 2131165267;
   public static final int message_received = 2131165268;
   public static final int message_receiving = 2131165269;
   public static final int message_send_fail = 2131165270;
   public static final int message_sended = 2131165271;
   public static final int message_sending = 2131165272;
   public static final int move_up_to_cancel = 2131165273;
   public static final int msg_login_ing = 2131165274;
   public static final int my_name = 2131165275;
   public static final int network_tips_str = 2131165276;
   public static final int not_connect_to_server = 2131165277;
   public static final int not_download = 2131165278;
   public static final int off = 2131165279;
   public static final int on = 2131165280;
   public static final int password = 2131165281;
   public static final int peer_name = 2131165282;
   public static final int please_input_account = 2131165283;
   public static final int please_input_password = 2131165284;
   /**
    * The pref_ fields ending in _key hold 2131165285 through 2131165294, except
    * pref_audio_ringtone at 2131165287. Each field is a handle to text, not the text itself, so
    * comparing two handles with == says nothing about whether their strings match.
    */
   public static final int pref_audio_hacks_use_galaxys_hack_key = 2131165285;
   public static final int pref_audio_hacks_use_routing_api_key = 2131165286;
   public static final int pref_audio_ringtone = 2131165287;
   public static final int pref_audio_soft_volume_key = 2131165288;
   public static final int pref_audio_use_specific_mode_key = 2131165289;
   public static final int pref_ipv6_key = 2131165290;
   public static final int pref_tunnel_host_key = 2131165291;
   public static final int pref_tunnel_key = 2131165292;
   public static final int pref_tunnel_mode_key = 2131165293;
   public static final int pref_tunnel_port_key = 2131165294;
   /**
    * The ten pull_to_refresh_ fields run from 2131165295 through 2131165304.
    */
   public static final int pull_to_refresh_load_empty = 2131165295;
   public static final int pull_to_refresh_load_error = 2131165296;
   public static final int pull_to_refresh_load_full = 2131165297;
   public static final int pull_to_refresh_load_ing = 2131165298;
   public static final int pull_to_refresh_load_more = 2131165299;
   public static final int pull_to_refresh_pull_label = 2131165300;
   public static final int pull_to_refresh_refreshing_label = 2131165301;
   public static final int pull_to_refresh_release_label = 2131165302;
   public static final int pull_to_refresh_tap_label = 2131165303;
   public static final int pull_to_refresh_update = 2131165304;
   public static final int register = 2131165305;
   public static final int release_to_cancel = 2131165306;
   public static final int scan_txt = 2131165307;
   public static final int search = 2131165308;
   public static final int select_contacts_txt = 2131165309;
   public static final int status_bar_notification_info_overflow = 2131165310;
   public static final int text_ack_msg = 2131165311;
   public static final int text_delivered_msg = 2131165312;
   public static final int tip_quit = 2131165313;
   public static final int tip_send_failed = 2131165314;
   public static final int tip_send_file = 2131165315;
   public static final int title_activity_anonymous = 2131165316;
   public static final int title_activity_article = 2131165317;
   public static final int title_activity_base = 2131165318;
   public static final int title_activity_chat = 2131165319;
   public static final int title_activity_chat_room = 2131165320;
   public static final int title_activity_core = 2131165321;
   public static final int title_activity_login_forget_pwd = 2131165322;
   public static final int title_activity_login_register = 2131165323;
   public static final int title_activity_main_tab_info = 2131165324;
   public static final int title_activity_user_detail = 2131165325;
   /**
    * The four tunnel_mode_entry_value_ fields hold 2131165326 through 2131165329. They are ordered
    * by name, so their order here implies nothing about any order in their text.
    */
   public static final int tunnel_mode_entry_value_3G_only = 2131165326;
   public static final int tunnel_mode_entry_value_always = 2131165327;
   public static final int tunnel_mode_entry_value_auto = 2131165328;
   public static final int tunnel_mode_entry_value_disabled = 2131165329;
   public static final int unable_to_connect = 2131165330;
   public static final int unknown_incoming_call_name = 2131165331;
   /**
    * This last field holds the highest value, 2131165332. That equals 2131165184 plus 148, which
    * matches 149 fields counted from the lowest value.
    */
   public static final int video_iscalling_tips = 2131165332;

   /**
    * The constructor body is empty, and no instance is needed because all fields are read through
    * the class name.
    */
   public R$string() {
   }
}
