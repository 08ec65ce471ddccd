/*
 * Gives a fixed int resource identifier to each string name the app uses, as public static final
 * int constants on a class with no instance state. The class stores no text and performs no
 * lookup. An int from here is the kind of value Android's resource lookup calls accept as a string
 * resource ID, and they return the text for the current configuration. All 1027 fields share the
 * upper 16 bits 0x7f0f. Their lower 16 bits run from 0x0000 to 0x0402 without a gap, in
 * declaration order, so no two fields hold the same ID. No setup or call order is needed before a
 * field can be read.
 */
package com.belremex.ec.android;

/**
 * Declared final, so it cannot be subclassed, and every member except the constructor is static.
 * Each field is a constant variable: an int that is static final and set from a literal. Java
 * copies such a value into every class that reads it when that class is built. Changing a number
 * here therefore has no effect on classes that were built earlier until they are rebuilt, and
 * reading a field does not trigger this class's static initialization.
 */
public final class R$string {

	/**
	 * Lowest ID in the class. Its entry half is 0x0000, yet the whole int is 0x7f0f0000, or
	 * 2131689472 in decimal, because the upper 16 bits are set. No field here is 0, and every
	 * field is positive, since the top byte 0x7f stays below 0x80 and the sign bit is never set.
	 * Code that uses 0 to mean "no string chosen" cannot collide with any field.
	 */
	public static final int a_coupon_id_is_empty = 0x7f0f0000;

	/**
	 * Every value splits into three parts: the top byte 0x7f, the next byte 0x0f shared by all
	 * fields here, and a 16-bit entry index. For this field the index is 0x0001. The next field's
	 * index is 0x0002, and each later field adds one more, so the entry of any field equals its
	 * position in the declaration list counted from zero.
	 */
	public static final int abc_action_bar_home_description = 0x7f0f0001;

	public static final int abc_action_bar_up_description = 0x7f0f0002;

	public static final int abc_action_menu_overflow_description = 0x7f0f0003;

	public static final int abc_action_mode_done = 0x7f0f0004;

	public static final int abc_activity_chooser_view_see_all = 0x7f0f0005;

	public static final int abc_activitychooserview_choose_application = 0x7f0f0006;

	public static final int abc_capital_off = 0x7f0f0007;

	public static final int abc_capital_on = 0x7f0f0008;

	public static final int abc_menu_alt_shortcut_label = 0x7f0f0009;

	public static final int abc_menu_ctrl_shortcut_label = 0x7f0f000a;

	public static final int abc_menu_delete_shortcut_label = 0x7f0f000b;

	public static final int abc_menu_enter_shortcut_label = 0x7f0f000c;

	public static final int abc_menu_function_shortcut_label = 0x7f0f000d;

	public static final int abc_menu_meta_shortcut_label = 0x7f0f000e;

	public static final int abc_menu_shift_shortcut_label = 0x7f0f000f;

	public static final int abc_menu_space_shortcut_label = 0x7f0f0010;

	public static final int abc_menu_sym_shortcut_label = 0x7f0f0011;

	public static final int abc_prepend_shortcut_label = 0x7f0f0012;

	public static final int abc_search_hint = 0x7f0f0013;

	public static final int abc_searchview_description_clear = 0x7f0f0014;

	public static final int abc_searchview_description_query = 0x7f0f0015;

	public static final int abc_searchview_description_search = 0x7f0f0016;

	public static final int abc_searchview_description_submit = 0x7f0f0017;

	public static final int abc_searchview_description_voice = 0x7f0f0018;

	public static final int abc_shareactionprovider_share_with = 0x7f0f0019;

	public static final int abc_shareactionprovider_share_with_application = 0x7f0f001a;

	/**
	 * Worked value: 0x7f0f001b has entry 0x1b, which is 27 in decimal, so this is the 28th field
	 * declared. The next field ends in 0x1c, or 28. A full ID can be rebuilt from a position:
	 * 2131689472 plus 27 gives 2131689499, which is 0x7f0f001b written in decimal.
	 */
	public static final int abc_toolbar_collapse_description = 0x7f0f001b;

	public static final int about = 0x7f0f001c;

	public static final int about_farm = 0x7f0f001d;

	public static final int acc_address_choose_title = 0x7f0f001e;

	public static final int acc_address_choose_title_right = 0x7f0f001f;

	public static final int acc_address_manage_title = 0x7f0f0020;

	public static final int acc_address_set_default_address = 0x7f0f0021;

	public static final int acc_choose_city = 0x7f0f0022;

	public static final int acc_choose_people_qty = 0x7f0f0023;

	/**
	 * A single short name such as this one is an entry like any other. Here the entry is 0x24, or
	 * 36. The name itself is not stored anywhere at run time: callers refer to the field, and
	 * after building only the int 0x7f0f0024 remains in their code. Renaming a field therefore
	 * breaks only source that names it, not the value it holds.
	 */
	public static final int account = 0x7f0f0024;

	public static final int account_about_belremex = 0x7f0f0025;

	public static final int account_add_symbol = 0x7f0f0026;

	public static final int account_apply_buy = 0x7f0f0027;

	public static final int account_bill = 0x7f0f0028;

	public static final int account_bill_data = 0x7f0f0029;

	public static final int account_call_phone = 0x7f0f002a;

	public static final int account_call_phone_message = 0x7f0f002b;

	public static final int account_cancel_order = 0x7f0f002c;

	public static final int account_cancel_order_fail = 0x7f0f002d;

	public static final int account_cancel_order_no = 0x7f0f002e;

	public static final int account_cancel_order_success = 0x7f0f002f;

	public static final int account_card_sn = 0x7f0f0030;

	public static final int account_center = 0x7f0f0031;

	public static final int account_clear = 0x7f0f0032;

	public static final int account_clear_cache = 0x7f0f0033;

	public static final int account_clear_cache_alert_msg = 0x7f0f0034;

	public static final int account_coupon = 0x7f0f0035;

	public static final int account_coupon_no = 0x7f0f0036;

	public static final int account_detail = 0x7f0f0037;

	public static final int account_email = 0x7f0f0038;

	public static final int account_feedback_back = 0x7f0f0039;

	public static final int account_feedback_on = 0x7f0f003a;

	public static final int account_give_up = 0x7f0f003b;

	public static final int account_hint_your_name = 0x7f0f003c;

	public static final int account_hint_your_phone = 0x7f0f003d;

	public static final int account_invalid_coupon_no = 0x7f0f003e;

	public static final int account_leave_your_contact_way = 0x7f0f003f;

	public static final int account_leave_your_name = 0x7f0f0040;

	public static final int account_leave_your_phone = 0x7f0f0041;

	public static final int account_logout_alert_msg = 0x7f0f0042;

	/**
	 * Field names need not be unique in meaning, only as Java identifiers. Two fields with
	 * different names always hold different ints here. So telling two strings apart by comparing
	 * their IDs with == is reliable within this class, even where the names look related, such as
	 * this one and account_member_name just after it.
	 */
	public static final int account_member_id = 0x7f0f0043;

	public static final int account_member_name = 0x7f0f0044;

	public static final int account_name_error = 0x7f0f0045;

	public static final int account_new_password_confirm = 0x7f0f0046;

	public static final int account_new_password_input = 0x7f0f0047;

	public static final int account_new_password_input_again = 0x7f0f0048;

	public static final int account_order_cancel = 0x7f0f0049;

	public static final int account_order_coupon_discount = 0x7f0f004a;

	public static final int account_order_detail = 0x7f0f004b;

	public static final int account_order_detail_add_cart = 0x7f0f004c;

	public static final int account_order_detail_amount = 0x7f0f004d;

	/**
	 * Suffixes such as _a and _b make separate fields with their own consecutive IDs. This one
	 * ends in 0x4e, and account_order_detail_amount just before it ends in 0x4d. Code that means
	 * to show the other variant has to name that field; no rule in this class derives one
	 * variant's ID from the other's.
	 */
	public static final int account_order_detail_amount_a = 0x7f0f004e;

	public static final int account_order_detail_foods = 0x7f0f004f;

	public static final int account_order_detail_freight_no = 0x7f0f0050;

	public static final int account_order_detail_gift = 0x7f0f0051;

	public static final int account_order_detail_packing = 0x7f0f0052;

	public static final int account_order_detail_packing_no = 0x7f0f0053;

	public static final int account_order_detail_payments = 0x7f0f0054;

	public static final int account_order_detail_processing = 0x7f0f0055;

	public static final int account_order_detail_shipping = 0x7f0f0056;

	public static final int account_order_detail_shipping_time = 0x7f0f0057;

	public static final int account_order_detail_sn = 0x7f0f0058;

	public static final int account_order_detail_time = 0x7f0f0059;

	public static final int account_order_freight = 0x7f0f005a;

	public static final int account_order_integral_score_discount = 0x7f0f005b;

	public static final int account_order_items = 0x7f0f005c;

	public static final int account_order_items_amount = 0x7f0f005d;

	public static final int account_order_send = 0x7f0f005e;

	public static final int account_order_sn_a = 0x7f0f005f;

	public static final int account_orders = 0x7f0f0060;

	public static final int account_password = 0x7f0f0061;

	public static final int account_password_error = 0x7f0f0062;

	public static final int account_person_info = 0x7f0f0063;

	public static final int account_personal_avatars = 0x7f0f0064;

	public static final int account_personal_binding = 0x7f0f0065;

	public static final int account_personal_birthday = 0x7f0f0066;

	public static final int account_personal_email_validated = 0x7f0f0067;

