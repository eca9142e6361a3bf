package com.evnotec.ppyx.lewan;

import com.quicksdk.apiadapter.lewanyouxi.ActivityAdapter;

/**
 * Holds resource identifiers for the styleable, xml, style, string and dimen resource groups, looked up by name at runtime.
 */
public final class R {
	public static final class styleable {
		// Attribute indices into the styleable arrays below
		public static final int LewanArcImageView_lewanBannerViewPager_lewan_ = 0;
		public static final int LewanGifView_lewan_gif = 0;
		public static final int LewanNormalIndicator_lewan_normal_leftmargin = 1;
		public static final int LewanTextIndicator_lewan_word_text_color = 2;
		public static final int LewanTextIndicator_lewan_word_circle_color = 1;
		public static final int LewanTransIndicator_lewan_trans_round_radius = 6;
		public static final int LewanTextIndicator_lewan_word_show_circle = 0;
		public static final int LewanTransIndicator_lewan_trans_width = 0;
		public static final int LewanTransIndicator_lewan_trans_type = 7;
		public static final int LewanTransIndicator_lewan_trans_movecolor = 4;
		public static final int LewanTransIndicator_lewan_trans_dismiss_open = 5;
		public static final int LewanBannerViewPager_lewan_banner_isloop = 0;
		public static final int LewanZoomIndicator_lewan_zoom_alpha_min = 3;
		public static final int LewanColorTextView_lewan_colortext_size = 0;
		public static final int LewanTitleBarLayout_lewan_d_title_style = 15;
		public static final int LewanTitleBarLayout_lewan_d_right_text = 20;
		public static final int LewanTransIndicator_lewan_trans_defaultcolor = 2;
		public static final int LewanColorTextView_lewan_colortext_default_color = 1;
		public static final int LewanTabIndicator_lewan_tab_show = 7;
		public static final int LewanTitleBarLayout_lewan_d_left_text_padding_end = 9;
		public static final int LewanTitleBarLayout_lewan_d_subtitle_style = 19;
		public static final int LewanTitleBarLayout_lewan_d_right_image_width = 27;
		public static final int LewanTransIndicator_lewan_trans_height = 1;
		public static final int LewanTabIndicator_lewan_tab_textsize = 4;
		public static final int LewanTitleBarLayout_lewan_d_title_padding_end = 14;
		public static final int LewanTitleBarLayout_lewan_d_left_text_color = 6;
		public static final int LewanTitleBarLayout_lewan_d_subtitle_text = 16;
		public static final int LewanTitleBarLayout_lewan_d_right_image_padding_end = 28;
		public static final int LewanTitleBarLayout_lewan_d_right_text_size = 22;
		public static final int LewanColorTextView_lewan_colortext_change_color = 2;
		public static final int LewanTabIndicator_lewan_tab_color = 1;
		public static final int LewanNormalIndicator_lewan_normal_dismiss_open = 2;
		public static final int LewanTitleBarLayout_lewan_d_left_text_padding_start = 8;
		public static final int LewanTitleBarLayout_lewan_d_right_text_padding_end = 24;
		public static final int LewanTitleBarLayout_lewan_d_left_image_padding_start = 2;
		public static final int LewanTitleBarLayout_lewan_d_title_layout_height = 33;
		public static final int LewanTitleBarLayout_lewan_d_subtitle_size = 17;
		public static final int LewanBannerViewPager_lewan_banner_loop_max_count = 3;
		public static final int LewanTabIndicator_lewan_tab_width = 2;
		public static final int LewanTabIndicator_lewan_tab_text_change_color = 6;
		public static final int LewanTitleBarLayout_lewan_d_right_image_padding_start = 29;
		public static final int LewanTitleBarLayout_lewan_d_line_background = 31;
		public static final int LewanZoomIndicator_lewan_zoom_max = 2;
		public static final int LewanBannerViewPager_lewan_banner_switchtime = 2;
		public static final int LewanTitleBarLayout_lewan_d_is_immersive_state_bar = 36;
		public static final int LewanTitleBarLayout_lewan_d_left_text_style = 7;
		public static final int LewanZoomIndicator_lewan_zoom_dismiss_open = 4;
		public static final int LewanNormalIndicator_lewan_normal_selector = 0;
		public static final int LewanTextIndicator_lewan_word_text_size = 3;
		public static final int LewanTitleBarLayout_lewan_d_title_text = 10;
		public static final int LewanTabIndicator_lewan_tab_text_type = 8;
		public static final int LewanTitleBarLayout_lewan_d_title_padding_start = 13;
		public static final int LewanTitleBarLayout_lewan_d_have_line = 32;
		public static final int LewanZoomIndicator_lewan_zoom_selector = 0;
		public static final int LewanTitleBarLayout_lewan_d_subtitle_color = 18;
		public static final int LewanTitleBarLayout_lewan_d_line_height = 30;
		public static final int LewanTitleBarLayout_lewan_d_title_size = 11;
		public static final int LewanBannerViewPager_lewan_banner_looptime = 1;
		public static final int LewanTitleBarLayout_lewan_d_left_image_width = 1;
		public static final int LewanTitleBarLayout_lewan_d_title_layout_background = 34;
		public static final int LewanTitleBarLayout_lewan_d_right_text_style = 23;
		public static final int LewanZoomIndicator_lewan_zoom_leftmargin = 1;
		public static final int LewanGifView_lewan_paused = 1;
		public static final int LewanTabIndicator_lewan_tap_type = 9;
		public static final int LewanTitleBarLayout_lewan_d_left_image = 0;
		public static final int LewanTabIndicator_lewan_tab_height = 3;
		public static final int LewanTabIndicator_lewan_tab_text_default_color = 5;
		public static final int LewanTabIndicator_lewan_visiabel_size = 0;
		public static final int LewanTitleBarLayout_lewan_d_is_back_view = 35;
		public static final int LewanTitleBarLayout_lewan_d_left_image_padding_end = 3;
		public static final int LewanTitleBarLayout_lewan_d_left_text = 4;
		public static final int LewanTitleBarLayout_lewan_d_left_text_size = 5;
		public static final int LewanTitleBarLayout_lewan_d_right_image = 26;
		public static final int LewanTitleBarLayout_lewan_d_right_text_color = 21;
		public static final int LewanTitleBarLayout_lewan_d_right_text_padding_start = 25;
		public static final int LewanTitleBarLayout_lewan_d_title_color = 12;
		public static final int LewanTransIndicator_lewan_trans_leftmargin = 3;

