package com.priberio.baselib;

public final class R {
    public static final class attr {
        public static int indicatorColor = 2130969162;
        public static int indicatorName = 2130969166;
        public static int maxHeight = 2130969350;
        public static int maxWidth = 2130969354;
        public static int minHeight = 2130969360;
        public static int minWidth = 2130969364;
        public static int progress_current = 2130969468;
        public static int progress_max = 2130969469;
        public static int progress_reached_bar_height = 2130969470;
        public static int progress_reached_color = 2130969471;
        public static int progress_text_color = 2130969472;
        public static int progress_text_offset = 2130969473;
        public static int progress_text_size = 2130969474;
        public static int progress_text_visibility = 2130969475;
        public static int progress_unreached_bar_height = 2130969476;
        public static int progress_unreached_color = 2130969477;
        public static int sb_background = 2130969913;
        public static int sb_border_width = 2130969914;
        public static int sb_button_color = 2130969915;
        public static int sb_checked = 2130969916;
        public static int sb_checked_color = 2130969917;
        public static int sb_checkedbutton_color = 2130969918;
        public static int sb_checkline_color = 2130969919;
        public static int sb_checkline_width = 2130969920;
        public static int sb_effect_duration = 2130969921;
        public static int sb_enable_effect = 2130969922;
        public static int sb_shadow_color = 2130969923;
        public static int sb_shadow_effect = 2130969924;
        public static int sb_shadow_offset = 2130969925;
        public static int sb_shadow_radius = 2130969926;
        public static int sb_show_indicator = 2130969927;
        public static int sb_uncheck_color = 2130969928;
        public static int sb_uncheckbutton_color = 2130969929;
        public static int sb_uncheckcircle_color = 2130969930;
        public static int sb_uncheckcircle_radius = 2130969931;
        public static int sb_uncheckcircle_width = 2130969932;

        private attr() {
        }
    }

    public static final class color {
        public static int blue_4473fe = 2131099705;
        public static int colorAccent = 2131099737;
        public static int colorPrimary = 2131099738;
        public static int colorPrimaryDark = 2131099739;
        public static int gray_9D9D9D = 2131099851;
        public static int gray_D3D3D3 = 2131099852;
        public static int gray_EEEEEE = 2131099853;
        public static int gray_F3F3F3 = 2131099854;
        public static int gray_background = 2131099855;
        public static int gray_hint = 2131099856;
        public static int half_transparent_black = 2131099861;
        public static int selector_bottom_navigation_icon_tint = 2131100491;
        public static int selector_normal_gray_787878_checked_blue_446efe = 2131100492;
        public static int selector_normal_white_pressed_blue_0099ff = 2131100493;

        private color() {
        }
    }

