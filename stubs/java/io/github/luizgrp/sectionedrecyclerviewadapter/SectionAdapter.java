// Stand-in for the SectionedRecyclerViewAdapter library (not served): notifies the adapter of
// changes given in positions relative to one section's content items.
package io.github.luizgrp.sectionedrecyclerviewadapter;

public class SectionAdapter {
    private final SectionedRecyclerViewAdapter adapter;
    private final Section section;

    SectionAdapter(SectionedRecyclerViewAdapter adapter, Section section) {
        this.adapter = adapter;
        this.section = section;
    }

    /** Adapter position of the section's first item (its header when it has one). */
    public int getSectionPosition() {
        return adapter.getSectionPosition(section);
    }

    /** Adapter position of the content item at positionInSection. */
    public int getPositionInAdapter(int positionInSection) {
        return getSectionPosition() + (section.hasHeader() ? 1 : 0) + positionInSection;
    }

    public void notifyItemRangeInserted(int positionInSection, int count) {
        adapter.notifyItemRangeInserted(getPositionInAdapter(positionInSection), count);
    }

    public void notifyItemRangeRemoved(int positionInSection, int count) {
        adapter.notifyItemRangeRemoved(getPositionInAdapter(positionInSection), count);
    }

    public void notifyItemRangeChanged(int positionInSection, int count, Object payload) {
        adapter.notifyItemRangeChanged(getPositionInAdapter(positionInSection), count, payload);
    }

    public void notifyItemMoved(int fromPositionInSection, int toPositionInSection) {
        adapter.notifyItemMoved(getPositionInAdapter(fromPositionInSection),
                getPositionInAdapter(toPositionInSection));
    }
}
