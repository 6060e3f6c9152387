/*
 * Declares named int constants so other code can refer to each identifier by name instead of
 * writing the raw number. Every field is public static final int with a literal initializer, so
 * each is a compile-time constant that the Java compiler copies into any class that reads it. The
 * class holds no state and needs no setup or call order. Fields are listed alphabetically by name,
 * which does not match their numeric order. All values lie between 2131623936 and 2131624406.
 */
package com.garsavan.app;

/**
 * Marked final so it cannot be subclassed; with every member static and no instance fields, it
 * only holds the constants below, and nothing in it depends on being instantiated.
 */
public final class R$id
{
    /**
     * Because the compiler copies each constant's value into the classes that read it, editing a
     * value here changes nothing in callers that are already compiled until they are rebuilt; such
     * a caller keeps using the old number. Renaming a field instead breaks its callers at compile
     * time, which exposes every use.
     */
    public static final int action0 = 2131624352;
    public static final int action_bar = 2131624009;
    /**
     * Value order is independent of the alphabetical listing: action_bar just above holds
     * 2131624009, while this field, listed after it, holds 2131623936, the smallest value in the
     * class. Code must not use a field's position in this list to infer how identifiers compare
     * numerically.
     */
    public static final int action_bar_activity_content = 2131623936;
    public static final int action_bar_container = 2131624008;
    public static final int action_bar_root = 2131624004;
    public static final int action_bar_spinner = 2131623937;
    public static final int action_bar_subtitle = 2131623981;
    public static final int action_bar_title = 2131623980;
    public static final int action_context_bar = 2131624010;
    public static final int action_divider = 2131624356;
    public static final int action_menu_divider = 2131623938;
    public static final int action_menu_presenter = 2131623939;
    public static final int action_mode_bar = 2131624006;
    public static final int action_mode_bar_stub = 2131624005;
    /**
     * As compile-time constants these can serve as case labels in a switch; two labels with the
     * same value fail to compile, so a switch over several of these names compiles only while
     * their values stay distinct.
     */
    public static final int action_mode_close_button = 2131623982;
    /**
     * At 2131624406 this is the largest value in the class. All values sit close to
     * Integer.MAX_VALUE (2147483647); the gap from this one is 15859241, so adding more than that
     * to it in int arithmetic wraps to a negative number. Since every value is at least
     * 2131623936, 0 and negative numbers can act as "no identifier" markers without matching any
     * field here.
     */
    public static final int action_settings = 2131624406;
    public static final int activity_chooser_view_content = 2131623983;
    public static final int add_contacts_input_phonenumber = 2131624058;
    public static final int add_contacts_input_phonenumber_icon = 2131624059;
    public static final int add_contacts_phonecontacts = 2131624063;
    public static final int add_contacts_phonecontacts_icon = 2131624064;
    public static final int add_contacts_scanning = 2131624061;
    public static final int add_contacts_scanning_icon = 2131624062;
    public static final int add_friend = 2131624279;
    public static final int add_friend_rl = 2131624278;
    public static final int add_friend_view = 2131624303;
    public static final int alertTitle = 2131623993;
    /**
     * Plain ints carry no type tag, so the compiler accepts any int where one of these identifiers
     * is expected, including a value from R$integer or an unrelated literal; a mix-up is caught
     * only by whatever code consumes the number. Short generic names such as always, beginning,
     * both and end share the same flat namespace as the prefixed ones.
     */
    public static final int always = 2131623958;
    public static final int app_start_view = 2131624286;
    public static final int arrow_go = 2131624233;
    public static final int beginning = 2131623955;
    public static final int both = 2131623968;
    public static final int bt_login = 2131624159;
    public static final int bt_quit = 2131624217;
    public static final int bt_save = 2131624175;
    public static final int button = 2131624289;
    public static final int buttonPanel = 2131623999;
    public static final int call_image = 2131624318;
    public static final int call_time = 2131624319;
    public static final int cancel_action = 2131624353;
    public static final int catalog = 2131624190;
    public static final int cb_selected = 2131624305;
    public static final int chat_image = 2131624152;
    /**
     * chat_vv_left_btn (2131624124) and chat_vv_right_btn (2131624125) are adjacent, but the
     * chat_wb pair below is not: 2131624127 and 2131624129 have remind_pencil (2131624128) between
     * them. Pairs that look alike by name therefore cannot be assumed to be one apart.
     */
    public static final int chat_vv_left_btn = 2131624124;
    public static final int chat_vv_right_btn = 2131624125;
    public static final int chat_wb_left_btn = 2131624127;
    public static final int chat_wb_right_btn = 2131624129;
    public static final int checkbox = 2131624001;
    public static final int choice = 2131623971;
    public static final int chronometer = 2131624359;
    public static final int circle_img = 2131624369;
    /**
     * clamp (2131623963), mirror (2131623964) and repeat (2131623965) form a consecutive run, even
     * though alphabetical order spreads them far apart in this list; the same holds for multiply
     * (2131623975), screen (2131623976) and src_atop, src_in, src_over (2131623977 to 2131623979).
     */
    public static final int clamp = 2131623963;
    public static final int collapseActionView = 2131623959;
    public static final int common_network_tips = 2131624290;
    /**
     * The common_title_bar ids fill the unbroken range 2131624291 to 2131624298, eight names on
     * eight values. The run starts at common_title_bar_ll (2131624291), not at the name that comes
     * first alphabetically, which is this one at 2131624293.
     */
    public static final int common_title_bar_back_btn = 2131624293;
    public static final int common_title_bar_back_rl = 2131624292;
    public static final int common_title_bar_ll = 2131624291;
    public static final int common_title_bar_operate_btn = 2131624298;
    public static final int common_title_bar_operate_rl = 2131624297;
    public static final int common_title_bar_sub_title_name_tv = 2131624296;
    public static final int common_title_bar_title_name_rl = 2131624294;
    public static final int common_title_bar_title_name_tv = 2131624295;
    public static final int common_use_machine = 2131624039;
    public static final int contacts_head = 2131624192;
    public static final int contacts_head_img = 2131624367;
    public static final int contacts_layout = 2131624366;
    public static final int contacts_listView = 2131624261;
    public static final int contacts_name_tv = 2131624368;
    public static final int contacts_video = 2131624194;
    public static final int contacts_voice = 2131624193;
    public static final int contentPanel = 2131623994;
    /**
     * The core_call ids span 2131624089 (core_call_video_rl) to 2131624123 (core_call_tips_msg).
     * That span also holds ids without the prefix, such as core_video_c (2131624096), rl_microanim
     * (2131624102), wave1 to wave3 (2131624103 to 2131624105) and core_voice_c (2131624110).
     */
    public static final int core_call_before_call_video = 2131624119;
    public static final int core_call_before_call_voice = 2131624120;
    public static final int core_call_before_ll = 2131624116;
    public static final int core_call_before_other_head = 2131624117;
    public static final int core_call_brfore_contact_name = 2131624118;
    public static final int core_call_come_in_hand_on = 2131624115;
    public static final int core_call_come_in_hand_up = 2131624114;
    public static final int core_call_come_in_ll = 2131624111;
    public static final int core_call_come_in_other_head = 2131624112;
    public static final int core_call_tips_icon = 2131624122;
    public static final int core_call_tips_ll = 2131624121;
    public static final int core_call_tips_msg = 2131624123;
    public static final int core_call_video_camera_switch = 2131624094;
    public static final int core_call_video_control_ll = 2131624091;
    public static final int core_call_video_hand_up = 2131624092;
    public static final int core_call_video_ll = 2131624090;
    public static final int core_call_video_rl = 2131624089;
    public static final int core_call_video_sound_control = 2131624095;
    public static final int core_call_video_switch = 2131624107;
    public static final int core_call_video_switch_ll = 2131624106;
    public static final int core_call_voice_contact_name = 2131624101;
    public static final int core_call_voice_hand_up = 2131624108;
    public static final int core_call_voice_ll = 2131624097;
    public static final int core_call_voice_other_head = 2131624100;
    public static final int core_call_voice_self_head = 2131624098;
    public static final int core_call_voice_self_name = 2131624099;
    public static final int core_call_voice_sound_control = 2131624109;
    /**
     * Name prefixes do not bound value ranges: this voice id (2131624093) lies between
     * core_call_video_hand_up (2131624092) and core_call_video_camera_switch (2131624094), while
     * core_call_video_switch is 2131624107. A range test between the lowest and highest
     * core_call_video values would therefore also match this voice id.
     */
    public static final int core_call_voice_switch = 2131624093;
    public static final int core_chat_input_area = 2131624069;
    public static final int core_chat_message_list_view = 2131624068;
    public static final int core_video_c = 2131624096;
    public static final int core_voice_c = 2131624110;
    public static final int creat_yinshipin = 2131624283;
    public static final int current_page = 2131624142;
    public static final int custom = 2131623998;
    public static final int customPanel = 2131623997;
    public static final int decor_content_parent = 2131624007;
    public static final int default_activity_button = 2131623986;
    public static final int dialog = 2131623966;
    public static final int disableHome = 2131623948;
    public static final int dismiss = 2131623972;
    public static final int dropdown = 2131623967;
    public static final int edit_query = 2131624011;
    public static final int empty_chat_record = 2131624155;
    public static final int end = 2131623956;
    public static final int end_padder = 2131624364;
    /**
     * et_input_phonenumber (2131624060) sits far from the other et_ fields. Those others are each
     * one above their rl_ counterpart: et_old_num 2131624172 against rl_old_num 2131624171,
     * et_new_num 2131624174, et_old_pwd 2131624246 against rl_old_pwd 2131624245, et_new_pwd
     * 2131624248 and et_new_pwd2 2131624250.
     */
    public static final int et_input_phonenumber = 2131624060;
    public static final int et_new_num = 2131624174;
    public static final int et_new_pwd = 2131624248;
    public static final int et_new_pwd2 = 2131624250;
    public static final int et_old_num = 2131624172;
    public static final int et_old_pwd = 2131624246;
    public static final int expand_activities_button = 2131623984;
    public static final int expand_listview = 2131624310;
    public static final int expanded_menu = 2131624000;
    public static final int face_checked_btn = 2131624075;
    public static final int face_container = 2131624078;
    public static final int face_normal_btn = 2131624074;
    public static final int face_view_pager = 2131624079;
    public static final int file_btn = 2131624083;
    public static final int filedialogitem_img = 2131624314;
    public static final int filedialogitem_name = 2131624315;
    public static final int filedialogitem_path = 2131624316;
    public static final int filter_edit = 2131624187;
    public static final int find_chat_record = 2131624154;
    public static final int find_file = 2131624153;
    /**
     * The two badge ids are interleaved with the tab ids. for_badgeview (2131624179) falls between
     * tab_infos_ll (2131624178) and tab_infos_btn (2131624180). for_badgeview2 (2131624182) falls
     * between tab_contacts_ll (2131624181) and tab_contacts_btn (2131624183).
     */
    public static final int for_badgeview = 2131624179;
    public static final int for_badgeview2 = 2131624182;
    public static final int forget_pwd_btn = 2131624166;
    public static final int forget_pwd_tv = 2131624160;
    public static final int front = 2131624206;
    public static final int get_verify_code = 2131624164;
    public static final int gridview = 2131624325;
    public static final int group = 2131624276;
    public static final int group2 = 2131624277;
    public static final int group_chat = 2131624200;
    public static final int group_chat_iv = 2131624201;
    public static final int group_chat_lv = 2131624146;
    public static final int group_chat_name = 2131624320;
    public static final int group_chat_number = 2131624147;
    public static final int group_chat_tv = 2131624202;
    public static final int group_chat_view = 2131624302;
    public static final int group_info_rl = 2131624274;
    public static final int group_name_et = 2131624259;
    public static final int group_rl = 2131624275;
    public static final int gv_headicon = 2131624244;
    public static final int gv_image = 2131624148;
    public static final int head_iv = 2131624266;
    public static final int home = 2131623940;
    public static final int homeAsUp = 2131623949;
    public static final int home_viewpager = 2131624176;
    public static final int icon = 2131623988;
    public static final int id_tv_loadingmsg = 2131624300;
    public static final int ifRoom = 2131623960;
    public static final int image = 2131623985;
    /**
     * Numeric suffixes do not track the values one for one: imageView is 2131624236, imageView2
     * 2131624241 and imageView3 2131624243, with other ids such as textView (2131624238) in the
     * gaps.
     */
    public static final int imageView = 2131624236;
    public static final int imageView2 = 2131624241;
    public static final int imageView3 = 2131624243;
    public static final int img = 2131624306;
    public static final int info = 2131624363;
    public static final int info_content = 2131624209;
    public static final int info_icon = 2131624207;
    public static final int info_time = 2131624210;
    public static final int info_title = 2131624208;
    public static final int infos_no_tips = 2131624205;
    public static final int infos_view = 2131624204;
    public static final int input_email = 2131624163;
    public static final int input_password = 2131624168;
    public static final int input_password2 = 2131624169;
    public static final int input_username = 2131624167;
    public static final int input_verify_code = 2131624165;
    public static final int itemImage = 2131624326;
    public static final int iv_arrow = 2131624042;
    /**
     * iv_arrow_go1 to iv_arrow_go4 rise with their suffix (2131624044, 2131624048, 2131624051,
     * 2131624055) but with gaps of four, three and four, so go2 is not go1 plus one; iv_arrow
     * itself is 2131624042.
     */
    public static final int iv_arrow_go1 = 2131624044;
    public static final int iv_arrow_go2 = 2131624048;
    public static final int iv_arrow_go3 = 2131624051;
    public static final int iv_arrow_go4 = 2131624055;
    public static final int iv_expression = 2131624328;
    public static final int iv_sendPicture = 2131624341;
    public static final int iv_unread_voice = 2131624345;
    public static final int iv_userhead = 2131624330;
    public static final int iv_voice = 2131624343;
    public static final int ji = 2131624034;
    public static final int keyboard_mode_btn = 2131624071;
    public static final int left = 2131623969;
    /**
     * line1 is 2131624357 and line3 is 2131624361. text2 (2131624360) is smaller than text
     * (2131624362), so a suffixed name can hold a lower value than the plain one.
     */
    public static final int line1 = 2131624357;
    public static final int line3 = 2131624361;
    public static final int linearlayout = 2131624251;
    public static final int linearlayout1 = 2131624281;
    public static final int linearlayout1_rl = 2131624280;
    public static final int listMode = 2131623945;
    public static final int list_item = 2131623987;
    public static final int ll = 2131624288;
    public static final int ll1 = 2131624390;
    public static final int ll_constact = 2131624191;
    public static final int ll_file_container = 2131624332;
    public static final int ll_loading = 2131624333;
    public static final int loadingImageView = 2131624299;
    public static final int login_account = 2131624157;
    public static final int login_head_iv = 2131624156;
    public static final int login_password = 2131624158;
    public static final int machine_os = 2131624041;
    public static final int machine_title = 2131624040;
    public static final int media_actions = 2131624355;
    public static final int message_editText = 2131624072;
    public static final int message_free = 2131624150;
    public static final int message_num = 2131624211;
    public static final int middle = 2131623957;
    public static final int mine_cubenumber_tv = 2131624225;
    public static final int mine_email_tv = 2131624222;
    public static final int mine_ground_icon = 2131624230;
    public static final int mine_ground_rl = 2131624229;
    public static final int mine_head_iv = 2131624218;
    public static final int mine_info_icon = 2131624228;
    public static final int mine_info_rl = 2131624227;
    public static final int mine_mail_icon = 2131624221;
    public static final int mine_mail_rl = 2131624220;
    public static final int mine_name_icon = 2131624224;
    public static final int mine_name_rl = 2131624223;
    public static final int mine_name_tv = 2131624219;
    public static final int mine_persional_iconicon = 2131624232;
    public static final int mine_persional_info_cubenumber = 2131624237;
    public static final int mine_persional_info_icon_rl = 2131624231;
    public static final int mine_persional_info_name_rl = 2131624234;
    public static final int mine_persionalinfo_cubenumbertext = 2131624239;
    public static final int mine_persionalinfo_groupname = 2131624242;
    public static final int mine_persionalinfo_nametext = 2131624235;
    public static final int mine_personalinfo_sex = 2131624240;
    public static final int mine_seting_accountandsafe = 2131624037;
    public static final int mine_settings_aboutcube = 2131624216;
    public static final int mine_settings_feedback = 2131624215;
    public static final int mine_settings_icon = 2131624213;
    public static final int mine_settings_privacy = 2131624214;
    /**
     * The mine_settings ids run consecutively from this one (2131624212) to
     * mine_settings_aboutcube (2131624216), while mine_seting_accountandsafe lies well outside
     * that run at 2131624037.
     */
    public static final int mine_settings_rl = 2131624212;
    public static final int mirror = 2131623964;
    public static final int modify_time = 2131624309;
    public static final int more_btn = 2131624076;
    public static final int more_layout = 2131624080;
    public static final int more_point = 2131624265;
    public static final int msg_status = 2131624346;
    public static final int multiply = 2131623975;
    public static final int my_qr_image = 2131624253;
    public static final int my_qrcode_nametext = 2131624252;
    public static final int never = 2131623961;
    public static final int new_friend = 2131624196;
    public static final int new_friend_iv = 2131624197;
    public static final int new_friend_rl = 2131624195;
    public static final int new_friend_tv = 2131624198;
    public static final int new_friends_listview = 2131624254;
    public static final int new_friends_status_bt = 2131624350;
    public static final int news_number = 2131624199;
    public static final int no_data_tv = 2131624311;
    public static final int none = 2131623950;
    public static final int normal = 2131623946;
    public static final int on_call_come_in_contact_name = 2131624113;
    public static final int page_down = 2131624144;
    /**
     * page_operate (2131624140) is followed by page_up, current_page, total_pages and page_down at
     * 2131624141 to 2131624144, so within this run page_up sits below page_down.
     */
    public static final int page_operate = 2131624140;
    public static final int page_up = 2131624141;
    public static final int pager = 2131624066;
    public static final int parentPanel = 2131623990;
    public static final int pb_sending = 2131624337;
    public static final int percentage = 2131624338;
    public static final int personal_info_email = 2131624272;
    public static final int personal_info_email_address = 2131624273;
    public static final int personal_info_email_rl = 2131624271;
    public static final int personal_info_name = 2131624269;
    public static final int personal_info_name_rl = 2131624268;
    public static final int personal_info_nickname = 2131624270;
    public static final int personal_info_rl = 2131624267;
    public static final int picture_btn = 2131624081;
    public static final int plus_iv = 2131624186;
    public static final int press_to_speak_btn = 2131624073;
    public static final int progressBar = 2131624342;
    public static final int progress_circular = 2131623941;
    public static final int progress_horizontal = 2131623942;
    public static final int qr_code_go = 2131624226;
    public static final int radio = 2131624003;
    public static final int recording_container = 2131624085;
    public static final int recording_fl = 2131624086;
    public static final int recording_hint = 2131624088;
    public static final int recording_mic_img = 2131624087;
    public static final int register_btn = 2131624170;
    public static final int register_tv = 2131624161;
    public static final int remind_pencil = 2131624128;
    public static final int repeat = 2131623965;
    public static final int result_add_contact_iv = 2131624258;
    public static final int result_agree_contact_iv = 2131624351;
    public static final int result_group = 2131624257;
    public static final int result_group_name = 2131624322;
    public static final int result_group_people_name = 2131624323;
    public static final int result_group_people_number = 2131624324;
    public static final int result_group_photo = 2131624321;
    public static final int result_head = 2131624255;
    public static final int result_name = 2131624256;
    public static final int reveal = 2131623973;
    public static final int right = 2131623970;
    public static final int rl_lock = 2131624052;
    public static final int rl_login_password = 2131624049;
    public static final int rl_login_phone_number = 2131624045;
    public static final int rl_microanim = 2131624102;
    public static final int rl_more_setting = 2131624056;
    public static final int rl_new_num = 2131624173;
    public static final int rl_new_pwd = 2131624247;
    public static final int rl_new_pwd2 = 2131624249;
    public static final int rl_old_num = 2131624171;
    public static final int rl_old_pwd = 2131624245;
    public static final int rl_picture = 2131624349;
    public static final int row_recv_pic = 2131624340;
    public static final int safe_status = 2131624047;
    public static final int scan_view = 2131624304;
    public static final int screen = 2131623976;
    public static final int scrollView = 2131623995;
    public static final int search_badge = 2131624013;
    public static final int search_bar = 2131624012;
    public static final int search_button = 2131624014;
    public static final int search_close_btn = 2131624019;
    public static final int search_contacts_et = 2131624260;
    public static final int search_edit_frame = 2131624015;
    public static final int search_go_btn = 2131624021;
    public static final int search_mag_icon = 2131624016;
    public static final int search_plate = 2131624017;
    public static final int search_result_lv = 2131624065;
    public static final int search_src_text = 2131624018;
    public static final int search_voice_btn = 2131624022;
    public static final int select_dialog_listview = 2131624023;
    public static final int select_group_layout = 2131624365;
    public static final int send_btn = 2131624077;
    public static final int shixin_access = 2131624035;
    public static final int shixin_deal = 2131624033;
    public static final int shixin_filter_edit = 2131624203;
    public static final int shixin_privacy = 2131624036;
    public static final int shixin_title_bar_left_layout = 2131624371;
    public static final int shixin_title_bar_left_view = 2131624372;
    public static final int shixin_title_bar_ll = 2131624370;
    public static final int shixin_title_bar_right_layout = 2131624376;
    public static final int shixin_title_bar_right_view = 2131624377;
    public static final int shixin_title_bar_title_name_layout = 2131624373;
    public static final int shixin_title_bar_title_name_tv1 = 2131624374;
    public static final int shixin_title_bar_title_name_tv2 = 2131624375;
    public static final int short_message = 2131624282;
    public static final int shortcut = 2131624002;
    public static final int showCustom = 2131623951;
    public static final int showHome = 2131623952;
    public static final int showTitle = 2131623953;
    /**
     * sidebar (2131624263) and sidrbar (2131624189) are two separate constants with different
     * values, and a reference gets whichever exact name it uses. sidebar_dialog (2131624262) is
     * adjacent to sidebar, not to sidrbar.
     */
    public static final int sidebar = 2131624263;
    public static final int sidebar_dialog = 2131624262;
    public static final int sidrbar = 2131624189;
    public static final int size = 2131624308;
    public static final int small_window_layout = 2131624317;
    public static final int sortlist = 2131624188;
    public static final int split_action_bar = 2131623943;
    public static final int src_atop = 2131623977;
    public static final int src_in = 2131623978;
    public static final int src_over = 2131623979;
    public static final int status_bar_latest_event_content = 2131624354;
    public static final int submit_area = 2131624020;
    /**
     * switch_protection (2131624038) and switch_protection1 (2131624151) are far apart in value,
     * so the suffix marks a distinct identifier, not the next one in a run.
     */
    public static final int switch_protection = 2131624038;
    public static final int switch_protection1 = 2131624151;
    public static final int tabMode = 2131623947;
    public static final int tab_bar = 2131624177;
    public static final int tab_contacts_btn = 2131624183;
    public static final int tab_contacts_ll = 2131624181;
    public static final int tab_infos_btn = 2131624180;
    public static final int tab_infos_ll = 2131624178;
    public static final int tab_mine_btn = 2131624185;
    public static final int tab_mine_ll = 2131624184;
    public static final int tabs = 2131624145;
    public static final int take_picture_btn = 2131624082;
    public static final int technical_support_logo = 2131624031;
    public static final int technical_support_rl = 2131624030;
    public static final int technical_support_text = 2131624032;
    public static final int text = 2131624362;
    public static final int text2 = 2131624360;
    public static final int textSpacerNoButtons = 2131623996;
    public static final int textView = 2131624238;
    public static final int time = 2131624358;
    public static final int timestamp = 2131624329;
    public static final int tips_icon = 2131624378;
    public static final int tips_msg = 2131624379;
    public static final int title = 2131623989;
    public static final int title_bar = 2131624162;
    public static final int title_template = 2131623992;
    public static final int toast_text = 2131624380;
    public static final int topPanel = 2131623991;
    public static final int top_bar = 2131624067;
    public static final int top_chat = 2131624149;
    public static final int total_pages = 2131624143;
    public static final int total_size = 2131624312;
    public static final int tutor_fl = 2131624301;
    public static final int tv_ack = 2131624347;
    public static final int tv_chatcontent = 2131624339;
    public static final int tv_delivered = 2131624348;
    public static final int tv_file_name = 2131624334;
    public static final int tv_file_size = 2131624335;
    public static final int tv_file_state = 2131624336;
    public static final int tv_itemtext = 2131624327;
    public static final int tv_length = 2131624344;
    public static final int tv_lock = 2131624053;
    public static final int tv_lock_status = 2131624054;
    public static final int tv_more_setting = 2131624057;
    public static final int tv_password = 2131624050;
    public static final int tv_phone_number = 2131624046;
    public static final int tv_safe_status = 2131624043;
    public static final int tv_userid = 2131624331;
    public static final int txt = 2131624307;
    public static final int up = 2131623944;
    public static final int update_time_rl = 2131624026;
    public static final int update_time_text = 2131624027;
    public static final int useLogo = 2131623954;
    public static final int version_rl = 2131624024;
    public static final int version_text = 2131624025;
    public static final int video_call_btn = 2131624084;
    public static final int video_view = 2131624381;
    public static final int view = 2131624285;
    public static final int viewpager = 2131624287;
    public static final int voice_mode_btn = 2131624070;
    public static final int vw1 = 2131624313;
    public static final int wave1 = 2131624103;
    public static final int wave2 = 2131624104;
    public static final int wave3 = 2131624105;
    public static final int wb_back_ll = 2131624400;
    public static final int wb_eraser = 2131624405;
    public static final int wb_eraser_ll = 2131624404;
    /**
     * wb_getcolor_base_1 to wb_getcolor_base_7 hold the consecutive values 2131624383 to
     * 2131624389, so base_1 + 3 equals base_4 (2131624386). Indexing these by offset from base_1
     * stays correct only while all seven remain consecutive and in suffix order.
     */
    public static final int wb_getcolor_base_1 = 2131624383;
    public static final int wb_getcolor_base_2 = 2131624384;
    public static final int wb_getcolor_base_3 = 2131624385;
    public static final int wb_getcolor_base_4 = 2131624386;
    public static final int wb_getcolor_base_5 = 2131624387;
    public static final int wb_getcolor_base_6 = 2131624388;
    public static final int wb_getcolor_base_7 = 2131624389;
    public static final int wb_manipulate_ll = 2131624135;
    /**
     * Within the wb_more_pop ids, each _ll value is one below its _icon: upload 2131624391 and
     * 2131624392, save 2131624393 and 2131624394, share 2131624395 and 2131624396, delete
     * 2131624397 and 2131624398.
     */
    public static final int wb_more_pop_delete_icon = 2131624398;
    public static final int wb_more_pop_delete_ll = 2131624397;
    public static final int wb_more_pop_save_icon = 2131624394;
    public static final int wb_more_pop_save_ll = 2131624393;
    public static final int wb_more_pop_share_icon = 2131624396;
    public static final int wb_more_pop_share_ll = 2131624395;
    public static final int wb_more_pop_upload_icon = 2131624392;
    public static final int wb_more_pop_upload_ll = 2131624391;
    public static final int wb_paint_currentsize = 2131624382;
    public static final int wb_recovery = 2131624403;
    public static final int wb_recovery_ll = 2131624402;
    public static final int wb_seekbar = 2131624132;
    public static final int wb_seekbar_rl = 2131624131;
    public static final int wb_tab_back = 2131624401;
    public static final int wb_tab_back_popwindow_ll = 2131624399;
    /**
     * Most wb_tab ids sit in 2131624130 to 2131624139, together with wb_manipulate_ll
     * (2131624135). wb_tab_back_popwindow_ll (2131624399) and wb_tab_back (2131624401) sit instead
     * near wb_back_ll (2131624400), next to the wb_recovery and wb_eraser ids.
     */
    public static final int wb_tab_container_ll = 2131624130;
    public static final int wb_tab_getcolor = 2131624137;
    public static final int wb_tab_manipulate = 2131624136;
    public static final int wb_tab_more = 2131624139;
    public static final int wb_tab_more_ll = 2131624138;
    public static final int wb_tab_pencil = 2131624134;
    public static final int wb_tab_pencil_ll = 2131624133;
    public static final int wb_view_ll = 2131624126;
    public static final int webView = 2131624264;
    public static final int website = 2131624028;
    public static final int website_text = 2131624029;
    public static final int whiteboard = 2131624284;
    public static final int withText = 2131623962;
    public static final int wrap_content = 2131623974;

    /**
     * The public no-argument constructor has an empty body, and an instance has no fields of its
     * own, so creating one reads or changes nothing; the constants are reached through the class
     * name.
     */
    public R$id()
    {
    }
}