    public static final class drawable {
        public static int drag_btn = 2131230845;
        public static int drag_seek_progress = 2131230846;
        public static int drag_seek_progress_success = 2131230847;
        public static int drag_seek_thumb = 2131230848;
        public static int ic_about = 2131230863;
        public static int ic_account_recode_arrow_normal = 2131230864;
        public static int ic_account_recode_arrow_pressed = 2131230865;
        public static int ic_attachment = 2131230866;
        public static int ic_attachment_download = 2131230867;
        public static int ic_attachment_file = 2131230868;
        public static int ic_attachment_pdf = 2131230869;
        public static int ic_attachment_picture = 2131230870;
        public static int ic_attachment_word = 2131230871;
        public static int ic_back_black = 2131230872;
        public static int ic_back_normal = 2131230873;
        public static int ic_back_pressed = 2131230874;
        public static int ic_back_white = 2131230875;
        public static int ic_bluetooth_scan_offline = 2131230876;
        public static int ic_check_correct = 2131230877;
        public static int ic_check_warning = 2131230878;
        public static int ic_clear_cache = 2131230879;
        public static int ic_company_switch_arrow_down = 2131230881;
        public static int ic_default_avatar = 2131230882;
        public static int ic_delete_normal = 2131230883;
        public static int ic_delete_pressed = 2131230884;
        public static int ic_drag_captcha_btn_normal = 2131230885;
        public static int ic_drag_captcha_btn_success = 2131230886;
        public static int ic_drag_capthcha_btn_error = 2131230887;
        public static int ic_edit_text_clean = 2131230888;
        public static int ic_flash_light_off = 2131230889;
        public static int ic_flash_light_on = 2131230890;
        public static int ic_install_dialog_close = 2131230891;
        public static int ic_light_mode_led = 2131230895;
        public static int ic_light_mode_ray = 2131230896;
        public static int ic_login_account_remove = 2131230897;
        public static int ic_login_password_invisible = 2131230898;
        public static int ic_login_password_visible = 2131230899;
        public static int ic_message_dialog_close = 2131230903;
        public static int ic_navigation_user_center_selected = 2131230908;
        public static int ic_navigation_user_center_unselected = 2131230909;
        public static int ic_navigation_workstation_selected = 2131230910;
        public static int ic_navigation_workstation_unselected = 2131230911;
        public static int ic_notice = 2131230912;
        public static int ic_notification_center = 2131230913;
        public static int ic_notification_unread_clean = 2131230914;
        public static int ic_selvario_cloud_platform_logo = 2131230915;
        public static int ic_scan_bluetooth_mode = 2131230916;
        public static int ic_scan_mode_tips = 2131230917;
        public static int ic_scan_qr_code_mode = 2131230918;
        public static int ic_scan_st_code_mode = 2131230919;
        public static int ic_settings = 2131230920;
        public static int ic_sub_company_search = 2131230921;
        public static int ic_user_detail = 2131230922;
        public static int ic_version_upgrade_background = 2131230923;
        public static int ic_webapp_download_dialog_close = 2131230924;
        public static int ic_webapp_icon_error = 2131230925;
        public static int ic_webapp_icon_placeholder = 2131230926;
        public static int ic_webapp_introduction = 2131230927;
        public static int ic_workstation_userinfo_arrow_down = 2131230929;
        public static int ic_workstation_userinfo_arrow_up = 2131230930;
        public static int png_notification_image_placeholder = 2131231009;
        public static int selector_corner_bottom_5dp_normal_white_pressed_gray = 2131231068;
        public static int selector_corner_bottom_left_5dp_normal_white_pressed_gray = 2131231069;
        public static int selector_corner_bottom_right_5dp_normal_white_pressed_gray = 2131231070;
        public static int selector_corners_5dp_blue_409eff = 2131231071;
        public static int selector_corners_5dp_normal_blue_409eff_pressed_blue_e6f5ff = 2131231072;
        public static int selector_corners_5dp_normal_gray_f5f5f5_pressed_gray_f0f0f0 = 2131231073;
        public static int selector_corners_5dp_solid_normal_f3f3f3_pressed_d3d3d3 = 2131231074;
        public static int selector_corners_8dp_solid_blue_normal_4473fe_pressed_cb4473fe = 2131231075;
        public static int selector_corners_none_normal_f8f9ff_pressed = 2131231076;
        public static int selector_corners_start_25dp_solid_normal_f3f3f3_pressed_d3d3d3 = 2131231077;
        public static int selector_ic_account_recode_arrow = 2131231078;
        public static int selector_ic_back = 2131231079;
        public static int selector_ic_delete = 2131231080;
        public static int selector_ic_login_password_visibility = 2131231081;
        public static int selector_navigation_user_center = 2131231083;
        public static int selector_navigation_workstation = 2131231084;
        public static int selector_none_corners_white = 2131231085;
        public static int shape_corner_bottom_25dp_solid_blue_3f9af7 = 2131231094;
        public static int shape_corner_bottom_5dp_solid_d2d3d5 = 2131231095;
        public static int shape_corner_bottom_5dp_solid_pressed_color = 2131231096;
        public static int shape_corner_bottom_5dp_solid_white = 2131231097;
        public static int shape_corner_bottom_left_5dp_solid_pressed_color = 2131231098;
        public static int shape_corner_bottom_left_5dp_solid_white = 2131231099;
        public static int shape_corner_bottom_right_5dp_solid_pressed_color = 2131231100;
        public static int shape_corner_bottom_right_5dp_solid_white = 2131231101;
        public static int shape_corners_12dp_solid_white = 2131231102;
        public static int shape_corners_25dp_solid_white = 2131231103;
        public static int shape_corners_35dp_gradient_blue_5e87ff_4876fe = 2131231104;
        public static int shape_corners_5dp_solid_blue_409eff = 2131231105;
        public static int shape_corners_5dp_solid_blue_4473fe = 2131231106;
        public static int shape_corners_5dp_solid_blue_6699ff = 2131231107;
        public static int shape_corners_5dp_solid_blue_e6f5ff_stroke_a7d2f9 = 2131231108;
        public static int shape_corners_5dp_solid_gray_409eff = 2131231109;
        public static int shape_corners_5dp_solid_gray_f0f0f0 = 2131231110;
        public static int shape_corners_5dp_solid_gray_f2f2f2 = 2131231111;
        public static int shape_corners_5dp_solid_gray_f5f5f5 = 2131231112;
        public static int shape_corners_5dp_solid_green_7bde5a = 2131231113;
        public static int shape_corners_5dp_solid_orange_ff9900 = 2131231114;
        public static int shape_corners_5dp_solid_red_ff0000 = 2131231115;
        public static int shape_corners_5dp_solid_white = 2131231116;
        public static int shape_corners_5dp_solid_yellow_ffcc00 = 2131231117;
        public static int shape_corners_5dp_solid_yellow_ffcc33 = 2131231118;
        public static int shape_corners_5dp_stroke_gray_dcdfe6 = 2131231119;
        public static int shape_corners_6dp_solid_f5f5f5 = 2131231120;
        public static int shape_corners_8dp_solid_blue_4473fe = 2131231121;
        public static int shape_corners_8dp_solid_blue_cb4473fe = 2131231122;
        public static int shape_corners_end_25dp_solid_white = 2131231123;
        public static int shape_corners_start_25dp_solid_d3d3d3 = 2131231124;
        public static int shape_corners_start_25dp_solid_f3f3f3 = 2131231125;
        public static int shape_corners_start_25dp_solid_white = 2131231126;
        public static int shape_divider_bottom = 2131231127;
        public static int shape_divider_top = 2131231128;
        public static int shape_full_corners_solid_f5f5f5_stroke_446efe = 2131231131;
        public static int shape_oval_solid_color_66000000 = 2131231133;
        public static int shape_oval_solid_color_ff1414 = 2131231134;
        public static int shape_oval_solid_color_ffffff = 2131231135;
        public static int shape_oval_solid_color_size_16_red_dot = 2131231136;
        public static int shape_oval_solid_color_size_20_red_dot = 2131231137;
        public static int shape_rectangle_corners_3dp_solid_eeeeee = 2131231138;
        public static int shape_rectangle_corners_5dp_solid_white_stroke_4473f1 = 2131231139;
        public static int shape_solid_half_white = 2131231140;

