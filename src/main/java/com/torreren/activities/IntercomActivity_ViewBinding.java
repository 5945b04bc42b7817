/*
 * Connects IntercomActivity to its views: the constructor fills seven view fields, sends raw
 * touches on the push-to-talk button to onTouchPttButton and clicks on the empty-list view to
 * mEmptyListButtonOnClick. Only the two views that get listeners are kept in this class, so unbind
 * can detach those listeners after nulling the activity's fields; a second unbind throws.
 */
package com.torreren.activities;

import android.support.constraint.ConstraintLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torreren.R;
import com.torreren.widget.vumeter.VuMeter;

public class IntercomActivity_ViewBinding<T extends IntercomActivity> implements Unbinder {
  protected T target;

  private View pttButtonView;

  private View emptyView;

  public IntercomActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mIntercomLayout = Utils.a(source, R.id.activity_intercom, "field 'mIntercomLayout'", ConstraintLayout.class);
    target.mVuMeter = Utils.a(source, R.id.vumeter, "field 'mVuMeter'", VuMeter.class);
    target.mVoiceDetectionImg = Utils.a(source, R.id.mic_waves, "field 'mVoiceDetectionImg'", ImageView.class);
    // Looked up as a plain view first because the same view also receives the touch listener
    // below.
    view = Utils.findRequiredView(source, R.id.ptt_button, "field 'mPttBtn' and method 'onTouchPttButton'");
    target.mPttBtn = Utils.b(view, R.id.ptt_button, "field 'mPttBtn'", Button.class);
    pttButtonView = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View touchedView, MotionEvent event) {
        // The returned boolean tells Android whether the touch was consumed; returning false for a
        // down event stops the later events of that gesture from reaching this listener.
        return target.onTouchPttButton(event);
      }
    });
    target.adViewLayout = Utils.a(source, R.id.adViewLayout, "field 'adViewLayout'", FrameLayout.class);
    target.mDeviceListView = Utils.a(source, R.id.device_list, "field 'mDeviceListView'", ListView.class);
    // android.R.id.empty is the framework id used for a list's empty placeholder; here that
    // placeholder is also made clickable.
    view = Utils.findRequiredView(source, android.R.id.empty, "field 'mEmptyView' and method 'mEmptyListButtonOnClick'");
    target.mEmptyView = view;
    emptyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void a(View clickedView) {
        target.mEmptyListButtonOnClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mIntercomLayout = null;
    target.mVuMeter = null;
    target.mVoiceDetectionImg = null;
    target.mPttBtn = null;
    target.adViewLayout = null;
    target.mDeviceListView = null;
    target.mEmptyView = null;

    // Listeners are removed through the views stored here, since the target's fields were already
    // nulled above.
    pttButtonView.setOnTouchListener(null);
    pttButtonView = null;
    emptyView.setOnClickListener(null);
    emptyView = null;

    this.target = null;
  }
}
