package com.obvovan.pns.labeleditorview;

public final class R {
    private R() {}

    public static final class array {
        public static final int add_barcode = 2130903040;
        public static final int before_after = 2130903044;
        public static final int dateunit = 2130903050;
        public static final int network_type = 2130903057;
        public static final int qr_code_type = 2130903080;
        public static final int timeunit = 2130903083;

        private array() {}
    }

    public static final class color {
        public static final int black = 2131099681;
        public static final int button_disabled_text = 2131099690;
        public static final int colorAccent = 2131099699;
        public static final int colorPrimary = 2131099700;
        public static final int colorPrimaryDark = 2131099701;
        public static final int darkBackground = 2131099706;
        public static final int dividerColor = 2131099751;
        public static final int gray = 2131099756;
        public static final int gray_light_bg = 2131099757;
        public static final int status_bar_cor = 2131100409;
        public static final int sub_title_cor = 2131100410;
        public static final int textColor87 = 2131100417;
        public static final int textColorAccent = 2131100418;
        public static final int textColorPrimary = 2131100419;
        public static final int transparent = 2131100424;
        public static final int white = 2131100426;
        public static final int windowBackground = 2131100427;

        private color() {}
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131165268;
        public static final int activity_vertical_margin = 2131165269;
        public static final int barcode_button_width = 2131165271;
        public static final int barcode_height = 2131165272;
        public static final int barcode_switch_item_height = 2131165273;
        public static final int barcode_switch_margin_left = 2131165274;
        public static final int barcode_width = 2131165275;
        public static final int body_text_size = 2131165276;
        public static final int date_item_size = 2131165297;
        public static final int date_set_size = 2131165298;
        public static final int date_small_title_size = 2131165299;
        public static final int date_title_size = 2131165300;
        public static final int dialog_button_padding_bottom = 2131165350;
        public static final int dialog_button_padding_top = 2131165351;
        public static final int dialog_edit_padding_left = 2131165354;
        public static final int dialog_edit_padding_right = 2131165355;
        public static final int dialog_msg_padding_top = 2131165356;
        public static final int dialog_padding_bottom = 2131165357;
        public static final int dialog_padding_left = 2131165358;
        public static final int dialog_padding_right = 2131165359;
        public static final int dialog_padding_top = 2131165360;
        public static final int divider_height = 2131165364;
        public static final int divider_padding_bottom = 2131165365;
        public static final int divider_padding_top = 2131165366;
        public static final int edit_information_left_margin = 2131165368;
        public static final int edit_information_textSize = 2131165369;
        public static final int edit_information_texts_interval = 2131165370;
        public static final int edit_information_top_margin = 2131165371;
        public static final int edit_print_button_left_margin = 2131165372;
        public static final int edit_print_button_right_margin = 2131165373;
        public static final int edit_scale_right_margin = 2131165374;
        public static final int edit_scale_textSize = 2131165375;
        public static final int edit_text_adjust = 2131165376;
        public static final int edit_text_check_box_layout_margin = 2131165377;
        public static final int elevation2 = 2131165378;
        public static final int fontselect_border_height = 2131165390;
        public static final int fontselect_border_margin_bottom = 2131165391;
        public static final int fontselect_border_margin_top = 2131165392;
        public static final int fontselect_button_height = 2131165393;
        public static final int fontselect_button_text_size = 2131165394;
        public static final int fontselect_cancel_button_margin_left = 2131165395;
        public static final int fontselect_cancel_button_margin_right = 2131165396;
        public static final int fontselect_cancel_button_width = 2131165397;
        public static final int fontselect_frame_height = 2131165398;
        public static final int fontselect_frame_width = 2131165399;
        public static final int fontselect_ok_button_margin_left = 2131165400;
        public static final int fontselect_ok_button_margin_right = 2131165401;
        public static final int fontselect_ok_button_width = 2131165402;
        public static final int fontselect_preview_height = 2131165403;
        public static final int fontselect_preview_margin_left = 2131165404;
        public static final int fontselect_preview_margin_right = 2131165405;
        public static final int fontselect_preview_margin_top = 2131165406;
        public static final int fontselect_preview_width = 2131165407;
        public static final int fontselect_size_margin_left = 2131165408;
        public static final int fontselect_size_margin_right = 2131165409;
        public static final int fontselect_size_width = 2131165410;
        public static final int fontselect_spinner_dropdown_height = 2131165411;
        public static final int fontselect_spinner_dropdown_padding_left = 2131165412;
        public static final int fontselect_spinner_dropdown_text_size = 2131165413;
        public static final int fontselect_spinner_text_size = 2131165414;
        public static final int fontselect_style_bold_text_size = 2131165415;
        public static final int fontselect_style_bold_text_width = 2131165416;
        public static final int fontselect_style_italic_text_size = 2131165417;
        public static final int fontselect_style_italic_text_width = 2131165418;
        public static final int fontselect_style_margin_top = 2131165419;
        public static final int fontselect_style_padding_left = 2131165420;
        public static final int fontselect_style_padding_right = 2131165421;
        public static final int fontselect_style_size_text_margin_left = 2131165422;
        public static final int fontselect_style_size_text_size = 2131165423;
        public static final int fontselect_style_size_text_width = 2131165424;
        public static final int fontselect_style_width = 2131165425;
        public static final int fontselect_titlebar_height = 2131165426;
        public static final int fontselect_titlebar_text_size = 2131165427;
        public static final int frame_gridview_vertical_spacing = 2131165428;
        public static final int frame_view_height = 2131165429;
        public static final int height48 = 2131165432;
        public static final int height72 = 2131165434;
        public static final int label_image_left_margin = 2131165446;
        public static final int label_image_top_margin = 2131165447;
        public static final int label_list_item_max_size = 2131165453;
        public static final int label_selection_item_height = 2131165454;
        public static final int launcher_item_drawablePadding = 2131165464;
        public static final int launcher_item_padding_left = 2131165465;
        public static final int margin16 = 2131165852;
        public static final int margin20 = 2131165853;
        public static final int margin32 = 2131165855;
        public static final int margin8 = 2131165859;
        public static final int mobile_dialog_min_width = 2131165897;
        public static final int padding16 = 2131166113;
        public static final int padding22 = 2131166116;
        public static final int padding24 = 2131166117;
        public static final int padding8 = 2131166122;
        public static final int place_controlbar_height = 2131166123;
        public static final int place_controlbar_icon_center_height = 2131166124;
        public static final int place_controlbar_icon_center_margin_bottom = 2131166125;
        public static final int place_controlbar_icon_center_margin_right = 2131166126;
        public static final int place_controlbar_icon_center_margin_top = 2131166127;
        public static final int place_controlbar_icon_center_width = 2131166128;
        public static final int place_controlbar_icon_left_height = 2131166129;
        public static final int place_controlbar_icon_left_margin_bottom = 2131166130;
        public static final int place_controlbar_icon_left_margin_left = 2131166131;
        public static final int place_controlbar_icon_left_margin_right = 2131166132;
        public static final int place_controlbar_icon_left_margin_top = 2131166133;
        public static final int place_controlbar_icon_left_width = 2131166134;
        public static final int place_controlbar_icon_right_height = 2131166135;
        public static final int place_controlbar_icon_right_margin_bottom = 2131166136;
        public static final int place_controlbar_icon_right_margin_right = 2131166137;
        public static final int place_controlbar_icon_right_margin_top = 2131166138;
        public static final int place_controlbar_icon_right_width = 2131166139;
        public static final int place_frame_height = 2131166140;
        public static final int place_frame_width = 2131166141;
        public static final int place_titlebar_height = 2131166142;
        public static final int place_titlebar_text_size = 2131166143;
        public static final int preview_print_button_left_right_margin = 2131166151;
        public static final int scroll_down_limit = 2131166161;
        public static final int scroll_up_limit = 2131166162;
        public static final int setdate_height = 2131166163;
        public static final int setdate_width = 2131166164;
        public static final int space48 = 2131166167;
        public static final int space62 = 2131166168;
        public static final int space8 = 2131166169;
        public static final int subtitle_text_size = 2131166171;
        public static final int switch_width = 2131166172;
        public static final int symbol_text_size = 2131166173;
        public static final int symbol_view_height = 2131166174;
        public static final int symbol_view_width = 2131166175;
        public static final int tab_content_start = 2131166176;
        public static final int tab_layout_min_width = 2131166177;
        public static final int table_setting_dialog_width = 2131166178;
        public static final int tablet_dialog_min_width = 2131166179;
        public static final int text_size_caption_material = 2131166185;
        public static final int title_text_size = 2131166186;

