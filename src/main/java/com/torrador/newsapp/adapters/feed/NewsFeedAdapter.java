/*
 * Feeds a RecyclerView with a mixed news list of posts, banner briefs, native ad details and
 * spacer rows that carry banner ads, plus an optional trailing load-more row. getItemViewType maps
 * each item's class to a type id, and onCreateViewHolder maps that id to a holder and a layout
 * from the current layout variant. onBindViewHolder then casts the item back by holder class.
 * Binding the load-more row fires the listener once, until setShouldCallLoadMore re-arms it.
 * Banner ad ids from the shared ad cache collect in adIds and are pinned to positions in
 * adAssignments, so a position keeps its ad across rebinds.
 */
package com.torrador.newsapp.adapters.feed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.torrador.newsapp.common.ui.ArticleViewBuilder;
import com.torrador.newsapp.customviews.TagView;
import com.torrador.newsapp.logging.AppLogger;
import com.torrador.newsapp.market.dto.TagVisibility;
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

public class NewsFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final LayoutInflater inflater;
    private final Context context;
    /**
     * Current layout variant; it chooses both the layouts inflated and which family of view type
     * ids is reported.
     */
    private ArticleViewBuilder.LayoutVariant viewType;
    private Picasso imageLoader;
    private final List<FeedItem> items;
    private boolean hasLoadMore;
    private final ItemClickListener itemClickListener;
    private final LoadMoreListener loadMoreListener;
    private final TagView.TagClickListener<TagVisibility> tagSelectionListener;
    /**
     * Lets onLoadMore fire only once per arming; binding the load-more row clears it, and only
     * setShouldCallLoadMore sets it back.
     */
    private boolean shouldCallLoadMore;
    /**
     * Every banner ad id taken from the cache so far, in arrival order; ids are added here but
     * never removed.
     */
    private final List<String> adIds = new ArrayList<>();
    /**
     * Maps an adapter position to the banner ad id shown there; an id appears at most once among
     * the values, because new assignments skip ids already in use.
     */
    private final Map<Integer, String> adAssignments = new HashMap<>();

    // Small layouts use view types 1-4, the other layout variants 101-104
    private int bannerViewType() {
        return viewType == ArticleViewBuilder.LayoutVariant.VIEW_TYPE_SMALL ? 2 : 102;
    }

    private int articleViewType() {
        return viewType == ArticleViewBuilder.LayoutVariant.VIEW_TYPE_SMALL ? 1 :  101;
    }

    private int nativeAdViewType() {
        return viewType == ArticleViewBuilder.LayoutVariant.VIEW_TYPE_SMALL ? 3 :  103;
    }

    private int footerViewType() {
        return viewType == ArticleViewBuilder.LayoutVariant.VIEW_TYPE_SMALL ? 4 :  104;
    }

    /**
     * Ad ids already waiting in the cache are taken at construction, so the first banner rows can
     * be filled without waiting for a later bind.
     */
    public NewsFeedAdapter(Context context, ArticleViewBuilder.LayoutVariant  layoutVariant,  boolean hasLoadMore, TagView.TagClickListener<TagVisibility> tagSelectionListener, ItemClickListener itemClickListener, LoadMoreListener loadMoreListener) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.viewType = layoutVariant;
        imageLoader = Picasso.get();
        adIds.addAll(TapsellNativeAdCache.getInstance(context).takeAll(context));
        items = new ArrayList<>();
        this.itemClickListener = itemClickListener;
        this.loadMoreListener = loadMoreListener;
        this.hasLoadMore = hasLoadMore;
        this.shouldCallLoadMore = true;
        this.tagSelectionListener = tagSelectionListener;

    }

    /**
     * Replaces the whole list and redraws every row; the load-more row still follows the new items
     * while hasLoadMore is set.
     */
    public void setItems(List<FeedItem> items) {
        int oldCount =  this.items.size();
        this.items.clear();
        this.items.addAll(items);
        AppLogger.logWarning("set Data len " + items.size());
        notifyDataSetChanged();
    }

    public void setShouldCallLoadMore(boolean value) {
        this.shouldCallLoadMore = value;
    }

    public void clearItems() {
        this.items.clear();
    }

    /**
     * index is read before the flag is cleared, so it still counts the load-more row and index - 1
     * is that row's position. With no items the row was never shown, so nothing is announced.
     * Example: 10 items give a count of 11, and position 10 is removed.
     */
    public void removeLoadMore() {
        if (hasLoadMore) {
            int index = getItemCount();
            hasLoadMore = false;
            if (index > 0) {
                notifyItemRemoved(index - 1);
            }
        }
    }

    /**
     * index is read before the flag is set, so it equals items.size(), the position the new row
     * takes. An empty list still reports 0 rows, so no insert is announced. Example: 10 items
     * insert the row at position 10.
     */
    public void addLoadMore() {
        if (!hasLoadMore) {
            int index = getItemCount();
            hasLoadMore = true;
            if (!items.isEmpty()) {
                notifyItemInserted(index);
            }
        }
    }

    public interface LoadMoreListener {
        void onLoadMore();
    }

    public interface ItemClickListener {
        void onItemClick(Post item);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The checks run in this order; a type id that matches no banner, ad, footer or load-more
        // id falls through to a news holder.
        if (isBannerType(viewType)) {
            return new ImageViewHolder(context, inflater.inflate(topBannerLayout(viewType), parent, false));
        } else if (isNativeAdType(viewType)) {
            return new AdViewHolder(context, inflater.inflate(nativeAdLayout(viewType), parent, false));
        } else if (isFooterType(viewType)) {
            return new BannerAdViewHolder(context, inflater.inflate(nativeAdLayout(viewType), parent, false));
        } else if (isLoadMoreType(viewType)) {
            return new EmptyViewHolder(context, inflater.inflate(loadMoreLayout(viewType), parent, false));
        } else {
            return new NewsViewHolder(context, inflater.inflate(contentLayout(viewType), parent, false));
        }
    }

    /**
     * 10001 lies outside both the 1-4 and 101-104 ranges, so the load-more row keeps the same id
     * in every variant.
     */
    private boolean isLoadMoreType(int viewType) {
        return viewType == 10001;
    }

    private int loadMoreViewType() {
        return 10001;
    }

    /**
     * These layout helpers ignore the type id they get and read the current variant instead.
     */
    private int loadMoreLayout(int viewType) {
        return this.viewType.getLoadMoreLayout();
    }

    private boolean isNativeAdType(int viewType) {
        return viewType == 3 || viewType == 103;
    }

    private boolean isBannerType(int viewType) {
        return viewType == 2 || viewType == 102;
    }

    private boolean isFooterType(int viewType) {
        return viewType == 4 || viewType == 104;
    }

    /**
     * A new variant redraws every row. Moving between the small variant and any other also changes
     * the type ids, so RecyclerView does not reuse holders inflated with the other layout.
     */
    public void setViewType(ArticleViewBuilder.LayoutVariant  current) {
        if (viewType != current) {
            viewType = current;
            AppLogger.logWarning("setViewType");
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AppLogger.logWarning("onBindViewHolder position: " + position);
        // Dispatch is by holder class; each cast holds because getItemViewType chose the holder
        // from that same item's class.
        if (holder instanceof NewsViewHolder) {
            Post post = (Post) items.get(position);
            ((NewsViewHolder) holder).bind(context, post, viewType, tagSelectionListener, imageLoader, itemClickListener);
        } else if (holder instanceof ImageViewHolder) {
            ArticleBrief articleBrief = (ArticleBrief) items.get(position);
            ((ImageViewHolder) holder).bind(context, articleBrief, imageLoader);
        } else if (holder instanceof EmptyViewHolder) {
            AppLogger.logWarning("bind NewsListLoadMoreHolder, hasLoadMore " + hasLoadMore + " shouldCallLoadMore " + shouldCallLoadMore);
            // The guard is cleared before the listener runs, so repeated binds of the row while a
            // load is pending do not request again.
            if (hasLoadMore && shouldCallLoadMore) {
                shouldCallLoadMore = false;
                if (loadMoreListener != null) {
                    loadMoreListener.onLoadMore();
                }

            }
        } else if (holder instanceof AdViewHolder) {
            ArticleDetail ad = (ArticleDetail) items.get(position);
            ((AdViewHolder) holder).bindNativeAd(context, viewType, ad,imageLoader);
        } else if (holder instanceof BannerAdViewHolder) {
            // Each banner bind drains newly cached ad ids into adIds, so ads that arrived after
            // construction become available.
            List<String> ads = TapsellNativeAdCache.getInstance(context).takeAll(context);
            if (ads != null && ads.size() > 0) {
                adIds.addAll(ads);
            }
            // A position that already has an ad rebinds the same one, so scrolling back shows the
            // same ad.
            if (adAssignments.containsKey(position)) {
                String adId = adAssignments.get(position);
                ((BannerAdViewHolder) holder).bindAd(context, viewType, adId);
            } else {
               boolean assigned = false;
                // Otherwise the first id in arrival order that no other position uses is pinned
                // here. Example: with adIds [a, b] and position 4 holding a, position 9 gets b,
                // and a later position 14 finds none free and its ad is cleared.
                for (String newAdId : adIds) {
                    if (!adAssignments.values().contains(newAdId)) {
                        adAssignments.put(position, newAdId);
                        assigned = true;
                        ((BannerAdViewHolder) holder).bindAd(context, viewType, newAdId);
                        break;
                    }
                }
                if (!assigned) {
                    ((BannerAdViewHolder) holder).clearAd(context);
                }
            }
        } else {
            throw new RuntimeException("invalid holder type " + holder);
        }
    }

    private int contentLayout(int viewType) {
        return this.viewType.getContentLayout();
    }

    @Override
    public int getItemCount() {
        // An empty list reports no rows at all, so the load-more row never shows alone.
        if (items == null || items.size() == 0) {
            return 0;
        } else {
            int addCount = hasLoadMore ? 1 : 0;
            return items.size() + addCount;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The load-more row sits just past the last item, at index items.size().
        if (hasLoadMore && position == items.size()) {
            return loadMoreViewType();
        } else {
            FeedItem item = items.get(position);
            if (item instanceof Post) {
                return articleViewType();
            } else if (item instanceof ArticleBrief) {
                return bannerViewType();
            } else if (item instanceof ArticleDetail) {
                return nativeAdViewType();
            } else if (item instanceof FeedSpacer) {
                return footerViewType();
            } else {
                // Any other FeedItem subtype throws, so a new subtype needs its own type id,
                // holder and bind branch.
                throw new RuntimeException("Unsupported item type " + item);
            }
        }
    }

    private int nativeAdLayout(int viewType) {
        return this.viewType.getNativeAdBaseLayout();
    }

    private int topBannerLayout(int viewType) {
        return this.viewType.getTopBannerLayout();
    }

    /**
     * Returns the backing list itself rather than a copy.
     */
    public List<FeedItem> getItems() {
        return this.items;
    }

    public ArticleViewBuilder.LayoutVariant getViewType() {
        return viewType;
    }
}
