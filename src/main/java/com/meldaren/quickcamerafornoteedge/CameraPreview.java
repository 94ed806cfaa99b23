/*
 * Shows a live camera preview on a SurfaceView and configures the Camera object it holds. The
 * surface callbacks attach that camera to the holder and start the preview, and a size change
 * rewrites the focus mode and restarts the preview through refreshCamera. initCamera chooses 16:9
 * picture and preview sizes, a focus mode and a display orientation derived from the Controller's
 * rotation. The held camera can be replaced by setCamera or refreshCamera, and surfaceCreated and
 * refreshCamera fix the orientation at 90 degrees while initCamera computes it, so whichever runs
 * last decides the orientation.
 */
package com.meldaren.quickcamerafornoteedge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.hardware.Camera;
import android.hardware.Camera.Size;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.meldaren.quickcamerafornoteedge.controller.Controller;

import java.io.IOException;
import java.util.List;

@SuppressLint("ViewConstructor")
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
	private static final String TAG = "CameraPreview";
	private final Path mTouchCheckPath = new Path();
	private final PointF mPrevTouchPoint = new PointF();
	private final RectF mRect = new RectF();
	private Camera mCamera;
	private final SurfaceHolder mHolder;
	/**
	 * Set by initCamera to the widest exact 16:9 picture size under 1300 pixels wide, else to the
	 * first supported size; zero until initCamera runs.
	 */
	private int mPictureWidth;
	private int mPictureHeight;
	/**
	 * Chosen by the same rule as the picture size, but with a width limit of 800.
	 */
	private int mPreviewWidth, mPreviewHeight;
	private final Controller mControl;
	/**
	 * Camera id whose mounting angle initCamera reads through Camera.getCameraInfo.
	 */
	private int mCameraType;
	/**
	 * Display orientation in degrees, from 0 to 359, as last computed by initCamera.
	 */
	private int mCameraDegree;

	@SuppressWarnings("deprecation")
	public CameraPreview(Context context, Camera camera) {
		super(context);
		mCamera = camera;
		mHolder = getHolder();
		mHolder.addCallback(this);
		// Push buffers are required for camera preview on old API levels; the call is deprecated
		// and ignored from API 11 on.
		mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		// The Controller supplies the screen rotation and camera setting that initCamera uses for
		// the orientation.
		mControl = Controller.getInstance(context);
		Log.d("zorro", "Hazard Hazard initn preview 123");
	}

	public void surfaceCreated(SurfaceHolder holder) {

		Log.d("zorro", "Hazard  surfaceCreated 123");

		// With no camera the surface stays empty, and an IOException from attaching the holder is
		// only printed, so the preview just does not start.
		if (mCamera != null) {
			try {
				mCamera.setPreviewDisplay(holder);
				mCamera.setDisplayOrientation(90);
				mCamera.startPreview();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Returns without any change while the holder has no surface yet.
	 */
	public void refreshCamera(Camera camera) {
		if (mHolder.getSurface() == null) {
			return;
		}
		// stop preview before making changes
		try {
			// Exceptions are swallowed so that a camera with no running preview, or no camera at
			// all, cannot stop the restart below.
			mCamera.stopPreview();
		} catch (Exception e) {
		}

		// From here on mCamera is the argument, so the preview is attached to and started on the
		// new camera, not the old one.
		setCamera(camera);

		try {
			mCamera.setPreviewDisplay(mHolder);
			mCamera.setDisplayOrientation(90);
			mCamera.startPreview();
		} catch (Exception e) {
			Log.d(TAG, "Error starting camera preview: " + e.getMessage());
		}
	}

	/**
	 * Enables continuous-picture focus when supported, then restarts the preview.
	 */
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		Log.d(TAG, "Eagle _surfaceChanged w = " + w + ", h = " + h);
		if (mHolder.getSurface() == null) {
			// preview surface does not exist
			Log.d(TAG, "Eagle preview surface does not exist");
		} else if (mCamera == null) {

		} else {
			Camera.Parameters params = mCamera.getParameters();
			List<String> focusModes = params.getSupportedFocusModes();
			if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				// set the focus mode
				Log.d("zorro", "zorro set Focus Auto");
				params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
			}
			// The parameters are written back even when the focus mode was not changed, and
			// refreshCamera gets the same camera, so it only stops and restarts the preview.
			mCamera.setParameters(params);
			{
				refreshCamera(mCamera);
			}
		}
	};

	public void initCamera() {
		if (mCamera == null) {
			Log.v("TAG", "Camera open failed");
		} else {
			try {
				mCamera.setPreviewDisplay(mHolder);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// All four sizes are reset so the selection loops below start fresh on every call.
			mPreviewWidth = 0;
			mPreviewHeight = 0;
			mPictureWidth = 0;
			mPictureHeight = 0;

			Camera.Parameters parameters = mCamera.getParameters();
			if (parameters != null) {
				List<Size> pictureSizeList = parameters.getSupportedPictureSizes();
				if (pictureSizeList != null) {
					// A size qualifies when width*9 equals height*16. From 1920x1080, 1280x720 and
					// 640x480, 1920 is too wide, 640x480 fails the ratio (5760 against 7680), and
					// 1280x720 (11520 on both sides) is kept as the widest.
					for (Size size : pictureSizeList) {
						Log.e(TAG, "Size : " + "h : " + size.height + " w: " + size.width);
						// 16:9 ratio, also under 1300
						if ((size.width * 9 == size.height * 16) && size.width < 1300) {
							// compare previous pictures width for large resolution
							if (mPictureWidth < size.width) {
								mPictureWidth = size.width;
								mPictureHeight = size.height;
							}
						}
					}
					// With no qualifying size, the first listed size is taken, whatever its ratio.
					if (mPictureWidth == 0) {
						for (Size size : pictureSizeList) {
							mPictureWidth = size.width;
							mPictureHeight = size.height;
							break;
						}
					}
					Log.v(TAG, "PictureSize Width: " + mPictureWidth + "Height :" + mPictureHeight);

					List<Size> previewSizeList = parameters.getSupportedPreviewSizes();
					if (previewSizeList != null) {
						// Among 1280x720, 768x432 and 640x360, the loop keeps 768x432, the widest
						// exact 16:9 size under 800.
						for (Size size : previewSizeList) {
							Log.e(TAG, "Size preview: " + "h : " + size.height + " w: " + size.width);
							// 16:9 ratio, also under 800
							if ((size.width * 9 == size.height * 16) && mPreviewWidth < size.width && size.width < 800) {
								mPreviewWidth = size.width;
								mPreviewHeight = size.height;
							}
						}
					}
					if (mPreviewWidth == 0) {
						for (Size size : previewSizeList) {
							mPreviewWidth = size.width;
							mPreviewHeight = size.height;
							break;
						}
					}
				}
				Log.v(TAG, "PreviewSize Width: " + mPreviewWidth + "Height :" + mPreviewHeight);

				parameters.setPreviewSize(mPreviewWidth, mPreviewHeight);
				parameters.setPictureSize(mPictureWidth, mPictureHeight);

				// Continuous-picture focus is preferred, auto focus comes second, and otherwise
				// the camera's current mode is left alone.
				List<String> focusModes = parameters.getSupportedFocusModes();
				if (focusModes != null) {
					if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
						// set the focus mode
						parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
					} else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
						parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
					} else {
						Log.v(TAG, "No focus mode");
					}
				}
				mCamera.setParameters(parameters);
			}
			// Display orientation from the camera's mounting angle and the current rotation
			int degrees = 0;
			Camera.CameraInfo info = new Camera.CameraInfo();
			Camera.getCameraInfo(0, info);
			Camera.getCameraInfo(mCameraType, info);
			int rotation = mControl.getRotation();
			// Any other rotation value leaves degrees at 0.
			switch (rotation) {
			case Surface.ROTATION_0:
				degrees = 0;
				break;
			case Surface.ROTATION_90:
				degrees = 90;
				break;
			case Surface.ROTATION_180:
				degrees = 180;
				break;
			case Surface.ROTATION_270:
				degrees = 270;
				break;
			}
			// When getSetting_cam() returns 1, the angles are added and then negated: a mounting
			// of 270 with rotation 0 gives 270, then (360-270)%360 = 90. Otherwise the rotation is
			// subtracted: a mounting of 90 with rotation 90 gives (90-90+360)%360 = 0.
			if (mControl.getSetting_cam() == 1) {
				mCameraDegree = (info.orientation + degrees) % 360;
				mCameraDegree = (360 - mCameraDegree) % 360;
			} else {
				mCameraDegree = (info.orientation - degrees + 360) % 360;
			}
			mCamera.setDisplayOrientation(mCameraDegree);
			// A failed start is only logged; the parameters set above stay applied.
			try {
				mCamera.startPreview();
			} catch (Exception e) {
				Log.e(TAG, "Error starting camera preview: " + e.getMessage());
			}
		}
	}

	public void setCamera(Camera camera) {
		mCamera = camera;
	}

	/**
	 * The camera is neither stopped nor released here.
	 */
	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.d(TAG, "Eagle onDestroy surfaceDestroyed");
	}
}