        private drawable() {
        }
    }

    public static final class id {
        public static int av_loading_indicator_view = 2131296372;
        public static int bottom_navigation_user_center = 2131296386;
        public static int bottom_navigation_view = 2131296387;
        public static int bottom_navigation_workstation = 2131296388;
        public static int btn_ok = 2131296396;
        public static int checkbox = 2131296413;
        public static int cl_root_layout = 2131296423;
        public static int cv_root_layout = 2131296453;
        public static int doc_view = 2131296482;
        public static int drag_captcha_view = 2131296492;
        public static int emptyView = 2131296500;
        public static int empty_view = 2131296501;
        public static int et_account = 2131296513;
        public static int et_company_name_search = 2131296514;
        public static int et_input_1 = 2131296518;
        public static int et_input_2 = 2131296519;
        public static int et_password = 2131296525;
        public static int et_tenant_id = 2131296527;
        public static int fl_video_container = 2131296540;
        public static int fl_web_container = 2131296541;
        public static int img_close = 2131296595;
        public static int invisible = 2131296607;
        public static int iv_about_final = 2131296618;
        public static int iv_attachment_type = 2131296621;
        public static int iv_avatar = 2131296622;
        public static int iv_btn_back = 2131296623;
        public static int iv_btn_close = 2131296624;
        public static int iv_btn_delete = 2131296625;
        public static int iv_btn_download = 2131296626;
        public static int iv_btn_remove = 2131296627;
        public static int iv_btn_server_config = 2131296628;
        public static int iv_btn_unread_clean = 2131296629;
        public static int iv_check_box_agreement_status = 2131296630;
        public static int iv_chevron_about_final = 2131296631;
        public static int iv_chevron_clear_cache_final = 2131296632;
        public static int iv_chevron_notification_center_final = 2131296633;
        public static int iv_clear_cache_final = 2131296634;
        public static int iv_close = 2131296638;
        public static int iv_front = 2131296643;
        public static int iv_icon = 2131296645;
        public static int iv_logo = 2131296646;
        public static int iv_notification_center_final = 2131296649;
        public static int iv_offline = 2131296650;
        public static int iv_password_visibility_action = 2131296651;
        public static int iv_settings_final = 2131296656;
        public static int iv_tenant_id_recode_arrow = 2131296658;
        public static int iv_user_avatar = 2131296661;
        public static int iv_user_detail_final = 2131296662;
        public static int iv_user_detail_info_arrow = 2131296663;
        public static int iv_webapp_icon = 2131296664;
        public static int ll_attachment_container = 2131296680;
        public static int ll_desc = 2131296691;
        public static int ll_item_company_switch = 2131296693;
        public static int ll_linefeed_btn_container = 2131296694;
        public static int ll_normal_btn_container = 2131296695;
        public static int ll_notification_container = 2131296696;
        public static int ll_root_layout = 2131296698;
        public static int ll_service_agreement_and_privacy_agreement = 2131296699;
        public static int ll_str_container = 2131296700;
        public static int ll_title = 2131296702;
        public static int ll_user_detail_info = 2131296704;
        public static int ll_webapp_container = 2131296705;
        public static int ll_webapp_row_layout = 2131296706;
        public static int nestedScrollView = 2131296791;
        public static int progessbar = 2131296825;
        public static int recyclerView = 2131296858;
        public static int recycler_view = 2131296859;
        public static int rl_account_input_box = 2131296870;
        public static int rl_attachment = 2131296872;
        public static int rl_content_container = 2131296876;
        public static int rl_fragment_container = 2131296878;
        public static int rl_item_about = 2131296879;
        public static int rl_item_clear_cache = 2131296881;
        public static int rl_item_logout = 2131296884;
        public static int rl_item_notification_center = 2131296885;
        public static int rl_item_settings = 2131296891;
        public static int rl_item_user_detail = 2131296892;
        public static int rl_password_input_box = 2131296896;
        public static int rl_root_layout = 2131296898;
        public static int rl_tenant_id_input_box = 2131296902;
        public static int rl_title = 2131296903;
        public static int rl_title_bar_container = 2131296904;
        public static int rl_title_bar_content_container = 2131296905;
        public static int rl_title_container = 2131296906;
        public static int rl_webapp_container_root = 2131296911;
        public static int rl_workstation_title_bar = 2131296914;
        public static int scrollView = 2131296949;
        public static int seekbar = 2131296961;
        public static int smart_refresh_layout = 2131296975;
        public static int text = 2131297031;
        public static int tv_account = 2131297068;
        public static int tv_app_version_name = 2131297069;
        public static int tv_attachment_count = 2131297070;
        public static int tv_attachment_name = 2131297071;
        public static int tv_attachment_size = 2131297072;
        public static int tv_btn_cancel = 2131297075;
        public static int tv_btn_company_switch = 2131297076;
        public static int tv_btn_confirm = 2131297077;
        public static int tv_btn_go_back_main_company = 2131297078;
        public static int tv_btn_knew = 2131297079;
        public static int tv_btn_login = 2131297080;
        public static int tv_btn_negative = 2131297081;
        public static int tv_btn_negative_linefeed = 2131297082;
        public static int tv_btn_positive = 2131297083;
        public static int tv_btn_positive_linefeed = 2131297084;
        public static int tv_btn_retry = 2131297085;
        public static int tv_btn_save_all = 2131297086;
        public static int tv_btn_search = 2131297087;
        public static int tv_btn_skip_once = 2131297088;
        public static int tv_btn_skip_one_round = 2131297089;
        public static int tv_btn_total = 2131297090;
        public static int tv_cache_size = 2131297091;
        public static int tv_code_value = 2131297094;
        public static int tv_code_value_final = 2131297095;
        public static int tv_company_name = 2131297096;
        public static int tv_content = 2131297097;
        public static int tv_current_logged_mark = 2131297100;
        public static int tv_description = 2131297102;
        public static int tv_divider = 2131297104;
        public static int tv_hint = 2131297107;
        public static int tv_login_slogan = 2131297113;
        public static int tv_message = 2131297114;
        public static int tv_message_primary = 2131297115;
        public static int tv_message_secondary = 2131297116;
        public static int tv_module_title = 2131297117;
        public static int tv_notification_title = 2131297118;
        public static int tv_notification_type = 2131297119;
        public static int tv_offline_tips = 2131297120;
        public static int tv_service_agreement_and_privacy_agreement = 2131297128;
        public static int tv_tenant_id = 2131297130;
        public static int tv_text = 2131297131;
        public static int tv_time = 2131297132;
        public static int tv_tip = 2131297133;
        public static int tv_tips = 2131297134;
        public static int tv_title = 2131297136;
        public static int tv_unread_count = 2131297140;
        public static int tv_user_name = 2131297142;
        public static int tv_user_name_pop = 2131297143;
        public static int tv_user_org_name = 2131297144;
        public static int tv_user_org_name_pop = 2131297145;
        public static int tv_version = 2131297146;
        public static int tv_webapp_name = 2131297147;
        public static int v_divide_line = 2131297161;
        public static int v_unread_mark = 2131297165;
        public static int v_water_mark = 2131297166;
        public static int visible = 2131297177;
        public static int webView = 2131297179;
        public static int webview = 2131297181;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_common_about = 2131492894;
        public static int activity_company_switch = 2131492896;
        public static int activity_document = 2131492899;
        public static int activity_login_by_account = 2131492901;
        public static int activity_login_by_tenant_id = 2131492902;
        public static int activity_main = 2131492903;
        public static int activity_notification_center = 2131492904;
        public static int activity_notification_detail = 2131492905;
        public static int activity_offline_bluetooth_scan_result = 2131492906;
        public static int activity_refresh_and_loadmore_list = 2131492907;
        public static int activity_splash_common = 2131492912;
        public static int activity_system_notice = 2131492913;
        public static int activity_webapp_manual = 2131492916;
        public static int dialog_message_box = 2131492940;
        public static int fragment_user_center = 2131492943;
        public static int fragment_workstation = 2131492944;
        public static int item_login_account_record = 2131492950;
        public static int item_notification = 2131492951;
        public static int item_notification_read_divider = 2131492952;
        public static int item_scan_mode_selector = 2131492953;
        public static int item_sub_company_switch = 2131492954;
        public static int layout_attachment_item = 2131492965;
        public static int layout_code_verify_failure_dialog = 2131492966;
        public static int layout_common_message_dialog = 2131492967;
        public static int layout_drag_captcha = 2131492968;
        public static int layout_install_dialog = 2131492969;
        public static int layout_round_dialog = 2131492970;
        public static int layout_set_password_dialog = 2131492971;
        public static int layout_system_notice_dialog = 2131492972;
        public static int layout_user_detail_info = 2131492979;
        public static int layout_webapp_introduction_btn = 2131492980;
        public static int layout_webapp_item = 2131492981;
        public static int layout_webapp_loading_dialog = 2131492982;
        public static int layout_webapp_module = 2131492983;
        public static int simple_list_item = 2131493063;

