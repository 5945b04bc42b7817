package app.callback.click;

import android.view.View;

/**
 * Click listener of a binding's view: hands each click on to the binding with the id of the view's
 * callback, so one binding serves the clicks of all its views.
 */
public final class ClickHandler implements View.OnClickListener {

    public interface ItemClickListener {
        void _internalCallbackOnClick(int sourceId, View view);
    }

    final ItemClickListener listener;
    final int sourceId;

    public ClickHandler(ItemClickListener listener, int sourceId) {
        this.listener = listener;
        this.sourceId = sourceId;
    }

    @Override
    public void onClick(View view) {
        listener._internalCallbackOnClick(sourceId, view);
    }
}
