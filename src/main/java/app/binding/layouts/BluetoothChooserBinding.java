/*
 * Abstract binding for the Bluetooth device chooser: it holds the device list, action button and
 * root layout, each fixed at construction, plus a mutable view model. Subclasses must implement
 * setViewModel.
 */
package app.binding.layouts;

import android.view.View;
import android.widget.Button;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.intercom.bluetoothchooser.BluetoothChooserViewModel;

public abstract class BluetoothChooserBinding extends ViewDataBinding {
    public BluetoothChooserBinding(Object _bindingComponent, View _root, int _localFieldCount,
            RecyclerView bluetoothDeviceList, Button actionButton, ConstraintLayout rootLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.bluetoothDeviceList = bluetoothDeviceList;
        this.actionButton = actionButton;
        this.rootLayout = rootLayout;
    }

    public final RecyclerView bluetoothDeviceList;

    public final Button actionButton;

    public final ConstraintLayout rootLayout;

    /**
     * Starts null, is assigned by the subclass's setViewModel, and is read at click time. A click
     * while it is null does nothing.
     */
    public BluetoothChooserViewModel viewModel;

    public abstract void setViewModel(BluetoothChooserViewModel viewModel);
}
