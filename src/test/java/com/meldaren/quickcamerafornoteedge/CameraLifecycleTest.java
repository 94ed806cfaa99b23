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
		controller = Controller.getInstance(host.app);
	}

	private List<View> windows() {
		return ((ShadowWindowManagerImpl) Shadow.extract(host.app.getSystemService(Context.WINDOW_SERVICE))).getViews();
	}

	/** Opens what the panel's click started, as the system would. */
	private UnlockActivity openClicked(int viewId) {
		host.click(viewId);
		Intent intent = shadowOf(host.app).getNextStartedActivity();
		assertEquals(UnlockActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(UnlockActivity.class, intent).setup().get();
	}

	@Test
	public void showingOpensTheCameraInTheServiceAndHidingEndsBoth() {
		ServiceController<SecretSevice> service = host.showPanel();
		assertEquals(3, windows().size());
		Camera camera = controller.getIntanceCamera();
		assertFalse(shadowOf(camera).isReleased());
		assertSame(controller.getPreview().getHolder(), shadowOf(camera).getPreviewDisplay());
		assertSame(((ViewGroup) windows().get(0)).getChildAt(1), controller.getPreview());

		host.click(R.id.btnFlash);
		host.visibility(2);
		assertTrue(shadowOf(camera).isReleased());
		Intent stopped = shadowOf(host.app).getNextStoppedService();
		assertEquals(SecretSevice.class.getName(), stopped.getComponent().getClassName());
		service.destroy();
		assertTrue(windows().isEmpty());
	}

	@Test
	public void hidingWithTheServiceObservingStopsIt() {
		ServiceController<SecretSevice> service = host.showPanel();
		controller.finishCamera();
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
	}

	@Test
	public void thumbnailOpensThePhotoAndAnEmptySlotNothing() throws Exception {
		host.showPanel();
		host.click(R.id.btnCapture);
		String photo = controller.getPath(0);
		UnlockActivity unlock = openClicked(R.id.img1);
		assertTrue(unlock.isFinishing());
		// The scan answers on a thread of its own.
		Intent viewer = null;
		for (long end = System.currentTimeMillis() + 5000; viewer == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
			viewer = shadowOf(unlock).getNextStartedActivity();
		}
		assertNotNull("no viewer for " + photo, viewer);
		assertEquals(Intent.ACTION_VIEW, viewer.getAction());

		assertNull(controller.getPath(1));
		UnlockActivity empty = openClicked(R.id.img2);
		Thread.sleep(200);
		assertNull(shadowOf(empty).getNextStartedActivity());
	}

	@Test
	public void cameraAppButtonStartsTheCameraAppWhenThereIsOne() {
		host.showPanel();
		Camera camera = controller.getIntanceCamera();
		UnlockActivity absent = openClicked(R.id.btnCameraApp);
		assertTrue(absent.isFinishing());
		assertNull(shadowOf(absent).getNextStartedActivity());
		assertTrue(shadowOf(camera).isReleased());

		ComponentName cameraApp = new ComponentName("com.sec.android.app.camera", "com.sec.android.app.camera.Camera");
		shadowOf(host.app.getPackageManager()).addActivityIfNotPresent(cameraApp);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(host.app.getPackageManager()).addIntentFilterForActivity(cameraApp, launcher);
		UnlockActivity present = openClicked(R.id.btnCameraApp);
		assertEquals(cameraApp, shadowOf(present).getNextStartedActivity().getComponent());
	}

	@Test
	public void tapOnTheFloatingButtonCaptures() {
		host.showPanel();
		View button = ((ViewGroup) windows().get(0)).getChildAt(0);
		long now = SystemClock.uptimeMillis();
		button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 50, 0));
		button.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 50, 50, 0));
		EdgeHost.idle();
		assertNotNull(controller.getPath(0));
		Vibrator vibrator = (Vibrator) host.app.getSystemService(Context.VIBRATOR_SERVICE);
		assertTrue(shadowOf(vibrator).isVibrating());
	}
}
