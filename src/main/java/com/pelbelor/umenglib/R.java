package com.pelbelor.umenglib;

public final class R {
    public static final class anim {
        public static final int umeng_socialize_fade_in = 2131034175;
        public static final int umeng_socialize_fade_out = 2131034176;
        public static final int umeng_socialize_shareboard_animation_in = 2131034177;
        public static final int umeng_socialize_shareboard_animation_out = 2131034178;
        public static final int umeng_socialize_slide_in_from_bottom = 2131034179;
        public static final int umeng_socialize_slide_out_from_bottom = 2131034180;
    }

    public static final class color {
        public static final int umeng_socialize_color_group = 2131624227;
        public static final int umeng_socialize_comments_bg = 2131624228;
        public static final int umeng_socialize_divider = 2131624229;
        public static final int umeng_socialize_edit_bg = 2131624230;
        public static final int umeng_socialize_grid_divider_line = 2131624231;
        public static final int umeng_socialize_list_item_bgcolor = 2131624232;
        public static final int umeng_socialize_list_item_textcolor = 2131624233;
        public static final int umeng_socialize_shareactivity = 2131624234;
        public static final int umeng_socialize_shareactivitydefault = 2131624235;
        public static final int umeng_socialize_text_friends_list = 2131624236;
        public static final int umeng_socialize_text_share_content = 2131624237;
        public static final int umeng_socialize_text_time = 2131624238;
        public static final int umeng_socialize_text_title = 2131624239;
        public static final int umeng_socialize_text_ucenter = 2131624240;
        public static final int umeng_socialize_ucenter_bg = 2131624241;
        public static final int umeng_socialize_web_bg = 2131624242;
    }

    public static final class dimen {
        public static final int alphabet_size = 2131361891;
        public static final int umeng_socialize_pad_window_height = 2131362041;
        public static final int umeng_socialize_pad_window_width = 2131362042;
    }

    public static final class drawable {
        public static final int gradient = 2130838320;
        public static final int ic_launcher = 2130838522;
        public static final int sina_web_default = 2130839659;
        public static final int umeng_socialize_action_back = 2130839800;
        public static final int umeng_socialize_action_back_normal = 2130839801;
        public static final int umeng_socialize_action_back_selected = 2130839802;
        public static final int umeng_socialize_at_button = 2130839803;
        public static final int umeng_socialize_at_normal = 2130839804;
        public static final int umeng_socialize_at_selected = 2130839805;
        public static final int umeng_socialize_back_icon = 2130839806;
        public static final int umeng_socialize_bind_bg = 2130839807;
        public static final int umeng_socialize_btn_bg = 2130839808;
        public static final int umeng_socialize_button_blue = 2130839809;
        public static final int umeng_socialize_button_grey = 2130839810;
        public static final int umeng_socialize_button_grey_blue = 2130839811;
        public static final int umeng_socialize_button_login = 2130839812;
        public static final int umeng_socialize_button_login_normal = 2130839813;
        public static final int umeng_socialize_button_login_pressed = 2130839814;
        public static final int umeng_socialize_button_red = 2130839815;
        public static final int umeng_socialize_button_red_blue = 2130839816;
        public static final int umeng_socialize_button_white = 2130839817;
        public static final int umeng_socialize_button_white_blue = 2130839818;
        public static final int umeng_socialize_copy = 2130839819;
        public static final int umeng_socialize_copyurl = 2130839820;
        public static final int umeng_socialize_default_avatar = 2130839821;
        public static final int umeng_socialize_delete = 2130839822;
        public static final int umeng_socialize_ding = 2130839823;
        public static final int umeng_socialize_douban_off = 2130839824;
        public static final int umeng_socialize_douban_on = 2130839825;
        public static final int umeng_socialize_edit_bg = 2130839826;
        public static final int umeng_socialize_facebook = 2130839827;
        public static final int umeng_socialize_fav = 2130839828;
        public static final int umeng_socialize_fetch_image = 2130839829;
        public static final int umeng_socialize_follow_check = 2130839830;
        public static final int umeng_socialize_follow_off = 2130839831;
        public static final int umeng_socialize_follow_on = 2130839832;
        public static final int umeng_socialize_google = 2130839833;
        public static final int umeng_socialize_light_bar_bg = 2130839834;
        public static final int umeng_socialize_light_bar_bg_pad = 2130839835;
        public static final int umeng_socialize_location_ic = 2130839836;
        public static final int umeng_socialize_location_off = 2130839837;
        public static final int umeng_socialize_location_on = 2130839838;
        public static final int umeng_socialize_menu_default = 2130839839;
        public static final int umeng_socialize_more = 2130839840;
        public static final int umeng_socialize_nav_bar_bg = 2130839841;
        public static final int umeng_socialize_nav_bar_bg_pad = 2130839842;
        public static final int umeng_socialize_oauth_check = 2130839843;
        public static final int umeng_socialize_oauth_check_off = 2130839844;
        public static final int umeng_socialize_oauth_check_on = 2130839845;
        public static final int umeng_socialize_qq = 2130839846;
        public static final int umeng_socialize_qq_off = 2130839847;
        public static final int umeng_socialize_qq_on = 2130839848;
        public static final int umeng_socialize_qzone = 2130839849;
        public static final int umeng_socialize_qzone_off = 2130839850;
        public static final int umeng_socialize_qzone_on = 2130839851;
        public static final int umeng_socialize_refersh = 2130839852;
        public static final int umeng_socialize_renren_off = 2130839853;
        public static final int umeng_socialize_renren_on = 2130839854;
        public static final int umeng_socialize_search_icon = 2130839855;
        public static final int umeng_socialize_shape_solid_black = 2130839856;
        public static final int umeng_socialize_shape_solid_grey = 2130839857;
        public static final int umeng_socialize_share_music = 2130839858;
        public static final int umeng_socialize_share_pic = 2130839859;
        public static final int umeng_socialize_share_to_button = 2130839860;
        public static final int umeng_socialize_share_transparent_corner = 2130839861;
        public static final int umeng_socialize_share_video = 2130839862;
        public static final int umeng_socialize_share_web = 2130839863;
        public static final int umeng_socialize_shareboard_item_background = 2130839864;
        public static final int umeng_socialize_sidebar_normal = 2130839865;
        public static final int umeng_socialize_sidebar_selected = 2130839866;
        public static final int umeng_socialize_sidebar_selector = 2130839867;
        public static final int umeng_socialize_sina = 2130839868;
        public static final int umeng_socialize_sina_off = 2130839869;
        public static final int umeng_socialize_sina_on = 2130839870;
        public static final int umeng_socialize_title_back_bt = 2130839871;
        public static final int umeng_socialize_title_back_bt_normal = 2130839872;
        public static final int umeng_socialize_title_back_bt_selected = 2130839873;
        public static final int umeng_socialize_title_right_bt = 2130839874;
        public static final int umeng_socialize_title_right_bt_normal = 2130839875;
        public static final int umeng_socialize_title_right_bt_selected = 2130839876;
        public static final int umeng_socialize_title_tab_button_left = 2130839877;
        public static final int umeng_socialize_title_tab_button_right = 2130839878;
        public static final int umeng_socialize_title_tab_left_normal = 2130839879;
        public static final int umeng_socialize_title_tab_left_pressed = 2130839880;
        public static final int umeng_socialize_title_tab_right_normal = 2130839881;
        public static final int umeng_socialize_title_tab_right_pressed = 2130839882;
        public static final int umeng_socialize_twitter = 2130839883;
        public static final int umeng_socialize_tx_off = 2130839884;
        public static final int umeng_socialize_tx_on = 2130839885;
        public static final int umeng_socialize_wechat = 2130839886;
        public static final int umeng_socialize_wechat_gray = 2130839887;
        public static final int umeng_socialize_window_shadow_pad = 2130839888;
        public static final int umeng_socialize_wxcircle = 2130839889;
        public static final int umeng_socialize_wxcircle_gray = 2130839890;
        public static final int umeng_socialize_x_button = 2130839891;
        public static final int wechat_fav = 2130839960;
    }

