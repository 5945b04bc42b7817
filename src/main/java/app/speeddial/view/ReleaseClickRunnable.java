/*
 * Releases a view's pressed state, then fires its click, so click handlers see it unpressed.
 */
package app.speeddial.view;

import android.view.View;

public class ReleaseClickRunnable implements Runnable {
    public final View view;

    public ReleaseClickRunnable(View view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.setPressed(false);
        view.performClick();
    }
}