	public static final int account_personal_input_email = 0x7f0f0068;

	public static final int account_personal_input_name = 0x7f0f0069;

	public static final int account_personal_men = 0x7f0f006a;

	public static final int account_personal_select_avatar = 0x7f0f006b;

	public static final int account_personal_select_date = 0x7f0f006c;

	public static final int account_personal_send_email = 0x7f0f006d;

	public static final int account_personal_sex = 0x7f0f006e;

	public static final int account_personal_shipping = 0x7f0f006f;

	public static final int account_personal_take_avatar = 0x7f0f0070;

	public static final int account_personal_unbound = 0x7f0f0071;

	public static final int account_personal_update_email_msg_add = 0x7f0f0072;

	public static final int account_personal_update_email_msg_validated = 0x7f0f0073;

	public static final int account_personal_update_email_msg_validated_no = 0x7f0f0074;

	public static final int account_personal_update_phone_msg = 0x7f0f0075;

	public static final int account_personal_women = 0x7f0f0076;

	public static final int account_phone = 0x7f0f0077;

	public static final int account_phone_error = 0x7f0f0078;

	public static final int account_phone_style_error = 0x7f0f0079;

	public static final int account_present_service = 0x7f0f007a;

	public static final int account_privacy_policy = 0x7f0f007b;

	public static final int account_promo_code = 0x7f0f007c;

	public static final int account_promo_code_msg = 0x7f0f007d;

	public static final int account_promo_loading = 0x7f0f007e;

	public static final int account_ride_symbol = 0x7f0f007f;

	public static final int account_safe_payment = 0x7f0f0080;

	public static final int account_safety = 0x7f0f0081;

	public static final int account_safety_close_ok = 0x7f0f0082;

	public static final int account_safety_open_ok = 0x7f0f0083;

	public static final int account_security = 0x7f0f0084;

	public static final int account_see_order = 0x7f0f0085;

	public static final int account_send_email_msg = 0x7f0f0086;

	public static final int account_setting = 0x7f0f0087;

	public static final int account_shipping_address_add = 0x7f0f0088;

	public static final int account_shipping_address_prompt = 0x7f0f0089;

	public static final int account_shipping_address_update = 0x7f0f008a;

	public static final int account_shipping_address_update_msg = 0x7f0f008b;

	public static final int account_sn = 0x7f0f008c;

	public static final int account_submit = 0x7f0f008d;

	public static final int account_submit_success = 0x7f0f008e;

	public static final int account_submit_success_message = 0x7f0f008f;

	/**
	 * This field has entry 0x90, or 144, and the field after it has 0x91, or 145. The name that
	 * follows does not come after this one alphabetically. The entries follow declaration order,
	 * not name order. Anyone inserting a field must not assume that sorting the names reproduces
	 * the numbering.
	 */
	public static final int account_subtract_symbol = 0x7f0f0090;

	public static final int account_belremex_introduction = 0x7f0f0091;

	/**
	 * A constant used as a case label must be a constant expression. All fields here qualify, so a
	 * switch on a string resource ID can use them directly. Because the values are distinct, such
	 * a switch never has two labels with the same value coming from this class.
	 */
	public static final int account_belremex_version_number = 0x7f0f0092;

	public static final int account_unbind_email_msg = 0x7f0f0093;

	public static final int account_update_password_msg = 0x7f0f0094;

	public static final int account_update_password_title = 0x7f0f0095;

	public static final int account_username_cant_null = 0x7f0f0096;

	public static final int account_valid_coupon_no = 0x7f0f0097;

	public static final int account_verify_password_msg = 0x7f0f0098;

	public static final int action = 0x7f0f0099;

	public static final int action_address = 0x7f0f009a;

	public static final int action_article = 0x7f0f009b;

	public static final int action_cate = 0x7f0f009c;

	public static final int action_date = 0x7f0f009d;

	public static final int action_date_a = 0x7f0f009e;

	public static final int action_date_b = 0x7f0f009f;

	public static final int action_detail = 0x7f0f00a0;

	public static final int action_end_left = 0x7f0f00a1;

	public static final int action_qty_limit = 0x7f0f00a2;

	public static final int actual_payment_amount = 0x7f0f00a3;

	public static final int add = 0x7f0f00a4;

	public static final int add_attention = 0x7f0f00a5;

	public static final int add_cart_success_collection_recipe = 0x7f0f00a6;

	public static final int add_price_change_buy = 0x7f0f00a7;

	public static final int add_shipping_address_result_name = 0x7f0f00a8;

	public static final int add_shipping_address_result_phone = 0x7f0f00a9;

	public static final int add_shipping_address_result_phone_num = 0x7f0f00aa;

	public static final int add_text = 0x7f0f00ab;

	public static final int address = 0x7f0f00ac;

	public static final int again_to_see_b = 0x7f0f00ad;

	public static final int alipay = 0x7f0f00ae;

	public static final int alipay_tip = 0x7f0f00af;

	public static final int all = 0x7f0f00b0;

	public static final int all_charge = 0x7f0f00b1;

	public static final int all_coupon = 0x7f0f00b2;

	public static final int all_item_detail = 0x7f0f00b3;

	public static final int amount_recompute_tip = 0x7f0f00b4;

	public static final int an_old_user_who_is_not_registered_with_a_mobile_phone_number = 0x7f0f00b5;

	/**
	 * Entry 0xb6, or 182; full value 2131689654. Nothing in this class sets one field apart from
	 * the others: a name with wider use is declared and numbered exactly like a name used once.
	 * Its ID depends only on where it sits in the list.
	 */
	public static final int app_name = 0x7f0f00b6;

	public static final int appbar_scrolling_view_behavior = 0x7f0f00b7;

	public static final int apply_for_membership = 0x7f0f00b8;

	public static final int apply_time = 0x7f0f00b9;

	public static final int arrival_notice = 0x7f0f00ba;

	public static final int ask_staff_or_input_by_staff = 0x7f0f00bb;

	public static final int associated_orders = 0x7f0f00bc;

	public static final int attention = 0x7f0f00bd;

	public static final int attention_successful = 0x7f0f00be;

	public static final int attention_successful_message = 0x7f0f00bf;

	public static final int author = 0x7f0f00c0;

	public static final int balance_card_use_agreement = 0x7f0f00c1;

	public static final int balance_enter_pay = 0x7f0f00c2;

	public static final int balance_no_enough = 0x7f0f00c3;

	public static final int balance_recharge = 0x7f0f00c4;

	public static final int begin_use_after_set = 0x7f0f00c5;

	public static final int bill = 0x7f0f00c6;

	public static final int bill_lading = 0x7f0f00c7;

	public static final int bill_lading_a = 0x7f0f00c8;

	public static final int bom_no_item = 0x7f0f00c9;

	public static final int bottom_sheet_behavior = 0x7f0f00ca;

	public static final int brvah_app_name = 0x7f0f00cb;

	public static final int brvah_load_end = 0x7f0f00cc;

	public static final int brvah_load_failed = 0x7f0f00cd;

	public static final int brvah_loading = 0x7f0f00ce;

	public static final int building_date_house_number = 0x7f0f00cf;

	public static final int building_date_house_number_example = 0x7f0f00d0;

	public static final int building_date_house_number_null_info = 0x7f0f00d1;

	public static final int buy_card_online = 0x7f0f00d2;

	public static final int buy_card_success = 0x7f0f00d3;

	public static final int buy_promotion = 0x7f0f00d4;

	public static final int buy_belremex_annual_fee_number = 0x7f0f00d5;

	public static final int call = 0x7f0f00d6;

	public static final int call_center = 0x7f0f00d7;

	public static final int call_phone = 0x7f0f00d8;

	public static final int can_match_product = 0x7f0f00d9;

	public static final int can_select_a_fee_coupon = 0x7f0f00da;

	public static final int can_select_a_fee_coupon_a = 0x7f0f00db;

	public static final int can_select_a_item_coupon = 0x7f0f00dc;

	public static final int can_select_a_item_coupon_a = 0x7f0f00dd;

	/**
	 * Worked example: 0x7f0f00de has entry 0xde, which is 222, so this is field number 223 counted
	 * from one. In decimal it is 2131689472 + 222 = 2131689694. A name with a different prefix but
	 * a similar word, such as ysf_cancel, is a separate field with its own ID, 0x7f0f037f.
	 */
	public static final int cancel = 0x7f0f00de;

	public static final int cancel_pay_order = 0x7f0f00df;

	public static final int canceling = 0x7f0f00e0;

	public static final int canceling_a = 0x7f0f00e1;

	public static final int capital_composition = 0x7f0f00e2;

	public static final int card_is_send_ask_info = 0x7f0f00e3;

	public static final int card_type = 0x7f0f00e4;

	public static final int cart_card_name_available = 0x7f0f00e5;

	public static final int category = 0x7f0f00e6;

	public static final int category_search = 0x7f0f00e7;

	public static final int category_unfold = 0x7f0f00e8;

	public static final int certified_organic = 0x7f0f00e9;

	public static final int certified_organic_conversion = 0x7f0f00ea;

	public static final int change_buy = 0x7f0f00eb;

	public static final int change_buy_b = 0x7f0f00ec;

	public static final int chapter_list = 0x7f0f00ed;

	/**
	 * Entry 0xee. A name that mentions a pattern or a description tells nothing about the stored
	 * text's format. This class only holds the ID, and any placeholder handling happens wherever
	 * the text is fetched and formatted. Passing format arguments is up to the caller.
	 */
	public static final int character_counter_content_description = 0x7f0f00ee;

