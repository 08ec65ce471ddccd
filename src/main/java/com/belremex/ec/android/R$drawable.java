/*
 * Maps drawable resource names to int IDs, each held as a public static final constant so other
 * code can name a drawable through a checked Java identifier instead of a raw number. Every value
 * here has the form 0x7f08xxxx: the top byte 0x7f is the package byte, the next byte 0x08 is the
 * type byte shared by the whole class, and the low 16 bits are the entry index. The class has no
 * state and needs no call order. Because the fields are compile-time constants, javac copies their
 * values into each class that reads them, rather than loading them from here at run time.
 */
package com.belremex.ec.android;

/**
 * The class holds only static final int fields with literal initialisers, so there is nothing to
 * construct or initialise before use; a reader writes R$drawable.bg_toast and gets the number
 * directly. For the same reason any of these fields may serve as a case label in a switch
 * statement, which a non-final or computed int could not.
 */
public final class R$drawable {
  /**
   * Worked decoding of 0x7f080006: value >>> 24 gives 0x7f, (value >>> 16) & 0xff gives 0x08, and
   * value & 0xffff gives entry index 6. In decimal the value is 2131230726, positive because the
   * top byte 0x7f leaves the sign bit clear. The same masks apply to each constant below, and only
   * the low 16 bits differ between them.
   */
  public static final int _bg_white_stroke_gray_shadow = 0x7f080006;

  /**
   * The entry index rises by exactly one from each constant to the next in this listing, here from
   * 6 to 7. The run starts at 6 and ends at 0x01fa, which is 506, giving 501 constants with no
   * gaps.
   */
  public static final int _bg_white_stroke_gray_shadow_large_corner = 0x7f080007;

  public static final int _bg_white_stroke_gray_shadow_left_right = 0x7f080008;

  public static final int _bg_white_stroke_gray_shadow_left_right_bottom = 0x7f080009;

  public static final int _bg_white_stroke_gray_shadow_left_right_top = 0x7f08000a;

  public static final int _switch_thumb = 0x7f08000b;

  public static final int _switch_track = 0x7f08000c;

  public static final int _title_bar_bottom_shadow = 0x7f08000d;

  public static final int _title_bar_top_shadow = 0x7f08000e;

  /**
   * Names beginning with an underscore sort ahead of names beginning with a letter because '_' is
   * 0x5F and 'a' is 0x61 in ASCII. The index order matches that name order, so
   * _title_bar_top_shadow holds entry 0x0e and this name follows it at 0x0f, which is 15.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 0x7f08000f;

  public static final int abc_action_bar_item_background_material = 0x7f080010;

  public static final int abc_btn_borderless_material = 0x7f080011;

  public static final int abc_btn_check_material = 0x7f080012;

  /**
   * A name that is a prefix of a longer one sorts first, so abc_btn_check_material at 0x12 comes
   * just before abc_btn_check_material_anim at 0x13. Entry indices follow name order with no gaps,
   * so inserting a name anywhere in the list would either break that order or renumber every
   * constant after it.
   */
  public static final int abc_btn_check_material_anim = 0x7f080013;

  public static final int abc_btn_check_to_on_mtrl_000 = 0x7f080014;

  /**
   * Digit suffixes are compared as text, one character at a time, not as numbers. The previous
   * suffix _000 is at entry 0x14 and this _015 is at 0x15 because '0' sorts before '1' at the
   * first differing character.
   */
  public static final int abc_btn_check_to_on_mtrl_015 = 0x7f080015;

  public static final int abc_btn_colored_material = 0x7f080016;

  public static final int abc_btn_default_mtrl_shape = 0x7f080017;

  public static final int abc_btn_radio_material = 0x7f080018;

  public static final int abc_btn_radio_material_anim = 0x7f080019;

  public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f08001a;

  public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f08001b;

  public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f08001c;

  /**
   * The suffixes 00001 and 00012 agree through their first three characters and differ at the
   * fourth, where '0' sorts before '1'. That gives entries 0x1c (28) and 0x1d (29); a numeric
   * comparison would give the same order here only by coincidence.
   */
  public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f08001d;

  public static final int abc_cab_background_internal_bg = 0x7f08001e;

  public static final int abc_cab_background_top_material = 0x7f08001f;

  public static final int abc_cab_background_top_mtrl_alpha = 0x7f080020;

  public static final int abc_control_background_material = 0x7f080021;

  public static final int abc_dialog_material_background = 0x7f080022;

  public static final int abc_edit_text_material = 0x7f080023;

  /**
   * The abc_ic_ names sort by the character after the shared prefix: ab, arrow, clear, commit, go,
   * menu, search, star, voice. That order puts this name at entry 0x24 (36) and
   * abc_ic_voice_search_api_material at 0x36 (54).
   */
  public static final int abc_ic_ab_back_material = 0x7f080024;

  public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f080025;

  public static final int abc_ic_clear_material = 0x7f080026;

  public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f080027;

  public static final int abc_ic_go_search_api_material = 0x7f080028;

  public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f080029;

  public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f08002a;

  public static final int abc_ic_menu_overflow_material = 0x7f08002b;

  public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f08002c;

  public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f08002d;

  public static final int abc_ic_menu_share_mtrl_alpha = 0x7f08002e;

  public static final int abc_ic_search_api_material = 0x7f08002f;

  /**
   * The three star sizes keep text order, so 16dp, 36dp and 48dp take entries 0x30, 0x31 and 0x32.
   * The half-star group that follows repeats the same three suffixes at 0x33 to 0x35, because
   * "star_b" sorts before "star_h".
   */
  public static final int abc_ic_star_black_16dp = 0x7f080030;

