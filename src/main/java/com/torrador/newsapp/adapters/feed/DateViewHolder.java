/*
 * Renders a header row with a localized date and time built from a millisecond timestamp, or hides
 * the date block when no timestamp is given. The constructor applies the default typeface to the
 * date label and the column titles once, so binding only sets text.
 */
package com.torrador.newsapp.adapters.feed;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torrador.newsapp.R;
import com.torrador.newsapp.common.NumberFormatter;
import com.torrador.newsapp.common.PersianCalendar;
import com.torrador.newsapp.font.TypefaceUtils;

import java.util.Calendar;

class DateViewHolder extends RecyclerView.ViewHolder {
    private final TextView dateText;
    private final View dateContainer;

    DateViewHolder(Context context, View view) {
        super(view);

        dateText = view.findViewById(R.id.date);
        dateContainer = view.findViewById(R.id.date_container);
        TextView info = view.findViewById(R.id.info);

        TextView dateTitle = view.findViewById(R.id.tvDate);
        TextView volumeTitle = view.findViewById(R.id.tvVolume);
        TextView finalPriceTitle = view.findViewById(R.id.tvFinalPrice);
        TextView closePriceTitle = view.findViewById(R.id.tvClosePrice);

        Typeface font = TypefaceUtils.getDefaultTypeface(context);
        info.setTypeface(font);
        dateTitle.setTypeface(font);
        volumeTitle.setTypeface(font);
        finalPriceTitle.setTypeface(font);
        closePriceTitle.setTypeface(font);
        dateText.setTypeface(font);
    }


    private String padTwoDigits(int number) {
        // Left-pads with a zero below ten: 7 gives "07", and 12 gives "12".
        return (number < 10 ? "0" : "") + number;
    }

    void bindDate(Context context, Long timeMilliSec) {
        if (timeMilliSec == null) {
            // Only the date container is hidden; the other views in the row keep their state.
            dateContainer.setVisibility(View.GONE);
        } else {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(timeMilliSec);

            // The first three parts become the date, with the second and third padded: parts 1402,
            // 3 and 9 give "1402/03/09".
            int[] pt = PersianCalendar.toJalaliParts(cal.getTime());
            String date = pt[0] + "/" + padTwoDigits(pt[1]) + "/" + padTwoDigits(pt[2]);
            // The hour is not padded while minutes and seconds are, so 9:05:03 stays "9:05:03".
            // The clock fields follow Calendar's default time zone.
            String time = cal.get(Calendar.HOUR_OF_DAY) + ":" + padTwoDigits(cal.get(Calendar.MINUTE)) + ":" + padTwoDigits(cal.get(Calendar.SECOND));
            date = NumberFormatter.localizeDigits(date);
            time = NumberFormatter.localizeDigits(time);
            dateContainer.setVisibility(View.VISIBLE);
            dateText.setText(date + " " + context.getString(R.string.at_time) + " " + time);
        }
    }
}
