/*
 * Binds AddDeviceWifiActivity's list view into mListView and routes its item clicks to
 * onItemClick, passing only the clicked position; unbind clears the field and removes the
 * listener.
 */
package com.torreren.activities;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torreren.R;

public class AddDeviceWifiActivity_ViewBinding<T extends AddDeviceWifiActivity> implements Unbinder {
  protected T target;

  private View addDeviceWifiListView;

  public AddDeviceWifiActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.add_device_wifi_list, "field 'mListView' and method 'onItemClick'");
    target.mListView = Utils.castView(view, R.id.add_device_wifi_list, "field 'mListView'", ListView.class);
    addDeviceWifiListView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        // The activity's handler takes just the position, so parent, item view and id are dropped
        // here.
        target.onItemClick(position);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Calling unbind twice throws, since the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mListView = null;

    ((AdapterView<?>) addDeviceWifiListView).setOnItemClickListener(null);
    addDeviceWifiListView = null;

    this.target = null;
  }
}
