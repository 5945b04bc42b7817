/*
 * Click listener that, when speedDial.c.c is true, calls speedDial.b() unless speedDial.l exists
 * and its a() returns true; otherwise it calls speedDial.b(true, true).
 */
package app.speeddial.view;

import android.view.View;

import com.leinardi.android.speeddial.SpeedDialView;

public class SpeedDialClickListener implements View.OnClickListener {

    public final SpeedDialView speedDial;

    public SpeedDialClickListener(SpeedDialView speedDial) {
        this.speedDial = speedDial;
    }

    @Override
    public void onClick(View v) {
        if (speedDial.c.c) {
            boolean handled = speedDial.l != null && speedDial.l.a();
            if (!handled) {
                speedDial.b();
            }
        } else {
            speedDial.b(true, true);
        }
    }
}
