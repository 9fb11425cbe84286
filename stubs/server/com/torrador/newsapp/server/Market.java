/*
 * Part of the stand-in API server (see StandInServer): TagApi, UserTagApi (tag subscriptions),
 * PortfolioApi, MarketMapApi, IpoCalendarApi, TickerFilterApi and UserAlertApi. Market figures
 * come from the data file; subscriptions and alerts are kept per user, and premium levels gate
 * indicators and filter packages (HTTP 402).
 */
package com.torrador.newsapp.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

class Market {

    private final Store store;

    Market(Store store) {
        this.store = store;
    }

    void register(StandInServer server) {
        server.on("GET", "tags/by_type_for_subscription", this::tagGroups);
        server.on("GET", "tags/trending", this::trendingTags);
        server.on("GET", "tags/*/ohlc_history", this::priceHistory);
        server.on("GET", "tags/*/ownership", req -> figures(req, "ownership", "ms"));
        server.on("GET", "tags/*/ind_corp_history", req -> figures(req, "corp", "icl"));
        server.on("GET", "tags/*/market", req -> dataOf(store.tag(req.intParam(0)), "market"));
        server.on("GET", "tags/*/indicators_state", this::indicators);
        server.on("GET", "tags/*/page", this::tagPage);
        server.on("GET", "user_tags/subscribed", req -> store.subscriptions(req.user()));
        server.on("GET", "user_tags/by_type", this::subscribedByType);
        server.on("POST", "user_tags/subscribe", req -> subscribe(req.user(), req.body));
        server.on("POST", "user_tags/subscribe_batch", this::subscribeBatch);
        server.on("POST", "user_tags/unsubscribe", this::unsubscribe);
        server.on("POST", "user_tags/batch_edit", this::batchEdit);
        server.on("GET", "user_portfolio_tags", req -> Store.array(store.quotedSubscriptions(req.user()), Store::tagQuote));
        server.on("POST", "user_portfolio", this::portfolio);
        server.on("POST", "editors_pick", this::editorsPick);
        server.on("GET", "market/map", req -> store.data.get("market_map"));
        server.on("GET", "ipo/calendar", req -> store.data.get("ipo_calendar"));
        server.on("GET", "ipo/calendar/*", this::ipoItem);
        server.on("GET", "ticker_filters/packages", req -> Store.array(Store.list(store.data, "filter_packages"), Market::listing));
        server.on("POST", "ticker_filters/package/*/tickers", this::packageTickers);
        server.on("GET", "alerts/tags_and_types", this::alertChoices);
        server.on("GET", "user_alerts", req -> Store.array(req.user().alerts, Market::alertSummary));
        server.on("POST", "user_alerts", this::createAlert);
        server.on("DELETE", "user_alerts/*", this::deleteAlert);
    }

    private static int level(User user) {
        return user == null ? 0 : user.level;
    }

    private static JsonElement dataOf(JsonObject tag, String key) {
        if (!tag.has(key)) {
            throw ApiError.notFound();
        }
        return tag.get(key).deepCopy();
    }

    /** PriceHistory, SymbolStatsResponse and ChartResponse: {lut: now, <listKey>: the tag's figures}. */
    private JsonElement figures(StandInServer.Req req, String dataKey, String listKey) {
        JsonObject json = new JsonObject();
        json.addProperty("lut", System.currentTimeMillis());
        json.add(listKey, dataOf(store.tag(req.intParam(0)), dataKey));
        return json;
    }

    /**
     * PriceHistory: the tag's daily bars, moved in time so that the last one is today (the data
     * file's dates are fixed; the app charts the last 30 days to a year from now). "ds" follows.
     */
    private JsonElement priceHistory(StandInServer.Req req) {
        JsonObject json = figures(req, "ohlc", "h").getAsJsonObject();
        JsonArray bars = json.getAsJsonArray("h");
        if (bars.size() > 0) {
            long day = 24L * 60 * 60 * 1000;
            long last = bars.get(bars.size() - 1).getAsJsonObject().get("ts").getAsLong();
            long shift = (System.currentTimeMillis() / day) * day - (last / day) * day;
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            for (JsonElement e : bars) {
                JsonObject bar = e.getAsJsonObject();
                long ts = bar.get("ts").getAsLong() + shift;
                bar.addProperty("ts", ts);
                bar.addProperty("ds", format.format(new Date(ts)));
                bar.remove("jds");
            }
        }
        return json;
    }