        private dimen() {}
    }

    public static final class drawable {
        public static final int apply_btn_background = 2131230839;
        public static final int bg_popup_under_lollipop = 2131230842;
        public static final int default_portrait = 2131230853;
        public static final int ic_arrow_back = 2131230864;
        public static final int ic_arrow_back_black_24dp = 2131230866;
        public static final int ic_arrow_back_white_24dp = 2131230867;
        public static final int ic_business_black_24dp = 2131230872;
        public static final int ic_call_black_24dp = 2131230877;
        public static final int ic_check_blue_24dp = 2131230880;
        public static final int ic_highlight_off_black_24dp = 2131230900;
        public static final int ic_info_outline_black_24dp = 2131230901;
        public static final int ic_insert_comment_black_24dp = 2131230902;
        public static final int ic_keyboard_arrow_down_black_24dp = 2131230903;
        public static final int ic_lock_outline_black_24dp = 2131230905;
        public static final int ic_mail_black_24dp = 2131230909;
        public static final int ic_person_black_24dp = 2131230929;
        public static final int ic_place_black_24dp = 2131230930;
        public static final int ic_refresh_blue_24px = 2131230972;
        public static final int ic_symbol_bag_whie_24dp = 2131230974;
        public static final int ic_symbol_bag_white_24dp = 2131230975;
        public static final int ic_symbol_ban_white_24dp = 2131230976;
        public static final int ic_symbol_baseball_white_24dp = 2131230977;
        public static final int ic_symbol_computer_white_24dp = 2131230978;
        public static final int ic_symbol_cracker_white_24dp = 2131230979;
        public static final int ic_symbol_face_white_24dp = 2131230980;
        public static final int ic_symbol_humberger_white_24dp = 2131230981;
        public static final int ic_symbol_spade_white_24dp = 2131230982;
        public static final int ic_symbol_spana_white_24dp = 2131230983;
        public static final int ic_textalign_right_off = 2131230985;
        public static final int ic_wifi_black_24dp = 2131230989;
        public static final int popup_list_background = 2131231084;
        public static final int rectangle_symbol = 2131231086;
        public static final int shape_round_corner = 2131231087;

