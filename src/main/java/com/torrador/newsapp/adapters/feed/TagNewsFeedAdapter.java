/*
 * Feeds a RecyclerView with a tag news feed: an optional counters header, a list of FeedItems, and
 * a trailing load-more row. getItemViewType maps each FeedItem subclass to an int view type that
 * depends on the current LayoutVariant. onCreateViewHolder turns that type into a holder with the
 * variant's layout, and onBindViewHolder casts the item back by holder class. setData fills the
 * header and items; hideLoadMore, showLoadMore and setShouldCallLoadMore control the load-more
 * row. Banner ad rows draw ad ids from TapsellNativeAdCache and keep each position bound to the
 * same id.
 */
package com.torrador.newsapp.adapters.feed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.torrador.newsapp.R;
import com.torrador.newsapp.common.ui.ArticleViewBuilder.LayoutVariant;
import com.torrador.newsapp.customviews.TagView;
import com.torrador.newsapp.logging.AppLogger;
import com.torrador.newsapp.market.dto.Counters;
import com.torrador.newsapp.market.dto.TagVisibility;
import com.torrador.newsapp.market.dto.TimeSeriesNews;
import com.torrador.newsapp.model.technical.feed.ArticleBrief;
import com.torrador.newsapp.model.technical.feed.ArticleDetail;
import com.torrador.newsapp.model.technical.feed.FeedItem;
import com.torrador.newsapp.model.technical.feed.FeedSpacer;
import com.torrador.newsapp.model.technical.feed.Post;
import com.torrador.newsapp.utils.advertising_utils.TapsellNativeAdCache;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Rows: position 0 is the header when there is one, the items follow it, and the load-more row
 * comes after the last item while hasLoadMore is set.
 */
