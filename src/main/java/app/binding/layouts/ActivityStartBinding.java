/*
 * Binds the start activity's drawer layout: the root DrawerLayout (slot 0), the toolbar (slot 1)
 * and the navigation view (slot 2) go to DrawerActivityBinding, and nothing is observed. The only
 * dirty-flag cycle is invalidateAll setting 0x1 and executeBindings clearing it.
 */
package app.binding.layouts;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.library.R$id;
import androidx.drawerlayout.widget.DrawerLayout;

import com.torreren.R;
import com.google.android.material.navigation.NavigationView;

public class ActivityStartBinding extends DrawerActivityBinding {
  /**
   * Maps a view id to its slot in the bindings array. Slot 0 is not listed because it is the root,
   * cast to DrawerLayout. mapBindings is sized 3 to hold slots 0 to 2.
   */
  public static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.toolbar, 1);
    sViewsWithIds.put(R.id.navView, 2);
  }

  public ActivityStartBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
  }
  private ActivityStartBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Local field count 0: nothing is observed, so onFieldChange returns false.
    super(bindingComponent, root, 0
        , (DrawerLayout) bindings[0]
        , (NavigationView) bindings[2]
        , (Toolbar) bindings[1]
        );
    // Clears the tag that the mapper matched on and stores this binding on the root under
    // R$id.dataBinding.
    this.drawerLayout.setTag(null);
    root.setTag(R$id.dataBinding, this);
    // Replaces the all-ones field start with 0x1, so hasPendingBindings stays true until
    // executeBindings clears it.
    invalidateAll();
  }

  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x1L;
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
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  public void executeBindings() {
    synchronized(this) {
        mDirtyFlags = 0;
    }
  }
  // bits of the bindings still to be executed
  public long mDirtyFlags = 0xffffffffffffffffL;
}
