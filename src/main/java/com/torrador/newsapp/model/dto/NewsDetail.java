/*
 * A plain, mutable holder for the signed-in user's account fields, set one field at a time through
 * its setters and read back through matching getters. Its scalar fields line up name for name with
 * CachedNewsDetail, while lastSession holds a Media rather than a CachedMedia and tags a
 * List<Story> rather than a query result, so it holds no Realm objects. Nothing is validated or
 * copied: each setter stores exactly the value or reference it is given.
 */
package com.torrador.newsapp.model.dto;

import com.torrador.newsapp.model.DataModel;

import java.util.List;

/**
 * The signed-in user as the app sees it. UserSession rebuilds it from the cached user record on
 * each change and hands it out; it is the only user model.
 */
public class NewsDetail implements DataModel {

    /**
     * The user's hash id, the same value CachedNewsDetail uses as its primary key; here it is an
     * ordinary field that its setter can change at any time.
     */
    private String userHashId;

    private String userId;

    private String firstName;

    private String lastName;

    private String email;

    private String phoneNumber;

    private String idCard;

    /**
     * Primitive counters such as inviteCount, credit, userType, userLevelId and commentCount
     * default to 0, so an unset value cannot be told apart from a real zero.
     */
    private int inviteCount;

    private String registrationDate;

    private String status;

    private int credit;

    private String description;

    private String referrerName;

    private String realName;

    private int userType;

    private String authToken;

    private String uploadLink;

    private int userLevelId;

    private int commentCount;

    /**
     * minTime and minAge are boxed Integers and stay null until set; unboxing either into an int
     * without a null check throws NullPointerException.
     */
    private Integer minTime;

    private Integer minAge;

    /**
     * The badge is held as a plain Media and stays null when no badge was set.
     */
    private Media lastSession;

    /**
     * The user's subscribed tags; null when there are none.
     */
    private List<Story> tags;

    public String getUserHashId() {
        return userHashId;
    }

    public void setUserHashId(String userHashId) {
        this.userHashId = userHashId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public int getInviteCount() {
        return inviteCount;
    }

    public void setInviteCount(int inviteCount) {
        this.inviteCount = inviteCount;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public String getUploadLink() {
        return uploadLink;
    }

    public void setUploadLink(String uploadLink) {
        this.uploadLink = uploadLink;
    }

    public int getUserLevelId() {
        return userLevelId;
    }

    public void setUserLevelId(int userLevelId) {
        this.userLevelId = userLevelId;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public Integer getMinTime() {
        return minTime;
    }

    public void setMinTime(Integer minTime) {
        this.minTime = minTime;
    }

    public Integer getMinAge() {
        return minAge;
    }

    public void setMinAge(Integer minAge) {
        this.minAge = minAge;
    }

    public Media getLastSession() {
        return lastSession;
    }

    public void setLastSession(Media lastSession) {
        this.lastSession = lastSession;
    }

    /**
     * Returns the stored list itself, so changes made through the returned list also show in this
     * object.
     */
    public List<Story> getTags() {
        return tags;
    }

    /**
     * Keeps the caller's list reference rather than a copy, so a later change to that list changes
     * this user's tags too.
     */
    public void setTags(List<Story> tags) {
        this.tags = tags;
    }

    public String getRegistrationDate() {
        return registrationDate;
    }

    public void setRegistrationDate(String registrationDate) {
        this.registrationDate = registrationDate;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getCredit() {
        return credit;
    }

    public void setCredit(int credit) {
        this.credit = credit;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getReferrerName() {
        return referrerName;
    }

    public void setReferrerName(String referrerName) {
        this.referrerName = referrerName;
    }
}
