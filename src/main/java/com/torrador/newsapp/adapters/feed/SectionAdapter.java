/*
 * Shows sections of Post rows as one flat RecyclerView list, where each visible section is one
 * header row followed by its posts. setSections stores the full list and reruns applyFilter with
 * the last query. applyFilter builds visibleSections: it drops sections with no matching posts,
 * sorts posts by title and sorts sections by id. findItem, getItemCount and getItemViewType all
 * walk visibleSections with the same header-plus-posts count, so a change to one must be made in
 * all three. checkedStates, filled by markTagChecked, overrides a post's pinned flag when its row
 * is bound.
 */
package com.torrador.newsapp.adapters.feed;

import android.content.Context;
import android.view.LayoutInflater;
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

public class SectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    /**
     * The last query applied, reused by setSections so that new data stays filtered the same way.
     */
    private String query;
    private final LayoutInflater inflater;
    private final Context context;
    private final TagClickListener listener;
    /**
     * Keyed by post page. Only markTagChecked writes it, and always with true.
     */
    private final Map<Integer, Boolean> checkedStates = new HashMap<>();
    /**
     * sections is the unfiltered copy from setSections; visibleSections is the filtered, sorted
     * result that every list position refers to.
     */
    private final List<Section> sections, visibleSections;
    private final SectionFilter filter;
    /**
     * Ascending by id, with a null section first.
     */
    private final Comparator<Section> sectionComparator;
    private final Comparator<Post> tagComparator;

    public SectionAdapter(Context context, TagClickListener listener) {

        this.query = null;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        sectionComparator = new Comparator<Section>() {
            @Override
            public int compare(Section arg0, Section arg1) {
                if (arg0 == null && arg1 == null) {
                    return 0;
                }
                if (arg0 == null) {
                    return -1;
                }
                if (arg1 == null) {
                    return 1;
                }
                return arg0.getId() < arg1.getId() ? -1 : (arg0.getId() == arg1.getId() ? 0 : 1);
            }
        };
        // Orders posts by title. Posts with no title, or null posts, come first and tie with each
        // other.
        tagComparator = new Comparator<Post>() {
            @Override
            public int compare(Post arg0, Post arg1) {
                if ((arg0 == null || arg0.getTitle() == null) && (arg1 == null || arg1.getTitle() == null)) {
                    return 0;
                }
                if (arg0 == null || arg0.getTitle() == null) {
                    return -1;
                }
                if (arg1 == null || arg1.getTitle() == null) {
                    return 1;
                }
                // String.compareTo is case-sensitive and compares UTF-16 code units, so "Zebra"
                // sorts before "apple".
                return arg0.getTitle().compareTo(arg1.getTitle());
            }
        };
        sections = new ArrayList<>();
        visibleSections = new ArrayList<>();
        filter = new SectionFilter();
        this.listener = listener;
    }

    /**
     * headerCount holds the flat position of the current section's header. With section A holding
     * 2 posts and section B holding 1: position 4 is not A's header (0) and not in A's range 1..2,
     * so headerCount becomes 3; position 4 is then in B's range 4..4 and returns B's item 4-3-1 =
     * 0.
     */
    private Object findItem(int position) {

        if (visibleSections == null) {
            return null;
        }
        int headerCount = 0;
        for (Section section : visibleSections) {
            if (headerCount == position) {
                return section;
            }
            if (position > headerCount && position <= headerCount + (section.getItems() == null ? 0 : section.getItems().size())) {
                return section.getItems().get(position - headerCount - 1);
            }
            // A null section takes no rows, and a section with null items takes only its header
            // row.
            headerCount += (section == null ? 0 : (section.getItems() == null ? 1 : 1 + section.getItems().size()));
        }
        // Reached only for a position past the last row.
        throw new RuntimeException("Invalid item for position " + position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // These numbers must match the ones returned by getItemViewType.
        if (viewType == 0) { // section
            return new HeaderViewHolder(context, inflater.inflate(R.layout.item_header_view, parent, false));
        } else if (viewType == 1) { // tag
            return new TagViewHolder(context, inflater.inflate(R.layout.item_list_view, parent, false));
        }
        throw new IllegalArgumentException("Invalid viewType");
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    /**
     * Marks the post's page checked, then finds the first visible post with that page and
     * refreshes its row. headerCount goes up for each header before its posts are scanned, so when
     * a post matches, headerCount equals that post's flat position: for A's second post the count
     * is 1 after the header and 2 after the first post.
     */
    public void markTagChecked(Post item) {

        checkedStates.put(item.getPage(), true);

        int headerCount = 0;
        for (Section section : visibleSections) {
            if (section != null) {
                headerCount++;
                if (section.getItems() != null) {
                    for (Post tag : section.getItems()) {
                        if (tag.getPage() == (item.getPage())) {
                            AppLogger.logWarning("found tag " + tag.getTitle() + " old " + item.getTitle() + " idx " + headerCount);
                            notifyItemChanged(headerCount);
                            return;
                        }
                        headerCount++;
                    }
                }
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object item = findItem(position);
        if (item instanceof Section && holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).bind((Section) item);
        } else if (item instanceof Post && holder instanceof TagViewHolder) {

            Post tag = (Post)item;
            // The post's pinned flag is the default, and an entry in checkedStates for its page
            // takes its place.
            boolean isChecked = tag.isPinned();
            if (checkedStates.containsKey(tag.getPage())) {
                isChecked = checkedStates.get(tag.getPage());
            }

            ((TagViewHolder) holder).bind(context, tag, listener, isChecked);

        } else {
            // Thrown when the holder's type does not match the item at this position.
            throw new RuntimeException("Invalid position and item type");
        }
    }

    /**
     * Copies the incoming list into the master list, then rebuilds the visible list with the
     * current query.
     */
    public void setSections(List<Section> sections) {

        this.sections.clear();
        this.sections.addAll(sections);

        applyFilter(query);
    }

    /**
     * Saves the query so that later setSections calls apply it again.
     */
    private void applyFilter(String query) {

        this.query = query;

        List<Section> filteredSections = new ArrayList<>();

        if (sections != null) {

            for (Section section : sections) {

                // Sections with no posts are dropped whether or not a query is set.
                if (section.getItems() == null || section.getItems().size() <= 0) {
                    continue;
                }

                List<Post> filteredTags;

                // A null or empty query keeps every post of the section.
                if (this.query == null || this.query.length() == 0) {
                    filteredTags = new ArrayList<>(section.getItems());
                } else {
                    filteredTags = new ArrayList<>();

                    // Matching is a plain case-sensitive substring test on title, link and tags
                    // text. Each is tested against the raw query and against the query passed
                    // through NumberFormatter.localizeDigits, so either form matches.
                    for (Post tag : section.getItems()) {
                        // title
                        if ((tag.getTitle() != null && tag.getTitle().contains(this.query))
                                || (tag.getTitle() != null && tag.getTitle().contains(NumberFormatter.localizeDigits(this.query)))
                                // link
                                || (tag.getLink() != null && tag.getLink().contains(this.query))
                                || (tag.getLink() != null && tag.getLink().contains(NumberFormatter.localizeDigits(this.query)))
                                // tags
                                || (tag.getTagsText() != null && tag.getTagsText().contains(this.query))
                                || (tag.getTagsText() != null && tag.getTagsText().contains(NumberFormatter.localizeDigits(this.query)))) {
                            filteredTags.add(tag);
                        }
                    }
                }

                // A section left with no matching posts is dropped together with its header.
                if (filteredTags.size() > 0) {

                    // A new Section is built so that filtering and sorting never change the stored
                    // sections or their item lists.
                    Section filteredSection = new Section();
                    filteredSection.setId(section.getId());
                    filteredSection.setName(section.getName());
                    Collections.sort(filteredTags, tagComparator);
                    filteredSection.setItems(filteredTags);
                    filteredSections.add(filteredSection);

                }

            }
        }
        Collections.sort(filteredSections, sectionComparator);

        // apply
        int oldSize = visibleSections.size();
        visibleSections.clear();
        visibleSections.addAll(filteredSections);
        // The number of rows and their positions can change completely, so the whole list is
        // refreshed.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the header type when there is no visible list.
        if (visibleSections == null) {
            return 0;
        }
        Object item = findItem(position);
        if (item instanceof Section) {
            return 0;
        } else if (item instanceof Post) {
            return 1;
        }
        throw new RuntimeException("Invalid view type for position " + position);
    }

    @Override
    public int getItemCount() {

        if (visibleSections == null) {
            return 0;
        }

        int count = 0;
        for (Section section : visibleSections) {
            // Same arithmetic as findItem: sections of 2 posts and 1 post give 3 + 2 = 5 rows.
            count += section == null ? 0 : (section.getItems() == null ? 1 : 1 + section.getItems().size());
        }
        return count;
    }

    /**
     * performFiltering does no work and returns no results. All filtering happens in
     * publishResults, which Filter calls on the UI thread, so the adapter's lists are changed on
     * that thread.
     */
    public class SectionFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            return null;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {

            // trim
            String query = charSequence == null ? null : charSequence.toString().trim();

            applyFilter(query);

            notifyDataSetChanged();
        }
    }

    public interface TagClickListener {
        void onTagClick(Post item);
    }
}