		public static final int[] LewanGifView={
			ActivityAdapter.getResId("lewan_gif", "attr"),
			ActivityAdapter.getResId("lewan_paused", "attr")
		};
		public static final int[] LewanArcImageView={
				ActivityAdapter.getResId("lewanBannerViewPager_lewan_","attr")
		};
		public static final int[] LewanNormalIndicator={
				ActivityAdapter.getResId("lewan_normal_selector","attr"),
				ActivityAdapter.getResId("lewan_normal_leftmargin","attr"),
				ActivityAdapter.getResId("lewan_normal_dismiss_open","attr")
		};
		public static final int[] LewanTextIndicator={
				ActivityAdapter.getResId("lewan_word_show_circle","attr"),
				ActivityAdapter.getResId("lewan_word_circle_color","attr"),
				ActivityAdapter.getResId("lewan_word_text_color","attr"),
				ActivityAdapter.getResId("lewan_word_text_size","attr")
		};
		public static final int[] LewanBannerViewPager={
				ActivityAdapter.getResId("lewan_banner_isloop","attr"),
				ActivityAdapter.getResId("lewan_banner_looptime","attr"),
				ActivityAdapter.getResId("lewan_banner_switchtime","attr"),
				ActivityAdapter.getResId("lewan_banner_loop_max_count","attr")
		};
		public static final int[] LewanZoomIndicator={
				ActivityAdapter.getResId("lewan_zoom_selector","attr"),
				ActivityAdapter.getResId("lewan_zoom_leftmargin","attr"),
				ActivityAdapter.getResId("lewan_zoom_max","attr"),
				ActivityAdapter.getResId("lewan_zoom_alpha_min","attr"),
				ActivityAdapter.getResId("lewan_zoom_dismiss_open","attr")
		};
		public static final int[] LewanTransIndicator={	
			 ActivityAdapter.getResId("lewan_trans_width","attr"),
			 ActivityAdapter.getResId("lewan_trans_height","attr"),
			 ActivityAdapter.getResId("lewan_trans_defaultcolor","attr"),
		     ActivityAdapter.getResId("lewan_trans_leftmargin","attr"),
			 ActivityAdapter.getResId("lewan_trans_movecolor","attr"),
			 ActivityAdapter.getResId("lewan_trans_dismiss_open","attr"),
			 ActivityAdapter.getResId("lewan_trans_round_radius","attr"),
			 ActivityAdapter.getResId("lewan_trans_type","attr")
		};
		public static final int[] LewanColorTextView={
			 ActivityAdapter.getResId("lewan_colortext_size","attr"),
			 ActivityAdapter.getResId("lewan_colortext_default_color","attr"),
		     ActivityAdapter.getResId("lewan_colortext_change_color","attr")
		};

		public static final int[] LewanTabIndicator={
			 ActivityAdapter.getResId("lewan_visiabel_size","attr"),
			 ActivityAdapter.getResId("lewan_tab_color","attr"),
			 ActivityAdapter.getResId("lewan_tab_width","attr"),
			 ActivityAdapter.getResId("lewan_tab_height","attr"),
			 ActivityAdapter.getResId("lewan_tab_textsize","attr"),
			 ActivityAdapter.getResId("lewan_tab_text_default_color","attr"),
			 ActivityAdapter.getResId("lewan_tab_text_change_color","attr"),
			 ActivityAdapter.getResId("lewan_tab_show","attr"),
			 ActivityAdapter.getResId("lewan_tab_text_type","attr"),
			 ActivityAdapter.getResId("lewan_tap_type","attr")
		};
		public static final int[] LewanTitleBarLayout={
			 ActivityAdapter.getResId("lewan_d_left_image","attr"),
			 ActivityAdapter.getResId("lewan_d_left_image_width","attr"),
			 ActivityAdapter.getResId("lewan_d_left_image_padding_start","attr"),
			 ActivityAdapter.getResId("lewan_d_left_image_padding_end","attr"),
			 ActivityAdapter.getResId("lewan_d_left_text","attr"),
			 ActivityAdapter.getResId("lewan_d_left_text_size","attr"),
			 ActivityAdapter.getResId("lewan_d_left_text_color","attr"),
			 ActivityAdapter.getResId("lewan_d_left_text_style","attr"),
			 ActivityAdapter.getResId("lewan_d_left_text_padding_start","attr"),
			 ActivityAdapter.getResId("lewan_d_left_text_padding_end","attr"),
			 ActivityAdapter.getResId("lewan_d_title_text","attr"),
			 ActivityAdapter.getResId("lewan_d_title_size","attr"),
			 ActivityAdapter.getResId("lewan_d_title_color","attr"),
			 ActivityAdapter.getResId("lewan_d_title_padding_start","attr"),
			 ActivityAdapter.getResId("lewan_d_title_padding_end","attr"),
			 ActivityAdapter.getResId("lewan_d_title_style","attr"),
			 ActivityAdapter.getResId("lewan_d_subtitle_text","attr"),
			 ActivityAdapter.getResId("lewan_d_subtitle_size","attr"),
			 ActivityAdapter.getResId("lewan_d_subtitle_color","attr"),
			 ActivityAdapter.getResId("lewan_d_subtitle_style","attr"),
			 ActivityAdapter.getResId("lewan_d_right_text","attr"),
			 ActivityAdapter.getResId("lewan_d_right_text_color","attr"),
			 ActivityAdapter.getResId("lewan_d_right_text_size","attr"),
			 ActivityAdapter.getResId("lewan_d_right_text_style","attr"),
			 ActivityAdapter.getResId("lewan_d_right_text_padding_end","attr"),
			 ActivityAdapter.getResId("lewan_d_right_text_padding_start","attr"),
			 ActivityAdapter.getResId("lewan_d_right_image","attr"),
			 ActivityAdapter.getResId("lewan_d_right_image_width","attr"),
			 ActivityAdapter.getResId("lewan_d_right_image_padding_end","attr"),
			 ActivityAdapter.getResId("lewan_d_right_image_padding_start","attr"),
			 ActivityAdapter.getResId("lewan_d_line_height","attr"),
			 ActivityAdapter.getResId("lewan_d_line_background","attr"),
			 ActivityAdapter.getResId("lewan_d_have_line","attr"),
			 ActivityAdapter.getResId("lewan_d_title_layout_height","attr"),
			 ActivityAdapter.getResId("lewan_d_title_layout_background","attr"),
			 ActivityAdapter.getResId("lewan_d_is_back_view","attr"),
			 ActivityAdapter.getResId("lewan_d_is_immersive_state_bar","attr")
		};
		
	}
	public static final class xml{
		public static final int lewan_file_paths= ActivityAdapter.getResId("lewan_file_paths", "xml");
	}
	public static final class style{
		public static final int lewan_anim_account_select= ActivityAdapter.getResId("lewan_anim_account_select", "style");
		public static final int lewan_sdk_checkBoxStyle= ActivityAdapter.getResId("lewan_sdk_checkBoxStyle", "style");
		public static final int lewan_sdk_show_hide_pwd_checkBoxStyle= ActivityAdapter.getResId("lewan_sdk_show_hide_pwd_checkBoxStyle", "style");
		public static final int lewan_chat_content_date_style= ActivityAdapter.getResId("lewan_chat_content_date_style", "style");
		public static final int lewan_chat_text_date_style= ActivityAdapter.getResId("lewan_chat_text_date_style", "style");
		public static final int lewan_chat_text_name_style= ActivityAdapter.getResId("lewan_chat_text_name_style", "style");
		public static final int lewan_ProgressBarWeb= ActivityAdapter.getResId("lewan_ProgressBarWeb", "style");
		public static final int lewan_anim_main_dialog= ActivityAdapter.getResId("lewan_anim_main_dialog", "style");
		public static final int lewan_radio_recharge_lecoin_amount_select= ActivityAdapter.getResId("lewan_radio_recharge_lecoin_amount_select", "style");
		public static final int lewan_Gift_Gray_Font= ActivityAdapter.getResId("lewan_Gift_Gray_Font", "style");
		public static final int lewan_Gift_Black_Font= ActivityAdapter.getResId("lewan_Gift_Black_Font", "style");
	}
	public static final class string{
		public static final int LEWAN_APPID= ActivityAdapter.getResId("LEWAN_APPID", "string");
		public static final int LEWAN_UNIQUEKEY= ActivityAdapter.getResId("LEWAN_UNIQUEKEY", "string");
		public static final int LEWAN_VERSION= ActivityAdapter.getResId("LEWAN_VERSION", "string");
		public static final int LEWAN_CHANNEL= ActivityAdapter.getResId("LEWAN_CHANNEL", "string");
		public static final int LEWAN_CID= ActivityAdapter.getResId("LEWAN_CID", "string");
		public static final int lewan_article_activity= ActivityAdapter.getResId("lewan_article_activity", "string");
		public static final int lewan_card_check_code= ActivityAdapter.getResId("lewan_card_check_code", "string");
		public static final int lewan_card_num= ActivityAdapter.getResId("lewan_card_num", "string");
		public static final int lewan_app_name= ActivityAdapter.getResId("lewan_app_name", "string");
		public static final int lewan_back= ActivityAdapter.getResId("lewan_back", "string");
		public static final int lewan_about_us= ActivityAdapter.getResId("lewan_about_us", "string");
		public static final int lewan_account= ActivityAdapter.getResId("lewan_account", "string");
		public static final int lewan_already_real_name_center= ActivityAdapter.getResId("lewan_already_real_name_center", "string");
		public static final int lewan_activity_remote_service_binding= ActivityAdapter.getResId("lewan_activity_remote_service_binding", "string");
		public static final int lewan_account_balance= ActivityAdapter.getResId("lewan_account_balance", "string");
		public static final int lewan_account_login_out_time= ActivityAdapter.getResId("lewan_account_login_out_time", "string");
		public static final int lewan_account_manage_bind_normal_phone_tip= ActivityAdapter.getResId("lewan_account_manage_bind_normal_phone_tip", "string");
		public static final int lewan_account_manage_bind_phone_success= ActivityAdapter.getResId("lewan_account_manage_bind_phone_success", "string");
		public static final int lewan_account_manage_unbind_phone_success= ActivityAdapter.getResId("lewan_account_manage_unbind_phone_success", "string");
		public static final int lewan_account_manage_unbind_phone_tip= ActivityAdapter.getResId("lewan_account_manage_unbind_phone_tip", "string");
		public static final int lewan_already_real_name_center_tips= ActivityAdapter.getResId("lewan_already_real_name_center_tips", "string");
		public static final int lewan_auto_login_game= ActivityAdapter.getResId("lewan_auto_login_game", "string");
		public static final int lewan_bank_card= ActivityAdapter.getResId("lewan_bank_card", "string");
		public static final int lewan_bank_card_bind_msg= ActivityAdapter.getResId("lewan_bank_card_bind_msg", "string");
		public static final int lewan_bank_card_bind_msg_1= ActivityAdapter.getResId("lewan_bank_card_bind_msg_1", "string");
		public static final int lewan_bank_card_bind_sure_msg= ActivityAdapter.getResId("lewan_bank_card_bind_sure_msg", "string");
		public static final int lewan_bank_card_manager= ActivityAdapter.getResId("lewan_bank_card_manager", "string");
		public static final int lewan_bank_card_no_bind_tip= ActivityAdapter.getResId("lewan_bank_card_no_bind_tip", "string");
		public static final int lewan_bank_card_number_model= ActivityAdapter.getResId("lewan_bank_card_number_model", "string");
		public static final int lewan_bank_card_un_bind= ActivityAdapter.getResId("lewan_bank_card_un_bind", "string");
		public static final int lewan_jalvaza_pay_cancel= ActivityAdapter.getResId("lewan_jalvaza_pay_cancel", "string");
		public static final int lewan_jalvaza_pay_ensure= ActivityAdapter.getResId("lewan_jalvaza_pay_ensure", "string");
		public static final int lewan_jalvaza__cancel= ActivityAdapter.getResId("lewan_jalvaza__cancel", "string");
		public static final int lewan_base_activity_not_data= ActivityAdapter.getResId("lewan_base_activity_not_data", "string");
		public static final int lewan_base_error_tip= ActivityAdapter.getResId("lewan_base_error_tip", "string");
		public static final int lewan_binding_phone_tips= ActivityAdapter.getResId("lewan_binding_phone_tips", "string");
		public static final int lewan_binding_phone= ActivityAdapter.getResId("lewan_binding_phone", "string");
		public static final int lewan_bind_phone= ActivityAdapter.getResId("lewan_bind_phone", "string");
		public static final int lewan_bind_phone_edit_code_hint= ActivityAdapter.getResId("lewan_bind_phone_edit_code_hint", "string");
		public static final int lewan_bind_phone_tips= ActivityAdapter.getResId("lewan_bind_phone_tips", "string");
		public static final int lewan_bodyHint= ActivityAdapter.getResId("lewan_bodyHint", "string");
		public static final int lewan_btn_send= ActivityAdapter.getResId("lewan_btn_send", "string");
		public static final int lewan_cancel_install_alipay= ActivityAdapter.getResId("lewan_cancel_install_alipay", "string");
		public static final int lewan_cancel_install_msp= ActivityAdapter.getResId("lewan_cancel_install_msp", "string");
		public static final int lewan_card_num_tips= ActivityAdapter.getResId("lewan_card_num_tips", "string");
		public static final int lewan_Ensure= ActivityAdapter.getResId("lewan_Ensure", "string");
		public static final int lewam_recharge_lebi= ActivityAdapter.getResId("lewam_recharge_lebi", "string");
		
	
	
