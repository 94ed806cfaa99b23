/*
 * Robolectric tests of the settings screen: its four checkboxes are saved to AppPreferences and
 * read back by the next activity, and the "more apps" button opens a market link, or a web page
 * when nothing handles the market link.
 */
package com.meldaren.quickcamerafornoteedge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.CheckBox;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	private EdgeHost host;

	@Before
	public void setUp() throws Exception {
		host = new EdgeHost();
	}

	@Test
	public void togglesAreStoredAndShownOnNextStart() {
		MainActivity first = Robolectric.setupActivity(MainActivity.class);
		int[] boxes = { R.id.cbShowCamera, R.id.cbShowPreview, R.id.cbShowSetting, R.id.cbVibrate };
		for (int id : boxes) {
			// With fresh preferences all four boxes start checked.
			assertTrue(((CheckBox) first.findViewById(id)).isChecked());
		}
		((CheckBox) first.findViewById(R.id.cbShowPreview)).performClick();
		((CheckBox) first.findViewById(R.id.cbVibrate)).performClick();
		((CheckBox) first.findViewById(R.id.cbShowCamera)).performClick();
		((CheckBox) first.findViewById(R.id.cbShowCamera)).performClick();

		MainActivity next = Robolectric.setupActivity(MainActivity.class);
		boolean[] shown = { true, false, true, false };
		for (int i = 0; i < boxes.length; i++) {
			// The box order is camera, preview, setting and vibrate.
			assertEquals(shown[i], ((CheckBox) next.findViewById(boxes[i])).isChecked());
		}
		// The same preferences are what the Controller reads for vibration.
		assertFalse(AppPreferences.getInstance(host.app).isSettingShow(AppPreferences.VIBRATE));
	}

	@Test
	public void moreAppsOpensTheStoreOrElseTheWebPage() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		activity.findViewById(R.id.btnMore).performClick();
		// Robolectric does not check activities by default, so the market-scheme intent counts as
		// started.
		assertEquals("market", shadowOf(host.app).getNextStartedActivity().getData().getScheme());

		// No store app: only a browser takes the link.
		shadowOf(host.app).checkActivities(true);
		Intent web = new Intent(Intent.ACTION_VIEW,
				Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Developer"));
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "browser";
		browser.activityInfo.name = "Browser";
		// A browser is registered only for this web intent.
		shadowOf(host.app.getPackageManager()).addResolveInfoForIntent(web, browser);
		activity.findViewById(R.id.btnMore).performClick();
		assertEquals(web.getData(), shadowOf(host.app).getNextStartedActivity().getData());
	}
}
