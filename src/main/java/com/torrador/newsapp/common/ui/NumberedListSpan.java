package com.torrador.newsapp.common.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.style.LeadingMarginSpan;

import com.torrador.newsapp.common.NumberFormatter;

/**
 * A custom {@link LeadingMarginSpan} implementation that numbers the first line
 * of a list item.
 */
public class NumberedListSpan implements LeadingMarginSpan
{
    private final int indent;
    private final int gap;
    private final int number;

    /**
     * Create a new LeadingMarginSpan that adds a numbered bullet to a line followed with the
     * specified gap and indent.
     * @param indent the number of pixels to indent the text
     * @param gap the space between the character and the text
     * @param number the order of the item in the list.
     */
    public NumberedListSpan(int indent, int gap, int number)
    {
        this.indent = indent;
        this.gap = gap;
        this.number = number;
    }

    @Override
    public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top, int baseline,
                                  int bottom, CharSequence text, int start, int end,
                                  boolean first, Layout layout)
    {
        // Only the first line of a paragraph gets the number. Wrapped lines still receive the same
        // margin from getLeadingMargin, so they align under the text.
        if (first)
        {
            // The paint is shared with the text drawing, so its style is restored afterwards.
            Paint.Style style = p.getStyle();
            p.setStyle(Paint.Style.FILL);
            // The width of the fixed sample "4." is used instead of the real label, so the offset
            // is the same for every item whatever its digit count.
            float textWidth = p.measureText("4.");
            c.drawText(NumberFormatter.localizeDigits(String.valueOf(number)) + ".",
                    x + dir * indent - textWidth / 2f,
                    bottom - p.descent(), p);
            p.setStyle(style);
        }
    }

    @Override
    public int getLeadingMargin(boolean first)
    {
        return indent + gap;
    }
}