        private layout() {
        }
    }

    public static final class menu {
        public static int main_navigation = 2131558402;

        private menu() {
        }
    }

    public static final class raw {
        public static int non_current_company_code = 2131755024;

        private raw() {
        }
    }

    public static final class string {
        public static int about = 2131820617;
        public static int accept = 2131820618;
        public static int account_no_exist = 2131820621;
        public static int agree_and_start_service = 2131820682;
        public static int attachment_downloading = 2131820710;
        public static int barcode_result_exception = 2131820714;
        public static int base_lib_confirm = 2131820715;
        public static int bluetooth_connected_without_network = 2131820719;
        public static int bluetooth_scan = 2131820722;
        public static int cache_cleaning = 2131820730;
        public static int camera_permission_reject_warning = 2131820732;
        public static int camera_permission_request_reason = 2131820733;
        public static int camera_permission_request_reason_by_webapp = 2131820734;
        public static int cancel = 2131820735;
        public static int cant_connect_unauthorized_device = 2131820736;
        public static int check_version_upgrade_failure = 2131820741;
        public static int check_web_app_version_failed = 2131820742;
        public static int clear_cache = 2131820744;
        public static int clear_cache_complete = 2131820745;
        public static int code_value = 2131820748;
        public static int code_value_detect_error_warning = 2131820749;
        public static int code_value_detection = 2131820750;
        public static int code_verify_failure_warning = 2131820751;
        public static int company_switch = 2131820753;
        public static int company_switch_fail = 2131820754;
        public static int company_switch_str = 2131820755;
        public static int company_switching = 2131820756;
        public static int confirm = 2131820758;
        public static int confirm_logout = 2131820759;
        public static int confirm_to_clean_cache = 2131820760;
        public static int confirm_to_clean_unread_message = 2131820761;
        public static int connect_failure = 2131820764;
        public static int create_download_des_file_failed = 2131820769;
        public static int data_download_failed = 2131820781;
        public static int default_str = 2131820783;
        public static int doing_login = 2131820799;
        public static int download_failed = 2131820801;
        public static int download_success = 2131820802;
        public static int download_timeout = 2131820803;
        public static int downloading_webapp_latest_version = 2131820804;
        public static int enterprise_check_failure = 2131820810;
        public static int exception = 2131820813;
        public static int exit_app = 2131820815;
        public static int external_storage_permission_deficiency = 2131820819;
        public static int external_storage_permission_request_reason = 2131820820;
        public static int failed_to_connect_to_server = 2131820823;
        public static int failed_to_connect_to_server_cause_net_settings = 2131820824;
        public static int forced_upgrade_version_warning = 2131820839;
        public static int found_bluetooth_devices_need_gps_opened = 2131820841;
        public static int function_only_available_to_new_platform = 2131820847;
        public static int go_back_main_company = 2131820850;
        public static int illegal_download_des_path = 2131820869;
        public static int illegal_download_url = 2131820870;
        public static int input_company_name_to_search = 2131820872;
        public static int is_already_lastest_version = 2131820874;
        public static int is_want_disconnect_bluetooth = 2131820875;
        public static int knew = 2131820881;
        public static int latest_used_webapp = 2131820882;
        public static int load_data_failure = 2131820884;
        public static int load_webapp_fail = 2131820885;
        public static int loading = 2131820886;
        public static int location_permission_reject_warning = 2131820888;
        public static int location_permission_request_reason = 2131820890;
        public static int location_permission_request_reason_by_login = 2131820891;
        public static int location_permission_request_reason_by_main = 2131820892;
        public static int logged_with_bracket = 2131820893;
        public static int login_account_info_cleaning = 2131820894;
        public static int login_account_record_is_empty = 2131820895;
        public static int login_failure = 2131820896;
        public static int login_failure_api_param_exception = 2131820897;
        public static int login_password_expiration_warning = 2131820899;
        public static int login_permission_intercept = 2131820900;
        public static int login_str_with_blank = 2131820902;
        public static int login_warning_about_agreement = 2131820905;
        public static int logout = 2131820906;
        public static int mine_messages = 2131820953;
        public static int modify_device_password_fail = 2131820955;
        public static int modify_device_password_success = 2131820956;
        public static int need_agreed_agreement_to_login = 2131820996;
        public static int network_timeout = 2131820998;
        public static int network_unconnected = 2131820999;
        public static int new_version_has_been_provided_please_reboot = 2131821000;
        public static int next_step = 2131821002;
        public static int nil_cn = 2131821003;
        public static int no_login_permission = 2131821005;
        public static int notification_center = 2131821008;
        public static int notification_list = 2131821009;
        public static int old_platform_dont_need_login_by_tenant_id = 2131821010;
        public static int one_more_click_to_exit = 2131821012;
        public static int operating_instructions = 2131821015;
        public static int org_name_pop_str = 2131821016;
        public static int permission_requesting = 2131821031;
        public static int please_input_new_password = 2131821042;
        public static int please_input_new_password_again = 2131821043;
        public static int please_insert_account = 2131821044;
        public static int please_insert_login_account = 2131821045;
        public static int please_insert_login_password = 2131821046;
        public static int please_insert_login_tenant_id = 2131821047;
        public static int please_insert_password = 2131821048;
        public static int please_reboot_app_then_try = 2131821049;
        public static int please_retry_after_a_while = 2131821050;
        public static int please_scan_by_bluetooth_device = 2131821051;
        public static int please_scan_by_bluetooth_device_able_2_switch = 2131821052;
        public static int please_turn_on_permission_toggle_in_settings = 2131821055;
        public static int plz_allow_storage_manager = 2131821056;
        public static int qcc_bc_verify = 2131821062;
        public static int qccode = 2131821063;
        public static int qr_or_bar_code = 2131821068;
        public static int qrcode = 2131821069;
        public static int quantum_tracing = 2131821070;
        public static int reboot_immediately = 2131821071;
        public static int reject = 2131821072;
        public static int remember_the_password = 2131821074;
        public static int request_account_info_failure = 2131821075;
        public static int request_connect_bluetooth = 2131821076;
        public static int request_download_failed = 2131821077;
        public static int request_safe_config_failure = 2131821079;
        public static int requesting_account_safe_config = 2131821080;
        public static int requesting_webapp_latest_version = 2131821081;
        public static int reset_device_password_fail = 2131821082;
        public static int reset_device_password_success = 2131821083;
        public static int reset_password_fail = 2131821085;
        public static int retry = 2131821086;
        public static int retry_to_granted_permission = 2131821088;
        public static int retry_to_scan_code = 2131821089;
        public static int save_all = 2131821091;
        public static int scan_code_mode = 2131821092;
        public static int search = 2131821110;
        public static int see_all = 2131821114;
        public static int server_agreement = 2131821115;
        public static int server_interface_return_fail = 2131821116;
        public static int server_rebooting = 2131821117;
        public static int server_url_error = 2131821118;
        public static int settings = 2131821120;
        public static int skip_once_barcode_verify = 2131821121;
        public static int skip_one_round_barcode_verify = 2131821122;
        public static int ssl_certificate_expired = 2131821142;
        public static int storage_permission_reject_warning = 2131821144;
        public static int storage_permission_request_reason_by_upload_avatar = 2131821145;
        public static int storage_permission_request_reason_by_workstation = 2131821146;
        public static int system_notice = 2131821177;
        public static int take_photo_from_camera = 2131821179;
        public static int tenant_id_is_empty = 2131821180;
        public static int tenant_id_missing = 2131821181;
        public static int tenant_id_no_exist = 2131821182;
        public static int tips_for_privacy_agreement_and_service_agreement = 2131821199;
        public static int token_expired = 2131821201;
        public static int trace_search_result = 2131821202;
        public static int twice_input_password_inconsistent = 2131821203;
        public static int unzip_fail_please_retry = 2131821204;
        public static int unzip_webapp_latest_version = 2131821205;
        public static int update_user_info_fail = 2131821208;
        public static int update_version_immediately = 2131821209;
        public static int use_old_platform = 2131821212;
        public static int user_center = 2131821214;
        public static int user_detail = 2131821215;
        public static int user_info = 2131821216;
        public static int user_info_exception = 2131821217;
        public static int user_name_pop_str = 2131821219;
        public static int verifying = 2131821221;
        public static int version_name = 2131821222;
        public static int webapp_permission_denied = 2131821225;
        public static int welcome_to_login_selvario = 2131821226;
        public static int welcome_to_using = 2131821227;
        public static int without_permission_application_maybe_cant_work = 2131821228;
        public static int workstation = 2131821229;
        public static int wrong_password = 2131821233;