    /** TagGroup {ttn, tis}: every tag, by type, to choose subscriptions from. */
    private JsonElement tagGroups(StandInServer.Req req) {
        Map<String, JsonArray> groups = new LinkedHashMap<>();
        for (JsonObject tag : store.tags) {
            groups.computeIfAbsent(tag.get("ttn").getAsString(), k -> new JsonArray()).add(Store.tagItem(tag));
        }
        JsonArray array = new JsonArray();
        for (Map.Entry<String, JsonArray> e : groups.entrySet()) {
            JsonObject group = new JsonObject();
            group.addProperty("ttn", e.getKey());
            group.add("tis", e.getValue());
            array.add(group);
        }
        return array;
    }

    /** The tags most named in the news, most first. */
    private JsonElement trendingTags(StandInServer.Req req) {
        Map<Integer, Integer> counts = new HashMap<>();
        for (JsonObject item : store.news) {
            for (JsonElement id : item.getAsJsonArray("tags")) {
                counts.merge(id.getAsInt(), 1, Integer::sum);
            }
        }
        List<Integer> ids = new ArrayList<>(counts.keySet());
        ids.sort((a, b) -> Integer.compare(counts.get(b), counts.get(a)));
        return Store.array(ids.subList(0, Math.min(store.pageSize, ids.size())), id -> Store.tagItem(store.tag(id)));
    }

    /** IndicatorOverview; indicators above the user's level come locked and without a value. */
    private JsonElement indicators(StandInServer.Req req) {
        JsonObject json = dataOf(store.tag(req.intParam(0)), "indicators").getAsJsonObject();
        for (JsonObject group : Store.list(json, "indicator_groups")) {
            for (JsonObject indicator : Store.list(group, "indicators")) {
                boolean locked = Store.integer(indicator, "min_required_vip_level_int", 0) > level(req.user);
                indicator.addProperty("is_locked", locked);
                if (locked) {
                    indicator.remove("value");
                    indicator.remove("signal_type");
                }
            }
        }
        json.addProperty("last_update_time", System.currentTimeMillis());
        return json;
    }

    /** TrendFlags: which parts the tag's page has, and the tag itself in "t". */
    private JsonElement tagPage(StandInServer.Req req) {
        JsonObject tag = store.tag(req.intParam(0));
        JsonObject json = tag.has("page") ? tag.getAsJsonObject("page").deepCopy() : new JsonObject();
        json.add("t", Store.tagDetail(tag, req.user));
        return json;
    }

    /** TagCategory {tti, ttn, tis}: every tag by type, each with "s" telling whether the user follows it. */
    private JsonElement subscribedByType(StandInServer.Req req) {
        User user = req.user();
        Map<Integer, JsonObject> categories = new LinkedHashMap<>();
        for (JsonObject tag : store.tags) {
            JsonObject category = categories.computeIfAbsent(tag.get("tt").getAsInt(), type -> {
                JsonObject c = new JsonObject();
                c.addProperty("tti", type);
                c.add("ttn", tag.get("ttn"));
                c.add("tis", new JsonArray());
                return c;
            });
            category.getAsJsonArray("tis").add(Store.tagDetail(tag, user));
        }
        return Store.array(new ArrayList<>(categories.values()), c -> c);
    }

    /** 402: following this many tags needs a plan. */
    private ApiError tagLimitReached(User user) {
        return new ApiError(402, 71, "سقف برچسب‌ها", "با این اشتراک تا " + store.tagLimit(user)
                + " برچسب را می‌توانید دنبال کنید. برای برچسب‌های بیشتر اشتراک ویژه بگیرید.");
    }

