/*
 * Generic envelope that Gson reads the result key into as a T. Java serialization of it succeeds
 * only if the stored T is serializable too.
 */
package com.torrador.newsapp.api.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ApiResponse<T> implements Serializable {
    @SerializedName("result")
    private T result;

    public T getResult() {
        return this.result;
    }

    public void setResult(T t) {
        this.result = t;
    }
}
