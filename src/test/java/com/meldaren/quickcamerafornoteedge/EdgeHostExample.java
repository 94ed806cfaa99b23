/*
 * Prints the settings screen's checkboxes and the panel's view tree after a fixed series of host
 * actions, so the app's behavior can be read without a device.
 */
package com.meldaren.quickcamerafornoteedge;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.meldaren.quickcamerafornoteedge.controller.Controller;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The example: starts the settings screen, then plays the edge-panel host, showing the panel and
 * clicking its buttons, and prints what the screen and the panel show. Left out of `mvn test`; run
 * it with `mvn -q test -Dtest=EdgeHostExample`.
 */
@RunWith(RobolectricTestRunner.class)
public class EdgeHostExample {

	@Test
	public void run() throws Exception {
		EdgeHost host = new EdgeHost();
		MainActivity settings = Robolectric.setupActivity(MainActivity.class);
		System.out.println("== Settings screen");
		for (int id : new int[] { R.id.cbShowCamera, R.id.cbShowPreview, R.id.cbShowSetting, R.id.cbVibrate }) {
			CheckBox box = (CheckBox) settings.findViewById(id);
			// Shows each box as "[x]" or "[ ]", followed by its label.
			System.out.println("[" + (box.isChecked() ? "x" : " ") + "] " + box.getText());
		}

		host.enable();
		// The enable and update give the manager the panel's views before it is shown, so panel()
		// has something to apply.
		host.update();
		host.showPanel();
		print(host, "panel shown");
		host.click(R.id.btnFlash);
		host.click(R.id.btnTime);
		host.click(R.id.btnTime);
		// From fresh settings these leave the flash on auto, the timer at 5 s and the front camera
		// selected.
		host.click(R.id.btnCamera);
		print(host, "flash, timer twice, camera clicked");
		host.click(R.id.btnCapture);
		// Two timer clicks set a 5 s delay, so the looper has to advance five seconds before the
		// capture runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		print(host, "capture clicked, 5 s later");
		System.out.println("photo saved: " + Controller.getInstance(host.app).getPath(0));
		host.visibility(2);
		// Prints the recorded stop intent, or null if no stop was asked for.
		System.out.println("panel hidden, stop asked for: " + shadowOf(host.app).getNextStoppedService());
	}

	private void print(EdgeHost host, String title) {
		System.out.println("== Panel: " + title);
		print(host.panel(), "");
	}

	private void print(View view, String indent) {
		String line = indent + view.getClass().getSimpleName();
		if (view.getId() != View.NO_ID) {
			line += " " + view.getResources().getResourceEntryName(view.getId());
		}
		// A visible view gets no suffix.
		line += view.getVisibility() == View.VISIBLE ? "" : view.getVisibility() == View.INVISIBLE ? " (invisible)" : " (gone)";
		if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
			int res = shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
			// A drawable made from a resource has a positive id and prints that resource's name;
			// one that was not, such as a thumbnail bitmap, prints "photo".
			line += res > 0 ? ": " + view.getResources().getResourceEntryName(res) : ": photo";
		}
		System.out.println(line);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				// Each level of depth adds two spaces.
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