  public static final int abc_ic_star_black_36dp = 0x7f080031;

  public static final int abc_ic_star_black_48dp = 0x7f080032;

  public static final int abc_ic_star_half_black_16dp = 0x7f080033;

  public static final int abc_ic_star_half_black_36dp = 0x7f080034;

  public static final int abc_ic_star_half_black_48dp = 0x7f080035;

  public static final int abc_ic_voice_search_api_material = 0x7f080036;

  public static final int abc_item_background_holo_dark = 0x7f080037;

  public static final int abc_item_background_holo_light = 0x7f080038;

  public static final int abc_list_divider_material = 0x7f080039;

  public static final int abc_list_divider_mtrl_alpha = 0x7f08003a;

  public static final int abc_list_focused_holo = 0x7f08003b;

  public static final int abc_list_longpressed_holo = 0x7f08003c;

  public static final int abc_list_pressed_holo_dark = 0x7f08003d;

  public static final int abc_list_pressed_holo_light = 0x7f08003e;

  /**
   * Entry 0x3f (63) here and 0x40 (64) on the next constant show the low byte rolling over from
   * 0x3f to 0x40. Only the low 16 bits change; the prefix 0x7f08 stays the same.
   */
  public static final int abc_list_selector_background_transition_holo_dark = 0x7f08003f;

  public static final int abc_list_selector_background_transition_holo_light = 0x7f080040;

  public static final int abc_list_selector_disabled_holo_dark = 0x7f080041;

  public static final int abc_list_selector_disabled_holo_light = 0x7f080042;

  public static final int abc_list_selector_holo_dark = 0x7f080043;

  public static final int abc_list_selector_holo_light = 0x7f080044;

  public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f080045;

  public static final int abc_popup_background_mtrl_mult = 0x7f080046;

  public static final int abc_ratingbar_indicator_material = 0x7f080047;

  public static final int abc_ratingbar_material = 0x7f080048;

  public static final int abc_ratingbar_small_material = 0x7f080049;

  public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f08004a;

  public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f08004b;

  public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f08004c;

  public static final int abc_scrubber_primary_mtrl_alpha = 0x7f08004d;

  public static final int abc_scrubber_track_mtrl_alpha = 0x7f08004e;

  public static final int abc_seekbar_thumb_material = 0x7f08004f;

  public static final int abc_seekbar_tick_mark_material = 0x7f080050;

  public static final int abc_seekbar_track_material = 0x7f080051;

  public static final int abc_spinner_mtrl_am_alpha = 0x7f080052;

  public static final int abc_spinner_textfield_background_material = 0x7f080053;

  public static final int abc_switch_thumb_material = 0x7f080054;

  public static final int abc_switch_track_mtrl_alpha = 0x7f080055;

  public static final int abc_tab_indicator_material = 0x7f080056;

  public static final int abc_tab_indicator_mtrl_alpha = 0x7f080057;

  public static final int abc_text_cursor_material = 0x7f080058;

  public static final int abc_text_select_handle_left_mtrl_dark = 0x7f080059;

  public static final int abc_text_select_handle_left_mtrl_light = 0x7f08005a;

  public static final int abc_text_select_handle_middle_mtrl_dark = 0x7f08005b;

  public static final int abc_text_select_handle_middle_mtrl_light = 0x7f08005c;

  public static final int abc_text_select_handle_right_mtrl_dark = 0x7f08005d;

  public static final int abc_text_select_handle_right_mtrl_light = 0x7f08005e;

  public static final int abc_textfield_activated_mtrl_alpha = 0x7f08005f;

  public static final int abc_textfield_default_mtrl_alpha = 0x7f080060;

  public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f080061;

  public static final int abc_textfield_search_default_mtrl_alpha = 0x7f080062;

  public static final int abc_textfield_search_material = 0x7f080063;

  /**
   * Entry 0x64 is 100, so in decimal this ID is 2131230720 + 100 = 2131230820. 2131230720 is the
   * base 0x7f080000 that all constants here share, and any ID in this class equals that base plus
   * its entry index.
   */
  public static final int abc_vector_test = 0x7f080064;

  public static final int avd_hide_password = 0x7f080065;

  public static final int avd_show_password = 0x7f080066;

  /**
   * The bg_ group starts here at entry 0x67 (103), right after the avd_ names at 0x65 and 0x66.
   * This holds because "avd" sorts before "bg_" at the first character.
   */
  public static final int bg_black_circle = 0x7f080067;

  public static final int bg_black_trans_corners = 0x7f080068;

  public static final int bg_book = 0x7f080069;

  public static final int bg_category_home = 0x7f08006a;

  public static final int bg_category_list_item_bar_sub = 0x7f08006b;

  public static final int bg_category_list_item_bar_tag = 0x7f08006c;

  public static final int bg_check_box_green = 0x7f08006d;

  public static final int bg_check_box_green_simple = 0x7f08006e;

  public static final int bg_edit_text = 0x7f08006f;

  public static final int bg_gray_drawable_large = 0x7f080070;

  public static final int bg_gray_drawable_square = 0x7f080071;

  public static final int bg_gray_f2f2f2_drawable_large = 0x7f080072;

  public static final int bg_gray_f5f5f5 = 0x7f080073;

  /**
   * A digit sorts before an underscore, since '2' is 0x32 and '_' is 0x5F. So
   * bg_green2abe45_43d15e takes entry 0x74 (116), ahead of bg_green_border_drawable at 0x75,
   * although the latter looks shorter.
   */
  public static final int bg_green2abe45_43d15e = 0x7f080074;

