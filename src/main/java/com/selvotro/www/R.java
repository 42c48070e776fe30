package com.selvotro.www;

public final class R {
	private R() {}

	public static final class anim {
		private anim() {}

		public static final int push_bottom_in = 0x7f010012;
		public static final int push_bottom_out = 0x7f010013;
	}
	public static final class attr {
		private attr() {}

		public static final int adSize = 0x7f040022;
		public static final int adSizes = 0x7f040023;
		public static final int adUnitId = 0x7f040024;
		public static final int buttonSize = 0x7f040057;
		public static final int circleCrop = 0x7f04007b;
		public static final int colorScheme = 0x7f040093;
		public static final int countDown_betaAngle = 0x7f0400b3;
		public static final int countDown_centerTextColor = 0x7f0400b4;
		public static final int countDown_centerTextSize = 0x7f0400b5;
		public static final int countDown_circleWidth = 0x7f0400b6;
		public static final int countDown_firstColor = 0x7f0400b7;
		public static final int countDown_isShowGradient = 0x7f0400b8;
		public static final int countDown_secondColor = 0x7f0400b9;
		public static final int imageAspectRatio = 0x7f04010f;
		public static final int imageAspectRatioAdjust = 0x7f040110;
		public static final int scopeUris = 0x7f04016c;
		public static final int selectable = 0x7f040174;
		public static final int selectedNumber = 0x7f040177;
		public static final int starDistance = 0x7f040189;
		public static final int starEmptyRes = 0x7f04018a;
		public static final int starHalfRes = 0x7f04018b;
		public static final int starHeight = 0x7f04018c;
		public static final int starIsFull = 0x7f04018d;
		public static final int starSelectedRes = 0x7f04018e;
		public static final int starWidth = 0x7f04018f;
		public static final int startTotalNumber = 0x7f040190;
	}
	public static final class color {
		private color() {}

		public static final int common_google_signin_btn_text_dark = 0x7f06004a;
		public static final int common_google_signin_btn_text_dark_default = 0x7f06004b;
		public static final int common_google_signin_btn_text_dark_disabled = 0x7f06004c;
		public static final int common_google_signin_btn_text_dark_focused = 0x7f06004d;
		public static final int common_google_signin_btn_text_dark_pressed = 0x7f06004e;
		public static final int common_google_signin_btn_text_light = 0x7f06004f;
		public static final int common_google_signin_btn_text_light_default = 0x7f060050;
		public static final int common_google_signin_btn_text_light_disabled = 0x7f060051;
		public static final int common_google_signin_btn_text_light_focused = 0x7f060052;
		public static final int common_google_signin_btn_text_light_pressed = 0x7f060053;
		public static final int common_google_signin_btn_tint = 0x7f060054;
		public static final int halftranslucent_background = 0x7f06006a;
		public static final int translucent_background = 0x7f0600ad;
		public static final int white_background = 0x7f0600ae;
	}
	public static final class drawable {
		private drawable() {}

		public static final int common_full_open_on_phone = 0x7f080093;
		public static final int common_google_signin_btn_icon_dark = 0x7f080094;
		public static final int common_google_signin_btn_icon_dark_focused = 0x7f080095;
		public static final int common_google_signin_btn_icon_dark_normal = 0x7f080096;
		public static final int common_google_signin_btn_icon_dark_normal_background = 0x7f080097;
		public static final int common_google_signin_btn_icon_disabled = 0x7f080098;
		public static final int common_google_signin_btn_icon_light = 0x7f080099;
		public static final int common_google_signin_btn_icon_light_focused = 0x7f08009a;
		public static final int common_google_signin_btn_icon_light_normal = 0x7f08009b;
		public static final int common_google_signin_btn_icon_light_normal_background = 0x7f08009c;
		public static final int common_google_signin_btn_text_dark = 0x7f08009d;
		public static final int common_google_signin_btn_text_dark_focused = 0x7f08009e;
		public static final int common_google_signin_btn_text_dark_normal = 0x7f08009f;
		public static final int common_google_signin_btn_text_dark_normal_background = 0x7f0800a0;
		public static final int common_google_signin_btn_text_disabled = 0x7f0800a1;
		public static final int common_google_signin_btn_text_light = 0x7f0800a2;
		public static final int common_google_signin_btn_text_light_focused = 0x7f0800a3;
		public static final int common_google_signin_btn_text_light_normal = 0x7f0800a4;
		public static final int common_google_signin_btn_text_light_normal_background = 0x7f0800a5;
		public static final int googleg_disabled_color_18 = 0x7f0800ae;
		public static final int googleg_standard_color_18 = 0x7f0800af;
		public static final int bgjianbian_shape = 0x7f08006c;
		public static final int bt_shape = 0x7f08006d;
		public static final int close = 0x7f08007a;
		public static final int default_pic = 0x7f0800a7;
		public static final int sound_close = 0x7f0800cb;
		public static final int sound_open = 0x7f0800cc;
		public static final int sound_radio_btn = 0x7f0800cd;
		public static final int video_pause = 0x7f0800d2;
		public static final int video_play = 0x7f0800d3;
	}
	public static final class id {
		private id() {}

