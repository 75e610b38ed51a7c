/*
 * Plays a floating vote effect: the text moves up by twice its text size while fading out over 800
 * ms, and then the view is made invisible. The animation does not move the view's laid-out
 * position, so each run starts from the same place. Callers must make the view visible again
 * before the next doAnimation, or the effect runs on a hidden view.
 */
package com.lee.sign.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

/**
 * 顶、踩时在数字上方向上飘起的"+1"
 */
public class ActionAnimView extends TextView {

	public ActionAnimView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void doAnimation() {
		AnimationSet set = new AnimationSet(true);
		set.addAnimation(new TranslateAnimation(0, 0, 0, -getTextSize() * 2));
		set.addAnimation(new AlphaAnimation(1.0f, 0.0f));
		set.setDuration(800);
		set.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				setVisibility(View.INVISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		startAnimation(set);
	}
}
