/*
 * Supplies InstrumentContract items to a RecyclerView as a timeline, keeping them in a SortedList
 * ordered newest timestamp first. setItems replaces the contents, and the
 * SortedListAdapterCallback forwards each resulting change to this adapter. For each row, the
 * adapter takes a line type from TimelineView based on the position. It computes a marker state
 * from the item's timestamp against the current time and passes both to TimelineViewHolder. Taps
 * are forwarded to the listener given at construction.
 */
package com.torrador.newsapp.adapters.feed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;
import androidx.recyclerview.widget.SortedListAdapterCallback;

import com.torrador.newsapp.R;
import com.torrador.newsapp.market.dto.InstrumentContract;
import com.github.vipulasri.timelineview.TimelineView;

import java.util.Calendar;
import java.util.List;

public class TimelineAdapter extends RecyclerView.Adapter<TimelineViewHolder> {

  /**
   * Receives the item bound to the row that was tapped.
   */
  public interface OnItemClickListener {
    void onItemClick(InstrumentContract item);
  }

  private final LayoutInflater inflater;
  private final Context context;
  private SortedList<InstrumentContract> items;
  private final OnItemClickListener listener;

  public TimelineAdapter(Context context, OnItemClickListener listener) {
    this.inflater = LayoutInflater.from(context);
    this.context = context;
    new Handler(Looper.getMainLooper());
    // The adapter callback reports inserts, removals and moves in items straight to this adapter,
    // so no manual notify calls are needed.
    this.items = new SortedList<>(InstrumentContract.class, new SortedListAdapterCallback<InstrumentContract>(this) {
      @Override
      public int compare(InstrumentContract item1, InstrumentContract item2) {
        // Sorts by descending timestamp, so 2000 comes before 1000. Null items or null timestamps
        // compare equal to each other and sort after every dated item.
        return item1 == null || item1.getTimestamp() == null ?
                item2 == null || item2.getTimestamp() == null ? 0 : 1 : item2 == null || item2.getTimestamp() == null ? -1 :
                item1.getTimestamp().equals(item2.getTimestamp()) ? 0 : item1.getTimestamp() > item2.getTimestamp() ? -1 : 1;
      }

      @Override
      public boolean areContentsTheSame(InstrumentContract oldItem, InstrumentContract newItem) {
        // Returns false whenever any compared field is null on either side. Two items that both
        // lack a symbol therefore count as changed and are rebound.
        return oldItem.getTitle() != null && newItem.getTitle() != null && oldItem.getTitle().equalsIgnoreCase(newItem.getTitle()) &&
                oldItem.getCompanyName() != null && newItem.getCompanyName() != null && oldItem.getCompanyName().equalsIgnoreCase(newItem.getCompanyName()) &&
                oldItem.getCompanyName() != null && newItem.getCompanyName() != null && oldItem.getCompanyName().equalsIgnoreCase(newItem.getCompanyName()) &&
                oldItem.getTimestamp() != null && newItem.getTimestamp() != null && oldItem.getTimestamp().equals(newItem.getTimestamp()) &&
                oldItem.getSymbol() != null && newItem.getSymbol() != null && oldItem.getSymbol().equalsIgnoreCase(newItem.getSymbol()) &&
                oldItem.getStartTime() != null && newItem.getStartTime() != null && oldItem.getStartTime().equalsIgnoreCase(newItem.getStartTime()) &&
                oldItem.getEndTime() != null && newItem.getEndTime() != null && oldItem.getEndTime().equalsIgnoreCase(newItem.getEndTime()) &&
                oldItem.getPeakPrice() != null && newItem.getPeakPrice() != null && oldItem.getPeakPrice().equals(newItem.getPeakPrice()) &&
                oldItem.getPivotIndex() != null && newItem.getPivotIndex() != null && oldItem.getPivotIndex().equals(newItem.getPivotIndex()) &&
                oldItem.getMarketSortCode() != null && newItem.getMarketSortCode() != null && oldItem.getMarketSortCode().equals(newItem.getMarketSortCode()) &&
                oldItem.getMarketRankFactor() != null && newItem.getMarketRankFactor() != null && oldItem.getMarketRankFactor().equals(newItem.getMarketRankFactor()) &&
                oldItem.getAskCount() != null && newItem.getAskCount() != null && oldItem.getAskCount().equals(newItem.getAskCount());
      }

      @Override
      public boolean areItemsTheSame(InstrumentContract item1, InstrumentContract item2) {
        // Identity is the id alone. A null id on either side makes the items count as different
        // entries.
        return item1.getId() != null && item2.getId() != null && item1.getId().equals(item2.getId());
      }
    });

    this.listener = listener;
  }

  /**
   * Clearing first means every old row is removed and every new one inserted, rather than diffed.
   * The order of the input list does not matter because the SortedList re-sorts it.
   */
  public void setItems(List<InstrumentContract> instrumentContracts) {
    items.clear();
    items.addAll(instrumentContracts);
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  @Override
  public void onBindViewHolder(TimelineViewHolder holder, final int position) {
    // The click listener captures this item, so a tap reports the item bound at this time.
    final InstrumentContract item = items.get(position);
    holder.bind(context, item, computeViewType(position));
    holder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        listener.onItemClick(item);
      }
    });
  }

  @Override
  public TimelineViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // The view type reaches the holder only here, where its constructor uses it once for initLine.
    return new TimelineViewHolder(inflater.inflate(R.layout.item_timeline, parent, false), viewType, context);
  }

  @Override
  public int getItemViewType(int position) {
    // The line type depends only on position and total count, not on the item.
    return TimelineView.getTimeLineViewType(position, getItemCount());
  }

  public boolean hasItems() {
    return items != null && items.size() > 0;
  }

  // Marker state passed to TimelineViewHolder.bind: 0 past, 1 highlighted, 2 default.
  private int computeViewType(int position) {
    // Out-of-range positions fall back to the default state.
    if (position < 0 || position >= getItemCount()) {
      return 2;
    }

    InstrumentContract current = items.get(position);
    if (current == null || current.getTimestamp() == null) {
      return 2;
    }

    Calendar now = Calendar.getInstance();
    long nowMillis = now.getTimeInMillis();

    // With newest first, the top row is highlighted if its time is now or later, and marked past
    // otherwise.
    if (position == 0) {
      return current.getTimestamp() >= nowMillis ? 1 : 0;
    }

    InstrumentContract next = position + 1 < getItemCount() ? items.get(position + 1) : null;
    Long nextTimestamp = next == null ? null : next.getTimestamp();
    // Every later row whose time has already passed is marked past.
    if (current.getTimestamp() < nowMillis) {
      return 0;
    }

    // A future row is highlighted when the next row is already past. With now at 500 and
    // timestamps 900, 700, 600 and 400, positions 0 to 3 get 1, 2, 1 and 0. A future last row gets
    // 2.
    if (nextTimestamp != null &&
            current.getTimestamp() >= nowMillis && nowMillis > nextTimestamp) {
      return 1;
    }

    return 2;
  }
}
