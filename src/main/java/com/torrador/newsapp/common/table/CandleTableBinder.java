/*
 * Fills a nine-column table, where each column is a vertical LinearLayout, with one row per
 * TagQuote: the wrapped name, price and change-rate figures, a small candle view with low and high
 * values, and count, volume and turnover figures. Rows stay aligned across columns because every
 * cell is padded with as many newlines as its wrapped name needs, and a spacer cell is placed
 * between rows. Each column keeps its first two children, and everything after them is rebuilt on
 * each call. An MD5 of the list's JSON, kept as the parent's tag, lets an unchanged list skip the
 * rebuild. When collapsedCount is given and exceeded, later rows are hidden and a button toggles
 * them.
 */
package com.torrador.newsapp.common.table;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrador.newsapp.R;
import com.torrador.newsapp.common.ColorUtils;
import com.torrador.newsapp.common.NumberFormatter;
import com.torrador.newsapp.common.StringUtils;
import com.torrador.newsapp.common.ViewUtils;
import com.torrador.newsapp.customviews.MinimalHorizontalCandleView;
import com.torrador.newsapp.font.TypefaceUtils;
import com.torrador.newsapp.logging.AppLogger;
import com.torrador.newsapp.market.dto.TagQuote;
import com.torrador.newsapp.utils.gson_utils.GsonHelper;

import java.util.ArrayList;
import java.util.List;

public class CandleTableBinder {

    /**
     * Applies the default typeface to the nine header views and the action button under parent.
     * Each id must exist there, since findViewById returns null for a missing view and setTypeface
     * would then throw.
     */
    public static void applyTypeface(Context context, View parent) {
        TextView head1 = parent.findViewById(R.id.h_head1);
        TextView head2 = parent.findViewById(R.id.h_head2);
        TextView head3 = parent.findViewById(R.id.h_head3);
        TextView head4 = parent.findViewById(R.id.h_head4);
        TextView head5 = parent.findViewById(R.id.h_head5);
        TextView head6 = parent.findViewById(R.id.h_head6);
        TextView head7 = parent.findViewById(R.id.h_head7);
        TextView head8 = parent.findViewById(R.id.h_head8);
        TextView head9 = parent.findViewById(R.id.h_head9);
        Button actionButton = parent.findViewById(R.id.actionButton);

        Typeface tf = TypefaceUtils.getDefaultTypeface(context);

        head1.setTypeface(tf);
        head2.setTypeface(tf);
        head3.setTypeface(tf);
        head4.setTypeface(tf);
        head5.setTypeface(tf);
        head6.setTypeface(tf);
        head7.setTypeface(tf);
        head8.setTypeface(tf);
        head9.setTypeface(tf);

        actionButton.setTypeface(tf);
    }

    /**
     * Breaks a name at spaces into lines of about 20 characters. It returns the joined text and
     * the line count, which the caller uses to pad the other cells in the row.
     */
    private static Pair<String, Integer> wrapLines(String input) {
        final int MAX_LINE_LENGTH = 20;
        // Input under 20 characters is returned as one line. At 20 or more the loop runs, though
        // it may still produce a single line.
        if (input.length() < MAX_LINE_LENGTH) {
            return new Pair<String, Integer>(input, 1);
        }
        List<String> output = new ArrayList<>();
        String[] words = input.split(" ");
        String line = "";
        for (String word : words) {
            if (line.length() > 0) {
                // The check ignores the joining space. For "Alpha Beta Gamma Delta Epsilon", the
                // line "Alpha Beta Gamma" (16) plus "Delta" (5) gives 21 > 20, so that line is
                // flushed and "Delta Epsilon" becomes the second line. A 4-letter word instead
                // would pass the check and produce 21 characters, which is then flushed below.
                if ((line.length() + word.length()) > MAX_LINE_LENGTH) {
                    // previous line is notable lengh(but the word still will still increace its length), finish this line and go to next
                    output.add(line);
                    line = word;
                } else {
                    line += ((line.length() == 0 ? "" : " ") + word);
                    if (line.length() > MAX_LINE_LENGTH) {
                        // line got too long, finish it
                        output.add(line);
                        line = "";
                    }
                }
            } else {
                // Here the line is empty, so the word starts a line with no leading space. A word
                // over 20 characters is emitted at once as its own line.
                line += ((line.length() == 0 ? "" : " ") + word);
                if (line.length() > MAX_LINE_LENGTH) {
                    // a single long word makes its own line
                    output.add(line);
                    line = "";
                }
            }
        }
        if (line.length() > 0) {
            output.add(line);
        }
        return new Pair<String, Integer>(TextUtils.join("\n", output), output.size());
    }