	public static final int character_counter_pattern = 0x7f0f00ef;

	public static final int check_report = 0x7f0f00f0;

	public static final int check_update = 0x7f0f00f1;

	public static final int checkout_choose_process_info = 0x7f0f00f2;

	public static final int checkout_choose_shipping_time = 0x7f0f00f3;

	public static final int checkout_dialog_mes = 0x7f0f00f4;

	public static final int checkout_order_amount = 0x7f0f00f5;

	public static final int checkout_order_confirm = 0x7f0f00f6;

	public static final int checkout_order_error = 0x7f0f00f7;

	public static final int checkout_order_shipping_time_isOverLoad = 0x7f0f00f8;

	public static final int checkout_order_shipping_time_title1 = 0x7f0f00f9;

	public static final int checkout_order_shipping_time_title2 = 0x7f0f00fa;

	public static final int checkout_order_submit = 0x7f0f00fb;

	public static final int checkout_process_info_c = 0x7f0f00fc;

	public static final int checkout_process_info_name = 0x7f0f00fd;

	public static final int checkout_process_info_t = 0x7f0f00fe;

	/**
	 * Entry 0xff, or 255, the last value whose low byte alone can count the entries. The next
	 * field, checkout_shipping_by_no, is 0x7f0f0100, or 256. The count carries into the upper byte
	 * of the entry half and the 0x7f0f prefix is untouched. A mask such as id & 0xff would give 0
	 * for that next field, so the entry must be taken as id & 0xffff.
	 */
	public static final int checkout_shipping_add = 0x7f0f00ff;

	/**
	 * Entry 0x100, or 256; full value 2131689728. This is the first field whose entry needs more
	 * than 8 bits. Its upper 16 bits still read 0x7f0f. Code that checks the type part of an ID
	 * with (id >>> 16) & 0xff gets 0x0f here, as it does for every other field.
	 */
	public static final int checkout_shipping_by_no = 0x7f0f0100;

	public static final int checkout_shipping_date_time = 0x7f0f0101;

	public static final int checkout_submit_go_shopping = 0x7f0f0102;

	public static final int checkout_submit_order_amount = 0x7f0f0103;

	public static final int checkout_submit_order_code = 0x7f0f0104;

	public static final int checkout_submit_success = 0x7f0f0105;

	public static final int chengdu = 0x7f0f0106;

	public static final int child_card_number = 0x7f0f0107;

	public static final int choose_k_shipping_date = 0x7f0f0108;

	public static final int choose_operation = 0x7f0f0109;

	public static final int choose_pay_way_goto_pay = 0x7f0f010a;

	public static final int choose_pickup = 0x7f0f010b;

	public static final int choose_shipping_date = 0x7f0f010c;

	/**
	 * Related names do not get neighbouring IDs unless they are declared next to each other. This
	 * field is 0x10d, directly after choose_shipping_date at 0x10c. not_choose_shipping_date,
	 * however, sits far away at 0x208, because of where it is placed in the list.
	 */
	public static final int choose_shipping_date_notify = 0x7f0f010d;

	public static final int choose_specification = 0x7f0f010e;

	public static final int choose_two_pay_card = 0x7f0f010f;

	public static final int choose_village_building_school_null_info = 0x7f0f0110;

	public static final int city = 0x7f0f0111;

	public static final int clean = 0x7f0f0112;

	public static final int clear = 0x7f0f0113;

	public static final int clear_a = 0x7f0f0114;

	public static final int click_enter_pay_that_express_agree = 0x7f0f0115;

	public static final int click_here_enter_text = 0x7f0f0116;

	public static final int click_see_relative_item_cert = 0x7f0f0117;

	public static final int click_this_choose = 0x7f0f0118;

	public static final int click_to_choose = 0x7f0f0119;

	public static final int close = 0x7f0f011a;

	public static final int club_action = 0x7f0f011b;

	public static final int cmb_deduct_discount = 0x7f0f011c;

	public static final int cmb_pay = 0x7f0f011d;

	public static final int cmb_pay_tip = 0x7f0f011e;

	public static final int cmbkb_back = 0x7f0f011f;

	public static final int cmbkb_caption = 0x7f0f0120;

	public static final int cmbkb_finish = 0x7f0f0121;

	public static final int cmbkb_more = 0x7f0f0122;

	public static final int cmbkb_please_input = 0x7f0f0123;

	public static final int cmbkb_publickey = 0x7f0f0124;

	public static final int cmbkb_safe_input = 0x7f0f0125;

	public static final int column_desc = 0x7f0f0126;

	public static final int comment = 0x7f0f0127;

	public static final int comment_note = 0x7f0f0128;

	public static final int comment_success = 0x7f0f0129;

	public static final int confirm_shipping_address_info = 0x7f0f012a;

	public static final int confirm_to_use = 0x7f0f012b;

	public static final int consignee = 0x7f0f012c;

	public static final int contact_phone = 0x7f0f012d;

	public static final int contact_phone_not_null = 0x7f0f012e;

	public static final int continue_player = 0x7f0f012f;

	public static final int continue_see = 0x7f0f0130;

	public static final int continue_selected = 0x7f0f0131;

	public static final int convert_coupon = 0x7f0f0132;

	public static final int convert_pro = 0x7f0f0133;

	public static final int convert_right_now = 0x7f0f0134;

	public static final int convert_success = 0x7f0f0135;

	public static final int copy_link = 0x7f0f0136;

	public static final int coupon = 0x7f0f0137;

	/**
	 * Singular and plural names are independent fields. coupon is 0x137 and this field is 0x138,
	 * adjacent only because they are declared next to each other. No plural rule applies through
	 * these IDs; each is a plain string entry.
	 */
	public static final int coupons = 0x7f0f0138;

	public static final int custom_user_agent = 0x7f0f0139;

	public static final int cycle = 0x7f0f013a;

	public static final int cycle_a = 0x7f0f013b;

	public static final int cycle_buy = 0x7f0f013c;

	public static final int cycle_buy_order_detail_order_cancel = 0x7f0f013d;

	public static final int cycle_buy_order_detail_order_operate = 0x7f0f013e;

	public static final int cycle_buy_order_detail_pause_alert_message = 0x7f0f013f;

	/**
	 * The cycle_buy_order_detail fields run consecutively from 0x13d to 0x145 in this stretch. The
	 * numbered reminder fields _2, _3 and _4 are 0x141, 0x142 and 0x143. Their IDs rise by one
	 * with the suffix, but only because of declaration order, not any link between the name and
	 * the number.
	 */
	public static final int cycle_buy_order_detail_pause_delivery = 0x7f0f0140;

	public static final int cycle_buy_order_detail_reminder_2 = 0x7f0f0141;

	public static final int cycle_buy_order_detail_reminder_3 = 0x7f0f0142;

	public static final int cycle_buy_order_detail_reminder_4 = 0x7f0f0143;

	public static final int cycle_buy_order_detail_start_delivery = 0x7f0f0144;

	public static final int cycle_buy_order_detail_update_delivery_time = 0x7f0f0145;

	public static final int cycle_buy_order_restore_delivery = 0x7f0f0146;

	public static final int cycle_buy_pro = 0x7f0f0147;

	public static final int cycle_buy_rule = 0x7f0f0148;

	public static final int date = 0x7f0f0149;

	public static final int date_end = 0x7f0f014a;

	public static final int debug = 0x7f0f014b;

	public static final int delete = 0x7f0f014c;

	public static final int delivery_address = 0x7f0f014d;

	public static final int delivery_address_choose_history_address = 0x7f0f014e;

	public static final int delivery_address_go = 0x7f0f014f;

	public static final int delivery_range = 0x7f0f0150;

	public static final int detail = 0x7f0f0151;

	public static final int detail_desc = 0x7f0f0152;

	public static final int discovery = 0x7f0f0153;

	public static final int distance = 0x7f0f0154;

	public static final int down_the_view_item_details = 0x7f0f0155;

	public static final int drag_star_give_us_score = 0x7f0f0156;

	public static final int each_contains = 0x7f0f0157;

	public static final int edit = 0x7f0f0158;

	public static final int effective_date_tag = 0x7f0f0159;

	public static final int effective_date_tag_a = 0x7f0f015a;

	public static final int ellipsis = 0x7f0f015b;

	public static final int ensure = 0x7f0f015c;

	public static final int ensure_clear_shopping_cart = 0x7f0f015d;

	public static final int ensure_give_up = 0x7f0f015e;

	public static final int ensure_info = 0x7f0f015f;

	public static final int ensure_payment = 0x7f0f0160;

	public static final int ensure_two_pay_amount = 0x7f0f0161;

	public static final int ensure_two_pay_amount_msg = 0x7f0f0162;

	public static final int enter_a_coupon_code_to_coupon = 0x7f0f0163;

	public static final int enter_member_center = 0x7f0f0164;

	public static final int entry_send_verification_code = 0x7f0f0165;

	/**
	 * The errcode_ fields take four consecutive entries, 0x166 to 0x169 (358 to 361). A table from
	 * outside status codes to messages could index them by offset from errcode_cancel only as long
	 * as the declaration order stays as it is. Naming each field directly holds up against
	 * reordering.
	 */
	public static final int errcode_cancel = 0x7f0f0166;

	public static final int errcode_deny = 0x7f0f0167;

	public static final int errcode_success = 0x7f0f0168;

	public static final int errcode_unknown = 0x7f0f0169;

	public static final int expand = 0x7f0f016a;

	public static final int fab_transformation_scrim_behavior = 0x7f0f016b;