    public static final class id {
        public static final int progress_bar_parent = 2131757771;
        public static final int root = 2131757772;
        public static final int socialize_image_view = 2131757568;
        public static final int socialize_text_view = 2131757569;
        public static final int umeng_back = 2131757767;
        public static final int umeng_del = 2131757780;
        public static final int umeng_image_edge = 2131757777;
        public static final int umeng_share_btn = 2131757768;
        public static final int umeng_share_icon = 2131757778;
        public static final int umeng_socialize_alert_body = 2131757758;
        public static final int umeng_socialize_alert_button = 2131757760;
        public static final int umeng_socialize_alert_footer = 2131757759;
        public static final int umeng_socialize_follow = 2131757769;
        public static final int umeng_socialize_follow_check = 2131757770;
        public static final int umeng_socialize_full_alert_dialog_divider = 2131757764;
        public static final int umeng_socialize_full_alert_dialog_item_icon = 2131757761;
        public static final int umeng_socialize_full_alert_dialog_item_status = 2131757763;
        public static final int umeng_socialize_full_alert_dialog_item_text = 2131757762;
        public static final int umeng_socialize_share_bottom_area = 2131757776;
        public static final int umeng_socialize_share_edittext = 2131757774;
        public static final int umeng_socialize_share_titlebar = 2131757773;
        public static final int umeng_socialize_share_word_num = 2131757775;
        public static final int umeng_socialize_shareboard_image = 2131757781;
        public static final int umeng_socialize_shareboard_pltform_name = 2131757782;
        public static final int umeng_socialize_spinner_img = 2131757783;
        public static final int umeng_socialize_spinner_txt = 2131757784;
        public static final int umeng_socialize_tipinfo = 2131757757;
        public static final int umeng_socialize_titlebar = 2131757765;
        public static final int umeng_title = 2131757766;
        public static final int umeng_web_title = 2131757779;
        public static final int webView = 2131755690;
    }

