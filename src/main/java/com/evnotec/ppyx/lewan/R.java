package com.evnotec.ppyx.lewan;

import com.quicksdk.apiadapter.lewanyouxi.ActivityAdapter;

/**
 * Holds resource identifiers for the styleable, xml, style and string resource groups, looked up by name at runtime.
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
		
	
	
}
}
