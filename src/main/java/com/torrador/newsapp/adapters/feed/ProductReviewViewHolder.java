/*
 * Shows one ReactionItem review: its ratio on a RatingBar, the user name, category, snippet, and
 * up and down vote counts, with every text view set to the default typeface once at creation. A
 * shared ReactionBinder decides the thumb icons for each item: state 1 marks a like and 2 a
 * dislike. Only state 0 leaves icons and counts clickable, forwarding taps to the binder's load
 * methods, which send the vote.
 */
package com.torrador.newsapp.adapters.feed;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torrador.newsapp.R;
import com.torrador.newsapp.common.NumberFormatter;
import com.torrador.newsapp.font.TypefaceUtils;
import com.torrador.newsapp.market.dto.ReactionItem;

public class ProductReviewViewHolder extends RecyclerView.ViewHolder {
    private final RatingBar ratingBar;
    private final TextView titleView;
    private final TextView summaryView;
    private final TextView sourceView;
    private final TextView likeCountView;
    private final TextView dislikeCountView;
    private final ImageView likeIcon;
    private final ImageView dislikeIcon;

    public ProductReviewViewHolder(final Context context,
                                   final View view) {
        super(view);
        final Typeface defaultTypeface = TypefaceUtils.getDefaultTypeface(context);

        ratingBar = (RatingBar) view.findViewById(R.id.rating_bar);

        this.titleView = view.findViewById(R.id.news_title);
        this.summaryView = view.findViewById(R.id.news_summary);
        this.sourceView = view.findViewById(R.id.text_view_description);

        this.likeCountView = (TextView) view.findViewById(R.id.like_count_view);
        this.dislikeCountView = (TextView) view.findViewById(R.id.dislike_count_view);

        titleView.setTypeface(defaultTypeface);
        summaryView.setTypeface(defaultTypeface);
        sourceView.setTypeface(defaultTypeface);
        likeCountView.setTypeface(defaultTypeface);
        dislikeCountView.setTypeface(defaultTypeface);

        likeIcon = view.findViewById(R.id.like_icon);
        dislikeIcon = view.findViewById(R.id.dislike_icon);
    }

    public void bind(final Context context, final ReactionItem item, final ReactionBinder reactionBinder) {

        // The ratio is converted to the float that RatingBar.setRating takes.
        ratingBar.setRating(Double.valueOf(item.getRatio()).floatValue());

        titleView.setText(item.getUserName());
        sourceView.setText(item.getCategory());

        summaryView.setText(item.getSnippet());

        // Counts become text by string concatenation and are then passed through
        // NumberFormatter.localizeDigits.
        likeCountView.setText(NumberFormatter.localizeDigits(item.getUpVotes() + ""));
        dislikeCountView.setText(NumberFormatter.localizeDigits(item.getDownVotes() + ""));

        // State comes from the binder's local map first, else from item.getVotes(); a value
        // outside 0, 1 and 2 shows both icons unset yet still disables clicks.
        int state = reactionBinder.getReactionState(item);

        if (state == 1) {
            likeIcon.setImageResource(R.drawable.ic_crystal_thumb_up_done);
            dislikeIcon.setImageResource(R.drawable.ic_crystal_thumb_down_not_done);
        } else if (state == 2) {
            likeIcon.setImageResource(R.drawable.ic_crystal_thumb_up_not_done);
            dislikeIcon.setImageResource(R.drawable.ic_crystal_thumb_down_done);
        } else {
            likeIcon.setImageResource(R.drawable.ic_crystal_thumb_up_not_done);
            dislikeIcon.setImageResource(R.drawable.ic_crystal_thumb_down_not_done);
        }

        // Setting a click listener makes a view clickable again, which undoes a
        // setClickable(false) left by an earlier bind of this recycled holder.
        if (state == 0) {
            // Icon and count share one listener, so a tap on either sends the like.
            final View.OnClickListener likeCountlistener = v -> reactionBinder.loadLikeCount(context, item, likeIcon, likeCountView);
            likeIcon.setOnClickListener(likeCountlistener);
            likeCountView.setOnClickListener(likeCountlistener);

            final View.OnClickListener dislikeCountlistener = v -> reactionBinder.loadDislikeCount(context, item, dislikeIcon, dislikeCountView);
            dislikeIcon.setOnClickListener(dislikeCountlistener);
            dislikeCountView.setOnClickListener(dislikeCountlistener);

        } else {
            // Listeners are removed, not just disabled, because the earlier lambdas capture the
            // previous item and would send its vote from this reused row.
            likeIcon.setOnClickListener(null);
            likeIcon.setClickable(false);

            likeCountView.setOnClickListener(null);
            likeCountView.setClickable(false);

            dislikeIcon.setOnClickListener(null);
            dislikeIcon.setClickable(false);

            dislikeCountView.setOnClickListener(null);
            dislikeCountView.setClickable(false);
        }
    }

}
