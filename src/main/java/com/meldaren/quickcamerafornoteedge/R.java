package com.meldaren.quickcamerafornoteedge;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
	public static final class attr {
	}

	public static final class dimen {
		public static final int activity_horizontal_margin = 0x7f050000;
		public static final int activity_vertical_margin = 0x7f050001;

		public static final int icon_note_pen_space_margin = 0x7f050002;

		public static final int default_window_width = 0x7f050003;

		public static final int default_panel_icon_padding = 0x7f050004;

		public static final int item_margin = 0x7f050005;

		public static final int item_height = 0x7f050006;

		public static final int panel_vertical_margin = 0x7f050007;

		public static final int panel_horizonal_margin = 0x7f050008;
	}

	public static final class drawable {
		public static final int bg = 0x7f020000;
		public static final int bg_back_cam = 0x7f020001;
		public static final int bg_button = 0x7f020002;
		public static final int bg_camera = 0x7f020003;
		public static final int bg_capture = 0x7f020004;
		public static final int bg_flash_auto = 0x7f020005;
		public static final int bg_flash_off = 0x7f020006;
		public static final int bg_flash_on = 0x7f020007;
		public static final int bg_front_cam = 0x7f020008;
		public static final int bg_time = 0x7f020009;
		public static final int bg_time_five = 0x7f02000a;
		public static final int bg_time_ten = 0x7f02000b;
		public static final int bg_time_two = 0x7f02000c;
		public static final int btn_floating = 0x7f02000d;

		public static final int camera_normal = 0x7f02000e;
		public static final int camera_press = 0x7f02000f;
		public static final int capture_normal = 0x7f020010;
		public static final int capture_press = 0x7f020011;
		public static final int changecamera_normal = 0x7f020012;
		public static final int changecamera_press = 0x7f020013;
		public static final int close = 0x7f020014;
		public static final int deletenormal = 0x7f020015;
		public static final int flashauto_normal = 0x7f020016;
		public static final int flashauto_press = 0x7f020017;
		public static final int flashoff_normal = 0x7f020018;
		public static final int flashoff_press = 0x7f020019;
		public static final int flashon_nornal = 0x7f02001a;
		public static final int flashon_press = 0x7f02001b;
		public static final int floatingenable = 0x7f02001c;
		public static final int floatingpress = 0x7f02001d;
		public static final int frontcamera_normal = 0x7f02001e;
		public static final int frontcamera_press = 0x7f02001f;

		public static final int ic_launcher = 0x7f020020;
		public static final int icon = 0x7f020021;

		public static final int preview = 0x7f020022;
		public static final int time_normal = 0x7f020023;
		public static final int time_press = 0x7f020024;
		public static final int timefive_normal = 0x7f020025;
		public static final int timefive_press = 0x7f020026;
		public static final int timeten_normal = 0x7f020027;
		public static final int timeten_press = 0x7f020028;
		public static final int timetwo_normal = 0x7f020029;
		public static final int timetwo_press = 0x7f02002a;
	}

	public static final class id {
		public static final int btnCamera = 0x7f080011;
		public static final int btnCameraApp = 0x7f080004;
		public static final int btnCapture = 0x7f08000d;
		public static final int btnFlash = 0x7f08000f;
		public static final int btnMore = 0x7f080016;
		public static final int btnNext = 0x7f080002;
		public static final int btnPlay = 0x7f080001;
		public static final int btnPre = 0x7f080003;
		public static final int btnTime = 0x7f080010;
		public static final int cbShowCamera = 0x7f080012;
		public static final int cbShowPreview = 0x7f080013;
		public static final int cbShowSetting = 0x7f080015;
		public static final int cbVibrate = 0x7f080014;
		public static final int div1 = 0x7f080005;
		public static final int div2 = 0x7f08000c;
		public static final int div3 = 0x7f08000e;
		public static final int img1 = 0x7f080007;
		public static final int img2 = 0x7f080008;
		public static final int img3 = 0x7f080009;
		public static final int img4 = 0x7f08000a;
		public static final int img5 = 0x7f08000b;
		public static final int layoutPreview = 0x7f080006;
		public static final int txtCurrentStateOfMediaPlayer = 0x7f080000;
	}

	public static final class layout {
		public static final int activity_main = 0x7f030000;
		public static final int camera_panel = 0x7f030001;
		public static final int ehz_activity_main = 0x7f030002;
	}

	public static final class string {

		public static final int action_settings = 0x7f060002;
		public static final int app_name = 0x7f060000;
		public static final int hello_world = 0x7f060001;
		public static final int description_single = 0x7f060004;
		public static final int list_cocktail_name = 0x7f060005;
		public static final int single_cocktail_name = 0x7f060003;
	}

	public static final class style {

		public static final int AppBaseTheme = 0x7f070000;

		public static final int AppTheme = 0x7f070001;
	}

	public static final class xml {
		public static final int single_cocktail = 0x7f040000;
	}
}
