/*
 * Shows one timestamp as a Jalali date and a time in a RecyclerView row, or hides the row when the
 * timestamp is null. The constructor looks up the views once and applies the default typeface.
 * bind runs on each rebind and changes only the container's visibility and the date-time text.
 */
package com.torrador.newsapp.adapters.feed;

import static com.torrador.newsapp.common.NumberFormatter.localizeDigits;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torrador.newsapp.R;
import com.torrador.newsapp.font.TypefaceUtils;
import com.torrador.newsapp.common.PersianCalendar;

import java.util.Calendar;

class DateTimeHeaderViewHolder extends RecyclerView.ViewHolder {

  private final TextView dateTimeText;
  private final View container;

  DateTimeHeaderViewHolder(Context context, View itemView) {
    super(itemView);

    dateTimeText = itemView.findViewById(R.id.date_time_text);
    container = itemView.findViewById(R.id.container);
    TextView timeTextText = itemView.findViewById(R.id.at_text);
    TextView minimumPriceLimitText = itemView.findViewById(R.id.minimum_price_limit_text);
    TextView capacityText = itemView.findViewById(R.id.capacity_text);
    TextView supportText = itemView.findViewById(R.id.support_text);

    Typeface defaultTypeface = TypefaceUtils.getDefaultTypeface(context);
    timeTextText.setTypeface(defaultTypeface);
    timeTextText.setTypeface(defaultTypeface);
    minimumPriceLimitText.setTypeface(defaultTypeface);
    capacityText.setTypeface(defaultTypeface);
    supportText.setTypeface(defaultTypeface);
    dateTimeText.setTypeface(defaultTypeface);
  }

  /**
   * Pads single-digit values with a leading zero, so 7 becomes "07" and 12 stays "12".
   */
  private String twoDigits(int i) {
    return i < 10 ? "0" + i : i + "";
  }

  void bind(Context context, Long timestamp) {
    if (timestamp == null) {
      // A recycled holder keeps its last visibility, so this branch hides the container and the
      // other branch must set VISIBLE again.
      container.setVisibility(View.GONE);
    } else {
      Calendar calendar = Calendar.getInstance();
      calendar.setTimeInMillis(timestamp);

      int[] jalaliDateParts = PersianCalendar.toJalaliParts(calendar.getTime());

      String dateText = localizeDigits(jalaliDateParts[0] + "/" + twoDigits(jalaliDateParts[1]) + "/" + twoDigits(jalaliDateParts[2]));
      // Only minutes and seconds are padded, so 9 h 5 min 3 s gives "9:05:03" before
      // localizeDigits is applied.
      String timeText = localizeDigits(calendar.get(Calendar.HOUR_OF_DAY) + ":" + twoDigits(calendar.get(Calendar.MINUTE))  + ":" + twoDigits(calendar.get(Calendar.SECOND)));
      int atStringRes = R.string.at;
      container.setVisibility(View.VISIBLE);
      dateTimeText.setText(dateText + " " + context.getString(atStringRes) + " " + timeText);
    }
  }
}
