/*
 * Sends like and dislike votes for reviews and remembers them locally by review id, so rebinds
 * show the vote at once. Each load method sets the icon and records state 1 or 2 first, then calls
 * ApiClient.voteReview. Success writes the returned count into the given text view, while no
 * network, error or failure restore the unset icon and drop the entry, so getReactionState falls
 * back to item.getVotes(). The map lives in this instance, so holders see each other's votes only
 * when they share one binder.
 */
package com.torrador.newsapp.adapters.feed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torrador.newsapp.R;
import com.torrador.newsapp.common.NumberFormatter;
import com.torrador.newsapp.net.ApiClient;
import com.torrador.newsapp.market.dto.ReactionItem;

import java.util.HashMap;
import java.util.Map;

public class ReactionBinder {
    /**
     * Review id to 1 (like) or 2 (dislike); an entry exists from the tap until the request fails,
     * and stays after success.
     */
    @SuppressLint("UseSparseArrays")
    private final Map<Integer, Integer> reactionStates = new HashMap<>();

    void loadLikeCount(final Context context, final ReactionItem item, final ImageView likeIcon, final TextView likeCountView) {
        likeIcon.setImageResource(R.drawable.ic_crystal_thumb_up_done);
        reactionStates.put(item.getId(), 1);

        // The vote value 1 matches the state recorded just above.
        ApiClient.voteReview(context, item.getId(), 1, new ApiClient.ApiCallback<ReactionItem>() {
            @Override
            public void onSuccess(@NonNull final ReactionItem item) {
                // This item is the server's reply, shadowing the tapped one, so the count shown is
                // the server's up-vote total.
                likeCountView.setText(NumberFormatter.localizeDigits(item.getUpVotes() + ""));
            }


            @Override
            public void onNoNetwork() {
                // Undoes the optimistic step; here item is the tapped review again.
                likeIcon.setImageResource(R.drawable.ic_crystal_thumb_up_not_done);
                reactionStates.remove(item.getId());
            }

            @Override
            public void onError(final int code, int callCode, final int statusCode, @Nullable final String message, @Nullable final String title) {
                likeIcon.setImageResource(R.drawable.ic_crystal_thumb_up_not_done);
                reactionStates.remove(item.getId());

            }

            @Override
            public void onFailure(final int code, @Nullable final String message) {
                likeIcon.setImageResource(R.drawable.ic_crystal_thumb_up_not_done);
                reactionStates.remove(item.getId());
            }
        });
    }

    /**
     * Returns 1 or 2 for a local reaction, otherwise item.getVotes(). ProductReviewViewHolder treats 0
     * as no reaction.
     */
    int getReactionState(final ReactionItem item) {
        final Integer state = reactionStates.get(item.getId());
        if (state != null) {
            return state;
        } else {
            return item.getVotes();
        }
    }

    void loadDislikeCount(final Context context, final ReactionItem item, final ImageView dislikeIcon, final TextView dislikeCountView) {
        dislikeIcon.setImageResource(R.drawable.ic_crystal_thumb_down_done);
        reactionStates.put(item.getId(), 2);

        // Same flow as loadLikeCount with vote value 2, updating the down-vote count instead.
        ApiClient.voteReview(context, item.getId(), 2, new ApiClient.ApiCallback<ReactionItem>() {

            @Override
            public void onSuccess(@NonNull final ReactionItem item) {
                dislikeCountView.setText(NumberFormatter.localizeDigits(item.getDownVotes() + ""));
            }

            @Override
            public void onNoNetwork() {
                dislikeIcon.setImageResource(R.drawable.ic_crystal_thumb_down_not_done);
                reactionStates.remove(item.getId());
            }


            @Override
            public void onError(final int code, int callCode, final int statusCode, @Nullable final String message, @Nullable final String title) {
                dislikeIcon.setImageResource(R.drawable.ic_crystal_thumb_down_not_done);
                reactionStates.remove(item.getId());
            }

            @Override
            public void onFailure(final int code, @Nullable final String message) {
                dislikeIcon.setImageResource(R.drawable.ic_crystal_thumb_down_not_done);
                reactionStates.remove(item.getId());
            }
        });
    }

}
