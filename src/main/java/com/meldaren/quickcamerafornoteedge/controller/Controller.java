/*
 * A single shared model of the edge-panel camera: the panel cycles its three settings through the
 * change methods, and the overlay service opens the camera through getInstanceCamera and attaches
 * its preview with setPreview. capture posts takePicture to the main looper after the timer delay.
 * The picture callback saves the JPEG, puts its thumbnail and path first in two parallel lists
 * capped at five, restarts the preview and notifies observers. Every method reads the shared
 * mCamera field, which is null whenever no camera is open, and finishCamera sets it back to null.
 */
package com.meldaren.quickcamerafornoteedge.controller;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.media.ThumbnailUtils;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.util.Log;
import android.view.WindowManager;

import com.meldaren.quickcamerafornoteedge.AppPreferences;
import com.meldaren.quickcamerafornoteedge.CameraPreview;
import com.meldaren.quickcamerafornoteedge.SecretSevice;
import com.meldaren.quickcamerafornoteedge.model.ObservableData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

/**
 * The camera behind the edge panel: its three settings, the open camera and its preview, capture,
 * and the thumbnails of the photos taken, newest first. Observers get an ObservableData with
 * update type 5 after a capture, and the Integer 6 when the camera is finished.
 */
public class Controller extends Observable {
	private static final String TAG = "Controller";
	private static final int MAX_THUMB = 5;
	private static final int THUMB_SIZE = 96;
	/**
	 * Indexed by mSettingFlash, so the order off, auto, on must match its values 0, 1 and 2;
	 * taking the index modulo this length makes the setting cycle.
	 */
	private static final String[] FLASH_MODES = { Camera.Parameters.FLASH_MODE_OFF,
			Camera.Parameters.FLASH_MODE_AUTO, Camera.Parameters.FLASH_MODE_ON };
	/**
	 * Indexed by mSettingTime; for example, setting 2 gives 5 s, which capture posts as a 5000 ms
	 * delay.
	 */
	private static final int[] TIME_SECONDS = { 0, 2, 5, 10 };
	/**
	 * The tests clear this field by reflection under the name "instance", so renaming it breaks
	 * their reset.
	 */
	private static Controller instance;

	private final Context mContext;
	/**
	 * Bound to the main looper, so a delayed capture always runs on the main thread, whichever
	 * thread called capture.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	/** 0 off, 1 auto, 2 on. */
	private int mSettingFlash;
	/** 0, 1, 2, 3 for 0, 2, 5 and 10 seconds. */
	private int mSettingTime;
	/** 0 back camera, 1 front camera; also the id the camera is opened with. */
	private int mSettingCam;
	private Camera mCamera;
	private CameraPreview mPreview;
	/**
	 * mThumbs and mPaths are parallel: thumbnail i belongs to file i, because both are inserted at
	 * index 0 and trimmed together.
	 */
	private final List<Bitmap> mThumbs = new ArrayList<Bitmap>();
	private final List<String> mPaths = new ArrayList<String>();

	private Controller(Context context) {
		mContext = context;
	}

	public static synchronized Controller getInstance(Context context) {
		if (instance == null) {
			// Only the application context is kept, so the singleton never holds an activity or a
			// service; the first caller's context serves every later call.
			instance = new Controller(context.getApplicationContext());
		}
		return instance;
	}

	public int getSetting_flash() {
		return mSettingFlash;
	}

	public void changeSetting_flash() {
		// For example, from 2 (on) the result is (2 + 1) % 3 = 0, which is off again.
		mSettingFlash = (mSettingFlash + 1) % FLASH_MODES.length;
	}

	public int getSetting_time() {
		return mSettingTime;
	}

	public void changeSetting_time() {
		mSettingTime = (mSettingTime + 1) % TIME_SECONDS.length;
	}

	public int getSetting_cam() {
		return mSettingCam;
	}

	/** Switches between back and front camera; an open camera is replaced by the other one. */
	public void changeSetting_cam() {
		// Flips 0 to 1 and 1 to 0; any other value would leave the range that Camera.open is
		// called with.
		mSettingCam = 1 - mSettingCam;
		if (mCamera != null) {
			// The old camera is released before the other one is opened; only an already open
			// camera is swapped, and a closed one stays closed until getInstanceCamera is next
			// called.
			releaseCamera();
			getInstanceCamera();
			if (mPreview != null) {
				// The preview still points at the released camera until it is given the new one
				// and set up again.
				mPreview.setCamera(mCamera);
				mPreview.initCamera();
			}
		}
	}

	/** The open camera, opening the one of the current setting first when none is open. */
	public Camera getInstanceCamera() {
		if (mCamera == null) {
			// Camera.open throws a RuntimeException when the camera cannot be opened, and mCamera
			// then stays null.
			mCamera = Camera.open(mSettingCam);
		}
		return mCamera;
	}

