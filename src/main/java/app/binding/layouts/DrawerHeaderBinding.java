/*
 * Abstract binding for the drawer header. It holds four views fixed at construction, the title and
 * subtitle text views, an image and the root layout, plus a LiveData title. Subclasses must
 * implement setTitle.
 */
package app.binding.layouts;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

public abstract class DrawerHeaderBinding extends ViewDataBinding {
    public DrawerHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount,
        TextView titleView, TextView subtitleView, ImageView imageView, ConstraintLayout rootLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.imageView = imageView;
        this.rootLayout = rootLayout;
    }

    public final TextView titleView;

    public final TextView subtitleView;

    public final ImageView imageView;

    public final ConstraintLayout rootLayout;

    /**
     * In the concrete subclass, this value is written into subtitleView, not titleView.
     */
    public LiveData<String> title;

    public abstract void setTitle(LiveData<String> title);
}
