/*
 * Shows sections and their posts as one flat RecyclerView list, where each section is a header row
 * followed by its posts unless they are hidden. setSections stores the full list, and applyQuery
 * builds filteredSections from it: posts that don't match the current query are dropped, sections
 * left empty are dropped, posts are sorted by title and sections by id. getItemCount,
 * getItemViewType and getItem all walk filteredSections the same way and skip the posts of any
 * section whose id maps to true in expandedSections. Header clicks flip that flag and send range
 * notifications, while filtering and setSections redraw everything.
 */
package com.torrador.newsapp.adapters.feed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.recyclerview.widget.RecyclerView;

import com.torrador.newsapp.R;
import com.torrador.newsapp.common.NumberFormatter;
import com.torrador.newsapp.logging.AppLogger;
import com.torrador.newsapp.model.dto.Post;
import com.torrador.newsapp.model.dto.Section;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CollapsibleSectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    /**
     * Receives post row clicks; it is handed to every ItemViewHolder on bind.
     */
    private final ItemClickListener listener;
    private final Context context;
    private final LayoutInflater inflater;
    /**
     * Full list from the last setSections call, kept so a later query can be applied to it again.
     */
    private final List<Section> sections;
    /**
     * Rows actually shown: filtered copies of the sections, rebuilt by applyQuery. Every adapter
     * position is computed from this list.
     */
    private final List<Section> filteredSections;

    /**
     * Last query given to applyQuery, reused by setSections so new data stays filtered. Null or
     * empty keeps every post.
     */
    private String query = null;

    /**
     * Maps section id to a flag, where true hides that section's posts (see isSectionCollapsed)
     * and a missing id counts as false. It is keyed by id, so the state survives applyQuery
     * rebuilding the Section objects.
     */
    private final Map<Integer, Boolean> expandedSections = new HashMap<>();

    private final SectionFilter filter;

    private final Comparator<Post> itemComparator;

    private final Comparator<Section> sectionComparator;

    /**
     * Constructor
     */
    public CollapsibleSectionAdapter(Context context, ItemClickListener listener) {
        inflater = LayoutInflater.from(context);
        this.context = context;

        // Orders sections by ascending id, with null sections before non-null ones; two nulls
        // compare equal.
        sectionComparator = new Comparator<Section>() {
            @Override
            public int compare(Section lhs, Section rhs) {
                if (lhs != null || rhs != null) {
                    if (lhs != null) {
                        if (rhs != null) {
                            return lhs.getId() < rhs.getId() ? -1 : lhs.getId() == rhs.getId() ? 0 : 1;
                        } else {
                return 1;
            }
        } else {
            return -1;
        }
    } else {
        return 0;
    }
}
};

// Orders posts by title with String.compareTo, so the order is case-sensitive, and a null post or
// null title counts as smallest. For example, null comes before "Apple", which comes before
// "apple".
itemComparator = new Comparator<Post>() {
@Override
public int compare(Post lhs, Post rhs) {
        if ((lhs != null && lhs.getTitle() != null) || (rhs != null && rhs.getTitle() != null)) {
        if (lhs != null && lhs.getTitle() != null) {
        if (rhs != null && rhs.getTitle() != null) {
        return lhs.getTitle().compareTo(rhs.getTitle());
        } else {
        return 1;
        }
        } else {
        return -1;
        }
        } else {
        return 0;
        }
        }
        };

        sections = new ArrayList<>();

        filteredSections = new ArrayList<>();
        filter = new SectionFilter();

        this.listener = listener;
    }

    @Override
    public Filter getFilter() {
        return this.filter;
    }

    /**
     * Sets items
     */
    public void setSections(List<Section> items) {
        this.sections.clear();
        this.sections.addAll(items);
        // Re-filters with the stored query so the new data appears with the current search still
        // in effect; applyQuery also notifies the view.
        applyQuery(this.query);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Type 0 rows are inflated as FilterViewHolder and type 1 rows as ItemViewHolder, so a
        // mismatch here means position and holder disagree.
        final Object item = getItem(position);
        if (item instanceof Section && holder instanceof FilterViewHolder) {
            final Section section = (Section) item;
            int id = section.getId();

            // A missing id means the posts are shown; the stored flag is passed to the header view
            // as it is.
            boolean collapsed = false;
            if (expandedSections.containsKey(id)) {
                collapsed = expandedSections.get(id);
            }

            ((FilterViewHolder) holder).bind(section, collapsed, new SectionClickListener() {
                @Override
                public void onSectionClick(Section section, int id) {
                    AppLogger.logWarning("onSectionClicked holder position " + holder.getAdapterPosition());
                    // The first click on a header stores true, and later clicks toggle the stored
                    // value.
                    boolean expanded = true;
                    if (expandedSections.containsKey(id)) {
                        expanded = !expandedSections.get(id);
                    }

                    expandedSections.put(id, expanded);
                    // The position is read at click time rather than captured at bind, because
                    // rows above may have moved since. NO_POSITION means the holder has no current
                    // row, so no notification is sent.
                    int updatedPosition = holder.getAdapterPosition();
                    if (updatedPosition != RecyclerView.NO_POSITION) {
                        AppLogger.logWarning("onSectionClicked value " + expanded + ", updated position " + updatedPosition);
                        // notify title
                        CollapsibleSectionAdapter.this.notifyItemChanged(updatedPosition);

                        // A true value now hides the posts and getItemCount already excludes them,
                        // so the rows right after the header are reported as removed; false
                        // reports them as inserted. The count is the filtered section's post
                        // count, which equals the rows shown for it.
                        if (expanded) {
                            if (section.getItems() != null && section.getItems().size() > 0) {
                                // For example, a header at position 4 with 3 posts reports rows 5
                                // to 7.
                                int updatedPositionRange = updatedPosition + 1;
                                AppLogger.logWarning("onSectionClicked range removed " + updatedPositionRange + ":" + section.getItems().size());
                                // notify removal of contents
                                CollapsibleSectionAdapter.this.notifyItemRangeRemoved(updatedPositionRange, section.getItems().size());
                                AppLogger.logWarning("notify removed");
                            }
                        } else {
                            if (section.getItems() != null && section.getItems().size() > 0) {
                                int updatedPositionRange = updatedPosition + 1;
                                AppLogger.logWarning("onSectionClicked range inserted " + updatedPositionRange + ":" + section.getItems().size());
                                // notify insert of contents
                                CollapsibleSectionAdapter.this.notifyItemRangeInserted(updatedPositionRange, section.getItems().size());
                                AppLogger.logWarning("notify inserted");
                            }
                        }
                    }
                }
            });
        } else if (item instanceof Post && holder instanceof ItemViewHolder) {
            ((ItemViewHolder) holder).bind(this.context, (Post) item, this.listener);
        } else {
            // Reached when the holder type doesn't match the item at this position, or when
            // getItem returned null.
            throw new RuntimeException("Invalid position and item type");
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (this.filteredSections == null) {
            return 0;
        }
        // Returns 0 for a section header and 1 for a post; onCreateViewHolder inflates the
        // matching layout for each.
        Object item = getItem(position);
        if (item instanceof Section) {
            return 0;
        } else if (item instanceof Post) {
            return 1;
        }

        throw new RuntimeException("Invalid view type for position " + position);
    }

    /**
     * Maps a flat position to a Section or a Post by walking filteredSections, where each section
     * takes one header row plus one row per post when not hidden. With A (2 posts, shown) then B
     * (3 posts, hidden), position 0 is A, positions 1 and 2 are A's posts, and position 3 is B.
     * Position 2 gives endIndex 2 and itemIndex 1.
     */
    private Object getItem(int position) {
        if (this.filteredSections == null) {
            return null;
        }

        int startIndex = 0;
        for (Section section : this.filteredSections) {
            if (startIndex == position) {
                return section;
            }

            if (section != null) {
                if (section.getItems() != null && !isSectionCollapsed(section.getId())) {
                    int endIndex = startIndex + (section.getItems() == null ? 0 : section.getItems().size());
                    // Post rows occupy startIndex+1 through endIndex inclusive, and subtracting
                    // the header row gives the index into the section's posts.
                    if (position > startIndex && position <= endIndex) {
                        int itemIndex = position - startIndex - 1;
                        return section.getItems().get(itemIndex);
                    }
                }
            }

            // Advances past this section's rows with the same rule getItemCount uses, so the two
            // agree on positions.
            if (section != null) {
                startIndex = startIndex + 1;
                if (section.getItems() != null && !isSectionCollapsed(section.getId())) {
                    startIndex = startIndex + section.getItems().size();
                }
            }
        }

        // Reached for a position at or past getItemCount.
        throw new RuntimeException("Invalid item for position " + position);
    }

    /**
     * True only when the id is stored with the value true; with no entry, the posts are shown.
     */
    private boolean isSectionCollapsed(int id) {
        return expandedSections.containsKey(id) && expandedSections.get(id);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == 0) {
            viewHolder = new FilterViewHolder(context, inflater.inflate(R.layout.item_filter_view, parent, false));
        } else if (viewType == 1) {
            viewHolder = new ItemViewHolder(context, inflater.inflate(R.layout.item_feed_view, parent, false));
        } else {
            throw new IllegalArgumentException("Invalid viewType");
        }
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        if (filteredSections == null) {
            return 0;
        }

        int count = 0;
        // Null sections add no rows. For example, a shown section with 2 posts (3 rows) plus a
        // hidden one with 5 posts (1 row) gives a count of 4.
        for (Section section : filteredSections) {
            if (section != null) {
                count++;
                if (!isSectionCollapsed(section.getId())) {
                    count = count + (section.getItems() == null ? 0 : section.getItems().size());
                }
            }
        }
        return count;
    }

    /**
     * Rebuilds filteredSections from sections for the given query. Sections with a null or empty
     * post list are skipped before matching, and sections with no matching post are dropped. Each
     * kept section is a new Section with the same id and name, so the caller's objects and lists
     * are left unchanged.
     */
    private void applyQuery(String query) {
        this.query = query;

        List<Section> updatedSections = new ArrayList<>();
        if (this.sections != null) {
            for (Section section : this.sections) {
                if (section.getItems() != null && section.getItems().size() > 0) {
                    List<Post> items;
                    // With no query all of the section's posts are kept, copied so the sort below
                    // leaves the caller's list as it is.
                    if (this.query == null || this.query.length() == 0) {
                        items = new ArrayList<>(section.getItems());
                    } else {
                        items = new ArrayList<>();
                        for (Post item : section.getItems()) {
                            // The match is case-sensitive. Each field is tried against both the
                            // raw query and its localizeDigits form.
                            if ((item.getTitle() != null && item.getTitle().contains(this.query))
                                    || (item.getTitle() != null && item.getTitle().contains(NumberFormatter.localizeDigits(this.query)))
                                    || (item.getLink() != null && item.getLink().contains(this.query))
                                    || (item.getLink() != null && item.getLink().contains(NumberFormatter.localizeDigits(this.query)))
                                    || (item.getTagsText() != null && item.getTagsText().contains(this.query))
                                    || (item.getTagsText() != null && item.getTagsText().contains(NumberFormatter.localizeDigits(this.query)))) {
                                items.add(item);
                            }
                        }
                    }

                    if (items.size() > 0) {
                        Section updateSection = new Section();
                        updateSection.setId(section.getId());
                        updateSection.setName(section.getName());

                        // Posts are sorted here and sections after the loop, so the display order
                        // doesn't depend on input order.
                        Collections.sort(items, itemComparator);
                        updateSection.setItems(items);

                        updatedSections.add(updateSection);
                    }
                }
            }
        }

        // The same list object is cleared and refilled, and a full data-set change is sent because
        // any position may have shifted.
        Collections.sort(updatedSections, sectionComparator);
        if (this.filteredSections.size() > 0) {
            this.filteredSections.clear();
        }
        this.filteredSections.addAll(updatedSections);

        // notify the changes
        notifyDataSetChanged();
    }

    /**
     * All work happens in publishResults, which Filter runs on the main thread. performFiltering
     * runs on a worker thread but only returns null, so the adapter's lists are touched only from
     * the main thread.
     */
    public class SectionFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            return null;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // Surrounding whitespace is trimmed before matching, and a null constraint clears the
            // query.
            String query = charSequence == null ? null : charSequence.toString().trim();

            CollapsibleSectionAdapter.this.applyQuery(query);

            // notify the changes
            CollapsibleSectionAdapter.this.notifyDataSetChanged();
        }
    }

    /**
     * A contract that provides method to react to item clicks
     */
    public interface ItemClickListener {
        void onItemClick(View view, Post item);
    }

    /**
     * Called by the header holder with the clicked section and its id; the adapter implements it
     * inline in onBindViewHolder.
     */
    public interface SectionClickListener {
        void onSectionClick(Section section, int id);
    }
}
