/*
 * Gson-filled reply carrying two lists of slots: TagItem entries under "ts" and IndicatorInfo
 * entries under "ets". Either list is null when its key is absent.
 */
package com.torrador.newsapp.api.response2;

import com.torrador.newsapp.market.dto.IndicatorInfo;
import com.torrador.newsapp.market.dto.TagItem;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FeedResponse {

    @SerializedName("ts")
    private List<TagItem> timeSlots;

    @SerializedName("ets")
    private List<IndicatorInfo> extendedTimeSlots;

    public List<IndicatorInfo> getExtendedTimeSlots() {
        return extendedTimeSlots;
    }

    public List<TagItem> getTimeSlots() {
        return timeSlots;
    }

}
