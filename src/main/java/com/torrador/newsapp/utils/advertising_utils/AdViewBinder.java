package com.torrador.newsapp.utils.advertising_utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrador.newsapp.R;
import com.torrador.newsapp.analytics.AppAnalytics;
import com.torrador.newsapp.common.StringUtils;
import com.torrador.newsapp.model.technical.feed.ArticleBrief;
import com.torrador.newsapp.model.technical.feed.ArticleDetail;
import com.torrador.newsapp.model.technical.feed.FeedItem;
import com.squareup.picasso.Picasso;

import java.util.List;

import ir.tapsell.sdk.nativeads.views.RatioImageView;
import ir.tapsell.sdk.nativeads.views.RatioViewStyle;

/**
 * Binds the app's own ads, the ones the server sends in feeds and pages, into views. A banner
 * (ArticleBrief) is an image with a link: "bu" the image URL, "bwh" its width/height ratio, "lu"
 * the link and "tus" the tracker URLs. A native ad (ArticleDetail) adds "iu" an icon, "t" a title,
 * "d" a text and "cta" the call to action. A tap sends the trackers, logs the click and opens the
 * link. Ad layouts name their parts with the nativead_* ids; a part a layout lacks is skipped.
 */
public class AdViewBinder {

    /**
     * Replaces what the container shows with the layout, filled with the ad.
     */
    public static void bindAd(Context context, ViewGroup container, int layoutId, FeedItem ad, Picasso picasso) {
        container.removeAllViews();
        View adView = LayoutInflater.from(context).inflate(layoutId, container, false);
        container.addView(adView);
        if (ad instanceof ArticleDetail) {
            bindNative(adView, adView, (ArticleDetail) ad, picasso);
        } else if (ad instanceof ArticleBrief) {
            ImageView banner = adView.findViewById(R.id.nativead_banner);
            if (banner != null) {
                bindBannerImage((ArticleBrief) ad, banner, picasso);
            }
            setClick(adView, "banner", ((ArticleBrief) ad).getChannelId(), null, ((ArticleBrief) ad).getLastUpdate(), ((ArticleBrief) ad).getTags());
        }
    }

    /**
     * Shows the banner in the image view, sized to the banner's ratio; a tap on it opens the ad.
     */
    public static void bindBanner(Context context, ArticleBrief banner, RatioImageView image, Picasso picasso) {
        bindBannerImage(banner, image, picasso);
        setClick(image, "banner", banner.getChannelId(), null, banner.getLastUpdate(), banner.getTags());
    }

    private static void bindBannerImage(ArticleBrief banner, ImageView image, Picasso picasso) {
        if (image instanceof RatioImageView && banner.getScore() != null && banner.getScore() > 0) {
            ((RatioImageView) image).setAspectRatio(RatioViewStyle.FIXED_WIDTH, (float) (1.0 / banner.getScore()));
        }
        if (!StringUtils.isNullOrEmpty(banner.getBaseUrl())) {
            picasso.load(banner.getBaseUrl()).into(image);
        }
    }

    /**
     * Fills the nativead_* parts of adView with the ad; a tap on clickTarget opens the ad.
     */
    static void bindNative(View adView, View clickTarget, ArticleDetail ad, Picasso picasso) {
        setText(adView, R.id.nativead_title, ad.getTitle());
        setText(adView, R.id.nativead_description, ad.getDate());
        setText(adView, R.id.nativead_cta, ad.getCallToAction());
        setImage(adView, R.id.nativead_banner, ad.getBaseUrl(), picasso);
        setImage(adView, R.id.nativead_logo, ad.getImageUrl(), picasso);
        setClick(clickTarget, "native", ad.getChannelId(), ad.getTitle(), ad.getLastUpdate(), ad.getTags());
        View ctaView = adView.findViewById(R.id.nativead_cta_view);
        if (ctaView != null) {
            setClick(ctaView, "native", ad.getChannelId(), ad.getTitle(), ad.getLastUpdate(), ad.getTags());
        }
    }

    private static void setText(View adView, int id, String text) {
        TextView view = adView.findViewById(id);
        if (view != null) {
            view.setText(text);
            view.setVisibility(StringUtils.isNullOrEmpty(text) ? View.GONE : View.VISIBLE);
        }
    }

    private static void setImage(View adView, int id, String url, Picasso picasso) {
        ImageView view = adView.findViewById(id);
        if (view != null) {
            if (StringUtils.isNullOrEmpty(url)) {
                view.setVisibility(View.GONE);
            } else {
                view.setVisibility(View.VISIBLE);
                picasso.load(url).into(view);
            }
        }
    }

    private static void setClick(View view, final String adType, final String adId, final String name, final String link, final List<String> trackers) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                if (trackers != null) {
                    for (String tracker : trackers) {
                        TrackerSender.getInstance().track(context, tracker);
                    }
                }
                AppAnalytics.logAdClick(context, "app", adId, name, adType);
                if (!StringUtils.isNullOrEmpty(link)) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                }
            }
        });
    }
}