  public static final int bg_green_border_drawable = 0x7f080075;

  public static final int bg_green_green_light_radius = 0x7f080076;

  public static final int bg_green_light_radius = 0x7f080077;

  public static final int bg_half_trans_black_drawable = 0x7f080078;

  public static final int bg_item_detail_cutdown_time_day = 0x7f080079;

  public static final int bg_oval_back = 0x7f08007a;

  public static final int bg_oval_gray = 0x7f08007b;

  public static final int bg_oval_green = 0x7f08007c;

  public static final int bg_pressed_effect = 0x7f08007d;

  public static final int bg_progress_hud = 0x7f08007e;

  public static final int bg_square_505050_corner_small = 0x7f08007f;

  public static final int bg_square_bottom_corner_selector_gray_white = 0x7f080080;

  public static final int bg_square_corner_blue = 0x7f080081;

  /**
   * The suffixed name bg_square_corner_blue_1 takes entry 0x82 (130), one after the plain
   * bg_square_corner_blue at 0x81 (129), because the plain name is a prefix of the suffixed one.
   */
  public static final int bg_square_corner_blue_1 = 0x7f080082;

  public static final int bg_square_corner_bottom_half_white = 0x7f080083;

  public static final int bg_square_corner_gray = 0x7f080084;

  public static final int bg_square_corner_gray_bg = 0x7f080085;

  public static final int bg_square_corner_gray_f5f5f5 = 0x7f080086;

  public static final int bg_square_corner_half_balck = 0x7f080087;

  public static final int bg_square_corner_indigo = 0x7f080088;

  /**
   * Within the bg_square_corner_ names, ordering goes by the word after the prefix: blue, bottom,
   * gray, half, indigo, left, organge, pink, selector, transparent, white, yellow. That places
   * this name at entry 0x89 (137).
   */
  public static final int bg_square_corner_left_half_blue = 0x7f080089;

  public static final int bg_square_corner_organge_drak_x = 0x7f08008a;

  public static final int bg_square_corner_pink = 0x7f08008b;

  public static final int bg_square_corner_selector_gray_white = 0x7f08008c;

  public static final int bg_square_corner_transparent_white_33 = 0x7f08008d;

  public static final int bg_square_corner_white = 0x7f08008e;

  public static final int bg_square_corner_white_large = 0x7f08008f;

  public static final int bg_square_corner_yellow_light = 0x7f080090;

  public static final int bg_square_ff5d26_ff2d46 = 0x7f080091;

  public static final int bg_square_selector_gray_trans = 0x7f080092;

  public static final int bg_square_small_corner_green = 0x7f080093;

  public static final int bg_square_small_corner_red = 0x7f080094;

  public static final int bg_toast = 0x7f080095;

  public static final int bg_top_corner_white = 0x7f080096;

  public static final int bg_white_drawable = 0x7f080097;

  public static final int bg_ysf_message_text_left_pressed = 0x7f080098;

  public static final int bg_ysf_text_message_left_bg = 0x7f080099;

  /**
   * The border_ names follow the bg_ names because, after the shared 'b', 'g' sorts before 'o'.
   * The first of them takes entry 0x9a (154), one after bg_ysf_text_message_left_bg at 0x99.
   */
  public static final int border_blue_rectangle_blue_corners_large = 0x7f08009a;

  public static final int border_c_5cb567_rectangle_transparent_corners_small = 0x7f08009b;

  /**
   * The tail after border_color_ is compared as text, so 2abe47_e6e6e6 at 0x9c sorts ahead of
   * e6e6e6 at 0x9f because '2' sorts before 'e'. The _warning variant at 0x9d follows its shorter
   * prefix at once.
   */
  public static final int border_color_2abe47_e6e6e6 = 0x7f08009c;

  public static final int border_color_2abe47_e6e6e6_warning = 0x7f08009d;

  public static final int border_color_2abe47_transparent = 0x7f08009e;

  public static final int border_color_e6e6e6 = 0x7f08009f;

  public static final int border_grass_green_rectangle_transparent_corners = 0x7f0800a0;

  public static final int border_gray_oval_transparent = 0x7f0800a1;

  public static final int border_gray_rectangle_transparent_corners = 0x7f0800a2;

  public static final int border_gray_rectangle_white_corners_right_large = 0x7f0800a3;

  public static final int border_gray_rectangle_white_shadow_corners = 0x7f0800a4;

  public static final int border_green_rectangle_green_corners_large = 0x7f0800a5;

  public static final int border_green_rectangle_transparent_corners_large = 0x7f0800a6;

  public static final int border_orange_rectangle_transparent_corners_small = 0x7f0800a7;

  public static final int border_orange_rectangle_white_corners = 0x7f0800a8;

  public static final int border_white_rectangle_transparent_corners_small = 0x7f0800a9;

  public static final int border_yellow_dark_x_rectangle_transparent_corners_small = 0x7f0800aa;

  public static final int border_yellow_rectangle_yellow_corners_large = 0x7f0800ab;

  /**
   * brvah_ sits between border_ and btn_ because the second letters compare as 'o' < 'r' < 't'.
   * Its two names hold entries 0xac and 0xad (172 and 173).
   */
  public static final int brvah_sample_footer_loading = 0x7f0800ac;

  public static final int brvah_sample_footer_loading_progress = 0x7f0800ad;

  public static final int btn_checkbox_checked_mtrl = 0x7f0800ae;

  public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f0800af;

  public static final int btn_checkbox_unchecked_mtrl = 0x7f0800b0;

  public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f0800b1;

