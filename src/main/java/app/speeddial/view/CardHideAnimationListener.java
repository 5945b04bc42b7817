/*
 * Animation listener that sets the given card GONE once the animation ends, so it no longer takes
 * layout space; the start and repeat callbacks do nothing.
 */
package app.speeddial.view;

import android.view.View;
import android.view.animation.Animation;

import androidx.cardview.widget.CardView;

import com.leinardi.android.speeddial.SpeedDialView;

public class CardHideAnimationListener implements Animation.AnimationListener {

    public final SpeedDialView speedDial;
    public final CardView card;

    public CardHideAnimationListener(SpeedDialView speedDial, CardView card) {
        this.speedDial = speedDial;
        this.card = card;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        card.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
