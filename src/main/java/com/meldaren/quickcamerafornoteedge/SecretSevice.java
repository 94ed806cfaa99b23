/*
 * Runs a floating camera control drawn over other apps, as three overlay windows: a draggable
 * frame holding the capture button, a 1×1 camera preview and hidden extra buttons; an invisible
 * bottom-anchored layout; and a close dock. A single tap on the capture button asks Controller to
 * capture. A drag moves the frame and shows the dock near the bottom of the screen. A release in
 * the drop zone calls finishCamera, and any other release after a drag slides the frame to the
 * nearer side edge on a timer. The service observes Controller: ObservableData re-enables the
 * button, and the Integer 6 stops the service, whose onDestroy removes the windows.
 */
package com.meldaren.quickcamerafornoteedge;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.IBinder;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.meldaren.quickcamerafornoteedge.controller.Controller;
import com.meldaren.quickcamerafornoteedge.model.ObservableData;
import com.meldaren.quickcamerafornoteedge.provider.CloseDock;

import java.util.Observable;
import java.util.Observer;
import java.util.Timer;
import java.util.TimerTask;

public class SecretSevice extends Service implements Observer{
	/**
	 * View ids given to the five extra buttons in makeExtraLayout; ID_CAPTURE_BUTTON is only used
	 * as the anchor in the relative-layout rules built there.
	 */
	public static final int ID_EXTRA_BUTTON = 275;
	public static final int ID_FLASH_BUTTON = 276;
	public static final int ID_TIMER_BUTTON = 277;
	public static final int ID_SWITCH_BUTTON = 278;
	public static final int ID_PREVIEW_BUTTON = 279;
	private static final int ID_CAPTURE_BUTTON = 280;
	
	Context mContext;
	private WindowManager mWindowManager;
	/**
	 * Layout of the floating window, shared by the touch listener and the slide timer, which both
	 * change x and y and then push them with updateViewLayout on the main thread.
	 */
	WindowManager.LayoutParams mGlobalParams;
	private LinearLayout mDeadLayout;
	private FrameLayout mFloatingLayout;
	private ImageButton mCapButton;
	private CameraPreview mPreview;
	private Controller mController ;
	private CloseDock mCloseDock;

	/**
	 * True while a dragging finger is inside the drop zone. It is read on release, and
	 * playAnimation will not start a slide while it is set.
	 */
	private boolean mIsDestroy;
	/**
	 * At most one slide timer runs at a time: playAnimation cancels the previous one, and the tick
	 * that reaches the edge cancels and clears it.
	 */
	private Timer mScrollTimer;
	/**
	 * Direction codes compared inside playAnimation's tick.
	 */
	private static int ANIMATE_LEFT = 1;
	private static int ANIMATE_RIGHT = 0;
	private static int ANIMATE_UP = 2;
	private static int ANIMATE_DOWN = 3;
	private DisplayMetrics mDisplayMetrics;
	private boolean mMove = false;
	private GestureDetector gestureDetector;
	/**
	 * Set to the wall-clock time of a release that stayed within the 15-pixel slop.
	 */
	protected long timeCount = 0;	
	/**
	 * Created with the service on the main thread, so slide ticks posted through it update the
	 * window on that thread.
	 */
	private final Handler mHandler = new Handler();
	ImageButton btnExtra,btnFlash,btnTimer,btnSwitch,btnPreview;
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		mContext = this;
		mIsDestroy = false;
		super.onCreate();
		Log.d("zorro","Hazard Hazard onCreate sevice");
		mController = Controller.getInstance(mContext);
		mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