        private drawable() {}
    }

    public static final class id {
        public static final int add_subtract_edit_text = 2131296336;
        public static final int add_subtract_layout = 2131296337;
        public static final int add_subtract_set_layout = 2131296338;
        public static final int add_subtract_spinner = 2131296339;
        public static final int add_subtract_switch = 2131296340;
        public static final int add_subtract_switch_layout = 2131296341;
        public static final int add_subtract_unit_spinner = 2131296342;
        public static final int appbar = 2131296365;
        public static final int barcode_check_digit = 2131296377;
        public static final int barcode_check_digit_switch = 2131296378;
        public static final int barcode_check_digit_text = 2131296379;
        public static final int barcode_info_text = 2131296380;
        public static final int barcode_input_edit_text = 2131296381;
        public static final int barcode_input_text_layout = 2131296382;
        public static final int barcode_insert = 2131296383;
        public static final int barcode_main_layout = 2131296384;
        public static final int barcode_text_type_layout = 2131296385;
        public static final int barcode_with_text = 2131296386;
        public static final int barcode_with_text_switch = 2131296387;
        public static final int barcode_with_text_view = 2131296388;
        public static final int calendar_all_day_event_layout = 2131296407;
        public static final int calendar_all_day_switch = 2131296408;
        public static final int calendar_begin_date = 2131296409;
        public static final int calendar_begin_time = 2131296410;
        public static final int calendar_end_date = 2131296411;
        public static final int calendar_end_time = 2131296412;
        public static final int calendar_fragment_event = 2131296413;
        public static final int calendar_fragment_location = 2131296414;
        public static final int contacts_fragment_editText = 2131296454;
        public static final int contacts_fragment_img = 2131296455;
        public static final int contacts_length_large_description = 2131296456;
        public static final int contacts_recyclerView = 2131296457;
        public static final int data_popup_list_view = 2131296476;
        public static final int date_set_sv = 2131296478;
        public static final int date_time_input_toolbar = 2131296479;
        public static final int divider = 2131296502;
        public static final int edit_barcode_toolbar = 2131296519;
        public static final int edit_barcode_toolbar_disable = 2131296520;
        public static final int edit_symbol_frame_tablayout = 2131296541;
        public static final int edit_symbol_frame_toolbar = 2131296542;
        public static final int edit_symbol_frame_viewpager = 2131296543;
        public static final int email_fragment_message = 2131296549;
        public static final int email_fragment_subject = 2131296550;
        public static final int email_fragment_to = 2131296551;
        public static final int frame_fragment_grid = 2131296597;
        public static final int input_manually = 2131296652;
        public static final int input_manually_layout = 2131296653;
        public static final int iv_frame = 2131296661;
        public static final int lineLyt_setDate = 2131296685;
        public static final int lv_format = 2131296693;
        public static final int mock_add_object_update = 2131296727;
        public static final int mock_edit_toolbar = 2131296728;
        public static final int phone_fragment_edit_text = 2131296863;
        public static final int popup_item_text_view = 2131296866;
        public static final int print_time_layout = 2131296876;
        public static final int qr_code_description = 2131296898;
        public static final int qr_code_serach_contacts = 2131296899;
        public static final int qr_code_switch = 2131296900;
        public static final int sms_fragment_message = 2131296977;
        public static final int sms_fragment_phone = 2131296978;
        public static final int spinner_date_format = 2131296991;
        public static final int ssid_recyclerView = 2131297001;
        public static final int sub_category_list = 2131297011;
        public static final int subcategory_grid = 2131297012;
        public static final int subcategory_text = 2131297013;
        public static final int switch_auto = 2131297018;
        public static final int symbol_tab_icon = 2131297019;
        public static final int title_txtV = 2131297059;
        public static final int tv_auto = 2131297074;
        public static final int tv_date_format = 2131297075;
        public static final int tv_date_set = 2131297076;
        public static final int tv_set_date = 2131297078;
        public static final int tv_symbol = 2131297081;
        public static final int type_txtV = 2131297084;
        public static final int url_search_text = 2131297090;
        public static final int url_text = 2131297091;
        public static final int url_webview = 2131297092;
        public static final int wifi_fragment_password_edit_txt = 2131297127;
        public static final int wifi_fragment_password_layout = 2131297128;
        public static final int wifi_fragment_ssid_edit_txt = 2131297129;
        public static final int wifi_hidden_network_layout = 2131297130;
        public static final int wifi_hidden_switch = 2131297131;
        public static final int wifi_input_ssid_edit_txt = 2131297132;
        public static final int wifi_network_type_select = 2131297133;
        public static final int wifi_off_text = 2131297134;
        public static final int wifi_recycler_image = 2131297139;
        public static final int wifi_recycler_ssid = 2131297140;
        public static final int wifi_search_image_view = 2131297141;
        public static final int wifi_setting_layout = 2131297145;
        public static final int wifi_ssid_select_layout = 2131297146;
        public static final int wifi_ssid_select_toolbar = 2131297147;

