/*
 * Lists ReactionItem rows with an optional load-more row after the last item. Binding that row
 * calls onLoadMore once, then sets shouldCallLoadMore to false, and further calls stay blocked
 * until the owner calls setShouldCallLoadMore(true) again. hasLoadMore controls whether the extra
 * row exists, and showLoadMore and hideLoadMore toggle it with a matching insert or remove
 * notification. When the list is empty, no rows are shown at all, including the load-more row.
 */
package com.torrador.newsapp.adapters.feed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.torrador.newsapp.R;
import com.torrador.newsapp.logging.AppLogger;
import com.torrador.newsapp.market.dto.ReactionItem;

import java.util.ArrayList;
import java.util.List;

public class ProductReviewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final LoadMoreListener loadMoreListener;
    /**
     * The view type of the load-more row; every item row uses type 1, so the two values must stay
     * distinct.
     */
    private static final int TYPE_LOAD_MORE = 10001;
    private boolean hasLoadMore;
    private final LayoutInflater inflater;
    private final Context context;
    /**
     * Guards onLoadMore so that rebinding the load-more row while a load is in progress does not
     * request another page.
     */
    private boolean shouldCallLoadMore;

    public interface LoadMoreListener {
        void onLoadMore();
    }

    private final ReactionBinder itemDecorator;
    private final List<ReactionItem> items;

    public ProductReviewAdapter(Context context, boolean hasLoadMore, LoadMoreListener loadMoreListener) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.items = new ArrayList<>();
        this.itemDecorator = new ReactionBinder();
        this.loadMoreListener = loadMoreListener;
        this.hasLoadMore = hasLoadMore;
        this.shouldCallLoadMore = true;
    }

    /**
     * Replaces the whole list and redraws everything; the load-more row keeps its current
     * visibility.
     */
    public void setItems(List<ReactionItem> newItems) {
        items.size();
        items.clear();
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    public void setShouldCallLoadMore(boolean shouldCallLoadMore) {
        this.shouldCallLoadMore = shouldCallLoadMore;
    }

    public void clearItems() {
        items.clear();
    }

    public void hideLoadMore() {
        if (hasLoadMore) {
            // The count still includes the load-more row here, so count minus one is its position;
            // for example, 10 items give a count of 11 and remove position 10.
            int loadPosition = getItemCount();
            hasLoadMore = false;
            // With no items, the row was never counted, so there is nothing to remove.
            if (!items.isEmpty())
                this.notifyItemRemoved(loadPosition - 1);
        }
    }

    public void showLoadMore() {
        if (!hasLoadMore) {
            // Read before the flag is set, so the count equals items.size(), which is where the
            // new row appears; 10 items insert at 10.
            int loadPosition = getItemCount();
            hasLoadMore = true;
            if (!items.isEmpty())
                this.notifyItemInserted(loadPosition);
        }
    }

    public List<ReactionItem> getItems() {
        return items;
    }

    public boolean hasItems() {
        return items != null && items.size() > 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the position just past the last item can be the load-more row, and only while
        // hasLoadMore is set.
        if (hasLoadMore && position == items.size())
            return TYPE_LOAD_MORE;
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_LOAD_MORE) {
            return new LoadMoreViewHolder(context, inflater.inflate(R.layout.template_news_list_load_more, parent, false));
        }

        return new ProductReviewViewHolder(context, inflater.inflate(R.layout.template_news_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AppLogger.logWarning("onBindViewHolder position: " + position);
        if (holder instanceof ProductReviewViewHolder) {
            ReactionItem item = items.get(position);
            ((ProductReviewViewHolder) holder).bind(context, item, itemDecorator);
        } else if (holder instanceof LoadMoreViewHolder) {
            AppLogger.logWarning("bind NewsListLoadMoreHolder, hasLoadMore "
                    + hasLoadMore + " shouldCallLoadMore " + shouldCallLoadMore);
            // Fires at most once per reset of shouldCallLoadMore, and only while the row is meant
            // to be visible.
            if (hasLoadMore && shouldCallLoadMore) {
                shouldCallLoadMore = false;
                if (this.loadMoreListener != null) {
                    loadMoreListener.onLoadMore();
                }
            }
        } else {
            throw new RuntimeException("invalid holder type " + holder);
        }
    }


    @Override
    public int getItemCount() {
        // An empty list reports zero rows, so the load-more row never appears alone.
        if (items == null || items.size() == 0)
            return 0;
        int result = items.size();
        if (hasLoadMore)
            result++;
        return result;
    }
}
