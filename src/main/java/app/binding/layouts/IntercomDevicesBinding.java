/*
 * Abstract binding for the intercom devices screen. It holds the ad placeholder, barrier, empty
 * view, speed-dial overlay and view, action button, user list, seek bar and status image, each
 * final and set once from the subclass constructor. It also holds two LiveData<Integer> visibility
 * sources with abstract setters. The portrait and landscape subclasses pass the same slots into
 * this constructor, so code using these fields works with either.
 */
package app.binding.layouts;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.constraintlayout.widget.Barrier;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.leinardi.android.speeddial.SpeedDialOverlayLayout;
import com.leinardi.android.speeddial.SpeedDialView;

public abstract class IntercomDevicesBinding extends ViewDataBinding {
    public IntercomDevicesBinding(Object _bindingComponent, View _root, int _localFieldCount,
            FrameLayout adViewPlaceholder, Barrier barrier, ImageView emptyView,
            SpeedDialOverlayLayout overlay, Button actionButton, SpeedDialView speedDial,
            RecyclerView userList, SeekBar seekBar, ImageView statusImage) {
        super(_bindingComponent, _root, _localFieldCount);
        this.adViewPlaceholder = adViewPlaceholder;
        this.barrier = barrier;
        this.emptyView = emptyView;
        this.overlay = overlay;
        this.actionButton = actionButton;
        this.speedDial = speedDial;
        this.userList = userList;
        this.seekBar = seekBar;
        this.statusImage = statusImage;
    }

    public final FrameLayout adViewPlaceholder;

    public final Barrier barrier;

    public final ImageView emptyView;

    public final SpeedDialOverlayLayout overlay;

    public final Button actionButton;

    public final SpeedDialView speedDial;

    public final RecyclerView userList;

    public final SeekBar seekBar;

    public final ImageView statusImage;

    /**
     * In subclasses, overlayVisibility drives seekBar and statusImage, and buttonVisibility drives
     * actionButton. A null LiveData still reaches ViewDataBinding.safeUnbox as a null Integer.
     */
    public LiveData<Integer> overlayVisibility;

    /**
     * Each subclass observes this as local field 1 and passes its value to
     * actionButton.setVisibility. A null value unboxes to 0, the value of View.VISIBLE.
     */
    public LiveData<Integer> buttonVisibility;

    /**
     * Implementations register the LiveData, store it and mark it dirty.
     */
    public abstract void setOverlayVisibility(LiveData<Integer> overlayVisibility);

    public abstract void setButtonVisibility(LiveData<Integer> buttonVisibility);
}
