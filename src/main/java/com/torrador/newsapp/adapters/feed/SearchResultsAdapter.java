/*
 * Flattens a search response into one mixed list of header markers and result objects for a
 * RecyclerView. showResults rebuilds the list, getItemViewType maps each element's class to a code
 * from 0 to 3, onCreateViewHolder inflates the layout and holder for that code, and
 * onBindViewHolder checks that item and holder agree before passing on the listeners given at
 * construction. An element of any other class makes getItemViewType throw.
 */
package com.torrador.newsapp.adapters.feed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.torrador.newsapp.R;
import com.torrador.newsapp.market.dto.TagItem;
import com.torrador.newsapp.market.dto.TagVisibility;
import com.torrador.newsapp.market.dto.TickerGroup;
import com.torrador.newsapp.model.technical.feed.Post;
import com.torrador.newsapp.api.response2.ContentListResponse;
import com.torrador.newsapp.customviews.TagView;
import com.torrador.newsapp.logging.AppLogger;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class SearchResultsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final LayoutInflater inflater;
    private final Picasso picasso;
    private final SourceClickListener sourceListener;
    private final NewsClickListener newsListener;
    /**
     * A flat list in which each element's class decides its view type; a SectionItem header comes
     * before each result group.
     */
    private final List<Object> items;
    private final TagClickListener tagListener;
    private final TagView.TagClickListener<TagVisibility> tagViewListener;

    public SearchResultsAdapter(Context context, TagClickListener tagClickListener, SourceClickListener sourceListener, NewsClickListener newsListener,
                                TagView.TagClickListener<TagVisibility> tagViewListener) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        // Picasso.get returns the shared singleton instance, which is handed to every news holder
        // at bind time.
        this.picasso = Picasso.get();
        this.items = new ArrayList<>();
        this.tagListener = tagClickListener;
        this.sourceListener = sourceListener;
        this.newsListener = newsListener;
        this.tagViewListener = tagViewListener;
    }

    /**
     * Groups appear in a fixed order (tabs, sections, items), each with its header only when
     * non-empty; a response with only items gives one header followed by the items. response must
     * be non-null, and the whole list is replaced, hence notifyDataSetChanged.
     */
    public void showResults(ContentListResponse response) {
        AppLogger.logWarning("search result");
        items.clear();
        if (response.getTabs() != null && response.getTabs().size() > 0) {
            items.add(new SectionItem(context.getString(R.string.search_stocks_title)));
            items.addAll(response.getTabs());
        }

        if (response.getSections() != null && response.getSections().size() > 0) {
            items.add(new SectionItem(context.getString(R.string.category_results_title)));
            items.addAll(response.getSections());
        }

        if (response.getItems() != null && response.getItems().size() > 0) {
            items.add(new SectionItem(context.getString(R.string.main_activity_page_title)));
            items.addAll(response.getItems());
        }

        AppLogger.logWarning("search items " + items.size());
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // These codes must match the ones getItemViewType returns; any other code throws.
        if (viewType == 0) {
            View view = inflater.inflate(R.layout.row_header_3, parent, false);
            return new SearchSectionHeaderViewHolder(context, view);
        } else if (viewType == 1) {
            View view = inflater.inflate(R.layout.row_board_item, parent, false);
            return new StockRowViewHolder(context, view);
        } else if (viewType == 2) {
            View view = inflater.inflate(R.layout.row_board_source, parent, false);
            return new SourceViewHolder(context, view);
        } else if (viewType == 3) {
            View view = inflater.inflate(R.layout.feed_item_card_2, parent, false);
            return new SearchNewsViewHolder(context, view);
        } else {
            throw new IllegalArgumentException("Invalid viewType");
        }
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        Object item = getItem(position);

        // Both the item class and the holder class are checked, so a row is never bound to a
        // holder built for another type; any mismatch throws instead.
        if (item instanceof SectionItem && holder instanceof SearchSectionHeaderViewHolder) {
            AppLogger.logWarning("item for position " + position + " is section");
            ((SearchSectionHeaderViewHolder) holder).bindHeader((SectionItem) item);
        } else if (item instanceof TagItem && holder instanceof StockRowViewHolder) {
            AppLogger.logWarning("item for position " + position + " is tag");
            ((StockRowViewHolder) holder).bind(context, (TagItem) item, tagListener);
        } else if (item instanceof TickerGroup && holder instanceof SourceViewHolder) {
            AppLogger.logWarning("item for position " + position + " is source");
            ((SourceViewHolder) holder).bind((TickerGroup) item, sourceListener);
        } else if (item instanceof Post && holder instanceof SearchNewsViewHolder) {
            AppLogger.logWarning("item for position " + position + " is news");
            ((SearchNewsViewHolder) holder).bind(context, (Post) item, tagViewListener, picasso, newsListener);
        } else {
            throw new RuntimeException("Invalid position and item type");
        }
    }

    /**
     * An out-of-range position gives null, which getItemViewType rejects with an exception.
     */
    private Object getItem(int position) {
        if (items != null && position < items.size()) {
            return items.get(position);
        } else {
            return null;
        }
    }

    @Override
    public int getItemViewType(int position) {
        Object item = getItem(position);
        if (item instanceof SectionItem) {
            return 0;
        } else if (item instanceof TagItem) {
            return 1;
        } else if (item instanceof TickerGroup) {
            return 2;
        } else if (item instanceof Post) {
            return 3;
        }
        throw new RuntimeException("Invalid view type for position " + position);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }


    /**
     * Header marker; its class alone gives view type 0, and it carries only the display text.
     */
    class SectionItem {
        private String text;
        public SectionItem(String value) {
            text = value;
        }

        public String getText() {
            return text;
        }
    }

    /**
     * Callbacks for taps on each kind of result; the adapter only stores them and forwards them to
     * the holders.
     */
    public interface SourceClickListener {
        void onSourceClick(TickerGroup item);
    }

    public interface TagClickListener {
        void onTagClick(TagItem item);
    }

    public interface NewsClickListener {
        void onNewsClick(Post item);
    }
}
