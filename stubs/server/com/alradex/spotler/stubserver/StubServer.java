// A stand-in for the app's backend, which can't be had here: a small working server (JDK HttpServer
// and Gson, no app classes) serving every path of SpotlerApiService under /rest/v2 from the seed
// file stubs/server/seed.json, with dates relative to the server's start.
package com.alradex.spotler.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Start with {@link #start()}, point the app at {@link #baseUrl()} (system property
 * spotler.api.url) and {@link #stop()} when done. Every request but POST /user and POST /auth/token
 * needs "Authorization: Bearer &lt;access token&gt;"; an unknown or expired token gets 401. Errors
 * answer {"status": n, "error": "..."}.
 */
public final class StubServer {

    public static final String API_PATH = "/rest/v2";
    public static final String DEFAULT_SEED = "stubs/server/seed.json";
    static final String DATE_PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";
    static final long HOUR = 3600L * 1000L;
    static final long DAY = 24L * HOUR;
    static final long ACCESS_TOKEN_TTL = HOUR;

    private final HttpServer http;
    private final ExecutorService pool;
    private final String root;
    private final long startedAt = now();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    // Seed data.
    private String promoTab;
    private final Map<String, JsonObject> categories = new LinkedHashMap<>();
    private final Map<String, JsonObject> locations = new LinkedHashMap<>();
    private final Map<String, JsonObject> groups = new LinkedHashMap<>();
    private final Map<String, Brand> brands = new LinkedHashMap<>();
    private final Map<String, Bite> bites = new LinkedHashMap<>();

    // State built by requests and controls.
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, Device> devices = new HashMap<>();
    private final Map<String, String> authCodes = new HashMap<>();     // code -> device id
    private final Map<String, Token> accessTokens = new HashMap<>();
    private final Map<String, String> refreshTokens = new HashMap<>(); // token -> device id
    private final Map<String, List<JsonObject>> stats = new HashMap<>();
    private final Map<Pattern, Integer> failures = new LinkedHashMap<>();
    private int publishedCount;

    static final class Brand {
        String id, name, description, location, group;
        List<String> categories, testGroupCodes;
        JsonArray interests;
        long createdAt;
        Long updatedAt;
        int followers, color;
        boolean promoted;
    }

    static final class Bite {
        String id, brandId, title, type, html, details;
        long published, expires;
        List<String> interests = new ArrayList<>();
        JsonObject calendar;
        Long calendarRemovedAt;
        boolean testGroup;
    }

    static final class User {
        String id, email, password, secret;
        final Map<String, Subscription> subscriptions = new LinkedHashMap<>();
        final Set<String> testGroups = new LinkedHashSet<>(); // brand ids
    }

    static final class Subscription {
        String brandId;
        long since;
        List<String> interests; // null: all of the brand's interests
    }

    static final class Device {
        String id, userId, secret, refreshToken;
    }

    static final class Token {
        String userId;
        long expiresAt;
    }

    static final class Reply {
        final int status;
        final String contentType;
        final byte[] body;

        Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }
    }

    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;

        Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private StubServer(String seedPath) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        root = "http://127.0.0.1:" + http.getAddress().getPort();
        loadSeed(new String(Files.readAllBytes(new File(seedPath).toPath()), StandardCharsets.UTF_8));
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    private static StubServer sDefault;

    /**
     * Starts the server on a free loopback port with the seed at {@link #DEFAULT_SEED}, once per
     * JVM: callers loaded by other class loaders (a test runner and its sandbox) get the same one.
     */
    public static synchronized StubServer start() throws IOException {
        if (sDefault == null) {
            sDefault = start(DEFAULT_SEED);
        }
        return sDefault;
    }

    public static StubServer start(String seedPath) throws IOException {
        return new StubServer(seedPath);
    }

    /** The API base, e.g. http://127.0.0.1:12345/rest/v2. */
    public String baseUrl() {
        return root + API_PATH;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        System.out.println((args.length > 0 ? start(args[0]) : start()).baseUrl());
    }

    // ---- Controls for tests ----

    /** Expires every access token issued so far; requests with one get 401 until refreshed. */
    public synchronized void expireAccessTokens() {
        for (Token token : accessTokens.values()) {
            token.expiresAt = 0;
        }
    }

    /**
     * Answers every request whose "METHOD /path" (path below /rest/v2) matches the regex with the
     * given status until clearFailures(), e.g. failRequests("POST /user", 503) refuses registration;
     * status 0 drops the connection unanswered, a network error to the app.
     */
    public synchronized void failRequests(String methodAndPathRegex, int status) {
        failures.put(Pattern.compile(methodAndPathRegex), status);
    }

    public synchronized void clearFailures() {
        failures.clear();
    }

    /** Publishes a bite of the brand now, for all interests, expiring in 7 days; returns its id. */
    public synchronized String publishBite(String brandId, String title, String html) {
        Bite bite = new Bite();
        bite.id = "bite-new-" + (++publishedCount);
        bite.brandId = brand(brandId).id;
        bite.title = title;
        bite.type = "message";
        bite.html = html;
        bite.published = now();
        bite.expires = bite.published + 7 * DAY;
        bites.put(bite.id, bite);
        return bite.id;
    }

    /** The stats bodies stored for the user, oldest first, each with an added "receivedAt". */
    public synchronized List<JsonObject> statsFor(String userId) {
        return new ArrayList<>(stats.getOrDefault(userId, Collections.<JsonObject>emptyList()));
    }

    /** The user's subscriptions: brand id to the chosen interest ids (all, if never chosen). */
    public synchronized Map<String, List<String>> subscriptionsOf(String userId) {
        Map<String, List<String>> result = new LinkedHashMap<>();
        User user = users.get(userId);
        if (user != null) {
            for (Subscription sub : user.subscriptions.values()) {
                result.put(sub.brandId, new ArrayList<>(interestsOf(sub)));
            }
        }
        return result;
    }

    // ---- Seed ----

    private void loadSeed(String text) {
        JsonObject seed = JsonParser.parseString(text).getAsJsonObject();
        promoTab = str(seed, "promoTab");
        putById(categories, seed.getAsJsonArray("categories"));
        putById(locations, seed.getAsJsonArray("locations"));
        putById(groups, seed.getAsJsonArray("brandGroups"));
        for (JsonElement e : seed.getAsJsonArray("brands")) {
            JsonObject o = e.getAsJsonObject();
            Brand b = new Brand();
            b.id = str(o, "id");
            b.name = str(o, "name");
            b.description = str(o, "description");
            b.location = str(o, "location");
            b.group = str(o, "group");
            b.categories = strings(o.get("categories"));
            b.testGroupCodes = strings(o.get("testGroupCodes"));
            b.interests = o.has("interests") ? o.getAsJsonArray("interests") : new JsonArray();
            b.createdAt = startedAt - (long) (num(o, "createdDaysAgo") * DAY);
            b.updatedAt = o.has("updatedHoursAgo") ? startedAt - (long) (num(o, "updatedHoursAgo") * HOUR) : null;
            b.followers = (int) num(o, "followers");
            b.promoted = bool(o, "promoted");
            b.color = o.has("color") ? Integer.parseInt(str(o, "color").substring(1), 16) : 0x607D8B;
            brands.put(b.id, b);
        }
        for (JsonElement e : seed.getAsJsonArray("bites")) {
            JsonObject o = e.getAsJsonObject();
            Bite b = new Bite();
            b.id = str(o, "id");
            b.brandId = str(o, "brand");
            b.title = str(o, "title");
            b.type = str(o, "type");
            b.html = str(o, "html").replace("{server}", root);
            b.details = o.has("details") ? str(o, "details").replace("{server}", root) : null;
            b.published = startedAt - (long) (num(o, "hoursAgo") * HOUR);
            b.expires = b.published + (long) (num(o, "expiryDays") * DAY);
            b.interests = strings(o.get("interests"));
            b.calendar = o.has("calendar") ? o.getAsJsonObject("calendar") : null;
            b.calendarRemovedAt = o.has("calendarRemovedHoursAgo")
                    ? startedAt - (long) (num(o, "calendarRemovedHoursAgo") * HOUR) : null;
            b.testGroup = bool(o, "testGroup");
            bites.put(b.id, b);
        }
    }

    private static void putById(Map<String, JsonObject> map, JsonArray items) {
        for (JsonElement e : items) {
            map.put(str(e.getAsJsonObject(), "id"), e.getAsJsonObject());
        }
    }

    // ---- Request handling ----

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            reply = dispatch(ex);
        } catch (Fail f) {
            reply = json(f.status, obj("status", f.status, "error", f.getMessage()));
        } catch (RuntimeException e) {
            reply = json(500, obj("status", 500, "error", e.toString()));
        }
        if (System.getProperty("stub.log") != null) {
            // -Dstub.log=1 prints each request and the start of its answer.
            System.out.println("STUB " + ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + reply.status
                    + " " + new String(reply.body, 0, Math.min(300, reply.body.length), StandardCharsets.UTF_8));
        }
        if (reply.status == 0) {
            ex.close(); // no answer: the connection is dropped
            return;
        }
        try {
            ex.getResponseHeaders().set("Content-Type", reply.contentType);
            ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
            OutputStream out = ex.getResponseBody();
            out.write(reply.body);
            out.close();
        } finally {
            ex.close();
        }
    }

    private Reply dispatch(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod().toUpperCase(Locale.US);
        String path = ex.getRequestURI().getPath().replaceAll("(.)/+$", "$1");
        byte[] body = readAll(ex.getRequestBody());
        Map<String, String> query = parseForm(ex.getRequestURI().getRawQuery());
        synchronized (this) {
            String[] m;
            if ((m = match(method + " " + path, "GET /share/([^/]+)")) != null) {
                return sharePage(m[0]);
            }
            if (!path.startsWith(API_PATH + "/")) {
                throw new Fail(404, "not found");
            }
            String key = method + " " + path.substring(API_PATH.length());
            for (Map.Entry<Pattern, Integer> failure : failures.entrySet()) {
                if (failure.getKey().matcher(key).matches()) {
                    throw new Fail(failure.getValue(), "failure set by the test");
                }
            }
            if (key.equals("POST /user")) {
                return json(register(parseJson(body)));
            }
            if (key.equals("POST /auth/token")) {
                return json(token(parseForm(new String(body, StandardCharsets.UTF_8))));
            }
            User user = users.get(authenticate(ex.getRequestHeaders().getFirst("Authorization")).userId);
            if ((m = match(key, "GET /user/([^/]+)/device/([^/]+)/poll")) != null) {
                return json(poll(ownUser(user, m[0]), m[1], query));
            }
            if ((m = match(key, "GET /user/([^/]+)/suggest")) != null) {
                return json(suggestForUser(ownUser(user, m[0]), query));
            }
            if ((m = match(key, "POST /stats/user/([^/]+)")) != null) {
                JsonObject entry = parseJson(body);
                entry.addProperty("receivedAt", format(now()));
                if (!stats.containsKey(ownUser(user, m[0]).id)) {
                    stats.put(user.id, new ArrayList<JsonObject>());
                }
                stats.get(user.id).add(entry);
                return json(new JsonObject());
            }
            if (key.equals("POST /bite/published/get")) {
                JsonArray result = new JsonArray();
                for (String id : strings(parseJson(body).get("biteIds"))) {
                    if (bites.containsKey(id) && visible(bites.get(id), user)) {
                        result.add(biteJson(bites.get(id)));
                    }
                }
                return json(result);
            }
            if ((m = match(key, "GET /bite/published/([^/]+)/share")) != null) {
                return json(obj("url", root + "/share/" + visibleBite(m[0], user).id));
            }
            if ((m = match(key, "GET /bite/published/([^/]+)")) != null) {
                return json(biteJson(visibleBite(m[0], user)));
            }
            if (key.equals("GET /brand/popular") || key.equals("GET /brand/promoted")) {
                final boolean promotedOnly = key.endsWith("promoted");
                final String category = query.get("categoryId");
                return json(brandsJson(limit(brandsBy(b -> (!promotedOnly || b.promoted) && inCategory(b, category)),
                        query.get("limit")), "true".equals(query.get("shallow"))));
            }
            if (key.equals("GET /brand/promotab")) {
                return json(obj("name", promoTab));
            }
            if (key.equals("GET /brand/suggest")) {
                final String q = lower(query.get("name"));
                JsonArray result = new JsonArray();
                for (Brand b : limit(brandsBy(b -> !q.isEmpty() && lower(b.name).contains(q)), query.get("limit"))) {
                    result.add(obj("name", b.name));
                }
                return json(result);
            }
            if ((m = match(key, "GET /brand/([^/]+)/(logo|background)")) != null) {
                Brand b = brand(m[0]);
                return new Reply(200, "image/png", m[1].equals("logo")
                        ? png(128, 128, b.color) : png(480, 270, lighter(b.color)));
            }
            if ((m = match(key, "GET /brand/([^/]+)/bites")) != null) {
                String brandId = brand(m[0]).id;
                List<Bite> list = new ArrayList<>();
                for (Bite bite : bites.values()) {
                    if (bite.brandId.equals(brandId) && live(bite, user) && bite.published > now() - 30 * DAY) {
                        list.add(bite);
                    }
                }
                Collections.sort(list, (a, b) -> Long.compare(b.published, a.published));
                JsonArray result = new JsonArray();
                for (Bite bite : list) {
                    result.add("true".equals(query.get("onlyIds")) ? new JsonPrimitive(bite.id) : biteJson(bite));
                }
                return json(result);
            }
            if ((m = match(key, "POST /brand/([^/]+)/subscription")) != null) {
                Brand b = brand(m[0]);
                User owner = ownUser(user, str(parseJson(body), "userId"));
                Subscription sub = owner.subscriptions.get(b.id);
                if (sub == null) {
                    sub = new Subscription();
                    sub.brandId = b.id;
                    sub.since = now();
                    owner.subscriptions.put(b.id, sub);
                }
                return json(obj("userId", owner.id, "brandId", b.id, "when", format(sub.since)));
            }
            if ((m = match(key, "(PUT|DELETE) /brand/([^/]+)/subscription/([^/]+)")) != null) {
                Brand b = brand(m[1]);
                Subscription sub = ownUser(user, m[2]).subscriptions.get(b.id);
                if (sub == null) {
                    throw new Fail(404, "not subscribed");
                }
                if (m[0].equals("DELETE")) {
                    user.subscriptions.remove(b.id);
                } else {
                    JsonElement interests = parseJson(body).get("interests");
                    sub.interests = interests == null || interests.isJsonNull() ? null : checkInterests(b, interests);
                }
                return json(new JsonObject());
            }
            if ((m = match(key, "POST /brand/([^/]+)/testgroup")) != null) {
                Brand b = brand(m[0]);
                String code = str(parseJson(body), "code");
                if (code == null || !b.testGroupCodes.contains(code.trim())) {
                    throw new Fail(400, "invalid test group code");
                }
                user.testGroups.add(b.id);
                return json(obj("brandId", b.id, "userId", user.id));
            }
            if ((m = match(key, "GET /brand/([^/]+)")) != null) {
                return json(brandJson(brand(m[0]), false));
            }
            if (key.equals("GET /search/name")) {
                return json(search(lower(query.get("name"))));
            }
            if (key.equals("GET /location")) {
                return json(options(locations.values(), true));
            }
            if ((m = match(key, "GET /location/([^/]+)/brands")) != null) {
                if (!locations.containsKey(m[0])) {
                    throw new Fail(404, "unknown location");
                }
                final String location = m[0];
                final String category = query.get("categoryId");
                return json(brandsJson(limit(brandsBy(b -> location.equals(b.location) && inCategory(b, category)),
                        query.get("limit")), false));
            }
            if (key.equals("GET /category")) {
                boolean local = "true".equals(query.get("local"));
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject c : categories.values()) {
                    final String id = str(c, "id");
                    if (!local || !brandsBy(b -> b.location != null && b.categories.contains(id)).isEmpty()) {
                        list.add(c);
                    }
                }
                return json(options(list, local));
            }
            if (key.equals("GET /brandgroup")) {
                return json(options(groups.values(), false));
            }
            if (key.equals("GET /brandgroup/default")) {
                JsonObject chosen = null;
                for (JsonObject g : groups.values()) {
                    if (chosen == null || bool(g, "default")) {
                        chosen = g;
                    }
                }
                if (chosen == null) {
                    throw new Fail(404, "no brand groups");
                }
                return json(obj("id", str(chosen, "id"), "name", str(chosen, "name"),
                        "brands", brandsJson(groupBrands(str(chosen, "id")), false)));
            }
            if ((m = match(key, "GET /brandgroup/([^/]+)/brands")) != null) {
                if (!groups.containsKey(m[0])) {
                    throw new Fail(404, "unknown brand group");
                }
                return json(brandsJson(groupBrands(m[0]), false));
            }
            throw new Fail(404, "not found: " + key);
        }
    }

    // ---- Users, devices, tokens ----

    /**
     * Each registration makes a new user (a password is made up when none is given) with a new
     * device, and a one-time auth code for the token request.
     */
    private JsonObject register(JsonObject body) {
        if (!body.has("newUserDevice") || !body.get("newUserDevice").isJsonObject()) {
            throw new Fail(400, "newUserDevice missing");
        }
        JsonObject deviceRequest = body.getAsJsonObject("newUserDevice");
        User user = new User();
        user.id = "u-" + randomId();
        user.email = str(body, "email") == null ? "" : str(body, "email");
        String password = str(body, "password");
        user.password = password == null || password.isEmpty() ? randomId() : password;
        user.secret = randomId();
        users.put(user.id, user);
        Device device = new Device();
        device.id = "d-" + randomId();
        device.userId = user.id;
        device.secret = randomId();
        devices.put(device.id, device);
        String authCode = randomId();
        authCodes.put(authCode, device.id);
        return obj("authCode", authCode,
                "userDevice", obj("id", device.id, "userId", user.id, "secret", device.secret,
                        "authCode", authCode, "registrationDate", format(now()),
                        "deviceType", str(deviceRequest, "type"), "pushToken", str(deviceRequest, "pushToken")),
                "user", obj("id", user.id, "email", user.email, "password", user.password, "secret", user.secret),
                "subscribedBrands", new JsonArray());
    }

    /**
     * OAuth-style token endpoint; client_id/client_secret are the device's. The refresh token stays
     * the device's for good, so two requests refreshing at once both succeed.
     */
    private JsonObject token(Map<String, String> form) {
        Device device = devices.get(form.get("client_id"));
        if (device == null || !device.secret.equals(form.get("client_secret"))) {
            throw new Fail(400, "invalid_client");
        }
        String grantType = form.get("grant_type");
        if ("authorization_code".equals(grantType)) {
            String code = form.get("code");
            if (code == null || !device.id.equals(authCodes.remove(code))) {
                throw new Fail(400, "invalid_grant");
            }
            if (device.refreshToken == null) {
                device.refreshToken = randomId();
                refreshTokens.put(device.refreshToken, device.id);
            }
        } else if ("refresh_token".equals(grantType)) {
            String refresh = form.get("refresh_token");
            if (refresh == null || !device.id.equals(refreshTokens.get(refresh))) {
                throw new Fail(400, "invalid_grant");
            }
        } else {
            throw new Fail(400, "unsupported_grant_type");
        }
        Token token = new Token();
        token.userId = device.userId;
        token.expiresAt = now() + ACCESS_TOKEN_TTL;
        String access = randomId();
        accessTokens.put(access, token);
        return obj("accessToken", access, "refreshToken", device.refreshToken);
    }

    private Token authenticate(String header) {
        Token token = header != null && header.startsWith("Bearer ")
                ? accessTokens.get(header.substring("Bearer ".length()).trim()) : null;
        if (token == null || token.expiresAt <= now()) {
            throw new Fail(401, "invalid_token");
        }
        return token;
    }

    /** A user named in the path or body must be the caller. */
    private static User ownUser(User caller, String userId) {
        if (!caller.id.equals(userId)) {
            throw new Fail(403, "not your user");
        }
        return caller;
    }

    // ---- Bites and polling ----

    /**
     * New bites: live bites of followed brands matching the chosen interests, that reached the
     * user (published, or their brand followed) after fromDate (older=true: the older live ones
     * too), newest first. Updated brands and removed
     * calendar items likewise. No fromDate means from the beginning.
     */
    private JsonObject poll(User user, String deviceId, Map<String, String> query) {
        Device device = devices.get(deviceId);
        if (device == null || !device.userId.equals(user.id)) {
            throw new Fail(404, "unknown device");
        }
        long from = query.containsKey("fromDate") ? parseDate(query.get("fromDate")) : 0L;
        boolean older = "true".equals(query.get("older"));
        List<Bite> fresh = new ArrayList<>();
        JsonArray removed = new JsonArray();
        for (Bite bite : bites.values()) {
            Subscription sub = user.subscriptions.get(bite.brandId);
            if (sub == null || !live(bite, user)) {
                continue;
            }
            boolean wanted = bite.interests.isEmpty() || !Collections.disjoint(bite.interests, interestsOf(sub));
            if (wanted && (older || Math.max(bite.published, sub.since) > from)) {
                fresh.add(bite);
            }
            if (bite.calendarRemovedAt != null && (older || bite.calendarRemovedAt > from)) {
                removed.add(obj("id", str(bite.calendar, "id"), "when", format(bite.calendarRemovedAt)));
            }
        }
        Collections.sort(fresh, (a, b) -> Long.compare(b.published, a.published));
        JsonArray newBites = new JsonArray();
        for (Bite bite : fresh) {
            newBites.add(obj("id", bite.id, "when", format(bite.published)));
        }
        JsonArray updated = new JsonArray();
        for (Subscription sub : user.subscriptions.values()) {
            Long when = brands.get(sub.brandId).updatedAt;
            if (when != null && (older || when > from)) {
                updated.add(obj("id", sub.brandId, "when", format(when)));
            }
        }
        return obj("newBites", newBites, "updatedBrands", updated, "removedCalendarItems", removed);
    }

    private List<String> interestsOf(Subscription sub) {
        return sub.interests != null ? sub.interests : interestIds(brands.get(sub.brandId));
    }

    private static List<String> checkInterests(Brand brand, JsonElement interests) {
        List<String> ids = strings(interests);
        for (String id : ids) {
            if (!interestIds(brand).contains(id)) {
                throw new Fail(400, "unknown interest " + id);
            }
        }
        return ids;
    }

    /** Published, and a test group bite only for members of the brand's test group. */
    private boolean visible(Bite bite, User user) {
        return bite.published <= now() && (!bite.testGroup || user.testGroups.contains(bite.brandId));
    }

    private boolean live(Bite bite, User user) {
        return visible(bite, user) && bite.expires > now();
    }

    private Bite visibleBite(String id, User user) {
        Bite bite = bites.get(id);
        if (bite == null || !visible(bite, user)) {
            throw new Fail(404, "unknown bite");
        }
        return bite;
    }

    /** The public page a share URL points at. */
    private Reply sharePage(String id) {
        Bite bite = bites.get(id);
        if (bite == null || bite.published > now()) {
            throw new Fail(404, "unknown bite");
        }
        String title = escape(bite.title);
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1><p>" + escape(brands.get(bite.brandId).name) + "</p>" + bite.html + "</body></html>";
        return new Reply(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    // ---- Brand lists ----

    /** Categories, then groups, then brands whose name contains the (lower-case) query. */
    private JsonArray search(String q) {
        JsonArray result = new JsonArray();
        for (JsonObject c : categories.values()) {
            if (!q.isEmpty() && lower(str(c, "name")).contains(q)) {
                result.add(obj("type", "CATEGORY", "category", option(c, false)));
            }
        }
        for (JsonObject g : groups.values()) {
            if (!q.isEmpty() && lower(str(g, "name")).contains(q)) {
                result.add(obj("type", "GROUP", "brandGroup", option(g, false)));
            }
        }
        for (Brand b : brandsBy(b -> !q.isEmpty() && lower(b.name).contains(q))) {
            result.add(obj("type", "BRAND", "brand", brandJson(b, false)));
        }
        return result;
    }

    /** Brands the user does not follow; those sharing a category with followed ones first. */
    private JsonArray suggestForUser(User user, Map<String, String> query) {
        Set<String> followedCategories = new LinkedHashSet<>();
        for (String id : user.subscriptions.keySet()) {
            followedCategories.addAll(brands.get(id).categories);
        }
        List<Brand> list = brandsBy(b -> !user.subscriptions.containsKey(b.id));
        List<Brand> near = brandsBy(b -> list.contains(b) && !Collections.disjoint(b.categories, followedCategories));
        list.removeAll(near);
        near.addAll(list);
        return brandsJson(limit(near, query.containsKey("count") ? query.get("count") : query.get("limit")), false);
    }

    /** The brands passing the filter, most followed first. */
    private List<Brand> brandsBy(Predicate<Brand> filter) {
        List<Brand> list = new ArrayList<>();
        for (Brand b : brands.values()) {
            if (filter.test(b)) {
                list.add(b);
            }
        }
        Collections.sort(list, (a, b) -> followers(a) != followers(b) ? followers(b) - followers(a)
                : a.name.compareTo(b.name));
        return list;
    }

    private List<Brand> groupBrands(String groupId) {
        return brandsBy(b -> groupId.equals(b.group));
    }

    private int followers(Brand brand) {
        int count = brand.followers;
        for (User user : users.values()) {
            count += user.subscriptions.containsKey(brand.id) ? 1 : 0;
        }
        return count;
    }

    private static boolean inCategory(Brand brand, String categoryId) {
        return categoryId == null || categoryId.isEmpty() || brand.categories.contains(categoryId);
    }

    private Brand brand(String id) {
        if (!brands.containsKey(id)) {
            throw new Fail(404, "unknown brand");
        }
        return brands.get(id);
    }

    private static <T> List<T> limit(List<T> list, String limit) {
        if (limit == null || limit.isEmpty()) {
            return list;
        }
        try {
            int n = Integer.parseInt(limit.trim());
            return n >= 0 && n < list.size() ? new ArrayList<>(list.subList(0, n)) : list;
        } catch (NumberFormatException e) {
            throw new Fail(400, "bad limit");
        }
    }

    private static List<String> interestIds(Brand brand) {
        List<String> ids = new ArrayList<>();
        for (JsonElement e : brand.interests) {
            ids.add(str(e.getAsJsonObject(), "id"));
        }
        return ids;
    }

    // ---- JSON shapes of api/model ----

    private JsonArray brandsJson(List<Brand> list, boolean shallow) {
        JsonArray result = new JsonArray();
        for (Brand b : list) {
            result.add(brandJson(b, shallow));
        }
        return result;
    }

    /** Brand; shallow leaves out description and interests. */
    private JsonObject brandJson(Brand b, boolean shallow) {
        Set<String> types = new LinkedHashSet<>();
        int recent = 0;
        for (Bite bite : bites.values()) {
            if (bite.brandId.equals(b.id) && !bite.testGroup && bite.published <= now()) {
                types.add(bite.type);
                recent += bite.published > now() - 30 * DAY ? 1 : 0;
            }
        }
        JsonObject o = obj("id", b.id, "name", b.name, "createdAt", format(b.createdAt),
                "subscriptionCount", followers(b), "biteTypes", array(types), "recentlyPublishedBiteCount", recent,
                "group", b.group, "location", b.location, "brandCategories", array(b.categories));
        if (!shallow) {
            o.addProperty("description", b.description);
            o.add("interests", b.interests.deepCopy());
        }
        return o;
    }

    private JsonObject biteJson(Bite b) {
        JsonObject o = obj("id", b.id, "brandId", b.brandId, "title", b.title, "type", b.type, "content", b.html,
                "publicationDate", format(b.published), "expirationDate", format(b.expires),
                "categories", array(b.interests));
        if (b.details != null) {
            JsonArray details = new JsonArray();
            details.add(obj("id", b.id + "-details", "@type", "html", "html", b.details));
            o.add("detailContent", details);
        }
        if (b.calendar != null && b.calendarRemovedAt == null) {
            long start = startedAt + (long) (num(b.calendar, "startInHours") * HOUR);
            o.add("calendarItem", obj("id", str(b.calendar, "id"), "brandId", b.brandId, "publishedBiteId", b.id,
                    "description", str(b.calendar, "description"), "isFullDay", bool(b.calendar, "fullDay"),
                    "startTime", format(start),
                    "endTime", format(start + (long) (num(b.calendar, "durationHours") * HOUR))));
        }
        return o;
    }

    private static JsonArray options(Collection<JsonObject> list, boolean local) {
        JsonArray result = new JsonArray();
        for (JsonObject o : list) {
            result.add(option(o, local));
        }
        return result;
    }

    /** AddBrandOptionLocal: id, name, local. */
    private static JsonObject option(JsonObject source, boolean local) {
        return obj("id", str(source, "id"), "name", str(source, "name"), "local", local);
    }

    /** A JSON object from name/value pairs; null values are left out. */
    static JsonObject obj(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            Object v = pairs[i + 1];
            if (v instanceof JsonElement) {
                o.add((String) pairs[i], (JsonElement) v);
            } else if (v instanceof Number) {
                o.addProperty((String) pairs[i], (Number) v);
            } else if (v instanceof Boolean) {
                o.addProperty((String) pairs[i], (Boolean) v);
            } else if (v != null) {
                o.addProperty((String) pairs[i], v.toString());
            }
        }
        return o;
    }

    private Reply json(JsonElement element) {
        return json(200, element);
    }

    private Reply json(int status, JsonElement element) {
        return new Reply(status, "application/json; charset=utf-8", gson.toJson(element).getBytes(StandardCharsets.UTF_8));
    }

    // ---- Small helpers ----

    private static String[] match(String key, String regex) {
        Matcher m = Pattern.compile(regex).matcher(key);
        if (!m.matches()) {
            return null;
        }
        String[] groups = new String[m.groupCount()];
        for (int i = 0; i < groups.length; i++) {
            groups[i] = m.group(i + 1);
        }
        return groups;
    }

    private static JsonObject parseJson(byte[] body) {
        try {
            JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            if (!e.isJsonObject()) {
                throw new Fail(400, "JSON object expected");
            }
            return e.getAsJsonObject();
        } catch (JsonParseException e) {
            throw new Fail(400, "bad JSON: " + e.getMessage());
        }
    }

    private static Map<String, String> parseForm(String text) throws UnsupportedEncodingException {
        Map<String, String> result = new LinkedHashMap<>();
        for (String pair : text == null || text.isEmpty() ? new String[0] : text.split("&")) {
            int eq = pair.indexOf('=');
            result.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return result;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * Wall time. Not System.currentTimeMillis(): in Robolectric's sandbox, instrumented code gets
     * the paused looper's clock from that call, while new Date() still reads the real one.
     */
    static long now() {
        return new Date().getTime();
    }

    static String format(long millis) {
        return new SimpleDateFormat(DATE_PATTERN, Locale.US).format(new Date(millis));
    }

    /** DATE_PATTERN; a '+' sent unencoded in a query decodes as a space, so it is put back. */
    static long parseDate(String text) {
        try {
            return new SimpleDateFormat(DATE_PATTERN, Locale.US).parse(text.trim().replace(' ', '+')).getTime();
        } catch (ParseException e) {
            throw new Fail(400, "bad date, expected " + DATE_PATTERN + ": " + text);
        }
    }

    private static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static double num(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
    }

    private static boolean bool(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e != null && e.isJsonPrimitive() && e.getAsBoolean();
    }

    private static List<String> strings(JsonElement e) {
        List<String> list = new ArrayList<>();
        if (e != null && e.isJsonArray()) {
            for (JsonElement item : e.getAsJsonArray()) {
                list.add(item.getAsString());
            }
        }
        return list;
    }

    private static JsonArray array(Collection<String> values) {
        JsonArray array = new JsonArray();
        for (String v : values) {
            array.add(v);
        }
        return array;
    }

    private static String lower(String text) {
        return text == null ? "" : text.trim().toLowerCase(Locale.US);
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String randomId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static int lighter(int rgb) {
        return (((rgb >> 16 & 0xff) + 255) / 2 << 16) | (((rgb >> 8 & 0xff) + 255) / 2 << 8) | ((rgb & 0xff) + 255) / 2;
    }

    /** A solid-colour 8-bit RGB PNG, written byte by byte (no AWT). */
    static byte[] png(int width, int height, int rgb) {
        try {
            ByteArrayOutputStream pixels = new ByteArrayOutputStream();
            DeflaterOutputStream deflate = new DeflaterOutputStream(pixels);
            byte[] row = new byte[1 + width * 3]; // filter byte 0, then the pixels
            for (int x = 0; x < width; x++) {
                row[1 + x * 3] = (byte) (rgb >> 16);
                row[2 + x * 3] = (byte) (rgb >> 8);
                row[3 + x * 3] = (byte) rgb;
            }
            for (int y = 0; y < height; y++) {
                deflate.write(row);
            }
            deflate.close();
            ByteArrayOutputStream header = new ByteArrayOutputStream();
            DataOutputStream h = new DataOutputStream(header);
            h.writeInt(width);
            h.writeInt(height);
            h.write(new byte[]{8, 2, 0, 0, 0});
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            DataOutputStream o = new DataOutputStream(out);
            o.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(o, "IHDR", header.toByteArray());
            chunk(o, "IDAT", pixels.toByteArray());
            chunk(o, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        out.writeInt(data.length);
        out.write(typeBytes);
        out.write(data);
        out.writeInt((int) crc.getValue());
    }
}
