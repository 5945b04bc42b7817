/*
 * Wires AddDeviceActivity to its layout: the constructor finds the list view, stores it in the
 * activity's field and forwards its item clicks to onItemClick, and unbind undoes all of it.
 */
package com.torreren.activities;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torreren.R;

public class AddDeviceActivity_ViewBinding<T extends AddDeviceActivity> implements Unbinder {
  protected T target;

  private View addDeviceListView;

  public AddDeviceActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is absent from the layout, naming the field and method in
    // its message.
    view = Utils.findRequiredView(source, R.id.add_device_list, "field 'mListView' and method 'onItemClick'");
    target.mListView = Utils.castView(view, R.id.add_device_list, "field 'mListView'", ListView.class);
    addDeviceListView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        target.onItemClick(parent, itemView, position, id);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, since target is nulled at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mListView = null;

    ((AdapterView<?>) addDeviceListView).setOnItemClickListener(null);
    addDeviceListView = null;

    this.target = null;
  }
}
