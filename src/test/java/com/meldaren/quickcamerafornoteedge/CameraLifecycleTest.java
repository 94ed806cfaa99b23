/*
 * Robolectric tests of the camera's life across the panel, its overlay service and the
 * UnlockActivity that the panel's buttons open. Showing the panel starts the service, which opens
 * the camera and adds overlay windows; hiding the panel or dropping the floating button on the
 * close dock releases the camera and stops the service. Thumbnail clicks and the camera-app button
 * go through UnlockActivity, and the floating button is driven with synthetic touch events. Each
 * test gets a new EdgeHost, which clears the app's singletons.
 */
package com.meldaren.quickcamerafornoteedge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Camera;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.meldaren.quickcamerafornoteedge.controller.Controller;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CameraLifecycleTest {
	private EdgeHost host;
	private Controller controller;

	@Before
	public void setUp() throws Exception {
		host = new EdgeHost();
		// The host is built first because it clears Controller.instance; fetching the controller
		// before that would return the one left by the previous test.
		controller = Controller.getInstance(host.app);
	}

	private List<View> windows() {
		// Robolectric's window manager shadow lists the views added to it, which here are the
		// service's overlay windows.
		return ((ShadowWindowManagerImpl) Shadow.extract(host.app.getSystemService(Context.WINDOW_SERVICE))).getViews();
	}

	/** Opens what the panel's click started, as the system would. */
	private UnlockActivity openClicked(int viewId) {
		host.click(viewId);
		Intent intent = shadowOf(host.app).getNextStartedActivity();
		assertEquals(UnlockActivity.class.getName(), intent.getComponent().getClassName());
		// The test builds the activity from the same intent and runs its lifecycle, because
		// Robolectric only records the start.
		return Robolectric.buildActivity(UnlockActivity.class, intent).setup().get();
	}

	@Test
	public void showingOpensTheCameraInTheServiceAndHidingEndsBoth() {
		ServiceController<SecretSevice> service = host.showPanel();
		// The first window holds the floating button as child 0 and the preview as child 1, as
		// floatingButton and the next asserts show.
		assertEquals(3, windows().size());
		Camera camera = controller.getInstanceCamera();
		assertFalse(shadowOf(camera).isReleased());
		assertSame(controller.getPreview().getHolder(), shadowOf(camera).getPreviewDisplay());
		assertSame(((ViewGroup) windows().get(0)).getChildAt(1), controller.getPreview());

		// The flash click redraws the panel, which may remove the service as an observer; hiding
		// must still release the camera and ask for the stop.
		host.click(R.id.btnFlash);
		host.visibility(2);
		assertTrue(shadowOf(camera).isReleased());
		Intent stopped = shadowOf(host.app).getNextStoppedService();
		assertEquals(SecretSevice.class.getName(), stopped.getComponent().getClassName());
		// Robolectric records the stop but does not destroy the service, so the test destroys it
		// to check that its windows are removed.
		service.destroy();
		assertTrue(windows().isEmpty());
	}

	@Test
	public void hidingWithTheServiceObservingStopsIt() {
		ServiceController<SecretSevice> service = host.showPanel();
		controller.finishCamera();
		// While the service still observes, the Integer 6 from finishCamera makes the service stop
		// itself.
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
	}

	@Test
	public void thumbnailOpensThePhotoAndAnEmptySlotNothing() throws Exception {
		host.showPanel();
		// A fresh host leaves the timer at 0, so the click's idle runs the capture and path 0
		// exists afterward.
		host.click(R.id.btnCapture);
		String photo = controller.getPath(0);
		UnlockActivity unlock = openClicked(R.id.img1);
		assertTrue(unlock.isFinishing());
		// The scan answers on a thread of its own.
		Intent viewer = null;
		// Polls every 20 ms for up to 5 s.
		for (long end = System.currentTimeMillis() + 5000; viewer == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
			viewer = shadowOf(unlock).getNextStartedActivity();
		}
		assertNotNull("no viewer for " + photo, viewer);
		assertEquals(Intent.ACTION_VIEW, viewer.getAction());
		// The scanner's connection was never bound, so unbinding it would throw.
		Thread.sleep(200);
		assertTrue(shadowOf(host.app).getUnboundServiceConnections().isEmpty());

		assertNull(controller.getPath(1));
		// There is no second photo, so opening the img2 slot must start nothing.
		UnlockActivity empty = openClicked(R.id.img2);
		Thread.sleep(200);
		assertNull(shadowOf(empty).getNextStartedActivity());
	}

	@Test
	public void cameraAppButtonStartsTheCameraAppWhenThereIsOne() {
		host.showPanel();
		Camera camera = controller.getInstanceCamera();
		UnlockActivity absent = openClicked(R.id.btnCameraApp);
		assertTrue(absent.isFinishing());
		// No camera app is installed yet: the activity finishes without starting anything, but the
		// camera is still released.
		assertNull(shadowOf(absent).getNextStartedActivity());
		assertTrue(shadowOf(camera).isReleased());

		ComponentName cameraApp = new ComponentName("com.sec.android.app.camera", "com.sec.android.app.camera.Camera");
		shadowOf(host.app.getPackageManager()).addActivityIfNotPresent(cameraApp);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		// Registering the component with a MAIN and LAUNCHER filter lets the button find it as a
		// launchable app.
		shadowOf(host.app.getPackageManager()).addIntentFilterForActivity(cameraApp, launcher);
		UnlockActivity present = openClicked(R.id.btnCameraApp);
		assertEquals(cameraApp, shadowOf(present).getNextStartedActivity().getComponent());
	}

	private View floatingButton() {
		return ((ViewGroup) windows().get(0)).getChildAt(0);
	}

	/** Touches the floating button at each point in turn: down, moves, up. */
	private void touch(int... xy) {
		long now = SystemClock.uptimeMillis();
		for (int i = 0; i < xy.length; i += 2) {
			// The first point is DOWN, the last is UP and any between are MOVE; i steps by 2, so
			// the points are 100 ms apart. For example, touch(50, 50, 50, 50) is a tap.
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			floatingButton().dispatchTouchEvent(MotionEvent.obtain(now, now + 50 * i, action, xy[i], xy[i + 1], 0));
		}
		// The idle runs work posted by the touch, such as the capture.
		EdgeHost.idle();
	}

	@Test
	public void tapOnTheFloatingButtonCapturesEachTime() {
		host.showPanel();
		assertEquals(View.VISIBLE, floatingButton().getVisibility());
		// The panel redraw after each photo drops the service's observer; the button must still
		// come back for the next tap.
		for (int i = 0; i < 3; i++) {
			touch(50, 50, 50, 50);
			assertNotNull(controller.getPath(i));
		}
		Vibrator vibrator = (Vibrator) host.app.getSystemService(Context.VIBRATOR_SERVICE);
		assertTrue(shadowOf(vibrator).isVibrating());
	}

	@Test
	public void dropOnTheCloseDockEndsTheCameraAndAPassOverItDoesNot() {
		host.showPanel();
		Camera camera = controller.getInstanceCamera();
		int dockX = host.app.getResources().getDisplayMetrics().widthPixels / 2;
		int dockY = host.app.getResources().getDisplayMetrics().heightPixels - 10;
		// The drag passes over the dock (the horizontal middle, 10 px above the bottom) and is
		// released away from it at (50, 150), so the camera must stay open.
		touch(50, 50, dockX, dockY, 50, 150, 50, 150);
		assertFalse(shadowOf(camera).isReleased());
		// Releasing the touch on the dock ends the camera and asks for the service to stop.
		touch(50, 150, dockX, dockY, dockX, dockY);
		assertTrue(shadowOf(camera).isReleased());
		assertEquals(SecretSevice.class.getName(), shadowOf(host.app).getNextStoppedService().getComponent().getClassName());
	}
}