    public static final class layout {
        public static final int socialize_share_menu_item = 2130969374;
        public static final int umeng_socialize_base_alert_dialog = 2130969428;
        public static final int umeng_socialize_base_alert_dialog_button = 2130969429;
        public static final int umeng_socialize_failed_load_page = 2130969430;
        public static final int umeng_socialize_full_alert_dialog_item = 2130969431;
        public static final int umeng_socialize_full_curtain = 2130969432;
        public static final int umeng_socialize_oauth_dialog = 2130969433;
        public static final int umeng_socialize_share = 2130969434;
        public static final int umeng_socialize_shareboard_item = 2130969435;
        public static final int umeng_socialize_simple_spinner_item = 2130969436;
    }

    public static final class string {
        public static final int app_name = 2131296423;
        public static final int umeng_example_home_btn_plus = 2131296777;
        public static final int umeng_socialize_cancel_btn_str = 2131296778;
        public static final int umeng_socialize_content_hint = 2131296779;
        public static final int umeng_socialize_female = 2131296780;
        public static final int umeng_socialize_mail = 2131296781;
        public static final int umeng_socialize_male = 2131296782;
        public static final int umeng_socialize_send_btn_str = 2131296783;
        public static final int umeng_socialize_share = 2131296784;
        public static final int umeng_socialize_sharetodouban = 2131296785;
        public static final int umeng_socialize_sharetolinkin = 2131296786;
        public static final int umeng_socialize_sharetorenren = 2131296787;
        public static final int umeng_socialize_sharetosina = 2131296788;
        public static final int umeng_socialize_sharetotencent = 2131296789;
        public static final int umeng_socialize_sharetotwitter = 2131296790;
        public static final int umeng_socialize_sina = 2131296791;
        public static final int umeng_socialize_sms = 2131296792;
        public static final int umeng_socialize_text_add_custom_platform = 2131296793;
        public static final int umeng_socialize_text_alipay_key = 2131296794;
        public static final int umeng_socialize_text_dingding_key = 2131296795;
        public static final int umeng_socialize_text_douban_key = 2131296796;
        public static final int umeng_socialize_text_dropbox_key = 2131296797;
        public static final int umeng_socialize_text_evernote_key = 2131296798;
        public static final int umeng_socialize_text_facebook_key = 2131296799;
        public static final int umeng_socialize_text_facebookmessager_key = 2131296800;
        public static final int umeng_socialize_text_flickr_key = 2131296801;
        public static final int umeng_socialize_text_foursquare_key = 2131296802;
        public static final int umeng_socialize_text_googleplus_key = 2131296803;
        public static final int umeng_socialize_text_instagram_key = 2131296804;
        public static final int umeng_socialize_text_kakao_key = 2131296805;
        public static final int umeng_socialize_text_laiwangdynamic_key = 2131296806;
        public static final int umeng_socialize_text_line_key = 2131296807;
        public static final int umeng_socialize_text_linkedin_key = 2131296808;
        public static final int umeng_socialize_text_more_key = 2131296809;
        public static final int umeng_socialize_text_pinterest_key = 2131296810;
        public static final int umeng_socialize_text_pocket_key = 2131296811;
        public static final int umeng_socialize_text_qq_key = 2131296812;
        public static final int umeng_socialize_text_qq_zone_key = 2131296813;
        public static final int umeng_socialize_text_renren_key = 2131296814;
        public static final int umeng_socialize_text_sina_key = 2131296815;
        public static final int umeng_socialize_text_tencent_key = 2131296816;
        public static final int umeng_socialize_text_tumblr_key = 2131296817;
        public static final int umeng_socialize_text_twitter_key = 2131296818;
        public static final int umeng_socialize_text_vkontakte_key = 2131296819;
        public static final int umeng_socialize_text_waitting_share = 2131296820;
        public static final int umeng_socialize_text_weixin_circle_key = 2131296821;
        public static final int umeng_socialize_text_weixin_fav_key = 2131296822;
        public static final int umeng_socialize_text_weixin_key = 2131296823;
        public static final int umeng_socialize_text_wenxin_fav = 2131296824;
        public static final int umeng_socialize_text_whatsapp_key = 2131296825;
        public static final int umeng_socialize_text_ydnote_key = 2131296826;
        public static final int umeng_socialize_text_yixin_key = 2131296827;
        public static final int umeng_socialize_text_yixincircle_key = 2131296828;
    }

    public static final class style {
        public static final int ACPLDialog = 2131427479;
        public static final int AppBaseTheme = 2131427340;
        public static final int AppTheme = 2131427486;
        public static final int Theme_UMDefault = 2131427660;
        public static final int Theme_UMDialog = 2131427661;
        public static final int umeng_socialize_action_bar_item_im = 2131427819;
        public static final int umeng_socialize_action_bar_item_tv = 2131427820;
        public static final int umeng_socialize_action_bar_itemlayout = 2131427821;
        public static final int umeng_socialize_divider = 2131427822;
        public static final int umeng_socialize_edit_padding = 2131427823;
        public static final int umeng_socialize_list_item = 2131427824;
        public static final int umeng_socialize_popup_dialog = 2131427825;
    }
}
