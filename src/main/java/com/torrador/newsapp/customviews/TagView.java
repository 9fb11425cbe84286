package com.torrador.newsapp.customviews;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Shows a row of tags as one text, each tag in its own color. A tag with a listener is a clickable
 * span, so the caller must set a LinkMovementMethod for taps to reach it.
 */
public class TagView extends AppCompatTextView {

    public interface TagClickListener<T> {
        void onTagClick(T data);
    }

    /**
     * A tag's text, its color, the object handed back on a tap, and the listener (null for a
     * plain, not clickable tag).
     */
    public static class Tag<T> {
        private final String text;
        private final int color;
        private final T data;
        private final TagClickListener<T> listener;

        public Tag(String text, int color, T data, TagClickListener<T> listener) {
            this.text = text;
            this.color = color;
            this.data = data;
            this.listener = listener;
        }
    }

    public TagView(Context context) {
        super(context);
    }

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Replaces the text with the tags in order, the separator between each two.
     */
    public void setTags(Tag[] tags, String separator) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        for (int i = 0; i < tags.length; i++) {
            if (i > 0) {
                builder.append(separator);
            }
            int start = builder.length();
            builder.append(tags[i].text);
            builder.setSpan(new ForegroundColorSpan(tags[i].color), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (tags[i].listener != null) {
                builder.setSpan(createClickSpan(tags[i]), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        setText(builder);
    }

    private static <T> ClickableSpan createClickSpan(final Tag<T> tag) {
        return new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                tag.listener.onTagClick(tag.data);
            }

            @Override
            public void updateDrawState(TextPaint paint) {
                // Keeps the tag's own color instead of the link color, without an underline.
                paint.setColor(tag.color);
                paint.setUnderlineText(false);
            }
        };
    }
}
