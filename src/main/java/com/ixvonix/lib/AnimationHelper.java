/*
 * Builds two view animations: a repeating translation animator that is returned unstarted, and a
 * delayed slide that grows a view's top margin from zero to a dimension resource. Both use 300 ms
 * per pass. The shake animator repeats without end, so whoever starts it has to cancel it.
 */
package com.ixvonix.lib;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.support.annotation.NonNull;
import android.support.v4.view.animation.FastOutLinearInInterpolator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

import com.live.wallpaper.free.background.phone.launcher.theme.pink.fashion.girl.R;

public class AnimationHelper {

    private static final long ANIM_DELAY_MILLIS = 2000;
    private static final long ANIM_DURATION_MILLIS = 300;

    @NonNull
    public static ValueAnimator createShakeAnimator(@NonNull View view, int deltaX, int deltaY) {
        // Moves to -deltaX on X and -deltaY on Y, each cycle over 300 ms
        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat(View.TRANSLATION_X, 0, -deltaX);
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, 0, -deltaY);
        ValueAnimator anim = ObjectAnimator.ofPropertyValuesHolder(view, pvhX, pvhY);
        anim.setDuration(ANIM_DURATION_MILLIS);
        // INFINITE with RESTART snaps the view back to its rest position at the start of every
        // cycle, and the animator never stops by itself.
        anim.setRepeatCount(ValueAnimator.INFINITE);
        anim.setRepeatMode(ValueAnimator.RESTART);
        return anim;
    }

    public static void startTipsAnimation(View view) {
        // Clearing first makes a repeat call start over from the 2 s delay.
        view.clearAnimation();
        Animation anim = createSlideAnimation(view, false, ANIM_DELAY_MILLIS);
        view.startAnimation(anim);
    }

    @NonNull
    private static Animation createSlideAnimation(final View view, final boolean reverse, long delay) {
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                super.applyTransformation(interpolatedTime, t);
                // The cast requires the view's parent to be a LinearLayout; params of any other
                // type throw ClassCastException on the first frame.
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
                // With a 60 px dimension, a time of 0.25 gives a 15 px top margin; reverse would
                // run the same values from full back to zero.
                float time = reverse ? (1 - interpolatedTime) : interpolatedTime;
                lp.topMargin = (int) (view.getContext().getResources().getDimension(R.dimen.theme_enabled_tips_view_origin_pos) * time);
                view.setLayoutParams(lp);
            }
        };
        animation.setStartOffset(delay);
        animation.setDuration(ANIM_DURATION_MILLIS);
        animation.setInterpolator(new FastOutLinearInInterpolator());
        return animation;
    }
}
