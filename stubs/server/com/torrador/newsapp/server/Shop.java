/*
 * Part of the stand-in API server (see StandInServer): ShopApi and PremiumServiceApi. Products
 * with their form fields and reviews, review votes, and orders and plan subscriptions, which are
 * answered with a payment page on this server that always says unpaid. Reviews and votes are for
 * members, one review per member and product: once written, the product's details carry the
 * reason ("sre") instead of a review form.
 */
package com.torrador.newsapp.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class Shop {

    /** Reviews shown on a product's details (ProductDetail "rs"). */
    private static final int DETAIL_REVIEWS = 3;
    /** Why no second review can be written (ProductDetail "sre", shown instead of the review form). */
    private static final String REVIEWED = "شما پیش‌تر درباره‌ی این محصول نظر داده‌اید.";

    private final Store store;
    /** Review id to user hash to vote (1 up, 2 down). */
    private final Map<Integer, Map<String, Integer>> votes = new HashMap<>();

    Shop(Store store) {
        this.store = store;
    }

    void register(StandInServer server) {
        server.on("GET", "shop/products_by_category", this::categories);
        server.on("GET", "shop/product/*/details", this::details);
        server.on("POST", "shop/product/*/reviews", req -> store.page(
                Store.list(store.product(req.intParam(0)), "reviews"), req.body, "rl", r -> review(r, req.user)));
        server.on("POST", "shop/product/*/reviews/submit", this::submitReview);
        server.on("POST", "shop/reviews/*/vote", this::vote);
        server.on("POST", "shop/product/*/init_purchase", this::initPurchase);
        server.on("GET", "user_premium_services/all", req -> store.data.get("premium_plans"));
        server.on("POST", "user_premium_services/init_subscription", this::initSubscription);
    }

    /** SectionBundle {c: the category, ps: its products}. */
    private JsonElement categories(StandInServer.Req req) {
        JsonArray array = new JsonArray();
        for (JsonObject category : Store.list(store.data.getAsJsonObject("shop"), "categories")) {
            JsonArray products = new JsonArray();
            for (JsonElement id : category.getAsJsonArray("products")) {
                products.add(store.stockItem(store.product(id.getAsInt())));
            }
            JsonObject section = new JsonObject();
            section.add("c", category.get("c"));
            section.add("ps", products);
            array.add(section);
        }
        return array;
    }

    /** market/dto/ReactionItem for this user: vote counts and "v", the user's own vote. */
    private JsonElement review(JsonObject review, User user) {
        JsonObject json = Store.without(review, "user");
        Map<String, Integer> map = votes.getOrDefault(review.get("i").getAsInt(), new HashMap<>());
        int up = Store.integer(review, "uv", 0);
        int down = Store.integer(review, "dv", 0);
        for (Integer v : map.values()) {
            up += v == 1 ? 1 : 0;
            down += v == 2 ? 1 : 0;
        }
        json.addProperty("uv", up);
        json.addProperty("dv", down);
        Integer own = user == null ? null : map.get(user.hash);
        json.addProperty("v", own == null ? 0 : own);
        return json;
    }

    /**
     * ProductDetail: the product with its form fields ("ff"), its first reviews ("rs"), their count
     * ("pc"), its rating ("ar") and, once the user has reviewed it, why no other review can be
     * written ("sre").
     */
    private JsonElement details(StandInServer.Req req) {
        JsonObject product = store.product(req.intParam(0));
        List<JsonObject> reviews = Store.list(product, "reviews");
        JsonObject json = Store.without(product, "reviews");
        json.add("rs", Store.array(reviews.subList(0, Math.min(DETAIL_REVIEWS, reviews.size())), r -> review(r, req.user)));
        json.addProperty("pc", reviews.size());
        json.addProperty("ar", Store.rating(product));
        if (reviewOf(product, req.user) != null) {
            json.addProperty("sre", REVIEWED);
        }
        return json;
    }

    /** The user's own review of the product, or null. */
    private static JsonObject reviewOf(JsonObject product, User user) {
        for (JsonObject review : Store.list(product, "reviews")) {
            if (user != null && user.hash.equals(Store.string(review, "user"))) {
                return review;
            }
        }
        return null;
    }

    /** RatingCommentRequest {r: rating, c: comment} → the new review, shown first. */
    private JsonElement submitReview(StandInServer.Req req) {
        User user = req.member();
        JsonObject product = store.product(req.intParam(0));
        int rating = Store.integer(req.body, "r", 0);
        if (rating < 1 || rating > 5) {
            throw new ApiError(400, 48, "امتیاز نادرست", "امتیازی از ۱ تا ۵ بدهید.");
        }
        if (reviewOf(product, user) != null) {
            throw new ApiError(409, 50, "نظر تکراری", REVIEWED);
        }
        JsonObject review = new JsonObject();
        review.addProperty("i", store.nextId());
        review.addProperty("user", user.hash);
        review.addProperty("un", user.displayName());
        review.addProperty("c", LocalDate.now().toString());
        review.addProperty("sds", Store.string(req.body, "c"));
        review.addProperty("r", rating);
        review.addProperty("sdt", System.currentTimeMillis());
        review.addProperty("uv", 0);
        review.addProperty("dv", 0);
        JsonArray reviews = product.has("reviews") ? product.getAsJsonArray("reviews") : new JsonArray();
        JsonArray reordered = new JsonArray();
        reordered.add(review);
        reordered.addAll(reviews);
        product.add("reviews", reordered);
        return review(review, user);
    }

    /** VersionRequest {v: 1 up, 2 down}: a member's vote on a review replaces any earlier one. */
    private JsonElement vote(StandInServer.Req req) {
        User user = req.member();
        int id = req.intParam(0);
        int vote = Store.integer(req.body, "v", 0);
        for (JsonObject product : store.products()) {
            for (JsonObject review : Store.list(product, "reviews")) {
                if (review.get("i").getAsInt() == id) {
                    if (vote == 1 || vote == 2) {
                        votes.computeIfAbsent(id, k -> new HashMap<>()).put(user.hash, vote);
                    }
                    return review(review, user);
                }
            }
        }
        throw ApiError.notFound();
    }

    /**
     * PurchaseRequest {c: comment, fv: the filled form, is} (kept whole with the order) →
     * ProfileSummary {pt: title, np: a payment page follows, pu: its URL}. A free product needs
     * no payment: the request is only recorded. A required field ("r") left empty, unchecked or
     * with nothing chosen is refused with the names of the missing fields.
     */
    private JsonElement initPurchase(StandInServer.Req req) {
        User user = req.member();
        JsonObject product = store.product(req.intParam(0));
        JsonObject values = req.body.has("fv") && req.body.get("fv").isJsonObject() ? req.body.getAsJsonObject("fv") : new JsonObject();
        List<String> missing = new ArrayList<>();
        for (JsonObject field : Store.list(product, "ff")) {
            if (Store.bool(field, "r") && !filled(values.get(field.get("fn").getAsString()))) {
                missing.add(field.get("dn").getAsString());
            }
        }
        if (!missing.isEmpty()) {
            throw new ApiError(400, 49, "فرم کامل نیست", "این موارد را پر کنید: " + String.join("، ", missing));
        }
        long price = product.has("dpt") ? product.get("dpt").getAsLong() : Store.integer(product, "pt", 0);
        String url = store.order(req, user, "product", product.get("n").getAsString(), price, req.body);
        JsonObject json = new JsonObject();
        json.add("pt", product.get("n"));
        json.addProperty("np", price > 0);
        if (price > 0) {
            json.addProperty("pu", url);
        }
        return json;
    }

    /** A form value counts as filled unless absent, empty, false or an empty choice list. */
    private static boolean filled(JsonElement value) {
        if (value == null || value.isJsonNull()) {
            return false;
        } else if (value.isJsonArray()) {
            return value.getAsJsonArray().size() > 0;
        } else if (value.isJsonPrimitive() && value.getAsJsonPrimitive().isBoolean()) {
            return value.getAsBoolean();
        }
        return !value.getAsString().isEmpty();
    }

    /**
     * InstallRequest {hi: the chosen plan option (Quote "hi"), ai, is, di, msi} →
     * UserProfileResponse {u: the user, np, pt, pu: the payment page}. The level only rises when a
     * payment completes, which never happens here.
     */
    private JsonElement initSubscription(StandInServer.Req req) {
        User user = req.member();
        String option = String.valueOf(Store.string(req.body, "hi"));
        for (JsonObject plan : Store.list(store.data, "premium_plans")) {
            for (JsonObject choice : Store.list(plan, "cs")) {
                if (option.equals(Store.string(choice, "hi"))) {
                    String title = plan.get("n").getAsString() + " — " + choice.get("dn").getAsString();
                    String url = store.order(req, user, "plan", title, choice.get("p").getAsLong(), req.body);
                    JsonObject json = new JsonObject();
                    json.add("u", store.profile(user));
                    json.addProperty("np", true);
                    json.addProperty("pt", title);
                    json.addProperty("pu", url);
                    return json;
                }
            }
        }
        throw ApiError.notFound();
    }
}
