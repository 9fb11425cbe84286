/*
 * Binds one DepthPoint to a statistics card: a title date plus eight rows, each with a count and a
 * percentage. Four of those rows also drive progress bars. The constructor finds every view once
 * and applies the default typeface. bind reads eight bid and sell counters, sums them in pairs
 * into four totals, turns each counter into its share of its pair's total, and writes the
 * formatted results. All shown digits pass through localizeDigits.
 */
package com.torrador.newsapp.adapters.feed;

import static com.torrador.newsapp.common.NumberFormatter.formatDecimal;
import static com.torrador.newsapp.common.NumberFormatter.formatNumber;
import static com.torrador.newsapp.common.NumberFormatter.appendSuffix;
import static com.torrador.newsapp.common.NumberFormatter.localizeDigits;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torrador.newsapp.R;
import com.torrador.newsapp.market.dto.DepthPoint;
import com.torrador.newsapp.font.TypefaceUtils;
import com.torrador.newsapp.common.PersianCalendar;

import java.util.Calendar;

class StatisticsViewHolder extends RecyclerView.ViewHolder {

  /**
   * Card title; bind fills it with the point's timestamp as a long Jalali date.
   */
  private TextView dateText;
  private TextView firstValueText;
  private TextView firstPercentText;
  private TextView secondValueText;
  private TextView secondPercentText;
  private TextView thirdValueText;
  private TextView thirdPercentText;
  private TextView fourthValueText;
  private TextView fourthPercentText;
  private TextView fifthValueText;
  private TextView fifthPercentText;
  private TextView sixthValueText;
  private TextView sixthPercentText;
  private TextView seventhValueText;
  private TextView seventhPercentText;
  private TextView eighthValueText;
  private TextView eighthPercentText;

  /**
   * Each bar mirrors the percentage of one customer row, in order: first, third, fifth and
   * seventh.
   */
  private ProgressBar firstProgress;
  private ProgressBar secondProgress;
  private ProgressBar thirdProgress;
  private ProgressBar fourthProgress;

  /**
   * The three header labels and the volume, buyer and seller labels are only styled here. bind
   * never touches them, so they keep their layout text.
   */
  StatisticsViewHolder(Context context, View itemView) {
    super(itemView);

    dateText = itemView.findViewById(R.id.title_text);
    TextView individualText = itemView.findViewById(R.id.individual_text);
    TextView institutionalText = itemView.findViewById(R.id.institutional_text);
    TextView individualText2 = itemView.findViewById(R.id.individual_text_2);
    firstProgress = itemView.findViewById(R.id.first_progress);
    firstValueText = itemView.findViewById(R.id.first_value_text);
    firstPercentText = itemView.findViewById(R.id.first_percent_text);
    secondValueText = itemView.findViewById(R.id.second_value_text);
    secondPercentText = itemView.findViewById(R.id.second_percent_text);
    secondProgress = itemView.findViewById(R.id.second_progress);
    thirdValueText = itemView.findViewById(R.id.third_value_text);
    thirdPercentText = itemView.findViewById(R.id.third_percent_text);
    fourthValueText = itemView.findViewById(R.id.fourth_value_text);
    fourthPercentText = itemView.findViewById(R.id.fourth_percent_text);
    TextView volumeText = itemView.findViewById(R.id.volume_text);
    TextView buyerText = itemView.findViewById(R.id.buyer_text);
    TextView sellerText = itemView.findViewById(R.id.seller_text);
    thirdProgress = itemView.findViewById(R.id.third_progress);
    fifthValueText = itemView.findViewById(R.id.fifth_value_text);
    fifthPercentText = itemView.findViewById(R.id.fifth_percent_text);
    sixthValueText = itemView.findViewById(R.id.sixth_value_text);
    sixthPercentText = itemView.findViewById(R.id.sixth_percent_text);
    fourthProgress = itemView.findViewById(R.id.fourth_progress);
    seventhValueText = itemView.findViewById(R.id.seventh_value_text);
    seventhPercentText = itemView.findViewById(R.id.seventh_percent_text);
    eighthValueText = itemView.findViewById(R.id.eighth_value_text);
    eighthPercentText = itemView.findViewById(R.id.eighth_percent_text);

    Typeface defaultTypeface = TypefaceUtils.getDefaultTypeface(context);
    dateText.setTypeface(defaultTypeface);
    individualText.setTypeface(defaultTypeface);
    institutionalText.setTypeface(defaultTypeface);
    individualText2.setTypeface(defaultTypeface);
    firstValueText.setTypeface(defaultTypeface);
    firstPercentText.setTypeface(defaultTypeface);
    secondValueText.setTypeface(defaultTypeface);
    secondPercentText.setTypeface(defaultTypeface);
    thirdValueText.setTypeface(defaultTypeface);
    thirdPercentText.setTypeface(defaultTypeface);
    fourthValueText.setTypeface(defaultTypeface);
    fourthPercentText.setTypeface(defaultTypeface);
    volumeText.setTypeface(defaultTypeface);
    buyerText.setTypeface(defaultTypeface);
    sellerText.setTypeface(defaultTypeface);
    fifthValueText.setTypeface(defaultTypeface);
    fifthPercentText.setTypeface(defaultTypeface);
    sixthValueText.setTypeface(defaultTypeface);
    sixthPercentText.setTypeface(defaultTypeface);
    seventhValueText.setTypeface(defaultTypeface);
    seventhPercentText.setTypeface(defaultTypeface);
    eighthValueText.setTypeface(defaultTypeface);
    eighthPercentText.setTypeface(defaultTypeface);
  }

