/*
 * Pulse used for a like tap: the view grows to 1.25, dips to 0.9 and returns to 1, with both axes
 * scaled together.
 */
package com.solradex.sujian.helper;

import android.animation.ObjectAnimator;
import android.view.View;

import com.daimajia.androidanimations.library.BaseViewAnimator;

public class ZanAnimator extends BaseViewAnimator {
    @Override
    public void prepare(View target) {
        getAnimatorAgent().playTogether(
                ObjectAnimator.ofFloat(target, "scaleY", 1, 1.25f, 0.9f, 1),
                ObjectAnimator.ofFloat(target, "scaleX", 1, 1.25f, 0.9f, 1));
    }
}
