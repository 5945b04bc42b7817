/*
 * Abstract binding whose only view is a RecyclerView passed in by the subclass and kept in a final
 * field. The contributors binding fills it from slot 1.
 */
package app.binding.layouts;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class RecyclerBinding extends ViewDataBinding {
    public RecyclerBinding(Object _bindingComponent, View _root, int _localFieldCount, RecyclerView contributorList) {
        super(_bindingComponent, _root, _localFieldCount);
        this.contributorList = contributorList;
    }

    public final RecyclerView contributorList;
}