        private string() {
        }
    }

    public static final class style {
        public static int AVLoadingIndicatorView = 2131886080;
        public static int AVLoadingIndicatorView_Large = 2131886081;
        public static int AVLoadingIndicatorView_Small = 2131886082;
        public static int bottom_navigation_normal = 2131887197;
        public static int bottom_navigation_selected = 2131887198;

        private style() {
        }
    }

    public static final class styleable {
        public static int[] AVLoadingIndicatorView = {2130969162, 2130969166, 2130969350, 2130969354, 2130969360,
                2130969364};
        public static int AVLoadingIndicatorView_indicatorColor = 0;
        public static int AVLoadingIndicatorView_indicatorName = 1;
        public static int AVLoadingIndicatorView_maxHeight = 2;
        public static int AVLoadingIndicatorView_maxWidth = 3;
        public static int AVLoadingIndicatorView_minHeight = 4;
        public static int AVLoadingIndicatorView_minWidth = 5;
        public static int[] SwitchButton = {2130969913, 2130969914, 2130969915, 2130969916, 2130969917, 2130969918,
                2130969919, 2130969920, 2130969921, 2130969922, 2130969923, 2130969924, 2130969925, 2130969926,
                2130969927, 2130969928, 2130969929, 2130969930, 2130969931, 2130969932};
        public static int SwitchButton_sb_background = 0;
        public static int SwitchButton_sb_border_width = 1;
        public static int SwitchButton_sb_button_color = 2;
        public static int SwitchButton_sb_checked = 3;
        public static int SwitchButton_sb_checked_color = 4;
        public static int SwitchButton_sb_checkedbutton_color = 5;
        public static int SwitchButton_sb_checkline_color = 6;
        public static int SwitchButton_sb_checkline_width = 7;
        public static int SwitchButton_sb_effect_duration = 8;
        public static int SwitchButton_sb_enable_effect = 9;
        public static int SwitchButton_sb_shadow_color = 10;
        public static int SwitchButton_sb_shadow_effect = 11;
        public static int SwitchButton_sb_shadow_offset = 12;
        public static int SwitchButton_sb_shadow_radius = 13;
        public static int SwitchButton_sb_show_indicator = 14;
        public static int SwitchButton_sb_uncheck_color = 15;
        public static int SwitchButton_sb_uncheckbutton_color = 16;
        public static int SwitchButton_sb_uncheckcircle_color = 17;
        public static int SwitchButton_sb_uncheckcircle_radius = 18;
        public static int SwitchButton_sb_uncheckcircle_width = 19;
        public static int[] UpdateAppNumberProgressBar = {2130969468, 2130969469, 2130969470, 2130969471, 2130969472,
                2130969473, 2130969474, 2130969475, 2130969476, 2130969477};
        public static int UpdateAppNumberProgressBar_progress_current = 0;
        public static int UpdateAppNumberProgressBar_progress_max = 1;
        public static int UpdateAppNumberProgressBar_progress_reached_bar_height = 2;
        public static int UpdateAppNumberProgressBar_progress_reached_color = 3;
        public static int UpdateAppNumberProgressBar_progress_text_color = 4;
        public static int UpdateAppNumberProgressBar_progress_text_offset = 5;
        public static int UpdateAppNumberProgressBar_progress_text_size = 6;
        public static int UpdateAppNumberProgressBar_progress_text_visibility = 7;
        public static int UpdateAppNumberProgressBar_progress_unreached_bar_height = 8;
        public static int UpdateAppNumberProgressBar_progress_unreached_color = 9;

        private styleable() {
        }
    }

    public static final class xml {
        public static int network_security_config = 2132017154;

        private xml() {
        }
    }
}
