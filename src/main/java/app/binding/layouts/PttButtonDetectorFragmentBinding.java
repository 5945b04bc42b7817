/*
 * Binds the PTT detector screen's views to three LiveData values of a PttDetectorViewModel.
 * Setting a model or any change in those LiveData marks the binding dirty and requests a rebind.
 * executeBindings then re-registers the three LiveData and copies their current values into the
 * status text and the visibilities of the progress bar and PTT button. Dirty state is one bit
 * field guarded by the binding's own lock.
 */
package app.binding.layouts;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.library.R$id;
import androidx.lifecycle.LiveData;

import app.ptt.detector.PttDetectorViewModel;

import com.torreren.R;

/**
 * Binding of ptt_button_device_detector_fragment: statusText shows stateModel.detectorMessage, the
 * progress bar follows stateModel.buttonPressedVisible and the detect button
 * stateModel.detectButtonVisible (a visibility).
 */
public class PttButtonDetectorFragmentBinding extends PttButtonDetectorBinding {
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    // Indices 1 to 4 are the slots of the array that mapBindings fills, which the private
    // constructor casts to the four views.
    sViewsWithIds.put(R.id.pttButton, 1);
    sViewsWithIds.put(R.id.iconImage, 2);
    sViewsWithIds.put(R.id.statusText, 3);
    sViewsWithIds.put(R.id.progressBar, 4);
  }

  public PttButtonDetectorFragmentBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
  }

  private PttButtonDetectorFragmentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Three local fields, one for each LiveData registered in executeBindings, at indices 0 to 2.
    super(bindingComponent, root, 3, (Button) bindings[1], (ImageView) bindings[2],
        (TextView) bindings[3], (ProgressBar) bindings[4]);
    root.setTag(null);
    root.setTag(R$id.dataBinding, this);
    invalidateAll();
  }

  @Override
  public void setStateModel(PttDetectorViewModel stateModel) {
    this.stateModel = stateModel;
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
    synchronized(this) {
        // Bit 0x1 means a full invalidation, and LiveData 0, 1 and 2 set 0x2, 0x4 and 0x8.
        // Returning true asks for a rebind, which rewrites all three views whichever bit is set.
        mDirtyFlags |= 0x2L << localFieldId;
    }
    return true;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
        mDirtyFlags = 0;
    }
    PttDetectorViewModel model = stateModel;
    // Without a model nothing is registered or written, so the views keep what they last showed.
    if (model == null) {
      return;
    }
    LiveData<String> message = model.getDetectorMessage();
    LiveData<Integer> progressVisibility = model.getButtonPressedVisible();
    LiveData<Integer> detectVisibility = model.getDetectButtonVisible();
    // Registering before reading ties each LiveData's later changes to onFieldChange under the
    // same index.
    updateLiveDataRegistration(0, message);
    updateLiveDataRegistration(1, progressVisibility);
    updateLiveDataRegistration(2, detectVisibility);
    statusText.setText(message.getValue());
    // safeUnbox turns a null value into 0, which is View.VISIBLE.
    progressBar.setVisibility(safeUnbox(progressVisibility.getValue()));
    pttButton.setVisibility(safeUnbox(detectVisibility.getValue()));
  }

  private long mDirtyFlags = 0xffffffffffffffffL;
}