	public static final int fab_transformation_sheet_behavior = 0x7f0f016c;

	public static final int face_value = 0x7f0f016d;

	public static final int farm_log = 0x7f0f016e;

	public static final int favorite_recipe = 0x7f0f016f;

	public static final int fee = 0x7f0f0170;

	public static final int feedback_clean_photos = 0x7f0f0171;

	public static final int feedback_upload_picture = 0x7f0f0172;

	public static final int feel_good = 0x7f0f0173;

	public static final int finish = 0x7f0f0174;

	public static final int first_cycle_time = 0x7f0f0175;

	public static final int first_promotion = 0x7f0f0176;

	public static final int food_list = 0x7f0f0177;

	public static final int food_material = 0x7f0f0178;

	public static final int food_material_desc = 0x7f0f0179;

	public static final int forget_login_password = 0x7f0f017a;

	public static final int four_bit_sms_authentication_code = 0x7f0f017b;

	/**
	 * Entry 0x17c, or 380. The weekday fields are spread across the list by name: monday 0x1eb
	 * (491), saturday 0x2a6 (678), sunday 0x306 (774), thursday 0x31d (797), tuesday 0x326 (806)
	 * and wednesday 0x34d (845). No formula gives one day's ID from another's, so mapping a day
	 * number to text needs an explicit table of these fields.
	 */
	public static final int friday = 0x7f0f017c;

	public static final int get_ranges = 0x7f0f017d;

	public static final int gift_card_activation = 0x7f0f017e;

	public static final int gift_card_activation_tip = 0x7f0f017f;

	public static final int gift_card_invoke = 0x7f0f0180;

	public static final int go_back_to_top = 0x7f0f0181;

	public static final int go_on = 0x7f0f0182;

	public static final int go_to_promotion = 0x7f0f0183;

	public static final int go_to_see_other = 0x7f0f0184;

	public static final int go_to_the_favorite = 0x7f0f0185;

	public static final int go_to_xia_chu_fang_watch_more = 0x7f0f0186;

	public static final int goods_amount = 0x7f0f0187;

	public static final int graphic_detail = 0x7f0f0188;

	public static final int growingio_enable = 0x7f0f0189;

	public static final int growingio_project_id = 0x7f0f018a;

	public static final int growingio_url_scheme = 0x7f0f018b;

	public static final int guess_u_like_items = 0x7f0f018c;

	public static final int half_and_hour = 0x7f0f018d;

	public static final int has_attention = 0x7f0f018e;

	public static final int has_cancel_arrival_notice = 0x7f0f018f;

	public static final int has_collection = 0x7f0f0190;

	public static final int has_lading_card = 0x7f0f0191;

	public static final int has_set_arrival_notice = 0x7f0f0192;

	public static final int has_sign_up_people = 0x7f0f0193;

	public static final int have_order = 0x7f0f0194;

	public static final int hide_bottom_view_on_scroll_behavior = 0x7f0f0195;

	public static final int history_chapter = 0x7f0f0196;

	public static final int history_search = 0x7f0f0197;

	public static final int home = 0x7f0f0198;

	public static final int home_fragment_city_change_info = 0x7f0f0199;

	/**
	 * The home_input_box_hint family takes 0x19a to 0x19d: the base name, then _x, _y and _z in
	 * that order, one entry apart. As with every suffix group here, the rising IDs come from
	 * declaration order alone.
	 */
	public static final int home_input_box_hint = 0x7f0f019a;

	public static final int home_input_box_hint_x = 0x7f0f019b;

	public static final int home_input_box_hint_y = 0x7f0f019c;

	public static final int home_input_box_hint_z = 0x7f0f019d;

	public static final int home_search_box_hint = 0x7f0f019e;

	public static final int hot_search = 0x7f0f019f;

	public static final int i_know = 0x7f0f01a0;

	public static final int i_want_do = 0x7f0f01a1;

	public static final int icon_arrow = 0x7f0f01a2;

	public static final int ignore = 0x7f0f01a3;

	public static final int image = 0x7f0f01a4;

	public static final int immediate_recharge = 0x7f0f01a5;

	public static final int immediate_use = 0x7f0f01a6;

	public static final int immediate_use_b = 0x7f0f01a7;

	public static final int immediately_order = 0x7f0f01a8;

	public static final int include_product = 0x7f0f01a9;

	public static final int input_consignee_name = 0x7f0f01aa;

	public static final int input_consignee_phone = 0x7f0f01ab;

	public static final int input_convert_code = 0x7f0f01ac;

	public static final int input_district_or_office_building = 0x7f0f01ad;

	public static final int input_name = 0x7f0f01ae;

	public static final int input_phone = 0x7f0f01af;

	public static final int instructions = 0x7f0f01b0;

	public static final int integral = 0x7f0f01b1;

	public static final int invalid_coupon = 0x7f0f01b2;

	public static final int invalid_data = 0x7f0f01b3;

	public static final int invitation_code_can_no_enter = 0x7f0f01b4;

	public static final int invitation_code_need_enter = 0x7f0f01b5;

	public static final int invite_amount_join = 0x7f0f01b6;

	public static final int invite_copy = 0x7f0f01b7;

	public static final int invite_count_join_a = 0x7f0f01b8;

	public static final int invite_count_join_b = 0x7f0f01b9;

	public static final int invite_invite_code_null = 0x7f0f01ba;

	public static final int invite_send_invite_code = 0x7f0f01bb;

	public static final int invite_sms = 0x7f0f01bc;

	public static final int invite_weixin = 0x7f0f01bd;

	public static final int is_new_version = 0x7f0f01be;

	public static final int item = 0x7f0f01bf;

	public static final int item_add_to_cart = 0x7f0f01c0;

	public static final int item_detail = 0x7f0f01c1;

	public static final int item_detail_url = 0x7f0f01c2;

	public static final int item_eat_method = 0x7f0f01c3;

	public static final int item_no_goods = 0x7f0f01c4;

	public static final int item_origin = 0x7f0f01c5;

	public static final int item_out_of_stock = 0x7f0f01c6;

	public static final int item_sale_off_stock = 0x7f0f01c7;

	public static final int item_supply_for = 0x7f0f01c8;

	public static final int item_temp_out_of_stock = 0x7f0f01c9;

	public static final int join_people = 0x7f0f01ca;

	public static final int lading_card = 0x7f0f01cb;

	public static final int lading_card_detail = 0x7f0f01cc;

	public static final int lading_has_been_issued_to_your_card_package = 0x7f0f01cd;

	public static final int lading_null_info = 0x7f0f01ce;

	public static final int lading_null_info_b = 0x7f0f01cf;

	public static final int latest = 0x7f0f01d0;

	public static final int loading_remove = 0x7f0f01d1;

	public static final int loading_setting_text = 0x7f0f01d2;

	public static final int loading_submit_text = 0x7f0f01d3;

	/**
	 * Entry 0x1d4, or 468. ysf_loading (0x3aa, or 938) and the brvah_loading field (0xce) are
	 * separate fields despite the similar words. Swapping one for another changes which entry a
	 * lookup reads, even if two of them happen to resolve to the same text.
	 */
	public static final int loading_text = 0x7f0f01d4;

	public static final int loading_validate_text = 0x7f0f01d5;

	public static final int login = 0x7f0f01d6;

	public static final int login_button_text = 0x7f0f01d7;

	public static final int login_forget_password_label = 0x7f0f01d8;

	public static final int login_name_label = 0x7f0f01d9;

	public static final int login_password = 0x7f0f01da;

	public static final int login_password_label = 0x7f0f01db;

	public static final int login_register = 0x7f0f01dc;

	public static final int logistics_score = 0x7f0f01dd;

	public static final int logout_button_text = 0x7f0f01de;

	public static final int logout_text = 0x7f0f01df;

	public static final int look_all = 0x7f0f01e0;

	public static final int look_all_log = 0x7f0f01e1;

	public static final int look_for_my_card = 0x7f0f01e2;

	public static final int look_report = 0x7f0f01e3;

	public static final int map = 0x7f0f01e4;

	public static final int map_guide = 0x7f0f01e5;

	public static final int map_guide_exception_ifo = 0x7f0f01e6;

	public static final int me = 0x7f0f01e7;

	public static final int member_sign_up_channel = 0x7f0f01e8;

	public static final int menu_desc = 0x7f0f01e9;

	public static final int modify = 0x7f0f01ea;

	public static final int monday = 0x7f0f01eb;

	public static final int mtrl_chip_close_icon_content_description = 0x7f0f01ec;

	public static final int my_favorite_of_cooks = 0x7f0f01ed;

	public static final int name = 0x7f0f01ee;

	public static final int name_not_null = 0x7f0f01ef;

	public static final int name_spacing = 0x7f0f01f0;

	public static final int need_comment = 0x7f0f01f1;

	public static final int need_payment = 0x7f0f01f2;

	public static final int need_receive = 0x7f0f01f3;

	public static final int new_add_delivery_address = 0x7f0f01f4;

	public static final int new_recipe = 0x7f0f01f5;

	public static final int next_step = 0x7f0f01f6;

	public static final int nick_name = 0x7f0f01f7;

	/**
	 * Short opposite pairs are far apart in the list: no is 0x1f8 (504) and yes is 0x35b (859).
	 * Code must name each field; it cannot step from one to the other by a fixed offset.
	 */
	public static final int no = 0x7f0f01f8;

	public static final int no_available_coupon = 0x7f0f01f9;

	public static final int no_choose_pay_method = 0x7f0f01fa;