		public static final int adjust_height = 0x7f09002b;
		public static final int adjust_width = 0x7f09002c;
		public static final int auto = 0x7f090038;
		public static final int btn_download = 0x7f09004e;
		public static final int btn_play = 0x7f090055;
		public static final int button = 0x7f090059;
		public static final int center = 0x7f09005e;
		public static final int content = 0x7f090073;
		public static final int dark = 0x7f09007a;
		public static final int icon_only = 0x7f0900ad;
		public static final int iv_appicon = 0x7f0900be;
		public static final int light = 0x7f0900c5;
		public static final int ll_gameinfo = 0x7f0900d7;
		public static final int none = 0x7f0900ec;
		public static final int normal = 0x7f0900ed;
		public static final int radio = 0x7f0900fd;
		public static final int rb_rating = 0x7f0900fe;
		public static final int rl_videocontent = 0x7f09014c;
		public static final int rl_videolayout = 0x7f09014d;
		public static final int standard = 0x7f090178;
		public static final int text = 0x7f090187;
		public static final int tv_appname = 0x7f0901a0;
		public static final int wide = 0x7f0901c7;
		public static final int wrap_content = 0x7f0901c9;
		public static final int ic_buttom_portrait = 0x7f0900aa;
		public static final int ic_buttom_landscape = 0x7f0900a9;
		public static final int iv_close = 0x7f0900bf;
		public static final int text2 = 0x7f090188;
		public static final int tv_countdown = 0x7f0901a3;
		public static final int sound_switch = 0x7f090172;
		public static final int tv_pingfen = 0x7f0901b0;
		public static final int iv_adimg = 0x7f0900bd;
		public static final int tv_ad=0x7f09019d;
		public static final int cpb_countdown = 0x7f090076;
	}
	public static final class integer {
		private integer() {}

		public static final int google_play_services_version = 0x7f0a000c;
	}
	public static final class layout {
		private layout() {}

		public static final int buttom_btndownload = 0x7f0c0028;
		public static final int buttom_laydownload_landscape = 0x7f0c0029;
		public static final int buttom_laydownload_portrait = 0x7f0c002a;
		public static final int interstitial_img = 0x7f0c004b;
		public static final int interstitial_video = 0x7f0c004c;
		public static final int head_rl = 0x7f0c0049;
	}
	public static final class mipmap {
		private mipmap() {}

		public static final int android_icon = 0x7f0e0000;
		public static final int download = 0x7f0e0004;
		public static final int download_white = 0x7f0e0005;
		public static final int close = 0x7f0e0003;
		public static final int sound_close = 0x7f0e0006;
		public static final int sound_open = 0x7f0e0007;
		public static final int star_normal = 0x7f0e0009;
		public static final int star_half = 0x7f0e0008;
		public static final int star_selected = 0x7f0e000a;
		public static final int test_icon = 0x7f0e000b;
		public static final int video_pause = 0x7f0e000c;
		public static final int video_play = 0x7f0e000d;
	}
	public static final class string {
		private string() {}

