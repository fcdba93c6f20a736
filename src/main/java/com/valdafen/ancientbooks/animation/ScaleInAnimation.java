/*
 * Supplies the entrance animation that CommonRecycleViewAdapter plays on a row: one animator for
 * each scale axis, which the adapter starts together with a 300 ms duration.
 */
package com.valdafen.ancientbooks.animation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Grows an item from half size to full size.
 */
public class ScaleInAnimation implements BaseAnimation {
    private static final float DEFAULT_SCALE_FROM = .5f;

    @Override
    public Animator[] getAnimators(View view) {
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", DEFAULT_SCALE_FROM, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", DEFAULT_SCALE_FROM, 1f);
        return new Animator[]{scaleX, scaleY};
    }
}
