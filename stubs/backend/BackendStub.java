package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's own backend, which can't be had here: the mobile-app API (start, status, layouts,
 * identity, mobile auth, catalog, coupons, messages, stores, store news, topics, order history) under
 * {@code /<api_version>/uq/<country>/}, and the catalog, catalog_search, chirashi, collection and gds APIs
 * under {@code /<area>/}, which Start names. Pages named by Start are served as plain HTML under /web/,
 * images as one plain 300 x 150 PNG under /img/. Built on the JDK's HTTP server; listens on 127.0.0.1 only.
 * Data comes from one JSON file (stubs/backend/data.json), where {origin} and {host} stand for the stand-in's origin
 * and host:port; all state (devices, tokens, favourites, coupon use, ...) is kept in memory. Start: {@code new BackendStub(port, dataFile).start()}, or by hand
 * {@code java -cp <gson jar> stubs/backend/BackendStub.java [port] [data file]} (see README).
 */
public class BackendStub {

    private static final Pattern MOBILE_APP = Pattern.compile("/[^/]+/uq/[a-z]{2}/(.*)");
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAASwAAACWAQMAAABelSeRAAAAA1BMVEWPqMi+ch0EAAAAHUlEQVR42u3BAQ0AAADCoPdPbQ43oAAAAAAA4MkAFtoAAWYwC9gAAAAASUVORK5CYII=");
    private static final Gson GSON = new Gson();

    private final HttpServer server;
    private final String origin;
    private final JsonObject data;
    private final Map<String, AtomicInteger> hits = new ConcurrentHashMap<>();
    private final Map<String, Integer> statuses = new ConcurrentHashMap<>();
    private final Map<String, User> devices = new ConcurrentHashMap<>();
    private final Map<String, User> tokens = new ConcurrentHashMap<>();
    private final Map<String, Long> expiries = new ConcurrentHashMap<>();
    private final AtomicLong memberIds = new AtomicLong(400000000000L);

    /** One device (channel uid) with its account and everything it wrote. */
    private class User {
        final String uid = UUID.randomUUID().toString();
        final String secret = UUID.randomUUID().toString().replace("-", "");
        final long memberId = memberIds.incrementAndGet();
        final long created = now();
        String loginHash;
        boolean deleted;
        boolean linked = settings().get("linked").getAsBoolean();
        long welcomed;
        int pushStatus = 1;
        final Map<String, Map<String, Long>> favourites = new ConcurrentHashMap<>();
        final Map<String, Long> terms = new LinkedHashMap<>();
        final Map<String, List<Long>> uses = new ConcurrentHashMap<>();
        final JsonArray orders = data.getAsJsonArray("orders").deepCopy();

        Map<String, Long> favourites(String kind) {
            return favourites.computeIfAbsent(kind, k -> new LinkedHashMap<>());
        }
    }

    /** An answer: HTTP status and JSON body. */
    private static class Reply {
        final int status;
        final JsonElement body;

        Reply(int status, JsonElement body) {
            this.status = status;
            this.body = body;
        }
    }

    /** The parts of a request the handlers read: query and form fields together, the raw body, headers. */
    private static class Req {
        final String method;
        final Map<String, String> params = new HashMap<>();
        final String body;
        final HttpExchange exchange;

        Req(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            method = exchange.getRequestMethod();
            try (InputStream in = exchange.getRequestBody()) {
                body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            parse(exchange.getRequestURI().getRawQuery());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) parse(body);
        }

        private void parse(String encoded) {
            if (encoded == null || encoded.isEmpty()) return;
            for (String pair : encoded.split("&")) {
                String[] kv = pair.split("=", 2);
                params.put(decode(kv[0]), kv.length > 1 ? decode(kv[1]) : "");
            }
        }

        String get(String name) {
            String value = params.get(name);
            return value == null || value.isEmpty() ? null : value;
        }

        int getInt(String name, int fallback) {
            String value = get(name);
            return value == null ? fallback : Integer.parseInt(value);
        }

        List<String> list(String name) {
            String value = get(name);
            return value == null ? new ArrayList<>() : Arrays.asList(value.split(","));
        }
    }