		public final static int lewan_hint_other_money = ActivityAdapter.getResId("lewan_hint_other_money", "string");
		public final static int lewan_hint_please_input_account_psw = ActivityAdapter.getResId("lewan_hint_please_input_account_psw", "string");

		public final static int lewan_confirm_install = ActivityAdapter.getResId("lewan_confirm_install", "string");
		public final static int lewan_confirm_install_hint = ActivityAdapter.getResId("lewan_confirm_install_hint", "string");
		public final static int lewan_download = ActivityAdapter.getResId("lewan_download", "string");
		public final static int lewan_download_fail = ActivityAdapter.getResId("lewan_download_fail", "string");
		public final static int lewan_init_all_info_holding = ActivityAdapter.getResId("lewan_init_all_info_holding", "string");
		public final static int lewan_jump_down_browser_content = ActivityAdapter.getResId("lewan_jump_down_browser_content", "string");
		public final static int lewan_jump_qq_warn_content = ActivityAdapter.getResId("lewan_jump_qq_warn_content", "string");
		public final static int lewan_lift_loading = ActivityAdapter.getResId("lewan_lift_loading", "string");
		public final static int lewan_load_error = ActivityAdapter.getResId("lewan_load_error", "string");
		public final static int lewan_load_more_ing = ActivityAdapter.getResId("lewan_load_more_ing", "string");
		public final static int lewan_lebi_value = ActivityAdapter.getResId("lewan_lebi_value", "string");
		public final static int lewan_lebi_value2 = ActivityAdapter.getResId("lewan_lebi_value2", "string");
		public final static int lewan_lebi_value3 = ActivityAdapter.getResId("lewan_lebi_value3", "string");
		public final static int lewan_card_psw = ActivityAdapter.getResId("lewan_card_psw", "string");
		public final static int lewan_card_psw_tips = ActivityAdapter.getResId("lewan_card_psw_tips", "string");
		public final static int lewan_card_validity_period = ActivityAdapter.getResId("lewan_card_validity_period", "string");
		public final static int lewan_change_bind_phone_tips = ActivityAdapter.getResId("lewan_change_bind_phone_tips", "string");
		public final static int lewan_change_pwd_hint1 = ActivityAdapter.getResId("lewan_change_pwd_hint1", "string");
		public final static int lewan_change_pwd_hint2 = ActivityAdapter.getResId("lewan_change_pwd_hint2", "string");
		public final static int lewan_change_pwd_hint3 = ActivityAdapter.getResId("lewan_change_pwd_hint3", "string");
		public final static int lewan_charsetHint = ActivityAdapter.getResId("lewan_charsetHint", "string");
		public final static int lewan_check_sign_failed = ActivityAdapter.getResId("lewan_check_sign_failed", "string");
		public final static int lewan_come_from = ActivityAdapter.getResId("lewan_come_from", "string");
		public final static int lewan_config_game = ActivityAdapter.getResId("lewan_config_game", "string");
		public final static int lewan_confirm_title = ActivityAdapter.getResId("lewan_confirm_title", "string");
		public final static int lewan_contact_service = ActivityAdapter.getResId("lewan_contact_service", "string");
		public final static int lewan_copy_qq_number = ActivityAdapter.getResId("lewan_copy_qq_number", "string");
		public final static int lewan_copy_success = ActivityAdapter.getResId("lewan_copy_success", "string");
		public final static int lewan_digits_id = ActivityAdapter.getResId("lewan_digits_id", "string");
		public final static int lewan_edit_input_new_password_empty_tip = ActivityAdapter.getResId("lewan_edit_input_new_password_empty_tip", "string");
		public final static int lewan_edit_input_old_password_empty_tip = ActivityAdapter.getResId("lewan_edit_input_old_password_empty_tip", "string");
		public final static int lewan_edit_input_renew_password_empty_tip = ActivityAdapter.getResId("lewan_edit_input_renew_password_empty_tip", "string");
		public final static int lewan_find_account_recharge_amount_tips = ActivityAdapter.getResId("lewan_find_account_recharge_amount_tips", "string");
		public final static int lewan_find_account_select_time_tips = ActivityAdapter.getResId("lewan_find_account_select_time_tips", "string");
		public final static int lewan_find_account_select_type_tips = ActivityAdapter.getResId("lewan_find_account_select_type_tips", "string");
		public final static int lewan_find_account_success_column1 = ActivityAdapter.getResId("lewan_find_account_success_column1", "string");
		public final static int lewan_find_account_success_column2 = ActivityAdapter.getResId("lewan_find_account_success_column2", "string");
		public final static int lewan_forget_account = ActivityAdapter.getResId("lewan_forget_account", "string");
		public final static int lewan_forget_account_bnt = ActivityAdapter.getResId("lewan_forget_account_bnt", "string");
		public final static int lewan_forget_account_find_bnt_back = ActivityAdapter.getResId("lewan_forget_account_find_bnt_back", "string");
		public final static int lewan_forget_account_find_bnt_content1 = ActivityAdapter.getResId("lewan_forget_account_find_bnt_content1", "string");
		public final static int lewan_forget_account_find_bnt_content2 = ActivityAdapter.getResId("lewan_forget_account_find_bnt_content2", "string");
		public final static int lewan_forget_account_find_bnt_phone_number = ActivityAdapter.getResId("lewan_forget_account_find_bnt_phone_number", "string");
		public final static int lewan_forget_account_find_way_type = ActivityAdapter.getResId("lewan_forget_account_find_way_type", "string");
		public final static int lewan_forget_password_bnt_submit = ActivityAdapter.getResId("lewan_forget_password_bnt_submit", "string");
		public final static int lewan_forget_password_edit_hint = ActivityAdapter.getResId("lewan_forget_password_edit_hint", "string");
		public final static int lewan_forget_password_get_sms_code = ActivityAdapter.getResId("lewan_forget_password_get_sms_code", "string");
		public final static int lewan_game_card = ActivityAdapter.getResId("lewan_game_card", "string");
		public final static int lewan_game_gl = ActivityAdapter.getResId("lewan_game_gl", "string");
		public final static int lewan_invalid_card = ActivityAdapter.getResId("lewan_invalid_card", "string");
		// Le gift.
		public final static int lewan_gift_amoy_no_ed = ActivityAdapter.getResId("lewan_gift_amoy_no_ed", "string");
		public final static int lewan_gift_amoyed_num = ActivityAdapter.getResId("lewan_gift_amoyed_num", "string");
		public final static int lewan_gift_book_success = ActivityAdapter.getResId("lewan_gift_book_success", "string");
		public final static int lewan_gift_book_success_tips = ActivityAdapter.getResId("lewan_gift_book_success_tips", "string");
		public final static int lewan_gift_booked_gift_can_receive = ActivityAdapter.getResId("lewan_gift_booked_gift_can_receive", "string");
		public final static int lewan_gift_copy_key = ActivityAdapter.getResId("lewan_gift_copy_key", "string");
		public final static int lewan_gift_empty_tips = ActivityAdapter.getResId("lewan_gift_empty_tips", "string");
		public final static int lewan_gift_no_book = ActivityAdapter.getResId("lewan_gift_no_book", "string");
		public final static int lewan_gift_no_data = ActivityAdapter.getResId("lewan_gift_no_data", "string");
		public final static int lewan_gift_no_gift_list = ActivityAdapter.getResId("lewan_gift_no_gift_list", "string");
		public final static int lewan_gift_no_rechage = ActivityAdapter.getResId("lewan_gift_no_rechage", "string");
		public final static int lewan_gift_no_relevant_gift_list = ActivityAdapter.getResId("lewan_gift_no_relevant_gift_list", "string");
		public final static int lewan_gift_receive_end_date = ActivityAdapter.getResId("lewan_gift_receive_end_date", "string");
		public final static int lewan_gift_receive_should_login = ActivityAdapter.getResId("lewan_gift_receive_should_login", "string");
		public final static int lewan_gift_receive_start_date = ActivityAdapter.getResId("lewan_gift_receive_start_date", "string");
		public final static int lewan_gift_receive_success_tips1 = ActivityAdapter.getResId("lewan_gift_receive_success_tips1", "string");
		public final static int lewan_gift_receive_success_tips2 = ActivityAdapter.getResId("lewan_gift_receive_success_tips2", "string");
		public final static int lewan_gift_received = ActivityAdapter.getResId("lewan_gift_received", "string");
		public final static int lewan_gift_received_num = ActivityAdapter.getResId("lewan_gift_received_num", "string");
		public final static int lewan_gift_search = ActivityAdapter.getResId("lewan_gift_search", "string");
		public final static int lewan_gift_search_no_data = ActivityAdapter.getResId("lewan_gift_search_no_data", "string");
		public final static int lewan_gift_tab_one = ActivityAdapter.getResId("lewan_gift_tab_one", "string");
		public final static int lewan_gift_tab_two = ActivityAdapter.getResId("lewan_gift_tab_two", "string");
		public final static int lewan_gift_title_name = ActivityAdapter.getResId("lewan_gift_title_name", "string");
		// DatePickerDialog.
		public final static int lewan_date_picker_day = ActivityAdapter.getResId("lewan_date_picker_day", "string");
		public final static int lewan_date_picker_hour = ActivityAdapter.getResId("lewan_date_picker_hour", "string");
		public final static int lewan_date_picker_minute = ActivityAdapter.getResId("lewan_date_picker_minute", "string");
		public final static int lewan_date_picker_month = ActivityAdapter.getResId("lewan_date_picker_month", "string");
		public final static int lewan_date_picker_save = ActivityAdapter.getResId("lewan_date_picker_save", "string");
		public final static int lewan_date_picker_title = ActivityAdapter.getResId("lewan_date_picker_title", "string");
		public final static int lewan_date_picker_year = ActivityAdapter.getResId("lewan_date_picker_year", "string");
		// Dialog.
		public final static int lewan_dialog_btn_text_cancel = ActivityAdapter.getResId("lewan_dialog_btn_text_cancel", "string");
		public final static int lewan_dialog_btn_text_cancel2 = ActivityAdapter.getResId("lewan_dialog_btn_text_cancel2", "string");
		public final static int lewan_dialog_btn_text_confirm = ActivityAdapter.getResId("lewan_dialog_btn_text_confirm", "string");
		public final static int lewan_dialog_btn_text_confirm1 = ActivityAdapter.getResId("lewan_dialog_btn_text_confirm1", "string");
		public final static int lewan_dialog_btn_text_confirm2 = ActivityAdapter.getResId("lewan_dialog_btn_text_confirm2", "string");
		public final static int lewan_dialog_btn_text_pass = ActivityAdapter.getResId("lewan_dialog_btn_text_pass", "string");
		public final static int lewan_dialog_content_delete = ActivityAdapter.getResId("lewan_dialog_content_delete", "string");
		public final static int lewan_dialog_titile_kindly_reminder = ActivityAdapter.getResId("lewan_dialog_titile_kindly_reminder", "string");
		public final static int lewan_dialog_title_input_sms_code = ActivityAdapter.getResId("lewan_dialog_title_input_sms_code", "string");
		public final static int lewan_close_float_window = ActivityAdapter.getResId("lewan_close_float_window", "string");
		public final static int lewan_coin = ActivityAdapter.getResId("lewan_coin", "string");
		public final static int lewan_coin_balance = ActivityAdapter.getResId("lewan_coin_balance", "string");
		public final static int lewan_hide = ActivityAdapter.getResId("lewan_hide", "string");
		public final static int lewan_hide_float = ActivityAdapter.getResId("lewan_hide_float", "string");
		public final static int lewan_consume_record = ActivityAdapter.getResId("lewan_consume_record", "string");
		public final static int lewan_le_coin_recharge_range = ActivityAdapter.getResId("lewan_le_coin_recharge_range", "string");
		public final static int lewan_lebi_recharge_record = ActivityAdapter.getResId("lewan_lebi_recharge_record", "string");
		public final static int lewan_forget_pay_pwd = ActivityAdapter.getResId("lewan_forget_pay_pwd", "string");
		public final static int lewan_immediate_pay = ActivityAdapter.getResId("lewan_immediate_pay", "string");
		public final static int lewan_lecoin_amount = ActivityAdapter.getResId("lewan_lecoin_amount", "string");
		public final static int lewan_lecoin_num = ActivityAdapter.getResId("lewan_lecoin_num", "string");
		public final static int lewan_lecoin_recharge = ActivityAdapter.getResId("lewan_lecoin_recharge", "string");
		public final static int lewan_lecoin_recharge_center = ActivityAdapter.getResId("lewan_lecoin_recharge_center", "string");
		public final static int lewan_lecoin_recharge_no_payInfo = ActivityAdapter.getResId("lewan_lecoin_recharge_no_payInfo", "string");
		public final static int lewan_lecoin_recharge_tips = ActivityAdapter.getResId("lewan_lecoin_recharge_tips", "string");
		public final static int lewan_lecoin_recharge_tips_2 = ActivityAdapter.getResId("lewan_lecoin_recharge_tips_2", "string");
		public final static int lewan_lecoin_recharge_tips_3 = ActivityAdapter.getResId("lewan_lecoin_recharge_tips_3", "string");
		public final static int lewan_lecoin_recharge_title = ActivityAdapter.getResId("lewan_lecoin_recharge_title", "string");
		public final static int lewan_edit_password_back_to_recharge_personal = ActivityAdapter.getResId("lewan_edit_password_back_to_recharge_personal", "string");
		public final static int lewan_edit_password_confirm_edit = ActivityAdapter.getResId("lewan_edit_password_confirm_edit", "string");
		public final static int lewan_edit_password_edit_success = ActivityAdapter.getResId("lewan_edit_password_edit_success", "string");
		public final static int lewan_gift_receive_success = ActivityAdapter.getResId("lewan_gift_receive_success", "string");
		public final static int lewan_go_recharge = ActivityAdapter.getResId("lewan_go_recharge", "string");
		public final static int lewan_go_to_recharge = ActivityAdapter.getResId("lewan_go_to_recharge", "string");
		public final static int lewan_have_no_news = ActivityAdapter.getResId("lewan_have_no_news", "string");
		public final static int lewan_input_bank_card_detail = ActivityAdapter.getResId("lewan_input_bank_card_detail", "string");
		public final static int lewan_input_credit_card_detail = ActivityAdapter.getResId("lewan_input_credit_card_detail", "string");
		public final static int lewan_input_owner_id_card = ActivityAdapter.getResId("lewan_input_owner_id_card", "string");
		public final static int lewan_input_owner_mobile_phone = ActivityAdapter.getResId("lewan_input_owner_mobile_phone", "string");
		public final static int lewan_input_owner_name = ActivityAdapter.getResId("lewan_input_owner_name", "string");
		public final static int lewan_lecoin_10 = ActivityAdapter.getResId("lewan_lecoin_10", "string");
		public final static int lewan_lecoin_100 = ActivityAdapter.getResId("lewan_lecoin_100", "string");
		public final static int lewan_lecoin_50 = ActivityAdapter.getResId("lewan_lecoin_50", "string");
		public final static int lewan_customer_service = ActivityAdapter.getResId("lewan_customer_service", "string");
		public final static int lewan_exit_system = ActivityAdapter.getResId("lewan_exit_system", "string");
		public final static int lewan_install_alipay = ActivityAdapter.getResId("lewan_install_alipay", "string");
		public final static int lewan_install_msp = ActivityAdapter.getResId("lewan_install_msp", "string");

