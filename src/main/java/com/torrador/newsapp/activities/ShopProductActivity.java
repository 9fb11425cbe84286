/*
 * Shows one shop product fetched by the id passed in the intent, with its price, images, video,
 * reviews and purchase and review actions. onCreate reads the id and title, builds the toolbar,
 * then calls initViews, refresh and trackPageView in that order, because refresh needs the loading
 * layout that initViews looks up. refresh asks ApiClient for a ProductDetail and hands it to
 * bindProduct on success, or swaps in an error view with a retry button on any failure.
 * bindProduct wires the click handlers that open the purchase form, a login prompt, external
 * links, previews and the rating dialog. When the purchase form is submitted, the result comes
 * back through onFormSubmit, which sends it to the server.
 */
package com.torrador.newsapp.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;

import com.torrador.newsapp.R;
import com.torrador.newsapp.adapters.feed.ProductReviewViewHolder;
import com.torrador.newsapp.adapters.feed.ReactionBinder;
import com.torrador.newsapp.analytics.AppAnalytics;
import com.torrador.newsapp.analytics2.AppPreferences;
import com.torrador.newsapp.callbacks.Controller;
import com.torrador.newsapp.login.AuthFlowController;
import com.torrador.newsapp.session.UserSession;
import com.torrador.newsapp.common.ColorUtils;
import com.torrador.newsapp.common.DrawableUtils;
import com.torrador.newsapp.common.NumberFormatter;
import com.torrador.newsapp.common.StringUtils;
import com.torrador.newsapp.common.Triple;
import com.torrador.newsapp.common.ViewUtils;
import com.torrador.newsapp.enums.LoginMethod;
import com.torrador.newsapp.enums.UserRole;
import com.torrador.newsapp.customviews.PishroidLoadAndErrorLayout;
import com.torrador.newsapp.dialog.LoadingDialog;
import com.torrador.newsapp.dialog.MessageDialog;
import com.torrador.newsapp.dialogs.DynamicFormFragment;
import com.torrador.newsapp.dialogs.RatingDialogFragment;
import com.torrador.newsapp.font.TypefaceUtils;
import com.torrador.newsapp.logging.AppLogger;
import com.torrador.newsapp.model.dto.NewsDetail;
import com.torrador.newsapp.net.ApiClient;
import com.torrador.newsapp.market.dto.ReactionItem;
import com.torrador.newsapp.market.dto.ProductDetail;
import com.torrador.newsapp.api.response2.LimitSettings;
import com.torrador.newsapp.api.response2.ProfileSummary;
import com.torrador.newsapp.utils.advertising_utils.TrackerSender;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import ir.tapsell.sdk.nativeads.views.RatioImageView;
import ir.tapsell.sdk.nativeads.views.RatioViewStyle;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Implements Controller so the loading layout and other callers can see whether a load is in
 * progress and trigger a reload, and implements OnFormSubmitListener to receive the data from the
 * purchase form dialog.
 */
public class ShopProductActivity extends BaseActivity implements Controller, DynamicFormFragment.OnFormSubmitListener {

    private PishroidLoadAndErrorLayout loadingLayout;
    private View contentView;
    /**
     * Set only while a product request is in flight. It stops refresh from starting a second
     * request, and every callback clears it.
     */
    private boolean loading = false;
    /**
     * Boxed so that null can mean no id was passed. refresh then shows an error instead of calling
     * the server.
     */
    private Integer productId;
    /**
     * Passed on to the reviews screen and to analytics, and used as the toolbar title.
     */
    private String productTitle;
    ImageView productImage;
    TextView titleView;
    TextView subtitleView;
    TextView originalPriceView;
    TextView discountedPriceView;
    TextView summaryView;
    Button reviewButton;
    TextView discountView;
    View discountContainer;
    TextView purchaseLayout;
    HorizontalScrollView imageScroll;
    LinearLayout imageContainer;
    View reviewsEmptyView;
    LinearLayout reviewsContainer;
    View reviewsSection;

