/*
 * Robolectric tests of how the panel reflects the preferences and the three settings, and of what
 * a capture does. Each test clicks the panel's buttons through EdgeHost, reads icons back as the
 * resource ids their drawables were made from, and checks the camera, the saved files and the
 * thumbnails through the Controller singleton.
 */
package com.meldaren.quickcamerafornoteedge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.ImageView;

import com.meldaren.quickcamerafornoteedge.controller.Controller;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PanelTest {
	private EdgeHost host;
	private Controller controller;

	@Before
	public void setUp() throws Exception {
		host = new EdgeHost();
		controller = Controller.getInstance(host.app);
	}

	private Camera showPanel() {
		host.showPanel();
		// The service has already opened the camera, so this returns that camera instead of
		// opening another one.
		return controller.getInstanceCamera();
	}

	private int icon(View panel, int id) {
		return shadowOf(((ImageView) panel.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void panelFollowsTheOptionsAndTheSettings() {
		AppPreferences prefs = AppPreferences.getInstance(host.app);
		prefs.setSettingShow(AppPreferences.SETTING_BUTTON, false);
		prefs.setSettingShow(AppPreferences.PREVIEW, false);
		prefs.setSettingShow(AppPreferences.CAMERA_BUTTON, false);
		// The update redraws the panel with the changed options.
		host.update();
		View panel = host.panel();
		for (int id : new int[] { R.id.btnFlash, R.id.btnTime, R.id.btnCamera, R.id.div3, R.id.layoutPreview,
				R.id.div2, R.id.btnCameraApp, R.id.div1 }) {
			// Hidden views are INVISIBLE, not GONE, so they keep their room in the layout.
			assertEquals(View.INVISIBLE, panel.findViewById(id).getVisibility());
		}
		assertEquals(View.VISIBLE, panel.findViewById(R.id.btnCapture).getVisibility());

		prefs.setSettingShow(AppPreferences.SETTING_BUTTON, true);
		prefs.setSettingShow(AppPreferences.PREVIEW, true);
		prefs.setSettingShow(AppPreferences.CAMERA_BUTTON, true);
		host.update();
		panel = host.panel();
		for (int id : new int[] { R.id.btnFlash, R.id.btnTime, R.id.btnCamera, R.id.div3, R.id.layoutPreview,
				R.id.div2, R.id.btnCameraApp, R.id.div1 }) {
			assertEquals(View.VISIBLE, panel.findViewById(id).getVisibility());
		}
		// No photo yet: every thumbnail slot is blank.
		assertEquals(View.INVISIBLE, panel.findViewById(R.id.img1).getVisibility());
		assertEquals(R.drawable.bg_flash_off, icon(panel, R.id.btnFlash));
		assertEquals(R.drawable.bg_time, icon(panel, R.id.btnTime));
		// Fresh settings are flash off, no timer and the back camera; the camera button shows the
		// camera it would switch to.
		assertEquals(R.drawable.bg_front_cam, icon(panel, R.id.btnCamera));
	}

	@Test
	public void flashCyclesAndThePhotoUsesIt() {
		Camera camera = showPanel();
		int[] icons = { R.drawable.bg_flash_auto, R.drawable.bg_flash_on, R.drawable.bg_flash_off };
		String[] modes = { Camera.Parameters.FLASH_MODE_AUTO, Camera.Parameters.FLASH_MODE_ON,
				Camera.Parameters.FLASH_MODE_OFF };
		for (int i = 0; i < 3; i++) {
			host.click(R.id.btnFlash);
			assertEquals(icons[i], icon(host.panel(), R.id.btnFlash));
			host.click(R.id.btnCapture);
			// The flash mode is applied to the camera at the shot.
			assertEquals(modes[i], camera.getParameters().getFlashMode());
		}
	}

	@Test
	public void timerCyclesAndCaptureWaitsThatLong() {
		showPanel();
		// The timer icons for 2, 5 and 10 s, then the plain icon again for 0.
		int[] icons = { R.drawable.bg_time_two, R.drawable.bg_time_five, R.drawable.bg_time_ten, R.drawable.bg_time };
		for (int icon : icons) {
			host.click(R.id.btnTime);
			assertEquals(icon, icon(host.panel(), R.id.btnTime));
		}
		// After four clicks the timer is back at 0, so this fifth click sets 2 s.
		host.click(R.id.btnTime);
		host.click(R.id.btnCapture);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1999));
		assertNull(controller.getPath(0));
		// 1999 ms plus 1 ms reaches the 2000 ms delay, so only now is the photo saved.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		assertTrue(new File(controller.getPath(0)).exists());
	}

	@Test
	public void cameraButtonSwitchesToTheOtherCamera() {
		Camera back = showPanel();
		// The back camera is id 0.
		assertEquals(0, ShadowCamera.getLastOpenedCameraId());
		host.click(R.id.btnCamera);
		assertTrue(shadowOf(back).isReleased());
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
		Camera front = controller.getInstanceCamera();
		assertFalse(shadowOf(front).isReleased());
		assertEquals(R.drawable.bg_back_cam, icon(host.panel(), R.id.btnCamera));
		// The preview takes the new camera and sets it up.
		assertSame(controller.getPreview().getHolder(), shadowOf(front).getPreviewDisplay());
		assertEquals(320, front.getParameters().getPictureSize().width);
	}

	@Test
	public void captureShowsTheNewestOfAtMostFivePhotos() {
		showPanel();
		// The timer is 0, so each click's idle takes one photo.
		for (int i = 0; i < 6; i++) {
			host.click(R.id.btnCapture);
		}
		View panel = host.panel();
		for (int i = 0; i < 5; i++) {
			assertTrue(new File(controller.getPath(i)).exists());
		}
		// Only five are kept, so the oldest of the six photos has been dropped.
		assertNull(controller.getPath(5));
		// img1 shows the very Bitmap object of thumbnail 0, the newest photo.
		assertSame(controller.getThumb().get(0),
				((BitmapDrawable) ((ImageView) panel.findViewById(R.id.img1)).getDrawable()).getBitmap());
		assertEquals(View.VISIBLE, panel.findViewById(R.id.img5).getVisibility());
		assertTrue(new File(controller.getPath(0)).getParentFile().getPath().contains("DCIM"));
		assertTrue(new File(controller.getPath(0)).lastModified() >= new File(controller.getPath(4)).lastModified());
	}

	@Test
	public void captureVibratesOnlyWithTheOption() {
		showPanel();
		Vibrator vibrator = (Vibrator) host.app.getSystemService(Context.VIBRATOR_SERVICE);
		AppPreferences.getInstance(host.app).setSettingShow(AppPreferences.VIBRATE, false);
		host.click(R.id.btnCapture);
		assertFalse(shadowOf(vibrator).isVibrating());
		AppPreferences.getInstance(host.app).setSettingShow(AppPreferences.VIBRATE, true);
		host.click(R.id.btnCapture);
		// The option is read at each capture, so the change applies without redrawing the panel.
		assertTrue(shadowOf(vibrator).isVibrating());
	}
}