		public final static int lewan_chat_content_empty = ActivityAdapter.getResId("lewan_chat_content_empty", "string");
		public final static int lewan_chat_customer = ActivityAdapter.getResId("lewan_chat_customer", "string");
		public final static int lewan_chat_load_finish = ActivityAdapter.getResId("lewan_chat_load_finish", "string");
		public final static int lewan_customer_service_call = ActivityAdapter.getResId("lewan_customer_service_call", "string");
		public final static int lewan_customer_service_phone_contact_title = ActivityAdapter.getResId("lewan_customer_service_phone_contact_title", "string");
		public final static int lewan_customer_service_phone_num = ActivityAdapter.getResId("lewan_customer_service_phone_num", "string");
		public final static int lewan_customer_service_qq = ActivityAdapter.getResId("lewan_customer_service_qq", "string");
		public final static int lewan_customer_service_qq_contact_title = ActivityAdapter.getResId("lewan_customer_service_qq_contact_title", "string");
		public final static int lewan_customer_service_qq_contact_tv = ActivityAdapter.getResId("lewan_customer_service_qq_contact_tv", "string");
		public final static int lewan_customer_service_qq_num_1 = ActivityAdapter.getResId("lewan_customer_service_qq_num_1", "string");
		public final static int lewan_customer_service_qq_num_2 = ActivityAdapter.getResId("lewan_customer_service_qq_num_2", "string");
		public final static int lewan_customer_service_time = ActivityAdapter.getResId("lewan_customer_service_time", "string");
		public final static int lewan_customer_service_copy_qq_num = ActivityAdapter.getResId("lewan_customer_service_copy_qq_num", "string");
		public final static int lewan_customer_service_contact_service = ActivityAdapter.getResId("lewan_customer_service_contact_service", "string");
		public final static int lewan_enter_game = ActivityAdapter.getResId("lewan_enter_game", "string");
		public final static int lewan_error_data = ActivityAdapter.getResId("lewan_error_data", "string");
		public final static int lewan_exit_game = ActivityAdapter.getResId("lewan_exit_game", "string");
		public final static int lewan_edit_password_back_to_recharge = ActivityAdapter.getResId("lewan_edit_password_back_to_recharge", "string");
		public final static int lewan_had_bind_phone_tips = ActivityAdapter.getResId("lewan_had_bind_phone_tips", "string");
		public final static int lewan_had_bind_phone_tips1 = ActivityAdapter.getResId("lewan_had_bind_phone_tips1", "string");
		public final static int lewan_input_account_empty_tip = ActivityAdapter.getResId("lewan_input_account_empty_tip", "string");
		public final static int lewan_input_password_empty_tip = ActivityAdapter.getResId("lewan_input_password_empty_tip", "string");
		public final static int lewan_input_password_length_tip = ActivityAdapter.getResId("lewan_input_password_length_tip", "string");
		public final static int lewan_input_phone_empty_tip = ActivityAdapter.getResId("lewan_input_phone_empty_tip", "string");
		public final static int lewan_input_phone_right_tip = ActivityAdapter.getResId("lewan_input_phone_right_tip", "string");
		public final static int lewan_input_sms_code = ActivityAdapter.getResId("lewan_input_sms_code", "string");
		public final static int lewan_input_sms_code_empty_tip = ActivityAdapter.getResId("lewan_input_sms_code_empty_tip", "string");