        private id() {}
    }

    public static final class layout {
        public static final int activity_wifi_ssid_select = 2131492896;
        public static final int contacts_recycler_item_view = 2131492900;
        public static final int date_setting_layout = 2131492903;
        public static final int date_spinner_item_invisible = 2131492904;
        public static final int dialog_title = 2131492923;
        public static final int divider = 2131492926;
        public static final int edit_barcode_layout = 2131492928;
        public static final int edit_symbol_frame_layout = 2131492944;
        public static final int fontselect_spinner_fontname_item = 2131492953;
        public static final int fontselect_spinner_item = 2131492954;
        public static final int format_popup_window = 2131492955;
        public static final int frame_base = 2131492957;
        public static final int frame_fragment_layout = 2131492958;
        public static final int popup_listview = 2131493037;
        public static final int popup_listview_item_layout = 2131493038;
        public static final int print_setting_layout = 2131493056;
        public static final int qrcode_calendar_fragment = 2131493064;
        public static final int qrcode_common_contacts = 2131493065;
        public static final int qrcode_common_description = 2131493066;
        public static final int qrcode_contacts_fragment = 2131493067;
        public static final int qrcode_email_fragment = 2131493068;
        public static final int qrcode_phone_fragment = 2131493069;
        public static final int qrcode_sms_fragment = 2131493070;
        public static final int qrcode_url_fragment = 2131493071;
        public static final int qrcode_wifi_edit_text = 2131493072;
        public static final int qrcode_wifi_fragment = 2131493073;
        public static final int qrcode_wifi_recycler_item = 2131493074;
        public static final int spinner_item = 2131493086;
        public static final int symbol_base = 2131493089;
        public static final int symbol_fragment_layout = 2131493090;
        public static final int symbol_sliding_tab_image = 2131493091;
        public static final int symbol_subcategory_cell = 2131493092;
        public static final int tool_bar_layout = 2131493093;
        public static final int type_data_select_view = 2131493094;

