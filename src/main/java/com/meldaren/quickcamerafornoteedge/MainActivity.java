/*
 * Settings screen that keeps four checkboxes in step with boolean entries of AppPreferences. Each
 * box starts from its stored value, which reads as true when never written, and each change is
 * written at once under the same key. A button opens the developer's listing in the app store, and
 * the Slook SDK is initialized as the screen is created, with failure only logged.
 */
package com.meldaren.quickcamerafornoteedge;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.look.Slook;

public class MainActivity extends Activity {

	CheckBox cbCameraButton;
	CheckBox cbPreview;
	CheckBox cbSetting;
	CheckBox cbVibrate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ehz_activity_main);

		Button btn = findViewById(R.id.btnMore);
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				openMoreApps();
			}
		});

		// The stored value is applied before the listener is attached, so setting the initial
		// state does not write the same value back; the other three boxes follow the same order.
		cbCameraButton = findViewById(R.id.cbShowCamera);
		cbCameraButton.setChecked(AppPreferences.getInstance(this).isSettingShow(AppPreferences.CAMERA_BUTTON));
		cbCameraButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Only the context of the first AppPreferences call is kept, so passing the
				// application context here has an effect only if this is the first call.
				AppPreferences.getInstance(getApplicationContext()).setSettingShow(AppPreferences.CAMERA_BUTTON, isChecked);

			}
		});

		cbPreview = findViewById(R.id.cbShowPreview);
		cbPreview.setChecked(AppPreferences.getInstance(this).isSettingShow(AppPreferences.PREVIEW));
		cbPreview.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				AppPreferences.getInstance(getApplicationContext()).setSettingShow(AppPreferences.PREVIEW, isChecked);

			}
		});

		cbSetting = findViewById(R.id.cbShowSetting);
		cbSetting.setChecked(AppPreferences.getInstance(this).isSettingShow(AppPreferences.SETTING_BUTTON));
		cbSetting.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				AppPreferences.getInstance(getApplicationContext()).setSettingShow(AppPreferences.SETTING_BUTTON, isChecked);

			}
		});
		
		cbVibrate = findViewById(R.id.cbVibrate);
		cbVibrate.setChecked(AppPreferences.getInstance(this).isSettingShow(AppPreferences.VIBRATE));
		cbVibrate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				AppPreferences.getInstance(getApplicationContext()).setSettingShow(AppPreferences.VIBRATE, isChecked);

			}
		});
		// Runs after the views are set up; on an unsupported device SsdkUnsupportedException is
		// logged and ignored, so the checkboxes keep working.
		initSLookSDK();
	}

	private void initSLookSDK() {
		final Slook slook = new Slook();
		try {
			slook.initialize(this);
		} catch (SsdkUnsupportedException e) {
			Log.d("", "zorro Fail to init SLookSDK : " + e.toString());
		}
	}

	private void openMoreApps() {
		try {
			// The market scheme needs a store app to handle it; without one, startActivity throws
			// ActivityNotFoundException and the same listing opens through its web address
			// instead.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://apps/developer?id=Sample+Developer")));
		} catch (ActivityNotFoundException anfe) {
			startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Developer")));
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onDestroy() {
		Log.d(MainActivity.class.getSimpleName(), "Eagle onDestroy");
		super.onDestroy();

	}

}