	public static final int no_chosen_date_time = 0x7f0f01fb;

	public static final int no_default_address = 0x7f0f01fc;

	public static final int no_have_relative_order = 0x7f0f01fd;

	public static final int no_invalid_account = 0x7f0f01fe;

	public static final int no_invalid_lading_card = 0x7f0f01ff;

	public static final int no_lading_card = 0x7f0f0200;

	public static final int no_need_to_refill_sumcl_hui_consumer_enjoy_the_member_price = 0x7f0f0201;

	public static final int no_point = 0x7f0f0202;

	public static final int no_use_normal_coupon = 0x7f0f0203;

	public static final int no_use_shipping_fee_coupon = 0x7f0f0204;

	public static final int normal = 0x7f0f0205;

	public static final int normal_member = 0x7f0f0206;

	public static final int normal_sign_up_channel = 0x7f0f0207;

	public static final int not_choose_shipping_date = 0x7f0f0208;

	public static final int not_required = 0x7f0f0209;

	public static final int note = 0x7f0f020a;

	public static final int now_set_the_login_password = 0x7f0f020b;

	public static final int number = 0x7f0f020c;

	public static final int number_of_praise = 0x7f0f020d;

	public static final int number_unit = 0x7f0f020e;

	public static final int number_want_do = 0x7f0f020f;

	public static final int number_want_do_a = 0x7f0f0210;

	/**
	 * Worked value: entry 0x211, or 529, giving 2131689472 + 529 = 2131690001. ysf_ok is 0x3cc
	 * (972), a different ID, so a check such as id == R$string.ok does not match ysf_ok.
	 */
	public static final int ok = 0x7f0f0211;

	public static final int on_the_view_graphic_details = 0x7f0f0212;

	public static final int online_customer = 0x7f0f0213;

	public static final int open_success = 0x7f0f0214;

	public static final int open_time = 0x7f0f0215;

	public static final int opening_time = 0x7f0f0216;

	public static final int order = 0x7f0f0217;

	public static final int order_come_from = 0x7f0f0218;

	public static final int order_comment = 0x7f0f0219;

	public static final int order_detail_pickup_store = 0x7f0f021a;

	public static final int order_fee = 0x7f0f021b;

	public static final int order_num = 0x7f0f021c;

	public static final int order_out_of_time = 0x7f0f021d;

	public static final int order_payment_method = 0x7f0f021e;

	public static final int order_receiver_code = 0x7f0f021f;

	public static final int order_receiver_code_b = 0x7f0f0220;

	public static final int order_service = 0x7f0f0221;

	public static final int orders_next_shipping = 0x7f0f0222;

	public static final int password = 0x7f0f0223;

	public static final int password_toggle_content_description = 0x7f0f0224;

	/**
	 * The path_password fields take four consecutive entries, 0x225 to 0x228 (549 to 552). Like
	 * every field here they are typed int and declared as string IDs. Nothing in this class
	 * records how the resource behind them is later used.
	 */
	public static final int path_password_eye = 0x7f0f0225;

	public static final int path_password_eye_mask_strike_through = 0x7f0f0226;

	public static final int path_password_eye_mask_visible = 0x7f0f0227;

	public static final int path_password_strike_through = 0x7f0f0228;

	public static final int pause = 0x7f0f0229;

	public static final int pay = 0x7f0f022a;

	public static final int pay_a = 0x7f0f022b;

	public static final int pay_b = 0x7f0f022c;

	public static final int pay_by_third_part_confirm = 0x7f0f022d;

	public static final int pay_detail = 0x7f0f022e;

	public static final int pay_fail = 0x7f0f022f;

	public static final int pay_fail_b = 0x7f0f0230;

	public static final int pay_for_order = 0x7f0f0231;

	public static final int pay_in_5m_footer = 0x7f0f0232;

	public static final int pay_in_5m_header = 0x7f0f0233;

	public static final int pay_query_exception = 0x7f0f0234;

	public static final int pay_right_now = 0x7f0f0235;

	public static final int pay_success = 0x7f0f0236;

	public static final int pay_under_processing = 0x7f0f0237;

	public static final int people_attention = 0x7f0f0238;

	public static final int people_collection = 0x7f0f0239;

	public static final int people_collection_a = 0x7f0f023a;

	public static final int people_has_read = 0x7f0f023b;

	public static final int people_num = 0x7f0f023c;

	public static final int permission_camera_explain = 0x7f0f023d;

	public static final int permission_configure = 0x7f0f023e;

	public static final int permission_contacts_explain = 0x7f0f023f;

	public static final int permission_launch_explain = 0x7f0f0240;

	public static final int permission_phone_state_explain = 0x7f0f0241;

	public static final int permission_sms_explain = 0x7f0f0242;

	public static final int phone = 0x7f0f0243;

	public static final int phone_b = 0x7f0f0244;

	public static final int pickup_store_address = 0x7f0f0245;

	public static final int please_call_custom_service = 0x7f0f0246;

	public static final int please_choose = 0x7f0f0247;

	public static final int please_choose_sign_up_channel = 0x7f0f0248;

	public static final int please_click_top_ensure_your_address = 0x7f0f0249;

	public static final int please_enter_invite_code = 0x7f0f024a;

	public static final int please_enter_password_number = 0x7f0f024b;

	public static final int please_enter_phone_number = 0x7f0f024c;

	public static final int please_enter_right_invite_code = 0x7f0f024d;

	public static final int please_enter_right_phone_number = 0x7f0f024e;

	public static final int please_input = 0x7f0f024f;

	public static final int please_input_account_phone = 0x7f0f0250;

	public static final int please_input_phone_get_verification_code = 0x7f0f0251;

	public static final int please_login_then_choose_address_or_add_address = 0x7f0f0252;

	public static final int please_provide_feedback = 0x7f0f0253;

	public static final int please_select_a_fee_coupon = 0x7f0f0254;

	public static final int please_select_a_item_coupon = 0x7f0f0255;

	public static final int please_select_address = 0x7f0f0256;

	public static final int point_desc = 0x7f0f0257;

	public static final int point_this_input = 0x7f0f0258;

	public static final int points = 0x7f0f0259;

	public static final int practice = 0x7f0f025a;

	public static final int praised = 0x7f0f025b;

	public static final int pre = 0x7f0f025c;

	public static final int pre_a = 0x7f0f025d;

	public static final int pre_sale = 0x7f0f025e;

	public static final int pre_sale_item = 0x7f0f025f;

	public static final int pre_sale_limit_msg = 0x7f0f0260;

	public static final int pre_sale_safety_msg = 0x7f0f0261;

	public static final int pre_sale_safety_title = 0x7f0f0262;

	public static final int pre_sale_submit_limit_msg = 0x7f0f0263;

	public static final int present_amount = 0x7f0f0264;

	public static final int present_amount_a = 0x7f0f0265;

	public static final int present_amount_b = 0x7f0f0266;

	public static final int principal_amount = 0x7f0f0267;

	public static final int product_area = 0x7f0f0268;

	public static final int product_card_submit_info = 0x7f0f0269;

	public static final int product_rating = 0x7f0f026a;

	public static final int promotion = 0x7f0f026b;

	public static final int promotion_action = 0x7f0f026c;

	/**
	 * rating_desc_a to rating_desc_e are five consecutive entries, 0x26d to 0x271 (621 to 625). A
	 * star count n from 1 to 5 maps to rating_desc_a + (n - 1): n = 3 gives 0x26f, which is
	 * rating_desc_c. That sum holds only while the five stay adjacent and in this order. A value
	 * of n outside 1 to 5 would produce the ID of a neighbouring field, not an error.
	 */
	public static final int rating_desc_a = 0x7f0f026d;

	public static final int rating_desc_b = 0x7f0f026e;

	public static final int rating_desc_c = 0x7f0f026f;

	public static final int rating_desc_d = 0x7f0f0270;

	public static final int rating_desc_e = 0x7f0f0271;

	public static final int reach_cate_promotion = 0x7f0f0272;

	public static final int reach_global_promotion = 0x7f0f0273;

	public static final int reach_promotion = 0x7f0f0274;

	public static final int recharge = 0x7f0f0275;

	public static final int recharge_a = 0x7f0f0276;

	public static final int recharge_present = 0x7f0f0277;

	public static final int recharge_success = 0x7f0f0278;

	public static final int recipe = 0x7f0f0279;

	public static final int recipe_detail_share_title = 0x7f0f027a;

	public static final int recipe_num = 0x7f0f027b;

	public static final int recommend_code_choose_input = 0x7f0f027c;

	public static final int recommend_items_name = 0x7f0f027d;

	public static final int recommend_pickup_store = 0x7f0f027e;

	public static final int recommend_self_pickup_store = 0x7f0f027f;

	public static final int refresh_look_up_add_item = 0x7f0f0280;

	public static final int refund_amount = 0x7f0f0281;

	public static final int refund_detail = 0x7f0f0282;

	public static final int refund_reason = 0x7f0f0283;

	public static final int refund_total = 0x7f0f0284;

	public static final int refund_where_about = 0x7f0f0285;

	public static final int refunded = 0x7f0f0286;

	public static final int refunded_desc = 0x7f0f0287;

	public static final int refunding = 0x7f0f0288;

	public static final int register_successful = 0x7f0f0289;

	public static final int relative_coupon_no = 0x7f0f028a;

	public static final int relative_items = 0x7f0f028b;

	public static final int relative_recipes = 0x7f0f028c;

	public static final int release = 0x7f0f028d;

