/*
 * Concrete binding for the Bluetooth chooser layout. Construction maps the root (slot 0), action
 * button (slot 1) and list (slot 2), stores itself on the root, creates a ClickHandler with source
 * id 1, and calls invalidateAll. invalidateAll sets bit 0x2, so the first executeBindings attaches
 * that listener to the button. setViewModel only stores the model and sets bit 0x1, which
 * executeBindings never tests. A click reads the current model and posts an
 * OpenBluetoothSettingsEvent to its scan results.
 */
package app.binding.layouts;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.library.R$id;
import androidx.recyclerview.widget.RecyclerView;

import com.torreren.R;

import app.callback.click.ClickHandler;
import app.intercom.bluetoothchooser.OpenBluetoothSettingsEvent;
import app.intercom.bluetoothchooser.BluetoothChooserViewModel;

public class BluetoothDeviceChooserFragmentBinding extends BluetoothChooserBinding implements ClickHandler.ItemClickListener {

    public static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Only the list is found by id here. Slots 0 and 1, the root layout and action button, are
        // not listed, and the constructor clears their tags after mapping.
        sViewsWithIds.put(R.id.bluetoothDeviceList, 2);
    }

    public final View.OnClickListener clickCallback;

    public BluetoothDeviceChooserFragmentBinding(DataBindingComponent bindingComponent,
                                              View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
    }

    private BluetoothDeviceChooserFragmentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (RecyclerView) bindings[2], (Button) bindings[1], (ConstraintLayout) bindings[0]);
        
        this.actionButton.setTag(null);
        this.rootLayout.setTag(null);
        // Stores this binding on the root so the view can lead back to it.
        root.setTag(R$id.dataBinding, this);
        // Built here because clickCallback is final. executeBindings() attaches it whenever bit
        // 0x2 is set.
        clickCallback = new ClickHandler(this, 1);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                // Overwrites every bit with 0x2 alone, including a 0x1 from an earlier
                // setViewModel that has not yet been executed.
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
    public void setViewModel(BluetoothChooserViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized(this) {
            // executeBindings tests only 0x2, so a new model changes no view. The click path reads
            // this.viewModel directly instead.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    
    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
    
    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and cleared in one locked step. A flag set after this point
            // waits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // the click listener only has to be attached on the first run
        if ((dirtyFlags & 0x2L) != 0) {
            this.actionButton.setOnClickListener(clickCallback);
        }
    }
    // The action button: the chooser opens the Bluetooth settings on a scan request.
    @Override
    public void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        // Read once into a local, so the null check and the call below use the same model even if
        // setViewModel runs in between. sourceId is not tested because only one callback exists.
        BluetoothChooserViewModel viewModel = this.viewModel;
        if (viewModel != null) {
            viewModel.getScanResults().postValue(new OpenBluetoothSettingsEvent());
        }
    }

    // bits of the bindings still to be executed
    public long mDirtyFlags = 0xffffffffffffffffL;
}
