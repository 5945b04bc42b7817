/*
 * Runnable that sets its view GONE, removing it from layout, whenever it is run.
 */
package app.speeddial.view;

import android.view.View;

public class HideViewRunnable implements Runnable {
    public final View view;

    public HideViewRunnable(View view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.setVisibility(View.GONE);
    }
}