	public static final int renew = 0x7f0f028e;

	public static final int required_reading = 0x7f0f028f;

	public static final int required_reading_tip = 0x7f0f0290;

	public static final int restful_error_msg = 0x7f0f0291;

	public static final int restful_reload_text = 0x7f0f0292;

	/**
	 * result_loading_tip_1 to _8 are consecutive, 0x293 to 0x29a (659 to 666), so tip n is
	 * 0x7f0f0292 + n. Worked: n = 5 gives 0x7f0f0297, which is result_loading_tip_5. Picking a tip
	 * by index means keeping n between 1 and 8; n = 9 would land on 0x29b, which is retail_price.
	 */
	public static final int result_loading_tip_1 = 0x7f0f0293;

	public static final int result_loading_tip_2 = 0x7f0f0294;

	public static final int result_loading_tip_3 = 0x7f0f0295;

	public static final int result_loading_tip_4 = 0x7f0f0296;

	public static final int result_loading_tip_5 = 0x7f0f0297;

	public static final int result_loading_tip_6 = 0x7f0f0298;

	public static final int result_loading_tip_7 = 0x7f0f0299;

	public static final int result_loading_tip_8 = 0x7f0f029a;

	public static final int retail_price = 0x7f0f029b;

	public static final int returns_goods = 0x7f0f029c;

	public static final int right_corner_braces = 0x7f0f029d;

	/**
	 * Entry 0x29e, or 670. A field whose name suggests a symbol or unit still holds only an ID.
	 * Joining it to numbers, for instance in prices, happens where the text is fetched, not here.
	 */
	public static final int rmb = 0x7f0f029e;

	/**
	 * The rule_type_ fields take 0x29f to 0x2a2. They are plain constants and not an enum, so
	 * nothing stops a caller from passing an unrelated int where one of these is expected.
	 * Checking a value against the four constants has to be done by the caller.
	 */
	public static final int rule_type_exchange = 0x7f0f029f;

	public static final int rule_type_item = 0x7f0f02a0;

	public static final int rule_type_shipping_date = 0x7f0f02a1;

	public static final int rule_type_verification = 0x7f0f02a2;

	public static final int rush_cart_title = 0x7f0f02a3;

	public static final int sale_price = 0x7f0f02a4;

	public static final int sale_price_tag = 0x7f0f02a5;

	public static final int saturday = 0x7f0f02a6;

	public static final int save = 0x7f0f02a7;

	public static final int say_a_few_words = 0x7f0f02a8;

	public static final int scan = 0x7f0f02a9;

	public static final int scan_confirm_login = 0x7f0f02aa;

	public static final int scan_confirm_pay = 0x7f0f02ab;

	public static final int scan_input = 0x7f0f02ac;

	public static final int scan_login_right_now = 0x7f0f02ad;

	public static final int scan_not_login_tip = 0x7f0f02ae;

	public static final int scan_note = 0x7f0f02af;

	public static final int scan_request_time_out = 0x7f0f02b0;

	public static final int scan_retry = 0x7f0f02b1;

	public static final int scan_tip = 0x7f0f02b2;

	public static final int scan_to_login = 0x7f0f02b3;

	public static final int scan_to_pay = 0x7f0f02b4;

	public static final int scan_you_will_login = 0x7f0f02b5;

	public static final int scan_you_will_pay = 0x7f0f02b6;

	public static final int scan_you_will_use = 0x7f0f02b7;

	public static final int scanner_top_cert_info = 0x7f0f02b8;

	public static final int score_unit = 0x7f0f02b9;

	public static final int search_address_no_invalidate_info = 0x7f0f02ba;

	public static final int search_address_no_invalidate_info_by_rush = 0x7f0f02bb;

	public static final int search_address_null_info = 0x7f0f02bc;

	public static final int search_all_error_info = 0x7f0f02bd;

	public static final int search_item_error_info = 0x7f0f02be;

	public static final int search_menu_title = 0x7f0f02bf;

	public static final int search_recipe_error_info = 0x7f0f02c0;

	public static final int see_bom_contain_item_cert = 0x7f0f02c1;

	public static final int see_invalid_account = 0x7f0f02c2;

	public static final int selected = 0x7f0f02c3;

	public static final int service_score = 0x7f0f02c4;

	public static final int set_login_password = 0x7f0f02c5;

	public static final int set_login_password_loading = 0x7f0f02c6;

	public static final int set_login_password_successful = 0x7f0f02c7;

	public static final int set_up_immediately = 0x7f0f02c8;

	public static final int setting = 0x7f0f02c9;

	public static final int setting_a = 0x7f0f02ca;

	public static final int settings = 0x7f0f02cb;

	public static final int share_recipe = 0x7f0f02cc;

	public static final int shipping_address = 0x7f0f02cd;

	public static final int shipping_date = 0x7f0f02ce;

	public static final int shipping_date_a = 0x7f0f02cf;

	public static final int shipping_fee_discount = 0x7f0f02d0;

	public static final int shipping_tag = 0x7f0f02d1;

	public static final int shipping_time = 0x7f0f02d2;

	public static final int shopping_cart = 0x7f0f02d3;

	public static final int shopping_cart_add = 0x7f0f02d4;

	public static final int shopping_cart_add_success = 0x7f0f02d5;

	public static final int shopping_cart_card_choose_balance = 0x7f0f02d6;

	public static final int shopping_cart_card_choose_balance_b = 0x7f0f02d7;

	public static final int shopping_cart_change = 0x7f0f02d8;

	public static final int shopping_cart_change_buy = 0x7f0f02d9;

	public static final int shopping_cart_choose_card = 0x7f0f02da;

	public static final int shopping_cart_choose_gift = 0x7f0f02db;

	public static final int shopping_cart_choose_send_date = 0x7f0f02dc;

	public static final int shopping_cart_clear_stockout_warning = 0x7f0f02dd;

	public static final int shopping_cart_date_choose_tip = 0x7f0f02de;

	public static final int shopping_cart_date_choose_tip_title = 0x7f0f02df;

	public static final int shopping_cart_delete_warning = 0x7f0f02e0;

	public static final int shopping_cart_get_gift = 0x7f0f02e1;

	public static final int shopping_cart_gift = 0x7f0f02e2;

	public static final int shopping_cart_gift_title_change_more = 0x7f0f02e3;

	public static final int shopping_cart_is_empty = 0x7f0f02e4;

	public static final int shopping_cart_left_gift = 0x7f0f02e5;

	/**
	 * shopping_cart_limit_msg is 0x2e6 and shopping_cart_limit_msg2 is 0x2e7. A numeric suffix
	 * without an underscore is still just part of the Java name. It adds no field relationship
	 * beyond the adjacent IDs.
	 */
	public static final int shopping_cart_limit_msg = 0x7f0f02e6;

	public static final int shopping_cart_limit_msg2 = 0x7f0f02e7;

	public static final int shopping_cart_max_gift = 0x7f0f02e8;

	public static final int shopping_cart_pay_for_order_num = 0x7f0f02e9;

	public static final int shopping_cart_price = 0x7f0f02ea;

	public static final int shopping_cart_pro_can_match_purchase = 0x7f0f02eb;

	public static final int shopping_cart_remain_msg = 0x7f0f02ec;

	public static final int shopping_cart_start_shopping = 0x7f0f02ed;

	public static final int shopping_cart_stockout = 0x7f0f02ee;

	public static final int shopping_cart_title_of_stockout = 0x7f0f02ef;

	public static final int sign_up_date = 0x7f0f02f0;

	public static final int sign_up_info = 0x7f0f02f1;

	public static final int sign_up_info_confirm = 0x7f0f02f2;

	public static final int skip = 0x7f0f02f3;

	public static final int slash_separate = 0x7f0f02f4;

	public static final int sms = 0x7f0f02f5;

	public static final int source = 0x7f0f02f6;

	/**
	 * space is 0x2f7 (759) and space_2 is 0x2f8 (760). Names that hint at whitespace carry no
	 * spacing value in this class; the text sits behind the ID in the resource table.
	 */
	public static final int space = 0x7f0f02f7;

	public static final int space_2 = 0x7f0f02f8;

	public static final int specification = 0x7f0f02f9;

	public static final int specification_null = 0x7f0f02fa;

	public static final int state = 0x7f0f02fb;

	public static final int status_bar_notification_info_overflow = 0x7f0f02fc;

	public static final int stock_out = 0x7f0f02fd;

	public static final int store_service_score = 0x7f0f02fe;

	/**
	 * Entry 0x2ff. Names that combine words such as string and colon do not say how many format
	 * arguments the text takes, and nothing here checks it. A caller supplying arguments relies on
	 * the resource text, not on this field.
	 */
	public static final int string_colon_string = 0x7f0f02ff;

	public static final int string_x_d_cards = 0x7f0f0300;

	public static final int submit_comment = 0x7f0f0301;

	public static final int submit_feedback = 0x7f0f0302;

	public static final int submit_sign_up = 0x7f0f0303;

	public static final int submit_success_we_will_deal_with_as_soon_as_possible = 0x7f0f0304;

	public static final int subtotal = 0x7f0f0305;

	public static final int sunday = 0x7f0f0306;

	public static final int belremex_account = 0x7f0f0307;

	public static final int belremex_annual_fee_member_agreement = 0x7f0f0308;

	public static final int belremex_annual_member = 0x7f0f0309;

	public static final int belremex_annual_member_b = 0x7f0f030a;

	public static final int belremex_farm = 0x7f0f030b;

	public static final int belremex_night_market = 0x7f0f030c;

