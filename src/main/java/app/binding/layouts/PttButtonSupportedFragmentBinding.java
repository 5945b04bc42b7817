/*
 * Binds the supported-buttons layout, which holds only its RecyclerView. With no variables or
 * expressions, a rebind just clears the dirty flag.
 */
package app.binding.layouts;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.library.R$id;
import androidx.recyclerview.widget.RecyclerView;

import com.torreren.R;

/**
 * Binding of ptt_button_supported_fragment: the list of supported buttons, filled by
 * SupportedButtonsFragment.
 */
public class PttButtonSupportedFragmentBinding extends ViewDataBinding {
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    // Index 1 is the slot that the private constructor casts to RecyclerView.
    sViewsWithIds.put(R.id.supportedButtonList, 1);
  }

  public final RecyclerView supportedButtonList;

  public PttButtonSupportedFragmentBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 2, null, sViewsWithIds));
  }

  private PttButtonSupportedFragmentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Zero local fields, so nothing is observed and onFieldChange always returns false.
    super(bindingComponent, root, 0);
    this.supportedButtonList = (RecyclerView) bindings[1];
    root.setTag(null);
    root.setTag(R$id.dataBinding, this);
    // Sets the dirty flag and requests a rebind, which only clears the flag again.
    invalidateAll();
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
        mDirtyFlags = 0;
    }
  }

  /**
   * The constructor's invalidateAll overwrites this with 0x1, so the all-ones start value does not
   * outlast construction.
   */
  private long mDirtyFlags = 0xffffffffffffffffL;
}