    public static void populateCandleTable(final Context context, LayoutInflater inflater, final View parent, final List<TagQuote> tagQuoteList,
                                           final OnRowClickListener listener, final Integer collapsedCount) {

        // The hash is compared only when parent already carries a tag. With no tag, the table is
        // rebuilt and no hash is stored, so skipping needs a non-null tag set beforehand.
        boolean sameData = false;

        if (parent.getTag() != null) {
            // The whole list is serialized to JSON and hashed, so a change to any field of any
            // quote counts as new data.
            String tagHash = StringUtils.md5(GsonHelper.getGson().toJson(tagQuoteList));
            AppLogger.logWarning("tagHash " + tagHash);
            AppLogger.logWarning("tableTag" + parent.getTag());
            if (tagHash != null) {
                if (tagHash.equals(parent.getTag())) {
                    sameData = true;
                } else {
                    // The tag is replaced only when the hash differs. A null hash leaves the old
                    // tag in place and falls through to a rebuild.
                    parent.setTag(tagHash);
                }
            }
        }

        if (sameData) {
            return;
        }

        final LinearLayout column1 = (LinearLayout) parent.findViewById(R.id.column1);
        final LinearLayout column2 = (LinearLayout) parent.findViewById(R.id.column2);
        final LinearLayout column3 = (LinearLayout) parent.findViewById(R.id.column3);
        final LinearLayout column4 = (LinearLayout) parent.findViewById(R.id.column4);
        final LinearLayout column5 = (LinearLayout) parent.findViewById(R.id.column5);
        final LinearLayout column6 = (LinearLayout) parent.findViewById(R.id.column6);
        final LinearLayout column7 = (LinearLayout) parent.findViewById(R.id.column7);
        final LinearLayout column8 = (LinearLayout) parent.findViewById(R.id.column8);
        final LinearLayout column9 = (LinearLayout) parent.findViewById(R.id.column9);
        HorizontalScrollView scrollView = parent.findViewById(R.id.scrollView);
        ViewUtils.scrollToEnd(scrollView);

        //delete all rows except the first two cells of each column
        clearCellsFromIndex2(column1);
        clearCellsFromIndex2(column2);
        clearCellsFromIndex2(column3);
        clearCellsFromIndex2(column4);
        clearCellsFromIndex2(column5);
        clearCellsFromIndex2(column6);
        clearCellsFromIndex2(column7);
        clearCellsFromIndex2(column8);
        clearCellsFromIndex2(column9);

        int colorGreen = ColorUtils.getColorFromAttr(context, R.attr.ff_green);
        int colorRed = ColorUtils.getColorFromAttr(context, R.attr.ff_red);
        int colorNeutral = ColorUtils.getColorFromAttr(context, R.attr.ff_on_surface_disabled);
        // Colors and typeface are resolved once and reused for every cell.
        Typeface tf = TypefaceUtils.getDefaultTypeface(context);
        // Each row adds one cell to every column, plus one spacer between rows, so row k's cell
        // sits at child index 2 + 2k and its following spacer at 3 + 2k in all nine columns.
        for (int i = 0; i < tagQuoteList.size(); i++) {

            final TagQuote row = tagQuoteList.get(i);
            // The last row gets no trailing spacer.
            boolean lastItem = i == (tagQuoteList.size() - 1);

            // add data rows
            TextView  tv = createTextCell(inflater, column1, tf);
            Pair<String, Integer> wrapped = wrapLines(row.getTag().getName());
            tv.setText(wrapped.first);

            StringBuilder strBuilder = new StringBuilder();
            // Builds wrapped line count minus one newlines; a three-line name gives two. Appending
            // these to every other cell in the row makes each cell span as many text lines as the
            // name.
            for(int j = 1; j < wrapped.second; j++) {
                strBuilder.append("\n");
            }
            String equalizerPart = strBuilder.toString();

            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the name cell is clickable, and it reports the TagQuote captured for
                    // this row.
                    listener.onRowClick(row);
                }
            });
            column1.addView(tv);

            // A row without a quote still gets one blank, padded cell per column, which keeps
            // child indices equal across the columns.
            if (row.getQuote() != null) {

                tv = createTextCell(inflater, column2, tf);
                tv.setText(NumberFormatter.localizeDigits(NumberFormatter.formatNumber(row.getQuote().getCurrentPrice())) + equalizerPart);
                column2.addView(tv);

                tv = createTextCell(inflater, column3, tf);
                double change = row.getQuote().getCurrentChangeRate();
                tv.setText(NumberFormatter.localizeDigits(NumberFormatter.formatDecimal(change)) + equalizerPart);
                // Positive is green, negative is red, and zero is neutral. NaN fails both
                // comparisons, so it shows as neutral too.
                if (change > 0.0) {
                    tv.setTextColor(colorGreen);
                } else if (change < 0.0) {
                    tv.setTextColor(colorRed);
                } else {
                    tv.setTextColor(colorNeutral);
                }
                column3.addView(tv);

                tv = createTextCell(inflater, column4, tf);
                tv.setText(NumberFormatter.localizeDigits(NumberFormatter.formatNumber(row.getQuote().getPreviousClose())) + equalizerPart);
                column4.addView(tv);

                tv = createTextCell(inflater, column5, tf);
                double changeVal = row.getQuote().getPreviousChangeRate();
                tv.setText(NumberFormatter.localizeDigits(NumberFormatter.formatDecimal(changeVal)) + equalizerPart);
                if (changeVal > 0.0) {
                    tv.setTextColor(colorGreen);
                } else if (changeVal < 0.0) {
                    tv.setTextColor(colorRed);
                } else {
                    tv.setTextColor(colorNeutral);
                }
                column5.addView(tv);

                // Column 6 gets a composite cell, not a text cell. It holds low and high texts
                // around a candle view fed from the quote's prices.
                View candleRowView = inflater.inflate(R.layout.candle_minimal_horizontal_table_item, column6, false);

                TextView candleLow = (TextView) candleRowView.findViewById(R.id.low_value);
                TextView candleHigh = (TextView) candleRowView.findViewById(R.id.high_value);
                candleLow.setTypeface(tf);
                candleHigh.setTypeface(tf);
                candleHigh.setText(NumberFormatter.localizeDigits(NumberFormatter.formatNumber((row.getQuote().getHighPrice()))) + equalizerPart);
                candleLow.setText(NumberFormatter.localizeDigits(NumberFormatter.formatNumber((row.getQuote().getLowPrice()))) + equalizerPart);

                MinimalHorizontalCandleView candleView = (MinimalHorizontalCandleView) candleRowView.findViewById(R.id.lcv);
                candleView.setValues(row.getQuote().getMidPrice(), row.getQuote().getMaxPrice(), row.getQuote().getHighPrice(), row.getQuote().getLowPrice(),
                        row.getQuote().getYesterdayPrice(), row.getQuote().getPreviousClose(), row.getQuote().getCurrentPrice(), row.getQuote().getOpenPrice(), true);
                // Redraws the candle row after its values are set.
                candleRowView.invalidate();
                column6.addView(candleRowView);

                tv = createTextCell(inflater, column7, tf);
                tv.setText(NumberFormatter.localizeDigits(NumberFormatter.formatNumber(row.getQuote().getTransactionCount())) + equalizerPart);
                column7.addView(tv);

                tv = createTextCell(inflater, column8, tf);
                tv.setText(NumberFormatter.localizeDigits(NumberFormatter.formatNumber(row.getQuote().getVolume())) + equalizerPart);
                column8.addView(tv);

                tv = createTextCell(inflater, column9, tf);
                tv.setText(NumberFormatter.localizeDigits(NumberFormatter.formatNumber(row.getQuote().getTurnover())) + equalizerPart);
                column9.addView(tv);
            } else {
                column2.addView(createStringCell(inflater, column2, tf, equalizerPart));
                column3.addView(createStringCell(inflater, column3, tf, equalizerPart));
                column4.addView(createStringCell(inflater, column4, tf, equalizerPart));
                column5.addView(createStringCell(inflater, column5, tf, equalizerPart));
                column6.addView(createStringCell(inflater, column6, tf, equalizerPart));
                column7.addView(createStringCell(inflater, column7, tf, equalizerPart));
                column8.addView(createStringCell(inflater, column8, tf, equalizerPart));
                column9.addView(createStringCell(inflater, column9, tf, equalizerPart));
            }

            if (!lastItem) {
                column1.addView(createEmptyCell(inflater, column2));
                column2.addView(createEmptyCell(inflater, column2));
                column3.addView(createEmptyCell(inflater, column3));
                column4.addView(createEmptyCell(inflater, column4));
                column5.addView(createEmptyCell(inflater, column5));
                column6.addView(createEmptyCell(inflater, column6));
                column7.addView(createEmptyCell(inflater, column7));
                column8.addView(createEmptyCell(inflater, column8));
                column9.addView(createEmptyCell(inflater, column9));
            }
        }

        View actionRow = parent.findViewById(R.id.row_expand);
        final Button actionButton = (Button) parent.findViewById(R.id.actionButton);
        // The expand row stays hidden with no collapsedCount or when the list fits within it. For
        // example, 5 quotes with a collapsedCount of 5 show no button.
        if (collapsedCount == null) {
            actionRow.setVisibility(View.GONE);
        } else if (tagQuoteList.size() <= collapsedCount) {
            actionRow.setVisibility(View.GONE);
        } else {

            actionRow.setVisibility(View.VISIBLE);
            // The button's tag holds the toggle state, which the click listener reads to choose
            // its direction. Every rebuild resets the state to collapsed.
            actionButton.setTag("collapsed");
            actionButton.setText(context.getString(R.string.show_all));
            // hide elements after the collapsed count
            for (int i = collapsedCount*2+1; i < column1.getChildCount(); i++) {

                column1.getChildAt(i).setVisibility(View.GONE);
                column2.getChildAt(i).setVisibility(View.GONE);
                column3.getChildAt(i).setVisibility(View.GONE);
                column4.getChildAt(i).setVisibility(View.GONE);
                column5.getChildAt(i).setVisibility(View.GONE);
                column6.getChildAt(i).setVisibility(View.GONE);
                column7.getChildAt(i).setVisibility(View.GONE);
                column7.getChildAt(i).setVisibility(View.GONE);
                column8.getChildAt(i).setVisibility(View.GONE);
                column9.getChildAt(i).setVisibility(View.GONE);
            }

            // Flips the same index range between VISIBLE and GONE, using the columns captured in
            // this call. Bounding the loop by column1's child count works because every column
            // gets the same number of children per row.
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int iv = View.GONE;
                    if ("collapsed".equals(v.getTag())) {
                        iv = View.VISIBLE;
                        actionButton.setText(context.getString(R.string.collapse));
                        actionButton.setTag("expanded");
                    } else {
                        actionButton.setText(context.getString(R.string.show_all));
                        actionButton.setTag("collapsed");
                    }
                    // hide elements after the collapsed count
                    for (int i = collapsedCount*2+1; i < column1.getChildCount(); i++) {

                        column1.getChildAt(i).setVisibility(iv);
                        column2.getChildAt(i).setVisibility(iv);
                        column3.getChildAt(i).setVisibility(iv);
                        column4.getChildAt(i).setVisibility(iv);
                        column5.getChildAt(i).setVisibility(iv);
                        column6.getChildAt(i).setVisibility(iv);
                        column7.getChildAt(i).setVisibility(iv);
                        column7.getChildAt(i).setVisibility(iv);
                        column8.getChildAt(i).setVisibility(iv);
                        column9.getChildAt(i).setVisibility(iv);
                    }
                }
            });
        }
    }

    /**
     * Inflates a string cell without attaching it and returns its value view, which callers add to
     * the column directly. That works only when the value view has no parent, meaning it is the
     * inflated layout's root.
     */
    private static TextView createTextCell(LayoutInflater inflater, LinearLayout column, Typeface tf){
        View cell = inflater.inflate(R.layout.candle_string_table_item, column, false);
        TextView textView = (TextView) cell.findViewById(R.id.value);
        textView.setTypeface(tf);

        return (TextView) cell.findViewById(R.id.value);
    }
    /**
     * Builds a blank cell holding only the padding newlines, used for rows with no quote,
     * including in column 6.
     */
    private static View createStringCell(LayoutInflater inflater, LinearLayout column, Typeface tf, String equalizerPart){
        View cell = inflater.inflate(R.layout.candle_string_table_item, column, false);
        TextView textView = (TextView) cell.findViewById(R.id.value);
        textView.setTypeface(tf);
        textView.setText("" + equalizerPart);
        return cell;
    }
    /**
     * Spacer placed between rows, which the index arithmetic for collapsing depends on.
     */
    public static View createEmptyCell(LayoutInflater inflater, LinearLayout column){
        return inflater.inflate(R.layout.candle_empty_table_item, column, false);
    }

    private static void clearCellsFromIndex2(LinearLayout column) {
        // Removing from the end keeps the indices of the remaining children from shifting during
        // the loop. A column with two or fewer children is left as is.
        for (int i = column.getChildCount() - 1; i >= 2; i--) {
            column.removeViewAt(i);
        }
    }



    /**
     * Called with the TagQuote of the row whose name cell was tapped.
     */
    public interface OnRowClickListener{
        public void onRowClick (TagQuote item);
    }
}
