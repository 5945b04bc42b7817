/*
 * Portrait binding for the intercom devices layout. mapBindings fills ten slots: 4 to 9 are found
 * by id, and 0 to 3 are the root, status image, seek bar and action button. Two LiveData
 * visibilities are observed as local fields 0 and 1. Their setters and change callbacks set bits
 * 0x1 and 0x2, and invalidateAll sets 0x4. executeBindings snapshots and clears the bits, uses
 * mask 0x5 to push the overlay value to seekBar and statusImage, and uses mask 0x6 to push the
 * button value to actionButton.
 */
package app.binding.layouts;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.library.R$id;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.torreren.R;
import com.leinardi.android.speeddial.SpeedDialOverlayLayout;
import com.leinardi.android.speeddial.SpeedDialView;

public class IntercomDevicesFragmentBinding extends IntercomDevicesBinding {

    public static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Each slot number here must match the cast in the constructor. For example, slot 4 is
        // cast to RecyclerView and becomes userList.
        sViewsWithIds.put(R.id.userList, 4);
        sViewsWithIds.put(R.id.emptyView, 5);
        sViewsWithIds.put(R.id.overlay, 6);
        sViewsWithIds.put(R.id.speedDial, 7);
        sViewsWithIds.put(R.id.barrier, 8);
        sViewsWithIds.put(R.id.adViewPlaceholder, 9);
    }

    public final ConstraintLayout rootLayout;

    public IntercomDevicesFragmentBinding(androidx.databinding.DataBindingComponent bindingComponent,
                                          View root) {
        // 10 is the bindings array length, covering slots 0 to 9.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, null, sViewsWithIds));
    }

    private IntercomDevicesFragmentBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // An observed-field count of 2 covers the two LiveData registrations at slots 0 and 1.
        super(bindingComponent, root, 2
                , (FrameLayout) bindings[9]
                , (Barrier) bindings[8]
                , (ImageView) bindings[5]
                , (SpeedDialOverlayLayout) bindings[6]
                , (Button) bindings[3]
                , (SpeedDialView) bindings[7]
                , (RecyclerView) bindings[4]
                , (SeekBar) bindings[2]
                , (ImageView) bindings[1]);

        // Slots 0 to 3 are not in sViewsWithIds. Their tags are cleared here once mapping is done.
        this.actionButton.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.seekBar.setTag(null);
        this.statusImage.setTag(null);
        root.setTag(R$id.dataBinding, this);
        // Replaces the all-ones start with 0x4 alone. Both masks in executeBindings() include it,
        // so the first run sets all three visibilities.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setOverlayVisibility(LiveData<Integer> overlayVisibility) {
        // Replaces whatever LiveData was observed at slot 0 with this one before the field is
        // stored.
        updateLiveDataRegistration(0, overlayVisibility);
        this.overlayVisibility = overlayVisibility;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    public void setButtonVisibility(LiveData<Integer> buttonVisibility) {
        // Slot 1 must stay distinct from the overlay's slot 0, because onFieldChange dispatches on
        // it.
        updateLiveDataRegistration(1, buttonVisibility);
        this.buttonVisibility = buttonVisibility;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // 0 is the overlay and 1 is the button, matching the setters. Any other slot returns
        // false.
        switch (localFieldId) {
            case 0:
                return onChangeOverlayVisibility(fieldId);
            case 1:
                return onChangeButtonVisibility(fieldId);
        }
        return false;
    }

    public final boolean onChangeOverlayVisibility(int fieldId) {
        // Sets the same 0x1 bit as setOverlayVisibility, so a LiveData update and a new LiveData
        // both end in the 0x5 block.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    public final boolean onChangeButtonVisibility(int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // These defaults stay 0 only when their mask is clear, and in that case the value is not
        // applied either.
        int overlayVisibilityJavaLangObjectNullOverlayVisibilityViewVISIBLEOverlayVisibilityViewGONE = 0;
        int buttonVisibilityViewGONEButtonVisibilityViewVISIBLE = 0;
        LiveData<Integer> overlayVisibility = null;
        Integer buttonVisibilityJavaLangInteger = null;
        LiveData<Integer> buttonVisibility = null;
        Integer overlayVisibilityJavaLangInteger = null;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read after the flags are cleared. A setter that runs after the snapshot sets its bit
        // again for the next pass.
        overlayVisibility = this.overlayVisibility;
        buttonVisibility = this.buttonVisibility;

        // A null LiveData leaves the Integer null, and that null still goes to
        // ViewDataBinding.safeUnbox.
        if ((dirtyFlags & 0x5L) != 0) {

            if (overlayVisibility != null) {
                overlayVisibilityJavaLangInteger = overlayVisibility.getValue();
            }

            overlayVisibilityJavaLangObjectNullOverlayVisibilityViewVISIBLEOverlayVisibilityViewGONE = ViewDataBinding.safeUnbox(overlayVisibilityJavaLangInteger);
        }
        // Worked case: flags 0x2 give 0x2 & 0x6 = 2, so the button is updated, while 0x2 & 0x5 = 0
        // leaves the overlay views untouched.
        if ((dirtyFlags & 0x6L) != 0) {

            if (buttonVisibility != null) {
                buttonVisibilityJavaLangInteger = buttonVisibility.getValue();
            }

            // A null LiveData or null value unboxes to 0, which equals View.VISIBLE.
            buttonVisibilityViewGONEButtonVisibilityViewVISIBLE = ViewDataBinding.safeUnbox(buttonVisibilityJavaLangInteger);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            this.actionButton.setVisibility(buttonVisibilityViewGONEButtonVisibilityViewVISIBLE);
        }
        if ((dirtyFlags & 0x5L) != 0) {
            // One overlay value drives both views, so they always share a visibility after a pass.
            this.seekBar.setVisibility(overlayVisibilityJavaLangObjectNullOverlayVisibilityViewVISIBLEOverlayVisibilityViewGONE);
            this.statusImage.setVisibility(overlayVisibilityJavaLangObjectNullOverlayVisibilityViewVISIBLEOverlayVisibilityViewGONE);
        }
    }
    // bits of the bindings still to be executed
    public long mDirtyFlags = 0xffffffffffffffffL;
}