public class TagNewsFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final LayoutInflater inflater;
    private final com.torrador.newsapp.adapters.feed.NewsFeedAdapter.ItemClickListener itemClickListener;
    private final OnLoadMoreListener loadMoreListener;
    private final TagView.TagClickListener<TagVisibility> tagClickListener;
    private final List<FeedItem> items;

    private Picasso picasso;
    private final Context context;

    private LayoutVariant viewType;
    private boolean hasLoadMore;
    /**
     * Guards the load-more callback: it is cleared when the callback fires, and the caller must
     * set it again through setShouldCallLoadMore before the next load can be triggered.
     */
    private boolean shouldCallLoadMore;

    /**
     * Pool of ad ids taken from the native ad cache. It grows each time a banner row is bound and
     * is read when free ids are assigned to positions.
     */
    private final List<String> adIds = new ArrayList<>();
    /**
     * Maps an item position, counted without the header row, to the ad id shown there, so a
     * recycled banner row shows the same ad each time it is bound.
     */
    @SuppressLint("UseSparseArrays")
    private final Map<Integer, String> adIdByPosition = new HashMap<>();

    /**
     * A null header means there is no header row, and the items start at position 0.
     */
    private Counters header = null;

    /**
     * Each item kind has one int for the small variant and another for the rest. The is* checks
     * accept both values, so creating holders works whichever variant is current.
     */
    private int getNewsViewType() {
        if (this.viewType == LayoutVariant.VIEW_TYPE_SMALL) return 11;
        return 101;
    }

    private int getImageViewType() {
        if (this.viewType == LayoutVariant.VIEW_TYPE_SMALL) return 12;
        return 102;
    }

    private int getChartViewType() {
        if (this.viewType == LayoutVariant.VIEW_TYPE_SMALL) return 13;
        return 103;
    }

    private int getAdViewType() {
        if (this.viewType == LayoutVariant.VIEW_TYPE_SMALL) return 14;
        return 104;
    }

    /**
     * Replaces the header and all items from the response and refreshes every row; it does not
     * append.
     */
    public void setData(TimeSeriesNews news) {
        this.items.size();
        this.header = news.getTimeSeries();
        this.items.clear();

        this.items.addAll(news.getNews().getItems());
        notifyDataSetChanged();
    }

    public void setShouldCallLoadMore(boolean shouldCallLoadMore) {
        this.shouldCallLoadMore = shouldCallLoadMore;
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * The load-more callback is armed at start, and every ad id the cache holds at this moment
     * moves into the pool.
     */
    public TagNewsFeedAdapter(
            Context context,
            LayoutVariant viewType,
            boolean hasLoadMore,
            TagView.TagClickListener<TagVisibility> tagClickListener,
            com.torrador.newsapp.adapters.feed.NewsFeedAdapter.ItemClickListener itemClickListener,
            OnLoadMoreListener loadMoreListener) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.viewType = viewType;
        picasso = Picasso.get();

        this.adIds.addAll(TapsellNativeAdCache.getInstance(context).takeAll(context));

        this.items = new ArrayList<>();
        this.itemClickListener = itemClickListener;
        this.loadMoreListener = loadMoreListener;
        this.hasLoadMore = hasLoadMore;
        this.shouldCallLoadMore = true;
        this.tagClickListener = tagClickListener;
    }

    /**
     * Drops the header too, so after this the item count is 0 and no load-more row appears.
     */
    public void clear() {
        this.items.clear();
        header = null;
        notifyDataSetChanged();
    }

    /**
     * The load-more row exists only while items are non-empty, so only then is its removal
     * notified. For example, a header, 10 items and the load-more row make 12 rows, and row 11 is
     * removed.
     */
    public void hideLoadMore() {
        if (hasLoadMore) {
            int prevRange = getItemCount();
            hasLoadMore = false;
            if (!items.isEmpty()) notifyItemRemoved(prevRange - 1);
        }
    }

    /**
     * The new row goes at the old count, directly after the last item, and again only when there
     * are items for it to follow.
     */
    public void showLoadMore() {
        if (!hasLoadMore) {
            int prevRange = getItemCount();
            hasLoadMore = true;
            if (!items.isEmpty()) notifyItemInserted(prevRange);
        }
    }

    public List<FeedItem> getItems() {
        return items;
    }

    public LayoutVariant getViewType() {
        return viewType;
    }

    /**
     * A header alone counts as content, even when the list is empty.
     */
    public boolean hasItems() {
        return header != null || items.size() > 0;
    }

    private int getNativeAdBaseLayout(int type) {
        return viewType.getNativeAdBaseLayout();
    }

    /**
     * The int from getItemViewType picks the holder class. The layout comes from the adapter's
     * current LayoutVariant, not from the int.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (isHeader(viewType))
            return new NewsCountHeaderViewHolder(context, inflater.inflate(getHeaderLayout(viewType), parent, false));
        else if (isImage(viewType))
            return new ImageViewHolder(context, inflater.inflate(getTopBannerLayout(viewType), parent, false));
        else if (isChart(viewType))
            return new AdViewHolder(context, inflater.inflate(getNativeAdBaseLayout(viewType), parent, false));
        else if (isAd(viewType))
            return new BannerAdViewHolder(context, inflater.inflate( getNativeAdBaseLayout(viewType), parent, false));
        else if (isLoadMore(viewType))
            return new EmptyViewHolder(context, inflater.inflate(getLoadMoreLayout(viewType), parent, false));
        else
            return new NewsViewHolder(context, inflater.inflate(getContentLayout(viewType), parent, false));
    }

    private int getTopBannerLayout(int type) {
        return viewType.getTopBannerLayout();
    }

    private int getContentLayout(int type) {
        return viewType.getContentLayout();
    }

    private int getLoadMoreLayout(int type) {
        return viewType.getLoadMoreLayout();
    }

    /**
     * A full refresh is needed because the view type ints change with the variant, so every row
     * must be created again.
     */
    public void setViewType(LayoutVariant newViewType) {
        if (viewType != newViewType) {
            viewType = newViewType;
            AppLogger.logWarning("setViewType");
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AppLogger.logWarning("onBindViewHolder position: " + position);

        if (holder instanceof NewsCountHeaderViewHolder) {
            ((NewsCountHeaderViewHolder) holder).bind(context, header);
        } else if (holder instanceof NewsViewHolder) {
            // Items are indexed without the header row, so the header count is subtracted from the
            // adapter position.
            Post post = (Post) items.get(position - getHeaderCount());
            ((NewsViewHolder) holder).bind(context, post, viewType, tagClickListener, picasso, itemClickListener);
        } else if (holder instanceof ImageViewHolder) {
            ArticleBrief item = (ArticleBrief) items.get(position - getHeaderCount());
            ((ImageViewHolder) holder).bind(context, item, picasso);
        } else if (holder instanceof EmptyViewHolder) {
            AppLogger.logWarning("bind NewsListLoadMoreHolder, hasLoadMore " + hasLoadMore + " shouldCallLoadMore " + shouldCallLoadMore);
            // Binding the load-more row starts the next load once, then waits until the caller
            // sets shouldCallLoadMore again.
            if (hasLoadMore && shouldCallLoadMore) {
                shouldCallLoadMore = false;
                if (loadMoreListener != null)
                    loadMoreListener.onLoadMore();
            }
        } else if (holder instanceof AdViewHolder) {
            ArticleDetail item = (ArticleDetail) items.get(position - getHeaderCount());
            ((AdViewHolder) holder).bindNativeAd(context, viewType, item, picasso);
        } else if (holder instanceof BannerAdViewHolder) {
            boolean bind = false;

            // Takes the ad ids that arrived since the last bind, so ads loaded after the adapter
            // was created can fill new banner rows.
            List<String> loadedAds = TapsellNativeAdCache.getInstance(context).takeAll(context);
            if (loadedAds != null && loadedAds.size() > 0) {
                adIds.addAll(loadedAds);
            }

            int adPosition = position - getHeaderCount();
            // A position that already has an ad shows it again. Otherwise it takes the first
            // pooled id not yet assigned to any position, or the ad is cleared when every id is in
            // use.
            if (adIdByPosition.containsKey(adPosition)) {
                String adId = adIdByPosition.get(adPosition);
                ((BannerAdViewHolder) holder).bindAd(context, viewType, adId);
            } else {
                for (String adId : adIds) {
                    if (!adIdByPosition.values().contains(adId)) {
                        // useable ad id
                        adIdByPosition.put(adPosition, adId);
                        ((BannerAdViewHolder) holder).bindAd(context, viewType, adId);
                        bind = true;
                        break;
                    }
                }
                if (!bind)
                    ((BannerAdViewHolder) holder).clearAd(context);
            }
        } else {
            throw new RuntimeException("invalid holder type " + holder);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 yields the header type when there is a header; the FeedItem subclass decides
        // every other row, and an unknown subclass throws.
        if (header != null && position == 0) return getHeaderViewType();
        else if (hasLoadMore && position == items.size() + getHeaderCount()) return getLoadMoreViewType();
        else {
            // The subtraction below skips the header row. For example, with a header, position 3
            // reads item 2.
            FeedItem gv = items.get(position - getHeaderCount());
            if (gv instanceof Post) return getNewsViewType();
            else if (gv instanceof ArticleBrief) return getImageViewType();
            else if (gv instanceof ArticleDetail) return getChartViewType();
            else if (gv instanceof FeedSpacer) return getAdViewType();
            else throw new RuntimeException("Unsupported item type " + gv);
        }
    }

    /**
     * Without items the count is just the header, and the load-more row is left out. For example,
     * a header with 0 items gives 1 even while hasLoadMore is set, and a header with 10 items and
     * load more gives 12.
     */
    @Override
    public int getItemCount() {
        int count = 0;
        if (header != null) count++;

        if (items != null && items.size() != 0) {
            int feedItemsCount = items.size();
            int loadMoreHolderCount = hasLoadMore ? 1 : 0;

            count += feedItemsCount;
            count += loadMoreHolderCount;
        }
        return count;
    }

    /**
     * The header takes position 0 only when there is one; without it the items start at 0.
     */
    private int getHeaderCount() {
        return header != null ? 1 : 0;
    }

    private int getHeaderLayout(int type) {
        return R.layout.view2_news_item_header;
    }

    private int getHeaderViewType() {
        return 1;
    }

    /**
     * The header and load-more types have one value each; they do not depend on the LayoutVariant.
     */
    private boolean isHeader(int viewType) {
        return viewType == 1;
    }

    private int getLoadMoreViewType() {
        return 1001;
    }

    private boolean isLoadMore(int viewType) {
        return viewType == 1001;
    }

    private boolean isAd(int viewType) {
        return viewType == 14 || viewType == 104;
    }

    private boolean isImage(int viewType) {
        return viewType == 12 || viewType == 102;
    }

    /**
     * The chart type, which getItemViewType gives to ArticleDetail items, is created as an
     * AdViewHolder and bound through bindNativeAd.
     */
    private boolean isChart(int viewType) {
        return viewType == 13 || viewType == 103;
    }
}
