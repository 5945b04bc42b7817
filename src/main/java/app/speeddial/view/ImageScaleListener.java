/*
 * Visibility listener for a floating action button that forwards both callbacks to an optional
 * delegate. In b, it first forces the button's internal image matrix scale back to 1 through
 * reflection. Reflection failures are logged under SpeedDialView.o and never stop the delegate
 * call.
 */
package app.speeddial.view;

import android.util.Log;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.leinardi.android.speeddial.SpeedDialView;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ImageScaleListener extends FloatingActionButton.OnVisibilityChangedListener {

    public final SpeedDialView speedDial;
    public final FloatingActionButton.OnVisibilityChangedListener delegate;

    public ImageScaleListener(SpeedDialView speedDial, FloatingActionButton.OnVisibilityChangedListener delegate) {
        this.speedDial = speedDial;
        this.delegate = delegate;
    }

    @Override
    public void a(FloatingActionButton fab) {
        if (delegate != null) {
            delegate.a(fab);
        }
    }

    @Override
    public void b(FloatingActionButton fab) {
        // Resets the image matrix scale of the button's internal implementation through reflection.
        try {
            // getDeclaredField searches only the button's exact runtime class, so a subclass of
            // the button finds no impl field and lands in the NoSuchFieldException branch.
            Field field = fab.getClass().getDeclaredField("impl");
            field.setAccessible(true);
            Object impl = field.get(fab);
            // The method is looked up on the immediate superclass of impl's runtime class, not on
            // that class itself, and takes one float parameter.
            Method method = impl.getClass().getSuperclass().getDeclaredMethod("setImageMatrixScale", Float.TYPE);
            method.setAccessible(true);
            method.invoke(impl, 1F);
        } catch (NoSuchMethodException exception) {
            Log.e(SpeedDialView.o, "Method setImageMatrixScale not found", exception);
        } catch (IllegalAccessException exception) {
            Log.e(SpeedDialView.o, "IllegalAccessException", exception);
        } catch (InvocationTargetException exception) {
            Log.e(SpeedDialView.o, "InvocationTargetException", exception);
        } catch (NoSuchFieldException exception) {
            Log.e(SpeedDialView.o, "Field impl not found", exception);
        }

        if (delegate != null) {
            delegate.b(fab);
        }
    }
}
