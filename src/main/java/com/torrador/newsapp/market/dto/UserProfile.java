/*
 * Decodes a user profile: ids, names, contact details, level and type codes, credit, counters,
 * dates kept as strings, the subscribed tags and a ProfileLink under "ls". Primitive ints read 0
 * when absent. minTime and minAge are boxed Integers that stay null, and every String, list and
 * object also stays null when missing.
 */
package com.torrador.newsapp.market.dto;

import com.torrador.newsapp.model.DataModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserProfile implements DataModel {

    @SerializedName("u")
    private String userId;

    @SerializedName("fn")
    private String firstName;

    @SerializedName("ln")
    private String lastName;

    @SerializedName("uhi")
    private String userHeadImage;

    /**
     * The count under "noiu" is a primitive int, so an absent key reads as 0.
     */
    @SerializedName("noiu")
    private int inviteCount;

    public String getRegistrationDate() {
        return registrationDate;
    }

    public String getStatus() {
        return status;
    }

    public int getCredit() {
        return credit;
    }

    public String getDescription() {
        return description;
    }

    public String getReferrerName() {
        return referrerName;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getIdCard() {
        return idCard;
    }

    public String getLastName() {
        return lastName;
    }

    public ProfileLink getLastSession() {
        return lastSession;
    }

    /**
     * This returns a boxed Integer, so assigning it to an int without a null check throws
     * NullPointerException when "mna" was missing; the same holds for getMinTime with "mnt".
     */
    public Integer getMinAge() {
        return minAge;
    }

    public Integer getMinTime() {
        return minTime;
    }

    public int getInviteCount() {
        return inviteCount;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getRealName() {
        return realName;
    }

    /**
     * The list holds the same TagSubscription type that the UserTagApi calls return.
     */
    public List<TagSubscription> getTags() {
        return tags;
    }

    public String getAuthToken() {
        return title;
    }

    public String getUserHashId() {
        return userHeadImage;
    }

    public String getUploadLink() {
        return uploadLink;
    }

    public int getUserLevelId() {
        return userLevelId;
    }

    public int getUserType() {
        return userType;
    }

    public String getUserId() {
        return userId;
    }

    @SerializedName("ut")
    private int userType;

    @SerializedName("rn")
    private String realName;

    @SerializedName("e")
    private String email;

    @SerializedName("t")
    private String title;

    @SerializedName("pn")
    private String phoneNumber;

    @SerializedName("ic")
    private String idCard;

    @SerializedName("uli")
    private int userLevelId;

    @SerializedName("ul")
    private String uploadLink;

    /**
     * When "tgs" is absent this stays null rather than becoming an empty list.
     */
    @SerializedName("tgs")
    private List<TagSubscription> tags;

    @SerializedName("ls")
    private ProfileLink lastSession;

    @SerializedName("cc")
    private int commentCount;

    @SerializedName("mnt")
    private Integer minTime;

    @SerializedName("mna")
    private Integer minAge;

    /**
     * registrationDate is kept as the server's string; nothing here parses it into a date.
     */
    @SerializedName("rd")
    private String registrationDate;

    @SerializedName("st")
    private String status;

    @SerializedName("cr")
    private int credit;

    @SerializedName("ds")
    private String description;

    @SerializedName("rfn")
    private String referrerName;

}
