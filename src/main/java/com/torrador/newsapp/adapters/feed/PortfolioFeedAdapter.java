/*
 * Drives a RecyclerView feed whose rows are laid out by position: row 0 shows the quote table
 * through TopBannerViewHolder, row 1 a static title, rows 2 onward the FeedItem list, and, while
 * hasLoadMore is set, one trailing load-more row. getItemViewType maps each row to an int chosen
 * by item class and by the current LayoutVariant, and onCreateViewHolder maps that int back to a
 * holder and layout, so the two must change together. setData and clearData replace the shared
 * list and quotes. Binding the load-more row fires LoadMoreListener once, until
 * setShouldCallLoadMore(true) re-arms it. Ad rows keep the ad id first given to their item index.
 */
package com.torrador.newsapp.adapters.feed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torrador.newsapp.R;
import com.torrador.newsapp.common.ui.ArticleViewBuilder;
import com.torrador.newsapp.customviews.TagView;
import com.torrador.newsapp.logging.AppLogger;
import com.torrador.newsapp.market.dto.TagItem;
import com.torrador.newsapp.market.dto.TagQuote;
import com.torrador.newsapp.market.dto.TagQuoteList;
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

public class PortfolioFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Callbacks from the top quote row: TopBannerViewHolder calls onRetry and onRefresh from its
     * buttons, and onTagClick when a quote row is tapped.
     */
    public interface ListActionListener {
        void onRetry();

        void onRefresh();

        void onTagClick(TagItem tagItem);
    }

    /**
     * Called when the load-more row is bound while both hasLoadMore and shouldCallLoadMore are
     * true.
     */
    public interface LoadMoreListener {
        void onLoadMore();
    }

    private final Context context;
    /**
     * Feed rows; item i is shown at adapter position i + 2 because two fixed rows come first.
     */
    private final List<FeedItem> listItems;

    /**
     * Current layout variant; every layout id and the item view type numbers are read from it, so
     * changing it needs a full rebind (see setViewType).
     */
    private ArticleViewBuilder.LayoutVariant viewType;
    /**
     * Quotes for the top row; null after clearData and before the first setData, which hasData
     * treats as no quotes.
     */
    private List<TagQuote> newsItems = null;

    /**
     * Ad ids taken out of TapsellNativeAdCache, first in the constructor and again on every ad-row
     * bind, appended in the order taken.
     */
    private final List<String> adIds = new ArrayList<>();

    @SuppressLint("UseSparseArrays")
    private final Map<Integer, String> adIdByPosition = new HashMap<>();

    private final LayoutInflater inflater;
    private final NewsFeedAdapter.ItemClickListener clickListener;

    private Picasso imageLoader;
    private final LoadMoreListener loadMoreListener;
    /**
     * Whether the trailing load-more row exists; after construction it is changed only in
     * addLoadMore and removeLoadMore, which send the matching insert or remove notification.
     */
    private boolean hasLoadMore;
    /**
     * One-shot guard: cleared when the load-more row fires the listener, set back only by
     * setShouldCallLoadMore.
     */
    private boolean shouldCallLoadMore;
    private final TagView.TagClickListener<TagVisibility> tagClickListener;
    private final ListActionListener holderListener;

    public PortfolioFeedAdapter(final Context context, final ArticleViewBuilder.LayoutVariant viewType, final boolean hasLoadMore, final TagView.TagClickListener<TagVisibility> tagClickListener, final NewsFeedAdapter.ItemClickListener newsItemClickListener, final LoadMoreListener loadMoreListener, final ListActionListener holderListener) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.viewType = viewType;
        this.imageLoader = Picasso.get();

        // Takes whatever ads the cache holds right now; later ones are pulled in when ad rows
        // bind.
        adIds.addAll(TapsellNativeAdCache.getInstance(context).takeAll(context));

        this.listItems = new ArrayList<>();
        this.clickListener = newsItemClickListener;
        this.loadMoreListener = loadMoreListener;
        this.hasLoadMore = hasLoadMore;
        this.shouldCallLoadMore = true;
        this.tagClickListener = tagClickListener;
        this.holderListener = holderListener;
    }

    /**
     * Two values per variant give small and other layouts separate view type numbers, so
     * RecyclerView, which pools holders by type, does not hand a holder inflated for one variant
     * to a row of the other. ArticleBrief rows use this type, Post rows getVideoViewType.
     */
    private int getArticleViewType() {
        return viewType == ArticleViewBuilder.LayoutVariant.VIEW_TYPE_SMALL ? 12 : 102;
    }

    private int getVideoViewType() {
        return viewType == ArticleViewBuilder.LayoutVariant.VIEW_TYPE_SMALL ? 11 : 101;
    }


    /**
     * Used for ArticleDetail rows; isHeaderType matches 13 and 103, and onCreateViewHolder turns
     * them into an AdViewHolder.
     */
    private int getHeaderViewType() {
        return viewType == ArticleViewBuilder.LayoutVariant.VIEW_TYPE_SMALL ? 13 : 103;
    }


    /**
     * Used for FeedSpacer rows; isFooterType matches 14 and 104, which become a
     * BannerAdViewHolder.
     */
    private int getFooterViewType() {
        return viewType == ArticleViewBuilder.LayoutVariant.VIEW_TYPE_SMALL ? 14 : 104;
    }

    /**
     * Replaces the rows with the items of the next link, stores the quotes for the top row, then
     * rebinds everything. A null items or a null getNextLink() result throws NullPointerException.
     */
    public void setData(final TagQuoteList items) {
        int prevSize = listItems.size();

        this.newsItems = items.getQuotes();

        listItems.clear();

        listItems.addAll(items.getNextLink().getItems());

        notifyDataSetChanged();
    }

    /**
     * Pass true after a load finishes so the next bind of the load-more row calls onLoadMore
     * again.
     */
    public void setShouldCallLoadMore(final boolean shouldCallLoadMore) {
        this.shouldCallLoadMore = shouldCallLoadMore;
    }

    /**
     * Empties both the rows and the quotes; getItemCount then reports only the single top row.
     */
    public void clearData() {
        listItems.clear();
        newsItems = null;
        notifyDataSetChanged();
    }

    /**
     * The count is read before and after the flag flips, so a removal is announced only when the
     * row really went away. With 5 items the count drops from 8 to 7 and position 7 is removed;
     * with an empty list the count stays 1 and nothing is announced.
     */
    public void removeLoadMore() {
        if (hasLoadMore) {
            int prevSize = getItemCount();
            this.hasLoadMore = false;
            if (getItemCount() < prevSize) {
                notifyItemRemoved(prevSize - 1);
            }
        }
    }

    /**
     * Mirror of removeLoadMore: with 5 items the count grows from 7 to 8 and an insert at position
     * 7 is announced; with no items the count stays 1.
     */
    public void addLoadMore() {
        if (!hasLoadMore) {
            int prevSize = getItemCount();
            this.hasLoadMore = true;
            if (getItemCount() > prevSize) {
                notifyItemInserted(prevSize);
            }
        }
    }

    public List<FeedItem> getItems() {
        return listItems;
    }

    public ArticleViewBuilder.LayoutVariant getViewType() {
        return viewType;
    }

    /**
     * True when quotes are set, even as an empty list, or when any row exists.
     */
    public boolean hasData() {
        return newsItems != null || listItems.size() > 0;
    }

    private int getNativeAdLayoutId(int position) {
        return viewType.getNativeAdBaseLayout();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType1) {

        // Each branch pairs a type number from getItemViewType with a holder: 1 gives the quote
        // row, 2 the title, 12/102 ImageViewHolder for ArticleBrief, 13/103 AdViewHolder for
        // ArticleDetail, 14/104 BannerAdViewHolder for FeedSpacer, 1001 the load-more
        // EmptyViewHolder. Anything else, which in practice is 11/101 for Post, gets a
        // NewsViewHolder.
        if (isLoadingType(viewType1)) {
            return new TopBannerViewHolder(context, inflater.inflate(getFooterLayoutId(viewType1), parent, false), holderListener);
        } else if (isTopBannerType(viewType1)) {
            return new TitleViewHolder(context, inflater.inflate(getHeaderLayoutId(viewType1), parent, false));
        } else if (isArticleType(viewType1)) {
            return new ImageViewHolder(context, inflater.inflate(getTopBannerLayoutId(viewType1), parent, false));
        } else if (isHeaderType(viewType1)) {
            return new AdViewHolder(context, inflater.inflate(getNativeAdLayoutId(viewType1), parent, false));
        } else if (isFooterType(viewType1)) {
            return new BannerAdViewHolder(context, inflater.inflate(getNativeAdLayoutId(viewType1), parent, false));
        } else if (isVideoType(viewType1)) {
            return new EmptyViewHolder(context, inflater.inflate(getLoadMoreLayoutId(viewType1), parent, false));
        } else {
            return new NewsViewHolder(context, inflater.inflate(getContentLayoutId(viewType1), parent, false));
        }
    }

    private int getTopBannerLayoutId(final int viewType1) {
        return viewType.getTopBannerLayout();
    }

    private int getContentLayoutId(final int viewType1) {
        return viewType.getContentLayout();
    }

    private int getLoadMoreLayoutId(final int viewType1) {
        return viewType.getLoadMoreLayout();
    }

    /**
     * Only a real change rebinds; item rows then get new type numbers and therefore freshly
     * inflated holders with the new variant's layouts.
     */
    public void setViewType(final ArticleViewBuilder.LayoutVariant viewType1) {
        if (viewType != viewType1) {
            viewType = viewType1;
            AppLogger.logWarning("setViewType");
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        AppLogger.logWarning("onBindViewHolder position: " + position);

        // Subtracts the two fixed rows; the result is negative for rows 0 and 1, which never read
        // it.
        int itemIndex = position - 2;

        if (holder instanceof TopBannerViewHolder) {
            TopBannerViewHolder vh = (TopBannerViewHolder) holder;
            // Quotes may be null or empty; the holder then shows its empty view.
            vh.bind(context, inflater
                    , newsItems
                    , holderListener);

        } else if (holder instanceof TitleViewHolder) {
            // nothing to bind for the title row
        } else if (holder instanceof NewsViewHolder) {
            // The cast holds because only Post items get a type that falls through to
            // NewsViewHolder.
            Post post = (Post) listItems.get(itemIndex);
            NewsViewHolder vh = (NewsViewHolder) holder;
            vh.bind(context, post
                    , viewType
                    , tagClickListener
                    , imageLoader
                    , clickListener);

        } else if (holder instanceof ImageViewHolder) {
            ArticleBrief post = (ArticleBrief) listItems.get(itemIndex);
            ImageViewHolder vh = (ImageViewHolder) holder;
            vh.bind(context, post, imageLoader
            );
        } else if (holder instanceof EmptyViewHolder) {
            AppLogger.logWarning("bind NewsListLoadMoreHolder, hasLoadMore " + hasLoadMore + " shouldCallLoadMore " + shouldCallLoadMore);
            // The flag is cleared before the listener runs, so rebinding the row while the load is
            // running does not request again.
            if (hasLoadMore && shouldCallLoadMore) {
                shouldCallLoadMore = false;
                if (loadMoreListener != null) {
                    loadMoreListener.onLoadMore();
                }
            }
        } else if (holder instanceof AdViewHolder) {
            ArticleDetail item = (ArticleDetail) listItems.get(itemIndex);
            AdViewHolder vh = (AdViewHolder) holder;
            vh.bindNativeAd(context, viewType, item, imageLoader);
        } else if (holder instanceof BannerAdViewHolder) {
            BannerAdViewHolder vh = (BannerAdViewHolder) holder;

            boolean hasAd = false;
            // Each bind first pulls any newly cached ads into adIds before choosing one.
            List<String> adIdss =
                    TapsellNativeAdCache
                            .getInstance(context).takeAll(context);

            if (adIdss != null && adIdss.size() > 0) {
                adIds.addAll(adIdss);
            }

            // An index that already owns an id keeps it, so scrolling back shows the same ad.
            if (adIdByPosition.containsKey(itemIndex)) {
                String adId = adIdByPosition.get(itemIndex);
                vh.bindAd(context, viewType, adId);
            } else {

                // bind the first ad id not yet taken by another position
                for (String adId : adIds) {
                    // Skips ids owned by any index: with ids [a, b] and index 3 already holding a,
                    // a new index 7 gets b, and a third new index gets none and is cleared.
                    if (adIdByPosition.values().contains(adId)) {
                        continue;
                    }
                    adIdByPosition.put(itemIndex, adId);
                    hasAd = true;
                    vh.bindAd(context, viewType, adId);
                    break;
                }

                if (!hasAd) {
                    vh.clearAd(context);
                }
            }
        } else {
            // Reached only by a holder class that onCreateViewHolder does not create.
            throw new RuntimeException("invalid holder type " + holder);
        }
    }

    @Override
    public int getItemViewType(int position) {

        // Positions 0 and 1 are checked first, so the fixed rows never read the list.
        if (position == 0) {
            return getLoadingType();
        }

        if (position == 1) {
            return getHeaderType();
        }

        // With 3 items and load-more on, positions 2 to 4 are items and position 5 is the
        // load-more row.
        if (hasLoadMore && position == listItems.size() + 2) {
            return getLoadMoreType();
        }
        FeedItem item = listItems.get(position - 2);

        if (item instanceof Post) {
            return getVideoViewType();
        }

        if (item instanceof ArticleBrief) {
            return getArticleViewType();
        }

        if (item instanceof ArticleDetail) {
            return getHeaderViewType();
        }
        if (item instanceof FeedSpacer) {
            return getFooterViewType();
        }

        // Any other FeedItem subclass fails here rather than getting a wrong layout.
        throw new RuntimeException("Unsupported item type " + item);
    }

    @Override
    public int getItemCount() {

        // An empty list shows only row 0, the quote row, with no title or load-more row.
        if (((listItems == null || listItems.size() == 0))) {
            return 1;
        }

        // For example, 5 items with load-more on give 5 + 1 + 2 = 8 rows.
        return listItems.size() + (hasLoadMore ? 1 : 0) + 2;
    }


    private int getHeaderLayoutId(int viewType1) {
        return R.layout.feed_view_item_search_header;
    }

    private int getFooterLayoutId(int viewType1) {
        return R.layout.feed_view_item_loading;
    }

    private boolean isArticleType(int viewType1) {
        return viewType1 == 12 || viewType1 == 102;
    }

    /**
     * Matches the 1001 from getLoadMoreType, so the load-more row gets an EmptyViewHolder.
     */
    private boolean isVideoType(int viewType1) {
        return viewType1 == 1001;
    }

    private int getLoadMoreType() {
        return 1001;
    }

    private boolean isHeaderType(int viewType1) {
        return viewType1 == 13 || viewType1 == 103;
    }

    private boolean isTopBannerType(int viewType1) {
        return viewType1 == 2;
    }

    private int getHeaderType() {
        return 2;
    }

    private boolean isFooterType(int viewType1) {
        return viewType1 == 14 || viewType1 == 104;
    }

    private boolean isLoadingType(int viewType1) {
        return viewType1 == 1;
    }

    private int getLoadingType() {
        return 1;
    }
}