		public static final int app_name = 0x7f100027;
		public static final int common_google_play_services_enable_button = 0x7f10005a;
		public static final int common_google_play_services_enable_text = 0x7f10005b;
		public static final int common_google_play_services_enable_title = 0x7f10005c;
		public static final int common_google_play_services_install_button = 0x7f10005d;
		public static final int common_google_play_services_install_text = 0x7f10005e;
		public static final int common_google_play_services_install_title = 0x7f10005f;
		public static final int common_google_play_services_notification_ticker = 0x7f100061;
		public static final int common_google_play_services_unknown_issue = 0x7f100062;
		public static final int common_google_play_services_unsupported_text = 0x7f100063;
		public static final int common_google_play_services_update_button = 0x7f100064;
		public static final int common_google_play_services_update_text = 0x7f100065;
		public static final int common_google_play_services_update_title = 0x7f100066;
		public static final int common_google_play_services_updating_text = 0x7f100067;
		public static final int common_google_play_services_wear_update_text = 0x7f100068;
		public static final int common_open_on_phone = 0x7f100069;
		public static final int common_signin_button_text = 0x7f10006a;
		public static final int common_signin_button_text_long = 0x7f10006b;
		public static final int fcm_fallback_notification_channel_label = 0x7f100073;
		public static final int s1 = 0x7f1000a9;
		public static final int s2 = 0x7f1000aa;
		public static final int s3 = 0x7f1000ab;
		public static final int s4 = 0x7f1000ac;
		public static final int s5 = 0x7f1000ad;
		public static final int s6 = 0x7f1000ae;
	}
	public static final class style {
		private style() {}

		public static final int Theme_AppInvite_Preview = 0x7f110154;
		public static final int Theme_AppInvite_Preview_Base = 0x7f110155;
		public static final int Theme_IAPTheme = 0x7f11015c;
		public static final int adtranslucent = 0x7f11023c;;

		public static final int dialog=0x7f110247;

		public static final int dialogAnim = 0x7f110248;
		public static final int dialogAnimVideo = 0x7f110249;
	}
	public static final class styleable {
		private styleable() {}

		public static final int[] AdsAttrs = {
			0x7f040022, 0x7f040023, 0x7f040024
		};
		public static final int AdsAttrs_adSize = 0;
		public static final int AdsAttrs_adSizes = 1;
		public static final int AdsAttrs_adUnitId = 2;
		public static final int[] CountDownProgressBar = {
			0x7f0400b3, 0x7f0400b4, 0x7f0400b5, 0x7f0400b6, 0x7f0400b7, 0x7f0400b8, 0x7f0400b9
		};
		public static final int CountDownProgressBar_countDown_betaAngle = 0;
		public static final int CountDownProgressBar_countDown_centerTextColor = 1;
		public static final int CountDownProgressBar_countDown_centerTextSize = 2;
		public static final int CountDownProgressBar_countDown_circleWidth = 3;
		public static final int CountDownProgressBar_countDown_firstColor = 4;
		public static final int CountDownProgressBar_countDown_isShowGradient = 5;
		public static final int CountDownProgressBar_countDown_secondColor = 6;
		public static final int[] LoadingImageView = {
			0x7f04007b, 0x7f04010f, 0x7f040110
		};
		public static final int LoadingImageView_circleCrop = 0;
		public static final int LoadingImageView_imageAspectRatio = 1;
		public static final int LoadingImageView_imageAspectRatioAdjust = 2;
		public static final int[] RatingBar = {
			0x7f040174, 0x7f040177, 0x7f040189, 0x7f04018a, 0x7f04018b, 0x7f04018c, 0x7f04018d, 0x7f04018e, 0x7f04018f, 0x7f040190
		};
		public static final int RatingBar_selectable = 0;
		public static final int RatingBar_selectedNumber = 1;
		public static final int RatingBar_starDistance = 2;
		public static final int RatingBar_starEmptyRes = 3;
		public static final int RatingBar_starHalfRes = 4;
		public static final int RatingBar_starHeight = 5;
		public static final int RatingBar_starIsFull = 6;
		public static final int RatingBar_starSelectedRes = 7;
		public static final int RatingBar_starWidth = 8;
		public static final int RatingBar_startTotalNumber = 9;
		public static final int[] SignInButton = {
			0x7f040057, 0x7f040093, 0x7f04016c
		};
		public static final int SignInButton_buttonSize = 0;
		public static final int SignInButton_colorScheme = 1;
		public static final int SignInButton_scopeUris = 2;
	}
}
