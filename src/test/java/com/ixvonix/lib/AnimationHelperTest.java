/*
 * Checks AnimationHelper's two animations on a real view inside a Robolectric activity. The tips
 * animation's delayed slide is read from the view's top margin. The shake animator is checked for
 * its duration and repeat settings and for its offsets halfway through a cycle.
 */
package com.ixvonix.lib;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import com.qisi.plugin.tools.ToolTargetThemeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AnimationHelperTest {

    private View view;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(ToolTargetThemeActivity.class).setup().get();
        LinearLayout layout = new LinearLayout(activity);
        view = new View(activity);
        layout.addView(view, new LinearLayout.LayoutParams(100, 100));
        activity.setContentView(layout);
        // Runs the main looper's pending work, such as the first layout pass, so each test starts
        // from a settled view.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tipsViewSlidesDownAfterTwoSeconds() {
        AnimationHelper.startTipsAnimation(view);
        // At 1.9 seconds the margin is still 0. After 600 ms more, at 2.5 seconds, it has reached
        // 48.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertEquals(0, ((LinearLayout.LayoutParams) view.getLayoutParams()).topMargin);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(48, ((LinearLayout.LayoutParams) view.getLayoutParams()).topMargin);
    }

    @Test
    public void shakeMovesByBothAmountsAndRepeats() {
        ValueAnimator animator = AnimationHelper.createShakeAnimator(view, 20, 30);
        assertEquals(300, animator.getDuration());
        // Robolectric plays an infinite animator only twice, and keeps the asked count apart.
        assertEquals(ValueAnimator.INFINITE, shadowOf(animator).getActualRepeatCount());
        assertEquals(ValueAnimator.RESTART, animator.getRepeatMode());

        // Halfway through the 300 ms cycle, the view sits at minus half of each amount: -10 for 20
        // and -15 for 30.
        animator.setCurrentPlayTime(150);
        assertEquals(-10, view.getTranslationX(), 0.01);
        assertEquals(-15, view.getTranslationY(), 0.01);
    }
}
