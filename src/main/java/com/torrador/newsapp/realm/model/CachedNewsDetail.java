/*
 * A Realm-stored record of the signed-in user, with one getter and setter per account field plus a
 * derived tag list. Scalar fields match NewsDetail name for name; lastSession links to a separate
 * CachedMedia row, and the tags are not stored here but found by querying CachedStory rows that
 * point back at this user. Setters on a stored instance must run inside a Realm write transaction,
 * and changing the fields changes the schema and requires a migration.
 */
package com.torrador.newsapp.realm.model;

import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.annotations.PrimaryKey;

/**
 * The cached signed-in user, keyed by the user's hash id. UserSession writes it from a UserProfile
 * and builds the NewsDetail model from it.
 */
public class CachedNewsDetail extends RealmObject {

    /**
     * userHashId has no setter; as the primary key it is fixed once the row is stored, and getTags
     * matches stories against it.
     */
    @PrimaryKey
    private String userHashId;

    /**
     * Cleared each time the user is written.
     */
    private boolean isDeleted;

    private String userId;

    private String firstName;

    private String lastName;

    private String email;

    private String phoneNumber;

    private String idCard;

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
     * Boxed Integer fields are nullable in Realm, unlike the primitive ints above, which store 0
     * when unset.
     */
    private Integer minTime;

    private Integer minAge;

    /**
     * A link to a separate CachedMedia row; replacing or clearing the link leaves the old
     * CachedMedia row in the store.
     */
    private CachedMedia lastSession;

    public String getUserHashId() {
        return userHashId;
    }

    public void setDeleted(boolean isDeleted) {
        this.isDeleted = isDeleted;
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

    /**
     * Returns null when no value was stored, so callers copying it into an int must check first.
     */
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

    /**
     * Returns the linked row as stored, or null when no link is set; on a stored user this is a
     * managed object tied to the same Realm instance and thread.
     */
    public CachedMedia getLastSession() {
        return lastSession;
    }

    public void setLastSession(CachedMedia lastSession) {
        this.lastSession = lastSession;
    }

    /**
     * The user's subscribed tags: the stored stories whose user link points at this user. Only for
     * a managed user.
     */
    public RealmResults<CachedStory> getTags() {
        // Runs a new query on every call and returns live results that update as matching
        // CachedStory rows are added or removed. The path "user.userHashId" is checked only at
        // runtime, so renaming CachedStory's user link or its key field breaks the query without a
        // compile error.
        return getRealm().where(CachedStory.class).equalTo("user.userHashId", userHashId).findAll();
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
