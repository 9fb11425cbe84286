/*
 * Part of the stand-in API server (see StandInServer): UserApi and DeviceApi. Accounts, sign-up
 * with a code sent by "SMS" (printed on standard output), sign-in by password or one-time code,
 * password recovery, referrers, guests and devices.
 */
package com.torrador.newsapp.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

class Users {

    /*
     * Request keys, as the app's request classes name them (RegisterRequest, LoginRequest,
     * LoginOtpRequest, RecoverPasswordRequest, VerifyUserRequest, ...).
     */
    static final String PHONE = "pn";
    static final String CODE = "vc";
    static final String PASSWORD = "p";
    static final String NEW_PASSWORD = "np";
    static final String FIRST_NAME = "fn";
    static final String LAST_NAME = "ln";
    static final String REFERRER = "ruc";

    private final Store store;

    Users(Store store) {
        this.store = store;
    }

    void register(StandInServer server) {
        server.on("POST", "devices/update", this::updateDevice);
        server.on("POST", "users/init_android", this::initAndroid);
        server.on("POST", "users/register", this::signUp);
        server.on("POST", "users/verify", this::verify);
        server.on("POST", "users/resend_verification_code", this::resend);
        server.on("POST", "users/generate_otp", this::sendCode);
        server.on("POST", "users/login_otp", this::loginOtp);
        server.on("POST", "users/login", this::login);
        server.on("POST", "users/forgot_password", this::sendCode);
        server.on("POST", "users/recover_password", this::recoverPassword);
        server.on("POST", "users/reset_password", this::resetPassword);
        server.on("POST", "users/set_referrer", this::setReferrer);
        server.on("POST", "users/update_profile", this::updateProfile);
        server.on("GET", "users/current", req -> store.profile(req.user()));
        server.on("POST", "users/logout", this::logout);
    }

    /** The phone and the minutes before another code may be asked (NameCount and the OTP answers). */
    private JsonObject codeSent(String phone) {
        JsonObject json = new JsonObject();
        json.addProperty("pn", phone);
        json.addProperty("rm", store.otpWaitMinutes);
        return json;
    }

    /** The signed-up user with the request's phone ("pn"); "not registered" without one. */
    private User signedUp(JsonObject body) {
        User user = store.userByPhone(Store.string(body, PHONE));
        if (user == null) {
            throw ApiError.notRegistered();
        }
        return user;
    }

    /** A new password of at least 8 characters, as the app's forms ask. */
    private static String checkedPassword(JsonObject body, String key) {
        String password = Store.string(body, key);
        if (password == null || password.length() < 8) {
            throw ApiError.badPassword();
        }
        return password;
    }

    /** Keeps the request's device info ("di") and answers its id, making one for a new device. */
    private String saveDevice(StandInServer.Req req) {
        JsonObject saved = req.body.has("di") ? req.body.getAsJsonObject("di").deepCopy() : new JsonObject();
        String id = Store.string(saved, "di");
        if (id == null) {
            id = "dev-" + store.randomHex(8);
        }
        saved.addProperty("di", id);
        if (req.user != null) {
            saved.addProperty("user", req.user.hash);
        }
        store.devices.put(id, saved);
        return id;
    }

    /** DeviceAppInfo {di: DeviceInfo, ai} → DeviceId {di}. */
    private JsonElement updateDevice(StandInServer.Req req) {
        String id = saveDevice(req);
        store.pushTokenUpdates.computeIfAbsent(id, key -> new CopyOnWriteArrayList<>())
                .add(Store.string(store.devices.get(id), "fii"));
        JsonObject json = new JsonObject();
        json.addProperty("di", id);
        return json;
    }

    /**
     * SessionRequest → AppConfigResponse: the caller's account (a new guest when the request has
     * no valid token), the device id and the app settings from the data file.
     */
    private JsonElement initAndroid(StandInServer.Req req) {
        if (req.user == null) {
            req.user = store.newUser();
        }
        JsonObject json = store.data.getAsJsonObject("app_config").deepCopy();
        json.add("vcr", versionCheck(req.body.getAsJsonObject("ai")));
        json.addProperty("di", saveDevice(req));
        json.add("up", store.profile(req.user));
        return json;
    }

    /**
     * UserStatus for the app's version (AppVersionInfo "avc"), from the data's "release": an update
     * is forced below its minimum version and offered, with the new version's name, below its latest.
     */
    private JsonObject versionCheck(JsonObject app) {
        JsonObject release = store.data.getAsJsonObject("release");
        int version = Store.integer(app, "avc", 0);
        int latest = Store.integer(release, "latest", 0);
        JsonObject json = new JsonObject();
        json.addProperty("fu", version < Store.integer(release, "minimum", 0));
        json.addProperty("su", version < latest);
        json.addProperty("du", version < latest ? Store.string(release, "name") : null);
        json.addProperty("aom", false);
        json.addProperty("lav", latest);
        json.add("m", release.get("notes"));
        json.add("uvc", release.get("changes"));
        return json;
    }

    /** A new version is out (see StandInServer.publishVersion). */
    void publishVersion(int version, String name, String notes, boolean forced) {
        JsonObject release = store.data.getAsJsonObject("release");
        release.addProperty("latest", version);
        release.addProperty("name", name);
        release.addProperty("notes", notes);
        if (forced) {
            release.addProperty("minimum", version);
        }
    }