	public static final int belremex_payment_code = 0x7f0f030d;

	public static final int belremex_payment_code_tip = 0x7f0f030e;

	public static final int belremex_quality_center = 0x7f0f030f;

	public static final int switch_city_info = 0x7f0f0310;

	public static final int sys_error_title = 0x7f0f0311;

	public static final int system_notify = 0x7f0f0312;

	public static final int talent_column = 0x7f0f0313;

	public static final int thanks_of_comment = 0x7f0f0314;

	public static final int the_amount_of_money_is_zuoquan_channels_and_enjoy_the_member_price = 0x7f0f0315;

	public static final int the_following_address_no_in_delivery = 0x7f0f0316;

	public static final int the_following_item_can_not_be_send = 0x7f0f0317;

	public static final int the_ingredients_will_be_selected_to_add_to_cart = 0x7f0f0318;

	public static final int the_opening_is_guest_hui_membership_fee = 0x7f0f0319;

	public static final int the_product_vip_supply = 0x7f0f031a;

	public static final int this_product_from_this_farm = 0x7f0f031b;

	public static final int this_video_has_error = 0x7f0f031c;

	public static final int thursday = 0x7f0f031d;

	public static final int title_invite_coupon = 0x7f0f031e;

	public static final int title_invite_successful = 0x7f0f031f;

	public static final int to = 0x7f0f0320;

	public static final int to_a_friend_following_ways = 0x7f0f0321;

	public static final int to_buy_card = 0x7f0f0322;

	public static final int to_friend = 0x7f0f0323;

	public static final int today_shop_has_close = 0x7f0f0324;

	public static final int try_items = 0x7f0f0325;

	public static final int tuesday = 0x7f0f0326;

	public static final int tv_go_to_order = 0x7f0f0327;

	public static final int two_choose_card_balance_reason = 0x7f0f0328;

	public static final int un_expand = 0x7f0f0329;

	/**
	 * The update_app_ fields run from 0x32b to 0x334 (811 to 820), ten consecutive entries.
	 * update_app_downloading (0x32d) and update_app_downloading2 (0x32e) are distinct IDs.
	 * Choosing between them is left to whichever code reads them.
	 */
	public static final int update = 0x7f0f032a;

	public static final int update_app_by_mobile_network = 0x7f0f032b;

	public static final int update_app_download_fail = 0x7f0f032c;

	public static final int update_app_downloading = 0x7f0f032d;

	public static final int update_app_downloading2 = 0x7f0f032e;

	public static final int update_app_downloading_in_bg = 0x7f0f032f;

	public static final int update_app_find_new_version_title = 0x7f0f0330;

	public static final int update_app_no_new_version = 0x7f0f0331;

	public static final int update_app_no_new_version_title = 0x7f0f0332;

	public static final int update_app_no_sdcard = 0x7f0f0333;

	public static final int update_app_wait_for_installing = 0x7f0f0334;

	public static final int update_k_shipping_date = 0x7f0f0335;

	public static final int update_login_password = 0x7f0f0336;

	public static final int update_login_password_loading = 0x7f0f0337;

	public static final int update_login_password_successful = 0x7f0f0338;

	public static final int update_right_now = 0x7f0f0339;

	public static final int use = 0x7f0f033a;

	public static final int use_sms_verification_code_login = 0x7f0f033b;

	public static final int use_string = 0x7f0f033c;

	public static final int use_string_pay = 0x7f0f033d;

	public static final int user_peroid_a = 0x7f0f033e;

	public static final int valid_coupon = 0x7f0f033f;

	public static final int verification_code = 0x7f0f0340;

	public static final int verification_code_input_cannot_be_empty = 0x7f0f0341;

	public static final int verifying_code_after_number_second = 0x7f0f0342;

	public static final int video_wifi_notification = 0x7f0f0343;

	public static final int view_has_expired_or_has_already_use_coupons = 0x7f0f0344;

	public static final int view_has_expired_or_has_already_use_lading = 0x7f0f0345;

	public static final int view_the_coupon_usage = 0x7f0f0346;

	public static final int village_building_school = 0x7f0f0347;

	public static final int vip = 0x7f0f0348;

	public static final int wallet = 0x7f0f0349;

	public static final int want_done = 0x7f0f034a;

	public static final int watch_more_items = 0x7f0f034b;

	public static final int watch_more_recipes = 0x7f0f034c;

	public static final int wednesday = 0x7f0f034d;

	public static final int weixin_share = 0x7f0f034e;

	public static final int weixin_share_alert_message = 0x7f0f034f;

	public static final int weixin_share_alert_title = 0x7f0f0350;

	public static final int weixin_share_goto_install = 0x7f0f0351;

	public static final int weixin_share_share_to = 0x7f0f0352;

	public static final int weixin_share_timeline = 0x7f0f0353;

	public static final int welcome_slogan = 0x7f0f0354;

	public static final int welcome_to_join_belremex = 0x7f0f0355;

	public static final int wxpay = 0x7f0f0356;

	public static final int wxpay_tip = 0x7f0f0357;

	/**
	 * x_a, x_b and x_c are 0x358, 0x359 and 0x35a. The names give no meaning and none is assumed
	 * here; they are three distinct string IDs, adjacent in value.
	 */
	public static final int x_a = 0x7f0f0358;

	public static final int x_b = 0x7f0f0359;

	public static final int x_c = 0x7f0f035a;

	public static final int yes = 0x7f0f035b;

	public static final int you_do_not_complete_evaluation_confirm_to_leave = 0x7f0f035c;

	public static final int you_get_following_coupon = 0x7f0f035d;

	public static final int you_have_normal_coupon_ensure_give_up = 0x7f0f035e;

	public static final int you_have_not_selected_any_coupons = 0x7f0f035f;

	public static final int you_have_shipping_fee_coupon_ensure_give_up = 0x7f0f0360;

	public static final int you_no_have_a_favorite_of_recipes_quickly_go_to_the_favorite = 0x7f0f0361;

	public static final int your_contact_way = 0x7f0f0362;

	public static final int ysf_activity_file_download = 0x7f0f0363;

	public static final int ysf_activity_leave_message_detail = 0x7f0f0364;

	/**
	 * The ysf_ fields take the contiguous range 0x363 to 0x3ff (867 to 1023), numbered in the same
	 * space as every other field here. A prefix does not move a field to another ID range. Such
	 * fields can be looked up through the same resource calls as the rest.
	 */
	public static final int ysf_app_name = 0x7f0f0365;

	public static final int ysf_audio_current_mode_is_earphone = 0x7f0f0366;

	public static final int ysf_audio_current_mode_is_speaker = 0x7f0f0367;

	public static final int ysf_audio_is_playing_by_earphone = 0x7f0f0368;

	public static final int ysf_audio_play_by_earphone = 0x7f0f0369;

	public static final int ysf_audio_play_by_speaker = 0x7f0f036a;

	public static final int ysf_audio_record_alert = 0x7f0f036b;

	public static final int ysf_audio_record_cancel_tip = 0x7f0f036c;

	public static final int ysf_audio_record_move_up_to_cancel = 0x7f0f036d;

	public static final int ysf_audio_record_sdcard_not_exist_error = 0x7f0f036e;

	public static final int ysf_audio_record_time_is_up_tips = 0x7f0f036f;

	public static final int ysf_audio_record_touch_to_record = 0x7f0f0370;

	public static final int ysf_audio_record_up_to_complete = 0x7f0f0371;

	public static final int ysf_audio_switch_to_speaker = 0x7f0f0372;

	public static final int ysf_audio_translate = 0x7f0f0373;

	public static final int ysf_audio_translate_failed = 0x7f0f0374;

	public static final int ysf_audio_translate_to_text_failed = 0x7f0f0375;

	public static final int ysf_audio_under_translating = 0x7f0f0376;

	public static final int ysf_bot_form_can_not_empty = 0x7f0f0377;

	public static final int ysf_bot_form_disabled = 0x7f0f0378;

	public static final int ysf_bot_form_input = 0x7f0f0379;

	public static final int ysf_bot_form_upload_image = 0x7f0f037a;

	public static final int ysf_bot_form_upload_image_failed = 0x7f0f037b;

	public static final int ysf_bot_form_uploading_image = 0x7f0f037c;

	public static final int ysf_bot_load_more_disabled = 0x7f0f037d;

	public static final int ysf_bot_order_list_title = 0x7f0f037e;

	public static final int ysf_cancel = 0x7f0f037f;

	public static final int ysf_close = 0x7f0f0380;

	public static final int ysf_copy_has_blank = 0x7f0f0381;

	public static final int ysf_delete_has_blank = 0x7f0f0382;

	public static final int ysf_dialog_close_session = 0x7f0f0383;

	public static final int ysf_dialog_message_queue = 0x7f0f0384;

	public static final int ysf_dialog_quit_queue = 0x7f0f0385;

	public static final int ysf_download_network_not_available = 0x7f0f0386;

	public static final int ysf_download_tips_message = 0x7f0f0387;

	public static final int ysf_download_tips_sure = 0x7f0f0388;

	public static final int ysf_download_tips_title = 0x7f0f0389;

	public static final int ysf_enter_store = 0x7f0f038a;

	public static final int ysf_evaluation = 0x7f0f038b;

	public static final int ysf_evaluation_btn_submit = 0x7f0f038c;

	public static final int ysf_evaluation_btn_submitting = 0x7f0f038d;

	public static final int ysf_evaluation_common = 0x7f0f038e;

	public static final int ysf_evaluation_complete = 0x7f0f038f;