  public static final int btn_radio_off_mtrl = 0x7f0800b2;

  public static final int btn_radio_off_to_on_mtrl_animation = 0x7f0800b3;

  public static final int btn_radio_on_mtrl = 0x7f0800b4;

  public static final int btn_radio_on_to_off_mtrl_animation = 0x7f0800b5;

  /**
   * button_text_color at entry 0xb6 (182) follows the btn_ names because "bt" sorts before "bu".
   * That is the only reason it sits here among names of a different shape.
   */
  public static final int button_text_color = 0x7f0800b6;

  /**
   * The cmbkb_ names take a contiguous run from entry 0xb7 (183) to 0xc6 (198), sixteen constants.
   * A new cmbkb_ name would land inside that run and shift every later index.
   */
  public static final int cmbkb_backspace_dark_icon = 0x7f0800b7;

  public static final int cmbkb_backspace_icon = 0x7f0800b8;

  public static final int cmbkb_bg = 0x7f0800b9;

  public static final int cmbkb_btn_keyboard_key = 0x7f0800ba;

  public static final int cmbkb_btn_normal = 0x7f0800bb;

  public static final int cmbkb_btn_pressed = 0x7f0800bc;

  public static final int cmbkb_emotionstore_progresscancelbtn = 0x7f0800bd;

  public static final int cmbkb_key_delete_normal = 0x7f0800be;

  public static final int cmbkb_list_separator = 0x7f0800bf;

  public static final int cmbkb_logo = 0x7f0800c0;

  public static final int cmbkb_shift_actived = 0x7f0800c1;

  public static final int cmbkb_shift_dark_normal = 0x7f0800c2;

  public static final int cmbkb_shift_normal = 0x7f0800c3;

  public static final int cmbkb_space = 0x7f0800c4;

  public static final int cmbkb_space_dark = 0x7f0800c5;

  public static final int cmbkb_sym_keyboard_space = 0x7f0800c6;

  public static final int dash_line = 0x7f0800c7;

  public static final int design_bottom_navigation_item_background = 0x7f0800c8;

  public static final int design_fab_background = 0x7f0800c9;

  public static final int design_ic_visibility = 0x7f0800ca;

  public static final int design_ic_visibility_off = 0x7f0800cb;

  public static final int design_password_eye = 0x7f0800cc;

  public static final int design_snackbar_background = 0x7f0800cd;

  public static final int edit_view_color_cursor = 0x7f0800ce;

  public static final int edit_view_color_cursor_large = 0x7f0800cf;

  /**
   * The seven gradient_ names run from entry 0xd0 (208) to 0xd6 (214). Their tails are ordered as
   * plain text, so 00a9f2 precedes 00ca80 at the third character because 'a' sorts before 'c'.
   */
  public static final int gradient_00a9f2_0099db = 0x7f0800d0;

  public static final int gradient_00ca80_3dde78 = 0x7f0800d1;

  public static final int gradient_1fc953_1daa39 = 0x7f0800d2;

  public static final int gradient_614cff_e28aff = 0x7f0800d3;

  public static final int gradient_c3a36c_ecd4a0 = 0x7f0800d4;

  public static final int gradient_f12c47_d42a41 = 0x7f0800d5;

  public static final int gradient_ff5936_ff935e = 0x7f0800d6;

  /**
   * gradient_ sorts before gray_ because, after the shared "gra", 'd' sorts before 'y'. That puts
   * gray_half_transparent_drawable at 0xd7 (215) and gray_radius at 0xd8.
   */
  public static final int gray_half_transparent_drawable = 0x7f0800d7;

  public static final int gray_radius = 0x7f0800d8;

  public static final int ic_mtrl_chip_checked_black = 0x7f0800d9;

  public static final int ic_mtrl_chip_checked_circle = 0x7f0800da;

  public static final int ic_mtrl_chip_close_circle = 0x7f0800db;

  /**
   * icon_cart_item_select_unselect at entry 0xdc (220) follows the three ic_ names at 0xd9 to 0xdb
   * because, after "ic", '_' sorts before 'o'.
   */
  public static final int icon_cart_item_select_unselect = 0x7f0800dc;

  public static final int ios_back_drawable = 0x7f0800dd;

  public static final int jpush_ic_richpush_actionbar_back = 0x7f0800de;

  public static final int jpush_ic_richpush_actionbar_divider = 0x7f0800df;

  public static final int jpush_richpush_btn_selector = 0x7f0800e0;

  public static final int jpush_richpush_progressbar = 0x7f0800e1;

  public static final int mtrl_snackbar_background = 0x7f0800e2;

  public static final int mtrl_tabs_default_indicator = 0x7f0800e3;

  public static final int nav_alert_square_bg = 0x7f0800e4;

  public static final int nav_icon_btn_bg = 0x7f0800e5;

  public static final int nav_icon_btn_square_bg = 0x7f0800e6;

  public static final int nav_icon_btn_square_corner_bg = 0x7f0800e7;

  public static final int nav_icon_btn_square_corner_l_bg = 0x7f0800e8;

  public static final int nav_icon_square_corner_btn_bg = 0x7f0800e9;

  public static final int nav_text_btn_bg = 0x7f0800ea;

  /**
   * navigation_empty_icon at 0xeb (235) comes after every nav_ name, which end at nav_text_btn_bg
   * on 0xea, because '_' (0x5F) sorts before 'i' (0x69).
   */
  public static final int navigation_empty_icon = 0x7f0800eb;

  public static final int notification_action_background = 0x7f0800ec;

  public static final int notification_bg = 0x7f0800ed;

