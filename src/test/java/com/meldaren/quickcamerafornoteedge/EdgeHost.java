/*
 * Plays the edge-panel host for Robolectric tests: the constructor resets the app's singletons by
 * reflection and registers two cameras. The panel is driven with broadcasts sent through the
 * application, each followed by an idle of the main looper so the receivers have run when the call
 * returns. The panel is read back by applying the RemoteViews last stored in the manager stub, so
 * every call to panel or click sees the panel as last drawn.
 */
package com.meldaren.quickcamerafornoteedge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.meldaren.quickcamerafornoteedge.controller.Controller;
import com.samsung.android.sdk.look.cocktailbar.SlookCocktailManager;
import com.samsung.android.sdk.look.cocktailbar.SlookCocktailProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowCamera;

import java.lang.reflect.Field;

/**
 * Does the edge-panel host's part for the tests and the example: declares the device's back and
 * front camera, sends the panel its broadcasts, shows the views it gave the manager and clicks on
 * them. Each host starts a fresh process state: the app's singletons are dropped.
 */
class EdgeHost {
	static final int PANEL_ID = 1;
	/**
	 * Robolectric's application for the current test.
	 */
	final Application app = RuntimeEnvironment.getApplication();

	EdgeHost() throws Exception {
		for (Class<?> c : new Class<?>[] { Controller.class, AppPreferences.class, SlookCocktailManager.class }) {
			Field instance = c.getDeclaredField("instance");
			instance.setAccessible(true);
			// Each class must have a static field named "instance"; a null value makes the next
			// getInstance build it anew, with no camera, preferences or panel views left from an
			// earlier test.
			instance.set(null, null);
		}
		for (int id = 0; id < 2; id++) {
			Camera.CameraInfo info = new Camera.CameraInfo();
			info.facing = id;
			info.orientation = id == 0 ? 90 : 270;
			// Facing equals the id (0 back, 1 front), with orientations of 90 and 270 degrees, so
			// both camera settings have a camera to open.
			ShadowCamera.addCameraInfo(id, info);
		}
	}

	void enable() {
		send(new Intent(SlookCocktailProvider.ACTION_ENABLED));
	}

	void update() {
		send(new Intent(SlookCocktailProvider.ACTION_UPDATE)
				.putExtra(SlookCocktailProvider.EXTRA_COCKTAIL_IDS, new int[] { PANEL_ID }));
	}

	/** Shows (1) or hides (2) the panel. */
	void visibility(int visibility) {
		send(new Intent(SlookCocktailProvider.ACTION_VISIBILITY_CHANGED)
				.putExtra(SlookCocktailProvider.EXTRA_COCKTAIL_ID, PANEL_ID)
				.putExtra(SlookCocktailProvider.EXTRA_VISIBILITY, visibility));
	}

	/** Shows the panel, and creates the service that it starts, as the system would. */
	ServiceController<SecretSevice> showPanel() {
		visibility(1);
		// Visibility 1 makes the panel start the service; Robolectric only records the start
		// intent, so the service is built from that intent and created here.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(SecretSevice.class.getName(), started.getComponent().getClassName());
		return Robolectric.buildService(SecretSevice.class, started).create();
	}

	private void send(Intent intent) {
		app.sendBroadcast(intent);
		// Broadcast receivers run on the main looper, so without the idle the panel would not yet
		// have reacted.
		idle();
	}

	/** The panel as the host shows it now. */
	View panel() {
		// Needs an earlier updateCocktail for PANEL_ID, because otherwise getCocktail gives null
		// and this call throws. apply builds a new view tree on each call.
		return SlookCocktailManager.getInstance(app).getCocktail(PANEL_ID).apply(app, new FrameLayout(app));
	}

	void click(int viewId) {
		panel().findViewById(viewId).performClick();
		// The click's pending intent delivers work to the main looper, and the idle lets it
		// finish.
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