    public BackendStub(int port, Path dataFile) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8)).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        origin = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", this::handle);
    }

    public BackendStub start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public String origin() {
        return origin;
    }

    /** Server switches from the data file (maintenance, min_app_version, ...); changes apply at once. */
    public JsonObject settings() {
        return data.getAsJsonObject("settings");
    }

    /** Number of requests served for a route, e.g. "ma/status" or "collection/items". */
    public int hits(String route) {
        AtomicInteger count = hits.get(route);
        return count == null ? 0 : count.get();
    }

    /** HTTP status of the last answer on a route, 0 before the first. */
    public int lastStatus(String route) {
        return statuses.getOrDefault(route, 0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        Path file = Paths.get(args.length > 1 ? args[1] : "stubs/backend/data.json");
        BackendStub stub = new BackendStub(port, file).start();
        System.out.println("Backend stand-in on " + stub.origin() + "/");
    }

    // ---------------------------------------------------------------- transport

    private void handle(HttpExchange exchange) throws IOException {
        try {
            Req req = new Req(exchange);
            String path = exchange.getRequestURI().getRawPath().replaceAll("//+", "/");
            Matcher m = MOBILE_APP.matcher(path);
            String route = m.matches() ? "ma/" + m.group(1) : path.substring(1);
            hits.computeIfAbsent(route, k -> new AtomicInteger()).incrementAndGet();
            if (route.startsWith("web/")) {
                // The login page's form, posted with the app's access token, links the account again.
                if (route.equals("web/login") && req.method.equals("POST") && user(req) != null) user(req).linked = true;
                send(exchange, 200, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><title>" + route
                        + "</title></head><body><h1>" + route.substring(4) + "</h1></body></html>").getBytes(StandardCharsets.UTF_8));
            } else if (route.startsWith("img/")) {
                send(exchange, 200, "image/png", PNG);
            } else {
                Reply reply = route.startsWith("ma/") && settings().get("maintenance").getAsBoolean()
                        ? new Reply(503, status(503, "The service is under maintenance.")) : route(req, route);
                byte[] body = GSON.toJson(reply.body).replace("{origin}", origin).replace("{host}", origin.substring(7)).getBytes(StandardCharsets.UTF_8);
                String etag = "\"" + Integer.toHexString(Arrays.hashCode(body)) + "\"";
                if (reply.status == 200 && req.method.equals("GET")) {
                    exchange.getResponseHeaders().set("ETag", etag);
                    if (etag.equals(exchange.getRequestHeaders().getFirst("If-None-Match"))) {
                        statuses.put(route, 304);
                        send(exchange, 304, null, null);
                        return;
                    }
                }
                statuses.put(route, reply.status);
                send(exchange, reply.status, "application/json; charset=utf-8", body);
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "application/json; charset=utf-8", GSON.toJson(status(500, String.valueOf(e))).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        if (type != null) exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body == null ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (body != null) out.write(body);
        }
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    // ---------------------------------------------------------------- routing

    private Reply route(Req req, String route) {
        String[] seg = route.split("/");
        String method = req.method;
        User user = user(req);
        boolean open = route.matches("ma/(start|status|device_time|dialog_message|layout/.*|include_area|mobileauth/.*"
                + "|identity/accesstoken|catalog/.*|store/.*|store_news/.*|story/.*)|(catalog|catalog_search|chirashi|gds)/.*");
        if (!open && user == null) return new Reply(401, status(401, "The access token is missing, unknown or expired."));

        if (route.startsWith("ma/layout/")) {
            JsonElement layout = data.getAsJsonObject("layouts").get(route.substring(10).replace('/', '_'));
            return layout == null ? notFound() : ok(mobileApp(layout));
        }
        if (seg.length == 5 && route.startsWith("ma/coupon/") && seg[3].equals("consume")) return useCoupon(user, seg[2], seg[4]);
        if (route.startsWith("ma/message/transition/")) {
            JsonObject message = find(data.getAsJsonArray("messages"), o -> o.get("id").getAsString().equals(seg[3]));
            return message == null ? notFound() : ok(object("transition", message.get("transition")));
        }
        if (route.startsWith("catalog_search/search/suggest/")) return ok(suggest(decode(seg[3]), req.getInt("count", 10)));
        if (route.startsWith("collection/searchTerm/") && method.equals("POST")) {
            for (String term : decode(seg[2]).split(",")) {
                if (term.trim().isEmpty()) continue;
                user.terms.remove(term.trim());
                user.terms.put(term.trim(), System.currentTimeMillis());
            }
            return collectionOk();
        }
        if (route.startsWith("ma/story/topics/")) return ok(topics(Integer.parseInt(seg[3])));

        switch (method + " " + route) {
            // mobile app
            case "GET ma/start":
                if (req.get("app_version") != null && compareVersions(req.get("app_version"), settings().get("min_app_version").getAsString()) < 0) {
                    JsonObject body = status(403, "A new version of the app is required.");
                    body.add("new_version", settings().get("min_app_version"));
                    body.add("market_url", settings().get("market_url"));
                    return new Reply(403, body);
                }
                // The app builds tabs 1-4 only: settings.catalog_tab_slot N (1-4) swaps the catalog tab (tab5) with tab N.
                JsonObject given = data.getAsJsonObject("start"), start = new JsonObject();
                String slot = "tab" + settings().get("catalog_tab_slot").getAsInt() + "_";
                for (String key : given.keySet()) {
                    start.add(key.startsWith("tab5_") ? slot + key.substring(5) : key.startsWith(slot) ? "tab5_" + key.substring(slot.length()) : key, given.get(key));
                }
                // settings.start replaces or adds Start values (e.g. "" withholds agreement_url).
                for (Map.Entry<String, JsonElement> value : settings().getAsJsonObject("start").entrySet()) start.add(value.getKey(), value.getValue());
                // settings.start_empty sends an empty results array.
                JsonArray results = new JsonArray();
                if (!settings().get("start_empty").getAsBoolean()) results.add(start);
                JsonObject started = mobileApp(results);
                if (req.get("app_version") != null && compareVersions(req.get("app_version"), settings().get("latest_app_version").getAsString()) < 0) {
                    started.add("new_version", settings().get("latest_app_version"));
                    started.addProperty("message", "Version " + settings().get("latest_app_version").getAsString() + " is available. Update now?");
                    started.add("market_url", settings().get("market_url"));
                }
                return ok(started);
            case "POST ma/status":
                String member = req.exchange.getRequestHeaders().getFirst("X-FR-MOBILEAPP-MEMBERID");
                for (User u : devices.values()) {
                    if (u.deleted && String.valueOf(u.memberId).equals(member)) return new Reply(409, status(409, "This account was deleted."));
                }
                return ok(status(0, ""));
            case "POST ma/device_time":
                return req.get("device_time") == null ? new Reply(400, status(400, "device_time is missing.")) : ok(status(0, ""));
            case "POST ma/welcome":
                if (user.welcomed == 0) user.welcomed = now();
                return ok(status(0, ""));
            case "GET ma/gadget":
                return ok(mobileApp(data.get("gadget")));
            case "GET ma/dialog_message":
                return ok(mobileApp(data.get("dialog_messages")));
            case "GET ma/iq_message":
                return ok(mobileApp(filter(data.getAsJsonArray("iq_messages"),
                        o -> o.get("start_datetime").getAsLong() <= now() && now() <= o.get("end_datetime").getAsLong())));
            case "GET ma/include_area":
                return ok(mobileApp(data.getAsJsonObject("layouts").get("include_area")));

            // mobile auth and identity
            case "POST ma/mobileauth/channeluid": {
                if (!startValue("accountpf_app_channelkey").equals(req.get("channelkey")) || req.get("device_hash") == null) {
                    return new Reply(400, object("error", "channelkey or device_hash is wrong."));
                }
                User u = devices.computeIfAbsent(req.get("device_hash"), k -> new User());
                u.loginHash = req.get("login_hash");
                JsonObject body = object("channeluid", u.uid);
                body.addProperty("user_secret", u.secret);
                return ok(body);
            }
            case "PUT ma/mobileauth/login_hash": {
                User u = req.get("device_hash") == null ? null : devices.get(req.get("device_hash"));
                if (u == null || (u.loginHash != null && !u.loginHash.equals(req.get("old_login_hash")))) {
                    return new Reply(400, object("result", "ng"));
                }
                u.loginHash = req.get("new_login_hash");
                return ok(object("result", "ok"));
            }
            case "POST ma/identity/accesstoken": {
                User u = first(devices.values(), d -> d.uid.equals(req.get("channeluid")));
                if (u == null || !startValue("accountpf_app_channelkey").equals(req.get("channelkey"))) {
                    return new Reply(400, object("error", "Unknown channel."));
                }
                if (u.deleted) return new Reply(409, object("error", "This account was deleted."));
                String token = UUID.randomUUID().toString();
                long expire = now() + settings().get("token_lifetime_s").getAsLong();
                tokens.put(token, u);
                expiries.put(token, expire);
                JsonObject access = object("token", token);
                access.addProperty("expire", expire);
                JsonObject once = object("token", UUID.randomUUID().toString());
                once.addProperty("expire", now() + 300);
                JsonObject body = new JsonObject();
                body.add("accesstoken", access);
                body.add("onetimetoken", once);
                return ok(body);
            }
            case "DELETE ma/identity/account":
                user.deleted = true;
            case "GET ma/identity/account": {
                JsonObject body = linkage(user, startValue("accountpf_app_channelkey"));
                body.remove("status");
                body.addProperty("loginid", "mobileapp");
                body.add("address_nos", new JsonArray());
                return ok(body);
            }
            case "GET ma/identity/linkage": {
                JsonArray body = new JsonArray();
                body.add(linkage(user, startValue("accountpf_app_channelkey")));
                if (user.linked) body.add(linkage(user, settings().get("ec_channelkey").getAsString()));
                return ok(body);
            }
            case "DELETE ma/identity/linkage":
                if (!user.linked) return new Reply(404, object("status", "not_linked"));
                user.linked = false;
                JsonObject unlinked = linkage(user, settings().get("ec_channelkey").getAsString());
                unlinked.addProperty("status", "success");
                return ok(unlinked);

            // catalog
            case "GET ma/catalog/item/list":
                return ok(object("items", itemList(req)));
            case "GET ma/catalog/item/lookup": {
                JsonArray body = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("items")) {
                    for (JsonElement sku : e.getAsJsonObject().getAsJsonArray("SKUs")) {
                        if (!sku.getAsJsonObject().getAsJsonArray("PLUs").contains(GSON.toJsonTree(req.get("plu")))) continue;
                        JsonObject found = object("id", sku.getAsJsonObject().get("id"));
                        found.add("onlineID", e.getAsJsonObject().get("onlineID"));
                        found.addProperty("item_url", "{origin}/web/item/" + e.getAsJsonObject().get("onlineID").getAsString());
                        body.add(found);
                    }
                }
                return ok(body);
            }
            case "GET catalog/taxonomy/search":
                return ok(data.get("categories"));
            case "GET catalog_search/search/item":
                return ok(searchItems(req));
            case "GET chirashi/normal": {
                JsonObject flyer = null;
                for (JsonElement e : data.getAsJsonArray("flyers")) {
                    JsonObject o = e.getAsJsonObject();
                    if (o.get("start_datetime").getAsLong() <= now() && now() <= o.get("end_datetime").getAsLong()
                            && (flyer == null || o.get("id").getAsInt() > flyer.get("id").getAsInt())) flyer = o;
                }
                return flyer == null ? notFound() : ok(flyer);
            }
            case "GET gds/cart/cart_id": {
                JsonElement goods = req.get("cart_no") == null ? null : settings().getAsJsonObject("cart").get(req.get("cart_no"));
                if (goods == null) return new Reply(404, object("message", "The cart does not exist."));
                JsonArray list = new JsonArray();
                for (JsonElement count : goods.getAsJsonArray()) list.add(object("goods_cnt", count));
                JsonObject body = object("message", "");
                body.add("cart_dtl_list", list);
                return ok(body);
            }

            // collection
            case "POST collection/items": case "POST collection/styles": case "POST collection/stores":
            case "DELETE collection/items": case "DELETE collection/styles": case "DELETE collection/stores": {
                Map<String, Long> favourites = user.favourites(seg[1].substring(0, seg[1].length() - 1));
                for (JsonElement e : JsonParser.parseString(req.body).getAsJsonArray()) {
                    String id = e.getAsJsonObject().get("Id").getAsString();
                    if (method.equals("DELETE")) {
                        favourites.remove(id);
                    } else if (favouriteParams(seg[1], id) == null) {
                        return new Reply(400, collectionStatus(400, "Unknown Id " + id));
                    } else {
                        favourites.put(id, System.currentTimeMillis());
                    }
                }
                return collectionOk();
            }
            case "GET collection/item": case "GET collection/style": case "GET collection/store":
                return ok(favouriteList(user, seg[1], req));
            case "GET collection/searchTerm": {
                JsonArray terms = new JsonArray();
                List<Map.Entry<String, Long>> entries = new ArrayList<>(user.terms.entrySet());
                for (int i = entries.size() - 1; i >= 0; i--) {
                    JsonObject term = object("Term", entries.get(i).getKey());
                    term.addProperty("Timestamp", String.valueOf(entries.get(i).getValue()));
                    terms.add(term);
                }
                JsonObject body = object("selector", "searchTerm");
                body.add("searchTerm", terms);
                return ok(body);
            }
            case "DELETE collection/searchTerm":
                user.terms.clear();
                return collectionOk();
            case "GET collection/summary":
                return ok(summary(user, req.get("type")));

            // coupons
            case "GET ma/coupon/user":
                return ok(object("coupons", coupons(user, req)));

            // messages
            case "GET ma/message/list":
                return ok(messages(req));
            case "GET ma/message/setting":
                return ok(object("push_status", user.pushStatus));
            case "PUT ma/message/setting":
                if (req.get("push_status") != null) user.pushStatus = req.getInt("push_status", 1);
                return ok(object("push_status", user.pushStatus));
            case "POST ma/message/device_info": case "PUT ma/message/device_hash":
                JsonObject done = object("status", "ok");
                done.addProperty("error", "");
                return ok(done);

            // stores, store news, order history
            case "GET ma/store/area_list":
                return ok(areas(req.get("with_store") != null));
            case "GET ma/store/detail": {
                JsonObject store = store(req.get("store_id"));
                boolean shown = store != null && (!store.has("closed") || req.get("include_closed") != null);
                JsonArray result = new JsonArray();
                if (shown) result.add(storeView(store, null, null));
                JsonObject body = object("message", shown ? "" : "The store does not exist.");
                body.add("result", result);
                return new Reply(shown ? 200 : 404, body);
            }
            case "GET ma/store/search":
                return ok(searchStores(req));
            case "GET ma/store_news/list":
                return ok(storeNews(req));
            case "GET ma/order/history":
                return ok(orders(user, req));
            case "DELETE ma/order/history":
                while (user.orders.size() > 0) user.orders.remove(0);
                return ok(orders(user, req));
            default:
                return notFound();
        }
    }

    private User user(Req req) {
        for (String name : new String[]{"access_token", "accesstoken", "accessToken"}) {
            String token = req.get(name);
            if (token == null) continue;
            User u = tokens.get(token);
            return u == null || u.deleted || expiries.get(token) < now() ? null : u;
        }
        return null;
    }

    // ---------------------------------------------------------------- bodies

    private JsonObject mobileApp(JsonElement results) {
        JsonObject body = status(0, "");
        body.add("results", results);
        return body;
    }

    private static JsonObject status(int code, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("code", code);
        body.addProperty("message", message);
        body.addProperty("status", code == 0 ? "ok" : "ng");
        return body;
    }

    private static JsonObject collectionStatus(int code, String message) {
        JsonObject body = object("statusCode", code);
        body.addProperty("message", message);
        return body;
    }

    private static Reply collectionOk() {
        return ok(collectionStatus(200, "OK"));
    }

    private static Reply ok(JsonElement body) {
        return new Reply(200, body);
    }

    private static Reply notFound() {
        return new Reply(404, status(404, "Not found."));
    }

    private static JsonObject object(String name, Object value) {
        JsonObject o = new JsonObject();
        o.add(name, value instanceof JsonElement ? (JsonElement) value : GSON.toJsonTree(value));
        return o;
    }

    private String startValue(String key) {
        return data.getAsJsonObject("start").get(key).getAsString();
    }

    private JsonObject linkage(User user, String channelKey) {
        JsonObject o = object("uid", user.uid);
        o.addProperty("memberid", user.memberId);
        o.addProperty("channelkey", channelKey);
        o.addProperty("update_timestamp", user.created);
        o.addProperty("status", "active");
        return o;
    }

    private static <T> T first(Iterable<T> list, Predicate<T> test) {
        for (T t : list) if (test.test(t)) return t;
        return null;
    }

    private static JsonObject find(JsonArray array, Predicate<JsonObject> test) {
        for (JsonElement e : array) if (test.test(e.getAsJsonObject())) return e.getAsJsonObject();
        return null;
    }

    private static JsonArray filter(JsonArray array, Predicate<JsonObject> test) {
        JsonArray out = new JsonArray();
        for (JsonElement e : array) if (test.test(e.getAsJsonObject())) out.add(e);
        return out;
    }

    private static JsonArray page(List<JsonObject> list, int offset, int limit) {
        JsonArray out = new JsonArray();
        for (int i = Math.max(offset, 0); i < list.size() && out.size() < limit; i++) out.add(list.get(i));
        return out;
    }

    private static List<JsonObject> objects(JsonArray array) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : array) out.add(e.getAsJsonObject());
        return out;
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Integer.compare(i < x.length ? Integer.parseInt(x[i].replaceAll("\\D", "")) : 0,
                    i < y.length ? Integer.parseInt(y[i].replaceAll("\\D", "")) : 0);
            if (c != 0) return c;
        }
        return 0;
    }

    // ---------------------------------------------------------------- catalog

    /** An item as the search, item-list and favourite answers carry it; with a store, only SKUs in stock there. */
    private JsonObject itemView(JsonObject item, JsonObject store) {
        JsonObject o = new JsonObject();
        for (String key : new String[]{"onlineID", "title", "genderName", "category"}) o.add(key, item.get(key));
        String id = item.get("onlineID").getAsString();
        JsonObject urls = new JsonObject();
        JsonArray skus = new JsonArray();
        for (JsonElement e : item.getAsJsonArray("SKUs")) {
            JsonObject sku = e.getAsJsonObject().deepCopy();
            JsonObject stock = sku.remove("stock").getAsJsonObject();
            String storeId = store == null ? null : store.get("store_id").getAsString();
            int inStore = storeId != null && stock.has(storeId) ? stock.get(storeId).getAsInt() : 0;
            if (store != null && inStore <= 0) continue;
            String color = sku.get("colorCode").getAsString();
            urls.addProperty(color, "{origin}/img/item/" + id + "_" + color + ".png");
            sku.add("salesStart", item.get("salesStart"));
            sku.add("color", data.getAsJsonObject("colors").get(color));
            sku.add("size", data.getAsJsonObject("sizes").get(sku.get("sizeCode").getAsString()));
            sku.addProperty("active", true);
            if (store != null) {
                JsonObject storeData = new JsonObject();
                for (String key : new String[]{"currentPrice", "discount", "multiBuy", "salesStart", "limitedOfferPrice"}) storeData.add(key, sku.get(key));
                storeData.addProperty("stock", inStore);
                sku.add("storeData", storeData);
            }
            skus.add(sku);
        }
        o.add("SKUs", skus);
        JsonObject first = skus.size() > 0 ? skus.get(0).getAsJsonObject() : item.getAsJsonArray("SKUs").get(0).getAsJsonObject();
        o.add("defaultSKU", first.get("id"));
        o.add("defaultColor", first.get("colorCode"));
        o.addProperty("productID", id);
        o.addProperty("active", true);
        o.add("review", object("average", item.get("review")));
        o.add("meta", item.has("termLimitSalesMsg") ? object("termLimitSalesMsg", item.get("termLimitSalesMsg")) : new JsonObject());
        JsonObject images = new JsonObject();
        for (String kind : new String[]{"swatch", "familyProduct", "main"}) images.add(kind, object("urls", urls));
        o.add("images", images);
        return o;
    }

    private JsonArray itemList(Req req) {
        JsonObject store = req.get("storeID") == null ? null : store(req.get("storeID"));
        JsonArray out = new JsonArray();
        for (JsonObject item : objects(data.getAsJsonArray("items"))) {
            boolean byId = req.list("onlineID").contains(item.get("onlineID").getAsString());
            boolean byPlu = find(item.getAsJsonArray("SKUs"), s -> {
                for (JsonElement plu : s.getAsJsonArray("PLUs")) if (req.list("plu").contains(plu.getAsString())) return true;
                return false;
            }) != null;
            if (!byId && !byPlu) continue;
            JsonObject view = itemView(item, store);
            if (view.getAsJsonArray("SKUs").size() > 0) out.add(view);
        }
        return out;
    }

    private JsonArray suggest(String text, int count) {
        Set<String> words = new TreeSet<>();
        for (JsonObject item : objects(data.getAsJsonArray("items"))) words.add(item.get("title").getAsString());
        for (JsonObject category : objects(data.getAsJsonArray("categories"))) words.add(category.get("title").getAsString());
        JsonArray out = new JsonArray();
        for (String word : words) {
            if (word.toLowerCase().contains(text.toLowerCase()) && out.size() < count) out.add(object("text", word));
        }
        return out;
    }

    private boolean skuMatches(JsonObject sku, Req req) {
        int price = sku.get("currentPrice").getAsInt();
        if (!req.list("colorCode").isEmpty() && !req.list("colorCode").contains(sku.get("colorCode").getAsString())) return false;
        if (!req.list("sizeCode").isEmpty() && !req.list("sizeCode").contains(sku.get("sizeCode").getAsString())) return false;
        if (req.get("lower") != null && price < Integer.parseInt(req.get("lower"))) return false;
        if (req.get("upper") != null && price > Integer.parseInt(req.get("upper"))) return false;
        boolean inRange = req.list("priceRange").isEmpty();
        for (String range : req.list("priceRange")) {
            String[] bounds = range.split("-");
            inRange |= price >= Integer.parseInt(bounds[0]) && price <= Integer.parseInt(bounds[1]);
        }
        boolean flagged = req.list("flags").isEmpty();
        for (String flag : req.list("flags")) flagged |= sku.has("flags") && sku.getAsJsonArray("flags").contains(GSON.toJsonTree(flag));
        return inRange && flagged;
    }

    private JsonObject searchItems(Req req) {
        List<String> categories = new ArrayList<>(req.list("onlineCategory"));
        categories.addAll(req.list("category"));
        String q = req.get("q") == null ? null : req.get("q").toLowerCase();
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject item : objects(data.getAsJsonArray("items"))) {
            String category = item.get("category").getAsString();
            if (q != null && !(item.get("title").getAsString() + " " + item.get("genderName").getAsString() + " " + category).toLowerCase().contains(q)) continue;
            if (!categories.isEmpty() && first(categories, category::startsWith) == null) continue;
            if (!req.list("onlineID").isEmpty() && !req.list("onlineID").contains(item.get("onlineID").getAsString())) continue;
            if (find(item.getAsJsonArray("SKUs"), s -> skuMatches(s, req)) == null) continue;
            found.add(item);
        }
        Comparator<JsonObject> order;
        switch (String.valueOf(req.get("sort"))) {
            case "price":
                order = Comparator.comparingInt(i -> i.getAsJsonArray("SKUs").get(0).getAsJsonObject().get("currentPrice").getAsInt());
                break;
            case "salesStart":
                order = Comparator.comparingLong(i -> i.get("salesStart").getAsLong());
                break;
            case "score":
                order = Comparator.comparingDouble(i -> -i.get("review").getAsDouble());
                break;
            default:
                order = Comparator.comparing(i -> i.get("onlineID").getAsString());
        }
        found.sort("desc".equals(req.get("order")) ? order.reversed() : order);

        Map<String, String> colors = new TreeMap<>(), sizes = new TreeMap<>();
        Set<String> flags = new TreeSet<>(), categoryIds = new TreeSet<>();
        List<Integer> prices = new ArrayList<>();
        JsonArray items = new JsonArray();
        for (JsonObject item : found) {
            categoryIds.add(item.get("category").getAsString());
            for (JsonObject sku : objects(item.getAsJsonArray("SKUs"))) {
                colors.put(sku.get("colorCode").getAsString(), data.getAsJsonObject("colors").get(sku.get("colorCode").getAsString()).getAsString());
                sizes.put(sku.get("sizeCode").getAsString(), data.getAsJsonObject("sizes").get(sku.get("sizeCode").getAsString()).getAsString());
                prices.add(sku.get("currentPrice").getAsInt());
                if (sku.has("flags")) for (JsonElement flag : sku.getAsJsonArray("flags")) flags.add(flag.getAsString());
            }
        }
        int start = req.getInt("start", 0), count = req.getInt("count", 20);
        for (JsonElement e : page(found, start, count)) items.add(itemView(e.getAsJsonObject(), null));

        JsonObject facet = new JsonObject();
        JsonArray colorFacet = new JsonArray(), sizeFacet = new JsonArray(), flagFacet = new JsonArray();
        colors.forEach((code, name) -> {
            JsonObject c = object("color_cd", code);
            c.addProperty("color_group_nm", name);
            colorFacet.add(c);
        });
        sizes.forEach((code, name) -> {
            JsonObject s = object("size_cd", code);
            s.addProperty("size_nm", name);
            sizeFacet.add(s);
        });
        for (String flag : flags) flagFacet.add(object("key", flag));
        facet.add("colors", colorFacet);
        facet.add("sizes", sizeFacet);
        facet.add("prices", filter(data.getAsJsonArray("price_ranges"), r -> first(prices,
                p -> p >= r.get("lower").getAsInt() && p <= r.get("upper").getAsInt()) != null));
        facet.add("onlineCategory", categoryFacet(data.getAsJsonArray("categories"), categoryIds));
        JsonObject body = new JsonObject();
        body.add("facet", facet);
        body.add("aggregations", object("flags", flagFacet));
        body.add("items", items);
        body.addProperty("count", items.size());
        body.addProperty("total", found.size());
        return body;
    }

    private JsonArray categoryFacet(JsonArray categories, Set<String> used) {
        JsonArray out = new JsonArray();
        for (JsonObject c : objects(categories)) {
            String id = c.get("id").getAsString();
            if (first(used, u -> u.startsWith(id)) == null) continue;
            JsonObject o = object("id", id);
            o.add("name", c.get("title"));
            o.add("onlineCategory", categoryFacet(c.getAsJsonArray("children"), used));
            out.add(o);
        }
        return out;
    }

    // ---------------------------------------------------------------- collection

    /** The params of a favourite entry, or null if the Id names nothing in the data. */
    private JsonObject favouriteParams(String kind, String id) {
        if (kind.startsWith("item")) {
            JsonObject item = find(data.getAsJsonArray("items"), i -> id.startsWith(i.get("onlineID").getAsString() + "-"));
            return item == null ? null : itemView(item, null);
        }
        if (kind.startsWith("style")) return find(data.getAsJsonArray("styles"), s -> s.get("Id").getAsString().equals(id));
        JsonObject store = store(id);
        return store == null ? null : storeView(store, null, null);
    }

    private JsonObject favouriteList(User user, String kind, Req req) {
        long olderThan = req.get("older_than_timestamp") == null ? Long.MAX_VALUE : Long.parseLong(req.get("older_than_timestamp"));
        List<JsonObject> entries = new ArrayList<>();
        List<Map.Entry<String, Long>> all = new ArrayList<>(user.favourites(kind).entrySet());
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i).getValue() >= olderThan) continue;
            JsonObject entry = object("Id", all.get(i).getKey());
            entry.addProperty("update", String.valueOf(all.get(i).getValue()));
            entry.add("params", favouriteParams(kind, all.get(i).getKey()));
            entries.add(entry);
        }
        JsonArray page = page(entries, 0, req.getInt("limit", 20));
        JsonObject body = object("total", all.size());
        body.addProperty("count", page.size());
        body.addProperty("selector", kind);
        body.addProperty("oldest_timestamp", page.size() == 0 ? 0 : Long.parseLong(page.get(page.size() - 1).getAsJsonObject().get("update").getAsString()));
        body.add("entry", page);
        return body;
    }

    private JsonObject summary(User user, String type) {
        JsonObject body = new JsonObject();
        int count = 0;
        for (String kind : new String[]{"item", "style", "store"}) {
            if (type != null && !type.equals(kind)) continue;
            JsonArray ids = new JsonArray();
            for (String id : user.favourites(kind).keySet()) ids.add(object("Id", id));
            count += ids.size();
            body.add(kind, kind.equals("item") ? object("onlineStore", ids) : ids);
        }
        body.addProperty("count", count);
        return body;
    }

    // ---------------------------------------------------------------- coupons and messages

    private JsonArray coupons(User user, Req req) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject coupon : objects(data.getAsJsonArray("coupons"))) {
            boolean welcome = coupon.has("welcome");
            if (welcome && user.welcomed == 0) continue;
            if (!req.list("environments").isEmpty() && first(req.list("environments"),
                    env -> coupon.getAsJsonArray("environments").contains(GSON.toJsonTree(env))) == null) continue;
            JsonObject c = coupon.deepCopy();
            c.remove("welcome");
            JsonArray usages = new JsonArray();
            for (long used : user.uses.getOrDefault(coupon.get("id").getAsString(), new ArrayList<>())) usages.add(object("used_at", used));
            JsonObject history = object("usages", usages);
            history.add("reactivations", new JsonArray());
            JsonObject usage = object("delivered_at", welcome ? user.welcomed : user.created);
            usage.addProperty("use_cnt", usages.size());
            usage.add("history", history);
            JsonObject entry = object("coupon", c);
            entry.addProperty("member_coupon_id", user.memberId + "-" + coupon.get("id").getAsString());
            entry.add("usage_data", usage);
            list.add(entry);
        }
        String sortBy = req.get("sort_by") == null ? "priority" : req.get("sort_by");
        Comparator<JsonObject> order = Comparator.comparingLong(e -> sortBy.equals("delivery_time")
                ? e.getAsJsonObject("usage_data").get("delivered_at").getAsLong()
                : e.getAsJsonObject("coupon").get(sortBy.equals("priority") ? "priority" : "start_time").getAsLong());
        list.sort("asc".equals(req.get("order")) ? order : order.reversed());
        return page(list, 0, list.size());
    }

    private Reply useCoupon(User user, String id, String environment) {
        JsonObject coupon = find(data.getAsJsonArray("coupons"), c -> (!c.has("welcome") || user.welcomed != 0)
                && (c.get("id").getAsString().equals(id) || c.get("gds_id").getAsString().equals(id)
                || (user.memberId + "-" + c.get("id").getAsString()).equals(id)));
        if (coupon == null) return new Reply(404, object("status", "not_found"));
        if (!coupon.getAsJsonArray("environments").contains(GSON.toJsonTree(environment))) return new Reply(400, object("status", "wrong_environment"));
        List<Long> uses = user.uses.computeIfAbsent(coupon.get("id").getAsString(), k -> new ArrayList<>());
        String max = coupon.get("max_usage_per_customer").getAsString();
        if (!max.equals("infinity") && uses.size() >= Integer.parseInt(max)) return new Reply(409, object("status", "used_up"));
        uses.add(now());
        return ok(object("status", "ok"));
    }

    private JsonObject messages(Req req) {
        List<JsonObject> list = objects(data.getAsJsonArray("messages"));
        list.sort(Comparator.comparingLong((JsonObject m) -> m.get("delivery_datetime").getAsLong()).reversed());
        int from = 0;
        if (req.get("since_message_id") != null) {
            JsonObject since = find(data.getAsJsonArray("messages"), m -> m.get("id").getAsString().equals(req.get("since_message_id")));
            from = since == null ? list.size() : list.indexOf(since) + 1;
        }
        long before = req.get("since_timestamp") == null ? Long.MAX_VALUE : Long.parseLong(req.get("since_timestamp"));
        List<JsonObject> older = new ArrayList<>();
        for (JsonObject m : list.subList(from, list.size())) if (m.get("delivery_datetime").getAsLong() <= before) older.add(m);
        JsonArray page = page(older, 0, req.getInt("limit", 20));
        JsonObject last = page.size() == 0 ? null : page.get(page.size() - 1).getAsJsonObject();
        JsonObject body = object("last_message_id", last == null ? JsonNull.INSTANCE : last.get("id"));
        body.addProperty("last_timestamp", last == null ? 0 : last.get("delivery_datetime").getAsLong());
        body.add("messages", page);
        return body;
    }

    // ---------------------------------------------------------------- stores, news, topics, orders

    /** The store whose store_id or one of the g1_ims_store_id_* equals id, or null. */
    private JsonObject store(String id) {
        return find(data.getAsJsonArray("stores"), s -> {
            for (String key : new String[]{"store_id", "g1_ims_store_id_4", "g1_ims_store_id_6", "g1_ims_store_id_13"}) {
                if (s.get(key).getAsString().equals(id)) return true;
            }
            return false;
        });
    }

    /** A store as the answers carry it: opening hours spread over the day fields, and the distance (km) from lat/lon. */
    private JsonObject storeView(JsonObject store, Double lat, Double lon) {
        JsonObject o = store.deepCopy();
        JsonArray hours = o.remove("hours").getAsJsonArray();
        o.remove("closed");
        for (String day : new String[]{"wd", "we", "hol", "mon", "tue", "wed", "thu", "fri", "sat", "sun"}) {
            o.add(day + "_open_at", hours.get(0));
            o.add(day + "_close_at", hours.get(1));
        }
        if (lat != null) o.addProperty("distance", String.format(java.util.Locale.ROOT, "%.2f", distance(store, lat, lon)));
        return o;
    }

    private static double distance(JsonObject store, double lat, double lon) {
        double dLat = Math.toRadians(store.get("lat").getAsDouble() - lat), dLon = Math.toRadians(store.get("lon").getAsDouble() - lon);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(store.get("lat").getAsDouble())) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private JsonObject areas(boolean withStore) {
        Map<Integer, String> areas = new TreeMap<>();
        for (JsonObject s : objects(data.getAsJsonArray("stores"))) {
            if (!withStore || !s.has("closed")) areas.put(s.get("area1_code").getAsInt(), s.get("area1_name").getAsString());
        }
        JsonArray list = new JsonArray();
        areas.forEach((code, name) -> {
            JsonObject a = object("area1_code", code);
            a.addProperty("area1_name", name);
            list.add(a);
        });
        JsonObject body = object("message", "");
        body.add("result", object("areas", list));
        return body;
    }

    private JsonObject searchStores(Req req) {
        Double lat = req.get("lat") == null ? null : Double.valueOf(req.get("lat"));
        Double lon = req.get("lon") == null ? null : Double.valueOf(req.get("lon"));
        String[] itemFlags = {"baby_flag", "kids_flag", "women_flg", "men_flg"};
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject s : objects(data.getAsJsonArray("stores"))) {
            String keyword = req.get("keyword") == null ? null : req.get("keyword").toLowerCase();
            if (keyword != null && !(s.get("store_name").getAsString() + " " + s.get("address").getAsString() + " "
                    + s.get("municipality").getAsString()).toLowerCase().contains(keyword)) continue;
            if (s.has("closed") && req.get("include_closed") == null) continue;
            if (req.get("area1_code") != null && !s.get("area1_code").getAsString().equals(req.get("area1_code"))) continue;
            if (req.get("store_type_code") != null && !s.get("store_type_code").getAsString().equals(req.get("store_type_code"))) continue;
            if (req.get("store_id") != null && store(req.get("store_id")) != s) continue;
            if (req.get("parking_flg") != null && !s.get("parking_flg").getAsString().equals(req.get("parking_flg"))) continue;
            if (req.get("click_and_collect_flg") != null && !s.get("click_and_collect_flg").getAsString().equals(req.get("click_and_collect_flg"))) continue;
            if (first(req.list("store_item_code"), code -> {
                int index = Integer.parseInt(code) - 10001;
                return index >= itemFlags.length || s.get(itemFlags[index]).getAsInt() != 1;
            }) != null) continue;
            if (lat != null && req.get("max_distance") != null && distance(s, lat, lon) * 1000 > Double.parseDouble(req.get("max_distance"))) continue;
            found.add(s);
        }
        found.sort("name".equals(req.get("sort")) ? Comparator.comparing(s -> s.get("store_name").getAsString())
                : lat == null ? Comparator.comparingInt(s -> s.get("store_id").getAsInt()) : Comparator.comparingDouble(s -> distance(s, lat, lon)));
        JsonArray stores = new JsonArray();
        for (JsonElement e : page(found, req.getInt("offset", 0), req.getInt("limit", 100))) stores.add(storeView(e.getAsJsonObject(), lat, lon));
        JsonObject result = object("total_count", found.size());
        result.addProperty("brand_code", "10");
        result.add("stores", stores);
        JsonObject body = object("message", "");
        body.add("result", result);
        return body;
    }

    private JsonObject storeNews(Req req) {
        int lastId = req.getInt("last_id", Integer.MAX_VALUE);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject n : objects(data.getAsJsonArray("store_news"))) {
            if (!req.list("store_no").isEmpty() && !req.list("store_no").contains(n.get("store_no").getAsString())) continue;
            if (n.get("id").getAsInt() < lastId) found.add(n);
        }
        found.sort(Comparator.comparingInt((JsonObject n) -> n.get("id").getAsInt()).reversed());
        JsonArray page = page(found, 0, req.getInt("limit", 20));
        JsonObject body = object("data", page);
        body.addProperty("last_id", page.size() == 0 ? 0 : page.get(page.size() - 1).getAsJsonObject().get("id").getAsInt());
        body.addProperty("total_count", found.size());
        return body;
    }

    private JsonObject topics(int page) {
        int per = settings().get("topics_per_page").getAsInt();
        List<JsonObject> list = objects(data.getAsJsonArray("topics"));
        list.sort(Comparator.comparingLong((JsonObject t) -> Long.parseLong(t.get("id").getAsString())).reversed());
        JsonObject body = object("topics", page(list, (page - 1) * per, per));
        body.addProperty("page", String.valueOf(page));
        body.addProperty("total", list.size());
        body.addProperty("per", per);
        return body;
    }

    private JsonObject orders(User user, Req req) {
        int start = req.getInt("start", 0), count = req.getInt("count", 20);
        JsonArray page = new JsonArray();
        for (JsonElement e : page(objects(user.orders), start, count)) {
            JsonObject t = e.getAsJsonObject().deepCopy();
            t.addProperty("member_id", String.valueOf(user.memberId));
            JsonObject main = object("urls", object("main", "{origin}/img/item/" + t.get("onlineID").getAsString() + "_" + t.get("colorCode").getAsString() + ".png"));
            main.addProperty("width", 600);
            main.addProperty("height", 600);
            t.add("image", object("main", main));
            page.add(t);
        }
        JsonObject body = object("transactions", page);
        body.addProperty("result", true);
        body.addProperty("total_count", user.orders.size());
        body.addProperty("pagination_url", start + count < user.orders.size()
                ? "{origin}" + req.exchange.getRequestURI().getPath() + "?count=" + count + "&start=" + (start + count) : null);
        return body;
    }
}
