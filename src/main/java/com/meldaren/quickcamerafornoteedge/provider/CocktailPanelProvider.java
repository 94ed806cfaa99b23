/*
 * Builds the camera edge-panel RemoteViews, attaches click handlers to its views, and pushes the
 * result to the cocktail bar. Each onUpdate clears the Controller singleton's observers and adds
 * this provider, so Controller notifications come back through update and trigger a redraw. The
 * panel id is kept in a static field by onVisibilityChanged, and it must be above zero before
 * onReceive, onVisibilityChanged or update redraw anything. Button presses either broadcast back
 * to onReceive, which changes a Controller setting, or open UnlockActivity with a numeric action
 * code. AppPreferences decides which groups of views are visible.
 */
package com.meldaren.quickcamerafornoteedge.provider;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.meldaren.quickcamerafornoteedge.AppPreferences;
import com.meldaren.quickcamerafornoteedge.R;
import com.meldaren.quickcamerafornoteedge.UnlockActivity;
import com.meldaren.quickcamerafornoteedge.controller.Controller;
import com.meldaren.quickcamerafornoteedge.model.ObservableData;
import com.samsung.android.sdk.look.cocktailbar.SlookCocktailManager;
import com.samsung.android.sdk.look.cocktailbar.SlookCocktailProvider;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;

