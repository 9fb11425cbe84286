/*
 * Part of the stand-in API server (see StandInServer): the starting data loaded from the JSON file
 * named on the command line, everything the app has sent since, and the builders of the JSON
 * shapes that several endpoints share (tags, sources, news, profiles, pages of a list). Requests
 * are served one at a time on the server's thread, so the state needs no locks; only the codes
 * sent and the devices are read from other threads (lastOtp, pushToken).
 */
package com.torrador.newsapp.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

final class Store {

    /** Media paths in the data start with this; the app puts its media host before them. */
    static final String MEDIA = "/media/";

    /**
     * The key and value that mark a news item (Post) inside a list of feed items (ItemList "nl",
     * which the app reads as polymorphic FeedItems), with the "et" key that GsonHelper reads for
     * its other polymorphic types.
     */
    static final String FEED_TYPE_KEY = "et";
    static final String FEED_TYPE_NEWS = "news";

    /** Keys the data file adds to a news item for the server's own use; never sent. */
    private static final String[] NEWS_STATE_KEYS = {"source", "tags", "ago", "speech"};
    private static final String[] TAG_ITEM_KEYS = {"i", "n", "fn", "tt", "ttn", "en", "it", "ts"};
    private static final String[] SOURCE_KEYS = {"i", "g", "n", "a", "lt", "lm", "hi"};

    /** A 1x1 grey PNG, served for every image the data names. */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGM4ceIEAAS0AlkWLoFAAAAAAElFTkSuQmCC");

    final JsonObject data;
    final int pageSize;
    /** The wait before another code may be sent to a phone, in minutes, as the app counts it ("rm"). */
    final int otpWaitMinutes;
    final List<JsonObject> tags;
    final List<JsonObject> news;
    final List<JsonObject> sources;

    private final SecureRandom random = new SecureRandom();
    private final Set<String> media = new HashSet<>();
    private final List<User> users = new ArrayList<>();
    private final Map<String, User> tokens = new HashMap<>();
    /** Phone to its code not yet used. */
    private final Map<String, String> otps = new HashMap<>();
    private final Map<String, Long> otpTimes = new HashMap<>();
    /** How far this server's clock is ahead of the system's (see {@link #passTime}). */
    private volatile long clockAhead;
    /** Phone to the last code sent, read from other threads by tests. */
    private final Map<String, String> lastSent = new ConcurrentHashMap<>();
    /** News hash id to user hash to reaction (1 like, 2 dislike). */
    final Map<String, Map<String, Integer>> reactions = new HashMap<>();
    /** Device id to the last DeviceInfo sent, with "user" added. */
    final Map<String, JsonObject> devices = new ConcurrentHashMap<>();
    /** Device id to the push token ("fii") of each of its updates (devices/update), in order. */
    final Map<String, List<String>> pushTokenUpdates = new ConcurrentHashMap<>();
    /** Orders and plan subscriptions; none is ever paid. */
    final List<JsonObject> orders = new ArrayList<>();
    private int nextId = 1000;