  public static final int notification_bg_low = 0x7f0800ee;

  public static final int notification_bg_low_normal = 0x7f0800ef;

  public static final int notification_bg_low_pressed = 0x7f0800f0;

  public static final int notification_bg_normal = 0x7f0800f1;

  public static final int notification_bg_normal_pressed = 0x7f0800f2;

  public static final int notification_icon_background = 0x7f0800f3;

  public static final int notification_template_icon_bg = 0x7f0800f4;

  public static final int notification_template_icon_low_bg = 0x7f0800f5;

  public static final int notification_tile_bg = 0x7f0800f6;

  /**
   * notify_panel_notification_icon_bg at 0xf7 follows all notification_ names. After "notif", 'i'
   * in notification sorts before 'y' in notify.
   */
  public static final int notify_panel_notification_icon_bg = 0x7f0800f7;

  public static final int order_status_bg_blue = 0x7f0800f8;

  public static final int order_status_bg_gay = 0x7f0800f9;

  public static final int order_status_bg_green = 0x7f0800fa;

  public static final int player_video_pause_selector = 0x7f0800fb;

  public static final int player_video_play_selector = 0x7f0800fc;

  public static final int point_gray_dark = 0x7f0800fd;

  public static final int point_gray_dark_x = 0x7f0800fe;

  /**
   * Entry 0xff (255) is the largest index that fits in one byte. The next constant, point_white,
   * takes 0x100 (256), so the third byte of the ID moves from 0x00 to 0x01 while the type byte
   * stays 0x08. The entry field is a full 16 bits, so that rollover changes nothing else.
   */
  public static final int point_red_tip = 0x7f0800ff;

  /**
   * With entry 256, the decimal value is 2131230720 + 256 = 2131230976. A mask of 0xff on this ID
   * would return 0 and lose the index; the full 16-bit mask 0xffff is needed to recover 256.
   */
  public static final int point_white = 0x7f080100;

  public static final int progress_hud_black_spinner = 0x7f080101;

  public static final int progress_hud_spinner = 0x7f080102;

  public static final int progress_rating_bar_star = 0x7f080103;

  public static final int progress_web_loading = 0x7f080104;

  public static final int rectangle_grass_green = 0x7f080105;

  public static final int rectangle_grass_green_corners = 0x7f080106;

  public static final int rectangle_red_corners_large = 0x7f080107;

  public static final int seek_progress = 0x7f080108;

  /**
   * select_ysf_text_message_left_bg at 0x109 (265) sorts ahead of all selector_ names, which start
   * at 0x10a, because '_' sorts before 'o' after the shared "select".
   */
  public static final int select_ysf_text_message_left_bg = 0x7f080109;

  public static final int selector_border_green_gray = 0x7f08010a;

  public static final int selector_gradient_blue = 0x7f08010b;

  public static final int selector_gradient_blue_corner_large = 0x7f08010c;

  public static final int selector_gradient_green = 0x7f08010d;

  public static final int selector_gradient_green_corner_large = 0x7f08010e;

  public static final int selector_gradient_green_square = 0x7f08010f;

  public static final int selector_gradient_khaki = 0x7f080110;

  /**
   * selector_gradient_khaki_cornet_large at 0x111 follows selector_gradient_khaki at 0x110 as a
   * longer name with the same prefix. It is used here exactly as spelled; a corrected spelling
   * would sort elsewhere and renumber its neighbours.
   */
  public static final int selector_gradient_khaki_cornet_large = 0x7f080111;

  public static final int selector_gradient_red = 0x7f080112;

  public static final int selector_gradient_yellow = 0x7f080113;

  public static final int selector_gradient_yellow_corner_large = 0x7f080114;

  public static final int selector_icon_cart_white_gray = 0x7f080115;

  public static final int selector_icon_collection = 0x7f080116;

  public static final int selector_icon_coupon_ensure = 0x7f080117;

  public static final int selector_icon_coupon_gift = 0x7f080118;

  public static final int selector_icon_coupon_select_green = 0x7f080119;

  public static final int selector_icon_coupon_select_violet = 0x7f08011a;

  public static final int selector_icon_coupon_verification = 0x7f08011b;

  public static final int selector_icon_praise = 0x7f08011c;

  public static final int selector_icon_praise_pinkred = 0x7f08011d;

  public static final int selector_radio_button_bg = 0x7f08011e;

  public static final int shadow_bottom = 0x7f08011f;

  public static final int shadow_left = 0x7f080120;

  public static final int shadow_right = 0x7f080121;

  /**
   * The text_ names from 0x122 to 0x12b (290 to 299) precede title_ at 0x12c because "te" sorts
   * before "ti". Within the run, text_color_ precedes text_green_ because 'c' sorts before 'g'.
   */
  public static final int text_blue_white_color = 0x7f080122;

  public static final int text_color_2abe47_black = 0x7f080123;

  public static final int text_color_2abe47_gray = 0x7f080124;

  public static final int text_green_gray_color = 0x7f080125;

  public static final int text_green_white_color = 0x7f080126;

  public static final int text_green_white_color_b = 0x7f080127;

  public static final int text_red_gray = 0x7f080128;

  public static final int text_white_gray_b2b2b2 = 0x7f080129;

  public static final int text_white_gray_select_color = 0x7f08012a;

  public static final int text_yellow_white_color = 0x7f08012b;

  public static final int title_gradient_bg = 0x7f08012c;

  public static final int tooltip_frame_dark = 0x7f08012d;

  public static final int tooltip_frame_light = 0x7f08012e;

  public static final int top_bar_blue_rectangle_white = 0x7f08012f;

