/*
 * Shows one news post, identified by the hash id in the launching intent. bindViews looks up the
 * views. initController then creates a StringRemoteLoader whose listener switches between a
 * progress or error layout and the content, and on success rebuilds the page through setNewsItem
 * and bindNewsItem. When the intent or saved state carries the post as JSON, that copy is bound at
 * once and the loader fetches the full item behind it. From the bound page the user can toggle the
 * favourite flag, like or dislike, stream a spoken version through a MediaPlayer, follow source,
 * tag and browser links, and share text or an image; each server action shows a LoadingDialog that
 * its callbacks dismiss. bindViews must run before initController, since every listener and bind
 * step writes into the view fields it fills.
 */
package com.torrador.newsapp.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.torrador.newsapp.R;
import com.torrador.newsapp.callbacks.ErrorType;
import com.torrador.newsapp.callbacks.SingleRealtimeController;
import com.torrador.newsapp.sources.StringRemoteLoader;
import com.torrador.newsapp.customviews.PishroidLoadAndErrorLayout;
import com.torrador.newsapp.customviews.TagView;
import com.torrador.newsapp.dialog.LoadingDialog;
import com.torrador.newsapp.dialog.MessageDialog;
import com.torrador.newsapp.market.dto.AmountBreakdown;
import com.torrador.newsapp.market.dto.LevelLimits;
import com.torrador.newsapp.market.dto.LinkItem;
import com.torrador.newsapp.market.dto.TagVisibility;
import com.torrador.newsapp.model.technical.feed.FeedItem;
import com.torrador.newsapp.model.technical.feed.Post;
import com.torrador.newsapp.common.BitmapShareUtils;
import com.torrador.newsapp.common.ColorUtils;
import com.torrador.newsapp.common.DrawableFactory;
import com.torrador.newsapp.common.DrawableUtils;
import com.torrador.newsapp.common.NumberFormatter;
import com.torrador.newsapp.common.StringUtils;
import com.torrador.newsapp.common.ui.ArticleViewBuilder;
import com.torrador.newsapp.common.ui.AttachmentViews;
import com.torrador.newsapp.enums.Reaction;
import com.torrador.newsapp.net.ApiClient;
import com.torrador.newsapp.utils.advertising_utils.AdViewBinder;
import com.torrador.newsapp.utils.gson_utils.GsonHelper;
import com.torrador.newsapp.utils.gson_utils.adapters.blocks.ContentBlock;
import com.torrador.newsapp.utils.gson_utils.adapters.media.NewsContentBlock;
import com.torrador.newsapp.utils.gson_utils.adapters.media.NewsTextBlock;
import com.torrador.newsapp.utils.gson_utils.adapters.media.GalleryItem;
import com.torrador.newsapp.utils.gson_utils.adapters.media.NewsVideoBlock;
import com.torrador.newsapp.utils.gson_utils.adapters.media.NewsImageBlock;
import com.torrador.newsapp.analytics.AppAnalytics;
import com.torrador.newsapp.font.TypefaceUtils;
import com.torrador.newsapp.logging.AppLogger;
import com.torrador.newsapp.logging.trace.StackTraceLogger;
import com.google.android.material.appbar.AppBarLayout;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class NewsDetailsActivity extends BaseActivity {

    /**
     * Loads the full item for newsHashId and reports to the listener built in initController. It
     * is also handed to retry listeners and server error dialogs, and is cancelled in onDestroy.
     */
    StringRemoteLoader controller;

    /**
     * Item on screen. getCategory holds the Post; getTotalAmount, getBuyAmount and getMarketAmount
     * hold the top, bottom and inline ads; getRank holds the user's reaction; isActive holds the
     * favourite flag. When built from JSON only the Post is set: the ads are null, the rank is 0
     * and the flag is false.
     */
    AmountBreakdown newsItem;
    private View contentView;
    private PishroidLoadAndErrorLayout loadingLayout;
    private AppBarLayout appBarLayout;
    private TextView titleView;
    private TextView summaryView;
    private TextView sourceView;
    private TextView descriptionView;
    private TextView dateView;
    private TextView timeView;
    private TextView sourceNameView;
    private TextView linkView;
    private TextView secondaryLinkView;
    private TagView tagView;
    private LinearLayout contentContainer;
    private TextView relatedLabelView;
    private LinearLayout relatedContainer;
    private View relatedDivider;
    private TextView favouriteTextView;
    private TextView speechTextView;
    private View favouriteButton;
    private View speechButton;
    private ImageView likeButton;
    private ImageView dislikeButton;
    private TextView likeCountView;
    private TextView dislikeCountView;
    private FrameLayout topAdContainer;
    private FrameLayout bottomAdContainer;

    /**
     * Identifier sent with every server call on this screen: loading, favourites, reactions and
     * speech.
     */
    private String newsHashId;
    private String newsTitle;
    /**
     * Kept so the favourite menu item can be restyled after the menu exists. It is null until
     * onCreateOptionsMenu runs, which is why showAddToFavourites and showRemoveFromFavourites
     * check it.
     */
    private Menu optionsMenu;
    /**
     * Non-null from the moment playSpeech creates a player until stopSpeech or the player's error
     * listener releases it. The speech button uses null to choose between fetching a link and
     * stopping playback.
     */
    private MediaPlayer mediaPlayer;
    private Picasso picasso;
    /**
     * Text for the share action, built in bindNewsItem and kept across recreation; while it is
     * null the share menu entry does nothing.
     */
    private String shareText;
    /**
     * Full URL of the post image; when set, shareNews tries to send the image together with
     * shareText.
     */
    private String shareImageUrl;
    /**
     * Reads the launch extras before binding views and starting the loader, because initController
     * uses newsHashId for the loader and binds newsItem at once when one was passed.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setContentView(R.layout.activity_details);

        if (getIntent().hasExtra("NEWS_HASH_ID")) {
            newsHashId = getIntent().getStringExtra("NEWS_HASH_ID");
        }

        if (getIntent().hasExtra("NEWS_TITLE")) {
            newsTitle = getIntent().getStringExtra("NEWS_TITLE");
        }

        // Deserialised here so initController can show the post without waiting for the network.
        // The wrapper carries no ads, rank 0 and favourite false until the loader delivers the
        // full item through setNewsItem.
        if (getIntent().hasExtra("NEWS_ITEM_JSON")) {
            String json = getIntent().getStringExtra("NEWS_ITEM_JSON");
            if (!StringUtils.isNullOrEmpty(json)) {
                Post post = GsonHelper.getGson().fromJson(json, Post.class);
                newsItem = new AmountBreakdown(post, null, null, null, 0, false);
            }
        }

        AppLogger.logWarning("NEWS DETAILS WITH HASH ID " + newsHashId + " and title " +newsTitle);
        bindViews();
        initController();


        // Logged once per creation with whatever id and title the intent supplied, which can be
        // null.
        AppAnalytics.logItemView(this, "News", newsHashId, newsTitle);
    }

    /**
     * Inflates the menu, keeps a reference to it, then syncs the favourite entry with newsItem. A
     * missing or inactive item shows the add state.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_details, menu);
        optionsMenu = menu;

        if (optionsMenu!= null) {
            MenuItem item = optionsMenu.findItem(R.id.action_favourite);
            if (newsItem!= null && newsItem.isActive()) {
                showRemoveFromFavourites();
            }else {
                showAddToFavourites();
            }
        }
        return true;


    }

    /**
     * Cancels the loader before clearing its reference and the view fields its listener writes
     * into.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (controller != null) {
            controller.cancel();
        }
        controller = null;
        contentView = null;
        loadingLayout = null;
        appBarLayout = null;

        titleView = null;
        summaryView = null;
        sourceView = null;
        descriptionView = null;
        dateView = null;
        timeView = null;
        sourceNameView = null;
        linkView = null;
        tagView = null;

        contentContainer = null;
        relatedLabelView = null;
        relatedContainer = null;
        relatedDivider = null;

        topAdContainer = null;
        bottomAdContainer = null;
        newsItem = null;

    }

    /**
     * Home goes back. The favourite and share entries run the same toggleFavourite and shareNews
     * used elsewhere on the page. Any other id goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;

            case R.id.action_favourite:
                toggleFavourite();
                return true;

            case R.id.action_share:
                shareNews();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Together with onStop, this releases the MediaPlayer whenever the screen leaves the
     * foreground. stopSpeech does nothing without a player, so the second call has no effect.
     */
    @Override
    protected void onPause() {
        super.onPause();
        stopSpeech();
    }

    /**
     * Android calls this after onStart, so onCreate has already run initController with the
     * intent's values by the time restoreState overwrites the fields. The restored values serve
     * later share, favourite, reaction and speech actions.
     */
    @Override
    protected void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);

        restoreState(bundle);

    }

    /**
     * Saves only non-null values, under the same keys the intent uses, so restoreState reads them
     * back by the same names. Only the Post of the item is saved, so after recreation the ads,
     * rank and favourite flag fall back to the JSON defaults.
     */
    @Override
    protected void onSaveInstanceState(Bundle bundle) {

        super.onSaveInstanceState(bundle);
        if (newsHashId != null) {
            bundle.putString("NEWS_HASH_ID", newsHashId);
        }

        if (newsTitle != null) {
            bundle.putString("NEWS_TITLE", newsTitle);
        }

        if (shareText != null) {
            bundle.putString("NEWS_SHARE_STRING", shareText);
        }

        if (shareImageUrl != null) {
            bundle.putString("NEWS_SHARE_IMAGE", shareImageUrl);
        }

        if (newsItem != null && newsItem.getCategory() != null) {
            bundle.putString("NEWS_ITEM_JSON", GsonHelper.getGson().toJson(newsItem.getCategory()));
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        stopSpeech();
    }

    /**
     * Looks up every view once and applies the shared typeface. It leaves the page in its loading
     * state: progress shown, error hidden, content invisible, and the app bar and both ad
     * containers gone. initController and the loader listener later change that state.
     */
    private void bindViews() {

        picasso = Picasso.get();

        loadingLayout = findViewById(R.id.activity_loading);
        loadingLayout.hideError();
        loadingLayout.showProgress();
        Typeface tf = TypefaceUtils.getDefaultTypeface(this);
        loadingLayout.setTypeface(tf);

        appBarLayout = findViewById(R.id.appbar);
        contentView = findViewById(R.id.activity_details);
        // INVISIBLE keeps the content's layout space, while the app bar below is removed from
        // layout with GONE.
        contentView.setVisibility(View.INVISIBLE);
        appBarLayout.setVisibility(View.GONE);

        contentContainer = (LinearLayout)findViewById(R.id.news_content_container);
        relatedContainer = (LinearLayout)findViewById(R.id.relatednews_container);
        relatedDivider = findViewById(R.id.divider);
        topAdContainer = findViewById(R.id.top_ad_container);
        bottomAdContainer = findViewById(R.id.bottom_ad_container);
        View bottomLine = findViewById(R.id.bottom_line);

        topAdContainer.setVisibility(View.GONE);
        bottomAdContainer.setVisibility(View.GONE);

        // The divider above the related section and the bottom line get opposite gradients from
        // DrawableFactory.
        relatedDivider.setBackground(DrawableFactory.createGradient(this));
        bottomLine.setBackground(DrawableFactory.createReversedGradient(this));


        titleView = findViewById(R.id.title);
        summaryView = findViewById(R.id.intro);
        sourceView = findViewById(R.id.source);
        descriptionView = findViewById(R.id.description);
        dateView = findViewById(R.id.date);
        timeView = findViewById(R.id.time);

        likeButton = findViewById(R.id.icon_like);
        dislikeButton = findViewById(R.id.icon_dislike);
        likeCountView = findViewById(R.id.count_like);
        dislikeCountView = findViewById(R.id.count_dislike);

        favouriteTextView = findViewById(R.id.favourite_textview);
        speechTextView = findViewById(R.id.speech_textview);
        favouriteButton = findViewById(R.id.favourite_button);
        speechButton = findViewById(R.id.speech_button);

        // The like and dislike icons sit on rounded backgrounds tinted with the theme's
        // colorPrimary. SRC_ATOP recolours only the drawable's opaque pixels, so the rounded
        // shapes are kept.
        ImageView likeBg = findViewById(R.id.icon_like_background);
        likeBg.setImageResource(R.drawable.rounded);
        likeBg.setColorFilter(ColorUtils.getColorFromAttr(this, R.attr.colorPrimary), PorterDuff.Mode.SRC_ATOP);
        ImageView dislikeBg = findViewById(R.id.icon_dislike_background);
        dislikeBg.setImageResource(R.drawable.rounded_inverted);
        dislikeBg.setColorFilter(ColorUtils.getColorFromAttr(this, R.attr.colorPrimary), PorterDuff.Mode.SRC_ATOP);


        sourceNameView = findViewById(R.id.source_name);
        linkView = findViewById(R.id.link);
        secondaryLinkView = findViewById(R.id.secondary_link);

        relatedLabelView = findViewById(R.id.related_news_label);

        TextView disclaimerView = (TextView)findViewById(R.id.disclaimer);

        tagView = (TagView)findViewById(R.id.tags);


        titleView.setTypeface(tf);
        summaryView.setTypeface(tf);
        sourceView.setTypeface(tf);
        descriptionView.setTypeface(tf);
        dateView.setTypeface(tf);
        timeView.setTypeface(tf);
        sourceNameView.setTypeface(tf);
        linkView.setTypeface(tf);
        secondaryLinkView.setTypeface(tf);
        disclaimerView.setTypeface(tf);
        tagView.setTypeface(tf);

        likeCountView.setTypeface(tf);
        dislikeCountView.setTypeface(tf);
        favouriteTextView.setTypeface(tf);
        speechTextView.setTypeface(tf);

    }

    /**
     * Puts the menu entry and the on-page favourite button in the is-favourite state. The menu
     * part is skipped before the menu exists, and onCreateOptionsMenu catches it up later from
     * newsItem.
     */
    private void showRemoveFromFavourites() {

        if (optionsMenu != null) {
            MenuItem item = optionsMenu.findItem(R.id.action_favourite);
            item.setIcon(R.drawable.icon_star_active);
            item.setTitle(getString(R.string.remove_from_favourites));
        }
        favouriteTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_star_active, 0);
        favouriteTextView.setText(getString(R.string.remove_from_favourites));

    }

    /**
     * Same as showRemoveFromFavourites, but for the not-favourite state: inactive star and the add
     * title on both controls.
     */
    private void showAddToFavourites() {

        if (optionsMenu != null) {
            MenuItem item = optionsMenu.findItem(R.id.action_favourite);
            item.setIcon(R.drawable.icon_star_inactive);
            item.setTitle(getString(R.string.add_to_favourites));
        }
        favouriteTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_star_inactive, 0);
        favouriteTextView.setText(getString(R.string.add_to_favourites));

    }

    /**
     * Releases the player and returns the speech button to its play icon and label. It does
     * nothing when no player exists.
     */
    private void stopSpeech() {

        if (mediaPlayer != null) {
            // stop can throw when the player is still preparing or is in an error state, so the
            // exception is logged. release and the null reset still run, which lets the next tap
            // on the speech button fetch again.
            try {
                mediaPlayer.stop();
            }catch (Throwable th) {
                StackTraceLogger.logStackTrace(th);
            }
            mediaPlayer.release();
            mediaPlayer = null;

            speechTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_play, 0);
            speechTextView.setText(getString(R.string.listen_to_news));
        }

    }

    /**
     * With no image URL only the text is shared. Otherwise the image is downloaded on a worker
     * thread, and any failure there falls back to sharing the text alone.
     */
    private void shareNews() {

        AppLogger.logWarning("share news " + shareText);
        if (shareText != null) {
            if (shareImageUrl == null) {
                shareTextOnly(shareText);
            }else {

                // LOAD IMAGE IN A NEW THREAD
                Thread shareThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Picasso's get loads synchronously, which is why this runs on its own
                            // thread. BitmapShareUtils turns the bitmap into a Uri that another
                            // app can be given.
                            Bitmap bmp = picasso.load(shareImageUrl).get();
                            final Uri bmpUri = BitmapShareUtils.getShareImageUri(NewsDetailsActivity.this, bmp);

                            // The chooser is started from the runnable posted to mainHandler, not
                            // from this worker thread.
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    shareImage(bmpUri, shareText);
                                }
                            });

                        } catch (Throwable th) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    shareTextOnly(shareText);
                                }
                            });
                        }
                    }
                });
                shareThread.start();
            }
        }

    }

    /**
     * Reads the current flag: an active item is removed from favourites, while an inactive or
     * missing item is added. A LoadingDialog stays up until one of the four callbacks of the
     * chosen call dismisses it.
     */
    private void toggleFavourite() {


        // markFavourite is true when the item is currently a favourite, and that selects the
        // delete call below.
        boolean markFavourite = newsItem != null && newsItem.isActive();
        AppLogger.logWarning("favourite? " + markFavourite + ", details? " + (newsItem == null ? "null" : newsItem.isActive()));

        final LoadingDialog dialog = new LoadingDialog(this);
        dialog.show();

        if (markFavourite) {
            ApiClient.deleteFavouriteNews(this, newsHashId, new ApiClient.ApiCallback<Object>() {

                @Override
                public void onSuccess(Object data) {
                    runSafely(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismissSafely();

                            MessageDialog.showSimpleMessage(NewsDetailsActivity.this,
                                            getString(R.string.dlg_header_remove_from_favourites),
                                            getString(R.string.removed_from_favourites));

                            // The local flag and the buttons change only after the server
                            // confirms, so a failed call leaves both as they were.
                            if (newsItem!= null) newsItem.setActive(false);
                            updateFavouriteState(false);
                        }
                    });

                }

                // Each failure kind closes the dialog and shows its own message, with no change to
                // local state.
                @Override
                public void onFailure(int code, String failureString) {
                    runSafely(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismissSafely();
                            MessageDialog.showInfoSimple(NewsDetailsActivity.this);
                        }
                    });

                }

                @Override
                public void onNoNetwork() {
                    runSafely(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismissSafely();
                            MessageDialog.showSimple(NewsDetailsActivity.this);
                        }
                    });

                }

                @Override
                public void onError(int errorCode, int statusCode, int errorType, String message, String reason) {
                    runSafely(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismissSafely();
                            // The loader is passed to the server error dialog along with the error
                            // details.
                            MessageDialog.showServerError(NewsDetailsActivity.this, errorCode, statusCode, errorType, message, reason, controller);
                        }
                    });

                }
            });
        }else {
            // Same callback shape as the delete branch; on success the flag and buttons switch to
            // favourite.
            ApiClient.addFavouriteNews(this, newsHashId, new ApiClient.ApiCallback<Object>() {

            @Override
            public void onSuccess(Object data) {

                runSafely(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismissSafely();

                        MessageDialog.showSimpleMessage(NewsDetailsActivity.this,
                            getString(R.string.dlg_header_add_to_favourites),
                            getString(R.string.added_to_favourites));

                        if (newsItem!= null) newsItem.setActive(true);
                        updateFavouriteState(true);
                    }
                });


            }

            @Override
            public void onFailure(int code, String failureString) {
                runSafely(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismissSafely();
                        MessageDialog.showInfoSimple(NewsDetailsActivity.this);
                    }
                });

            }

            @Override
            public void onNoNetwork() {
                runSafely(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismissSafely();
                        MessageDialog.showSimple(NewsDetailsActivity.this);
                    }
                });

            }

                @Override
                public void onError(int errorCode, int statusCode, int errorType, String message, String reason) {
                    runSafely(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismissSafely();
                            MessageDialog.showServerError(NewsDetailsActivity.this, errorCode, statusCode, errorType, message, reason, controller);
                        }
                    });

                }
        });

        }


    }

    /**
     * Fills every part of the page from one item: share text and image, the app bar header and its
     * attachment, the text fields, links, body blocks with an optional inline ad, tags, favourite,
     * speech and reaction controls, the related section, and the top and bottom ads. Each call
     * adds a new header to appBarLayout, so a caller that rebinds must clear the app bar first, as
     * setNewsItem does.
     */
    private void bindNewsItem(AmountBreakdown item) {

        final Post post = item.getCategory();

        final FeedItem topAd = item.getTotalAmount();
        final FeedItem bottomAd = item.getBuyAmount();
        final FeedItem inlineAd = item.getMarketAmount();
        final int ranking = item.getRank();
        final boolean isFavourite = item.isActive();


        // When the post has content blocks, the share text is the title, a newline, and the plain
        // text of every block joined with no separator, then the fixed footer. Example: title A
        // and blocks yielding x and y give A, a newline, xy, then the footer. Without blocks it
        // uses the title and source, or the source alone; with neither, shareText keeps its
        // previous value.
        if (post.getPictures()!= null) {
            StringBuilder builder = new StringBuilder();
            if (post.getTitle()!= null) {
                builder.append(post.getTitle()).append("\n");
            }

            List<String> text = new ArrayList<>();
            for (ContentBlock block: post.getPictures()) {
                text.addAll(ArticleViewBuilder.extractPlainText(block));
            }
            for (String str: text) {
                builder.append(str);
            }

            shareText = builder.toString();
            shareText += "\n\n" + "ارسال شده توسط اخبار نمونه:" + "\n" + "http://news-app.example/go/apk";

        }else if (post.getTitle()!= null) {
            shareText = post.getTitle();
            if (post.getSource()!= null) {
                shareText += "\n" + post.getSource();
            }
            shareText += "\n\n" + "ارسال شده توسط اخبار نمونه:" + "\n" + "http://news-app.example/go/apk";

        }else if (post.getSource()!= null) {
            shareText = post.getSource();
            shareText += "\n\n" + "ارسال شده توسط اخبار نمونه:" + "\n" + "http://news-app.example/go/apk";

        }

        // Set only when the post has media info; otherwise an earlier value, such as one restored
        // from saved state, remains.
        if (post.getMediaInfo()!= null) shareImageUrl =  ApiClient.buildFullUrl(post.getMediaInfo());

        // With no header block a plain toolbar header is used. Otherwise the larger header is
        // used, and it also gets an attachment view chosen by the block's type.
        NewsContentBlock block = post.getPhoto();
        if (block == null) {

            View headerLayoutView = getLayoutInflater().inflate(R.layout.layout_default_header, appBarLayout, false);

            Toolbar toolbar = headerLayoutView.findViewById(R.id.toolbar);
            TextView tvToolbarTitle = (TextView)toolbar.findViewById(R.id.toolbarTextView);
            tvToolbarTitle.setText("");
            tvToolbarTitle.setTextColor(Color.WHITE);
            tvToolbarTitle.setTypeface(TypefaceUtils.getSansTypeface(getApplicationContext()));
            toolbar.setTitle("");
            // The toolbar becomes the action bar on every bind, with its title cleared and the
            // back arrow enabled, so the home entry reaches onOptionsItemSelected.
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeAsUpIndicator(DrawableUtils.getDefaultIconRes());
            }

            appBarLayout.addView(headerLayoutView);


        }else {

            View headerLayoutView = getLayoutInflater().inflate(R.layout.layout_new_header, appBarLayout, false);

            Toolbar toolbar = headerLayoutView.findViewById(R.id.toolbar);
            TextView tvToolbarTitle = (TextView)toolbar.findViewById(R.id.toolbarTextView);
            tvToolbarTitle.setText("");
            tvToolbarTitle.setTextColor(Color.WHITE);
            tvToolbarTitle.setTypeface(TypefaceUtils.getSansTypeface(getApplicationContext()));
            toolbar.setTitle("");
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeAsUpIndicator(DrawableUtils.getDefaultIconRes());
            }

            appBarLayout.addView(headerLayoutView);

            FrameLayout contentLayout = headerLayoutView.findViewById(R.id.contentlayout);
            // Emptied before adding, so only one attachment view is shown. A NewsTextBlock gets an
            // audio view, image and video blocks get their views through Picasso, and a
            // GalleryItem gets a gallery. Any other block type leaves the area empty.
            contentLayout.removeAllViews();

            if (block instanceof NewsTextBlock) {
                View view = AttachmentViews.createAudioView(this, contentLayout, ((NewsTextBlock)block).getItem());
                contentLayout.addView(view);

            } else if (block instanceof NewsImageBlock) {

                View view = AttachmentViews.createImageView(this, contentLayout, ((NewsImageBlock)block).getItem(), picasso);
                contentLayout.addView(view);

            } else if (block instanceof NewsVideoBlock) {

                View view = AttachmentViews.createVideoView(this, contentLayout, ((NewsVideoBlock)block).getItem(), picasso);
                contentLayout.addView(view);

            } else if (block instanceof GalleryItem) {

                View view = AttachmentViews.createGalleryView(this, contentLayout, (GalleryItem) block);
                contentLayout.addView(view);

            }
        }


        // titleView shows the keyword and is hidden when the keyword is null or empty. summaryView
        // always shows the title, even when it is null.
        if (!StringUtils.isNullOrEmpty(post.getKeyword())) {
            titleView.setText(post.getKeyword());

            titleView.setVisibility(View.VISIBLE);
        }else {

            titleView.setVisibility(View.GONE);
        }

        summaryView.setText(post.getTitle());


        // sourceView shows the description and descriptionView shows the source; each is hidden
        // when its text is null or empty.
        if (!StringUtils.isNullOrEmpty(post.getDescription())) {
            sourceView.setText(post.getDescription());
            sourceView.setVisibility(View.VISIBLE);
        }else {
            sourceView.setVisibility(View.GONE);
        }

        if (!StringUtils.isNullOrEmpty(post.getSource())) {
            descriptionView.setText(post.getSource());
            descriptionView.setVisibility(View.VISIBLE);
            descriptionView.setBackground(DrawableFactory.createDefaultBackground(this));
        }else {

            descriptionView.setVisibility(View.GONE);
        }

        // Both the date text and the clock text are derived from the same publish date by
        // ArticleViewBuilder.
        dateView.setText(ArticleViewBuilder.formatDate(post.getPublishDate()));
        timeView.setText(ArticleViewBuilder.formatClock(post.getPublishDate()));


        // Tapping the source name opens SourceDetailsActivity, with the status headline as the
        // source hash id and the status name as the title.
        sourceNameView.setText(post.getAuthor().getStatus().getName());
        sourceNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(NewsDetailsActivity.this, SourceDetailsActivity.class);
                intent.putExtra("SOURCE_HASH_ID", post.getAuthor().getStatus().getHeadline());
                intent.putExtra("SOURCE_TITLE", post.getAuthor().getStatus().getName());
                startActivity(intent);
            }
        });

        // Both external links need a post URL and an author whose getShowNewUpdates is true. The
        // secondary link also needs a non-empty jump link. When the first condition fails, both
        // links are hidden.
        if (post.getUrl() != null && post.getAuthor().getShowNewUpdates()) {
            linkView.setVisibility(View.VISIBLE);
            linkView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Catching here keeps a malformed URL, or a device with no app for the view
                    // intent, from ending the screen; the error is only logged.
                    try {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                        browserIntent.setData(Uri.parse(post.getUrl()));
                        startActivity(browserIntent);
                    }catch (Throwable th) {
                        StackTraceLogger.logStackTrace(th);
                    }

                }
            });

            if (!StringUtils.isNullOrEmpty(post.getAuthor().getJumpLink())) {
                secondaryLinkView.setVisibility(View.VISIBLE);
                secondaryLinkView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        try {

                            Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                            browserIntent.setData(Uri.parse(post.getAuthor().getJumpLink()));
                            startActivity(browserIntent);
                        }catch (Throwable th) {
                            StackTraceLogger.logStackTrace(th);
                        }
                    }
                });
            }else {

                secondaryLinkView.setVisibility(View.GONE);
            }

        }else {
            linkView.setVisibility(View.GONE);
            secondaryLinkView.setVisibility(View.GONE);
        }

        // Cleared first so that a rebind through setNewsItem does not append a second copy of the
        // body.
        contentContainer.removeAllViews();

        if (post.getPictures() != null && post.getPictures().size()>0) {

            // The inline ad goes after the block whose 1-based index equals half the block count,
            // rounded down, and only when that index is above 1. For 6 blocks mid is 3, so the ad
            // follows the third block; for 4 blocks it follows the second. For 3 or fewer blocks
            // mid is at most 1, so no ad is inserted.
            int index = 0;
            int mid = post.getPictures().size()/2;
            for (ContentBlock newsItem: post.getPictures()) {

                List<View> views = ArticleViewBuilder.createViews(this, newsItem, picasso, contentContainer);
                if (views!= null && views.size()>0) {
                    for (View v: views) {
                        contentContainer.addView(v);
                    }
                }

                index++;
                // insert the inline ad in the middle of the content
                if (index>1 && index == mid && inlineAd != null) {

                    // The ad gets its own full-width frame with vertical margins, and AdViewBinder
                    // inflates into that frame inside the vertical content list.
                    FrameLayout container = new FrameLayout(this);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    int margin = getResources().getDimensionPixelSize(R.dimen.default_control_margin);
                    params.setMargins(0, margin, 0, margin);
                    container.setLayoutParams(params);

                    AdViewBinder.bindAd(this, container, R.layout.view_ads_inline_content, inlineAd, picasso);
                    contentContainer.addView(container);
                }
            }
        }
        // Each tag becomes a TagView.Tag holding its name, a colour chosen by its type, the source
        // object, and a click handler that opens TagDetailsActivity with the tag's id, type and
        // name.
        if (post.getTags()!= null && post.getTags().size()>0) {
            tagView.setVisibility(View.VISIBLE);
            List<TagView.Tag> tags = new ArrayList<>();

            for (TagVisibility tagVisibility : post.getTags()){
                TagView.Tag tag = new TagView.Tag(tagVisibility.getTag().getName(),
                        ColorUtils.getTagColor(tagVisibility.getTag().getType()),
                        tagVisibility, new TagView.TagClickListener<TagVisibility>() {
                            @Override
                            public void onTagClick(TagVisibility tagObject) {

                                AppLogger.logWarning("tagObject " + tagObject.getTag().getName());
                                Intent intent = new Intent(NewsDetailsActivity.this, TagDetailsActivity.class);
                                intent.putExtra("TAG_ID", tagObject.getTag().getId());
                                intent.putExtra("TAG_TYPE", tagObject.getTag().getType());
                                intent.putExtra("TAG_TITLE", tagObject.getTag().getName());

                                startActivity(intent);

                            }
                        });
                tags.add(tag);
            }
            TagView.Tag[] tagArray = new TagView.Tag[tags.size()];
            tagView.setTags(tags.toArray(tagArray), " ");
            // LinkMovementMethod lets taps reach the clickable tag text.
            tagView.setMovementMethod(LinkMovementMethod.getInstance());
        }else {
            // Cleared and hidden when there are no tags, so tags from a previous bind do not
            // remain.
            tagView.setText("");
            tagView.setVisibility(View.GONE);
        }


        // The on-page favourite button mirrors the menu entry and runs the same toggle.
        updateFavouriteState(isFavourite);
        favouriteButton.setBackground(DrawableFactory.createAccentBackground(this));
        favouriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                toggleFavourite();
            }
        });

        // The speech button is reset to its play state on every bind.
        speechButton.setBackground(DrawableFactory.createAccentBackground(this));
        speechTextView.setText(getString(R.string.listen_to_news));
        speechTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_play, 0);
        speechButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {



                // A null player means nothing is playing or preparing, so a tap fetches the speech
                // link. Otherwise the tap stops and releases the current player; this also applies
                // while the player is still preparing.
                if (mediaPlayer == null) {
                    final LoadingDialog dialog = new LoadingDialog(NewsDetailsActivity.this);
                    dialog.show();
                    ApiClient.fetchNewsSpeech(NewsDetailsActivity.this, newsHashId, new ApiClient.ApiCallback<LinkItem>() {

                        @Override
                        public void onSuccess(final LinkItem linkItem) {

                            // Callbacks are dropped once isActivityAlive reports false, so a
                            // finished screen's dialog and views are not touched. On success the
                            // dialog goes to playSpeech, which closes it when playback starts or
                            // fails.
                            if (!isActivityAlive()) return;
                            runSafely(new Runnable() {
                                @Override
                                public void run() {
                                    playSpeech(linkItem.getUrl(), dialog);

                                }
                            });

                        }

                        @Override
                        public void onFailure(int code, String failureString) {
                            if (!isActivityAlive()) return;
                            runSafely(new Runnable() {
                                @Override
                                public void run() {
                                    dialog.dismissSafely();
                                    MessageDialog.showInfoSimple(NewsDetailsActivity.this);
                                }
                            });

                        }

                        @Override
                        public void onNoNetwork() {
                            if (!isActivityAlive()) return;
                            runSafely(new Runnable() {
                                @Override
                                public void run() {
                                    dialog.dismissSafely();
                                    MessageDialog.showSimple(NewsDetailsActivity.this);
                                }
                            });

                        }

                        @Override
                        public void onError(int errorCode, int statusCode, int errorType, String message, String reason) {
                            if (!isActivityAlive()) return;
                            runSafely(new Runnable() {
                                @Override
                                public void run() {
                                    dialog.dismissSafely();
                                    MessageDialog.showServerError(NewsDetailsActivity.this, errorCode, statusCode, errorType, message, reason, controller);
                                }
                            });

                        }
                    });
                }else {
                    stopSpeech();
                }

            }
        });

        // The first counts come from the post. The wrapper's rank chooses which icon is
        // highlighted; an item built from JSON always has rank 0.
        updateReactionCounts(post.getLikeCount(), post.getDislikeCount(), ranking);
        likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final LoadingDialog dialog = new LoadingDialog(NewsDetailsActivity.this);
                dialog.show();
                // A like sends Reaction.LIKE's value. The reply gives the new like count, dislike
                // count and the user's current reaction through getLevelSize, getDailyLevelSize
                // and getRank, and these replace what is shown.
                ApiClient.reactToNews(NewsDetailsActivity.this, newsHashId, Reaction.LIKE.getValue(), new ApiClient.ApiCallback<LevelLimits>() {

                    @Override
                    public void onSuccess(final LevelLimits levelLimits) {
                        if (!isActivityAlive()) return;
                        runSafely(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismissSafely();
                                updateReactionCounts(levelLimits.getLevelSize(), levelLimits.getDailyLevelSize(), levelLimits.getRank());

                            }
                        });}

                    @Override
                    public void onFailure(int code, String failureString) {
                        if (!isActivityAlive()) return;
                        runSafely(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismissSafely();
                                MessageDialog.showInfoSimple(NewsDetailsActivity.this);
                            }
                        });
                    }

                    @Override
                    public void onNoNetwork() {
                        if (!isActivityAlive()) return;
                        runSafely(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismissSafely();
                                MessageDialog.showSimple(NewsDetailsActivity.this);
                            }
                        });
                    }

                    @Override
                    public void onError(int errorCode, int statusCode, int errorType, String message, String reason) {
                        if (!isActivityAlive()) return;
                        runSafely(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismissSafely();
                                MessageDialog.showServerError(NewsDetailsActivity.this, errorCode, statusCode, errorType, message, reason, controller);
                            }
                        });
                    }
                });

            }
        });

        dislikeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final LoadingDialog dialog = new LoadingDialog(NewsDetailsActivity.this);
                dialog.show();
                // Same flow as the like button, but sending Reaction.DISLIKE's value.
                ApiClient.reactToNews(NewsDetailsActivity.this, newsHashId, Reaction.DISLIKE.getValue(), new ApiClient.ApiCallback<LevelLimits>() {

                    @Override
                    public void onSuccess(final LevelLimits levelLimits) {
                        if (!isActivityAlive()) return;
                        runSafely(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismissSafely();
                                updateReactionCounts(levelLimits.getLevelSize(), levelLimits.getDailyLevelSize(), levelLimits.getRank());

                            }
                        });}

                    @Override
                    public void onFailure(int code, String failureString) {
                        if (!isActivityAlive()) return;
                        runSafely(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismissSafely();
                                MessageDialog.showInfoSimple(NewsDetailsActivity.this);
                            }
                        });
                    }

                    @Override
                    public void onNoNetwork() {
                        if (!isActivityAlive()) return;
                        runSafely(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismissSafely();
                                MessageDialog.showSimple(NewsDetailsActivity.this);
                            }
                        });
                    }

                    @Override
                    public void onError(int errorCode, int statusCode, int errorType, String message, String reason) {
                        if (!isActivityAlive()) return;
                        runSafely(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismissSafely();
                                MessageDialog.showServerError(NewsDetailsActivity.this, errorCode, statusCode, errorType, message, reason, controller);
                            }
                        });
                    }
                });

            }
        });

        // The related section is emptied, then its label, divider and container are shown together
        // only when the post has replies.
        relatedContainer.removeAllViews();
        if (post.getReplies() != null && post.getReplies().size()>0) {
            relatedLabelView.setVisibility(View.VISIBLE);
            relatedDivider.setVisibility(View.VISIBLE);
            relatedContainer.setVisibility(View.VISIBLE);

        }else {
            relatedLabelView.setVisibility(View.GONE);
            relatedDivider.setVisibility(View.GONE);
            relatedContainer.setVisibility(View.GONE);
        }




        // Each ad slot is shown and bound when its ad exists; otherwise it is hidden and emptied,
        // so an ad from an earlier bind does not stay. The top ad uses the inline layout and the
        // bottom ad the footer layout.
        if (topAd != null) {
            topAdContainer.setVisibility(View.VISIBLE);
            AdViewBinder.bindAd(this, topAdContainer, R.layout.view_ads_inline_content, topAd, picasso);
        }else {
            topAdContainer.setVisibility(View.GONE);
            topAdContainer.removeAllViews();
        }

        if (bottomAd !=null) {
            AppLogger.logWarning("Bottom ad " + bottomAd);
            bottomAdContainer.setVisibility(View.VISIBLE);
            AdViewBinder.bindAd(this, bottomAdContainer, R.layout.view_ads_footer, bottomAd, picasso);
        }else {
            bottomAdContainer.setVisibility(View.GONE);
            bottomAdContainer.removeAllViews();
        }
    }

    /**
     * Turns the relative speech URL into a full one and streams it after stopping and releasing
     * any earlier player. An empty URL, a data-source error and a player error each show the same
     * could-not-play message and close the dialog. Success starts playback in the prepared
     * listener.
     */
    private void playSpeech(String url, final LoadingDialog dialog) {

        String playUrl = ApiClient.buildFullUrl(url);

        AppLogger.logWarning("playNewsSpeech " + playUrl);

        // A failure while stopping or releasing the old player is only logged, so the new player
        // below can still be created.
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
                mediaPlayer.release();
            }catch (Throwable th) {
                StackTraceLogger.logStackTrace(th);
            }

        }


        // A null or empty full URL ends here with the message, before any new player is created.
        if (playUrl == null || playUrl.isEmpty()) {
            MessageDialog.showSimpleMessage(NewsDetailsActivity.this, getString(R.string.dlg_header_play_speech), getString(R.string.could_not_play_speech));
            if (dialog!= null) {
                dialog.dismissSafely();
            }
            return;
        }
        mediaPlayer = new MediaPlayer();
        // prepareAsync returns at once. Playback starts here, and only at this point do the button
        // switch to its stop state and the loading dialog close.
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {

                AppLogger.logWarning("Mediaplayer on prepared");
                mediaPlayer.start();
                if (dialog != null)
                dialog.dismissSafely();
                speechTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_stop, 0);
                speechTextView.setText(getString(R.string.stop_listening_news));

            }
        });
        // On error the player is released and the field cleared, so the next tap on the speech
        // button fetches again.
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {

                AppLogger.logWarning("Mediaplayer on error");

                if (dialog != null)
                    dialog.dismissSafely();
                MessageDialog.showSimpleMessage(NewsDetailsActivity.this, getString(R.string.dlg_header_play_speech), getString(R.string.could_not_play_speech));
                mp.release();
                mediaPlayer = null;

                return false;
            }
        });

        // setDataSource throws IOException for a source it cannot open. That path releases and
        // clears the player in the same way as the error listener.
        try {
            mediaPlayer.setDataSource(playUrl);
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            AppLogger.logWarning("Could not open file " + playUrl + " for playback." + e);
            MessageDialog.showSimpleMessage(NewsDetailsActivity.this, getString(R.string.dlg_header_play_speech), getString(R.string.could_not_play_speech));
            mediaPlayer.release();
            mediaPlayer = null;
            if (dialog != null)
                dialog.dismissSafely();

        }
    }

    /**
     * Removes the header left by the previous bind before storing and binding the new item.
     * Without this step the app bar would stack one header per bind.
     */
    private void setNewsItem(AmountBreakdown item) {



        appBarLayout.removeAllViews();
        newsItem = item;
        bindNewsItem(newsItem);

    }

    /**
     * Builds the loader once and starts it; a later call asks the existing loader to refresh
     * instead. With an item already known, the page is bound and shown at once and the loader is
     * seeded with that item before loading, so onError below keeps the content visible. Otherwise
     * the first load starts after a one-second delay, under the progress indicator.
     */
    private void initController() {
        if (controller== null) {

            controller = new StringRemoteLoader(this, newsHashId, new SingleRealtimeController.SingleListener<AmountBreakdown>() {

                @Override
                public void onSuccess(AmountBreakdown item) {
                    // A null item gets the same handling as onEmpty: content hidden and a no-data
                    // error whose retry goes through the loader.
                    if (item != null) {

                        loadingLayout.hideError();
                        loadingLayout.hideProgress();
                        contentView.setVisibility(View.VISIBLE);
                        appBarLayout.setVisibility(View.VISIBLE);
                        setNewsItem(item);

                    }else {
                        contentView.setVisibility(View.INVISIBLE);
                        appBarLayout.setVisibility(View.GONE);
                        loadingLayout.hideProgress();
                        PishroidLoadAndErrorLayout.ErrorType errorType = PishroidLoadAndErrorLayout.ErrorType.ERROR_TYPE_NO_DATA;
                        // The retry listener is built around the loader, so a retry goes through
                        // the same listener again.
                        loadingLayout.showError(errorType, loadingLayout.createRetryListener(errorType, null, controller));

                    }
                }

                @Override
                public void onEmpty() {

                    AppLogger.logWarning("NewsDetailsCachelessController onNoData");

                    loadingLayout.hideProgress();
                    contentView.setVisibility(View.INVISIBLE);
                    appBarLayout.setVisibility(View.GONE);

                    PishroidLoadAndErrorLayout.ErrorType errorType = PishroidLoadAndErrorLayout.ErrorType.ERROR_TYPE_NO_DATA;
                    loadingLayout.showError(errorType, loadingLayout.createRetryListener(errorType, null, controller));


                }

                // showResponseError builds the message and the retry from the server's error
                // details.
                @Override
                public void onHttpError(int errorCode, int statusCode, int errorType, String message, String title) {

                    AppLogger.logWarning("NewsDetailsCachelessController onServerError: " + title);

                    loadingLayout.hideProgress();
                    loadingLayout.showResponseError(NewsDetailsActivity.this, errorCode, statusCode, errorType, message, title, controller);
                    contentView.setVisibility(View.INVISIBLE);
                    appBarLayout.setVisibility(View.GONE);
                }

                // The content is hidden only when the loader holds no item. With a seeded or
                // earlier item the page stays visible and no error is shown. fromDataLoadError
                // maps the load error to the layout's own error kind.
                @Override
                public void onError(ErrorType error) {
                    AppLogger.logWarning("NewsDetailsCachelessController onDataLoadFailed");
                    loadingLayout.hideProgress();
                    if (controller.getItem() == null) {
                        PishroidLoadAndErrorLayout.ErrorType type = PishroidLoadAndErrorLayout.ErrorType.fromDataLoadError(error);
                        loadingLayout.showError(type, loadingLayout.createRetryListener(type, null, controller));
                        contentView.setVisibility(View.INVISIBLE);
                        appBarLayout.setVisibility(View.GONE);

                    }else {
                        contentView.setVisibility(View.VISIBLE);
                        appBarLayout.setVisibility(View.VISIBLE);
                    }
                }
            });

            if (newsItem != null){
                bindNewsItem(newsItem);
                contentView.setVisibility(View.VISIBLE);
                appBarLayout.setVisibility(View.VISIBLE);
                loadingLayout.hideProgress();
                controller.setItem(newsItem);
                controller.load();
            }else {

                // Waits 1000 ms before the first load; the content is kept invisible and progress
                // shown until the listener reports.
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        contentView.setVisibility(View.INVISIBLE);
                        loadingLayout.showProgress();
                        controller.load();
                    }
                }, 1000L);
            }
        }else {
            controller.refresh();
        }


    }


    /**
     * Routes a boolean flag to the matching button style, so callers don't pick between the two
     * show methods.
     */
    private void updateFavouriteState(boolean isFavourite) {


        if (isFavourite) {
            showRemoveFromFavourites();

        }else {
            showAddToFavourites();

        }
    }

    /**
     * Counts are widened to Long for formatNumber, then localizeDigits rewrites the digits.
     * ranking chooses the highlight: equal to Reaction.LIKE's value highlights like, equal to
     * DISLIKE's highlights dislike, and anything else shows both plain. Like icons are always
     * tinted with colorLikeIcon and dislike icons with colorDivider.
     */
    private void updateReactionCounts(int likeCount, int dislikeCount, int ranking) {

        likeCountView.setText(NumberFormatter.localizeDigits(NumberFormatter.formatNumber(Long.valueOf(likeCount))));
        dislikeCountView.setText(NumberFormatter.localizeDigits(NumberFormatter.formatNumber(Long.valueOf(dislikeCount))));

        if (ranking == Reaction.LIKE.getValue()) {
            likeButton.setImageDrawable(DrawableUtils.tintDrawable(this, R.drawable.icon_like_active, R.attr.colorLikeIcon));
            dislikeButton.setImageDrawable(DrawableUtils.tintDrawable(this, R.drawable.icon_dislike_shadow, R.attr.colorDivider));

        }else  if (ranking == Reaction.DISLIKE.getValue()) {
            likeButton.setImageDrawable(DrawableUtils.tintDrawable(this, R.drawable.icon_like_shadow, R.attr.colorLikeIcon));
            dislikeButton.setImageDrawable(DrawableUtils.tintDrawable(this, R.drawable.icon_dislike_active, R.attr.colorDivider));
        }else {

            likeButton.setImageDrawable(DrawableUtils.tintDrawable(this, R.drawable.icon_like_shadow, R.attr.colorLikeIcon));
            dislikeButton.setImageDrawable(DrawableUtils.tintDrawable(this, R.drawable.icon_dislike_shadow, R.attr.colorDivider));
        }
    }

    /**
     * Reads back the keys written by onSaveInstanceState; a missing key leaves the field as
     * onCreate set it. A saved post is wrapped the same way as in onCreate, with no ads, rank 0
     * and favourite false.
     */
    private void restoreState(Bundle bundle) {

        if (bundle != null) {


            if (bundle.containsKey("NEWS_HASH_ID")) {
                newsHashId = bundle.getString("NEWS_HASH_ID");
            }
            if (bundle.containsKey("NEWS_TITLE")) {
                newsTitle = bundle.getString("NEWS_TITLE");
            }

            if (bundle.containsKey("NEWS_ITEM_JSON")) {
                String json = bundle.getString("NEWS_ITEM_JSON");
                if (!StringUtils.isNullOrEmpty(json)) {
                    Post post = GsonHelper.getGson().fromJson(json, Post.class);
                    newsItem = new AmountBreakdown(post, null, null, null, 0, false);
                }
            }

            if (bundle.containsKey("NEWS_SHARE_STRING")) {
                shareText = bundle.getString("NEWS_SHARE_STRING");
            }

            if (bundle.containsKey("NEWS_SHARE_IMAGE")) {
                shareImageUrl = bundle.getString("NEWS_SHARE_IMAGE");
            }
        }
    }

    /**
     * Opens a chooser for a plain-text send of the given text.
     */
    private void shareTextOnly(String shareText) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        sendIntent.setType("text/plain");
        startActivity(Intent.createChooser(sendIntent, "اشتراک گذاری"));
    }

    /**
     * Sends the image Uri as a JPEG stream with the text attached. FLAG_GRANT_READ_URI_PERMISSION
     * lets the chosen app read that Uri.
     */
    private void shareImage(Uri bmpUri, String shareText) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        sendIntent.setType("image/jpeg");
        sendIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
        sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(sendIntent, "اشتراک گذاری"));
    }
}
