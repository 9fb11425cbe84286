/*
 * Error body that Gson fills from code, domain, message and title. It has getters but no
 * constructor arguments or setters, so its values come from deserialization.
 */
package com.torrador.newsapp.api.response;

import com.google.gson.annotations.SerializedName;

public class ErrorResponse {
    /**
     * Boxed, so a missing code or domain reads as null rather than 0.
     */
    @SerializedName("code")
    private Integer code;

    @SerializedName("domain")
    private Integer domain;

    @SerializedName("message")
    private String message;

    @SerializedName("title")
    private String title;

    public Integer getCode() {
        return this.code;
    }

    public Integer getDomain() {
        return this.domain;
    }

    public String getMessage() {
        return this.message;
    }

    public String getTitle() {
        return this.title;
    }
}
