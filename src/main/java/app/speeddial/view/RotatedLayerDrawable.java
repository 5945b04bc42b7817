/*
 * Layer drawable that draws all its layers rotated by a fixed number of degrees about the centre
 * of a separate icon's intrinsic size.
 */
package app.speeddial.view;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

public class RotatedLayerDrawable extends LayerDrawable {
    public final float rotation;
    public final Drawable icon;

    public RotatedLayerDrawable(Drawable[] layers, float rotation, Drawable icon) {
        super(layers);
        this.rotation = rotation;
        this.icon = icon;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        // A 24 by 24 icon gives the pivot (12, 12).
        canvas.rotate(rotation, icon.getIntrinsicWidth() / 2F, icon.getIntrinsicHeight() / 2F);
        super.draw(canvas);
        canvas.restore();
    }
}
