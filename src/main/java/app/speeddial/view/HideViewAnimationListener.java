/*
 * Sets a view GONE when the animation it listens to ends, so the view stays visible for the whole
 * animation; start and repeat are ignored.
 */
package app.speeddial.view;

import android.view.View;
import android.view.animation.Animation;

public class HideViewAnimationListener implements Animation.AnimationListener {

    public final View view;

    public HideViewAnimationListener(View view) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        view.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