  public static final int top_bar_gray_rectangle_white = 0x7f080130;

  public static final int top_bar_green_rectangle_white = 0x7f080131;

  public static final int top_bar_violet_rectangle_white = 0x7f080132;

  public static final int top_bar_yellow_rectangle_white = 0x7f080133;

  public static final int triangle_b12000 = 0x7f080134;

  public static final int triangle_transparent_white_33 = 0x7f080135;

  public static final int verification_edit_bg_focus = 0x7f080136;

  public static final int verification_edit_bg_normal = 0x7f080137;

  public static final int video_loading = 0x7f080138;

  public static final int video_progress = 0x7f080139;

  /**
   * The ysf_ names run from here to the end, from entry 0x13a (314) to 0x1fa (506), which is 193
   * constants, the largest single-prefix run in the class.
   */
  public static final int ysf_action_bar_icon_transparent = 0x7f08013a;

  public static final int ysf_amplitude_1 = 0x7f08013b;

  public static final int ysf_amplitude_2 = 0x7f08013c;

  public static final int ysf_amplitude_3 = 0x7f08013d;

  public static final int ysf_amplitude_4 = 0x7f08013e;

  public static final int ysf_amplitude_5 = 0x7f08013f;

  public static final int ysf_amplitude_6 = 0x7f080140;

  /**
   * The six numbered ysf_amplitude_ names take 0x13b to 0x140, and ysf_amplitude_list comes right
   * after them at 0x141 (321), because the digits '1' to '6' all sort before the letter 'l'.
   */
  public static final int ysf_amplitude_list = 0x7f080141;

  public static final int ysf_audio_animation_list_left = 0x7f080142;

  public static final int ysf_audio_animation_list_left_1 = 0x7f080143;

  public static final int ysf_audio_animation_list_left_2 = 0x7f080144;

  public static final int ysf_audio_animation_list_left_3 = 0x7f080145;

  public static final int ysf_audio_animation_list_right = 0x7f080146;

  public static final int ysf_audio_animation_list_right_1 = 0x7f080147;

  public static final int ysf_audio_animation_list_right_2 = 0x7f080148;

  public static final int ysf_audio_animation_list_right_3 = 0x7f080149;

  public static final int ysf_audio_cancel_record_red_bg = 0x7f08014a;

  public static final int ysf_audio_record_end = 0x7f08014b;

  public static final int ysf_back_new_message_label = 0x7f08014c;

  public static final int ysf_bg_product_tag_item = 0x7f08014d;

  public static final int ysf_btn_blue_bg_selector = 0x7f08014e;

  public static final int ysf_btn_white_blue_bg_selector = 0x7f08014f;

  public static final int ysf_btn_white_round_bg = 0x7f080150;

  public static final int ysf_circle_shape_bg = 0x7f080151;

  public static final int ysf_def_avatar_staff = 0x7f080152;

  public static final int ysf_def_avatar_user = 0x7f080153;

  public static final int ysf_default_shop_logo_dark = 0x7f080154;

  public static final int ysf_default_shop_logo_light = 0x7f080155;

  public static final int ysf_dialog_bg = 0x7f080156;

  public static final int ysf_dialog_double_btn_left_bg_selector = 0x7f080157;

  public static final int ysf_dialog_double_btn_right_bg_selector = 0x7f080158;

  public static final int ysf_dialog_item_bottom_selector = 0x7f080159;

  public static final int ysf_dialog_item_middle_selector = 0x7f08015a;

  public static final int ysf_dialog_item_single_selector = 0x7f08015b;

  public static final int ysf_dialog_item_top_selector = 0x7f08015c;

  public static final int ysf_emoji_ck_bg = 0x7f08015d;

  public static final int ysf_emoji_del = 0x7f08015e;

  public static final int ysf_emoji_item_selector = 0x7f08015f;

  public static final int ysf_evaluation_button_bg = 0x7f080160;

  public static final int ysf_evaluation_common = 0x7f080161;

  public static final int ysf_evaluation_dialog_btn_submit_bg_selector = 0x7f080162;

  public static final int ysf_evaluation_dialog_select_text_bg = 0x7f080163;

  public static final int ysf_evaluation_dialog_select_text_bg_selector = 0x7f080164;

  public static final int ysf_evaluation_dissatisfied = 0x7f080165;

  public static final int ysf_evaluation_remark_border = 0x7f080166;

  public static final int ysf_evaluation_satisfied = 0x7f080167;

  /**
   * The six star names pair each state with dark then light: complete, disabled, enabled at 0x168
   * to 0x16d. ysf_evaluation_star_level_list_dark and _light follow at 0x16e and 0x16f because
   * "level" sorts after "enabled".
   */
  public static final int ysf_evaluation_star_complete_dark = 0x7f080168;

  public static final int ysf_evaluation_star_complete_light = 0x7f080169;

  public static final int ysf_evaluation_star_disabled_dark = 0x7f08016a;

  public static final int ysf_evaluation_star_disabled_light = 0x7f08016b;

  public static final int ysf_evaluation_star_enabled_dark = 0x7f08016c;

  public static final int ysf_evaluation_star_enabled_light = 0x7f08016d;

  public static final int ysf_evaluation_star_level_list_dark = 0x7f08016e;

  public static final int ysf_evaluation_star_level_list_light = 0x7f08016f;

  public static final int ysf_evaluation_tag_bg_selector = 0x7f080170;

  public static final int ysf_evaluation_very_dissatisfied = 0x7f080171;

  public static final int ysf_evaluation_very_satisfied = 0x7f080172;

