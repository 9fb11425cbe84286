/*
 * Fills a RecyclerView row with a Jalali date, the "at" string resource and a time built from one
 * timestamp. When the timestamp is null, it collapses the row's container instead. The views and
 * typeface are set once in the constructor, and bind may be called any number of times afterwards.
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

class DateTimeViewHolder extends RecyclerView.ViewHolder {

  private TextView dateTimeText;
  private View container;

  DateTimeViewHolder(Context context, View itemView) {
    super(itemView);

    container = itemView.findViewById(R.id.container);

    dateTimeText = itemView.findViewById(R.id.date_time_text);
    TextView atText = itemView.findViewById(R.id.at_text);
    Typeface defaultTypeface = TypefaceUtils.getDefaultTypeface(context);
    dateTimeText.setTypeface(defaultTypeface);
    atText.setTypeface(defaultTypeface);
  }

  /**
   * Zero-pads values below 10, so 3 gives "03".
   */
  private String twoDigits(int i) {
    return i < 10 ? "0" + i : i + "";
  }

  void bind(Context context, Long timestamp) {
    if (timestamp == null) {
      // GONE removes the row's space. The old text stays but is not visible.
      container.setVisibility(View.GONE);
    } else {
      Calendar calendar = Calendar.getInstance();
      calendar.setTimeInMillis(timestamp);

      int[] jalaliDateParts = PersianCalendar.toJalaliParts(calendar.getTime());

      String dateText = localizeDigits(jalaliDateParts[0] + "/" + twoDigits(jalaliDateParts[1]) + "/" + twoDigits(jalaliDateParts[2]));
      // Hour comes from HOUR_OF_DAY in the device's default time zone, so it runs 0 to 23 and is
      // left unpadded.
      String timeText = localizeDigits(calendar.get(Calendar.HOUR_OF_DAY) + ":" + twoDigits(calendar.get(Calendar.MINUTE))  + ":" + twoDigits(calendar.get(Calendar.SECOND)));
      int atStringRes = R.string.at;
      container.setVisibility(View.VISIBLE);
      dateTimeText.setText(dateText + " " + context.getString(atStringRes) + " " + timeText);
    }
  }
}