    /**
     * SubscribeTagRequest {ti, tt, ne} → TagSubscription; subscribing again only sets the notify
     * flag. A new tag past the user's tag limit is refused.
     */
    private JsonObject subscribe(User user, JsonObject request) {
        int tagId = Store.integer(request, "ti", -1);
        store.tag(tagId);
        JsonObject sub = user.subscriptions.get(tagId);
        if (sub == null) {
            if (user.subscriptions.size() >= store.tagLimit(user)) {
                throw tagLimitReached(user);
            }
            sub = new JsonObject();
            user.subscriptions.put(tagId, sub);
        }
        sub.addProperty("ne", Store.bool(request, "ne"));
        return store.subscription(tagId, sub);
    }

    /** TimelineRequest {tl: [SubscribeTagRequest]} → the user's subscriptions; all or none within the tag limit. */
    private JsonElement subscribeBatch(StandInServer.Req req) {
        User user = req.user();
        Set<Integer> tags = new HashSet<>(user.subscriptions.keySet());
        for (JsonObject request : Store.list(req.body, "tl")) {
            tags.add(Store.integer(request, "ti", -1));
        }
        if (tags.size() > user.subscriptions.size() && tags.size() > store.tagLimit(user)) {
            throw tagLimitReached(user);
        }
        for (JsonObject request : Store.list(req.body, "tl")) {
            subscribe(user, request);
        }
        return store.subscriptions(user);
    }

    /** TimeRange {ti: tag id, tt: tag type}. */
    private JsonElement unsubscribe(StandInServer.Req req) {
        User user = req.user();
        return new JsonPrimitive(user.subscriptions.remove(Store.integer(req.body, "ti", -1)) != null);
    }

    /**
     * TimeRangeListRequest {tl: [TimeRangeSettings {ti, tt, ne, de}]}: "de" drops the tag, else
     * "ne" sets its notify flag. Answers the user's subscriptions.
     */
    private JsonElement batchEdit(StandInServer.Req req) {
        User user = req.user();
        for (JsonObject change : Store.list(req.body, "tl")) {
            int tagId = Store.integer(change, "ti", -1);
            if (Store.bool(change, "de")) {
                user.subscriptions.remove(tagId);
            } else if (user.subscriptions.containsKey(tagId)) {
                user.subscriptions.get(tagId).addProperty("ne", Store.bool(change, "ne"));
            }
        }
        return store.subscriptions(user);
    }

    /** TagQuoteList {ts: quotes of the user's tags, nl: a page of their news}. */
    private JsonElement portfolio(StandInServer.Req req) {
        User user = req.user();
        JsonObject json = new JsonObject();
        json.add("ts", Store.array(store.quotedSubscriptions(user), Store::tagQuote));
        json.add("nl", store.page(store.newsOfTags(user.subscriptions.keySet()), req.body, "nl", n -> store.post(n, user, false)));
        return json;
    }

    /**
     * HomeData: the latest news, indexes, top tags with quotes, filter packages (tickers only
     * where the user's level reaches), shop specials and the market's order flow. No ads.
     */
    private JsonElement editorsPick(StandInServer.Req req) {
        JsonObject home = store.data.getAsJsonObject("home");
        JsonObject json = new JsonObject();
        json.add("tn", Store.array(store.news.subList(0, Math.min(store.pageSize, store.news.size())), n -> store.post(n, req.user, false)));
        json.add("dx", home.get("dx"));
        json.add("msm", home.get("msm"));
        json.add("mqi", home.get("mqi"));
        JsonArray top = new JsonArray();
        for (JsonObject tag : store.tags) {
            if (Store.bool(tag, "it") && tag.has("quote")) {
                top.add(Store.tagQuote(tag));
            }
        }
        json.add("tt", top);
        json.add("tf", Store.array(Store.list(store.data, "filter_packages"), p -> {
            JsonObject filter = new JsonObject();
            filter.add("p", listing(p));
            filter.add("ts", Store.integer(p, "vli", 0) <= level(req.user) ? tickers(p, req.user) : new JsonArray());
            return filter;
        }));
        json.add("sp", Store.array(store.products(), store::stockItem));
        return json;
    }

