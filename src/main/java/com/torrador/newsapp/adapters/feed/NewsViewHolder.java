/*
 * Binds a single Post to a news row in the feed. The constructor finds the row's views, some of
 * which exist only in certain layouts and are null-checked, sets the default typeface, and
 * measures a sample text height that later sizes the inline icons. bind fills the title and
 * summary text, the tags, the source and time, and a spannable info line with verified, like,
 * dislike and view icons. It loads the thumbnail and the author logo through Picasso and sets the
 * row click. CenteredImageSpan draws those icons centred vertically within the text line instead
 * of on the baseline.
 */
package com.torrador.newsapp.adapters.feed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torrador.newsapp.R;
import com.torrador.newsapp.common.ColorUtils;
import com.torrador.newsapp.common.DrawableUtils;
import com.torrador.newsapp.common.NumberFormatter;
import com.torrador.newsapp.common.StringUtils;
import com.torrador.newsapp.common.ui.ArticleViewBuilder;
import com.torrador.newsapp.common.ui.ArticleViewBuilder.LayoutVariant;
import com.torrador.newsapp.customviews.TagView;
import com.torrador.newsapp.font.TypefaceUtils;
import com.torrador.newsapp.logging.AppLogger;
import com.torrador.newsapp.net.ApiClient;
import com.torrador.newsapp.market.dto.TagVisibility;
import com.torrador.newsapp.model.technical.feed.Post;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.List;

public class NewsViewHolder extends RecyclerView.ViewHolder {
    private TextView titleText;
    private TextView summaryText;
    private TextView subtitleText;
    private TextView infoText;
    private TextView sourceText;
    private TextView timeText;
    private ImageView thumbnailImage;
    private ImageView logoImage;
    private TagView tagView;

    /**
     * Holds the bounds of a fixed four-character sample measured with the info text's paint; its
     * height becomes the width and height of every icon placed in the info line.
     */
    private Rect textBounds;
    public NewsViewHolder(Context context, final View itemView) {
        super(itemView);

        itemView.findViewById(R.id.rootContainer);
        titleText = itemView.findViewById(R.id.lblTitle);
        summaryText = itemView.findViewById(R.id.lblSummary);
        subtitleText = itemView.findViewById(R.id.lblSubtitle);
        infoText = itemView.findViewById(R.id.lblInfo);
        sourceText = itemView.findViewById(R.id.lblSource);
        timeText = itemView.findViewById(R.id.lblPublishTime);
        thumbnailImage = itemView.findViewById(R.id.imgThumbnail);
        logoImage = itemView.findViewById(R.id.imgLogo);
        tagView = itemView.findViewById(R.id.tplTags);

        Typeface mainTypeface = TypefaceUtils.getDefaultTypeface(context);

        // Title, subtitle, tag, time and source views may be missing from a layout variant, so
        // each is null-checked here and in bind; summary and info are used without a check.
        if (titleText != null) {
            titleText.setTypeface(mainTypeface);
        }
        summaryText.setTypeface(mainTypeface);
        infoText.setTypeface(mainTypeface);
        textBounds = new Rect();
        // Measures once per holder, so every bind reuses the same icon size instead of measuring
        // the paint again.
        infoText.getPaint().getTextBounds("ly\u0627\u06cc", 0, 4, textBounds);

        if (subtitleText != null)
            subtitleText.setTypeface(mainTypeface);

        if (tagView != null)
            tagView.setTypeface(mainTypeface);

        if (timeText != null)
            timeText.setTypeface(mainTypeface);

        if (sourceText != null)
            sourceText.setTypeface(mainTypeface);
    }