    Store(String dataFile) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8))
                .getAsJsonObject();
        pageSize = data.get("page_size").getAsInt();
        otpWaitMinutes = data.get("otp_wait_minutes").getAsInt();
        tags = list(data, "tags");
        sources = list(data, "sources");
        news = list(data, "news");
        long now = System.currentTimeMillis();
        for (JsonObject item : news) {
            long published = now - item.get("ago").getAsLong() * 60000L;
            item.addProperty("pd", published);
            item.addProperty("md", published);
        }
        news.sort((a, b) -> Long.compare(b.get("pd").getAsLong(), a.get("pd").getAsLong()));
        collectMedia(data);
        for (JsonObject seed : list(data, "users")) {
            User user = newUser();
            user.type = User.REGISTERED;
            user.verified = true;
            user.phone = seed.get("pn").getAsString();
            user.password = seed.get("p").getAsString();
            user.firstName = string(seed, "fn");
            user.lastName = string(seed, "ln");
            user.level = integer(seed, "uli", 0);
            user.inviteCode = seed.has("ic") ? seed.get("ic").getAsString() : user.inviteCode;
            user.registered = string(seed, "rd");
            user.credit = integer(seed, "cr", 0);
            user.description = string(seed, "ds");
        }
    }

    // ---- plain JSON helpers ----

    static List<JsonObject> list(JsonObject parent, String key) {
        List<JsonObject> list = new ArrayList<>();
        if (parent.has(key) && parent.get(key).isJsonArray()) {
            for (JsonElement e : parent.getAsJsonArray(key)) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    /** The value as a string; null when absent or null. */
    static String string(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    static int integer(JsonObject o, String key, int fallback) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsInt() : fallback;
    }

    static boolean bool(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() && o.get(key).getAsBoolean();
    }

    static JsonObject pick(JsonObject from, String... keys) {
        JsonObject to = new JsonObject();
        for (String key : keys) {
            if (from.has(key)) {
                to.add(key, from.get(key).deepCopy());
            }
        }
        return to;
    }

    static JsonObject without(JsonObject from, String... keys) {
        JsonObject to = from.deepCopy();
        for (String key : keys) {
            to.remove(key);
        }
        return to;
    }

    static <T> JsonArray array(List<T> items, Function<T, JsonElement> render) {
        JsonArray array = new JsonArray();
        for (T item : items) {
            array.add(render.apply(item));
        }
        return array;
    }

    /**
     * One page of a list, cursor-paged as the app reads it: the request's "nk" is the cursor
     * (absent on the first page), the answer's "nk" the next cursor (absent at the end) and "nr"
     * is true on a first page, which replaces what the screen shows.
     */
    <T> JsonObject page(List<T> items, JsonObject request, String listKey, Function<T, JsonElement> render) {
        int start = 0;
        String cursor = string(request, "nk");
        if (cursor != null && cursor.matches("\\d+")) {
            start = Math.min(Integer.parseInt(cursor), items.size());
        }
        int end = Math.min(items.size(), start + pageSize);
        JsonObject page = new JsonObject();
        page.add(listKey, array(items.subList(start, end), render));
        if (end < items.size()) {
            page.addProperty("nk", String.valueOf(end));
        }
        page.addProperty("nr", start == 0);
        return page;
    }

    int nextId() {
        return ++nextId;
    }

    String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    // ---- users, tokens, one-time codes ----

    User newUser() {
        User user = new User(nextId(), randomHex(8), randomHex(3).toUpperCase());
        user.token = randomHex(20);
        users.add(user);
        tokens.put(user.token, user);
        return user;
    }

    /** Reads "Token <key>" (session/RequestHeaders). */
    User userByToken(String header) {
        if (header == null || !header.startsWith("Token ")) {
            return null;
        }
        return tokens.get(header.substring("Token ".length()).trim());
    }

    /** Signs the user in: a user signed out since gets a new token. */
    User signIn(User user) {
        if (user.token == null) {
            user.token = randomHex(20);
            tokens.put(user.token, user);
        }
        return user;
    }

    void dropToken(User user) {
        tokens.remove(user.token);
        user.token = null;
    }

    /**
     * A mobile number as the server keeps it (09XXXXXXXXX), whatever digits, spacing or country code
     * the app sent it with; null stays null.
     */
    static String phone(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder digits = new StringBuilder();
        for (char c : text.toCharArray()) {
            if (Character.isDigit(c)) {
                digits.append(Character.digit(c, 10));
            }
        }
        String phone = digits.toString();
        if (phone.startsWith("98") && phone.length() == 12) {
            return "0" + phone.substring(2);
        }
        return phone.length() == 10 && phone.startsWith("9") ? "0" + phone : phone;
    }

    /** The signed-up (verified) user with this phone, or null. */
    User userByPhone(String phone) {
        phone = phone(phone);
        for (User user : users) {
            if (user.verified && phone != null && phone.equals(user.phone)) {
                return user;
            }
        }
        return null;
    }

    User userByInviteCode(String code) {
        for (User user : users) {
            if (user.inviteCode.equalsIgnoreCase(code)) {
                return user;
            }
        }
        return null;
    }

    /**
     * Makes a new code for the phone and "sends" it: prints it on standard output, as an SMS would
     * reach the phone. A second code within the wait is refused.
     */
    void sendOtp(String phone) {
        Long last = otpTimes.get(phone);
        long now = System.currentTimeMillis() + clockAhead;
        if (last != null && now - last < otpWaitMinutes * 60000L) {
            throw ApiError.waitForCode(otpWaitMinutes * 60L - (now - last) / 1000);
        }
        String code = String.valueOf(10000 + random.nextInt(90000));
        otps.put(phone, code);
        lastSent.put(phone, code);
        otpTimes.put(phone, now);
        System.out.println("SMS to " + phone + ": your code is " + code);
    }

    /** True once for the right code: a code is used up when it matches. */
    boolean useOtp(String phone, String code) {
        return phone != null && code != null && otps.remove(phone, code);
    }

    String lastOtp(String phone) {
        return lastSent.get(phone);
    }

    /** Moves this server's clock on, as time passes for a phone waiting to ask for another code. */
    void passTime(long millis) {
        clockAhead += millis;
    }

    // ---- tags ----

    JsonObject tag(int id) {
        for (JsonObject tag : tags) {
            if (tag.get("i").getAsInt() == id) {
                return tag;
            }
        }
        throw ApiError.notFound();
    }

    /** The tag with this type and id, as the tag-news paths name it. */
    JsonObject tag(int type, int id) {
        JsonObject tag = tag(id);
        if (tag.get("tt").getAsInt() != type) {
            throw ApiError.notFound();
        }
        return tag;
    }

    /** market/dto/TagItem. */
    static JsonObject tagItem(JsonObject tag) {
        return pick(tag, TAG_ITEM_KEYS);
    }

    /** market/dto/TagDetail, with "s" telling whether the user follows the tag. */
    static JsonObject tagDetail(JsonObject tag, User user) {
        JsonObject detail = pick(tag, "n", "fn", "tt", "ttn", "ts", "it", "en");
        detail.add("ti", tag.get("i"));
        detail.addProperty("s", user != null && user.subscriptions.containsKey(tag.get("i").getAsInt()));
        return detail;
    }

    /**
     * market/dto/TagSubscription: the tag (TagItem, "i" its id, which the app keeps the row by),
     * "ti" the tag again, "ne" its notify flag.
     */
    JsonObject subscription(int tagId, JsonObject sub) {
        JsonObject json = tagItem(tag(tagId));
        json.addProperty("ti", tagId);
        json.add("ne", sub.get("ne"));
        return json;
    }

    JsonArray subscriptions(User user) {
        JsonArray array = new JsonArray();
        for (Map.Entry<Integer, JsonObject> e : user.subscriptions.entrySet()) {
            array.add(subscription(e.getKey(), e.getValue()));
        }
        return array;
    }

    /** market/dto/TagQuote: the tag and its price figures. */
    static JsonObject tagQuote(JsonObject tag) {
        JsonObject quote = new JsonObject();
        quote.add("bsmmi", tag.get("quote"));
        quote.add("t", tagItem(tag));
        return quote;
    }

    /** Tags the user follows that have quotes (a portfolio). */
    List<JsonObject> quotedSubscriptions(User user) {
        List<JsonObject> list = new ArrayList<>();
        for (Integer id : user.subscriptions.keySet()) {
            JsonObject tag = tag(id);
            if (tag.has("quote")) {
                list.add(tag);
            }
        }
        return list;
    }

    // ---- sources and news ----

    JsonObject source(String hash) {
        for (JsonObject source : sources) {
            if (source.get("hi").getAsString().equals(hash)) {
                return source;
            }
        }
        throw ApiError.notFound();
    }

    /** The source fields shared by TickerGroup, HeadlineInfo and StockSummary. */
    static JsonObject sourceSummary(JsonObject source) {
        return pick(source, SOURCE_KEYS);
    }

    /** market/dto/StockSummary: a source with the user's notify ("ne") and show ("ve") settings. */
    static JsonObject sourceSettings(JsonObject source, User user) {
        JsonObject json = sourceSummary(source);
        JsonObject own = user == null ? null : user.sourceSettings.get(source.get("hi").getAsString());
        json.add("ne", (own != null ? own : source).get("ne"));
        json.add("ve", (own != null ? own : source).get("ve"));
        return json;
    }

    JsonObject newsItem(String hash) {
        for (JsonObject item : news) {
            if (item.get("hi").getAsString().equals(hash)) {
                return item;
            }
        }
        throw ApiError.notFound();
    }

    static boolean hasTag(JsonObject item, int tagId) {
        for (JsonElement e : item.getAsJsonArray("tags")) {
            if (e.getAsInt() == tagId) {
                return true;
            }
        }
        return false;
    }

    List<JsonObject> newsOfTags(Set<Integer> tagIds) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject item : news) {
            for (Integer id : tagIds) {
                if (hasTag(item, id)) {
                    list.add(item);
                    break;
                }
            }
        }
        return list;
    }

    int reaction(String newsHash, User user) {
        Map<String, Integer> map = reactions.get(newsHash);
        Integer r = map == null || user == null ? null : map.get(user.hash);
        return r == null ? 0 : r;
    }

    int reactionCount(JsonObject item, int reaction) {
        int count = integer(item, reaction == 1 ? "ls" : "dls", 0);
        Map<String, Integer> map = reactions.get(item.get("hi").getAsString());
        if (map != null) {
            for (Integer r : map.values()) {
                if (r == reaction) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * model/technical/feed/Post for this user: the source becomes "p" (SecurityInfo with the
     * source in "s"), tag ids become "tgs" (TagVisibility), counts and "l" come from the state.
     * Lists leave out the body blocks ("pc"), which only the details carry.
     */
    JsonObject post(JsonObject item, User user, boolean withBody) {
        JsonObject post = without(item, NEWS_STATE_KEYS);
        if (!withBody) {
            post.remove("pc");
        }
        post.addProperty(FEED_TYPE_KEY, FEED_TYPE_NEWS);
        JsonObject source = source(item.get("source").getAsString());
        JsonObject author = pick(source, "i", "lt", "lm", "jl", "a");
        author.add("t", source.get("n"));
        author.add("s", sourceSummary(source));
        post.add("p", author);
        if (!post.has("s")) {
            post.add("s", source.get("n"));
        }
        JsonArray tagList = new JsonArray();
        for (JsonElement id : item.getAsJsonArray("tags")) {
            JsonObject visibility = new JsonObject();
            visibility.add("t", tagItem(tag(id.getAsInt())));
            visibility.addProperty("vl", true);
            tagList.add(visibility);
        }
        post.add("tgs", tagList);
        post.addProperty("ls", reactionCount(item, 1));
        post.addProperty("dls", reactionCount(item, 2));
        post.addProperty("l", reaction(item.get("hi").getAsString(), user) == 1);
        return post;
    }

    // ---- shop ----

    List<JsonObject> products() {
        return list(data.getAsJsonObject("shop"), "products");
    }

    JsonObject product(int id) {
        for (JsonObject product : products()) {
            if (product.get("i").getAsInt() == id) {
                return product;
            }
        }
        throw ApiError.notFound();
    }

    /** The product's average review rating, 0 without reviews. */
    static double rating(JsonObject product) {
        List<JsonObject> reviews = list(product, "reviews");
        double sum = 0;
        for (JsonObject review : reviews) {
            sum += review.get("r").getAsDouble();
        }
        return reviews.isEmpty() ? 0 : sum / reviews.size();
    }

    /** market/dto/StockItem: a product in a list, "pt" its price and "ar" its rating. */
    JsonElement stockItem(JsonObject product) {
        JsonObject json = pick(product, "i", "n", "so", "st", "it", "pt", "dpt", "im");
        json.addProperty("ar", rating(product));
        return json;
    }

    // ---- profiles ----

    /**
     * market/dto/UserProfile; "uhi" is the user's hash id and "t" the auth token; "mnt" is how many
     * tags the user's level may follow (data "tag_limits", by level).
     */
    JsonObject profile(User user) {
        JsonObject json = new JsonObject();
        json.addProperty("u", String.valueOf(user.id));
        json.addProperty("uhi", user.hash);
        json.addProperty("t", user.token);
        json.addProperty("ut", user.type);
        json.addProperty("fn", user.firstName);
        json.addProperty("ln", user.lastName);
        json.addProperty("rn", user.type == User.REGISTERED ? user.displayName() : null);
        json.addProperty("e", user.email);
        json.addProperty("pn", user.type == User.REGISTERED ? user.phone : null);
        json.addProperty("ic", user.inviteCode);
        json.addProperty("noiu", user.invites);
        json.addProperty("uli", user.level);
        json.addProperty("mna", alertLimit(user));
        json.addProperty("rd", user.registered);
        // A referral code confirms the account: its status and the referrer's name come with it.
        User inviter = user.referrer == null ? null : userByInviteCode(user.referrer);
        json.addProperty("st", inviter == null ? null : "تأییدشده با کد معرف");
        json.addProperty("rfn", inviter == null ? null : inviter.displayName());
        json.addProperty("cr", user.credit);
        json.addProperty("ds", user.description);
        json.add("tgs", subscriptions(user));
        json.addProperty("mnt", tagLimit(user));
        return json;
    }

    /** How many tags the user's premium level may follow ("tag_limits" by level). */
    int tagLimit(User user) {
        return data.getAsJsonObject("tag_limits").get(String.valueOf(user.level)).getAsInt();
    }

    /** The alerts the user's premium level may keep ("alert_limits" by level). */
    int alertLimit(User user) {
        return data.getAsJsonObject("alert_limits").get(String.valueOf(user.level)).getAsInt();
    }

    // ---- media and payment pages ----

    private void collectMedia(JsonElement e) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) {
                collectMedia(entry.getValue());
            }
        } else if (e.isJsonArray()) {
            for (JsonElement child : e.getAsJsonArray()) {
                collectMedia(child);
            }
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().startsWith(MEDIA)) {
            media.add(e.getAsString());
        }
    }

    boolean hasMedia(String path) {
        return media.contains(path);
    }

    static String mediaType(String path) {
        if (path.endsWith(".mp3")) {
            return "audio/mpeg";
        } else if (path.endsWith(".mp4")) {
            return "video/mp4";
        } else if (path.endsWith(".pdf")) {
            return "application/pdf";
        }
        return "image/png";
    }

    /** Images are a 1x1 PNG; other media are empty placeholders. */
    static byte[] mediaBytes(String path) {
        return mediaType(path).equals("image/png") ? PNG : new byte[0];
    }

    /** A new unpaid order; answers the URL of its payment page. */
    String order(StandInServer.Req req, User user, String kind, String title, long price, JsonObject request) {
        JsonObject order = new JsonObject();
        int id = nextId();
        order.addProperty("id", id);
        order.addProperty("kind", kind);
        order.addProperty("user", user.hash);
        order.addProperty("title", title);
        order.addProperty("price", price);
        order.add("request", request);
        order.addProperty("paid", false);
        orders.add(order);
        return req.url("/pay/" + id);
    }

    /** What a product order's form ("fv") and comment ("c") said, one line each, for its payment page. */
    private static String orderDetails(JsonObject request) {
        StringBuilder html = new StringBuilder("<ul>");
        if (request.has("fv") && request.get("fv").isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : request.getAsJsonObject("fv").entrySet()) {
                html.append("<li>").append(escape(e.getKey())).append(": ").append(escape(e.getValue().isJsonPrimitive()
                        ? e.getValue().getAsString() : e.getValue().toString())).append("</li>");
            }
        }
        if (string(request, "c") != null && !string(request, "c").isEmpty()) {
            html.append("<li>c: ").append(escape(string(request, "c"))).append("</li>");
        }
        return html.append("</ul>").toString();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    String paymentPage(String id) {
        for (JsonObject order : orders) {
            if (order.get("id").getAsString().equals(id)) {
                return "<!DOCTYPE html><html lang=\"fa\" dir=\"rtl\"><head><meta charset=\"utf-8\"><title>پرداخت</title></head>"
                        + "<body><h1>" + order.get("title").getAsString() + "</h1>"
                        + "<p>سفارش " + id + " — مبلغ " + order.get("price").getAsLong() + " تومان</p>"
                        + orderDetails(order.getAsJsonObject("request"))
                        + "<p id=\"status\">وضعیت: پرداخت نشده (unpaid)</p>"
                        + "<p>درگاه پرداخت در این محیط در دسترس نیست.</p></body></html>";
            }
        }
        return null;
    }
}