    /**
     * Looks up and styles every view and shows the progress state. The content stays INVISIBLE
     * until bindProduct has filled it, so a half-empty page never shows. Some text views are only
     * needed here for their typeface and are not kept in fields.
     */
    private void initViews() {
        loadingLayout = (PishroidLoadAndErrorLayout) findViewById(R.id.main_layout);
        loadingLayout.hideError();
        loadingLayout.showProgress();
        Typeface defaultTypeface = TypefaceUtils.getDefaultTypeface(this);
        loadingLayout.setTypeface(defaultTypeface);
        contentView = findViewById(R.id.content_layout);
        contentView.setVisibility(View.INVISIBLE);
        loading = false;
        reviewsSection = findViewById(R.id.reviews_section);
        productImage = (ImageView) findViewById(R.id.product_image);
        titleView = (TextView) findViewById(R.id.title);
        subtitleView = (TextView) findViewById(R.id.subtitle);
        originalPriceView = (TextView) findViewById(R.id.original_price);
        discountedPriceView = (TextView) findViewById(R.id.discounted_price);
        summaryView = (TextView) findViewById(R.id.summary);
        TextView numericValueView = (TextView) findViewById(R.id.numeric_value);
        reviewButton = (Button) findViewById(R.id.review_button);
        discountContainer = findViewById(R.id.discount_container);
        discountView = (TextView) findViewById(R.id.discount_text);
        TextView discountHintView = (TextView) findViewById(R.id.discount_hint_text);
        purchaseLayout = (TextView) findViewById(R.id.purchase_layout);
        imageScroll = (HorizontalScrollView) findViewById(R.id.image_scroll);
        imageContainer = (LinearLayout) findViewById(R.id.image_container);
        reviewsEmptyView = findViewById(R.id.reviews_empty_info_text_view);
        TextView reviewsTitleView = (TextView) findViewById(R.id.reviews_title);
        reviewsContainer = (LinearLayout) findViewById(R.id.reviews_container);
        TextView seeAllReviewsView = (TextView) findViewById(R.id.see_all_reviews);
        titleView.setTypeface(defaultTypeface);
        subtitleView.setTypeface(defaultTypeface);
        originalPriceView.setTypeface(defaultTypeface);
        discountedPriceView.setTypeface(defaultTypeface);
        summaryView.setTypeface(defaultTypeface);
        numericValueView.setTypeface(defaultTypeface);
        discountView.setTypeface(defaultTypeface);
        discountHintView.setTypeface(defaultTypeface);
        purchaseLayout.setTypeface(defaultTypeface);
        reviewButton.setTypeface(defaultTypeface);
        reviewsTitleView.setTypeface(defaultTypeface);
        seeAllReviewsView.setTypeface(defaultTypeface);
        // Reads productId and productTitle only when the user taps, so the values current at that
        // moment are sent to ShopProductReviewsActivity.
        seeAllReviewsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ShopProductActivity.this, ShopProductReviewsActivity.class);
                intent.putExtra("PRODUCT_ID", productId);
                intent.putExtra("PRODUCT_TITLE", productTitle);
                startActivity(intent);
            }
        });
    }

    /**
     * Logs the view under the fixed type "ShopProduct". String.valueOf picks its Object overload
     * for the Integer, so a missing id is logged as the text "null" and does not throw.
     */
    private void trackPageView() {
        AppAnalytics.logItemView(this,
            "ShopProduct",
            String.valueOf(productId),
            productTitle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_product_detail_layout);
        if (getIntent().hasExtra("PRODUCT_ID")) {
            // The -1 default is only used if the extra exists but is not an int. A missing extra
            // leaves productId null.
            productId = getIntent().getIntExtra("PRODUCT_ID", -1);
        }
        if (getIntent().hasExtra("PRODUCT_TITLE")) {
            productTitle = getIntent().getStringExtra("PRODUCT_TITLE");
        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView titleView = (TextView) toolbar.findViewById(R.id.title_text_view);
        // The toolbar has its own title_text_view, and toolbar.setTitle("") below clears the
        // built-in title so the two do not both show.
        titleView.setText(productTitle != null ? productTitle : "");
        titleView.setTextColor(Color.WHITE);
        titleView.setTypeface(TypefaceUtils.getSansTypeface(getApplicationContext()));
        toolbar.setSubtitleTextColor(Color.WHITE);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        // getSupportActionBar is checked because it can be null even after setSupportActionBar.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(DrawableUtils.getDefaultIconRes());
        }
        initViews();
        refresh();
        trackPageView();
    }

    /**
     * The toolbar's up arrow behaves like the back button. Any other item goes to the default
     * handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch(menuItem.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    /**
     * Only keys that onSaveInstanceState actually wrote are read back. A missing key leaves the
     * field as it was.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("PRODUCT_ID")) {
                productId = savedInstanceState.getInt("PRODUCT_ID");
            }
            if (savedInstanceState.containsKey("PRODUCT_TITLE")) {
                productTitle = savedInstanceState.getString("PRODUCT_TITLE");
            }
        }
    }

    /**
     * Null fields are skipped because Bundle.putInt cannot take null, and because leaving the key
     * out keeps it null on restore.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (productId != null) {
            outState.putInt("PRODUCT_ID", productId);
        }
        if (productTitle != null) {
            outState.putString("PRODUCT_TITLE", productTitle);
        }
    }

    /**
     * Part of Controller. It reports the same flag that refresh uses to reject overlapping
     * requests.
     */
    @Override
    public boolean isLoading() {
        return loading;
    }

    /**
     * Starts one product fetch unless one is already running. Each of the four callbacks updates
     * the UI only when isActivityAlive() returns true, but all of them clear the loading flag
     * either way, so a later refresh is not blocked.
     */
    @Override
    public void refresh() {
        if (!loading) {
            // With no product id there is nothing to fetch, so the network-error view is shown.
            // Its retry runs refresh again, which shows the same error until productId is set.
            if (productId == null) {
                loadingLayout.hideProgress();
                loadingLayout.showError(PishroidLoadAndErrorLayout.ErrorType.ERROR_TYPE_NETWORK_ERROR, 
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            refresh();
                        }
                    });
                return;
            }
            // Set before the request goes out, so a second refresh call made while waiting is
            // ignored.
            loading = true;
            loadingLayout.hideError();
            loadingLayout.showProgress();
            ApiClient.fetchProductDetails(this, productId,
                new ApiClient.ApiCallback<ProductDetail>() {
                    @Override
                    public void onSuccess(final ProductDetail stockDetail) {
                        if (isActivityAlive()) {
                            runSafely(new Runnable() {
                                @Override
                                public void run() {
                                    bindProduct(stockDetail);
                                    contentView.setVisibility(View.VISIBLE);
                                    loadingLayout.hideProgress();
                                    loadingLayout.hideError();
                                }
                            });
                        }
                        loading = false;
                    }

                    @Override
                    public void onNoNetwork() {
                        if (isActivityAlive()) {
                            runSafely(new Runnable() {
                                @Override
                                public void run() {
                                    loadingLayout.hideProgress();
                                    PishroidLoadAndErrorLayout.ErrorType errorType = PishroidLoadAndErrorLayout.ErrorType.ERROR_TYPE_NO_NETWORK;
                                    View.OnClickListener errorClickListener = loadingLayout.createErrorClickListener(errorType,
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                refresh();
                                            }
                                        });
                                    loadingLayout.showError(errorType, errorClickListener);
                                    contentView.setVisibility(View.INVISIBLE);
                                }
                            });
                        }
                        loading = false;
                    }

                    // The server's response, error and page details are passed straight to
                    // showResponseError, and the content is kept hidden behind the error view.
                    @Override
                    public void onError(final int responseCode, final int errorCode, final int pageType, 
                            final String pageTitle, final String errorMessage) {
                        if (isActivityAlive()) {
                            runSafely(new Runnable() {
                                @Override
                                public void run() {
                                    loadingLayout.hideProgress();
                                    contentView.setVisibility(View.INVISIBLE);
                                    loadingLayout.showResponseError(ShopProductActivity.this, 
                                        responseCode, errorCode, pageType, pageTitle, errorMessage, ShopProductActivity.this);
                                    contentView.setVisibility(View.INVISIBLE);
                                }
                            });
                        }
                        loading = false;
                    }

                    @Override
                    public void onFailure(int responseCode, String errorMessage) {
                        if (isActivityAlive()) {
                            runSafely(new Runnable() {
                                @Override
                                public void run() {
                                    loadingLayout.hideProgress();
                                    PishroidLoadAndErrorLayout.ErrorType errorType = PishroidLoadAndErrorLayout.ErrorType.ERROR_TYPE_NETWORK_ERROR;
                                    View.OnClickListener errorClickListener = loadingLayout.createErrorClickListener(errorType, 
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                refresh();
                                            }
                                        });
                                    loadingLayout.showError(errorType, errorClickListener);
                                    contentView.setVisibility(View.INVISIBLE);
                                }
                            });
                        }
                        loading = false;
                    }
                });
        }
    }

    /**
     * Returns the free text for a price of 0. Any other value is formatted with the toman unit and
     * then has its digits localized.
     */
    private String formatPrice(long price) {
        if (price == 0) {
            return getString(R.string.free_text);
        } else {
            return NumberFormatter.localizeDigits(NumberFormatter.formatWithUnit(Long.valueOf(price), getString(R.string.toman)));
        }
    }

    /**
     * Fills every section from one ProductDetail. It can run again on each successful refresh, so
     * each section sets its own visibility both ways, and the gallery is cleared before it is
     * rebuilt.
     */
    public void bindProduct(final ProductDetail detail) {
        // Optional text views are hidden with GONE when their value is null or empty, so they take
        // up no space.
        titleView.setText(detail.getName());
        if (StringUtils.isNullOrEmpty(detail.getStatus())) {
            subtitleView.setVisibility(View.GONE);
        } else {
            subtitleView.setVisibility(View.VISIBLE);
            subtitleView.setText(detail.getStatus());
        }
        if (StringUtils.isNullOrEmpty(detail.getDescription())) {
            summaryView.setVisibility(View.GONE);
        } else {
            summaryView.setVisibility(View.VISIBLE);
            summaryView.setText(detail.getDescription());
        }
        // getDayChange decides whether the discount container shows. The purchase click handler
        // below reads the same value again.
        if (!StringUtils.isNullOrEmpty(detail.getDayChange())) {
            discountContainer.setVisibility(View.VISIBLE);
            discountView.setText(detail.getDayChange());
        } else {
            discountContainer.setVisibility(View.GONE);
        }
        // The main image is taken from getItemType first, then getImageUrl, and falls back to the
        // launcher icon. Each branch cancels the pending Picasso request first, so a slower load
        // from an earlier bind cannot overwrite the new image.
        Picasso picassoInstance = Picasso.get();
        if (!StringUtils.isNullOrEmpty(detail.getItemType())) {
            picassoInstance.cancelRequest(productImage);
            RequestCreator requestCreator = picassoInstance.load(ApiClient.buildFullUrl(detail.getItemType()));
            requestCreator.placeholder(R.drawable.default_image_drawable_triple_v2);
            requestCreator.error(R.drawable.default_image_broken_drawable_triple_v2);
            requestCreator.fit();
            requestCreator.centerInside();
            requestCreator.into(productImage);
            productImage.setVisibility(View.VISIBLE);
        } else if (!StringUtils.isNullOrEmpty(detail.getImageUrl())) {
            picassoInstance.cancelRequest(productImage);
            RequestCreator requestCreator = picassoInstance.load(ApiClient.buildFullUrl(detail.getImageUrl()));
            requestCreator.placeholder(R.drawable.default_image_drawable_triple_v2);
            requestCreator.error(R.drawable.default_image_broken_drawable_triple_v2);
            requestCreator.fit();
            requestCreator.centerInside();
            requestCreator.into(productImage);
            productImage.setVisibility(View.VISIBLE);
        } else {
            picassoInstance.cancelRequest(productImage);
            productImage.setVisibility(View.VISIBLE);
            productImage.setImageResource(R.mipmap.ic_launcher);
        }
        // When getDisplayTime is non-null, it becomes the main price, and getPublishTime is shown
        // struck through as the old price. Otherwise getPublishTime alone is shown, and the
        // old-price view is made INVISIBLE rather than GONE so the layout keeps its space.
        if (detail.getDisplayTime() != null) {
            String formattedOriginalPrice = NumberFormatter.localizeDigits(formatPrice(detail.getPublishTime()));
            SpannableStringBuilder spannableBuilder = new SpannableStringBuilder();
            spannableBuilder.append(formattedOriginalPrice);
            // The strikethrough covers the whole old-price string, from index 0 up to its length.
            spannableBuilder.setSpan(new StrikethroughSpan(), 0, formattedOriginalPrice.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            originalPriceView.setText(spannableBuilder);
            discountedPriceView.setText(formatPrice(detail.getDisplayTime().longValue()));
            originalPriceView.setVisibility(View.VISIBLE);
        } else {
            originalPriceView.setVisibility(View.INVISIBLE);
            discountedPriceView.setText(formatPrice(detail.getPublishTime()));
        }
        purchaseLayout.setBackground(DrawableUtils.createRoundedBackground(this, purchaseLayout.getHeight()));
        // The click handler captures this detail, so each bind replaces the handler with one for
        // the newest data. An empty getDayLow leads to the in-app purchase form for signed-in
        // users. A non-empty one is opened as an external link.
        purchaseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (StringUtils.isNullOrEmpty(detail.getDayLow())) {
                    NewsDetail user = UserSession.getInstance(ShopProductActivity.this).getUserModel();
                    // Only a signed-in user whose type is not GUEST gets the form, built from
                    // getFundFlows. A null user or a guest gets the login prompt instead.
                    if (user != null && user.getUserType() != UserRole.GUEST.getValue()) {
                        DynamicFormFragment formFragment = DynamicFormFragment.newInstance(detail.getFundFlows());
                        formFragment.show(getSupportFragmentManager(), "ShopProductPurchaseDialogFragment");
                    } else {
                        MessageDialog messageDialog = new MessageDialog(ShopProductActivity.this);
                        messageDialog.setTitleText(getString(R.string.profile_info_label));
                        messageDialog.setMessage((CharSequence) getString(R.string.logged_in_user_info_text_view));
                        messageDialog.setThirdButton(getString(R.string.cancel_btn_text), new MessageDialog.ButtonCallback() {
                            @Override
                            public void onClick(Dialog dialog) {
                                dialog.dismiss();
                            }
                        });
                        messageDialog.setFirstButton(getString(R.string.login_caption), new MessageDialog.ButtonCallback() {
                            @Override
                            public void onClick(Dialog dialog) {
                                dialog.dismiss();
                                // Starts from OTP and uses the method from the app config's
                                // getPlmCount only when a config is stored. The session listener
                                // does nothing, so this screen does not refresh after the login
                                // finishes.
                                int loginMethod = LoginMethod.OTP.getValue();
                                LimitSettings appConfig = AppPreferences.getInstance().getAppConfig(ShopProductActivity.this);
                                if (appConfig != null) {
                                    loginMethod = LoginMethod.from(appConfig.getPlmCount()).getValue();
                                }
                                AuthFlowController sessionManager = AuthFlowController.getInstance();
                                sessionManager.startLogin(ShopProductActivity.this, loginMethod, 0, new AuthFlowController.SessionListener() {
                                    @Override
                                    public void onSession(NewsDetail sessionData) {}
                                });
                            }
                        });
                        messageDialog.show();
                    }
                } else {
                    // With a getDayChange value, a dialog is shown first, and the link opens only
                    // from its details button. Without one, the link opens at once.
                    if (!StringUtils.isNullOrEmpty(detail.getDayChange())) {
                        String message = ShopProductActivity.this.getString(R.string.shop_product_delivery_status);
                        SpannableStringBuilder spannableBuilder = new SpannableStringBuilder();
                        spannableBuilder.append(message);
                        spannableBuilder.append(" ");
                        spannableBuilder.append(detail.getDayChange());
                        spannableBuilder.append(" ");
                        spannableBuilder.append(ShopProductActivity.this.getString(R.string.shop_product_delivery_status_business_days));
                        // Colors only the getDayChange text. For a message of length 10 and a
                        // value "3", the span runs from index 11 to 12, which skips the space
                        // appended after the message.
                        spannableBuilder.setSpan(new ForegroundColorSpan(
                            ColorUtils.getColorFromAttr(ShopProductActivity.this, R.attr.source_label_color_2)),
                            message.length() + 1,
                            message.length() + 1 + detail.getDayChange().length(),
                            Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        MessageDialog.MessageDialogBuilder dialogBuilder = new MessageDialog.MessageDialogBuilder();
                        dialogBuilder.setTitle(ShopProductActivity.this.getString(R.string.shop_product_delivery_status_title));
                        dialogBuilder.setMessage(spannableBuilder);
                        dialogBuilder.setThirdButton(ShopProductActivity.this.getString(R.string.details_label_2), new MessageDialog.ButtonCallback() {
                            @Override
                            public void onClick(Dialog dialog) {
                                dialog.dismiss();
                                // getDayLow is the address to open and getDayLimit is the tracker,
                                // as openUrl expects.
                                openUrl(detail.getDayLow(), detail.getDayLimit());
                            }
                        });
                        dialogBuilder.show(ShopProductActivity.this);
                    } else {
                        openUrl(detail.getDayLow(), detail.getDayLimit());
                    }
                }
            }
        });
        // Clears the strip before adding the video and image items, so the previous product's
        // items are not left in the strip.
        imageContainer.removeAllViews();
        // A video item needs both getViewType, used as the poster image, and getViewUrl. It is
        // added before any images, so it sits first in the strip.
        if (!StringUtils.isNullOrEmpty(detail.getViewType()) && !StringUtils.isNullOrEmpty(detail.getViewUrl())) {
            View videoView = getLayoutInflater().inflate(R.layout.layout_shop_product_video_item_v2, imageContainer, false);
            final RatioImageView videoThumbnail = (RatioImageView) videoView.findViewById(R.id.image_view);
            if (!StringUtils.isNullOrEmpty(detail.getViewType())) {
                RequestCreator requestCreator = picassoInstance.load(ApiClient.buildFullUrl(detail.getViewType()));
                requestCreator.placeholder(R.drawable.default_image_drawable_triple_v2);
                requestCreator.error(R.drawable.default_image_broken_drawable_triple_v2);
                requestCreator.fit();
                requestCreator.centerInside();
                requestCreator.into(videoThumbnail);
            } else {
                videoThumbnail.setImageDrawable(new ColorDrawable(Color.BLACK));
            }
            if (detail.getViewWidth() != null) {
                // The width value is inverted, so 2.0 gives a ratio of 0.5. The division is done
                // in double, so a width of 0 gives Infinity instead of throwing.
                videoThumbnail.setAspectRatio(RatioViewStyle.FIXED_HEIGHT, (float) (1.0 / detail.getViewWidth().doubleValue()));
            }
            videoThumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The poster extra is only added when present, while VIDEO_URL is always sent.
                    Intent intent = new Intent(ShopProductActivity.this, ShopProductVideoPreviewActivity.class);
                    if (!StringUtils.isNullOrEmpty(detail.getViewType())) {
                        intent.putExtra("POSTER_URL", detail.getViewType());
                    }
                    intent.putExtra("VIDEO_URL", detail.getViewUrl());
                    // On Lollipop and later, the thumbnail is shared with the preview screen under
                    // the transition name, so it animates into place. Older versions just start
                    // the activity.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        String transitionName = ShopProductActivity.this.getString(R.string.transition_shop_product_name);
                        List<Pair<View, String>> pairs = new ArrayList<>();
                        pairs.add(new Pair<View, String>(videoThumbnail, transitionName));
                        Pair[] pairArray = new Pair[pairs.size()];
                        pairs.toArray(pairArray);
                        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(ShopProductActivity.this, pairArray);
                        ContextCompat.startActivity(ShopProductActivity.this, intent, options.toBundle());
                    } else {
                        startActivity(intent);
                    }
                }
            });
            imageContainer.addView(videoView);
        }
        // A slot counts when its title or its image is non-empty. Empty slots are left out, so
        // indices below refer to the compacted list: with slots 1 and 4 filled, they become
        // indices 0 and 1.
        boolean hasImage1 = !StringUtils.isNullOrEmpty(detail.getI1Title()) || !StringUtils.isNullOrEmpty(detail.getI1Image());
        boolean hasImage2 = !StringUtils.isNullOrEmpty(detail.getI2Title()) || !StringUtils.isNullOrEmpty(detail.getI2Image());
        boolean hasImage3 = !StringUtils.isNullOrEmpty(detail.getI3Title()) || !StringUtils.isNullOrEmpty(detail.getI3Image());
        boolean hasImage4 = !StringUtils.isNullOrEmpty(detail.getI4Title()) || !StringUtils.isNullOrEmpty(detail.getI4Image());
        boolean hasImage5 = !StringUtils.isNullOrEmpty(detail.getI5Title()) || !StringUtils.isNullOrEmpty(detail.getI5Image());
        boolean hasImage6 = !StringUtils.isNullOrEmpty(detail.getI6Title()) || !StringUtils.isNullOrEmpty(detail.getI6Image());
        boolean hasAnyImage = hasImage1 || hasImage2 || hasImage3 || hasImage4 || hasImage5 || hasImage6;
        AppLogger.logWarning(detail.getI1Width() + "");
        if (hasAnyImage) {
            imageScroll.setVisibility(View.VISIBLE);
            // Each Triple holds the slot's title, image and width, in slot order.
            List<Triple<String, String, Double>> images = new ArrayList<Triple<String, String, Double>>();
            if (hasImage1) {
                images.add(new Triple<>(detail.getI1Title(), detail.getI1Image(), detail.getI1Width()));
            }
            if (hasImage2) {
                images.add(new Triple<String, String, Double>(detail.getI2Title(), detail.getI2Image(), detail.getI2Width()));
            }
            if (hasImage3) {
                images.add(new Triple<String, String, Double>(detail.getI3Title(), detail.getI3Image(), detail.getI3Width()));
            }
            if (hasImage4) {
                images.add(new Triple<String, String, Double>(detail.getI4Title(), detail.getI4Image(), detail.getI4Width()));
            }
            if (hasImage5) {
                images.add(new Triple<String, String, Double>(detail.getI5Title(), detail.getI5Image(), detail.getI5Width()));
            }
            if (hasImage6) {
                images.add(new Triple<String, String, Double>(detail.getI6Title(), detail.getI6Image(), detail.getI6Width()));
            }
            // The preview screen gets one URL per kept slot, taken from the image with the title
            // as fallback, in the same order as the strip, so IMAGE_INDEX points at the tapped
            // item.
            String[] urls = new String[images.size()];
            for (int i = 0; i < images.size(); i++) {
                urls[i] = images.get(i).second;
                if (StringUtils.isNullOrEmpty(urls[i])) {
                    urls[i] = images.get(i).first;
                }
            }
            for (int i = 0; i < images.size(); i++) {
                Triple<String, String, Double> imageTriple = images.get(i);
                View imageItemView = getLayoutInflater().inflate(R.layout.layout_shop_product_image_item_v2, imageContainer, false);
                final RatioImageView imageView = (RatioImageView) imageItemView.findViewById(R.id.image_view);
                // The thumbnail loads the Triple's first value, or the second when the first is
                // empty.
                RequestCreator requestCreator = picassoInstance.load(ApiClient.buildFullUrl(StringUtils.isNullOrEmpty(imageTriple.first) ? imageTriple.second : imageTriple.first));
                requestCreator.placeholder(R.drawable.default_image_drawable_triple_v2);
                requestCreator.error(R.drawable.default_image_broken_drawable_triple_v2);
                requestCreator.fit();
                requestCreator.centerInside();
                requestCreator.into(imageView);
                // A null width leaves the view's default ratio. Otherwise the ratio is inverted,
                // as for the video item.
                if (imageTriple.third != null) {
                    imageView.setAspectRatio(RatioViewStyle.FIXED_HEIGHT, (float) (1.0 / imageTriple.third.doubleValue()));
                }
                String transitionName = getString(R.string.transition_shop_product_name);
                // A final copy of the loop index, so the click listener can capture it.
                final int imageIndex = i;
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            intent = new Intent(ShopProductActivity.this, ShopProductImagePreviewActivity.class);
                            intent.putExtra("IMAGE_INDEX", imageIndex);
                            intent.putExtra("IMAGE_URLS", urls);
                            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(ShopProductActivity.this, imageView, transitionName);
                            ContextCompat.startActivity(ShopProductActivity.this, intent, options.toBundle());
                        } else {
                            intent = new Intent(ShopProductActivity.this, ShopProductImagePreviewActivity.class);
                            intent.putExtra("IMAGE_INDEX", imageIndex);
                            intent.putExtra("IMAGE_URLS", urls);
                            startActivity(intent);
                        }
                    }
                });
                imageContainer.addView(imageItemView);
            }
            // Called after every item has been added, so the scroll acts on the full width of the
            // strip.
            ViewUtils.scrollToEnd(imageScroll);
        } else {
            imageScroll.setVisibility(View.GONE);
        }
        // Each entry of getRelatedStocks is inflated into a review row and bound by
        // ProductReviewViewHolder, and all rows share one ReactionBinder. A null or empty list
        // hides the whole section and shows the empty-state view.
        if (detail.getRelatedStocks() != null && detail.getRelatedStocks().size() != 0) {
            reviewsContainer.setVisibility(View.VISIBLE);
            reviewsEmptyView.setVisibility(View.GONE);
            reviewsSection.setVisibility(View.VISIBLE);
            LayoutInflater inflater = LayoutInflater.from(this);
            ReactionBinder reactionBinder = new ReactionBinder();
            for (ReactionItem reactionItem : detail.getRelatedStocks()) {
                View reviewView = inflater.inflate(R.layout.layout_shop_product_review_item_v2, reviewsContainer, false);
                ProductReviewViewHolder reviewHolder = new ProductReviewViewHolder(this, reviewView);
                reviewHolder.bind(this, reactionItem, reactionBinder);
                reviewsContainer.addView(reviewView);
            }
        } else {
            reviewsContainer.setVisibility(View.GONE);
            reviewsEmptyView.setVisibility(View.VISIBLE);
            reviewsSection.setVisibility(View.GONE);
        }
        // An empty getSourceUrl opens the rating dialog for productId. Otherwise that text is
        // shown as a message under the profile info title, and no rating dialog appears.
        reviewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (StringUtils.isNullOrEmpty(detail.getSourceUrl())) {
                    RatingDialogFragment ratingDialog = RatingDialogFragment.newInstance(productId);
                    ratingDialog.show(ShopProductActivity.this.getSupportFragmentManager(), "SubmitProductReviewDialogFragment");
                } else {
                    Activity activity = ShopProductActivity.this;
                    MessageDialog.showSimpleMessage(activity, activity.getString(R.string.profile_info_label), detail.getSourceUrl());
                }
            }
        });
    }

    /**
     * Sends the tracker URL, when non-empty, before leaving the app, then opens the address with a
     * generic VIEW intent.
     */
    private void openUrl(String url, String trackerUrl) {
        if (!StringUtils.isNullOrEmpty(trackerUrl)) {
            TrackerSender.getInstance().track(this, trackerUrl);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

    /**
     * Called by the purchase form. The form is dismissed, and a loading dialog covers the request
     * made with productId, the review text and the form fields. Every callback dismisses the
     * loading dialog first. Unlike refresh, these callbacks do not check isActivityAlive.
     */
    @Override
    public void onFormSubmit(final DynamicFormFragment dialog, final Map<String, Object> formData, String reviewText) {
        dialog.dismiss();
        final LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        ApiClient.searchWithParams(this, productId, reviewText, formData,
            new ApiClient.ApiCallback<ProfileSummary>() {
                @Override
                public void onSuccess(final ProfileSummary response) {
                    runSafely(new Runnable() {
                        @Override
                        public void run() {
                            loadingDialog.dismissSafely();
                            // When isNextPage is set, the user is sent to getPageUrl in an outside
                            // app, and NEW_TASK starts it as a separate task. Otherwise a
                            // confirmation message is shown.
                            if (response.isNextPage()) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(response.getPageUrl()));
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            } else {
                                Activity activity = ShopProductActivity.this;
                                MessageDialog.showSimpleMessage(activity, 
                                    activity.getString(R.string.shop_product_review_request_sent_title),
                                    getString(R.string.shop_product_review_request_sent_body));
                            }
                        }
                    });
                }

                @Override
                public void onNoNetwork() {
                    runSafely(new Runnable() {
                        @Override
                        public void run() {
                            loadingDialog.dismissSafely();
                            MessageDialog.showSimple(ShopProductActivity.this);
                        }
                    });
                }

                // The server's error details are passed to MessageDialog.showServerError together
                // with a null final argument.
                @Override
                public void onError(final int responseCode, final int type, final int errorCode, final String params, final String message) {
                    runSafely(new Runnable() {
                        @Override
                        public void run() {
                            loadingDialog.dismissSafely();
                            MessageDialog.showServerError(ShopProductActivity.this, responseCode, type, errorCode,
                                params, message, null);
                        }
                    });
                }

                @Override
                public void onFailure(int code, String error) {
                    runSafely(new Runnable() {
                        @Override
                        public void run() {
                            loadingDialog.dismissSafely();
                            MessageDialog.showInfoSimple(ShopProductActivity.this);
                        }
                    });
                }
            });
    }
}
