/*
 * Shows one tag as a row with a title, an optional subtitle and a check box. The adapter creates
 * it once per inflated row and calls bind each time the row is reused. Selection is decided by the
 * click listener passed in, and the box only mirrors that state.
 */
package com.torrador.newsapp.adapters.feed;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torrador.newsapp.R;
import com.torrador.newsapp.common.DrawableUtils;
import com.torrador.newsapp.common.StringUtils;
import com.torrador.newsapp.font.TypefaceUtils;
import com.torrador.newsapp.market.dto.TagItem;

class CheckableItemViewHolder extends RecyclerView.ViewHolder {

    private CheckBox checkBox;
    private TextView titleView;
    private TextView subtitleView;

    /**
     * Both text views get the app's default typeface once here, so bind does not repeat it for
     * recycled rows.
     */
    CheckableItemViewHolder(Context context, View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.tag_item_title);
        subtitleView = itemView.findViewById(R.id.tag_item_subtitle);
        checkBox = itemView.findViewById(R.id.tag_check);
        Typeface typeface = TypefaceUtils.getDefaultTypeface(context);
        titleView.setTypeface(typeface);
        subtitleView.setTypeface(typeface);
    }

    void bind(Context context, TagItem tagItem, boolean isChecked, boolean showAllItems, final View.OnClickListener onClickListener) {
        titleView.setText(tagItem.getName());
        subtitleView.setText(tagItem.getFullName());
        checkBox.setChecked(isChecked);

        // Both branches set the drawable because holders are recycled; without the clearing
        // branch, a non-top tag could keep the icon left by an earlier top tag.
        if (tagItem.isTop()) {
            titleView.setCompoundDrawablesWithIntrinsicBounds(DrawableUtils.tintDrawableWithAttr(context, R.drawable.ic_filter_black_24px, R.color.colorAccent), null, null, null);
        } else {
            titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }

        // The subtitle is hidden when the full name is null or empty, so the title takes the row
        // alone.
        if (StringUtils.isNullOrEmpty(tagItem.getFullName())) {
            subtitleView.setVisibility(View.GONE);
        } else {
            subtitleView.setVisibility(View.VISIBLE);
        }

        // A checked row always stays enabled so it can still be unchecked; unchecked rows are
        // disabled only while the adapter has all items hidden.
        if (isChecked || showAllItems) {
            checkBox.setEnabled(true);
        } else {
            checkBox.setEnabled(false);
        }

        // The box ignores taps, so every toggle goes through the row listener, where the adapter
        // asks its callback first.
        checkBox.setClickable(false);

        itemView.setOnClickListener(onClickListener);
    }

}
