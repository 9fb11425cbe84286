/*
 * Overlays a content area with either a progress indicator or an error panel that holds a title, a
 * message and a tinted icon. The constructor reads a layout type attribute, inflates the normal or
 * small layout into this view, and caches the error panel, its three children and the progress
 * view; every other method works on those cached views. Callers switch states through
 * showProgress, hideProgress, the error methods and hideError, which only change the visibility of
 * the two shared views. Every error method hides the progress view first. Response errors and
 * retry requests are turned into panels whose click either opens a screen or asks a Controller to
 * refresh.
 */
package com.torrador.newsapp.customviews;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torrador.newsapp.R;
import com.torrador.newsapp.activities.PremiumServicesActivity;
import com.torrador.newsapp.activities.SubscribeTagActivity;
import com.torrador.newsapp.callbacks.Controller;
import com.torrador.newsapp.common.AppRatingHelper;
import com.torrador.newsapp.common.ColorUtils;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;

public class PishroidLoadAndErrorLayout extends RelativeLayout {

    /**
     * Only its visibility is toggled here; applyLayoutType tints it when it is a CircleProgressBar
     * or a platform ProgressBar and leaves any other view as inflated.
     */
    private View progressView;
    /**
     * Parent of titleView, messageView and errorImageView. Its visibility alone decides whether an
     * error shows, and it is the view that receives the retry click listener.
     */
    private RelativeLayout errorLayout;
    private TextView titleView;
    private TextView messageView;
    private ImageView errorImageView;

    /**
     * Both shorter constructors pass through to the three-argument one, with null attributes and
     * defStyleAttr 0 where they are missing.
     */
    public PishroidLoadAndErrorLayout(Context context) {
        this(context, null, 0);
    }

    public PishroidLoadAndErrorLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PishroidLoadAndErrorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PishroidLoadAndErrorLayout, 0, 0);
        // Index 0 is the first attribute of the styleable. A missing value gives id 0, which is
        // TYPE_NORMAL; 1 gives TYPE_SMALL, and any other number such as 5 falls back to
        // TYPE_NORMAL through fromId.
        LayoutType layoutType = LayoutType.fromId(a.getInt(0, LayoutType.TYPE_NORMAL.id));
        // Must run inside the constructor, because every show and hide method dereferences the
        // fields that this call fills.
        applyLayoutType(layoutType);

        // release the TypedArray so that it can be reused.
        a.recycle();
    }

    /**
     * Inflates the chosen layout with this view as root, so its children attach directly here. The
     * panel's children are then found inside errorLayout, and the progress view anywhere in the
     * tree.
     */
    private void applyLayoutType(LayoutType layoutType) {

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (inflater != null) {
            switch (layoutType) {
                case TYPE_NORMAL:
                    inflater.inflate(R.layout.layout_load_error, PishroidLoadAndErrorLayout.this);
                    break;
                case TYPE_SMALL:
                    inflater.inflate(R.layout.layout_load_error_small, PishroidLoadAndErrorLayout.this);
                    break;
            }

            errorLayout = findViewById(R.id.errorLayout);
            titleView = errorLayout.findViewById(R.id.textViewTitle);
            messageView = errorLayout.findViewById(R.id.textViewMessage);
            errorImageView = errorLayout.findViewById(R.id.imageViewIcon);
            progressView = findViewById(R.id.progress_bar);

            // CircleProgressBar takes a colour scheme. A platform ProgressBar has its
            // indeterminate drawable recoloured with SRC_IN, which keeps the drawable's alpha
            // shape and only replaces its colour with the accent.
            if (progressView instanceof CircleProgressBar) {
                ((CircleProgressBar) progressView).setColorSchemeColors(ColorUtils.getAccentColor(getContext()));
            }
            else if (progressView instanceof ProgressBar) {
                ((ProgressBar) progressView).getIndeterminateDrawable()
                        .setColorFilter(ColorUtils.getColorFromAttr(getContext(), R.attr.colorAccent), PorterDuff.Mode.SRC_IN);
            }
        }
    }

    public void hideError() {
        errorLayout.setVisibility(GONE);
    }

    /**
     * Fills the panel with fixed strings and an icon chosen by the error type, and tints each icon
     * with the tertiary text colour. The listener replaces any earlier one; passing null leaves
     * the panel with no click action.
     */
    public void showError(ErrorType errorType, OnClickListener clickListener) {
        errorLayout.setVisibility(VISIBLE);
        hideProgress();
        switch (errorType) {
            case ERROR_TYPE_NO_DATA:
                titleView.setText(getContext().getString(R.string.ErrorNoData));
                messageView.setText(getContext().getString(R.string.ErrorNoDataDetail));
                errorImageView.setImageResource(R.drawable.ic_no_data);
                errorImageView.setColorFilter(ColorUtils.getColorFromAttr(getContext(), R.attr.textColorTertiary), PorterDuff.Mode.SRC_ATOP);
                break;
            case ERROR_TYPE_NETWORK_ERROR:
                titleView.setText(getContext().getString(R.string.ErrorNetworkUnavailable));
                messageView.setText(getContext().getString(R.string.ErrorNetworkUnavailableDetail));
                errorImageView.setImageResource(R.drawable.ic_exclamation_triangle);
                errorImageView.setColorFilter(ColorUtils.getColorFromAttr(getContext(), R.attr.textColorTertiary), PorterDuff.Mode.SRC_ATOP);
                break;
            case ERROR_TYPE_NO_NETWORK:
                titleView.setText(getContext().getString(R.string.ErrorNoNetwork));
                messageView.setText(getContext().getString(R.string.ErrorNoNetworkDetail));
                errorImageView.setImageResource(R.drawable.ic_no_wifi);
                errorImageView.setColorFilter(ColorUtils.getColorFromAttr(getContext(), R.attr.textColorTertiary), PorterDuff.Mode.SRC_ATOP);
                break;
        }

        errorLayout.setOnClickListener(clickListener);
    }

    /**
     * Shows the caller's title, but always with the fixed network-unavailable detail text and the
     * triangle icon.
     */
    public void showNetworkError(String title, OnClickListener clickListener) {
        showErrorView(title, getContext().getString(R.string.ErrorNetworkUnavailableDetail), R.drawable.ic_exclamation_triangle, clickListener);
    }

    /**
     * Chooses one panel in priority order: HTTP status 402 first, then exception code 1 with
     * notification code 66, then 1 with 67, and anything else becomes a network error. For
     * example, status 402 with codes 1 and 66 shows the premium panel, because the status is
     * tested first. messageTitle is the title in every case; messageText is not read. The passed
     * context supplies the strings and starts the activities from inside the click listeners.
     */
    public void showResponseError(Context context, int httpStatusCode, int exceptionCode, int notificationCode, String messageText, String messageTitle, Controller controller) {
        if (httpStatusCode == 402) {
            showErrorView(messageTitle, context.getString(R.string.view_premium_error_message), R.drawable.ic_bag, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            context.startActivity(new Intent(context, PremiumServicesActivity.class));
                        }
                    });
        }
        else if (exceptionCode == 1 && notificationCode == 66) {
            showErrorView(messageTitle, context.getString(R.string.ErrorUpdateRequired), R.drawable.ic_phone, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppRatingHelper.openStoreListing(context);
                }
            });
        }
        else if (exceptionCode == 1 && notificationCode == 67) {
            showErrorView(messageTitle, context.getString(R.string.MemberShipRequired), R.drawable.ic_keymaster, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent(context, SubscribeTagActivity.class));
                }
            });
        }
        else {
            showNetworkError(messageTitle, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a null controller the click does nothing, and the error panel stays up.
                    if (controller != null) {
                        controller.refresh();
                    }
                }
            });
        }
    }

    /**
     * INVISIBLE and GONE both count as not showing; only VISIBLE on either view returns true.
     */
    public boolean isShowingLoadingOrError() {
        return progressView.getVisibility() == VISIBLE || errorLayout.getVisibility() == VISIBLE;
    }

    /**
     * The inverse of the error methods: progress becomes visible and the panel is removed from
     * layout.
     */
    public void showProgress() {
        progressView.setVisibility(VISIBLE);
        errorLayout.setVisibility(View.GONE);
    }

    public void hideProgress() {
        if (progressView.getVisibility() != GONE) {
            progressView.setVisibility(GONE);
        }
    }

    /**
     * Shared by showNetworkError and showResponseError. iconDrawable is a drawable resource id,
     * tinted the same way as the fixed icons in showError.
     */
    public void showErrorView(String title, String message, int iconDrawable, OnClickListener clickListener) {
        hideProgress();
        errorLayout.setVisibility(VISIBLE);
        titleView.setText(title);
        messageView.setText(message);
        errorImageView.setImageResource(iconDrawable);
        errorImageView.setColorFilter(ColorUtils.getColorFromAttr(getContext(), R.attr.textColorTertiary), PorterDuff.Mode.SRC_ATOP);

        errorLayout.setOnClickListener(clickListener);
    }

    /**
     * Wraps clickListener so that a tap on the panel first runs it and then switches to the
     * progress view. All three error types build the same wrapper, and a null clickListener only
     * skips the first step.
     */
    public OnClickListener createErrorClickListener(ErrorType errorType, final OnClickListener clickListener) {
        OnClickListener errorClickListener = null;
        switch (errorType) {
            case ERROR_TYPE_NO_DATA:
                errorClickListener = new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListener != null) {
                            clickListener.onClick(v);
                        }

                        // Runs after the caller's listener. If that listener shows an error
                        // synchronously, the error is replaced by the progress view right away.
                        showProgress();
                        PishroidLoadAndErrorLayout.this.hideError();
                    }
                };
                break;
            case ERROR_TYPE_NETWORK_ERROR:
                errorClickListener = new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListener != null) {
                            clickListener.onClick(v);
                        }

                        showProgress();
                        PishroidLoadAndErrorLayout.this.hideError();
                    }
                };
                break;
            case ERROR_TYPE_NO_NETWORK:
                errorClickListener = new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (clickListener != null) {
                            clickListener.onClick(v);
                        }

                        showProgress();
                        PishroidLoadAndErrorLayout.this.hideError();
                    }
                };
                break;
            default:
                break;
        }

        return errorClickListener;
    }

    /**
     * Refresh is requested only when a controller exists and is not already loading, so repeated
     * taps during a load start nothing new. Any swipe-refresh spinner is stopped because the
     * wrapper then shows this layout's own progress view.
     */
    public OnClickListener createRetryListener(ErrorType errorType, final SwipeRefreshLayout swipeRefreshLayout, final Controller controller) {
        return createErrorClickListener(errorType, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (controller != null && !controller.isLoading()) {
                    controller.refresh();
                }

                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    /**
     * Applies only to the title and message texts, not to any other text in the inflated layout.
     */
    public void setTypeface(Typeface typeface) {
        titleView.setTypeface(typeface);
        messageView.setTypeface(typeface);
    }

    /**
     * Selects the strings and icon in showError. In createErrorClickListener all three values get
     * the same click behaviour.
     */
    public enum ErrorType {
        ERROR_TYPE_NO_DATA, ERROR_TYPE_NO_NETWORK, ERROR_TYPE_NETWORK_ERROR;

        /**
         * NO_NETWORK and NETWORK_ERROR map one to one. A null input, or any other load error,
         * falls back to ERROR_TYPE_NETWORK_ERROR. ERROR_TYPE_NO_DATA is never returned.
         */
        public static ErrorType fromDataLoadError(com.torrador.newsapp.callbacks.ErrorType dataLoadError) {
            if (dataLoadError != null) {
                switch (dataLoadError) {
                    case NO_NETWORK:
                        return ERROR_TYPE_NO_NETWORK;
                    case NETWORK_ERROR:
                        return ERROR_TYPE_NETWORK_ERROR;
                }
            }

            return ERROR_TYPE_NETWORK_ERROR;
        }
    }

    /**
     * Maps the integer layout attribute to one of the two inflated layouts; id is the value the
     * attribute is compared against.
     */
    public enum LayoutType {
        TYPE_NORMAL(0), TYPE_SMALL(1);

        int id;

        LayoutType(int id) {
            this.id = id;
        }

        static LayoutType fromId(int id) {

            for (LayoutType layoutType : LayoutType.values()) {
                if (layoutType.id == id) {
                    return layoutType;
                }
            }

            // Unknown ids, such as 2, give the normal layout rather than failing.
            return TYPE_NORMAL;
        }
    }
}
