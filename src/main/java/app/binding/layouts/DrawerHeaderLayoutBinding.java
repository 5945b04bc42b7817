/*
 * Shows a LiveData<String> in the drawer header. setTitle registers the LiveData as observed field
 * 0 and sets bit 0x1. When its value changes, onFieldChange routes slot 0 to onChangeTitle, which
 * sets the same bit. executeBindings then reads the current value and writes it to subtitleView
 * through TextViewBindingAdapter. invalidateAll sets 0x2, so the first pass writes the text too.
 */
package app.binding.layouts;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.library.R$id;
import androidx.lifecycle.LiveData;

import com.torreren.R;

import androidx.databinding.adapters.TextViewBindingAdapter;

public class DrawerHeaderLayoutBinding extends DrawerHeaderBinding {

    public static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // imgHeaderBg fills slot 2, the imageView, and deviceId fills slot 3, which is passed up
        // as titleView. Slot 1, the subtitleView, and slot 0, the root, are not listed, and their
        // tags are cleared below.
        sViewsWithIds.put(R.id.imgHeaderBg, 2);
        sViewsWithIds.put(R.id.deviceId, 3);
    }

    public DrawerHeaderLayoutBinding(androidx.databinding.DataBindingComponent bindingComponent,
                                     View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
    }

    private DrawerHeaderLayoutBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 1 covers slot 0, the only slot setTitle uses and onFieldChange
        // dispatches.
        super(bindingComponent, root, 1
        , (TextView) bindings[3]
        , (TextView) bindings[1]
        , (ImageView) bindings[2]
        , (ConstraintLayout) bindings[0]);
        
        this.subtitleView.setTag(null);
        this.rootLayout.setTag(null);
        root.setTag(R$id.dataBinding, this);
        // Replaces the all-ones start with 0x2, so the first executeBindings runs the text update
        // even if setTitle was never called.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setTitle(LiveData<String> title) {
        // observe the new LiveData as local field 0
        updateLiveDataRegistration(0, title);
        this.title = title;
        synchronized(this) {
            // Bit 0x1 is the title. 0x2, set by invalidateAll, means rebind everything.
            // executeBindings() tests both through mask 0x3.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    
    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only registration made by setTitle. Any other slot returns false, which
        // reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeTitle(fieldId);
        }
        return false;
    }
    public final boolean onChangeTitle(int fieldId) {
        // Only field id 0 marks the title dirty and returns true. Any other id leaves the flags
        // alone and returns false.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    
    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Stays null when the title LiveData is null, and that null is what setText receives.
        String titleJavaLangStringNull = null;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        LiveData<String> title = this.title;
        
        // Worked cases: after setTitle alone the flags are 0x1 and 0x1 & 0x3 = 1. After
        // invalidateAll alone they are 0x2 and 0x2 & 0x3 = 2. Either way the value is read and
        // written.
        if ((dirtyFlags & 0x3L) != 0) {
            
                    if (title != null) {
                        titleJavaLangStringNull = title.getValue();
                    }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.subtitleView, titleJavaLangStringNull);
        }
    }
    // bits of the bindings still to be executed
    public long mDirtyFlags = 0xffffffffffffffffL;
}
