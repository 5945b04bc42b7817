/*
 * Abstract binding for the push-to-talk detector screen. It holds the button, icon, status text
 * and progress bar, each final and set once at construction, plus a mutable state model.
 * Subclasses must implement setStateModel.
 */
package app.binding.layouts;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import app.ptt.detector.PttDetectorViewModel;

public abstract class PttButtonDetectorBinding extends ViewDataBinding {
    public PttButtonDetectorBinding(Object _bindingComponent, View _root, int _localFieldCount,
            Button pttButton, ImageView iconImage, TextView statusText, ProgressBar progressBar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.pttButton = pttButton;
        this.iconImage = iconImage;
        this.statusText = statusText;
        this.progressBar = progressBar;
    }

    public final Button pttButton;

    public final ImageView iconImage;

    public final TextView statusText;

    public final ProgressBar progressBar;

    /**
     * Starts null and is assigned only through a subclass's setStateModel.
     */
    public PttDetectorViewModel stateModel;

    public abstract void setStateModel(PttDetectorViewModel stateModel);
}