    private JsonElement ipoItem(StandInServer.Req req) {
        for (JsonObject item : Store.list(store.data, "ipo_calendar")) {
            if (item.get("id").getAsInt() == req.intParam(0)) {
                return item;
            }
        }
        throw ApiError.notFound();
    }

    /** market/dto/Listing: a filter package without its tickers, with their count in "tc". */
    private static JsonElement listing(JsonObject filterPackage) {
        JsonObject json = Store.without(filterPackage, "tickers");
        json.addProperty("tc", filterPackage.getAsJsonArray("tickers").size());
        return json;
    }

    /** The package's tickers (InstrumentDetail); 402 when its level ("vli") is above the user's. */
    private JsonElement packageTickers(StandInServer.Req req) {
        for (JsonObject filterPackage : Store.list(store.data, "filter_packages")) {
            if (filterPackage.get("i").getAsString().equals(req.param(0))) {
                if (Store.integer(filterPackage, "vli", 0) > level(req.user)) {
                    throw ApiError.planNeeded();
                }
                return tickers(filterPackage, req.user);
            }
        }
        throw ApiError.notFound();
    }

    /** The package's tickers, each locked ("il") while its level ("mrvl") is above the user's. */
    private static JsonArray tickers(JsonObject filterPackage, User user) {
        JsonArray array = new JsonArray();
        for (JsonObject ticker : Store.list(filterPackage, "tickers")) {
            JsonObject copy = ticker.deepCopy();
            copy.addProperty("il", Store.integer(ticker, "mrvl", 0) > level(user));
            array.add(copy);
        }
        return array;
    }

    /** FeedResponse {ts: the tags that have market figures, ets: the indicators alerts can watch}. */
    private JsonElement alertChoices(StandInServer.Req req) {
        JsonArray tags = new JsonArray();
        for (JsonObject tag : store.tags) {
            if (tag.has("market")) {
                tags.add(Store.tagItem(tag));
            }
        }
        JsonObject json = new JsonObject();
        json.add("ts", tags);
        json.add("ets", store.data.get("alert_indicators"));
        return json;
    }

    /**
     * CreateAlertRequest {ti: tag id, tt: tag type, rt: repeat mode, nt: alarm mode, n: name, ais:
     * criteria} → TagSummary {i, n, tt, ttn, nt: times fired, lht: last fired, tti, ti, rt}. The
     * alarm mode ("am") and the criteria are kept with it.
     * 402 once the user keeps as many alerts as the premium level allows (profile "mna").
     */
    private JsonElement createAlert(StandInServer.Req req) {
        User user = req.user();
        if (user.alerts.size() >= store.alertLimit(user)) {
            throw new ApiError(402, 71, "سقف هشدارها", "به سقف هشدارهای اشتراک خود رسیده‌اید. برای هشدار بیشتر اشتراک ویژه بگیرید.");
        }
        JsonObject tag = store.tag(Store.integer(req.body, "ti", -1));
        String name = Store.string(req.body, "n");
        JsonObject alert = new JsonObject();
        alert.addProperty("i", store.nextId());
        alert.addProperty("n", name == null || name.isEmpty() ? tag.get("n").getAsString() : name);
        alert.add("tt", tag.get("tt"));
        alert.add("ttn", tag.get("ttn"));
        alert.addProperty("am", Store.integer(req.body, "nt", 0));
        alert.addProperty("nt", 0);
        alert.addProperty("lht", 0);
        alert.add("tti", tag.get("n"));
        alert.add("ti", tag.get("i"));
        alert.addProperty("rt", Store.integer(req.body, "rt", 0));
        alert.add("ais", req.body.has("ais") ? req.body.get("ais") : new JsonArray());
        user.alerts.add(alert);
        return alertSummary(alert);
    }

    /** An alert as TagSummary, without the alarm mode and criteria it keeps. */
    private static JsonElement alertSummary(JsonObject alert) {
        return Store.without(alert, "am", "ais");
    }

    private JsonElement deleteAlert(StandInServer.Req req) {
        User user = req.user();
        int id = req.intParam(0);
        if (!user.alerts.removeIf(a -> a.get("i").getAsInt() == id)) {
            throw ApiError.notFound();
        }
        return new JsonPrimitive(true);
    }
}