  /**
   * Overwrites every value, percentage and bar on each call, so a recycled holder keeps nothing
   * from its previous point. depthPoint must not be null.
   */
  void bind(DepthPoint depthPoint) {
    Calendar calendar = Calendar.getInstance();
    // The timestamp is read as epoch milliseconds and shown in the device's default time zone.
    calendar.setTimeInMillis(depthPoint.getTimestamp());

    dateText.setText(localizeDigits(PersianCalendar.formatLong(calendar.getTime())));

    long customerBidCount = depthPoint.getCustomerBidCount();
    long customerSellCount = depthPoint.getCustomerSellCount();
    long customerBidVolume = depthPoint.getCustomerBidVolume();
    long customerSellVolume = depthPoint.getCustomerSellVolume();
    long iBuyCount = depthPoint.getInstitutionalBidCount();
    long iSellCount = depthPoint.getInstitutionalSellCount();
    long pIBuyCount = depthPoint.getInstitutionalBidVolume();
    long pISellCount = depthPoint.getInstitutionalSellVolume();
    // Each total pairs two getters, and each percentage below is one member's share of its own
    // pair. Institutional bid count plus customer bid count gives one total, and institutional
    // bid volume plus customer bid volume another. The sell side follows the same pattern.
    long iVolumeCount = iBuyCount + customerBidCount;
    long iNumberCount = pIBuyCount + customerBidVolume;
    long iSellersCount = iSellCount + customerSellCount;
    long iSellersNumberCount = pISellCount + customerSellVolume;
    // The counters are widened to double so that the divisions below are floating-point. With long
    // operands, 100 * 30 / 70 would truncate to 42 instead of about 42.86.
    double customerBidCountDouble = customerBidCount;
    double customerSellCountDouble = customerSellCount;
    double customerBidVolumeDouble = customerBidVolume;
    double customerSellVolumeDouble = customerSellVolume;
    double iBuyCountDouble = iBuyCount;
    double pIBuyCountDouble = pIBuyCount;
    double iSellCountDouble = iSellCount;
    double pISellCountDouble = pISellCount;

    // Math.max(..., 1) makes an all-zero pair show 0% instead of dividing by zero. Example:
    // institutional bid count 30 and customer bid count 70 give a total of 100, so the
    // shares are 30% and 70%.
    double individualBuyValuePercent = 100 * iBuyCountDouble / Math.max(iVolumeCount, 1);
    double individualBuyNumberPercent = 100 * pIBuyCountDouble / Math.max(iNumberCount, 1);
    // Shares its total with the line above. Institutional bid volume 250 and customer bid volume
    // 750 give 25.0 there and 75.0 here.
    double institutionalBuyValuePercent = 100 * customerBidVolumeDouble / Math.max(iNumberCount, 1);
    double institutionalBuyNumberPercent = 100 * customerBidCountDouble / Math.max(iVolumeCount, 1);
    double individualSellValuePercent = 100 * iSellCountDouble / Math.max(iSellersCount, 1);
    double individualSellNumberPercent = 100 * pISellCountDouble / Math.max(iSellersNumberCount, 1);
    double institutionalSellValuePercent = 100 * customerSellVolumeDouble / Math.max(iSellersNumberCount, 1);
    double institutionalSellNumberPercent = 100 * customerSellCountDouble / Math.max(iSellersCount, 1);

    // The second, fourth, sixth and eighth rows show institutional counters with their shares and
    // have no progress bar.
    secondValueText.setText(localizeDigits(formatNumber(Long.valueOf(iBuyCount))));
    secondPercentText.setText(formatPercent(individualBuyValuePercent));

    fourthValueText.setText(localizeDigits(formatNumber(Long.valueOf(iSellCount))));
    fourthPercentText.setText(formatPercent(individualSellValuePercent));

    sixthValueText.setText(localizeDigits(formatNumber(Long.valueOf(pIBuyCount))));
    sixthPercentText.setText(formatPercent(individualBuyNumberPercent));

    eighthValueText.setText(localizeDigits(formatNumber(Long.valueOf(pISellCount))));
    eighthPercentText.setText(formatPercent(individualSellNumberPercent));

    // The first, third, fifth and seventh rows show customer counters. Each also sets one progress
    // bar from the same percentage.
    firstValueText.setText(localizeDigits(formatNumber(customerBidCount)));
    firstPercentText.setText(formatPercent(institutionalBuyNumberPercent));
    // The cast truncates toward zero, so 72.9 sets progress 72. With non-negative counters the
    // value stays within 0 to 100.
    firstProgress.setProgress((int) institutionalBuyNumberPercent);

    thirdValueText.setText(localizeDigits(formatNumber(customerSellCount)));
    thirdPercentText.setText(formatPercent(institutionalSellNumberPercent));
    secondProgress.setProgress((int) institutionalSellNumberPercent);

    fifthValueText.setText(localizeDigits(formatNumber(customerBidVolume)));
    fifthPercentText.setText(formatPercent(institutionalBuyValuePercent));
    thirdProgress.setProgress((int) institutionalBuyValuePercent);

    seventhValueText.setText(localizeDigits(formatNumber(customerSellVolume)));
    seventhPercentText.setText(formatPercent(institutionalSellValuePercent));
    fourthProgress.setProgress((int) institutionalSellValuePercent);
  }

  /**
   * Rounds to one decimal and then passes the result through appendSuffix, wrapped in
   * brackets with Persian digits. Every caller passes a primitive double that is autoboxed, so
   * percent is never null here.
   */
  private static String formatPercent(Double percent) {
    return localizeDigits("(" + appendSuffix(formatDecimal(percent.doubleValue(), 1) + "", "٪") + ")");
  }
}
