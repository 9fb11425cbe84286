package com.torrador.newsapp.widgets;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.torrador.newsapp.R;
import com.torrador.newsapp.api.response.ApiResponse;
import com.torrador.newsapp.common.ui.ArticleViewBuilder;
import com.torrador.newsapp.model.technical.feed.Post;
import com.torrador.newsapp.net.ApiClient;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

/**
 * Supplies the news cards of one news stack widget, from news/for_me/widget/. A card's fill-in
 * intent carries the news hash id and title that NewsStackAppWidgetProvider reads for
 * OPEN_NEWS_ACTION.
 */
public class NewsStackWidgetFactory implements RemoteViewsService.RemoteViewsFactory {

    private Context context;
    private List<Post> items = new ArrayList<Post>();

    public NewsStackWidgetFactory(Context context, Intent intent) {
        this.context = context;
    }

    @Override
    public void onCreate() {

    }

    /**
     * Runs on the widget's binder thread, so the fetch is synchronous. A failed fetch keeps the
     * posts shown before.
     */
    @Override
    public void onDataSetChanged() {
        try {
            Response<ApiResponse<List<Post>>> response = ApiClient.fetchNewsForWidget(context);
            if (response.body() != null && response.body().getResult() != null) {
                items = new ArrayList<Post>(response.body().getResult());
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        items.clear();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public RemoteViews getViewAt(int position) {
        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.widget_news_stack_item);
        // The list can shrink between the count and this call; such positions get a blank card.
        if (position < getCount()) {
            Post post = items.get(position);
            rv.setTextViewText(R.id.news_card_title, post.getTitle());
            // The source name leads the date, as in the news lists, when the post carries one.
            String subtitle;
            if (post.getAuthor() != null && post.getAuthor().getStatus() != null) {
                subtitle = ArticleViewBuilder.joinWithDateTime(context, post.getPublishDate(),
                        post.getAuthor().getStatus().getName(), " " + "●" + " ");
            } else {
                subtitle = ArticleViewBuilder.formatDateTime(context, post.getPublishDate());
            }
            rv.setTextViewText(R.id.news_card_subtitle, subtitle);

            // These keys must match the ones read in NewsStackAppWidgetProvider.onReceive. The
            // extras are merged into the stack's pending intent template.
            Bundle extras = new Bundle();
            extras.putString("com.torrador.newsapp.newsstackwidget.NEWS_HASH_ID", post.getHeadline());
            extras.putString("com.torrador.newsapp.newsstackwidget.NEWS_TITLE", post.getTitle());
            Intent fillInIntent = new Intent();
            fillInIntent.putExtras(extras);
            rv.setOnClickFillInIntent(R.id.news_card_root, fillInIntent);
        }
        return rv;
    }

    @Override
    public RemoteViews getLoadingView() {
        return new RemoteViews(context.getPackageName(), R.layout.widget_news_stack_item);
    }

    @Override
    public int getViewTypeCount() {
        // Cards and the loading view share one layout.
        return 1;
    }

    @Override
    public long getItemId(int position) {
        if (position < items.size()) {
            return items.get(position).getId();
        }
        return -1;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }
}
