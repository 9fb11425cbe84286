/*
 * Binds one Post into a news card whose optional views may be absent from the inflated layout, so
 * each is null-checked before use. bind fills the text fields with fallbacks, then builds a single
 * spannable details line holding an optional verified icon, tag names, date and author, and like,
 * dislike and view counts, each preceded by an icon span. The icon size comes from text bounds
 * measured once in the constructor. Images load through the Picasso instance the caller passes,
 * and any earlier request on the same view is cancelled first.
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
import com.torrador.newsapp.net.ApiClient;
import com.torrador.newsapp.market.dto.TagVisibility;
import com.torrador.newsapp.model.technical.feed.Post;
import com.torrador.newsapp.common.ColorUtils;
import com.torrador.newsapp.common.DrawableUtils;
import com.torrador.newsapp.common.NumberFormatter;
import com.torrador.newsapp.common.StringUtils;
import com.torrador.newsapp.common.ui.ArticleViewBuilder;
import com.torrador.newsapp.customviews.TagView;
import com.torrador.newsapp.font.TypefaceUtils;
import com.torrador.newsapp.logging.AppLogger;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.List;

class SearchNewsViewHolder extends RecyclerView.ViewHolder {
    private TextView title;
    private TextView summary;
    private TextView category;
    private TextView details;
    private TextView sourceName;
    private TextView timeText;
    private TagView tagView;
    private ImageView image;
    private ImageView logo;
    /**
     * Bounds of a fixed sample string in the details paint, measured once; its height is the side
     * length of every icon drawn in the details line.
     */
    private Rect textBounds;

    /**
     * title and details are used without null checks, so every layout given to this holder must
     * contain them; the other seven views are optional.
     */
    SearchNewsViewHolder(Context context, View itemView) {
        super(itemView);
        category = itemView.findViewById(R.id.title_bar_text);
        title = itemView.findViewById(R.id.title);
        summary = itemView.findViewById(R.id.text_summary);
        details = itemView.findViewById(R.id.text_info);
        sourceName = itemView.findViewById(R.id.source_name);
        timeText = itemView.findViewById(R.id.text_time);
        image = itemView.findViewById(R.id.image);
        logo = itemView.findViewById(R.id.logo_image);
        tagView = itemView.findViewById(R.id.tag_view);

        Typeface font = TypefaceUtils.getDefaultTypeface(context);

        title.setTypeface(font);
        details.setTypeface(font);
        if (category != null) {
            category.setTypeface(font);
        }
        if (summary != null) {
            summary.setTypeface(font);
        }
        if (tagView != null) {
            tagView.setTypeface(font);
        }
        if (timeText != null) {
            timeText.setTypeface(font);
        }
        if (sourceName != null) {
            sourceName.setTypeface(font);
        }

        textBounds = new Rect();
        // Measures all four characters of the sample, so the height covers each of their glyphs;
        // it runs after setTypeface so the measurement uses the custom font rather than the
        // default one.
        details.getPaint().getTextBounds("ly" + (char) 0x627 + (char) 0x6CC, 0, 4, textBounds);
    }

    void bind(Context context, final Post post,
              TagView.TagClickListener<TagVisibility> tagListener,
              Picasso picasso,
              final SearchResultsAdapter.NewsClickListener listener) {

        // An empty keyword both clears and hides the category, so a recycled card shows no stale
        // text.
        if (category != null) {
            if (!StringUtils.isNullOrEmpty(post.getKeyword())) {
                category.setText(post.getKeyword());
                category.setVisibility(View.VISIBLE);
            } else {
                category.setText("");
                category.setVisibility(View.GONE);
            }
        }

        // Without a title, the source text is used: its first line if the break falls within 80
        // characters, otherwise the first 50 characters, otherwise the whole text. For example
        // "Hello\nworld" gives "Hello"; a source starting with a line break has index 0, fails the
        // > 0 test, and falls through to the length rule.
        if (!StringUtils.isNullOrEmpty(post.getTitle())) {
            title.setText(post.getTitle());
            title.setVisibility(View.VISIBLE);
        }else if (!StringUtils.isNullOrEmpty(post.getSource())) {
            int firstLineBreak = post.getSource().indexOf("\n");
            if (firstLineBreak > 0 && firstLineBreak <= 80) {
                title.setText(post.getSource().substring(0, firstLineBreak));
                title.setVisibility(View.VISIBLE);
            } else if (post.getSource().length() > 50) {
                title.setText(post.getSource().substring(0, 50));
                title.setVisibility(View.VISIBLE);
            } else {
                title.setText(post.getSource());
                title.setVisibility(View.VISIBLE);
            }
        } else {
            title.setText("");
            title.setVisibility(View.GONE);
        }

        // The summary shows the full source text, even when the title above was cut from that same
        // text.
        if (summary != null) {
            if (!StringUtils.isNullOrEmpty(post.getSource())) {
                summary.setText(post.getSource());
                summary.setVisibility(View.VISIBLE);
            } else {
                summary.setText("");
                summary.setVisibility(View.GONE);
            }
        }

        // When the layout has a tag view, the tags go there and are left out of the details line;
        // otherwise the details line carries them.
        boolean addCategoryToDetails = true;

        if (tagView != null) {
            addCategoryToDetails = false;

            if (post.getTags() != null && post.getTags().size() > 0) {
                tagView.setVisibility(View.VISIBLE);

                List<TagView.Tag> tags = new ArrayList<>();
                // Only visible tags become TagView entries, colored by tag type and carrying the
                // TagVisibility and the tag listener for taps.
                for (TagVisibility tag : post.getTags()) {
                    if (tag.isVisible()) {
                        tags.add(new TagView.Tag(tag.getTag().getName(),
                                                    ColorUtils.getTagColor(tag.getTag().getType()),
                                                tag,
                                                tagListener));
                    }
                }

                // If every tag is visible, all are shown. If only some are, a gray entry with no
                // data or listener counts the hidden ones, e.g. 5 tags with 3 visible gives three
                // tags and "(+2)". If none are visible, the view is hidden as if there were no
                // tags.
                if (tags.size() == post.getTags().size()) {
                    TagView.Tag[] aTags = new TagView.Tag[tags.size()];
                    tags.toArray(aTags);
                    tagView.setTags(aTags, " ");
                    // LinkMovementMethod is what lets a TextView pass taps to clickable spans in
                    // its text.
                    tagView.setMovementMethod(LinkMovementMethod.getInstance());
                } else if (tags.size() > 0){
                    String overflowText = NumberFormatter.localizeDigits("" + (post.getTags().size() - tags.size()));
                    tags.add(new TagView.Tag("(+" + overflowText + ")", Color.GRAY, null, null));
                    TagView.Tag[] aTags = new TagView.Tag[tags.size()];
                    tags.toArray(aTags);
                    tagView.setTags(aTags, " ");
                    tagView.setMovementMethod(LinkMovementMethod.getInstance());
                } else {
                    tagView.setText("");
                    tagView.setVisibility(View.GONE);
                }
            } else {
                tagView.setText("");
                tagView.setVisibility(View.GONE);
            }
        }
        if (sourceName != null) {
            sourceName.setText(authorStatusName(post));
        }
        if (timeText != null) {
            timeText.setText(ArticleViewBuilder.formatDateTime(context, post.getPublishDate()));
        }

        // Without a tag view, up to two tag names are shown in front of the details line
        String categoryText = "";
        // Takes at most two visible tag names; moreTags counts every other tag, hidden or past the
        // first two. For example four visible tags give two names then "2+", and one visible tag
        // out of three gives one name then "2+".
        if (addCategoryToDetails && post.getTags() != null && post.getTags().size() > 0) {
            List<String> tags = new ArrayList<>();
            for (TagVisibility tag: post.getTags()) {
                if (tag.isVisible() && tags.size() < 2) {
                    tags.add(tag.getTag().getName());
                }
            }
            int moreTags = post.getTags().size() - tags.size();
            if (moreTags > 0) {
                tags.add(NumberFormatter.localizeDigits(String.valueOf(moreTags)) + "+");
            }

            // Names are joined with a separator, and a bullet delimiter is appended so the date
            // text follows directly.
            StringBuilder tagBuilder = new StringBuilder();
            for (int i = 0; i < tags.size(); i++) {
                tagBuilder.append(tags.get(i));
                if (i != tags.size() - 1) {
                    tagBuilder.append("، ");
                }
            }
            tagBuilder.append(" ● ");
            categoryText = tagBuilder.toString();
        }

        // The date is joined with the author status name; the three counts are compact-formatted
        // and their digits localized.
        String dateText = ArticleViewBuilder.joinWithDateTime(context, post.getPublishDate(), authorStatusName(post), " ● ");
        String likesText = NumberFormatter.localizeDigits(NumberFormatter.formatCompact(post.getLikeCount()));
        String disLikesTexts = NumberFormatter.localizeDigits(NumberFormatter.formatCompact(post.getDislikeCount()));

        String viewsTexts = NumberFormatter.localizeDigits(NumberFormatter.formatCompact(post.getViewCount()));

        SpannableStringBuilder builder = new SpannableStringBuilder();

        int iconSize =  textBounds.height();

        // Spaces reserved for icon spans; index tracks the current offset in the builder
        int index = 0;
        boolean isVerified = post.isVerified();
        // A verified post reserves three characters at the start: two that the verified icon span
        // covers later (0 to 2) and one gap, so index starts at 3.
        if (isVerified) {
            builder.append("  ");
            builder.append(" ");
            index = index + 3;

        }

        if (categoryText.length() > 0) {
            builder.append(categoryText);
            index = index + categoryText.length();
        }

        // The newline puts the counts on a second line; after it, index points at the two-space
        // icon slot before the likes count.
        builder.append(dateText);
        builder.append("\n");
        index = index + dateText.length() + 1;
        // Each count is laid out as a two-space icon slot, one space, the number and one space;
        // the span code below steps index through exactly this layout, so any change to these
        // appends needs matching index steps there.
        builder.append("  ");
        builder.append(" ");
        builder.append(likesText);
        builder.append(" ");
        builder.append("  ");
        builder.append(" ");
        builder.append(disLikesTexts);
        builder.append(" ");

        builder.append("  ");
        builder.append(" ");
        builder.append(viewsTexts);


        CenteredImageSpan imageSpan;
        Drawable icon;
        if (isVerified) {
            icon = DrawableUtils.tintDrawableWithAttr(context, R.drawable.ic_verified, R.color.verified_tint);
            icon.setBounds(0, 0, iconSize, iconSize);
            imageSpan = new CenteredImageSpan(icon, ImageSpan.ALIGN_BASELINE);
            // The verified icon span covers the first two reserved spaces and is drawn in their
            // place.
            builder.setSpan(imageSpan, 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        icon = DrawableUtils.tintDrawable(context, R.drawable.ic_like_thumb, R.attr.newsapp_secondary_text_color);
        icon.setBounds(0, 0, iconSize, iconSize);

        imageSpan = new CenteredImageSpan(icon, ImageSpan.ALIGN_BASELINE);
        // Worked trace with no verification, no tags and a 10-character dateText: index is 11, the
        // like icon covers 11–12, and index + 3 = 14 starts the likes text. With likes "5" the
        // dislike icon starts at 16 and the dislike text at 19; with dislikes "2" the views icon
        // starts at 21.
        builder.setSpan(imageSpan, index, index + 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // The likes count takes the same secondary text color as its icon; the dislike entry
        // reuses the same thumb drawable, tinted with colorSecondary, and its count takes that
        // color.
        ForegroundColorSpan fcs = new ForegroundColorSpan(ColorUtils.getColorFromAttr(context, R.attr.newsapp_secondary_text_color));
        index = index + 3;
        builder.setSpan(fcs, index, index + likesText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        icon = DrawableUtils.tintDrawable(context, R.drawable.ic_like_thumb, R.attr.colorSecondary);
        icon.setBounds(0, 0, iconSize, iconSize);

        index = index + likesText.length() + 1;
        imageSpan = new CenteredImageSpan(icon, ImageSpan.ALIGN_BASELINE);
        builder.setSpan(imageSpan, index, index + 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        fcs = new ForegroundColorSpan(ColorUtils.getColorFromAttr(context, R.attr.colorSecondary));
        index = index + 3;
        builder.setSpan(fcs, index, index + disLikesTexts.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);


        // The views icon gets no text color span, so the views count keeps the view's default text
        // color.
        icon = DrawableUtils.tintDrawable(context, R.drawable.ic_view, R.attr.colorTextSecondary);
        icon.setBounds(0, 0, iconSize, iconSize);

        index = index + disLikesTexts.length() + 1;
        imageSpan = new CenteredImageSpan(icon, ImageSpan.ALIGN_BASELINE);
        builder.setSpan(imageSpan, index, index + 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        details.setText(builder);

        if (image != null) {
            String mediaUrl = null;

            // When both are set, the media title is the image path and the media info is ignored.
            if (post.getMediaInfo() != null || post.getMediaInfoTitle() != null) {
                if (post.getMediaInfoTitle() != null) {
                    mediaUrl = post.getMediaInfoTitle();
                } else {
                    mediaUrl = post.getMediaInfo();
                }
            }

            if (mediaUrl != null) {
                // CENTER_INSIDE applies while the placeholder shows; the success callback switches
                // to CENTER_CROP, while a failed load keeps CENTER_INSIDE for the error art.
                image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

                String fullUrl = ApiClient.buildFullUrl(mediaUrl);

                // Cancelling the earlier request bound to this reused view stops a slower old load
                // from overwriting this post's image.
                picasso.cancelRequest(image);

                RequestCreator request = picasso.load(fullUrl);

                request.placeholder(R.drawable.default_placeholder_art);
                request.error(R.drawable.default_errored_art);
                request.fit();
                request.centerCrop();

                request.into(image, new Callback() {
                    @Override
                    public void onSuccess() {
                        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    }

                    @Override
                    public void onError(Exception e) {
                        e.printStackTrace();
                    }
                });

                image.setVisibility(View.VISIBLE);
            } else {
                // Without media, the pending load is cancelled and the image cleared before
                // hiding, so a later reuse starts empty.
                picasso.cancelRequest(image);
                image.setImageDrawable(null);
                image.setVisibility(View.GONE);
            }
        }

        if (logo != null) {
            String mediaUrl = null;

            // The logo path is the first non-null of the author's lastTrade, lastMessage, status
            // lastTime and status lastModified; with no author there is no logo.
            if (post.getAuthor() != null && post.getAuthor().getLastTrade() != null) {
                mediaUrl = ApiClient.buildFullUrl(post.getAuthor().getLastTrade());
            } else if (post.getAuthor() != null && post.getAuthor().getLastMessage() != null) {
                mediaUrl = ApiClient.buildFullUrl(post.getAuthor().getLastMessage());
            } else if (post.getAuthor() != null && post.getAuthor().getStatus() != null && post.getAuthor().getStatus().getLastTime() != null) {
                mediaUrl = ApiClient.buildFullUrl(post.getAuthor().getStatus().getLastTime());
            } else if (post.getAuthor() != null && post.getAuthor().getStatus() != null && post.getAuthor().getStatus().getLastModified() != null) {
                mediaUrl = ApiClient.buildFullUrl(post.getAuthor().getStatus().getLastModified());
            }

            if (mediaUrl != null) {
                // noPlaceholder leaves whatever drawable the view holds during loading, so the
                // previous logo is cleared first.
                logo.setImageDrawable(null);

                String fullUrl = ApiClient.buildFullUrl(mediaUrl);

                picasso.cancelRequest(logo);

                RequestCreator request = picasso.load(fullUrl);

                request.noPlaceholder();
                request.fit();
                request.centerCrop();


                request.into(logo, new Callback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError(Exception e) {
                        // The logo is made visible as soon as the request starts; only a failed
                        // load hides it again afterwards.
                        logo.setVisibility(View.GONE);
                    }
                });

                logo.setVisibility(View.VISIBLE);
            } else {
                picasso.cancelRequest(logo);
                logo.setImageDrawable(null);
                logo.setVisibility(View.GONE);
            }
        }

        // A tap hands the post to the listener, which must be non-null because it is called
        // without a check.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onNewsClick(post);
            }
        });
    }

    /**
     * Returns an empty string when the post has no author or the author has no status; both the
     * source name view and the details line use it.
     */
    static String authorStatusName(Post post) {
        if (post.getAuthor() == null || post.getAuthor().getStatus() == null) {
            return "";
        }
        return post.getAuthor().getStatus().getName();
    }

    // Draws the drawable vertically centered within the line
    private class CenteredImageSpan extends ImageSpan {

        public CenteredImageSpan(Drawable b, int verticalAlignment) {
            super(b, verticalAlignment);
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end,
                         float x, int top, int y, int bottom, Paint paint) {
            Drawable d = getDrawable();
            Rect rect = d.getBounds();

            // save and restore keep the translation from shifting anything the canvas draws after
            // this span.
            canvas.save();
            // Centers the icon between line top and bottom and ignores the baseline y, e.g. top 0,
            // bottom 40 and a 20-pixel icon give an offset of 40/2 + 0 - 10 = 10.
            int transY = (bottom - top) / 2 + top - (rect.height() / 2);

            AppLogger.logWarning("bottom " + bottom + ", top " + top + ", height " + rect.height());

            canvas.translate(x, transY);
            d.draw(canvas);
            canvas.restore();
        }
    }

}