        private layout() {}
    }

    public static final class menu {
        public static final int add_object_title_menu = 2131623936;
        public static final int barcode_input_menu = 2131623937;

        private menu() {}
    }

    public static final class raw {
        public static final int ptmdingbats1 = 2131820545;
        public static final int ptmdingbats2 = 2131820546;
        public static final int ptmdingbats3 = 2131820547;
        public static final int ptmdingbats4 = 2131820548;
        public static final int zipped_deployment_files = 2131820551;

        private raw() {}
    }

    public static final class string {
        public static final int ERROR_NFC_READER = 2131886099;
        public static final int barcode_check_digit = 2131886170;
        public static final int barcode_info_CODE128 = 2131886171;
        public static final int barcode_info_CODE39 = 2131886172;
        public static final int barcode_info_JAN13 = 2131886173;
        public static final int barcode_info_QR_Code = 2131886174;
        public static final int barcode_info_UCC_EAN128 = 2131886175;
        public static final int barcode_name_CODE128 = 2131886176;
        public static final int barcode_name_CODE39 = 2131886177;
        public static final int barcode_name_JAN13 = 2131886178;
        public static final int barcode_name_QR_Code = 2131886179;
        public static final int barcode_name_UCC_EAN128 = 2131886180;
        public static final int barcode_width_text = 2131886182;
        public static final int calender_all_day_event = 2131886193;
        public static final int calender_description = 2131886194;
        public static final int calender_event_title = 2131886195;
        public static final int calender_location = 2131886196;
        public static final int common_contacts = 2131886229;
        public static final int contacts_address = 2131886241;
        public static final int contacts_company = 2131886251;
        public static final int contacts_description = 2131886252;
        public static final int contacts_email = 2131886253;
        public static final int contacts_import = 2131886254;
        public static final int contacts_length_large_alert_description = 2131886255;
        public static final int contacts_person_name = 2131886256;
        public static final int contacts_phone = 2131886257;
        public static final int date_time_after = 2131886266;
        public static final int date_time_before = 2131886267;
        public static final int email_description = 2131886290;
        public static final int email_message = 2131886291;
        public static final int email_subject = 2131886292;
        public static final int email_to = 2131886293;
        public static final int empty_string = 2131886294;
        public static final int font_insert_btn = 2131886313;
        public static final int frame_decoration1 = 2131886315;
        public static final int frame_decoration2 = 2131886316;
        public static final int frame_simple = 2131886317;
        public static final int frame_title = 2131886318;
        public static final int frame_wave = 2131886319;
        public static final int no_location_permission = 2131886512;
        public static final int permission_setting = 2131886538;
        public static final int phone_description = 2131886540;
        public static final int phone_number_hint = 2131886541;
        public static final int qr_code_length_over_error = 2131886564;
        public static final int qr_code_switcher_title = 2131886565;
        public static final int setdate_addsub = 2131886588;
        public static final int setdate_date = 2131886589;
        public static final int setdate_format = 2131886590;
        public static final int setdate_time = 2131886591;
        public static final int setdate_title = 2131886592;
        public static final int settime_title = 2131886593;
        public static final int sms_description = 2131886615;
        public static final int sms_message = 2131886616;
        public static final int sms_phone = 2131886617;
        public static final int ssid_input_error_msg = 2131886621;
        public static final int ssid_not_found = 2131886622;
        public static final int symbol_alert = 2131886629;
        public static final int symbol_animal = 2131886630;
        public static final int symbol_audio = 2131886631;
        public static final int symbol_building = 2131886632;
        public static final int symbol_constellation = 2131886633;
        public static final int symbol_date = 2131886634;
        public static final int symbol_electrical_mark = 2131886635;
        public static final int symbol_event = 2131886636;
        public static final int symbol_facilities = 2131886637;
        public static final int symbol_figure = 2131886638;
        public static final int symbol_food = 2131886639;
        public static final int symbol_graphic = 2131886640;
        public static final int symbol_graphic_text = 2131886641;
        public static final int symbol_hand_sign = 2131886642;
        public static final int symbol_hobby = 2131886643;
        public static final int symbol_icon = 2131886644;
        public static final int symbol_insects = 2131886645;
        public static final int symbol_it = 2131886646;
        public static final int symbol_mark = 2131886647;
        public static final int symbol_natural = 2131886648;
        public static final int symbol_other = 2131886649;
        public static final int symbol_party = 2131886650;
        public static final int symbol_sports = 2131886651;
        public static final int symbol_title = 2131886652;
        public static final int symbol_tool_equ = 2131886653;
        public static final int symbol_tool_med = 2131886654;
        public static final int symbol_tool_office = 2131886655;
        public static final int symbol_vector = 2131886656;
        public static final int symbol_vehicle = 2131886657;
        public static final int symbol_weather = 2131886658;
        public static final int unit_hours = 2131886677;
        public static final int unit_minutes = 2131886678;
        public static final int unit_months = 2131886679;
        public static final int unit_weeks = 2131886680;
        public static final int unit_years = 2131886681;
        public static final int unti_days = 2131886682;
        public static final int url_hint_text = 2131886683;
        public static final int wifi_connect_setting_txt = 2131886692;
        public static final int wifi_description = 2131886693;
        public static final int wifi_hidden_network = 2131886694;
        public static final int wifi_network_type_title = 2131886695;
        public static final int wifi_password_hint = 2131886696;
        public static final int wifi_select_edit = 2131886697;
        public static final int wifi_select_edit_text_title = 2131886698;
        public static final int wifi_select_input = 2131886699;
        public static final int wifi_settings = 2131886700;
        public static final int wifi_ssid_hint = 2131886701;
        public static final int wifi_ssid_select = 2131886702;