		// TOP|LEFT gravity makes x and y absolute offsets from the screen's top-left corner, so
		// the button starts at (0, 100). Not being focusable leaves key input with the app
		// underneath.
		mGlobalParams = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_PHONE,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);
		mGlobalParams.gravity = Gravity.TOP | Gravity.LEFT;
		mGlobalParams.x = 0;
		mGlobalParams.y = 100;

		WindowManager.LayoutParams paramsDead = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_PHONE,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);
		paramsDead.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		paramsDead.x = 0;

		// create a fake ImageView for the snap view
		mDisplayMetrics = mContext.getResources().getDisplayMetrics();
		mDeadLayout = new LinearLayout(mContext);

		ImageView imageView =new ImageView(mContext);
		imageView.setBackgroundResource(R.drawable.ic_launcher);
	
		ViewGroup.LayoutParams linLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mDeadLayout.setGravity(Gravity.BOTTOM | Gravity.CENTER);
		mDeadLayout
				.setLayoutParams(linLayoutParams);
		mDeadLayout.addView(imageView);
		imageView.setVisibility(View.INVISIBLE);
		
		//float button
		mFloatingLayout = new FrameLayout(this);
		mFloatingLayout.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		mCapButton = new ImageButton(mContext);
		mCapButton.setBackgroundResource(R.drawable.btn_floating);
		mFloatingLayout.addView(mCapButton);
		
		mCapButton.setVisibility(View.VISIBLE);
	

		mWindowManager.addView(mFloatingLayout, mGlobalParams);
		mWindowManager.addView(mDeadLayout, paramsDead);
		mCloseDock = new CloseDock(mContext);//setCloseDockView
		{
			// The dock is 60dp tall, anchored at the bottom, and added hidden; the touch listener
			// shows it only during drags.
			RelativeLayout.LayoutParams mCloseDockParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, getIntValueDensity(60));
			mCloseDock.setLayoutParams(mCloseDockParams);
		}	
		WindowManager.LayoutParams mCloseParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, getIntValueDensity(60),
				WindowManager.LayoutParams.TYPE_PHONE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
		mCloseParams.gravity = Gravity.BOTTOM;
		mWindowManager.addView(mCloseDock, mCloseParams);
		mCloseDock.setVisibility(View.GONE);
		//camera
		mPreview = new CameraPreview(mContext, mController.getInstanceCamera());
		mPreview.setLayoutParams(new ViewGroup.LayoutParams(1,1));
		mController.setPreview(mPreview);
		mFloatingLayout.addView(mController.getPreview());	
		
		
		// SingleTapConfirm makes the detector report true on the up event of a single tap, which
		// the touch listener uses to tell a tap from a drag.
		gestureDetector = new GestureDetector(this, new SingleTapConfirm());
		
		// Needs mCapButton and mFloatingLayout to exist already, since it reads the button's
		// position and adds views to the frame.
		makeExtraLayout();
		mCapButton.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
			
				return false;
			}
		});
		// capture button
		mCapButton.setOnTouchListener(new View.OnTouchListener() {
			// The finger-to-window offset keeps the grab point under the finger: a down at rawX
			// 300 with window x 250 gives a delta of 50, so a move to rawX 400 puts the window at
			// x 350.
			private int mXDown;
			private int mYDown;
			private int mXFloatDelta;
			private int mYFloatDelta;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The gesture detector sees every event first. A confirmed single tap captures and
				// returns true, so the drag logic below never runs for that event. The button is
				// disabled until the photo is saved, so a second tap cannot start another capture;
				// observing again lets update() see that, as a panel redraw drops this observer.
				if (gestureDetector.onTouchEvent(event)) {
					//single tap captures
					Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
					vibrator.vibrate(30);	
					mCapButton.setEnabled(false);
					mController.addObserver(SecretSevice.this);
					Log.d("zorro","zorro camera = null onTouch");
					mController.capture();
					return true;
				}
				int rawX = Math.round(event.getRawX());
				int rawY = Math.round(event.getRawY());
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mXDown = mXFloatDelta = rawX;
					mYDown = mYFloatDelta = rawY;
					mXFloatDelta -= mGlobalParams.x;
					mYFloatDelta -= mGlobalParams.y;

					break;
				case MotionEvent.ACTION_MOVE:
					// Moves that stay within 15 raw pixels of the down point on both axes are
					// ignored, so finger jitter does not shift the window.
					if (Math.abs(rawX - mXDown) < 15
							&& Math.abs(rawY - mYDown) < 15) {
						break;
					}
					mGlobalParams.x = rawX - mXFloatDelta;
					mGlobalParams.y = rawY - mYFloatDelta;
					mWindowManager.updateViewLayout(mFloatingLayout,
							mGlobalParams);

					// The dock appears once the finger is within 200dp of the bottom. playUp runs
					// only on the switch from GONE to VISIBLE, so it plays once per entry into
					// that band.
					if (rawY > mDisplayMetrics.heightPixels - getIntValueDensity(200)) {
						if (mCloseDock != null
								&& mCloseDock.getVisibility() == View.GONE){
							mCloseDock.setVisibility(View.VISIBLE);
							mCloseDock.playUp();
						}

					} else {
						if (mCloseDock != null
								&& mCloseDock.getVisibility() == View.VISIBLE)
							mCloseDock.setVisibility(View.GONE);

					}
					// The drop zone is the bottom 70dp, spanning from 15dp left of centre to 25dp
					// right of it. mIsDestroy is set while the finger is in it, and a release there
					// finishes the camera, which stops this service.
					if (rawY >= mDisplayMetrics.heightPixels - getIntValueDensity(70)
							&& rawX >= mDisplayMetrics.widthPixels / 2 - getIntValueDensity(15)
							&& rawX < mDisplayMetrics.widthPixels / 2 + getIntValueDensity(25)) {
						
						mIsDestroy = true;
					} else {
						mIsDestroy = false;
					}
					mMove = true;

					break;
				// On release the drop zone takes priority. Otherwise a release within the slop
				// records the time, and any other release slides the window toward the side that
				// its x (rawX minus the grab offset) is nearer to. Example: width 1080 at density
				// 3 gives a threshold of 540 − 45 = 495, so a window at x 600 slides right.
				case MotionEvent.ACTION_UP:	
					//single Tap
					if (mIsDestroy) {
						mController.finishCamera();
					} else if (Math.abs(rawX - mXDown) < 15
							&& Math.abs(rawY - mYDown) < 15) {
						
						timeCount = System.currentTimeMillis();
					}	
					else if (rawX - mXFloatDelta > mDisplayMetrics.widthPixels / 2 - getIntValueDensity(15)) {
						playAnimation(mFloatingLayout, ANIMATE_RIGHT, 3);
					} else {						
						playAnimation(mFloatingLayout, ANIMATE_LEFT, 3);
					}
					mMove = false;
					// The dock is hidden after every release, whichever branch ran.
					mCloseDock.setVisibility(View.GONE);				
					break;
				}
				// Returning false lets the button's own touch handling, such as its pressed state
				// and long-click detection, still receive the events.
				return false;
			}

		});
		
		mController.addObserver(this);
	}
	/**
	 * Converts dp to pixels by multiplying by the screen density and rounding; 60 at density 3
	 * gives 180.
	 */
	public int getIntValueDensity(float value) {
		final float scale = mDisplayMetrics.density;
		return Math.round(value * scale);
	}
	
	/**
	 * Only onSingleTapUp returns true; the inherited callbacks return false, so the detector
	 * reports true only when a tap completes.
	 */
	private class SingleTapConfirm extends
			GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return true;
		}
	}
 
	/**
	 * Every rate ms after a 10 ms delay, each tick moves the window 4 pixels. Left stops once x is
	 * no longer above 5, right once x reaches the width minus 50dp, and up once y is no longer
	 * above 5. The stopping tick still changes the coordinate but does not push it to the window.
	 * Example: right from x 600 on a 1080-pixel screen at density 3 stops near 930 after 83 ticks,
	 * about a quarter second at rate 3.
	 */
	private void playAnimation(final View v, int direction, int rate) {
		if (mIsDestroy)
			return;
		if (mScrollTimer != null)
			mScrollTimer.cancel();
		mScrollTimer = new Timer();
		mScrollTimer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				// TimerTask runs on the timer's own thread, so each tick is posted to the
				// main-thread handler before touching the window.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (mWindowManager != null && mFloatingLayout != null
								&& mGlobalParams != null) {

							if (direction == ANIMATE_LEFT) {
								mGlobalParams.x -= 4;
								if (mGlobalParams.x > 5) {
									mWindowManager.updateViewLayout(
											mFloatingLayout, mGlobalParams);
								} else {
									if (mScrollTimer != null) {
										mScrollTimer.cancel();
										mScrollTimer = null;
									}
								}
							} else if (direction == ANIMATE_RIGHT) {
								mGlobalParams.x += 4;
								if (mGlobalParams.x < mDisplayMetrics.widthPixels
										- getIntValueDensity(50)) {
									mWindowManager.updateViewLayout(
											mFloatingLayout, mGlobalParams);
								} else {
									if (mScrollTimer != null) {
										mScrollTimer.cancel();
										mScrollTimer = null;
									}
								}
							} else if (direction == ANIMATE_UP) {
								mGlobalParams.y -= 4;
								if (mGlobalParams.y > 5) {
									mWindowManager.updateViewLayout(
											mFloatingLayout, mGlobalParams);
								} else {
									if (mScrollTimer != null) {
										mScrollTimer.cancel();
										mScrollTimer = null;
									}
								}
							}
						}
					}
				});

			}
		}, 10, rate);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.e("Hazard", "Eagle onDestroy stop sercret srevice 123");
		// Each of the three windows added in onCreate is removed here, and the slide timer is
		// cancelled. mFloatingLayout is cleared so that slide ticks already posted skip it.
		mController.deleteObserver(this);
		if (mFloatingLayout != null)
			mWindowManager.removeView(mFloatingLayout);
		mFloatingLayout = null;
		if (mDeadLayout != null)
			mWindowManager.removeView(mDeadLayout);
		if(mCloseDock != null)
			mWindowManager.removeView(mCloseDock);	
		if (mScrollTimer != null)
			mScrollTimer.cancel();
	}
	/**
	 * Builds five hidden buttons and stacks them in the floating frame over the capture button.
	 * btnFlash is offset right and btnPreview down from the button by its size plus 100 pixels,
	 * using the button's position at the time of the call.
	 */
	public void makeExtraLayout(){
		btnExtra = new ImageButton(mContext);
		btnExtra.setId(ID_EXTRA_BUTTON);
		btnExtra.setBackgroundResource(R.drawable.close);
		btnExtra.setVisibility(View.GONE);
		
		btnFlash = new ImageButton(mContext);
		btnFlash.setId(ID_FLASH_BUTTON);
		btnFlash.setBackgroundResource(R.drawable.close);	
		btnFlash.setVisibility(View.GONE);
		
		btnPreview = new ImageButton(mContext);
		btnPreview.setId(ID_PREVIEW_BUTTON);
		btnPreview.setBackgroundResource(R.drawable.close);
		btnPreview.setVisibility(View.GONE);
		
		btnSwitch = new ImageButton(mContext);
		btnSwitch.setId(ID_SWITCH_BUTTON);
		btnSwitch.setBackgroundResource(R.drawable.close);
		btnSwitch.setVisibility(View.GONE);
		
		btnTimer = new ImageButton(mContext);
		btnTimer.setId(ID_TIMER_BUTTON);
		btnTimer.setBackgroundResource(R.drawable.close);
		btnTimer.setVisibility(View.GONE);			
		RelativeLayout.LayoutParams pramsBetB = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		pramsBetB.addRule(RelativeLayout.ABOVE, ID_CAPTURE_BUTTON);	
		
		
		btnFlash.setX(mCapButton.getX()+ mCapButton.getWidth()+100);
		
		RelativeLayout.LayoutParams pramsPreview = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		pramsPreview.addRule(RelativeLayout.ALIGN_BOTTOM, ID_CAPTURE_BUTTON);
		btnPreview.setY(mCapButton.getY()+ mCapButton.getHeight()+100);
		mFloatingLayout.addView(btnExtra);
		mFloatingLayout.addView(btnFlash);
		mFloatingLayout.addView(btnSwitch);
		mFloatingLayout.addView(btnTimer);
		mFloatingLayout.addView(btnPreview);
	}
	/**
	 * Toggles only the flash and preview buttons; the extra, switch and timer buttons stay gone.
	 */
	public void showExtraSetting(boolean isShow){
		if(isShow){
			Log.d("zorro","zorro showExtraSetting");
			btnFlash.setVisibility(View.VISIBLE);
			btnPreview.setVisibility(View.VISIBLE);
		}else{
			Log.d("zorro","zorro showExtraSetting GONE");
			btnFlash.setVisibility(View.GONE);
			btnPreview.setVisibility(View.GONE);
		}
	}

	/**
	 * Called by Controller notifications. Integer 6 stops the service, which leads to onDestroy
	 * removing its windows. ObservableData re-enables the capture button that the tap path
	 * disabled. Any other data is ignored.
	 */
	@Override
	public void update(Observable observable, Object data) {
		if((data instanceof Integer && (Integer)data == 6)){
			this.stopSelf();
		}else if(data instanceof ObservableData){
			mCapButton.setEnabled(true);
		}
	}
	
}//end class
