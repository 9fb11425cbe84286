/*
 * Carries the old and new password as op and np; this class neither compares nor checks them and
 * only stores what it is given.
 */
package com.torrador.newsapp.api.request;

import com.google.gson.annotations.SerializedName;

public class PasswordChangeRequest {
    @SerializedName("op")
    private String oldPassword;

    @SerializedName("np")
    private String newPassword;

    public PasswordChangeRequest(String oldPassword, String newPassword) {
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
    }
}
