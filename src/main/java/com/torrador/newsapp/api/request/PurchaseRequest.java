package com.torrador.newsapp.api.request;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * Body of a product purchase: the buyer's comment under c, the filled-in product form under fv
 * (field key to the entered String or Boolean), and the purchase source under is, as in
 * InstallRequest.
 */
public class PurchaseRequest {
    @SerializedName("c")
    private String comment;

    @SerializedName("fv")
    private Map<String, Object> formValues;

    @SerializedName("is")
    private int installSource;

    public PurchaseRequest(String comment, Map<String, Object> formValues, int installSource) {
        this.comment = comment;
        this.formValues = formValues;
        this.installSource = installSource;
    }
}
