/*
 * Animator listener that gives one view a preset visibility, such as View.GONE, when the animator
 * reports its end, so the view changes state only after the animation has played. Start, cancel
 * and repeat do nothing.
 */
package com.raldato.gm.launcher.ui.animation;

import android.animation.Animator;
import android.view.View;

public class NBXAnimatorShowHideListener implements Animator.AnimatorListener {

    private View viewToShowOrHide;
    private int visibility;

    public NBXAnimatorShowHideListener(View viewToShowOrHide, int visibility) {
        this.viewToShowOrHide = viewToShowOrHide;
        this.visibility = visibility;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // A null view turns the listener into a no-op.
        if(this.viewToShowOrHide!=null) {
            this.viewToShowOrHide.setVisibility(this.visibility);
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
