/*
 * Holds a user hash and a user name under uhi and un; SessionRequest nests this object under ui.
 */
package com.torrador.newsapp.api.request;

import com.google.gson.annotations.SerializedName;

public class UserCredentials {
    @SerializedName("uhi")
    private String userHash;

    @SerializedName("un")
    private String userName;

    public UserCredentials(String userHash, String userName) {
        this.userHash = userHash;
        this.userName = userName;
    }
}
