package com.raldefen.android.common.animation;

import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

/**
 * Animations measured against the animated view itself. Callers set the duration.
 */
public class AnimationSupport {

	/**
	 * Moves by fractions of the view's own width (x) and height (y).
	 */
	public static Animation newTranslateAnimationToSelf(float fromX, float toX, float fromY, float toY) {
		return new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromX, Animation.RELATIVE_TO_SELF, toX,
				Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
	}

	/**
	 * Shrinks the view from full size to nothing around its centre.
	 */
	public static Animation newScaleInAnimationToSelf() {
		return new ScaleAnimation(1f, 0f, 1f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
	}

	/**
	 * Grows the view from nothing to full size around its centre.
	 */
	public static Animation newScaleOutAnimationToSelf() {
		return new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
	}
}
