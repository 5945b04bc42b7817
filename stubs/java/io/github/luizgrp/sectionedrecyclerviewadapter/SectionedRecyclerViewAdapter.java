// Stand-in for the SectionedRecyclerViewAdapter library (not served): a RecyclerView adapter made
// of tagged sections, each with an optional header and its items, shown in section order.
package io.github.luizgrp.sectionedrecyclerviewadapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Only headers and items are laid out here, with two view types per section, unlike the library,
 * which also handles footers and loading, failed and empty states and skips sections that are not
 * visible.
 */
public class SectionedRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int HEADER = 0;
    private static final int ITEM = 1;

    private final List<String> tags = new ArrayList<>();
    private final List<Section> sections = new ArrayList<>();
    // each added section keeps its own pair of view types, so recycled views stay with it
    private final Map<Integer, Section> viewTypes = new HashMap<>();
    private final Map<Section, Integer> viewTypeBases = new HashMap<>();
    private int nextViewType = 0;

    public String addSection(String tag, Section section) {
        return addSection(sections.size(), tag, section);
    }

    public String addSection(int index, String tag, Section section) {
        removeSection(tag);
        tags.add(index, tag);
        sections.add(index, section);
        if (!viewTypeBases.containsKey(section)) {
            viewTypeBases.put(section, nextViewType);
            viewTypes.put(nextViewType, section);
            nextViewType += 2;
        }
        return tag;
    }

    public Section getSection(String tag) {
        int index = tags.indexOf(tag);
        return index < 0 ? null : sections.get(index);
    }

    public void removeSection(String tag) {
        removeAt(tags.indexOf(tag));
    }

    public void removeSection(Section section) {
        removeAt(sections.indexOf(section));
    }

    private void removeAt(int index) {
        if (index >= 0) {
            tags.remove(index);
            viewTypes.remove(viewTypeBases.remove(sections.remove(index)));
        }
    }

    public int getSectionCount() {
        return sections.size();
    }

    public SectionAdapter getAdapterForSection(Section section) {
        if (!sections.contains(section)) {
            throw new IllegalArgumentException("Invalid section");
        }
        return new SectionAdapter(this, section);
    }

    int getSectionPosition(Section section) {
        int position = 0;
        for (Section s : sections) {
            if (s == section) {
                return position;
            }
            position += s.getSectionItemsTotal();
        }
        throw new IllegalArgumentException("Invalid section");
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (Section s : sections) {
            count += s.getSectionItemsTotal();
        }
        return count;
    }

    /** View type: the section's own base + HEADER or ITEM. */
    @Override
    public int getItemViewType(int position) {
        int start = 0;
        for (int i = 0; i < sections.size(); i++) {
            Section s = sections.get(i);
            int end = start + s.getSectionItemsTotal();
            if (position < end) {
                return viewTypeBases.get(s) + (s.hasHeader() && position == start ? HEADER : ITEM);
            }
            start = end;
        }
        throw new IndexOutOfBoundsException("Invalid position " + position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Section section = viewTypes.get(viewType - viewType % 2);
        boolean header = viewType % 2 == HEADER;
        View view = LayoutInflater.from(parent.getContext()).inflate(
                header ? section.headerResourceId : section.itemResourceId, parent, false);
        return header ? section.getHeaderViewHolder(view) : section.getItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int start = 0;
        for (Section s : sections) {
            int end = start + s.getSectionItemsTotal();
            if (position < end) {
                if (s.hasHeader()) {
                    if (position == start) {
                        s.onBindHeaderViewHolder(holder);
                        return;
                    }
                    start++;
                }
                s.onBindItemViewHolder(holder, position - start);
                return;
            }
            start = end;
        }
        throw new IndexOutOfBoundsException("Invalid position " + position);
    }
}
