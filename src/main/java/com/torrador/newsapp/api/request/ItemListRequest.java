/*
 * Wraps a list of ShareItemRequest entries under the key s, so several share entries go in one
 * body.
 */
package com.torrador.newsapp.api.request;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ItemListRequest {
    @SerializedName("s")
    private List<ShareItemRequest> items;

    public ItemListRequest(List<ShareItemRequest> items) {
        this.items = items;
    }
}