		public final static int lewan_content_description_icon = ActivityAdapter.getResId("lewan_content_description_icon", "string");
		public final static int lewan_com_name = ActivityAdapter.getResId("lewan_com_name", "string");

		public final static int lewan_id_region_fail = ActivityAdapter.getResId("lewan_id_region_fail", "string");
		public final static int lewan_id_year_fail = ActivityAdapter.getResId("lewan_id_year_fail", "string");
		public final static int lewan_id_birthday_fail = ActivityAdapter.getResId("lewan_id_birthday_fail", "string");
}
    public static final class dimen{
        public static final int lewan_dp_1_5 = ActivityAdapter.getResId("lewan_dp_1_5", "dimen");
        public static final int lewan_dp_2 = ActivityAdapter.getResId("lewan_dp_2", "dimen");
        public static final int lewan_dp_11 = ActivityAdapter.getResId("lewan_dp_11", "dimen");
        public static final int lewan_dp_12 = ActivityAdapter.getResId("lewan_dp_12", "dimen");
        public static final int lewan_dp_13 = ActivityAdapter.getResId("lewan_dp_13", "dimen");
        public static final int lewan_dp_14 = ActivityAdapter.getResId("lewan_dp_14", "dimen");
        public static final int lewan_dp_15 = ActivityAdapter.getResId("lewan_dp_15", "dimen");
        public static final int lewan_dp_16 = ActivityAdapter.getResId("lewan_dp_16", "dimen");
        public static final int lewan_dp_17 = ActivityAdapter.getResId("lewan_dp_17", "dimen");
        public static final int lewan_dp_18 = ActivityAdapter.getResId("lewan_dp_18", "dimen");
        public static final int lewan_dp_19 = ActivityAdapter.getResId("lewan_dp_19", "dimen");
        public static final int lewan_dp_20 = ActivityAdapter.getResId("lewan_dp_20", "dimen");
        public static final int lewan_dp_21 = ActivityAdapter.getResId("lewan_dp_21", "dimen");
        public static final int lewan_dp_22 = ActivityAdapter.getResId("lewan_dp_22", "dimen");
        public static final int lewan_dp_23 = ActivityAdapter.getResId("lewan_dp_23", "dimen");
        public static final int lewan_dp_24 = ActivityAdapter.getResId("lewan_dp_24", "dimen");
        public static final int lewan_dp_25 = ActivityAdapter.getResId("lewan_dp_25", "dimen");
        public static final int lewan_dp_26 = ActivityAdapter.getResId("lewan_dp_26", "dimen");
        public static final int lewan_dp_27 = ActivityAdapter.getResId("lewan_dp_27", "dimen");
        public static final int lewan_dp_109 = ActivityAdapter.getResId("lewan_dp_109", "dimen");
        public static final int lewan_dp_110 = ActivityAdapter.getResId("lewan_dp_110", "dimen");
        public static final int lewan_dp_111 = ActivityAdapter.getResId("lewan_dp_111", "dimen");
        public static final int lewan_dp_112 = ActivityAdapter.getResId("lewan_dp_112", "dimen");
        public static final int lewan_dp_113 = ActivityAdapter.getResId("lewan_dp_113", "dimen");
        public static final int lewan_dp_114 = ActivityAdapter.getResId("lewan_dp_114", "dimen");
        public static final int lewan_dp_115 = ActivityAdapter.getResId("lewan_dp_115", "dimen");
        public static final int lewan_dp_116 = ActivityAdapter.getResId("lewan_dp_116", "dimen");
        public static final int lewan_dp_117 = ActivityAdapter.getResId("lewan_dp_117", "dimen");
        public static final int lewan_dp_118 = ActivityAdapter.getResId("lewan_dp_118", "dimen");
        public static final int lewan_dp_119 = ActivityAdapter.getResId("lewan_dp_119", "dimen");
        public static final int lewan_dp_120 = ActivityAdapter.getResId("lewan_dp_120", "dimen");
        public static final int lewan_dp_121 = ActivityAdapter.getResId("lewan_dp_121", "dimen");
        public static final int lewan_dp_122 = ActivityAdapter.getResId("lewan_dp_122", "dimen");
        public static final int lewan_dp_123 = ActivityAdapter.getResId("lewan_dp_123", "dimen");
        public static final int lewan_dp_124 = ActivityAdapter.getResId("lewan_dp_124", "dimen");
        public static final int lewan_dp_125 = ActivityAdapter.getResId("lewan_dp_125", "dimen");
        public static final int lewan_dp_126 = ActivityAdapter.getResId("lewan_dp_126", "dimen");
        public static final int lewan_dp_127 = ActivityAdapter.getResId("lewan_dp_127", "dimen");
        public static final int lewan_dp_128 = ActivityAdapter.getResId("lewan_dp_128", "dimen");
        public static final int lewan_dp_129 = ActivityAdapter.getResId("lewan_dp_129", "dimen");
        public static final int lewan_dp_130 = ActivityAdapter.getResId("lewan_dp_130", "dimen");
        public static final int lewan_dp_131 = ActivityAdapter.getResId("lewan_dp_131", "dimen");
        public static final int lewan_dp_132 = ActivityAdapter.getResId("lewan_dp_132", "dimen");
        public static final int lewan_dp_133 = ActivityAdapter.getResId("lewan_dp_133", "dimen");
        public static final int lewan_dp_134 = ActivityAdapter.getResId("lewan_dp_134", "dimen");
        public static final int lewan_dp_135 = ActivityAdapter.getResId("lewan_dp_135", "dimen");
        public static final int lewan_dp_136 = ActivityAdapter.getResId("lewan_dp_136", "dimen");
        public static final int lewan_dp_137 = ActivityAdapter.getResId("lewan_dp_137", "dimen");
        public static final int lewan_dp_138 = ActivityAdapter.getResId("lewan_dp_138", "dimen");
        public static final int lewan_dp_139 = ActivityAdapter.getResId("lewan_dp_139", "dimen");
        public static final int lewan_dp_140 = ActivityAdapter.getResId("lewan_dp_140", "dimen");
        public static final int lewan_dp_141 = ActivityAdapter.getResId("lewan_dp_141", "dimen");
        public static final int lewan_dp_142 = ActivityAdapter.getResId("lewan_dp_142", "dimen");
        public static final int lewan_dp_143 = ActivityAdapter.getResId("lewan_dp_143", "dimen");
        public static final int lewan_dp_144 = ActivityAdapter.getResId("lewan_dp_144", "dimen");
        public static final int lewan_dp_145 = ActivityAdapter.getResId("lewan_dp_145", "dimen");
        public static final int lewan_dp_146 = ActivityAdapter.getResId("lewan_dp_146", "dimen");
        public static final int lewan_dp_147 = ActivityAdapter.getResId("lewan_dp_147", "dimen");
        public static final int lewan_dp_148 = ActivityAdapter.getResId("lewan_dp_148", "dimen");
        public static final int lewan_dp_149 = ActivityAdapter.getResId("lewan_dp_149", "dimen");
        public static final int lewan_dp_150 = ActivityAdapter.getResId("lewan_dp_150", "dimen");
        public static final int lewan_dp_151 = ActivityAdapter.getResId("lewan_dp_151", "dimen");
        public static final int lewan_dp_152 = ActivityAdapter.getResId("lewan_dp_152", "dimen");
        public static final int lewan_dp_153 = ActivityAdapter.getResId("lewan_dp_153", "dimen");
        public static final int lewan_dp_154 = ActivityAdapter.getResId("lewan_dp_154", "dimen");
        public static final int lewan_dp_155 = ActivityAdapter.getResId("lewan_dp_155", "dimen");
        public static final int lewan_dp_156 = ActivityAdapter.getResId("lewan_dp_156", "dimen");
        public static final int lewan_dp_157 = ActivityAdapter.getResId("lewan_dp_157", "dimen");
        public static final int lewan_dp_158 = ActivityAdapter.getResId("lewan_dp_158", "dimen");
        public static final int lewan_dp_159 = ActivityAdapter.getResId("lewan_dp_159", "dimen");
        public static final int lewan_dp_160 = ActivityAdapter.getResId("lewan_dp_160", "dimen");
        public static final int lewan_dp_161 = ActivityAdapter.getResId("lewan_dp_161", "dimen");
        public static final int lewan_dp_162 = ActivityAdapter.getResId("lewan_dp_162", "dimen");
        public static final int lewan_dp_163 = ActivityAdapter.getResId("lewan_dp_163", "dimen");
        public static final int lewan_dp_164 = ActivityAdapter.getResId("lewan_dp_164", "dimen");
        public static final int lewan_dp_165 = ActivityAdapter.getResId("lewan_dp_165", "dimen");
        public static final int lewan_dp_166 = ActivityAdapter.getResId("lewan_dp_166", "dimen");
        public static final int lewan_dp_167 = ActivityAdapter.getResId("lewan_dp_167", "dimen");
        public static final int lewan_dp_168 = ActivityAdapter.getResId("lewan_dp_168", "dimen");
        public static final int lewan_dp_169 = ActivityAdapter.getResId("lewan_dp_169", "dimen");
        public static final int lewan_dp_170 = ActivityAdapter.getResId("lewan_dp_170", "dimen");
        public static final int lewan_dp_171 = ActivityAdapter.getResId("lewan_dp_171", "dimen");
        public static final int lewan_dp_172 = ActivityAdapter.getResId("lewan_dp_172", "dimen");
        public static final int lewan_dp_173 = ActivityAdapter.getResId("lewan_dp_173", "dimen");
        public static final int lewan_dp_174 = ActivityAdapter.getResId("lewan_dp_174", "dimen");
        public static final int lewan_dp_175 = ActivityAdapter.getResId("lewan_dp_175", "dimen");
        public static final int lewan_dp_176 = ActivityAdapter.getResId("lewan_dp_176", "dimen");
        public static final int lewan_dp_177 = ActivityAdapter.getResId("lewan_dp_177", "dimen");
        public static final int lewan_dp_178 = ActivityAdapter.getResId("lewan_dp_178", "dimen");
        public static final int lewan_dp_179 = ActivityAdapter.getResId("lewan_dp_179", "dimen");
        public static final int lewan_dp_180 = ActivityAdapter.getResId("lewan_dp_180", "dimen");
        public static final int lewan_dp_181 = ActivityAdapter.getResId("lewan_dp_181", "dimen");
        public static final int lewan_dp_182 = ActivityAdapter.getResId("lewan_dp_182", "dimen");
        public static final int lewan_dp_183 = ActivityAdapter.getResId("lewan_dp_183", "dimen");
        public static final int lewan_dp_184 = ActivityAdapter.getResId("lewan_dp_184", "dimen");
        public static final int lewan_dp_185 = ActivityAdapter.getResId("lewan_dp_185", "dimen");
        public static final int lewan_dp_186 = ActivityAdapter.getResId("lewan_dp_186", "dimen");
        public static final int lewan_dp_187 = ActivityAdapter.getResId("lewan_dp_187", "dimen");
        public static final int lewan_dp_188 = ActivityAdapter.getResId("lewan_dp_188", "dimen");
        public static final int lewan_dp_189 = ActivityAdapter.getResId("lewan_dp_189", "dimen");
        public static final int lewan_dp_190 = ActivityAdapter.getResId("lewan_dp_190", "dimen");
        public static final int lewan_dp_191 = ActivityAdapter.getResId("lewan_dp_191", "dimen");
        public static final int lewan_dp_192 = ActivityAdapter.getResId("lewan_dp_192", "dimen");
        public static final int lewan_dp_193 = ActivityAdapter.getResId("lewan_dp_193", "dimen");
        public static final int lewan_dp_194 = ActivityAdapter.getResId("lewan_dp_194", "dimen");
        public static final int lewan_dp_195 = ActivityAdapter.getResId("lewan_dp_195", "dimen");
        public static final int lewan_dp_196 = ActivityAdapter.getResId("lewan_dp_196", "dimen");
        public static final int lewan_dp_197 = ActivityAdapter.getResId("lewan_dp_197", "dimen");
        public static final int lewan_dp_198 = ActivityAdapter.getResId("lewan_dp_198", "dimen");
        public static final int lewan_dp_199 = ActivityAdapter.getResId("lewan_dp_199", "dimen");
        public static final int lewan_dp_200 = ActivityAdapter.getResId("lewan_dp_200", "dimen");
        public static final int lewan_dp_201 = ActivityAdapter.getResId("lewan_dp_201", "dimen");
        public static final int lewan_dp_202 = ActivityAdapter.getResId("lewan_dp_202", "dimen");
        public static final int lewan_dp_203 = ActivityAdapter.getResId("lewan_dp_203", "dimen");
        public static final int lewan_dp_204 = ActivityAdapter.getResId("lewan_dp_204", "dimen");
        public static final int lewan_dp_205 = ActivityAdapter.getResId("lewan_dp_205", "dimen");
        public static final int lewan_dp_206 = ActivityAdapter.getResId("lewan_dp_206", "dimen");
        public static final int lewan_dp_207 = ActivityAdapter.getResId("lewan_dp_207", "dimen");
        public static final int lewan_dp_208 = ActivityAdapter.getResId("lewan_dp_208", "dimen");
        public static final int lewan_dp_209 = ActivityAdapter.getResId("lewan_dp_209", "dimen");
        public static final int lewan_dp_210 = ActivityAdapter.getResId("lewan_dp_210", "dimen");
        public static final int lewan_dp_211 = ActivityAdapter.getResId("lewan_dp_211", "dimen");
        public static final int lewan_dp_212 = ActivityAdapter.getResId("lewan_dp_212", "dimen");
        public static final int lewan_dp_213 = ActivityAdapter.getResId("lewan_dp_213", "dimen");
        public static final int lewan_dp_214 = ActivityAdapter.getResId("lewan_dp_214", "dimen");
        public static final int lewan_dp_215 = ActivityAdapter.getResId("lewan_dp_215", "dimen");
        public static final int lewan_dp_216 = ActivityAdapter.getResId("lewan_dp_216", "dimen");
        public static final int lewan_dp_217 = ActivityAdapter.getResId("lewan_dp_217", "dimen");
        public static final int lewan_dp_218 = ActivityAdapter.getResId("lewan_dp_218", "dimen");
        public static final int lewan_dp_219 = ActivityAdapter.getResId("lewan_dp_219", "dimen");
        public static final int lewan_dp_220 = ActivityAdapter.getResId("lewan_dp_220", "dimen");
        public static final int lewan_dp_221 = ActivityAdapter.getResId("lewan_dp_221", "dimen");
        public static final int lewan_dp_222 = ActivityAdapter.getResId("lewan_dp_222", "dimen");
        public static final int lewan_dp_223 = ActivityAdapter.getResId("lewan_dp_223", "dimen");
        public static final int lewan_dp_224 = ActivityAdapter.getResId("lewan_dp_224", "dimen");
        public static final int lewan_dp_225 = ActivityAdapter.getResId("lewan_dp_225", "dimen");
        public static final int lewan_dp_226 = ActivityAdapter.getResId("lewan_dp_226", "dimen");
        public static final int lewan_dp_227 = ActivityAdapter.getResId("lewan_dp_227", "dimen");
        public static final int lewan_dp_228 = ActivityAdapter.getResId("lewan_dp_228", "dimen");
        public static final int lewan_dp_229 = ActivityAdapter.getResId("lewan_dp_229", "dimen");
        public static final int lewan_dp_230 = ActivityAdapter.getResId("lewan_dp_230", "dimen");
        public static final int lewan_dp_231 = ActivityAdapter.getResId("lewan_dp_231", "dimen");
        public static final int lewan_dp_232 = ActivityAdapter.getResId("lewan_dp_232", "dimen");
        public static final int lewan_dp_233 = ActivityAdapter.getResId("lewan_dp_233", "dimen");
        public static final int lewan_dp_234 = ActivityAdapter.getResId("lewan_dp_234", "dimen");
        public static final int lewan_dp_235 = ActivityAdapter.getResId("lewan_dp_235", "dimen");
        public static final int lewan_dp_236 = ActivityAdapter.getResId("lewan_dp_236", "dimen");
        public static final int lewan_dp_237 = ActivityAdapter.getResId("lewan_dp_237", "dimen");
        public static final int lewan_dp_238 = ActivityAdapter.getResId("lewan_dp_238", "dimen");
        public static final int lewan_dp_239 = ActivityAdapter.getResId("lewan_dp_239", "dimen");
        public static final int lewan_dp_240 = ActivityAdapter.getResId("lewan_dp_240", "dimen");
        public static final int lewan_dp_241 = ActivityAdapter.getResId("lewan_dp_241", "dimen");
        public static final int lewan_dp_242 = ActivityAdapter.getResId("lewan_dp_242", "dimen");
        public static final int lewan_dp_243 = ActivityAdapter.getResId("lewan_dp_243", "dimen");
        public static final int lewan_dp_244 = ActivityAdapter.getResId("lewan_dp_244", "dimen");
        public static final int lewan_dp_245 = ActivityAdapter.getResId("lewan_dp_245", "dimen");
        public static final int lewan_dp_246 = ActivityAdapter.getResId("lewan_dp_246", "dimen");
        public static final int lewan_dp_247 = ActivityAdapter.getResId("lewan_dp_247", "dimen");
        public static final int lewan_dp_248 = ActivityAdapter.getResId("lewan_dp_248", "dimen");
        public static final int lewan_dp_249 = ActivityAdapter.getResId("lewan_dp_249", "dimen");
        public static final int lewan_dp_250 = ActivityAdapter.getResId("lewan_dp_250", "dimen");
        public static final int lewan_dp_251 = ActivityAdapter.getResId("lewan_dp_251", "dimen");
        public static final int lewan_dp_252 = ActivityAdapter.getResId("lewan_dp_252", "dimen");
        public static final int lewan_dp_253 = ActivityAdapter.getResId("lewan_dp_253", "dimen");
        public static final int lewan_dp_254 = ActivityAdapter.getResId("lewan_dp_254", "dimen");
        public static final int lewan_dp_255 = ActivityAdapter.getResId("lewan_dp_255", "dimen");
        public static final int lewan_dp_256 = ActivityAdapter.getResId("lewan_dp_256", "dimen");
        public static final int lewan_dp_257 = ActivityAdapter.getResId("lewan_dp_257", "dimen");
        public static final int lewan_dp_258 = ActivityAdapter.getResId("lewan_dp_258", "dimen");
        public static final int lewan_dp_259 = ActivityAdapter.getResId("lewan_dp_259", "dimen");
        public static final int lewan_dp_260 = ActivityAdapter.getResId("lewan_dp_260", "dimen");
        public static final int lewan_dp_261 = ActivityAdapter.getResId("lewan_dp_261", "dimen");
        public static final int lewan_dp_262 = ActivityAdapter.getResId("lewan_dp_262", "dimen");
        public static final int lewan_dp_263 = ActivityAdapter.getResId("lewan_dp_263", "dimen");
        public static final int lewan_dp_264 = ActivityAdapter.getResId("lewan_dp_264", "dimen");
        public static final int lewan_dp_265 = ActivityAdapter.getResId("lewan_dp_265", "dimen");
        public static final int lewan_dp_266 = ActivityAdapter.getResId("lewan_dp_266", "dimen");
        public static final int lewan_dp_267 = ActivityAdapter.getResId("lewan_dp_267", "dimen");
        public static final int lewan_dp_268 = ActivityAdapter.getResId("lewan_dp_268", "dimen");
        public static final int lewan_dp_269 = ActivityAdapter.getResId("lewan_dp_269", "dimen");
        public static final int lewan_dp_270 = ActivityAdapter.getResId("lewan_dp_270", "dimen");
        public static final int lewan_dp_271 = ActivityAdapter.getResId("lewan_dp_271", "dimen");
        public static final int lewan_dp_272 = ActivityAdapter.getResId("lewan_dp_272", "dimen");
        public static final int lewan_dp_273 = ActivityAdapter.getResId("lewan_dp_273", "dimen");
        public static final int lewan_dp_274 = ActivityAdapter.getResId("lewan_dp_274", "dimen");
    }
}