    /**
     * Rebinds every view from the post each time, including hiding views and clearing text and
     * images, because recycled holders still carry the previous post's state.
     */
    public void bind(
            Context context,
            final Post post,
            final LayoutVariant viewType,
            TagView.TagClickListener<TagVisibility> tagClickListener,
            Picasso picasso,
            final com.torrador.newsapp.adapters.feed.NewsFeedAdapter.ItemClickListener itemClickListener) {
        // without a tag view the tags are prepended to the info text
        boolean requireTagView = false;

        // The title shows the post's keyword and collapses when the keyword is null or empty.
        if (titleText != null) {
            if (!StringUtils.isNullOrEmpty(post.getKeyword())) {
                titleText.setText(post.getKeyword());
                titleText.setVisibility(View.VISIBLE);
            } else {
                titleText.setText("");
                titleText.setVisibility(View.GONE);
            }
        }

        // The summary falls back in order: the title, then the source's first line, then the
        // source cut to 50 characters, then the whole source. If all of these are missing, the
        // summary is hidden.
        if (!StringUtils.isNullOrEmpty(post.getTitle())) {
            summaryText.setText(post.getTitle());
            summaryText.setVisibility(View.VISIBLE);
        } else {
            if (!StringUtils.isNullOrEmpty(post.getSource())) {
                int newLinePosition = post.getSource().indexOf("\n");
                // A newline at index 1 to 80 cuts the source there. For example, a newline at 30
                // shows characters 0 to 29. A newline at 0 or beyond 80 falls through to the
                // length rule.
                if (newLinePosition > 0 && newLinePosition <= 80) {
                    summaryText.setText(post.getSource().substring(0, newLinePosition));
                    summaryText.setVisibility(View.VISIBLE);
                } else {
                    // For example, a 200-character source with no early newline shows its first 50
                    // characters; a 40-character one is shown whole.
                    if (post.getSource().length() > 50) {
                        summaryText.setText(post.getSource().substring(0, 50));
                        summaryText.setVisibility(View.VISIBLE);
                    } else {
                        summaryText.setText(post.getSource());
                        summaryText.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                summaryText.setText("");
                summaryText.setVisibility(View.GONE);
            }
        }

        if (subtitleText != null) {
            if (!StringUtils.isNullOrEmpty(post.getSource())) {
                subtitleText.setText(post.getSource());
                subtitleText.setVisibility(View.VISIBLE);
            } else {
                subtitleText.setText("");
                subtitleText.setVisibility(View.GONE);
            }
        }

        // Only visible tags become TagView tags, and each carries its TagVisibility and the click
        // listener as payload.
        if (tagView != null) {
            // bind tags
            if (post.getTags() != null && post.getTags().size() > 0) {
                tagView.setVisibility(View.VISIBLE);

                List<TagView.Tag> tagList = new ArrayList<>();
                for (TagVisibility t: post.getTags()) {
                    if (t.isVisible())
                        tagList.add(new TagView.Tag(
                                t.getTag().getName(),
                                ColorUtils.getTagColor(t.getTag().getType()),
                                t,
                                tagClickListener));
                }

                // When every tag is visible, they are shown as they are. When some are hidden, a
                // gray "(+n)" tag with no payload or listener counts the hidden ones. When none
                // are visible, the tag view is hidden.
                if (tagList.size() == post.getTags().size()) {
                    TagView.Tag[] tagsArray = new TagView.Tag[tagList.size()];
                    tagList.toArray(tagsArray);
                    tagView.setTags(tagsArray, " ");
                    // LinkMovementMethod is needed for the clickable tag spans to receive taps.
                    tagView.setMovementMethod(LinkMovementMethod.getInstance());
                } else if (tagList.size() > 0) {
                    // For example, 5 tags with 3 visible give the 3 tags plus "(+2)", with the
                    // digits localized.
                    tagList.add(new TagView.Tag("(+" + NumberFormatter.localizeDigits("" + (post.getTags().size() - tagList.size())) + ")", Color.GRAY, null, null));
                    TagView.Tag[] tagsArray = new TagView.Tag[tagList.size()];
                    tagList.toArray(tagsArray);
                    tagView.setTags(tagsArray, " ");
                    tagView.setMovementMethod(LinkMovementMethod.getInstance());
                } else {
                    tagView.setText("");
                    tagView.setVisibility(View.GONE);
                }
            } else {
                tagView.setText("");
                tagView.setVisibility(View.GONE);
            }
        } else {
            requireTagView = true;
        }

        // A post without an author or author status gets an empty source name.
        String sourceName = SearchNewsViewHolder.authorStatusName(post);
        if (sourceText != null) {
            sourceText.setText(sourceName);
        }
        if (timeText != null) {
            timeText.setText(ArticleViewBuilder.formatDateTime(context, post.getPublishDate()));
        }

        // Without a tag view, tags go into the info line instead: at most the first two visible
        // names, then a count of all the rest, visible or not.
        String tagText = "";
        if (requireTagView && post.getTags() != null && post.getTags().size() > 0) {
            List<String> tags = new ArrayList<>();
            for (TagVisibility t : post.getTags()) {
                if (t.isVisible() && tags.size() < 2)
                    tags.add(t.getTag().getName());
            }

            // For example, 5 tags whose first two are visible give "A، B، 3+", and the count 3
            // includes hidden tags.
            int others = post.getTags().size() - tags.size();
            if (others > 0)
                tags.add(NumberFormatter.localizeDigits("" + others) + "+");

            StringBuilder sb = new StringBuilder();
            for (int i=0; i<tags.size(); i++) {
                sb.append(tags.get(i));
                if (i != tags.size() - 1)
                    sb.append("، ");
            }
            // The bullet separator ends the tag part, so the source and date that follow read as a
            // separate item.
            tagText = sb.toString() + " " + "●" + " ";
        }
        // Joins the formatted publish date and the source name with the same bullet separator that
        // follows the tags.
        String subtitle = ArticleViewBuilder.joinWithDateTime(context, post.getPublishDate(),
                sourceName, " " + "●" + " ");

        String liked = NumberFormatter.localizeDigits(NumberFormatter.formatNumber(post.getLikeCount()));
        String disliked = NumberFormatter.localizeDigits(NumberFormatter.formatNumber(post.getDislikeCount()));
        String viewed = NumberFormatter.localizeDigits(NumberFormatter.formatNumber(post.getViewCount()));
        SpannableStringBuilder str = new SpannableStringBuilder();

        // index counts the characters added before the tag text, so that the span offsets below
        // can skip the verified prefix; it is 3 when verified and 0 otherwise.
        int index = 0;
        boolean isVerified = false;
        if (post.isVerified()) {
            isVerified = true;
            // The first two spaces are the slot the verified icon span covers, and the third space
            // separates that icon from the text.
            str.append("  ")
                    .append(" ");
            index += 3;
        }

        if (tagText.length() > 0)
            str.append(tagText);

        str.append(subtitle);

        // The second line holds three two-space icon slots, each followed by a space and a
        // localized count. The span offsets below depend on this exact layout, so any change to
        // the appended strings must be matched there.
        str.append("\n")
                .append("  ")
                .append(" ")
                .append(liked)
                .append(" ")
                .append("  ")
                .append(" ")
                .append(disliked)
                .append(" ")
                .append("  ")
                .append(" ")
                .append(viewed);

        // Every icon is a square as tall as the measured sample text, so the icons scale with the
        // info text size.
        int iconSize = textBounds.height();

        if (isVerified) {
            Drawable ic_verify = DrawableUtils.tintDrawableWithAttr(context, R.drawable.ic_checked, R.color.verified_tint);
            ic_verify.setBounds(0, 0, iconSize, iconSize);
            // Covers the two placeholder spaces at 0 and 1; INCLUSIVE_EXCLUSIVE means the span
            // does not extend over the third space.
            str.setSpan(new CenteredImageSpan(ic_verify, ImageSpan.ALIGN_BASELINE), 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        Drawable ic_like = DrawableUtils.tintDrawable(context, R.drawable.ic_dot, R.attr.likeColor);
        ic_like.setBounds(0, 0, iconSize, iconSize);
        // The base offset is tagText + index + subtitle. The like icon sits after the newline, and
        // its count starts after the icon and one space. For example, with no tags, not verified
        // and a subtitle of 10 characters, the icon covers 11 to 13 and the count "5" covers 14 to
        // 15.
        str.setSpan(new CenteredImageSpan(ic_like, ImageSpan.ALIGN_BASELINE), tagText.length() + index + subtitle.length() + 1, tagText.length() + index + subtitle.length() + 1 + 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        str.setSpan(new ForegroundColorSpan(ColorUtils.getColorFromAttr(context, R.attr.likeColor)), tagText.length() + index + subtitle.length() + 1 + 2 + 1, tagText.length() + index + subtitle.length() + 1 + 2 + 1 + liked.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        Drawable ic_dislike = DrawableUtils.tintDrawable(context, R.drawable.ic_dot, R.attr.dislikeColor);
        ic_dislike.setBounds(0, 0, iconSize, iconSize);
        // The dislike icon starts one space after the like count. Continuing the example, it
        // covers 16 to 18 and the dislike count starts at 19.
        str.setSpan(new CenteredImageSpan(ic_dislike, ImageSpan.ALIGN_BASELINE), tagText.length() + index + subtitle.length() +  1 + 2 + 1 + liked.length() +  1, tagText.length() + index + subtitle.length() + 1 + 2 + 1 + liked.length() + 1 + 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        str.setSpan(new ForegroundColorSpan(ColorUtils.getColorFromAttr(context, R.attr.dislikeColor)), tagText.length() + index + subtitle.length() + 1 + 2 + 1 + liked.length() + 1 + 2 + 1, tagText.length() + index + subtitle.length() + 1 + 2 + 1 + liked.length() + 1 + 2 + 1 + disliked.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        Drawable ic_eye = DrawableUtils.tintDrawable(context, R.drawable.ic_eye, R.attr.viewCountColor);
        ic_eye.setBounds(0, 0, iconSize, iconSize);
        // The view icon starts one space after the dislike count. The view count after it gets no
        // color span.
        str.setSpan(new CenteredImageSpan(ic_eye, ImageSpan.ALIGN_BASELINE), tagText.length() + index + subtitle.length() + 1 + 2 + 1 + liked.length() + 1 + 2 + 1 + disliked.length() + 1, tagText.length() + index + subtitle.length() + 1 + 2 + 1 + liked.length() + 1 + 2 + 1 + disliked.length() + 1 + 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        infoText.setText(str);

        if (thumbnailImage != null) {
            String imgUrl;
            // The small variant prefers the media info title and the other variants prefer the
            // media info. Each falls back to the other field, so a row shows an image if either
            // field is non-null.
            if (post.getMediaInfo() != null || post.getMediaInfoTitle() != null) {
                if (viewType == LayoutVariant.VIEW_TYPE_SMALL) {
                    if (post.getMediaInfoTitle() == null) {
                        imgUrl = post.getMediaInfo();
                    } else {
                        imgUrl = post.getMediaInfoTitle();
                    }
                } else {
                    if (post.getMediaInfo() == null) {
                        imgUrl = post.getMediaInfoTitle();
                    } else {
                        imgUrl = post.getMediaInfo();
                    }
                }

                if (imgUrl != null) {
                    // CENTER_INSIDE keeps the placeholder and error drawables unscaled; a
                    // successful load switches to CENTER_CROP in the callback below.
                    thumbnailImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

                    String imgFullUrl = ApiClient.buildFullUrl(imgUrl);
                    // Cancels any pending load for this view, so that a request started for the
                    // post this holder showed before cannot finish into the reused view.
                    picasso.cancelRequest(thumbnailImage);
                    RequestCreator rq = picasso.load(imgFullUrl);
                    rq.placeholder(R.drawable.news_thumbnail_placeholder);
                    rq.error(R.drawable.news_thumbnail_error);
                    rq.fit();
                    rq.centerCrop();
                    rq.into(thumbnailImage, new Callback() {
                        @Override
                        public void onSuccess() {
                            thumbnailImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        }

                        @Override
                        public void onError(Exception e) {
                            // On failure only the trace is printed; the error drawable stays and
                            // the thumbnail stays visible.
                            e.printStackTrace();
                        }
                    });

                    thumbnailImage.setVisibility(View.VISIBLE);
                } else {
                    // With no URL the image is cleared as well as hidden, so the previous post's
                    // picture does not reappear if the view is shown again.
                    picasso.cancelRequest(thumbnailImage);
                    thumbnailImage.setImageDrawable(null);
                    thumbnailImage.setVisibility(View.GONE);
                }
            } else {
                picasso.cancelRequest(thumbnailImage);
                thumbnailImage.setImageDrawable(null);
                thumbnailImage.setVisibility(View.GONE);
            }
        }
        if (logoImage != null) {
            String imgUrl;

            // The logo URL comes from the first non-null field, checked in this order: author last
            // trade, last message, status last time, then status last modified. If there is no
            // author or all four are null, there is no logo.
            if (post.getAuthor() != null && post.getAuthor().getLastTrade() != null) {
                imgUrl = ApiClient.buildFullUrl(post.getAuthor().getLastTrade());
            } else if (post.getAuthor() != null && post.getAuthor().getLastMessage() != null) {
                imgUrl = ApiClient.buildFullUrl(post.getAuthor().getLastMessage());
            } else if (
                    post.getAuthor() != null
                            && post.getAuthor().getStatus() != null
                            && post.getAuthor().getStatus().getLastTime() != null) {
                imgUrl = ApiClient.buildFullUrl(post.getAuthor().getStatus().getLastTime());
            } else if (
                    post.getAuthor() != null
                            && post.getAuthor().getStatus() != null
                            && post.getAuthor().getStatus().getLastModified() != null) {
                imgUrl = ApiClient.buildFullUrl(post.getAuthor().getStatus().getLastModified());
            } else {
                imgUrl = null;
            }

            if (imgUrl != null) {
                // Clears the old logo first, because noPlaceholder would otherwise leave the
                // previous post's logo visible while the new one loads.
                logoImage.setImageDrawable(null);

                picasso.cancelRequest(logoImage);
                RequestCreator rq = picasso.load(ApiClient.buildFullUrl(imgUrl));
                rq.noPlaceholder();
                rq.fit();
                rq.centerCrop();
                rq.into(logoImage, new Callback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError(Exception e) {
                        // A failed logo load hides the view, so the row never shows an empty logo
                        // space.
                        logoImage.setVisibility(View.GONE);
                    }
                });

                // The logo is made visible before the load finishes; only the error callback hides
                // it again.
                logoImage.setVisibility(View.VISIBLE);
            } else {
                picasso.cancelRequest(logoImage);
                logoImage.setImageDrawable(null);
                logoImage.setVisibility(View.GONE);
            }
        }

        // The listener is set again on each bind so that it captures this post rather than the
        // holder's earlier one.
        itemView.setOnClickListener((v) -> itemClickListener.onItemClick(post));
    }

    /**
     * Used for the inline icons so each one is centred in its line even though it is built with
     * ALIGN_BASELINE.
     */
    private class CenteredImageSpan extends ImageSpan {
        public CenteredImageSpan(Drawable b, int verticalAlignment) {
            super(b, verticalAlignment);
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            Drawable b = getDrawable();
            Rect bounds = b.getBounds();
            canvas.save();
            // Moves the drawable so that its middle meets the line's middle. For example, top 0,
            // bottom 40 and icon height 20 give transY = 20 + 0 - 10 = 10, so the icon fills 10 to
            // 30.
            int transY = (bottom - top) / 2 + top - bounds.height() / 2;
            AppLogger.logWarning("bottom " + bottom + ", top " + top + ", height " + bounds.height());
            canvas.translate(x, transY);
            b.draw(canvas);
            canvas.restore();
        }
    }
}
