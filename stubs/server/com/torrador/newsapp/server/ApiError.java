/*
 * Part of the stand-in API server (see StandInServer): an error answer in the shape that
 * api/response/ErrorResponse reads (domain, code, title, message) with its HTTP status. The app
 * reads domain 1 with code 51 (phone not registered), 60 (phone taken), 46 (wait before another
 * code), 66 (update required) and 67 (membership required), and HTTP 402 as "a plan is needed";
 * every other code just shows the message.
 */
package com.torrador.newsapp.server;

import com.google.gson.JsonObject;

class ApiError extends RuntimeException {

    private static final long serialVersionUID = 1L;

    static final int DOMAIN = 1;

    final int status;
    final int code;
    final String title;

    ApiError(int status, int code, String title, String message) {
        super(message);
        this.status = status;
        this.code = code;
        this.title = title;
    }

    JsonObject toJson() {
        JsonObject json = new JsonObject();
        json.addProperty("domain", DOMAIN);
        json.addProperty("code", code);
        json.addProperty("title", title);
        json.addProperty("message", getMessage());
        return json;
    }

    static ApiError token() {
        return new ApiError(401, 40, "ورود لازم است", "نشست شما معتبر نیست. دوباره وارد شوید.");
    }

    static ApiError membersOnly() {
        return new ApiError(403, 41, "ثبت‌نام لازم است", "برای این کار ابتدا ثبت‌نام کنید یا وارد شوید.");
    }

    static ApiError notFound() {
        return new ApiError(404, 44, "یافت نشد", "مورد خواسته‌شده پیدا نشد.");
    }

    static ApiError waitForCode(long seconds) {
        return new ApiError(429, 46, "کمی صبر کنید", "کد تأیید تازه فرستاده شده است. " + seconds + " ثانیه دیگر دوباره بخواهید.");
    }

    static ApiError wrongCode() {
        return new ApiError(400, 47, "کد نادرست", "کد تأیید نادرست یا منقضی است.");
    }

    static ApiError notRegistered() {
        return new ApiError(404, 51, "شماره ثبت نشده", "این شماره ثبت‌نام نکرده است. می‌خواهید ثبت‌نام کنید؟");
    }

    static ApiError wrongPassword() {
        return new ApiError(400, 52, "رمز نادرست", "شماره یا رمز عبور نادرست است.");
    }

    static ApiError badPassword() {
        return new ApiError(400, 53, "رمز نامعتبر", "رمز عبور باید دست‌کم ۸ نویسه باشد و با تکرارش یکی باشد.");
    }

    static ApiError badReferrer() {
        return new ApiError(400, 55, "کد معرف نادرست", "کد معرف پیدا نشد.");
    }

    static ApiError phoneTaken() {
        return new ApiError(409, 60, "شماره تکراری", "این شماره پیش‌تر ثبت‌نام کرده است. می‌خواهید وارد شوید؟");
    }

    static ApiError planNeeded() {
        return new ApiError(402, 70, "اشتراک لازم است", "برای دیدن این بخش اشتراک ویژه بگیرید.");
    }

    static ApiError server() {
        return new ApiError(500, 99, "خطای سرور", "خطایی رخ داد.");
    }
}
