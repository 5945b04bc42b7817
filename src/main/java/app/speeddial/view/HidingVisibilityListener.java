/*
 * Wraps another visibility listener for a floating action button. Its a callback first makes the
 * speed dial INVISIBLE, which keeps its layout space, then forwards the call; b only forwards. A
 * null delegate is allowed and is simply skipped.
 */
package app.speeddial.view;

import android.view.View;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.leinardi.android.speeddial.SpeedDialView;

public class HidingVisibilityListener extends FloatingActionButton.OnVisibilityChangedListener {

    public final SpeedDialView speedDial;
    public final FloatingActionButton.OnVisibilityChangedListener delegate;

    public HidingVisibilityListener(SpeedDialView speedDial, FloatingActionButton.OnVisibilityChangedListener delegate) {
        this.speedDial = speedDial;
        this.delegate = delegate;
    }

    @Override
    public void a(FloatingActionButton fab) {
        speedDial.setVisibility(View.INVISIBLE);
        if (delegate != null) {
            delegate.a(fab);
        }
    }

    @Override
    public void b(FloatingActionButton fab) {
        if (delegate != null) {
            delegate.b(fab);
        }
    }
}
