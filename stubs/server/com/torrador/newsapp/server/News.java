/*
 * Part of the stand-in API server (see StandInServer): NewsApi, SearchApi, UserNewsSourceApi and
 * the source tags of TagApi. News lists by tag, source, favourites and views; details with their
 * body blocks (passed through from the data file as they are); reactions, favourites, views and
 * news-source settings kept per user.
 */
package com.torrador.newsapp.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class News {

    /** Days in the news-count series of a tag (TimeSeriesNews "ts"). */
    private static final int STATS_DAYS = 7;

    private final Store store;

    News(Store store) {
        this.store = store;
    }

    void register(StandInServer server) {
        server.on("GET", "news/for_me/widget", this::widget);
        server.on("POST", "news/for_tag_of_type/*/with_id/*", this::forTag);
        server.on("POST", "news/for_tag/*/*/with_stats", this::forTagWithStats);
        server.on("POST", "news/for_source/*", req -> store.page(ofSource(req.param(0)), req.body, "nl", n -> store.post(n, req.user, false)));
        server.on("POST", "news/trending", this::trending);
        server.on("GET", "news/*/details", this::details);
        server.on("POST", "news/*/react", this::react);
        server.on("POST", "news/*/speech", this::speech);
        server.on("POST", "user_news/favourites", this::favourites);
        server.on("PUT", "user_news/favourites/*", req -> favourite(req, true));
        server.on("DELETE", "user_news/favourites/*", req -> favourite(req, false));
        server.on("POST", "search", this::search);
        server.on("GET", "tags/by_source/*", this::tagsOfSource);
        server.on("GET", "user_news_source/all", req -> Store.array(store.sources, s -> Store.sourceSettings(s, req.user)));
        server.on("GET", "user_news_source/*/details", req -> Store.sourceSettings(store.source(req.param(0)), req.user));
        server.on("POST", "user_news_source/batch_edit", this::editSources);
        server.on("POST", "user_news_source/edit", this::editSource);
    }

    private List<JsonObject> ofSource(String hash) {
        store.source(hash);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject item : store.news) {
            if (item.get("source").getAsString().equals(hash)) {
                list.add(item);
            }
        }
        return list;
    }

    /** The newest news of the tags the user follows (all news for a user who follows none). */
    private JsonElement widget(StandInServer.Req req) {
        List<JsonObject> items = req.user == null || req.user.subscriptions.isEmpty()
                ? store.news : store.newsOfTags(req.user.subscriptions.keySet());
        return Store.array(items.subList(0, Math.min(store.pageSize, items.size())), n -> store.post(n, req.user, false));
    }

    /** QuoteDetailBundle {nlr: a page of the tag's news, t: the tag}. */
    private JsonElement forTag(StandInServer.Req req) {
        JsonObject tag = store.tag(req.intParam(0), req.intParam(1));
        JsonObject json = new JsonObject();
        json.add("nlr", store.page(store.newsOfTags(Set.of(req.intParam(1))), req.body, "nl", n -> store.post(n, req.user, false)));
        json.add("t", Store.tagDetail(tag, req.user));
        return json;
    }

    /** TimeSeriesNews {ts: Counters of the last days, nl: a page of the tag's news}. */
    private JsonElement forTagWithStats(StandInServer.Req req) {
        store.tag(req.intParam(0), req.intParam(1));
        List<JsonObject> items = store.newsOfTags(Set.of(req.intParam(1)));
        int[] perDay = new int[STATS_DAYS];
        LocalDate today = LocalDate.now();
        for (JsonObject item : items) {
            LocalDate day = Instant.ofEpochMilli(item.get("pd").getAsLong()).atZone(ZoneId.systemDefault()).toLocalDate();
            long back = ChronoUnit.DAYS.between(day, today);
            if (back >= 0 && back < STATS_DAYS) {
                perDay[(int) back]++;
            }
        }
        JsonObject counters = new JsonObject();
        JsonArray series = new JsonArray();
        int total = 0;
        for (int back = STATS_DAYS - 1; back >= 0; back--) {
            JsonObject point = new JsonObject();
            point.addProperty("d", today.minusDays(back).toString());
            point.addProperty("c", perDay[back]);
            series.add(point);
            total += perDay[back];
        }
        counters.addProperty("nclsd", total);
        counters.addProperty("ncltd", perDay[0]);
        counters.add("ncbd", series);
        JsonObject json = new JsonObject();
        json.add("ts", counters);
        json.add("nl", store.page(items, req.body, "nl", n -> store.post(n, req.user, false)));
        return json;
    }

    /** News by views, then likes. */
    private JsonElement trending(StandInServer.Req req) {
        List<JsonObject> items = new ArrayList<>(store.news);
        items.sort((a, b) -> {
            int byViews = Integer.compare(Store.integer(b, "vc", 0), Store.integer(a, "vc", 0));
            return byViews != 0 ? byViews : Integer.compare(store.reactionCount(b, 1), store.reactionCount(a, 1));
        });
        return store.page(items, req.body, "nl", n -> store.post(n, req.user, false));
    }

    /** AmountBreakdown {f: favourite, r: the user's reaction, n: the news with its body}; counts a view. */
    private JsonElement details(StandInServer.Req req) {
        JsonObject item = store.newsItem(req.param(0));
        item.addProperty("vc", Store.integer(item, "vc", 0) + 1);
        JsonObject json = new JsonObject();
        json.addProperty("f", req.user != null && req.user.favourites.contains(req.param(0)));
        json.addProperty("r", store.reaction(req.param(0), req.user));
        json.add("n", store.post(item, req.user, true));
        return json;
    }

    /**
     * RatingRequest {r: 1 like, 2 dislike} → LevelLimits {ls: likes, dls: dislikes, r: the user's
     * reaction}. Sending the reaction the user already has takes it back.
     */
    private JsonElement react(StandInServer.Req req) {
        User user = req.user();
        JsonObject item = store.newsItem(req.param(0));
        int reaction = Store.integer(req.body, "r", 0);
        Map<String, Integer> map = store.reactions.computeIfAbsent(req.param(0), k -> new HashMap<>());
        if (reaction == 1 || reaction == 2) {
            if (Integer.valueOf(reaction).equals(map.get(user.hash))) {
                map.remove(user.hash);
            } else {
                map.put(user.hash, reaction);
            }
        }
        JsonObject json = new JsonObject();
        json.addProperty("ls", store.reactionCount(item, 1));
        json.addProperty("dls", store.reactionCount(item, 2));
        json.addProperty("r", store.reaction(req.param(0), user));
        return json;
    }

    /** LinkItem {u}: the spoken version of the news, where the data has one. */
    private JsonElement speech(StandInServer.Req req) {
        JsonObject item = store.newsItem(req.param(0));
        if (!item.has("speech")) {
            throw ApiError.notFound();
        }
        JsonObject json = new JsonObject();
        json.addProperty("u", req.url(item.get("speech").getAsString()));
        return json;
    }

    private JsonElement favourites(StandInServer.Req req) {
        User user = req.user();
        List<JsonObject> items = new ArrayList<>();
        for (String hash : user.favourites) {
            items.add(store.newsItem(hash));
        }
        return store.page(items, req.body, "nl", n -> store.post(n, user, false));
    }

    private JsonElement favourite(StandInServer.Req req, boolean add) {
        User user = req.user();
        store.newsItem(req.param(0));
        user.favourites.remove(req.param(0));
        if (add) {
            user.favourites.add(0, req.param(0));
        }
        return new JsonPrimitive(add);
    }

    private static boolean contains(JsonObject o, String query, String... keys) {
        for (String key : keys) {
            if (o.has(key) && o.get(key).toString().toLowerCase().contains(query)) {
                return true;
            }
        }
        return false;
    }

    /** SearchRequest {q} → ContentListResponse {t: tags, n: news, s: sources}. */
    private JsonElement search(StandInServer.Req req) {
        String query = String.valueOf(Store.string(req.body, "q")).trim().toLowerCase();
        JsonArray tags = new JsonArray();
        JsonArray news = new JsonArray();
        JsonArray sources = new JsonArray();
        if (!query.isEmpty()) {
            for (JsonObject tag : store.tags) {
                if (contains(tag, query, "n", "fn", "en")) {
                    tags.add(Store.tagItem(tag));
                }
            }
            for (JsonObject item : store.news) {
                if (news.size() < store.pageSize && contains(item, query, "t", "k", "d", "s", "su")) {
                    news.add(store.post(item, req.user, false));
                }
            }
            for (JsonObject source : store.sources) {
                if (contains(source, query, "n", "a")) {
                    sources.add(Store.sourceSummary(source));
                }
            }
        }
        JsonObject json = new JsonObject();
        json.add("t", tags);
        json.add("n", news);
        json.add("s", sources);
        return json;
    }

    /** TagEntry {c: how many of the source's news name the tag, t: the tag}, most named first. */
    private JsonElement tagsOfSource(StandInServer.Req req) {
        Map<Integer, Integer> counts = new LinkedHashMap<>();
        for (JsonObject item : ofSource(req.param(0))) {
            for (JsonElement id : item.getAsJsonArray("tags")) {
                counts.merge(id.getAsInt(), 1, Integer::sum);
            }
        }
        List<Map.Entry<Integer, Integer>> entries = new ArrayList<>(counts.entrySet());
        entries.sort(Collections.reverseOrder(Map.Entry.comparingByValue()));
        return Store.array(entries, e -> {
            JsonObject entry = new JsonObject();
            entry.addProperty("c", e.getValue());
            entry.add("t", Store.tagItem(store.tag(e.getKey())));
            return entry;
        });
    }

    /** Keeps one ShareSettingsRequest/ShareItemRequest {shi, ne, ve}. */
    private void saveSourceSetting(User user, JsonObject request) {
        String hash = Store.string(request, "shi");
        store.source(String.valueOf(hash));
        JsonObject setting = new JsonObject();
        setting.addProperty("ne", Store.bool(request, "ne"));
        setting.addProperty("ve", Store.bool(request, "ve"));
        user.sourceSettings.put(hash, setting);
    }

    /** ItemListRequest {s: [ShareItemRequest]}; answers the sources with the user's settings. */
    private JsonElement editSources(StandInServer.Req req) {
        User user = req.user();
        for (JsonObject item : Store.list(req.body, "s")) {
            saveSourceSetting(user, item);
        }
        return Store.array(store.sources, s -> Store.sourceSettings(s, user));
    }

    private JsonElement editSource(StandInServer.Req req) {
        User user = req.user();
        saveSourceSetting(user, req.body);
        return Store.sourceSettings(store.source(Store.string(req.body, "shi")), user);
    }
}