public class CocktailPanelProvider extends SlookCocktailProvider implements
		Observer {

	private static final String TAG = "CocktailPanelProvider";
	/**
	 * Static, so the id stored by onVisibilityChanged is still there in later calls. It stays zero
	 * until then, and zero blocks every redraw.
	 */
	private static int mCocktailId;
	/**
	 * These arrays are indexed directly by Controller setting values: flash uses 0 to 2, time 0 to
	 * 3, camera 0 to 1. A value outside these ranges throws an ArrayIndexOutOfBoundsException.
	 */
	private static int[] mFlash_BG_ID = { R.drawable.bg_flash_off,
			R.drawable.bg_flash_auto, R.drawable.bg_flash_on };
	private static int[] mTime_BG_ID = { R.drawable.bg_time,
			R.drawable.bg_time_two, R.drawable.bg_time_five,
			R.drawable.bg_time_ten };
	private static int[] mCam_BG_ID = { R.drawable.bg_front_cam,
			R.drawable.bg_back_cam };
	/**
	 * Five thumbnail slots, in the same order as the thumbnail positions that getPath is asked
	 * about.
	 */
	private static int[] mID_IMAGE = { R.id.img1, R.id.img2, R.id.img3,
		R.id.img4, R.id.img5 };

	/**
	 * Holds -1 except while update runs onUpdate for an ObservableData notification, so only that
	 * redraw sees the notified type.
	 */
	private int mUpdateType = -1;

	@Override
	public void onUpdate(Context context,
			SlookCocktailManager cocktailBarManager, int[] cocktailIds) {
		Log.d(TAG, "zorro onUpdate CocktailSampleProvider");
		Log.d("zorro", "Hazard onUpdate: " + mCocktailId);
		RemoteViews mRemoteViews = new RemoteViews(context.getPackageName(),
				R.layout.camera_panel);
		//set observer
		Controller.getInstance(context).deleteObservers();
		Controller.getInstance(context).addObserver(this);

		long timestart = System.currentTimeMillis();
		Log.e("Hazard", "Hazard performance show preview time: "
				+ (System.currentTimeMillis() - timestart));
		timestart = System.currentTimeMillis();
		updateUI(mRemoteViews, context);
		Log.e("Hazard", "Hazard performance Update UI time: "
				+ (System.currentTimeMillis() - timestart));
		// The RemoteViews is built fresh on each call, so every clickable view needs its
		// PendingIntent set again each time.
		setPendingIntent(context, mRemoteViews, R.id.btnFlash);
		setPendingIntent(context, mRemoteViews, R.id.btnTime);
		setPendingIntent(context, mRemoteViews, R.id.btnCamera);
		setPendingIntent(context, mRemoteViews, R.id.btnCapture);
		setPendingIntent(context, mRemoteViews, R.id.btnCameraApp);
		setPendingIntent(context, mRemoteViews, R.id.img1);
		setPendingIntent(context, mRemoteViews, R.id.img2);
		setPendingIntent(context, mRemoteViews, R.id.img3);
		setPendingIntent(context, mRemoteViews, R.id.img4);
		setPendingIntent(context, mRemoteViews, R.id.img5);

		// The same RemoteViews is sent to each given id.
		for (int j = 0; j < cocktailIds.length; j++) {
			cocktailBarManager.updateCocktail(cocktailIds[j], mRemoteViews);
		}
	}

	private void updateUI(RemoteViews remoteView, Context context) {
		Log.i(TAG, "Eagle updateUI");

		// INVISIBLE keeps the hidden buttons' layout space, so the other groups do not shift.
		if (AppPreferences.getInstance(context).isSettingShow(
				AppPreferences.SETTING_BUTTON)) {
			remoteView.setViewVisibility(R.id.btnFlash, View.VISIBLE);
			remoteView.setViewVisibility(R.id.btnTime, View.VISIBLE);
			remoteView.setViewVisibility(R.id.btnCamera, View.VISIBLE);
			remoteView.setImageViewResource(R.id.btnFlash,
					mFlash_BG_ID[Controller.getInstance(context)
							.getSetting_flash()]);
			remoteView.setImageViewResource(R.id.btnTime,
					mTime_BG_ID[Controller.getInstance(context)
							.getSetting_time()]);
			remoteView.setImageViewResource(R.id.btnCamera,
					mCam_BG_ID[Controller.getInstance(context)
							.getSetting_cam()]);
			remoteView.setViewVisibility(R.id.div3, View.VISIBLE);
		} else {
			remoteView.setViewVisibility(R.id.btnFlash, View.INVISIBLE);
			remoteView.setViewVisibility(R.id.btnTime, View.INVISIBLE);
			remoteView.setViewVisibility(R.id.btnCamera, View.INVISIBLE);
			remoteView.setViewVisibility(R.id.div3, View.INVISIBLE);
		}

		Log.d(TAG, "Eagle updateUI isSettingShow = "
				+ AppPreferences.getInstance(context).isSettingShow(
						AppPreferences.PREVIEW));
		if (AppPreferences.getInstance(context).isSettingShow(
				AppPreferences.PREVIEW)) {
			remoteView.setViewVisibility(R.id.div2, View.VISIBLE);
			remoteView.setViewVisibility(R.id.layoutPreview, View.VISIBLE);
			// size serves as both the thumbnail position passed to getPath and the index into
			// mID_IMAGE.
			Iterator<Bitmap> listImage = Controller.getInstance(context)
					.getThumb().iterator();
			int size = 0;
			while (listImage.hasNext()) {
				String path = Controller.getInstance(context).getPath(size);
				
				File file = null;
				if (path != null) {
					file = new File(path);
				}
				
				// update type 5 shows the thumbnail even if its file is not there
				if (mUpdateType == 5
						|| (file != null && file.exists())) {
					remoteView.setViewVisibility(mID_IMAGE[size], View.VISIBLE);
					remoteView.setImageViewBitmap(mID_IMAGE[size],
							listImage.next());
				} else {
					if (size < mID_IMAGE.length) {
						remoteView.setViewVisibility(mID_IMAGE[size], View.GONE);
					}
					// Advancing the iterator is still needed here; without it, hasNext would stay
					// true and the loop would never end.
					listImage.next(); // skip this thumbnail
				}
				
				// The slot index is incremented inside this log call, so removing the line would
				// stop size from advancing.
				Log.e("Hazard", "Eagle show image: " + size++);
				
			}	
			
			Log.d(TAG, "Eagle updateUI size = " + size);
			
			// Hides the slots past the last thumbnail; with three thumbnails, img4 and img5 become
			// INVISIBLE.
			for (int i = size; i < mID_IMAGE.length; i++) {
				remoteView.setViewVisibility(mID_IMAGE[i], View.INVISIBLE);
			}
			
		} else {
			remoteView.setViewVisibility(R.id.div2, View.INVISIBLE);
			remoteView.setViewVisibility(R.id.layoutPreview, View.INVISIBLE);
		}

		if (AppPreferences.getInstance(context).isSettingShow(
				AppPreferences.CAMERA_BUTTON)) {
			remoteView.setViewVisibility(R.id.btnCameraApp, View.VISIBLE);
			remoteView.setViewVisibility(R.id.div1, View.VISIBLE);
		} else {
			remoteView.setViewVisibility(R.id.btnCameraApp, View.INVISIBLE);
			remoteView.setViewVisibility(R.id.div1, View.INVISIBLE);
		}
	}

	private int getDeg(String path) {
		int deg = 0;
		try {
			ExifInterface exif = new ExifInterface(path);
			String oren = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
			Log.e("Hazard", "Hazard oren: " + oren);
			if ("6".equals(oren)) {
				deg = 90;
			} else if ("8".equals(oren)) {
				deg = 270;
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
		return deg;
	}

	@Override
	public void onVisibilityChanged(Context context, int id, int visibility) {
		super.onVisibilityChanged(context, id, visibility);
		// The id is stored before the visibility checks, so later broadcasts and observer updates
		// can redraw this panel.
		mCocktailId = id;
		Log.d("zorro", "Hazard onvisibilitychange:" + visibility);
		// Value 1 starts the camera and value 2 finishes it and drops the observers; any other
		// value changes neither.
		if (visibility == 1) {
			Controller.getInstance(context).startCamera();
			Log.d("zorro", "Hazard Hazard onvisibilitychange startCamera");

		} else if (visibility == 2) {
			Log.d("zorro", "Hazard Hazard onvisibilitychange finishCamera");
			Controller.getInstance(context).finishCamera();
			Controller.getInstance(context).deleteObservers();
		}
		// Redraws after every visibility change once an id is known. Through onUpdate, this also
		// registers this provider as an observer again.
		if (mCocktailId > 0)
			onUpdate(context, SlookCocktailManager.getInstance(context),
					new int[] { mCocktailId });
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("zorro", "Hazard onReceive: " + mCocktailId);
		Log.d("zorro", "zorro onReceive CocktailSampleProvider");
		super.onReceive(context, intent);
		String action = intent.getAction();

		// These strings match the actions set through getPendingSelfIntent. Any other action
		// changes no setting but still causes a redraw.
		if (action.equals("camera")) {
			Controller.getInstance(context).changeSetting_cam();
		} else if (action.equals("flash")) {
			Controller.getInstance(context).changeSetting_flash();
		} else if (action.equals("time")) {
			Controller.getInstance(context).changeSetting_time();
		} else if (action.equals("capture")) {
			Controller.getInstance(context).capture();
		}

		if (mCocktailId > 0)
			onUpdate(context, SlookCocktailManager.getInstance(context),
					new int[] { mCocktailId });

	}

	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
	}

	private void setPendingIntent(Context context, RemoteViews rv, int resId) {
		Log.d("zorro", "Hazard setPendingIntent ");
		Log.d(TAG, "zorro resId :" + resId);
		// The camera-app button and the five image slots open UnlockActivity with action codes 223
		// and 22 to 26. The other four buttons broadcast to this provider with the strings that
		// onReceive checks.
		switch (resId) {
		case R.id.btnCameraApp: {
			rv.setOnClickPendingIntent(resId,
					getPendingSelfIntentUnLock(context, 223));
			break;
		}
		case R.id.img1: {
			rv.setOnClickPendingIntent(resId,
					getPendingSelfIntentUnLock(context, 22));
			break;
		}
		case R.id.img2: {
			rv.setOnClickPendingIntent(resId,
					getPendingSelfIntentUnLock(context, 23));
			break;
		}
		case R.id.img3: {
			rv.setOnClickPendingIntent(resId,
					getPendingSelfIntentUnLock(context, 24));
			break;
		}
		case R.id.img4: {
			rv.setOnClickPendingIntent(resId,
					getPendingSelfIntentUnLock(context, 25));
			break;
		}
		case R.id.img5: {
			rv.setOnClickPendingIntent(resId,
					getPendingSelfIntentUnLock(context, 26));
			break;
		}
		case R.id.btnCapture: {
			rv.setOnClickPendingIntent(resId,
					getPendingSelfIntent(context, "capture"));
			break;
		}
		case R.id.btnFlash: {
			rv.setOnClickPendingIntent(resId,
					getPendingSelfIntent(context, "flash"));
			break;
		}
		case R.id.btnTime: {
			rv.setOnClickPendingIntent(resId,
					getPendingSelfIntent(context, "time"));
			break;
		}
		case R.id.btnCamera: {
			rv.setOnClickPendingIntent(resId,
					getPendingSelfIntent(context, "camera"));
			break;
		}
		}
	}

	protected PendingIntent getPendingSelfIntentUnLock(Context context,
			int action) {
		Intent intent = new Intent(context, UnlockActivity.class);
		// Every request uses code 0, so the differing action string is what keeps these
		// PendingIntents distinct; with FLAG_UPDATE_CURRENT, a matching one is reused and its
		// extras are updated.
		intent.setAction(action + "");
		return PendingIntent.getActivity(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
	}

	protected PendingIntent getPendingSelfIntent(Context context, String action) {
		// The explicit intent to this provider's own class brings the broadcast back to onReceive.
		Intent intent = new Intent(context, getClass());
		intent.setAction(action);
		return PendingIntent.getBroadcast(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
	}

	@Override
	public void update(Observable observable, Object data) {
		Log.e("Hazard", "Hazard update observer: " + mCocktailId + ", data = " + data);
		// Does nothing until a panel id is known. Only ObservableData causes a redraw, using its
		// own context; Integer data is only logged.
		if (mCocktailId > 0) {
			if (data instanceof ObservableData) {
				// Set before onUpdate so that updateUI can read it, and reset afterwards so that
				// later redraws use the default again.
				mUpdateType = ((ObservableData) data).getUpdateType();
				Log.e("Hazard", "Eagle update observer: " + mUpdateType);
				onUpdate(((ObservableData) data).getContext(),
						SlookCocktailManager.getInstance(((ObservableData) data)
								.getContext()), new int[] { mCocktailId });
				mUpdateType = -1;
			} else if (data instanceof Integer) {
				Log.e("Hazard", "Eagle update observer 1: " + data);
			}
		}
	}
}