	public static final int ysf_evaluation_dialog_et_hint_remark = 0x7f0f0390;

	public static final int ysf_evaluation_dialog_message = 0x7f0f0391;

	public static final int ysf_evaluation_dissatisfied = 0x7f0f0392;

	public static final int ysf_evaluation_message_item_btn = 0x7f0f0393;

	public static final int ysf_evaluation_message_item_text = 0x7f0f0394;

	public static final int ysf_evaluation_much_dissatisfied = 0x7f0f0395;

	public static final int ysf_evaluation_much_satisfied = 0x7f0f0396;

	public static final int ysf_evaluation_result_default_prefix = 0x7f0f0397;

	public static final int ysf_evaluation_result_suffix = 0x7f0f0398;

	public static final int ysf_evaluation_satisfied = 0x7f0f0399;

	public static final int ysf_evaluation_tips = 0x7f0f039a;

	public static final int ysf_file_download = 0x7f0f039b;

	public static final int ysf_file_download_fail = 0x7f0f039c;

	public static final int ysf_file_download_file_size = 0x7f0f039d;

	public static final int ysf_file_download_progress = 0x7f0f039e;

	public static final int ysf_file_invalid = 0x7f0f039f;

	public static final int ysf_file_open = 0x7f0f03a0;

	public static final int ysf_file_open_fail = 0x7f0f03a1;

	public static final int ysf_file_open_tips = 0x7f0f03a2;

	public static final int ysf_file_out_of_date = 0x7f0f03a3;

	public static final int ysf_image_download_failed = 0x7f0f03a4;

	public static final int ysf_image_out_of_memory = 0x7f0f03a5;

	public static final int ysf_image_retake = 0x7f0f03a6;

	public static final int ysf_image_show_error = 0x7f0f03a7;

	public static final int ysf_input_panel_photo = 0x7f0f03a8;

	public static final int ysf_input_panel_take = 0x7f0f03a9;

	public static final int ysf_loading = 0x7f0f03aa;

	public static final int ysf_menu_close_session = 0x7f0f03ab;

	public static final int ysf_menu_request_staff = 0x7f0f03ac;

	public static final int ysf_menu_shop_name = 0x7f0f03ad;

	public static final int ysf_message_new_message_tips = 0x7f0f03ae;

	public static final int ysf_message_robot_evaluation_guide = 0x7f0f03af;

	public static final int ysf_message_robot_evaluation_hint = 0x7f0f03b0;

	public static final int ysf_message_text_yidun_tips = 0x7f0f03b1;

	public static final int ysf_msg_file_downloaded = 0x7f0f03b2;

	public static final int ysf_msg_file_expired = 0x7f0f03b3;

	public static final int ysf_msg_file_not_downloaded = 0x7f0f03b4;

	public static final int ysf_msg_notify_audio = 0x7f0f03b5;

	public static final int ysf_msg_notify_custom_default = 0x7f0f03b6;

	public static final int ysf_msg_notify_custom_send = 0x7f0f03b7;

	public static final int ysf_msg_notify_default_title = 0x7f0f03b8;

	public static final int ysf_msg_notify_file = 0x7f0f03b9;

	public static final int ysf_msg_notify_hide = 0x7f0f03ba;

	public static final int ysf_msg_notify_image = 0x7f0f03bb;

	public static final int ysf_msg_notify_location = 0x7f0f03bc;

	public static final int ysf_msg_notify_multi_person = 0x7f0f03bd;

	public static final int ysf_msg_notify_ticker_text = 0x7f0f03be;

	public static final int ysf_msg_quit_queue_failed = 0x7f0f03bf;

	public static final int ysf_msg_quit_session_failed = 0x7f0f03c0;

	public static final int ysf_msg_quit_session_tips = 0x7f0f03c1;

	public static final int ysf_network_broken = 0x7f0f03c2;

	public static final int ysf_network_error = 0x7f0f03c3;

	public static final int ysf_no = 0x7f0f03c4;

	public static final int ysf_no_permission_audio_error = 0x7f0f03c5;

	public static final int ysf_no_permission_camera = 0x7f0f03c6;

	public static final int ysf_no_permission_photo = 0x7f0f03c7;

	public static final int ysf_no_permission_save_image = 0x7f0f03c8;

	public static final int ysf_no_permission_send_audio = 0x7f0f03c9;

	public static final int ysf_no_staff = 0x7f0f03ca;

	public static final int ysf_no_staff_disabled = 0x7f0f03cb;

	public static final int ysf_ok = 0x7f0f03cc;

	public static final int ysf_picker_image_album_empty = 0x7f0f03cd;

	public static final int ysf_picker_image_album_loading = 0x7f0f03ce;

	public static final int ysf_picker_image_choose_from_photo_album = 0x7f0f03cf;

	public static final int ysf_picker_image_error = 0x7f0f03d0;

	public static final int ysf_picker_image_exceed_max_image_select = 0x7f0f03d1;

	public static final int ysf_picker_image_folder = 0x7f0f03d2;

	public static final int ysf_picker_image_folder_info = 0x7f0f03d3;

	public static final int ysf_picker_image_preview = 0x7f0f03d4;

	public static final int ysf_picker_image_preview_original = 0x7f0f03d5;

	public static final int ysf_picker_image_preview_original_select = 0x7f0f03d6;

	public static final int ysf_picker_image_sdcard_not_enough_error = 0x7f0f03d7;

	public static final int ysf_picker_image_send_select = 0x7f0f03d8;

	public static final int ysf_picture_save_fail = 0x7f0f03d9;

	public static final int ysf_picture_save_to = 0x7f0f03da;

	public static final int ysf_ptr_load_completed = 0x7f0f03db;

	public static final int ysf_ptr_load_failed = 0x7f0f03dc;

	/**
	 * The ysf_ptr_ fields take 0x3db to 0x3e5 (987 to 997), eleven consecutive entries. As with
	 * every group, inserting a field above them during a rebuild would shift these values. Only
	 * code that names the fields, and is rebuilt, keeps pointing at the right text.
	 */
	public static final int ysf_ptr_load_succeed = 0x7f0f03dd;

	public static final int ysf_ptr_loading = 0x7f0f03de;

	public static final int ysf_ptr_pull_to_load = 0x7f0f03df;

	public static final int ysf_ptr_pull_to_refresh = 0x7f0f03e0;

	public static final int ysf_ptr_refresh_failed = 0x7f0f03e1;

	public static final int ysf_ptr_refresh_succeed = 0x7f0f03e2;

	public static final int ysf_ptr_refreshing = 0x7f0f03e3;

	public static final int ysf_ptr_release_to_load = 0x7f0f03e4;

	public static final int ysf_ptr_release_to_refresh = 0x7f0f03e5;

	public static final int ysf_re_download_message = 0x7f0f03e6;

	public static final int ysf_re_send_has_blank = 0x7f0f03e7;

	public static final int ysf_re_send_message = 0x7f0f03e8;

	public static final int ysf_requesting_staff = 0x7f0f03e9;

	public static final int ysf_retry_connect = 0x7f0f03ea;

	public static final int ysf_robot_answer_useful = 0x7f0f03eb;

	public static final int ysf_robot_answer_useless = 0x7f0f03ec;

	public static final int ysf_robot_evaluate_disable = 0x7f0f03ed;

	public static final int ysf_save_to_device = 0x7f0f03ee;

	public static final int ysf_send = 0x7f0f03ef;

	public static final int ysf_send_card_error = 0x7f0f03f0;

	public static final int ysf_send_card_robot = 0x7f0f03f1;

	public static final int ysf_send_message_disallow_as_requesting = 0x7f0f03f2;

	public static final int ysf_service_in_queue = 0x7f0f03f3;

	public static final int ysf_service_in_queue_hide_length = 0x7f0f03f4;

	public static final int ysf_service_product_invalid = 0x7f0f03f5;

	public static final int ysf_service_quit_queue = 0x7f0f03f6;

	public static final int ysf_service_source_title_notification = 0x7f0f03f7;

	public static final int ysf_service_title_default = 0x7f0f03f8;

	public static final int ysf_some_error_happened = 0x7f0f03f9;

	public static final int ysf_staff_assigned = 0x7f0f03fa;

	public static final int ysf_staff_assigned_with_group = 0x7f0f03fb;

	public static final int ysf_staff_name_group = 0x7f0f03fc;

	public static final int ysf_unknown_desc = 0x7f0f03fd;

	public static final int ysf_unknown_title = 0x7f0f03fe;

	/**
	 * Entry 0x3ff, or 1023, the largest value whose entry fits in 10 bits. The next field, yuan_a,
	 * is 0x400 (1024); its full value is 2131689472 + 1024 = 2131690496. The entry half can go up
	 * to 0xffff, far above the 0x402 used here.
	 */
	public static final int ysf_yes = 0x7f0f03ff;

	public static final int yuan_a = 0x7f0f0400;

	public static final int zero = 0x7f0f0401;

	/**
	 * Last and highest field: entry 0x402, or 1026, and 2131690498 in decimal. With entries
	 * starting at 0, the class has 1027 string IDs. A caller checking whether an int falls in this
	 * class's range would test 0x7f0f0000 <= id && id <= 0x7f0f0402.
	 */
	public static final int zero_point_zero_zero = 0x7f0f0402;

	/**
	 * Public no-argument constructor that only runs Object's constructor. An instance holds no
	 * fields of its own, since every field is static, so creating one gives nothing that the class
	 * name alone does not.
	 */
	public R$string() {
		super();
	}
}