  public static final int ysf_file_download_progress_bar = 0x7f080173;

  public static final int ysf_human_service_dark = 0x7f080174;

  public static final int ysf_human_service_light = 0x7f080175;

  public static final int ysf_ic_action_album = 0x7f080176;

  public static final int ysf_ic_action_camera = 0x7f080177;

  public static final int ysf_ic_actionpanel_strat = 0x7f080178;

  public static final int ysf_ic_bot_address = 0x7f080179;

  public static final int ysf_ic_bot_logistic = 0x7f08017a;

  public static final int ysf_ic_bot_logistic_selector = 0x7f08017b;

  public static final int ysf_ic_bot_order = 0x7f08017c;

  public static final int ysf_ic_bot_shop = 0x7f08017d;

  public static final int ysf_ic_bot_status = 0x7f08017e;

  public static final int ysf_ic_bot_status_fail = 0x7f08017f;

  public static final int ysf_ic_bot_status_success = 0x7f080180;

  public static final int ysf_ic_delete = 0x7f080181;

  public static final int ysf_ic_dialog_close = 0x7f080182;

  public static final int ysf_ic_failed = 0x7f080183;

  public static final int ysf_ic_file_download_stop = 0x7f080184;

  public static final int ysf_ic_leave_message_arrow = 0x7f080185;

  public static final int ysf_ic_menu_close_dark = 0x7f080186;

  /**
   * A base name is followed by its longer variants in text order. ysf_ic_menu_close_dark at 0x186
   * precedes _dark_disabled at 0x187 and _dark_selector at 0x188, and the light trio repeats that
   * pattern at 0x189 to 0x18b.
   */
  public static final int ysf_ic_menu_close_dark_disabled = 0x7f080187;

  public static final int ysf_ic_menu_close_dark_selector = 0x7f080188;

  public static final int ysf_ic_menu_close_light = 0x7f080189;

  public static final int ysf_ic_menu_close_light_disabled = 0x7f08018a;

  public static final int ysf_ic_menu_close_light_selector = 0x7f08018b;

  public static final int ysf_ic_menu_more_dark = 0x7f08018c;

  public static final int ysf_ic_menu_more_light = 0x7f08018d;

  public static final int ysf_ic_progress_grey = 0x7f08018e;

  public static final int ysf_ic_progress_white = 0x7f08018f;

  public static final int ysf_ic_robot_useful = 0x7f080190;

  public static final int ysf_ic_robot_useful_selected = 0x7f080191;

  public static final int ysf_ic_robot_useful_selector = 0x7f080192;

  public static final int ysf_ic_robot_useless = 0x7f080193;

  public static final int ysf_ic_robot_useless_selected = 0x7f080194;

  public static final int ysf_ic_robot_useless_selector = 0x7f080195;

  public static final int ysf_ic_selected = 0x7f080196;

  public static final int ysf_image_placeholder_fail = 0x7f080197;

  public static final int ysf_image_placeholder_grey = 0x7f080198;

  public static final int ysf_image_placeholder_loading = 0x7f080199;

  public static final int ysf_input_bg = 0x7f08019a;

  public static final int ysf_list_selector = 0x7f08019b;

  public static final int ysf_list_transparent_selector = 0x7f08019c;

  public static final int ysf_menu_panel_background = 0x7f08019d;

  public static final int ysf_message_button_bottom_add_selector = 0x7f08019e;

  public static final int ysf_message_button_bottom_audio_selector = 0x7f08019f;

  public static final int ysf_message_button_bottom_emoji_selector = 0x7f0801a0;

  public static final int ysf_message_button_bottom_text_selector = 0x7f0801a1;

  public static final int ysf_message_file_icon_doc = 0x7f0801a2;

  public static final int ysf_message_file_icon_jpg = 0x7f0801a3;

  public static final int ysf_message_file_icon_key = 0x7f0801a4;

  public static final int ysf_message_file_icon_mp3 = 0x7f0801a5;

  public static final int ysf_message_file_icon_mp4 = 0x7f0801a6;

  public static final int ysf_message_file_icon_pdf = 0x7f0801a7;

  public static final int ysf_message_file_icon_ppt = 0x7f0801a8;

  public static final int ysf_message_file_icon_txt = 0x7f0801a9;

  /**
   * Among the file-icon names, ysf_message_file_icon_unknown at 0x1aa (426) is a prefix of
   * _unknown_preview at 0x1ab, so it comes first. Both come ahead of xls at 0x1ac because 'u'
   * sorts before 'x'.
   */
  public static final int ysf_message_file_icon_unknown = 0x7f0801aa;

  public static final int ysf_message_file_icon_unknown_preview = 0x7f0801ab;

  public static final int ysf_message_file_icon_xls = 0x7f0801ac;

  public static final int ysf_message_file_icon_zip = 0x7f0801ad;

  public static final int ysf_message_image_cover_left = 0x7f0801ae;

  public static final int ysf_message_image_cover_left_pressed = 0x7f0801af;

  public static final int ysf_message_image_cover_left_selector = 0x7f0801b0;

  public static final int ysf_message_image_cover_right = 0x7f0801b1;

  public static final int ysf_message_image_cover_right_pressed = 0x7f0801b2;

  public static final int ysf_message_image_cover_right_selector = 0x7f0801b3;

  public static final int ysf_message_input_edit_text = 0x7f0801b4;

  public static final int ysf_message_input_edit_text_default = 0x7f0801b5;

  public static final int ysf_message_input_edit_text_disabled = 0x7f0801b6;

  public static final int ysf_message_input_edit_text_focused = 0x7f0801b7;