	public void setPreview(CameraPreview preview) {
		mPreview = preview;
		// With no open camera the preview is only stored; changeSetting_cam sets it up once a
		// camera replaces the current one.
		if (mCamera != null) {
			mPreview.initCamera();
		}
	}

	public CameraPreview getPreview() {
		return mPreview;
	}

	public int getRotation() {
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		// Returns one of the Surface.ROTATION_ constants for the default display.
		return wm.getDefaultDisplay().getRotation();
	}

	/** Starts the overlay service, which opens the camera and holds its preview. */
	public void startCamera() {
		mContext.startService(new Intent(mContext, SecretSevice.class));
	}

	/**
	 * Releases the camera and ends the overlay service: observers get the Integer 6, and the
	 * service is stopped as well, since a panel redraw may have dropped it from the observers.
	 */
	public void finishCamera() {
		// Releasing first leaves mCamera null before observers react, so a capture whose timer is
		// still running finds no camera and returns.
		releaseCamera();
		setChanged();
		notifyObservers(Integer.valueOf(6));
		mContext.stopService(new Intent(mContext, SecretSevice.class));
	}

	private void releaseCamera() {
		if (mCamera != null) {
			mCamera.stopPreview();
			mCamera.release();
			// Setting the field to null makes getInstanceCamera open a camera anew and makes
			// capture and takePicture return early.
			mCamera = null;
		}
	}

	/**
	 * Waits the timer's seconds, then takes a photo with the flash setting. Does nothing without
	 * an open camera.
	 */
	public void capture() {
		if (mCamera == null) {
			return;
		}
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				takePicture();
			}
		}, TIME_SECONDS[mSettingTime] * 1000L);
	}

	private void takePicture() {
		// The camera may have been finished while the timer ran.
		if (mCamera == null) {
			return;
		}
		Camera.Parameters params = mCamera.getParameters();
		// The flash mode is applied at the moment of the shot, so a flash change made while the
		// timer runs still takes effect.
		params.setFlashMode(FLASH_MODES[mSettingFlash]);
		mCamera.setParameters(params);
		// The option is read at every shot, so switching it on or off takes effect on the next
		// capture without a redraw.
		if (AppPreferences.getInstance(mContext).isSettingShow(AppPreferences.VIBRATE)) {
			((Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(100);
		}
		// With no shutter and no raw callback, only the JPEG callback receives data.
		mCamera.takePicture(null, null, new Camera.PictureCallback() {
			@Override
			public void onPictureTaken(byte[] data, Camera camera) {
				savePicture(data);
				// On Android the preview stops after a picture is taken; restarting it here lets
				// the next capture work. This runs even when saving failed.
				camera.startPreview();
				ObservableData observableData = new ObservableData();
				observableData.setContext(mContext);
				observableData.setUpdateType(5);
				setChanged();
				notifyObservers(observableData);
			}
		});
	}

	/** Writes the JPEG to a new file in DCIM and puts its thumbnail first. */
	private void savePicture(byte[] data) {
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		// The result of mkdirs is ignored; if the folder is still missing, createTempFile throws
		// an IOException, which is caught below.
		dir.mkdirs();
		File file;
		try {
			// createTempFile adds a unique part to the name, so a new photo never overwrites an
			// earlier one.
			file = File.createTempFile("IMG_", ".jpg", dir);
			FileOutputStream out = new FileOutputStream(file);
			try {
				out.write(data);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			Log.e(TAG, "Cannot save the photo", e);
			// On failure neither list changes, but the caller still restarts the preview and
			// notifies observers.
			return;
		}
		Bitmap picture = BitmapFactory.decodeByteArray(data, 0, data.length);
		// extractThumbnail scales and center-crops the photo to 96 by 96 pixels.
		mThumbs.add(0, ThumbnailUtils.extractThumbnail(picture, THUMB_SIZE, THUMB_SIZE));
		mPaths.add(0, file.getAbsolutePath());
		// For example, the sixth photo makes the size 6, and index 5, the oldest photo, is dropped
		// from both lists.
		if (mThumbs.size() > MAX_THUMB) {
			mThumbs.remove(MAX_THUMB);
			mPaths.remove(MAX_THUMB);
		}
	}

	/** The thumbnails, newest first, at most five. */
	public List<Bitmap> getThumb() {
		// Returns the live list, not a copy, so later captures change what a caller holds.
		return mThumbs;
	}

	/** The file of thumbnail i, or null when there is none. */
	public String getPath(int i) {
		// For example, with three photos getPath(3) and getPath(-1) both give null.
		return i >= 0 && i < mPaths.size() ? mPaths.get(i) : null;
	}
}
