/*
 * Landscape binding for the intercom devices layout, chosen by the mapper when the root tag starts
 * with "layout-land". Its slot table, observed fields, dirty bits and executeBindings match the
 * portrait class line for line, so the two orientations bind alike only while both are changed
 * together. Overlay changes set 0x1 and button changes set 0x2, each observed through its own
 * LiveData slot. invalidateAll sets 0x4, which both update masks include.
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

public class IntercomDevicesLandFragmentBinding extends IntercomDevicesBinding {

    public static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Same slot numbers as the portrait table. The constructor's casts depend on them, for
        // example slot 6 becoming the SpeedDialOverlayLayout.
        sViewsWithIds.put(R.id.userList, 4);
        sViewsWithIds.put(R.id.emptyView, 5);
        sViewsWithIds.put(R.id.overlay, 6);
        sViewsWithIds.put(R.id.speedDial, 7);
        sViewsWithIds.put(R.id.barrier, 8);
        sViewsWithIds.put(R.id.adViewPlaceholder, 9);
    }

    public final ConstraintLayout rootLayout;

    public IntercomDevicesLandFragmentBinding(androidx.databinding.DataBindingComponent bindingComponent,
                                              View root) {
        // The array length of 10 must stay above the highest slot, 9.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, null, sViewsWithIds));
    }

    private IntercomDevicesLandFragmentBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two observed fields, one for each visibility LiveData.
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

        // The four views not found by id, slots 0 to 3, have their tags cleared after mapping.
        this.actionButton.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.seekBar.setTag(null);
        this.statusImage.setTag(null);
        root.setTag(R$id.dataBinding, this);
        // Sets exactly 0x4. 0x4 & 0x5 = 4 and 0x4 & 0x6 = 4, so the first pass applies all three
        // visibilities.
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
        // Observed as slot 0. onFieldChange routes that slot to onChangeOverlayVisibility.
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
        // Observed as slot 1. onFieldChange routes that slot to onChangeButtonVisibility.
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
        // Any slot other than 0 or 1 returns false and requests nothing.
        switch (localFieldId) {
            case 0:
                return onChangeOverlayVisibility(fieldId);
            case 1:
                return onChangeButtonVisibility(fieldId);
        }
        return false;
    }

    public final boolean onChangeOverlayVisibility(int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    public final boolean onChangeButtonVisibility(int fieldId) {
        // Only field id 0 sets bit 0x2. Other ids return false and leave the flags unchanged.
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
        // Holds 0 unless the 0x5 block runs, and is read only under that same mask.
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
        // Taken after the locked snapshot, so these references match the moment the flags were
        // cleared or are newer.
        overlayVisibility = this.overlayVisibility;
        buttonVisibility = this.buttonVisibility;

        // A null LiveData keeps the Integer null, which is still passed to
        // ViewDataBinding.safeUnbox.
        if ((dirtyFlags & 0x5L) != 0) {

            if (overlayVisibility != null) {
                overlayVisibilityJavaLangInteger = overlayVisibility.getValue();
            }

            overlayVisibilityJavaLangObjectNullOverlayVisibilityViewVISIBLEOverlayVisibilityViewGONE = ViewDataBinding.safeUnbox(overlayVisibilityJavaLangInteger);
        }
        // Worked case: flags 0x1 give 0x1 & 0x6 = 0, so the button is skipped, while 0x1 & 0x5 = 1
        // updates the seek bar and status image.
        if ((dirtyFlags & 0x6L) != 0) {

            if (buttonVisibility != null) {
                buttonVisibilityJavaLangInteger = buttonVisibility.getValue();
            }

            // A null value becomes 0, the same number as View.VISIBLE.
            buttonVisibilityViewGONEButtonVisibilityViewVISIBLE = ViewDataBinding.safeUnbox(buttonVisibilityJavaLangInteger);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            this.actionButton.setVisibility(buttonVisibilityViewGONEButtonVisibilityViewVISIBLE);
        }
        if ((dirtyFlags & 0x5L) != 0) {
            // The same unboxed overlay value goes to both views.
            this.seekBar.setVisibility(overlayVisibilityJavaLangObjectNullOverlayVisibilityViewVISIBLEOverlayVisibilityViewGONE);
            this.statusImage.setVisibility(overlayVisibilityJavaLangObjectNullOverlayVisibilityViewVISIBLEOverlayVisibilityViewGONE);
        }
    }
    // bits of the bindings still to be executed
    public long mDirtyFlags = 0xffffffffffffffffL;
}