  public static final int ysf_message_input_emotion = 0x7f0801b8;

  public static final int ysf_message_input_emotion_pressed = 0x7f0801b9;

  public static final int ysf_message_input_keyboard = 0x7f0801ba;

  public static final int ysf_message_input_keyboard_pressed = 0x7f0801bb;

  public static final int ysf_message_input_plus = 0x7f0801bc;

  public static final int ysf_message_input_plus_pressed = 0x7f0801bd;

  public static final int ysf_message_input_record_selector = 0x7f0801be;

  public static final int ysf_message_input_voice_normal = 0x7f0801bf;

  public static final int ysf_message_input_voice_pressed = 0x7f0801c0;

  public static final int ysf_message_item_clickable_item_indicator = 0x7f0801c1;

  public static final int ysf_message_item_right_selector_green = 0x7f0801c2;

  public static final int ysf_message_item_round_bg = 0x7f0801c3;

  /**
   * The left-side message names fill 0x1c4 to 0x1cc, and the right-side set mirrors them at 0x1d2
   * to 0x1da. The gap between the two holds notification, plus_photo and quick_entry names, which
   * sort between "left" and "right".
   */
  public static final int ysf_message_left_bg = 0x7f0801c4;

  public static final int ysf_message_left_bg_no_padding = 0x7f0801c5;

  public static final int ysf_message_left_bg_no_padding_pressed = 0x7f0801c6;

  public static final int ysf_message_left_bg_no_padding_selector = 0x7f0801c7;

  public static final int ysf_message_left_bg_pressed = 0x7f0801c8;

  public static final int ysf_message_left_bg_product = 0x7f0801c9;

  public static final int ysf_message_left_bg_product_pressed = 0x7f0801ca;

  public static final int ysf_message_left_bg_product_selector = 0x7f0801cb;

  public static final int ysf_message_left_bg_selector = 0x7f0801cc;

  public static final int ysf_message_notification_bg = 0x7f0801cd;

  public static final int ysf_message_plus_photo_normal = 0x7f0801ce;

  public static final int ysf_message_plus_photo_pressed = 0x7f0801cf;

  public static final int ysf_message_plus_photo_selector = 0x7f0801d0;

  public static final int ysf_message_quick_entry_item_bg = 0x7f0801d1;

  public static final int ysf_message_right_bg = 0x7f0801d2;

  public static final int ysf_message_right_bg_no_padding = 0x7f0801d3;

  public static final int ysf_message_right_bg_no_padding_pressed = 0x7f0801d4;

  public static final int ysf_message_right_bg_no_padding_selector = 0x7f0801d5;

  public static final int ysf_message_right_bg_pressed = 0x7f0801d6;

  public static final int ysf_message_right_bg_product = 0x7f0801d7;

  public static final int ysf_message_right_bg_product_pressed = 0x7f0801d8;

  public static final int ysf_message_right_bg_product_selector = 0x7f0801d9;

  public static final int ysf_message_right_bg_selector = 0x7f0801da;

  public static final int ysf_message_robot_answer_evaluation_bg = 0x7f0801db;

  public static final int ysf_message_separator_left = 0x7f0801dc;

  public static final int ysf_message_separator_right = 0x7f0801dd;

  public static final int ysf_message_unread_news_icon_normal = 0x7f0801de;

  public static final int ysf_message_unread_news_icon_pressed = 0x7f0801df;

  public static final int ysf_message_unread_news_icon_selector = 0x7f0801e0;

  public static final int ysf_message_view_bottom = 0x7f0801e1;

  public static final int ysf_moon_page_selected = 0x7f0801e2;

  public static final int ysf_moon_page_unselected = 0x7f0801e3;

  public static final int ysf_new_message_notify = 0x7f0801e4;

  public static final int ysf_play_audio_mode_earphone = 0x7f0801e5;

  public static final int ysf_play_audio_mode_speaker = 0x7f0801e6;

  public static final int ysf_progress_bar_grey = 0x7f0801e7;

  public static final int ysf_progress_bar_white = 0x7f0801e8;

  public static final int ysf_progress_dialog_bg = 0x7f0801e9;

  public static final int ysf_ptr_arrow_down = 0x7f0801ea;

  public static final int ysf_ptr_arrow_up = 0x7f0801eb;

  public static final int ysf_recording_alert = 0x7f0801ec;

  public static final int ysf_recording_background = 0x7f0801ed;

  public static final int ysf_recording_cancel = 0x7f0801ee;

  public static final int ysf_recording_mic = 0x7f0801ef;

  public static final int ysf_scrollbar_handle_holo_dark = 0x7f0801f0;

  public static final int ysf_session_list_entrance_left = 0x7f0801f1;

  public static final int ysf_session_list_entrance_right = 0x7f0801f2;

  public static final int ysf_theme_button_shape = 0x7f0801f3;

  public static final int ysf_title_bar_back_icon = 0x7f0801f4;

  public static final int ysf_title_bar_back_icon_white = 0x7f0801f5;

  public static final int ysf_title_bar_back_selector = 0x7f0801f6;

  public static final int ysf_title_bar_bg = 0x7f0801f7;

  public static final int ysf_title_bar_bg_black = 0x7f0801f8;

  public static final int ysf_unsupport_mime_type = 0x7f0801f9;

  /**
   * This last constant holds entry 0x01fa (506), so its decimal value is 2131230720 + 506 =
   * 2131231226. That is the largest ID in the class, and the entry field still has ample room
   * below its 16-bit limit of 0xffff.
   */
  public static final int ysf_view_pager_indicator_selector = 0x7f0801fa;
}