        private string() {}
    }

    public static final class style {
        public static final int AppTheme = 2131951630;
        public static final int AppTheme_AppBarOverlay = 2131951631;
        public static final int AppTheme_NoActionBar = 2131951632;
        public static final int AppTheme_NoActionBar_StatusBarGray = 2131951633;
        public static final int AppTheme_NoActionBar_Transparent = 2131951634;
        public static final int AppTheme_PopupOverlay = 2131951635;
        public static final int BackgroundNotTransparentBottomSheetDialog = 2131951637;
        public static final int BarcodeInputDialogStyle = 2131951638;
        public static final int BarcodeToolbarStyle = 2131951639;
        public static final int BarcodeToolbarStyleDisable = 2131951640;
        public static final int DarkStatusBar = 2131951924;
        public static final int DateAddAbstractDialogStyle = 2131951925;
        public static final int NormalDialog = 2131951960;
        public static final int QRCodeEditTextStyle = 2131952013;
        public static final int QRCodeEditTextStyleNoLine = 2131952014;
        public static final int TabLayoutIconStyle = 2131952095;
        public static final int TabLayoutTextAppearance = 2131952096;
        public static final int TextAppearance_Design_Hint_Gray = 2131952156;
        public static final int TextInputCursor = 2131952219;
        public static final int TextInputLayoutStyle = 2131952220;

        private style() {}
    }
}
