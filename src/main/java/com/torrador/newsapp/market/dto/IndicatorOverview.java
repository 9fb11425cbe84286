/*
 * Top-level result of an indicator request as Gson parses it: three gauge summaries, the indicator
 * groups, the pivot price levels and the last update time. Each nested object is built from its
 * own class, so one JSON document fills the whole tree.
 */
package com.torrador.newsapp.market.dto;

import com.torrador.newsapp.model.DataModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class IndicatorOverview implements DataModel {
    @SerializedName("overview_gauge")
    private GaugeSummary overviewGauge;
    @SerializedName("oscillators_gauge")
    private GaugeSummary oscillatorsGauge;
    @SerializedName("overlaps_gauge")
    private GaugeSummary overlapsGauge;
    @SerializedName("indicator_groups")
    private List<IndicatorGroup> indicatorGroups;
    /**
     * A missing key leaves this at 0, and a caller cannot tell that apart from a real zero.
     */
    @SerializedName("last_update_time")
    private long lastUpdateTime;
    @SerializedName("pivot_points")
    private List<PriceLevels> pivotPoints;

    public List<IndicatorGroup> getIndicatorGroups() {
        return indicatorGroups;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public GaugeSummary getOscillatorsGauge() {
        return oscillatorsGauge;
    }

    public GaugeSummary getOverlapsGauge() {
        return overlapsGauge;
    }

    public GaugeSummary getOverviewGauge() {
        return overviewGauge;
    }

    public List<PriceLevels> getPivotPoints() {
        return pivotPoints;
    }
}
