package mobi.rentanix.DolphinTranslate;

public final class R {

    public static final class attr {
    }

    public static final class drawable {
        public static final int about_icon = 2130837504;
        public static final int about_show_top_bg = 2130837505;
        public static final int arrow_bottom = 2130837506;
        public static final int back_normal = 2130837507;
        public static final int back_pressed = 2130837508;
        public static final int bg_dialog = 2130837509;
        public static final int bg_download_title = 2130837510;
        public static final int bg_title = 2130837511;
        public static final int button_normal = 2130837512;
        public static final int button_pressed = 2130837513;
        public static final int button_selector = 2130837514;
        public static final int button_settings_normal = 2130837515;
        public static final int button_settings_pressed = 2130837516;
        public static final int button_settings_selector = 2130837517;
        public static final int checkbox_normal = 2130837518;
        public static final int checkbox_pressed = 2130837519;
        public static final int checkbox_selector = 2130837520;
        public static final int detail_back = 2130837521;
        public static final int dialog_green = 2130837522;
        public static final int dialog_title_divider = 2130837523;
        public static final int dialog_white = 2130837524;
        public static final int download = 2130837525;
        public static final int guid_image = 2130837526;
        public static final int ic_addonbar = 2130837527;
        public static final int ic_back_normal = 2130837528;
        public static final int ic_back_pressed = 2130837529;
        public static final int ic_back_selector = 2130837530;
        public static final int ic_dialog = 2130837531;
        public static final int ic_dolphin = 2130837532;
        public static final int ic_launcher = 2130837533;
        public static final int ic_settings_normal = 2130837534;
        public static final int ic_settings_pressed = 2130837535;
        public static final int ic_settings_selector = 2130837536;
        public static final int import_bg_bottom_normal = 2130837537;
        public static final int import_bg_top_normal = 2130837538;
        public static final int list_split_line = 2130837539;
        public static final int radio_btn = 2130837540;
        public static final int radio_btn_select = 2130837541;
        public static final int select = 2130837542;
        public static final int shape_install_dolphin_bg = 2130837543;
        public static final int shape_spinner = 2130837544;
        public static final int split_horizontal = 2130837545;
        public static final int split_line = 2130837546;
        public static final int diabutton_normal = 2130837547;
        public static final int diabutton_press = 2130837548;
    }

    public static final class id {
        public static final int backLinearLayout = 2131230720;
        public static final int bottomLinerLayout = 2131230735;
        public static final int button_back = 2131230729;
        public static final int button_settings = 2131230730;
        public static final int button_translate = 2131230728;
        public static final int cancle = 2131230736;
        public static final int dolphin_icon_image = 2131230723;
        public static final int dolphin_icon_text = 2131230724;
        public static final int install_dolphin_linearlayout = 2131230725;
        public static final int lanuageList = 2131230737;
        public static final int layout_pin_to_bar = 2131230732;
        public static final int privacy = 2131230721;
        public static final int spinnerItemText = 2131230738;
        public static final int spinner_languages = 2131230727;
        public static final int text_choice = 2131230733;
        public static final int text_title = 2131230726;
        public static final int text_version = 2131230731;
        public static final int title = 2131230734;
        public static final int versionName = 2131230722;
    }

    public static final class array {
        public static final int lang_codes = 2130968576;
        public static final int lang_names = 2130968577;
    }

    public static final class layout {
        public static final int activity_detail = 2130903040;
        public static final int activity_download = 2130903041;
        public static final int activity_google_translate = 2130903042;
        public static final int activity_info = 2130903043;
        public static final int activity_settings = 2130903044;
        public static final int my_spinner_dialog = 2130903045;
        public static final int my_spinner_item = 2130903046;
        public static final int my_spinner_text = 2130903047;
    }

    public static final class color {
        public static final int bg_settings = 2131034112;
        public static final int dialog_text_color = 2131034113;
        public static final int dolphin_browser_color = 2131034114;
        public static final int dolphin_color = 2131034115;
        public static final int pref_title_text = 2131034116;
        public static final int radio_off = 2131034117;
        public static final int radio_on = 2131034118;
        public static final int white = 2131034119;
    }

    public static final class string {
        public static final int Display_in_addon_bar = 2131099648;
        public static final int Select_language_every_time = 2131099649;
        public static final int Show_a_icon_in_addon_bar = 2131099650;
        public static final int Show_language_option_every_time = 2131099651;
        public static final int add_to_addon_bar = 2131099652;
        public static final int add_to_bar = 2131099653;
        public static final int always_show_this_option = 2131099654;
        public static final int app_name = 2131099655;
        public static final int beluga_key = 2131099656;
        public static final int cancel = 2131099657;
        public static final int detail_message = 2131099658;
        public static final int detail_note = 2131099659;
        public static final int detail_title = 2131099660;
        public static final int dolphin_brower_prompt = 2131099661;
        public static final int dolphin_browser = 2131099662;
        public static final int dolphin_icon_text = 2131099663;
        public static final int done = 2131099664;
        public static final int download = 2131099665;
        public static final int download_url = 2131099666;
        public static final int empty_text = 2131099667;
        public static final int empty_url = 2131099668;
        public static final int how_to_use_message = 2131099669;
        public static final int how_to_use_title = 2131099670;
        public static final int install_dolphin_text = 2131099671;
        public static final int long_description = 2131099672;
        public static final int market_unavailable = 2131099673;
        public static final int no_network_tips = 2131099674;
        public static final int off = 2131099675;
        public static final int ok = 2131099676;
        public static final int on = 2131099677;
        public static final int pref_name_pin_to_bar = 2131099678;
        public static final int radio_off = 2131099679;
        public static final int radio_on = 2131099680;
        public static final int remove_from_bar = 2131099681;
        public static final int select_language = 2131099682;
        public static final int settings = 2131099683;
        public static final int short_description = 2131099684;
        public static final int text_download = 2131099685;
        public static final int text_download_link = 2131099686;
        public static final int tips_dialog_title = 2131099687;
        public static final int toast_empty_url = 2131099688;
        public static final int toast_network_unavailable = 2131099689;
        public static final int translate = 2131099690;
        public static final int version_name = 2131099691;
    }

    public static final class style {
        public static final int NoTitleBar = 2131165184;
        public static final int Theme_Dialog = 2131165185;
    }
}
