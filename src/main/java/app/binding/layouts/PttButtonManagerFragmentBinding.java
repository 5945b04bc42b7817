/*
 * Binds the PTT manager layout's list and its two buttons without expressions, so a rebind only
 * clears a dirty flag and never writes to the views. The ModelHolder is stored for callers to read
 * back and is not observed.
 */
package app.binding.layouts;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.library.R$id;
import androidx.recyclerview.widget.RecyclerView;

import app.ptt.detector.ModelHolder;

import com.torreren.R;

/**
 * Binding of ptt_button_manager_fragment. The layout binds no expressions: the list is filled by
 * PttManagerFragment itself.
 */
public class PttButtonManagerFragmentBinding extends PttManagerFragmentBinding {
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    // Indices 1 to 3 match the casts in the private constructor, and mapBindings is given 4 slots.
    sViewsWithIds.put(R.id.pttList, 1);
    sViewsWithIds.put(R.id.pttAddBtn, 2);
    sViewsWithIds.put(R.id.supportedButtonsBtn, 3);
  }

  public PttButtonManagerFragmentBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
  }

  private PttButtonManagerFragmentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Zero local fields means nothing observable is registered, which is why onFieldChange always
    // returns false.
    super(bindingComponent, root, 0, (RecyclerView) bindings[1], (Button) bindings[2], (Button) bindings[3]);
    root.setTag(null);
    root.setTag(R$id.dataBinding, this);
    invalidateAll();
  }

  @Override
  public void setViewModel(ModelHolder viewModel) {
    // invalidateAll is not called here because no expression depends on the model.
    this.mViewModel = viewModel;
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        return mDirtyFlags != 0;
    }
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
        // Clearing the flag is the whole rebind, after which hasPendingBindings reports false.
        mDirtyFlags = 0;
    }
  }

  private long mDirtyFlags = 0xffffffffffffffffL;
}
