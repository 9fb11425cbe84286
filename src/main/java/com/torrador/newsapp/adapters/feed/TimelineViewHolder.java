/*
 * Renders one InstrumentContract as a timeline row: a title, a subtitle, up to five optional
 * detail lines and a tinted marker. The line style is fixed once in the constructor from the
 * adapter's view type. bind runs on every rebind and rewrites all text, visibility and the marker,
 * so recycled rows carry nothing over. Each optional line is shown only when its source fields are
 * present, and set to GONE otherwise.
 */
package com.torrador.newsapp.adapters.feed;

import static com.torrador.newsapp.common.DrawableUtils.tintDrawable;
import static com.torrador.newsapp.common.StringUtils.isNullOrEmpty;
import static com.torrador.newsapp.common.NumberFormatter.formatNumber;
import static com.torrador.newsapp.common.NumberFormatter.localizeDigits;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torrador.newsapp.R;
import com.torrador.newsapp.market.dto.InstrumentContract;
import com.torrador.newsapp.font.TypefaceUtils;
import com.github.vipulasri.timelineview.TimelineView;

class TimelineViewHolder extends RecyclerView.ViewHolder {

  private TimelineView timeline;
  private TextView titleText;
  private TextView subtitleText;
  private TextView periodText;
  private TextView rangeText;
  private TextView amountText;
  private TextView rateText;
  private TextView totalText;

  TimelineViewHolder(View itemView, int viewType, Context context) {
    super(itemView);

    timeline = itemView.findViewById(R.id.timeline);
    titleText = itemView.findViewById(R.id.title_text);
    subtitleText = itemView.findViewById(R.id.subtitle_text);
    periodText = itemView.findViewById(R.id.period_text);
    rangeText = itemView.findViewById(R.id.range_text);
    amountText = itemView.findViewById(R.id.amount_text);
    rateText = itemView.findViewById(R.id.rate_text);
    totalText = itemView.findViewById(R.id.total_text);

    Typeface defaultTypeface = TypefaceUtils.getDefaultTypeface(context);
    titleText.setTypeface(defaultTypeface);
    subtitleText.setTypeface(defaultTypeface);
    periodText.setTypeface(defaultTypeface);
    rangeText.setTypeface(defaultTypeface);
    amountText.setTypeface(defaultTypeface);
    rateText.setTypeface(defaultTypeface);
    totalText.setTypeface(defaultTypeface);

    // The line style is set only here, so it follows the view type this holder was created with,
    // not later bindings.
    timeline.initLine(viewType);
  }

  /**
   * markerType comes from TimelineAdapter's computeViewType.
   */
  public void bind(Context context, InstrumentContract item, int markerType) {
    if (item.getSymbol() != null) {
      titleText.setText(localizeDigits(item.getSymbol()));
    } else {
      // A missing symbol shows a placeholder built from two string resources, so no stale title
      // remains.
      titleText.setText(localizeDigits(context.getString(R.string.capacity) + ": " + context.getString(R.string.undefined)));
    }

    // Falls back in order: company name with the title in brackets, then company name alone, then
    // title alone, then a dash. isNullOrEmpty makes empty strings count as missing.
    if (!isNullOrEmpty(item.getCompanyName()) && !isNullOrEmpty(item.getTitle())) {
      subtitleText.setText(localizeDigits(item.getCompanyName() + " (" + item.getTitle() + ")"));
    } else if (!isNullOrEmpty(item.getCompanyName())) {
      subtitleText.setText(localizeDigits(item.getCompanyName()));
    } else if (!isNullOrEmpty(item.getTitle())) {
      subtitleText.setText(localizeDigits(item.getTitle()));
    } else {
      subtitleText.setText(localizeDigits("-"));
    }

    if (!isNullOrEmpty(item.getStartTime()) && !isNullOrEmpty(item.getEndTime())) {
      // Both times must be non-empty. They are inserted as given, with a fixed separator string
      // between them.
      periodText.setText(localizeDigits(context.getString(R.string.period) + " " + item.getStartTime() + " \u0627\u0644\u06cc " + item.getEndTime()));
      periodText.setVisibility(View.VISIBLE);
    } else {
      periodText.setVisibility(View.GONE);
    }

    if (item.getPivotIndex() != null && item.getPeakPrice() != null) {
      // Needs both getPivotIndex and getPeakPrice. Each is passed through formatNumber, and the
      // whole line ends with the rial label.
      rangeText.setText(localizeDigits(context.getString(R.string.from_range) + " " + formatNumber(item.getPivotIndex()) + " \u0627\u0644\u06cc " + formatNumber(item.getPeakPrice()) + " " + context.getString(R.string.rial)));
      rangeText.setVisibility(View.VISIBLE);
    } else {
      rangeText.setVisibility(View.GONE);
    }

    // This line and the next two follow one pattern: a label, a formatted number and a unit label,
    // shown only when the field is non-null.
    if (item.getMarketSortCode() != null) {
      amountText.setText(localizeDigits(context.getString(R.string.amount) + " " + formatNumber(item.getMarketSortCode()) + " " + context.getString(R.string.piece)));
      amountText.setVisibility(View.VISIBLE);
    } else {
      amountText.setVisibility(View.GONE);
    }

    if (item.getMarketRankFactor() != null) {
      rateText.setText(localizeDigits(context.getString(R.string.rate) + " " + formatNumber(item.getMarketRankFactor()) + " " + context.getString(R.string.rial)));
      rateText.setVisibility(View.VISIBLE);
    } else {
      rateText.setVisibility(View.GONE);
    }

    if (item.getAskCount() != null) {
      totalText.setText(localizeDigits(context.getString(R.string.total_size) + " " + formatNumber(item.getAskCount()) + " " + context.getString(R.string.piece)));
      totalText.setVisibility(View.VISIBLE);
    } else {
      totalText.setVisibility(View.GONE);
    }

    // State 0 uses the dark icon tinted with pastMarkerColor. Every other value uses the light
    // icon tinted with mWhiteTrans.
    if (markerType == 0) {
      timeline.setMarker(tintDrawable(context, R.drawable.ic_location_info_dark, R.attr.pastMarkerColor));
    } else if (markerType == 1) {
      timeline.setMarker(tintDrawable(context, R.drawable.ic_location_info_light, R.attr.mWhiteTrans));
    } else {
      timeline.setMarker(tintDrawable(context, R.drawable.ic_location_info_light, R.attr.mWhiteTrans));
    }
  }
}
