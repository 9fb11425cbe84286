/*
 * Tracks the signed-in user. The hash id stored in AppPreferences selects a Realm CachedNewsDetail
 * row, which is copied into a plain NewsDetail and broadcast as a sticky UserEvent on EventBus.
 * updateUser writes a UserProfile into Realm by updating, switching or clearing the user. Both the
 * Realm change listener and direct calls then go through fetchInstallReferrer. That method
 * rebuilds userModel, pushes the auth token into RequestHeaders, posts the event and reports the
 * user and install referrer to AppAnalytics. userRealm and userModel are state shared by all of
 * these paths, and fetchInstallReferrer sets userModel to null when it gets no valid row.
 */
package com.torrador.newsapp.session;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.torrador.newsapp.R;
import com.torrador.newsapp.analytics.AppAnalytics;
import com.torrador.newsapp.analytics2.AppPreferences;
import com.torrador.newsapp.logging.trace.StackTraceLogger;
import com.torrador.newsapp.mapper.model.ProfileConverter;
import com.torrador.newsapp.mapper.realm.ProfileRealmUpdater;
import com.torrador.newsapp.model.dto.Media;
import com.torrador.newsapp.model.dto.NewsDetail;
import com.torrador.newsapp.model.dto.Story;
import com.torrador.newsapp.market.dto.TagSubscription;
import com.torrador.newsapp.market.dto.UserProfile;
import com.torrador.newsapp.realm.model.CachedMedia;
import com.torrador.newsapp.realm.model.CachedNewsDetail;
import com.torrador.newsapp.realm.model.CachedStory;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class UserSession {

    /**
     * Holds only the application context, taken in the constructor.
     */
    @SuppressLint("StaticFieldLeak")
    private static UserSession instance;
    private final Context appContext;

    /**
     * Realm calls this with the changed row, which rebuilds userModel and posts it again, so edits
     * made elsewhere in the database reach subscribers.
     */
    private final RealmChangeListener<CachedNewsDetail> userListener;
    /**
     * A managed Realm object. Realm ties it to the thread that queried it, and it may still be
     * loading when it came from an asynchronous query.
     */
    private CachedNewsDetail userRealm = null;
    /**
     * Detached copy of userRealm built by fetchInstallReferrer. It is null before the first build
     * and after sign-out.
     */
    private NewsDetail userModel = null;

    /**
     * Posted as a sticky event; a null user means nobody is signed in. It is an inner class, so
     * each event also references this UserSession.
     */
    public class UserEvent {
        private NewsDetail user;

        UserEvent(NewsDetail user) {
            this.user = user;
        }

        public NewsDetail getUser() {
            return user;
        }
    }

    /**
     * With retrieveUser true the row is read synchronously (row or null); with false,
     * findFirstAsync returns an object that loads later and triggers the listener. The only
     * caller, getInstance, passes true.
     */
    private UserSession(Context appContext, boolean retrieveUser) {
        this.appContext = appContext.getApplicationContext();
        userListener = new RealmChangeListener<CachedNewsDetail>() {
            @Override
            public void onChange(CachedNewsDetail element) {
                fetchInstallReferrer(element);
            }
        };

        // No stored hash id means nobody is signed in, so no query runs.
        final String userHashId = AppPreferences.getInstance().getCurrentUserHashId(appContext);
        if (userHashId != null) {

            RealmQuery<CachedNewsDetail> realmQuery = Realm.getDefaultInstance().where(CachedNewsDetail.class);
            realmQuery.equalTo("userHashId", userHashId);

            userRealm = retrieveUser ? realmQuery.findFirst() : realmQuery.findFirstAsync();
            if (userRealm != null) {
                // Off the main thread, the row is queried again on the main looper and the
                // listener is added there, because Realm listeners need a looper thread.
                if (Looper.myLooper() != Looper.getMainLooper()) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                userRealm = Realm.getDefaultInstance().where(CachedNewsDetail.class)
                                        .equalTo("userHashId", userHashId).findFirst();
                                if (userRealm != null) {
                                    userRealm.addChangeListener(userListener);
                                }
                            } catch (Throwable t) {
                                StackTraceLogger.logStackTrace(t);
                            }
                        }
                    });
                } else {
                    userRealm.addChangeListener(userListener);
                }
            }
        } else {
            userRealm = null;
        }
    }

    /**
     * A row counts as valid when it exists, is still valid in Realm (not deleted, realm open) and
     * has finished loading.
     */
    private boolean isUserValid() {
        return userRealm != null && userRealm.isValid() && userRealm.isLoaded();
    }

    /**
     * Forgets the user in memory and in preferences and resets analytics; the Realm row itself is
     * kept.
     */
    private void clearUser() {
        userRealm = null;
        userModel = null;
        AppPreferences.getInstance().setCurrentUserHashId(appContext, null);
        AppPreferences.getInstance().setCurrentUsername(appContext, null);
        AppAnalytics.resetUser(appContext);
    }

    /**
     * Goes through getUserModel, which returns null when nobody is signed in, so callers need a
     * signed-in user.
     */
    public synchronized String getUserHashId() {
        return getUserModel().getUserHashId();
    }

    /**
     * Uses the synchronous query, so the current user is available as soon as the first call
     * returns.
     */
    public static synchronized UserSession getInstance(Context context) {
        if (instance == null) {
            instance = new UserSession(context.getApplicationContext(), true);
        }
        return instance;
    }

    /**
     * Takes one of three paths. A null profile signs out. A profile whose hash id matches the
     * current valid row (ignoring case) updates it in place. Any other profile switches to a new
     * user: it stores the new hash id, finds or creates that row, writes it and re-attaches the
     * listener.
     */
    public void updateUser(final UserProfile user) {
        if (user == null) {
            if (isUserValid()) {
                userRealm.removeChangeListener(userListener);
            }
            clearUser();
            EventBus.getDefault().postSticky(new UserEvent(null));
            RequestHeaders.getInstance(appContext).setAuthToken((String) null);
        } else if (userRealm != null && isUserValid() &&
                userRealm.getUserHashId() != null && userRealm.getUserHashId().equalsIgnoreCase(user.getUserHashId())) {
            // The close in finally matches this getDefaultInstance call even when writeUserData
            // throws.
            Realm defaultRealm = Realm.getDefaultInstance();
            try {
                defaultRealm.executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        writeUserData(realm, user);
                    }
                });
            } finally {
                defaultRealm.close();
            }
            // Uses the token just written into the row, so the Authorization header matches the
            // updated profile.
            RequestHeaders.getInstance(appContext).setAuthToken(userRealm.getAuthToken());

            fetchInstallReferrer(userRealm);
        } else {
            if (isUserValid()) {
                userRealm.removeChangeListener(userListener);
            }
            // The constructor reads this hash id on the next start to find the row again.
            AppPreferences.getInstance().setCurrentUserHashId(appContext, user.getUserHashId());
            AppPreferences.getInstance().setCurrentUsername(appContext, user.getUserId());

            // Runs synchronously. Inside, userRealm is replaced by the row for the new hash id, or
            // by a new row created with that hash id as its key.
            Realm.getDefaultInstance().executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {

                    RealmQuery<CachedNewsDetail> realmQuery = realm.where(CachedNewsDetail.class);
                    realmQuery.equalTo("userHashId", user.getUserHashId());

                    userRealm = realmQuery.findFirst();
                    if (userRealm == null) {
                        userRealm = realm.createObject(CachedNewsDetail.class, user.getUserHashId());
                    }

                    writeUserData(realm, user);
                }
            });

            // Cleared so that fetchInstallReferrer builds a new NewsDetail instead of overwriting
            // the previous user's object, which subscribers may still hold from an earlier
            // UserEvent.
            userModel = null;
            fetchInstallReferrer(userRealm);

            // The listener is added and the header set again only when the row is valid.
            if (isUserValid()) {
                userRealm.addChangeListener(userListener);
                RequestHeaders.getInstance(appContext).setAuthToken(userRealm.getAuthToken());
            }
        }
    }

    /**
     * Must run inside a transaction on realm, with userRealm already pointing at the target row.
     * It copies every profile field and marks the row as not deleted.
     */
    private void writeUserData(Realm realm, UserProfile user) {
        userRealm.setDeleted(false);
        userRealm.setEmail(user.getEmail());
        userRealm.setFirstName(user.getFirstName());
        userRealm.setLastName(user.getLastName());
        userRealm.setPhoneNumber(user.getPhoneNumber());
        userRealm.setIdCard(user.getIdCard());
        userRealm.setInviteCount(user.getInviteCount());
        userRealm.setRegistrationDate(user.getRegistrationDate());
        userRealm.setStatus(user.getStatus());
        userRealm.setCredit(user.getCredit());
        userRealm.setDescription(user.getDescription());
        userRealm.setReferrerName(user.getReferrerName());
        userRealm.setRealName(user.getRealName());
        userRealm.setUploadLink(user.getUploadLink());
        userRealm.setUserLevelId(user.getUserLevelId());
        userRealm.setAuthToken(user.getAuthToken());
        userRealm.setCommentCount(user.getCommentCount());
        userRealm.setMinTime(user.getMinTime());
        userRealm.setMinAge(user.getMinAge());
        userRealm.setUserId(user.getUserId());
        userRealm.setUserType(user.getUserType());

        // An existing linked session is updated in place. Otherwise one is found or created under
        // the user's hash id and linked. A profile without a session unlinks it without deleting
        // it.
        if (user.getLastSession() != null) {
            if (userRealm.getLastSession() != null && userRealm.getLastSession().isLoaded() && userRealm.getLastSession().isValid()) {
                userRealm.getLastSession().setName(user.getLastSession().getName());
                userRealm.getLastSession().setDescription(user.getLastSession().getDescription());
                userRealm.getLastSession().setHexColor(user.getLastSession().getHexColor());
                userRealm.getLastSession().setEditTime(user.getLastSession().getEditTime());
                userRealm.getLastSession().setColorHidden(user.getLastSession().isColorHidden());
            } else {
                RealmQuery<CachedMedia> realmQuery = realm.where(CachedMedia.class);
                realmQuery.equalTo("userHashId", user.getUserHashId());
                CachedMedia lastSession = realmQuery.findFirst();

                if (lastSession == null || !lastSession.isValid() || !lastSession.isLoaded()) {
                    lastSession = realm.createObject(CachedMedia.class, user.getUserHashId());
                }
                lastSession.setName(user.getLastSession().getName());
                lastSession.setDescription(user.getLastSession().getDescription());
                lastSession.setHexColor(user.getLastSession().getHexColor());
                lastSession.setEditTime(user.getLastSession().getEditTime());
                lastSession.setColorHidden(user.getLastSession().isColorHidden());
                userRealm.setLastSession(lastSession);
            }
        } else {
            userRealm.setLastSession((CachedMedia) null);
        }

        // First soft-deletes this user's cached stories whose ids are missing from the new list,
        // then finds or creates one CachedStory per tag id. For example, with cached ids {1,2,3}
        // and new tags {2,4}, 1 and 3 are unlinked and marked deleted, 2 is updated and 4 is
        // created.
        if (user.getTags() != null && user.getTags().size() > 0) {

            List<Integer> tagIdList = new ArrayList<>();
            for (TagSubscription tag : user.getTags()) {
                tagIdList.add(tag.getId());
            }

            RealmQuery<CachedStory> query = realm.where(CachedStory.class);
            query.equalTo("user.userHashId", userRealm.getUserHashId());
            RealmResults<CachedStory> cachedStories = query.findAll();
            if (cachedStories != null && cachedStories.size() > 0) {
                for (CachedStory oldCaches : cachedStories) {
                    // Membership in tagIdList decides between keeping and soft-deleting a cached
                    // story.
                    if (!tagIdList.contains(oldCaches.getId())) {
                        oldCaches.setUser((CachedNewsDetail) null);
                        oldCaches.setDeleted(true);
                    }
                }
            }

            for (TagSubscription tag : user.getTags()) {
                // Each tag gets its own updater, built with the user's hash id.
                ProfileRealmUpdater realmUpdater = new ProfileRealmUpdater(userRealm.getUserHashId());

                RealmQuery<CachedStory> cachedStoryRealmQuery = realm.where(CachedStory.class);
                // Looked up by tag id alone, so there is one CachedStory row per id.
                cachedStoryRealmQuery.equalTo("id", tag.getId());

                CachedStory cachedStoryUser = cachedStoryRealmQuery.findFirst();
                if (cachedStoryUser == null) {
                    cachedStoryUser = realm.createObject(CachedStory.class, tag.getId());
                }

                realmUpdater.copyFields(cachedStoryUser, tag);
                cachedStoryUser.setDeleted(false);

            }
        } else {
            // A null or empty tag list unlinks and soft-deletes every story linked to this user.
            RealmQuery<CachedStory> query = realm.where(CachedStory.class);
            query.equalTo("user.userHashId", userRealm.getUserHashId());
            RealmResults<CachedStory> cachedStories = query.findAll();
            if (cachedStories != null && cachedStories.size() > 0) {
                for (CachedStory oldCaches : cachedStories) {
                    oldCaches.setUser((CachedNewsDetail) null);
                    oldCaches.setDeleted(true);
                }
            }
        }
    }

    /**
     * @return NewsDetail instance corresponding to the current user, or null if there is no user.
     */
    public synchronized NewsDetail getUserModel() {
        // Built lazily from userRealm. When there is no valid row it stays null, and each such
        // call posts the null event and resets analytics again.
        if (userModel == null) {
            fetchInstallReferrer(userRealm);
        }
        return userModel;
    }

    /**
     * An invalid or missing row clears the model, replaces the sticky event with a null user,
     * removes the Authorization header and reports no user. Otherwise it reuses or creates
     * userModel, copies every field and then reports the user.
     */
    private void fetchInstallReferrer(final CachedNewsDetail user) {
        if (user == null || !user.isLoaded() || !user.isValid()) {
            userModel = null;

            EventBus.getDefault().removeStickyEvent(UserEvent.class);
            EventBus.getDefault().postSticky(new UserEvent(userModel));

            RequestHeaders.getInstance(appContext).setAuthToken((String) null);
            trackInstallReferrer(null);
            return;
        }
        // Reusing the existing object means subscribers that kept the previous event see these
        // updates too.
        if (userModel == null) {
            userModel = new NewsDetail();
        }
        RequestHeaders.getInstance(appContext).setAuthToken(user.getAuthToken());

        userModel.setUserHashId(user.getUserHashId());
        userModel.setUserId(user.getUserId());
        userModel.setFirstName(user.getFirstName());
        userModel.setLastName(user.getLastName());
        userModel.setEmail(user.getEmail());
        userModel.setPhoneNumber(user.getPhoneNumber());
        userModel.setIdCard(user.getIdCard());
        userModel.setInviteCount(user.getInviteCount());
        userModel.setRegistrationDate(user.getRegistrationDate());
        userModel.setStatus(user.getStatus());
        userModel.setCredit(user.getCredit());
        userModel.setDescription(user.getDescription());
        userModel.setReferrerName(user.getReferrerName());
        userModel.setRealName(user.getRealName());
        userModel.setUserType(user.getUserType());
        userModel.setAuthToken(user.getAuthToken());
        userModel.setUploadLink(user.getUploadLink());
        userModel.setUserLevelId(user.getUserLevelId());
        userModel.setCommentCount(user.getCommentCount());
        userModel.setMinTime(user.getMinTime());
        userModel.setMinAge(user.getMinAge());

        // Converts the linked session to a Media, or null when none is linked.
        Media profileMedia = user.getLastSession() == null ? null :
                new Media(user.getLastSession().getName(), user.getLastSession().getDescription(), user.getLastSession().getHexColor(),
                        user.getLastSession().getEditTime(), user.getLastSession().isColorHidden());
        userModel.setLastSession(profileMedia);

        ProfileConverter profileConverter = new ProfileConverter();

        // Stories flagged as deleted are skipped. A null or empty link list gives null tags rather
        // than an empty list.
        if (user.getTags() != null && user.getTags().size() > 0) {
            List<Story> storyList = new ArrayList<>();

            for (CachedStory cachedStory : user.getTags()) {
                if (!cachedStory.isDeleted()) {
                    Story story = profileConverter.convert(cachedStory);
                    storyList.add(story);
                }
            }
            userModel.setTags(storyList);
        } else {
            userModel.setTags((List<Story>) null);
        }

        // Later subscribers to the sticky event receive this latest UserEvent.
        EventBus.getDefault().removeStickyEvent(UserEvent.class);
        EventBus.getDefault().postSticky(new UserEvent(userModel));

        trackInstallReferrer(userModel);
    }

    /**
     * A null model resets the analytics user; otherwise the current userModel is reported. Each
     * call then opens its own Install Referrer connection, and any exception while building or
     * connecting is only logged.
     */
    private void trackInstallReferrer(final NewsDetail model) {
        if(model == null) {
            AppAnalytics.resetUser(appContext);
        } else {
            AppAnalytics.setUser(appContext, userModel);
        }

        try {
            final InstallReferrerClient referrerClient = InstallReferrerClient.newBuilder(appContext).build();
            referrerClient.startConnection(new InstallReferrerStateListener() {
                @Override
                public void onInstallReferrerSetupFinished(int responseCode) {
                    // Only OK reads the referrer details; every other response code goes straight
                    // to endConnection.
                    switch (responseCode) {
                        case InstallReferrerClient.InstallReferrerResponse.OK:
                            // Connection established.
                            try {
                                ReferrerDetails response = referrerClient.getInstallReferrer();
                                String deepLink = response.getInstallReferrer();
                                long clickTime = response.getReferrerClickTimestampSeconds();
                                long appInstallTime = response.getInstallBeginTimestampSeconds();
                                boolean instantExperienceLaunched = response.getGooglePlayInstantParam();

                                AppAnalytics.setInstallReferrer(appContext, userModel,
                                        new AppAnalytics.ReferrerInfo(deepLink, clickTime, appInstallTime, instantExperienceLaunched));
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }

                            break;
                    }
                    // Runs for every response code, so no connection stays open after setup
                    // finishes.
                    referrerClient.endConnection();
                }

                @Override
                public void onInstallReferrerServiceDisconnected() {
                }
            });
        } catch (Throwable t) {
            StackTraceLogger.logStackTrace(t);
        }
    }

    /**
     * Builds the share text from the signed-in user's real name, using the named description when
     * one exists. It needs a signed-in user, because getUserModel can return null. Both intents
     * carry FLAG_ACTIVITY_NEW_TASK because they are started from the application context, not an
     * Activity.
     */
    public void shareApp(String shareTitle) {
        String userName = getUserModel().getRealName();
        String shareContent = userName != null ?
                appContext.getString(R.string.app_description_named, userName) + "\n\nhttp://download.example/go/apk" :
                appContext.getString(R.string.app_description) + "\n\nhttp://download.example/go/apk";

        Intent shareBody = new Intent(Intent.ACTION_SEND);
        shareBody.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shareBody.setType("text/plain");
        shareBody.putExtra(Intent.EXTRA_TEXT, shareContent);
        Intent title = Intent.createChooser(shareBody, shareTitle);
        title.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        appContext.startActivity(title);
    }

}