    /**
     * RegisterRequest → UpgradeInfo {up, rm}: the account waits for the code sent to its phone. A
     * guest's own account becomes the new one, so what it chose as a guest stays.
     */
    private JsonElement signUp(StandInServer.Req req) {
        String phone = Store.phone(Store.string(req.body, PHONE));
        if (phone == null) {
            throw ApiError.notRegistered();
        }
        if (store.userByPhone(phone) != null) {
            throw ApiError.phoneTaken();
        }
        String password = checkedPassword(req.body, PASSWORD);
        String referrer = Store.string(req.body, REFERRER);
        if (referrer != null && !referrer.isEmpty() && store.userByInviteCode(referrer) == null) {
            throw ApiError.badReferrer();
        }
        User user = req.user != null && !req.user.verified ? req.user : store.newUser();
        user.phone = phone;
        user.password = password;
        user.firstName = Store.string(req.body, FIRST_NAME);
        user.lastName = Store.string(req.body, LAST_NAME);
        user.referrer = referrer == null || referrer.isEmpty() ? null : referrer;
        store.sendOtp(phone);
        JsonObject json = new JsonObject();
        json.add("up", store.profile(user));
        json.addProperty("rm", store.otpWaitMinutes);
        return json;
    }

    /** VerifyUserRequest {di, ai, vc}: confirms the signed-up phone with its code. */
    private JsonElement verify(StandInServer.Req req) {
        User user = req.user();
        if (!user.verified) {
            if (user.phone == null || !store.useOtp(user.phone, Store.string(req.body, CODE))) {
                throw ApiError.wrongCode();
            }
            if (store.userByPhone(user.phone) != null) {
                throw ApiError.phoneTaken();
            }
            user.verified = true;
            user.type = User.REGISTERED;
            user.registered = new SimpleDateFormat("yyyy/MM/dd", Locale.US).format(new Date());
            User inviter = user.referrer == null ? null : store.userByInviteCode(user.referrer);
            if (inviter != null) {
                inviter.invites++;
            }
        }
        return store.profile(user);
    }

    private JsonElement resend(StandInServer.Req req) {
        User user = req.user();
        if (user.phone == null || user.verified) {
            throw ApiError.notFound();
        }
        store.sendOtp(user.phone);
        return codeSent(user.phone);
    }

    /**
     * PhoneNumberConfirmRequest / PhoneNumberRequest {pn}: a sign-in code (generate_otp) or the
     * recovery code (forgot_password) for a signed-up phone.
     */
    private JsonElement sendCode(StandInServer.Req req) {
        User user = signedUp(req.body);
        store.sendOtp(user.phone);
        return codeSent(user.phone);
    }

    /** LoginOtpRequest {di, pn, vc}. */
    private JsonElement loginOtp(StandInServer.Req req) {
        User user = signedUp(req.body);
        if (!store.useOtp(user.phone, Store.string(req.body, CODE))) {
            throw ApiError.wrongCode();
        }
        return store.profile(store.signIn(user));
    }

    /** LoginRequest {pn, p}. */
    private JsonElement login(StandInServer.Req req) {
        User user = signedUp(req.body);
        if (!user.password.equals(Store.string(req.body, PASSWORD))) {
            throw ApiError.wrongPassword();
        }
        return store.profile(store.signIn(user));
    }

    /** RecoverPasswordRequest {di, pn, vc, np}: a new password with the recovery code; signs in. */
    private JsonElement recoverPassword(StandInServer.Req req) {
        User user = signedUp(req.body);
        String password = checkedPassword(req.body, NEW_PASSWORD);
        if (!store.useOtp(user.phone, Store.string(req.body, CODE))) {
            throw ApiError.wrongCode();
        }
        user.password = password;
        return store.profile(store.signIn(user));
    }

    /** PasswordChangeRequest {op, np}. */
    private JsonElement resetPassword(StandInServer.Req req) {
        User user = req.member();
        if (!user.password.equals(Store.string(req.body, "op"))) {
            throw ApiError.wrongPassword();
        }
        user.password = checkedPassword(req.body, NEW_PASSWORD);
        return store.profile(user);
    }

    /** ReferralRequest {ruc}: another user's invite code ("ic"), once. */
    private JsonElement setReferrer(StandInServer.Req req) {
        User user = req.user();
        User inviter = store.userByInviteCode(String.valueOf(Store.string(req.body, REFERRER)));
        if (inviter == null || inviter == user || user.referrer != null) {
            throw ApiError.badReferrer();
        }
        user.referrer = inviter.inviteCode;
        inviter.invites++;
        return store.profile(user);
    }

    /** NameRequest {fn, ln}. */
    private JsonElement updateProfile(StandInServer.Req req) {
        User user = req.user();
        user.firstName = Store.string(req.body, FIRST_NAME);
        user.lastName = Store.string(req.body, LAST_NAME);
        return store.profile(user);
    }

    /** AppDeviceRequest {ai, di}: ends the session; the device goes on as a new guest. */
    private JsonElement logout(StandInServer.Req req) {
        store.dropToken(req.user());
        User guest = store.newUser();
        JsonObject device = store.devices.get(String.valueOf(Store.string(req.body, "di")));
        if (device != null) {
            device.addProperty("user", guest.hash);
        }
        return store.profile(guest);
    }
}
