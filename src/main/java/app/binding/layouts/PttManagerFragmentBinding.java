/*
 * Abstract base that holds the PTT manager layout's three views and its ModelHolder. Subclasses
 * pass in the views and decide what setting a model does.
 */
package app.binding.layouts;

import android.view.View;
import android.widget.Button;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.ptt.detector.ModelHolder;

/**
 * Base for the PTT manager layout: the list of saved buttons and the add and supported buttons.
 */
public abstract class PttManagerFragmentBinding extends ViewDataBinding {
    public final RecyclerView pttList;

    public final Button pttAddBtn;

    public final Button supportedButtonsBtn;

    /**
     * Null until a subclass's setViewModel stores a model. getViewModel returns whatever was
     * stored last.
     */
    protected ModelHolder mViewModel;

    protected PttManagerFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
            RecyclerView pttList, Button pttAddBtn, Button supportedButtonsBtn) {
        // _localFieldCount is how many observable fields the subclass tracks, and the manager
        // binding passes 0.
        super(_bindingComponent, _root, _localFieldCount);
        this.pttList = pttList;
        this.pttAddBtn = pttAddBtn;
        this.supportedButtonsBtn = supportedButtonsBtn;
    }

    public ModelHolder getViewModel() {
        return mViewModel;
    }

    public abstract void setViewModel(ModelHolder viewModel);
}
