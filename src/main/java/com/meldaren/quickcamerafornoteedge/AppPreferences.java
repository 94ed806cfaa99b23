package com.meldaren.quickcamerafornoteedge;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferences {
	public final static String SHARE_PREFERENCE = "CAMERANOTEEDGE";
	public final static String CAMERA_BUTTON = "camera";
	public final static String PREVIEW = "preview";
	public final static String SETTING_BUTTON = "settingbutton";
	public final static String VIBRATE = "vibrate";
	private static AppPreferences instance;
	private Context context;

	private AppPreferences() {

	}

	public static AppPreferences getInstance(Context context) {
		if (instance == null) {
			instance = new AppPreferences();
			// The application context of the first call is kept for the life of the process, so
			// no activity is held. Later calls ignore their argument.
			instance.context = context.getApplicationContext();
		}
		return instance;
	}

	public void setSettingShow(String type, boolean isShow) {
		SharedPreferences pref = context.getSharedPreferences(SHARE_PREFERENCE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean(type, isShow);
		editor.commit();
	}

	public boolean isSettingShow(String type) {
		SharedPreferences pref = context.getSharedPreferences(SHARE_PREFERENCE, Context.MODE_PRIVATE);
		// Keys never written read as true, so every option starts enabled until the user turns it
		// off.
		return pref.getBoolean(type, true);
	}
}
