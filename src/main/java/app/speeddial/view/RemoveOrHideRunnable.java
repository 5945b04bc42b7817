/*
 * Runnable that either detaches its view from the parent ViewGroup or sets it GONE, depending on
 * the flag fixed at construction.
 */
package app.speeddial.view;

import android.view.View;
import android.view.ViewGroup;

public class RemoveOrHideRunnable implements Runnable {
    public final boolean removeFromParent;
    public final View view;

    public RemoveOrHideRunnable(boolean removeFromParent, View view) {
        this.removeFromParent = removeFromParent;
        this.view = view;
    }

    @Override
    public void run() {
        if (removeFromParent) {
            ViewGroup parent = (ViewGroup) view.getParent();
            // A view with no parent is already detached, so nothing happens.
            if (parent != null) {
                parent.removeView(view);
            }
        } else {
            view.setVisibility(View.GONE);
        }
    }
}
