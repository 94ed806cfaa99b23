/*
 * Builds a fixed-size RelativeLayout holding one image button pinned to its top edge, with all
 * sizes given in dp and converted to pixels from the screen density. playUp animates that button
 * in by sliding it up from below while fading it from transparent to opaque.
 */
package com.meldaren.quickcamerafornoteedge.provider;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.meldaren.quickcamerafornoteedge.R;

public class CloseDock extends RelativeLayout {
	private final Context mContext;
	private ImageButton mCloseButton;
	private AnimationSet mAnimationSet;
	private Animation mTranslateAnim;
	private Animation mAlphaAnim;
	private final DisplayMetrics mDisplayMetrics;
	
	public CloseDock(Context context) {
		super(context);
		mContext = context;
		// Density is read once here, so every later dp conversion uses this value.
		mDisplayMetrics = mContext.getResources().getDisplayMetrics();
		totalLayout();
	}

	@SuppressWarnings("deprecation")
	private void totalLayout() {
		// A 45 by 60 dp box; at density 3.0 this becomes 135 by 180 pixels.
		final LayoutParams mLayoutParams = new LayoutParams(
				getIntValueDensity(45.0f), getIntValueDensity(60.0f));

		mCloseButton = new ImageButton(mContext);
		mCloseButton.setBackgroundResource(R.drawable.deletenormal);

		LayoutParams mCloseButtonParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mCloseButtonParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

		mCloseButton.setLayoutParams(mCloseButtonParams);

		addView(mCloseButton);
		// The dock sets its own layout params, so its size is fixed when it is built and not
		// chosen by the code that adds it.
		setLayoutParams(mLayoutParams);

	}

	private void playAnimUp(View v, int duration) {
		// Starts 55 dp below the final position and ends at zero offset, so the view moves upward.
		mTranslateAnim = new TranslateAnimation(0f, 0f,
				getIntValueDensity(55.0f), 0f);
		mAlphaAnim = new AlphaAnimation(0.0f, 1.0f);
		// Passing true makes the children share the set's interpolator, and the duration set on
		// the set applies to both animations.
		mAnimationSet = new AnimationSet(true);
		mAnimationSet.addAnimation(mAlphaAnim);
		mAnimationSet.addAnimation(mTranslateAnim);
		mAnimationSet.setDuration(duration);
		v.startAnimation(mAnimationSet);
		
	}

	private void playAnimDown(View v, int duration) {
		mTranslateAnim = new TranslateAnimation(0f, 0f,
				0f, getIntValueDensity(55.0f));
		mAlphaAnim = new AlphaAnimation(0.0f, 1.0f);
		mAnimationSet = new AnimationSet(true);
		mAnimationSet.addAnimation(mAlphaAnim);
		mAnimationSet.addAnimation(mTranslateAnim);

		mAnimationSet.setDuration(duration);
		v.startAnimation(mAnimationSet);


	}

	/**
	 * Rounds to the nearest pixel; at density 2.625, 45 dp gives 118.125, which rounds to 118.
	 */
	public int getIntValueDensity(float x) {
		return Math.round(mDisplayMetrics.density * x);
	}
	
	public void playUp(){
		playAnimUp(mCloseButton,200);
	}
}
