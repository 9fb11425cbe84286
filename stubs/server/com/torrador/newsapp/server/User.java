/*
 * Part of the stand-in API server (see StandInServer): one account as the server keeps it, guest
 * or registered, with everything the app stores on it.
 */
package com.torrador.newsapp.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class User {

    /** The user types of enums.UserRole. */
    static final int GUEST = 1;
    static final int REGISTERED = 2;

    final int id;
    final String hash;
    String inviteCode;
    String token;
    int type = GUEST;
    /** False until the registration code is confirmed; only verified phones can sign in. */
    boolean verified;
    String phone;
    String password;
    String firstName;
    String lastName;
    String email;
    /** The premium level (UserProfile "uli"); it only rises with a paid plan, which never happens here. */
    int level;
    String referrer;
    int invites;
    /** The day the phone was confirmed (UserProfile "rd"), as the app shows it. */
    String registered;
    /** The account's credit (UserProfile "cr"); it only rises with payments, which never happen here. */
    int credit;
    /** A note on the account (UserProfile "ds"). */
    String description;
    /** Tag id to subscription {"ne": notify}. */
    final Map<Integer, JsonObject> subscriptions = new LinkedHashMap<>();
    /** News hash ids, newest first. */
    final List<String> favourites = new ArrayList<>();
    /** Source hash id to {"ne", "ve"}. */
    final Map<String, JsonObject> sourceSettings = new HashMap<>();
    /** Alerts in the TagSummary shape. */
    final List<JsonObject> alerts = new ArrayList<>();

    User(int id, String hash, String inviteCode) {
        this.id = id;
        this.hash = hash;
        this.inviteCode = inviteCode;
    }

    String displayName() {
        String name = ((firstName == null ? "" : firstName) + " " + (lastName == null ? "" : lastName)).trim();
        return name.isEmpty() ? phone : name;
    }
}
