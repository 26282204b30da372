/*
 * Stand-in for the product's servers, which can't be had: the BIC "/beacon" API, the v2 users/stores API, the app API,
 * order management, OAuth, the sellers' app list, the app-builder API and the TOKK wearable API. One in-process HTTP
 * server on 127.0.0.1 serving the paths the app's Retrofit interfaces declare, with its state in memory, seeded from
 * seed.json beside this file. Keys of the seed that start with "_" are the server's own and are never sent; a JSON
 * object whose keys are all language codes is a translated text; "{base}" in a string is this server's URL.
 */
package com.jalleno.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.function.Function;
import javax.imageio.ImageIO;

public final class StandInBackend {

    private static final String SEED = "/com/jalleno/backend/seed.json";
    private static final long TOKEN_SECONDS = 3600;
    private static final int VALIDATION_DAYS = 7;
    private static final String CODE_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
    /** Legacy BIC Store field <- StoreV2 field; the other legacy fields come from the store's "_bic". */
    private static final String[][] LEGACY_STORE = {{"id", "id"}, {"nome", "name"}, {"description", "description"},
            {"city_name", "city"}, {"cap", "postal_code"}, {"province", "province"}, {"indirizzo", "address"}, {"foto", "image"},
            {"telefono", "phone_number"}, {"privacy_file", "privacy_file"}, {"subscribe_text1", "subscribe_text1"},
            {"subscribe_text2", "subscribe_text2"}, {"app_welcome_background", "page_id"}};

    private static final Object LOCK = new Object();
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final List<Route> ROUTES = new ArrayList<>();
    private static final Map<String, Long> TOKENS = new ConcurrentHashMap<>();
    private static final Set<String> TOKK_TOKENS = ConcurrentHashMap.newKeySet();
    /** Tests: a request whose path contains a key gets that HTTP error status (see {@link #answerWith}). */
    private static final Map<String, Integer> ERRORS = new ConcurrentHashMap<>();
    private static HttpServer server;
    private static String base;
    private static JsonObject db;

    private StandInBackend() {
    }

    /** Starts the server once per JVM on a free port of 127.0.0.1, points "likestore.endpoint" at it and returns its URL. */
    public static synchronized String start() {
        if (server != null) return base;
        if (db == null) reset();
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/", StandInBackend::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-backend");
            t.setDaemon(true);
            return t;
        }));
        Thread starter = new Thread(server::start); // the dispatcher thread inherits daemon-ness: never keep the JVM alive
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        System.setProperty("likestore.endpoint", base);
        return base;
    }

    /** Tests: from now on, requests whose path contains pathPart are answered with this HTTP status and no envelope. */
    public static void answerWith(String pathPart, int status) {
        ERRORS.put(pathPart, status);
    }

    /** Throws away every change and reloads the state from seed.json (issued access tokens stay valid). */
    public static void reset() {
        ERRORS.clear();
        try (Reader r = new InputStreamReader(StandInBackend.class.getResourceAsStream(SEED), StandardCharsets.UTF_8)) {
            JsonObject fresh = new JsonParser().parse(r).getAsJsonObject();
            synchronized (LOCK) {
                db = fresh;
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // ---------------------------------------------------------------- routes

    static {
        // OAuth client credentials, TOKK's own token
        on("POST", "/oauth/access_token", StandInBackend::accessToken);
        on("POST", "/prminside/auth.php", StandInBackend::tokkToken);

        // v2 users and stores (Retrofitv2Service)
        on("POST", "/api/v1/users/register", StandInBackend::register);
        on("POST", "/api/v1/users/registerFacebookUser", q -> socialLogin(q, "facebook_id"));
        on("POST", "/api/v1/users/registerGoogleUser", q -> socialLogin(q, "google_id"));
        on("POST", "/api/v1/users/login", StandInBackend::login);
        on("POST", "/api/v1/users/resetPassword", StandInBackend::recoverPassword);
        on("POST", "/api/v1/users/password/save", StandInBackend::savePassword);
        on("GET", "/api/v1/users/{user_id}/mail/register/{store_id}", StandInBackend::resendValidation);
        on("POST", "/api/v1/users/associate", StandInBackend::associate);
        on("GET", "/api/v1/users/{user_id}/{store_id}/control", StandInBackend::userControl);
        on("GET", "/api/v1/users/code/{store_id}/{user_id}", StandInBackend::identityCodes);
        on("GET", "/api/v1/{lang}/stores/{store_id}", q -> found(store(q.p("store_id")), "Store", s -> out(s, lang(q))));
        on("GET", "/api/v1/{lang}/stores/pages/{token}", q -> activatorTarget(null, q.p("token"), null, lang(q)));

        // app API (RetrofitAPPService)
        on("GET", "/api/v1/{lang}/{manager_id}/stores/{latitude}/{longitude}/{radius}/{start}/{count}", StandInBackend::storesNear);
        on("POST", "/api/v1/{lang}/stores/pages/{manager_id}", q ->
                activatorTarget(q.s("beacon_id"), q.s("qrcode_token"), q.p("manager_id"), lang(q)));
        on("GET", "/api/v1/{manager_id}/stores/{store_id}/beacons", q -> ok(beacons(where("beacons", "store_id", q.p("store_id")), "it")));
        on("GET", "/api/v2/{lang}/{manager_id}/beacons", q -> {
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject s : where("stores", "_manager_id", q.p("manager_id"))) found.addAll(where("beacons", "store_id", str(s, "id")));
            return ok(beacons(found, lang(q)));
        });
        on("GET", "/api/v1/{lang}/{manager_id}/users/{user_id}/history/{start}/{count}", StandInBackend::storeHistory);
        on("GET", "/api/v1/{manager_id}/users/{user_id}/history/{store_id}", StandInBackend::activatorHistory);
        on("POST", "/api/v1/users/history/add", StandInBackend::addHistory);
        on("GET", "/api/v1/{manager_id}/slider", q -> found(manager(q, "_slider"), "Slider", m -> out(m.get("_slider"), "it")));
        on("POST", "/api/v1/{manager_id}/notifications/subscribe", q -> {
            if (blank(q.s("token"))) return fail(400, "Missing push token");
            upsert("notification_subscriptions", "token", q.s("token"), q.json).addProperty("manager_id", q.i("manager_id"));
            return ok(null);
        });
        on("GET", "/api/v1/server/version", q -> ok(db.get("server_version")));
        on("GET", "/api/v1/{manager_id}/beacon/settings", q -> found(manager(q, "_beacon_push_interval"), "Beacon settings",
                m -> obj("beacon_push_interval", m.get("_beacon_push_interval"))));

        // BIC legacy API (RetrofitBICService)
        on("GET", "/ext/qrreader", q -> ok(out(arr("apps").get(0).getAsJsonObject().get("qrcode_slider"), "it")));
        on("POST", "/beacon/register/user", q -> {
            db.addProperty("anonymous_users", num(db, "anonymous_users") + 1);
            return reply(201, "Device user registered", null);
        });
        on("GET", "/beacon/catalog/{lang}/{id}", q -> found(first("catalogs", "id", q.p("id")), "Catalog", c -> catalogOut(c, lang(q))));
        on("GET", "/beacon/item/{lang}/{id}", q -> found(first("items", "id", q.p("id")), "Item", i -> itemOut(i, lang(q))));
        on("GET", "/beacon/page/{lang}/{id}", q -> found(first("pages", "id", q.p("id")), "Page", p -> pageOut(p, lang(q))));
        on("GET", "/beacon/offer/{lang}/{id}", q -> found(first("offers", "id", q.p("id")), "Offer", o -> offerOut(o, lang(q))));
        on("GET", "/beacon/store/{id}", q -> found(store(q.p("id")), "Store", s -> legacyStore(s, "it")));
        on("GET", "/beacon/{storeId}/search/{key}", StandInBackend::search);
        on("POST", "/beacon/subscribe/{store_id}", StandInBackend::subscribe);
        on("POST", "/beacon/notification/register", q -> {
            if (blank(q.s("regId"))) return fail(400, "Missing registration id");
            upsert("devices", "regId", q.s("regId"), q.json);
            return reply(201, "Device registered", null);
        });
        on("GET", "/beacon/page/{token}", q -> {
            JsonObject[] t = resolve(null, q.p("token"));
            return t == null ? fail(404, "Unknown page") : ok(t[1].get("id"));
        });

        // order management (RetrofitOMAPIService)
        on("POST", "/api/v1/order/control", StandInBackend::checkProducts);
        on("POST", "/api/v1/order/add", StandInBackend::addOrder);
        on("GET", "/api/v2/{lang}/store/{store_id}/settings", q -> {
            JsonObject s = store(q.p("store_id"));
            return s == null || !s.has("_om_settings") ? fail(404, "Ordering is not active in this store") : ok(out(s.get("_om_settings"), lang(q)));
        });
        on("GET", "/api/v1/history/user/{user_id}/{store_id}", StandInBackend::orderHistory);

        // sellers (RetrofitSellersService)
        on("GET", "/api/v1/apps/list", q -> {
            JsonArray apps = new JsonArray();
            for (JsonElement e : arr("apps")) {
                JsonObject a = e.getAsJsonObject();
                apps.add(obj("app_id", a.get("app_id"), "store_id", a.get("store_id"), "store_name", str(store(str(a, "store_id")), "name")));
            }
            return ok(apps);
        });

        // app builder (builder.retrofit.RetrofitAPPAPIService)
        on("GET", "/builder/api/v1/{lang}/{app_id}/settings", q -> builder(q, "settings"));
        on("GET", "/builder/api/v1/{lang}/{app_id}/buttons/{position}", q -> {
            JsonObject app = first("apps", "app_id", q.p("app_id"));
            JsonElement buttons = app == null ? null : app.getAsJsonObject("buttons").get(q.p("position"));
            return buttons == null ? fail(404, "No buttons for this app and position") : ok(out(buttons, lang(q)));
        });
        on("GET", "/builder/api/v1/{app_id}/slider", q -> builder(q, "slider"));
        on("GET", "/builder/api/v1/{lang}/{app_id}/categories", q -> builder(q, "categories"));
        on("GET", "/builder/api/v1/{lang}/{app_id}/welcome", q -> builder(q, "welcome"));
        on("GET", "/builder/api/v1/{app_id}/qrcode/slider", q -> builder(q, "qrcode_slider"));

        // TOKK wearables (RetrofitTOKKAPIService): bare answers, no envelope
        on("GET", "/new_tokk/user_wearables.php", q -> {
            JsonArray list = new JsonArray();
            for (JsonObject w : where("wearables", "user_id", q.query.get("user_id"))) {
                if (str(w, "store_id").equals(q.query.get("store_id")) && flag(w, "activated")) {
                    list.add(obj("id_wear", w.get("id_wear"), "budget", str(w, "budget")));
                }
            }
            return json(200, list);
        });
        on("GET", "/new_tokk/budget_promo_wearable.php", q -> {
            JsonObject w = first("wearables", "id_wear", q.query.get("wear_id"));
            return w == null ? json(404, JsonNull.INSTANCE) : json(200, w.get("budget"));
        });
        on("POST", "/new_tokk/activate_wearable.php", q -> {
            JsonObject w = first("wearables", "id_wear", q.s("wear_id"));
            if (w == null) return json(404, JsonNull.INSTANCE);
            w.addProperty("activated", flag(q.json, "activated"));
            w.addProperty("user_id", q.i("user_id"));
            w.addProperty("store_id", q.i("store_id"));
            return new Reply(200, new byte[0], "application/json");
        });
        on("POST", "/new_tokk/addDevice.php", q -> {
            if (!TOKK_TOKENS.contains(String.valueOf(q.s("value")))) return json(200, new JsonPrimitive("unauthorized"));
            if (blank(q.s("id_wear"))) return json(200, new JsonPrimitive("missing id_wear"));
            if (first("wearables", "id_wear", q.s("id_wear")) != null) return json(200, new JsonPrimitive("exists"));
            arr("wearables").add(obj("id_wear", q.s("id_wear"), "store_id", q.i("id_store"), "user_id", 0, "budget", 0, "activated", false));
            return json(200, new JsonPrimitive("added"));
        });

        // the images the data names (logos, slides, products, users' QR codes): generated here, nothing is fetched from outside
        on("GET", "/img/qr/{file}", q -> qrImage(q.p("file").replaceAll("\\.png$", "")));
        on("GET", "/img/{file}", q -> plainImage(q.p("file")));
    }

    // ---------------------------------------------------------------- OAuth

    private static Reply accessToken(Req q) {
        if (!"client_credentials".equals(q.form.get("grant_type"))) return json(400, obj("error", "unsupported_grant_type"));
        JsonObject client = first("oauth_clients", "client_id", q.form.get("client_id"));
        if (client == null || !str(client, "client_secret").equals(q.form.get("client_secret"))) return json(401, obj("error", "invalid_client"));
        String token = randomHex(20);
        TOKENS.put(token, System.currentTimeMillis() + TOKEN_SECONDS * 1000);
        return json(200, obj("access_token", token, "token_type", "Bearer", "expires_in", TOKEN_SECONDS));
    }

    private static Reply tokkToken(Req q) {
        if (blank(q.form.get("value"))) return json(400, obj("error", "missing value"));
        String token = randomHex(16);
        TOKK_TOKENS.add(token);
        return json(200, obj("b_token", obj("message", token, "duration", TOKEN_SECONDS)));
    }

    private static boolean isOpen(String path) {
        return path.equals("/oauth/access_token") || path.equals("/prminside/auth.php") || path.startsWith("/new_tokk/") || path.startsWith("/img/");
    }

    private static boolean authorized(String header) {
        if (header == null || !header.startsWith("Bearer ")) return false;
        Long expiry = TOKENS.get(header.substring(7).trim());
        return expiry != null && expiry > System.currentTimeMillis();
    }

    // ---------------------------------------------------------------- users

    private static Reply register(Req q) {
        String name = q.s("name"), email = lower(q.s("email")), password = q.s("password");
        if (blank(name) || blank(email) || blank(password)) return fail(400, "Name, e-mail and password are required");
        if (password.length() < 8) return fail(400, "The password must be at least 8 characters long");
        if (!"1".equals(q.s("a1"))) return fail(400, "The privacy policy must be accepted");
        if (first("users", "email", email) != null) return fail(409, "The e-mail " + email + " is already registered: please log in");
        JsonObject u = newUser(name, email, q.s("store_id"));
        u.addProperty("password_sha256", sha256(password));
        u.addProperty("newsletter", "1".equals(q.s("a2")));
        mail(email, "Confirm your e-mail address", "open the link in this message within " + VALIDATION_DAYS + " days");
        return reply(201, "Registration completed", userOut(u));
    }

    private static Reply socialLogin(Req q, String key) {
        String id = q.s(key), email = lower(q.s("email"));
        if (blank(id)) return fail(400, "Missing " + key);
        JsonObject u = first("users", key, id);
        if (u == null && !blank(email)) u = first("users", "email", email);
        if (u == null) {
            u = newUser(q.s("name"), email, q.s("store_id"));
            u.addProperty("email_validated", true); // the provider has checked the address
        }
        u.addProperty(key, id);
        return reply(201, "Logged in", userOut(u));
    }

    private static Reply login(Req q) {
        JsonObject u = first("users", "email", lower(q.s("user_email")));
        if (u == null) return fail(404, "No account is registered with this e-mail");
        if (!sha256(String.valueOf(q.s("user_password"))).equals(str(u, "password_sha256"))) return fail(401, "Wrong password");
        return reply(201, "Logged in", userOut(u));
    }

    private static Reply recoverPassword(Req q) {
        JsonObject u = first("users", "email", lower(q.s("user_email")));
        if (u == null) return fail(404, "No account is registered with this e-mail");
        String temporary = randomCode(10);
        u.addProperty("password_sha256", sha256(temporary));
        u.addProperty("edit_password", true);
        mail(str(u, "email"), "Your temporary password", temporary + " (log in with it, then choose a new password)");
        return reply(201, "We sent a temporary password to " + str(u, "email"), null);
    }

    private static Reply savePassword(Req q) {
        JsonObject u = first("users", "id", q.s("user_id"));
        String password = q.s("new_password");
        if (u == null) return fail(404, "User not found");
        if (password == null || password.length() < 8) return fail(400, "The password must be at least 8 characters long");
        u.addProperty("password_sha256", sha256(password));
        u.addProperty("edit_password", false);
        return reply(201, "Password saved", null);
    }

    private static Reply resendValidation(Req q) {
        JsonObject u = first("users", "id", q.p("user_id"));
        if (u == null) return fail(404, "User not found");
        if (flag(u, "email_validated")) return reply(201, "E-mail already confirmed", null);
        mail(str(u, "email"), "Confirm your e-mail address", "open the link in this message");
        return reply(201, "Validation e-mail sent", null);
    }

    private static Reply userControl(Req q) {
        return found(first("users", "id", q.p("user_id")), "User", u -> {
            long days = ChronoUnit.DAYS.between(LocalDate.parse(str(u, "registered")), LocalDate.now());
            return obj("num_day_validation", flag(u, "email_validated") ? -1 : Math.max(0, VALIDATION_DAYS - days),
                    "edit_password", flag(u, "edit_password"));
        });
    }

    private static Reply identityCodes(Req q) {
        return found(first("users", "id", q.p("user_id")), "User", u -> {
            JsonObject other = first("users", "id", str(u, "associated_user_id"));
            return obj("code", str(u, "code"), "qrcode", base + "img/qr/" + str(u, "code") + ".png",
                    "associated_username", other == null ? "" : str(other, "name"));
        });
    }

    private static Reply associate(Req q) {
        String code = String.valueOf(q.s("code")).trim();
        code = code.substring(code.lastIndexOf('/') + 1).toUpperCase(Locale.ROOT); // a code, or the URL of its QR code
        JsonObject u = first("users", "id", q.s("user_id")), other = first("users", "code", code);
        if (u == null) return fail(404, "User not found");
        if (other == null) return fail(404, "The code " + code + " does not belong to any user");
        if (other == u) return fail(409, "This is your own code");
        u.add("associated_user_id", other.get("id"));
        other.add("associated_user_id", u.get("id"));
        return reply(201, "You are now associated with " + str(other, "name"), null);
    }

    private static JsonObject newUser(String name, String email, String storeId) {
        String code;
        do {
            code = randomCode(6);
        } while (first("users", "code", code) != null);
        JsonObject u = obj("id", maxId("users", "id") + 1, "name", name, "email", email, "store_id", storeId,
                "registered", LocalDate.now().toString(), "email_validated", false, "edit_password", false, "code", code, "associated_user_id", 0);
        arr("users").add(u);
        return u;
    }

    private static JsonObject userOut(JsonObject u) {
        return obj("id", u.get("id"), "name", u.get("name"), "email", u.get("email"));
    }

    private static Reply subscribe(Req q) {
        String email = lower(q.s("email"));
        if (store(q.p("store_id")) == null) return fail(404, "Store not found");
        if (blank(email) || blank(q.s("nome"))) return fail(400, "Name and e-mail are required");
        if (!"1".equals(q.s("a1"))) return fail(400, "The privacy policy must be accepted");
        boolean known = false;
        for (JsonObject s : where("subscribers", "email", email)) known |= str(s, "store_id").equals(q.p("store_id"));
        if (!known) {
            JsonObject s = copy(q.json);
            s.addProperty("email", email);
            s.addProperty("store_id", q.p("store_id"));
            arr("subscribers").add(s);
        }
        return reply(0, known ? "Welcome back, " + q.s("nome") + "!" : "Subscription completed, welcome " + q.s("nome") + "!", null);
    }

    // ---------------------------------------------------------------- stores, pages, activators, history

    private static Reply storesNear(Req q) {
        double lat = q.d("latitude"), lng = q.d("longitude");
        Map<JsonObject, Double> distance = new HashMap<>();
        for (JsonObject s : where("stores", "_manager_id", q.p("manager_id"))) {
            double d = metres(lat, lng, toDouble(str(s, "lat")), toDouble(str(s, "lng")));
            if (d <= q.d("radius")) distance.put(s, d);
        }
        List<JsonObject> nearest = new ArrayList<>(distance.keySet());
        nearest.sort(Comparator.comparingDouble(distance::get));
        return ok(slice(nearest, q.i("start"), q.i("count"), lang(q)));
    }

    private static double metres(double lat1, double lng1, double lat2, double lng2) {
        double a = Math.pow(Math.sin(Math.toRadians(lat2 - lat1) / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** {store, page, activator or null} that a beacon (by unique_id) or a token (QR activator or page token) leads to, or null. */
    private static JsonObject[] resolve(String beaconId, String token) {
        JsonObject activator = null, page = null;
        if (!blank(beaconId)) {
            activator = first("beacons", "unique_id", beaconId);
        } else if (!blank(token)) {
            activator = first("qr_activators", "token", token);
            page = activator == null ? first("pages", "_token", token) : null;
        }
        if (activator != null) page = first("pages", "id", str(activator, "page_id"));
        return page == null ? null : new JsonObject[]{store(str(page, "_store_id")), page, activator};
    }

    private static Reply activatorTarget(String beaconId, String token, String managerId, String lang) {
        JsonObject[] t = resolve(beaconId, token);
        if (t == null || (managerId != null && !managerId.equals(str(t[0], "_manager_id")))) return fail(404, "Unknown activator or page code");
        return ok(obj("store_data", out(t[0], lang), "page_id", t[1].get("id"), "is_activator", t[2] != null));
    }

    private static Reply addHistory(Req q) {
        String beacon = q.s("beacon_id");
        JsonObject[] t = resolve(beacon, q.s("qrcode"));
        if (t == null) return fail(404, "Unknown activator or page code");
        if (first("users", "id", q.s("user_id")) == null) return reply(201, "Anonymous visit, not recorded", new JsonPrimitive(""));
        JsonObject h = obj("id", maxId("history", "id") + 1, "user_id", q.i("user_id"), "manager_id", q.i("manager_id"),
                "store_id", str(t[0], "id"), blank(beacon) ? "qrcode" : "beacon_id", blank(beacon) ? q.s("qrcode") : beacon,
                "time", System.currentTimeMillis());
        arr("history").add(h);
        return reply(201, "Visit recorded", new JsonPrimitive(str(h, "id")));
    }

    /** The stores of the manager the user visited, the latest visit first. */
    private static Reply storeHistory(Req q) {
        List<JsonObject> visited = new ArrayList<>(), entries = where("history", "user_id", q.p("user_id"));
        for (int i = entries.size() - 1; i >= 0; i--) {
            JsonObject s = store(str(entries.get(i), "store_id"));
            if (s != null && q.p("manager_id").equals(str(s, "_manager_id")) && !visited.contains(s)) visited.add(s);
        }
        return ok(slice(visited, q.i("start"), q.i("count"), lang(q)));
    }

    private static Reply activatorHistory(Req q) {
        JsonArray list = new JsonArray();
        for (JsonObject b : where("beacons", "store_id", q.p("store_id"))) list.add(activatorOut(b, "beacon_id", str(b, "unique_id"), q.p("user_id")));
        for (JsonObject a : where("qr_activators", "store_id", q.p("store_id"))) list.add(activatorOut(a, "qrcode_token", str(a, "token"), q.p("user_id")));
        return ok(list);
    }

    private static JsonObject activatorOut(JsonObject activator, String key, String value, String userId) {
        boolean visited = false;
        for (JsonObject h : where("history", "user_id", userId)) visited |= value.equals(str(h, "beacon_id".equals(key) ? "beacon_id" : "qrcode"));
        return obj("page_id", activator.get("page_id"), "page_name", pageName(str(activator, "page_id"), "it"), key, value, "visited", visited ? 1 : 0);
    }

    private static JsonArray beacons(List<JsonObject> list, String lang) {
        JsonArray a = new JsonArray();
        for (JsonObject b : list) {
            JsonObject o = out(b, lang).getAsJsonObject();
            o.addProperty("page_name", pageName(str(b, "page_id"), lang));
            o.addProperty("visited", 0);
            a.add(o);
        }
        return a;
    }

    private static String pageName(String pageId, String lang) {
        JsonObject p = first("pages", "id", pageId);
        return p == null ? null : out(p.get("_title"), lang).getAsString();
    }

    private static JsonObject manager(Req q, String key) {
        JsonObject m = store(q.p("manager_id"));
        return m != null && m.has(key) ? m : null;
    }

    private static JsonObject legacyStore(JsonObject s, String lang) {
        JsonObject o = new JsonObject();
        for (String[] m : LEGACY_STORE) if (s.has(m[1])) o.add(m[0], s.get(m[1]));
        o.addProperty("googlemap", str(s, "lat") + "," + str(s, "lng"));
        if (s.has("_bic")) for (Map.Entry<String, JsonElement> e : s.getAsJsonObject("_bic").entrySet()) o.add(e.getKey(), e.getValue());
        return out(o, lang).getAsJsonObject();
    }

    /** A page with its legacy and v2 store and, in its modules, the catalogs and offers they name. */
    private static JsonObject pageOut(JsonObject p, String lang) {
        JsonObject o = out(p, lang).getAsJsonObject(), s = store(str(p, "_store_id"));
        o.add("store", legacyStore(s, lang));
        o.add("storeV2", out(s, lang));
        JsonArray modules = p.getAsJsonArray("modules"), served = o.getAsJsonArray("modules");
        for (int i = 0; i < modules.size(); i++) {
            JsonObject m = modules.get(i).getAsJsonObject(), mo = served.get(i).getAsJsonObject();
            if (m.has("_catalog_id")) mo.add("catalog", catalogOut(first("catalogs", "id", str(m, "_catalog_id")), lang));
            if (m.has("_offer_ids")) {
                JsonArray offers = new JsonArray();
                for (JsonElement id : m.getAsJsonArray("_offer_ids")) offers.add(offerOut(first("offers", "id", id.getAsString()), lang));
                mo.add("offers", offers);
            }
        }
        return o;
    }

    private static JsonObject catalogOut(JsonObject c, String lang) {
        JsonObject o = out(c, lang).getAsJsonObject();
        for (JsonElement e : o.getAsJsonArray("sections")) {
            JsonArray items = new JsonArray();
            for (JsonObject i : where("items", "section_id", str(e.getAsJsonObject(), "id"))) items.add(itemOut(i, lang));
            e.getAsJsonObject().add("items", items);
        }
        return o;
    }

    private static JsonObject itemOut(JsonObject i, String lang) {
        JsonObject o = out(i, lang).getAsJsonObject();
        for (JsonElement c : arr("catalogs")) {
            JsonObject section = first(c.getAsJsonObject().getAsJsonArray("sections"), "id", str(i, "section_id"));
            if (section != null) o.add("section_name", out(section.get("name"), lang));
        }
        return o;
    }

    private static JsonObject offerOut(JsonObject offer, String lang) {
        JsonObject o = out(offer, lang).getAsJsonObject();
        double price = toDouble(str(offer, "prezzo")), real = toDouble(str(offer, "prezzoreale"));
        o.addProperty("sconto", real > 0 ? (double) Math.round((real - price) * 100 / real) : 0d);
        return o;
    }

    private static Reply search(Req q) {
        String key = q.p("key").toLowerCase(Locale.ROOT);
        JsonArray found = new JsonArray();
        for (JsonObject c : where("catalogs", "_store_id", q.p("storeId"))) {
            for (JsonElement s : c.getAsJsonArray("sections")) {
                for (JsonObject i : where("items", "section_id", str(s.getAsJsonObject(), "id"))) {
                    if (out(i.get("name"), "it").getAsString().toLowerCase(Locale.ROOT).contains(key)) found.add(itemOut(i, "it"));
                }
            }
        }
        return ok(found);
    }

    private static Reply builder(Req q, String part) {
        return found(first("apps", "app_id", q.p("app_id")), "App", app -> out(app.get(part), lang(q)));
    }

    // ---------------------------------------------------------------- orders

    /** The current item or offer a cart product stands for, or null when it is gone, sold out or expired. */
    private static JsonObject product(JsonObject p) {
        boolean offer = "offer".equals(str(p, "product_type"));
        JsonObject found = first(offer ? "offers" : "items", "id", str(p, "product_id"));
        if (found == null || (found.has("_available") && !flag(found, "_available"))) return null;
        String end = str(found, offer ? "datafino" : "end_date");
        boolean dated = end != null && end.matches("\\d{2}-\\d{2}-\\d{4}|\\d{4}-\\d{2}-\\d{2}");
        return dated && LocalDate.parse(end, DateTimeFormatter.ofPattern(offer ? "dd-MM-yyyy" : "yyyy-MM-dd")).isBefore(LocalDate.now()) ? null : found;
    }

    private static double price(JsonObject product) {
        return toDouble(str(product, product.has("prezzo") ? "prezzo" : "price"));
    }

    /** 201 when every product still has the cart's price; else 409 with the products still on sale at their current price. */
    private static Reply checkProducts(Req q) {
        JsonArray products = q.json.getAsJsonArray("products"), current = new JsonArray();
        if (products == null || products.size() == 0) return fail(400, "The cart is empty");
        boolean changed = false;
        for (JsonElement e : products) {
            JsonObject p = e.getAsJsonObject(), now = product(p);
            changed |= now == null || Math.abs(toDouble(str(p, "product_price")) - price(now)) > 0.001;
            if (now != null) {
                current.add(obj("product_id", p.get("product_id"), "product_type", p.get("product_type"), "quantity", p.get("quantity"),
                        "product_name", out(now.get("name"), "it"), "product_price", money(price(now))));
            }
        }
        return changed ? reply(409, "Some products changed price or are no longer available", current) : ok(current);
    }

    private static Reply addOrder(Req q) {
        JsonObject s = store(q.s("store_id")), settings = s == null ? null : s.getAsJsonObject("_om_settings");
        JsonArray products = q.json.getAsJsonArray("products");
        if (first("users", "id", q.s("user_id")) == null) return fail(404, "User not found");
        if (settings == null) return fail(404, "Ordering is not active in this store");
        if (products == null || products.size() == 0) return fail(400, "The cart is empty");
        if ((num(settings, "beacon_mode") == 1 || num(settings, "qrcode_mode") == 1) && !inStore(q, s, settings)) {
            return fail(412, "Scan the store's QR code or stand near its beacon to order");
        }
        JsonArray pois = settings.getAsJsonArray("pois");
        if (!flag(settings, "fast_checkout") && pois.size() > 0 && first(pois, "id", q.s("poi_id")) == null) {
            return fail(400, "Choose where to collect the order");
        }
        String date = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.ITALY).format(new Date());
        JsonArray lines = new JsonArray();
        double total = 0;
        for (JsonElement e : products) {
            JsonObject p = e.getAsJsonObject(), now = product(p);
            if (now == null) return fail(409, "A product of the cart is no longer available");
            lines.add(obj("product_id", p.get("product_id"), "product_name", out(now.get("name"), "it"), "product_price", money(price(now)),
                    "product_type", p.get("product_type"), "quantity", num(p, "quantity"), "status_id", 1, "status_note", "", "status_date", date));
            total += price(now) * num(p, "quantity");
        }
        JsonObject order = obj("order_id", maxId("orders", "order_id") + 1, "store_name", str(s, "name"), "date", date,
                "total_price", money(total), "status", 0, "products", lines);
        for (String key : new String[]{"user_id", "store_id", "manager_id", "name", "surname", "note", "optional_code", "poi_id"}) {
            order.add(key, q.json.get(key));
        }
        arr("orders").add(order);
        return reply(201, "Order received", obj("order_id", order.get("order_id")));
    }

    /** Whether the order comes from inside the store: a QR code of the store or of one of its POIs, or one of its beacons. */
    private static boolean inStore(Req q, JsonObject s, JsonObject settings) {
        String qr = q.s("poi_activator_qrcode"), storeId = str(s, "id");
        if (num(settings, "qrcode_mode") == 1 && !blank(qr)) {
            JsonObject[] t = resolve(null, qr);
            if ((t != null && storeId.equals(str(t[0], "id"))) || first(settings.getAsJsonArray("pois"), "_qrcode", qr) != null) return true;
        }
        JsonArray codes = q.json.getAsJsonArray("poi_activator_beacon");
        if (num(settings, "beacon_mode") == 1 && codes != null) {
            for (JsonElement c : codes) {
                JsonObject b = first("beacons", "unique_id", str(c.getAsJsonObject(), "code"));
                if (b != null && storeId.equals(str(b, "store_id"))) return true;
            }
        }
        return false;
    }

    /** The user's orders placed in the store or in any store of that manager, the latest first (code 200). */
    private static Reply orderHistory(Req q) {
        JsonArray list = new JsonArray();
        List<JsonObject> orders = where("orders", "user_id", q.p("user_id"));
        for (int i = orders.size() - 1; i >= 0; i--) {
            JsonObject o = orders.get(i);
            if (q.p("store_id").equals(str(o, "store_id")) || q.p("store_id").equals(str(o, "manager_id"))) list.add(out(o, "it"));
        }
        return reply(200, "OK", list);
    }

    // ---------------------------------------------------------------- images

    private static Reply plainImage(String name) {
        Color color = Color.getHSBColor((name.hashCode() & 0xffff) / 65535f, 0.55f, 0.85f);
        BufferedImage img = new BufferedImage(320, 200, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < img.getWidth(); x++) {
            for (int y = 0; y < img.getHeight(); y++) img.setRGB(x, y, y < 160 ? color.getRGB() : color.darker().getRGB());
        }
        return png(img);
    }

    /** The QR code of a user's association code (AssociationFragment reads the code back from its last path segment). */
    private static Reply qrImage(String code) {
        try {
            BitMatrix m = new QRCodeWriter().encode("http://www.promoincloud.com/user/" + code, BarcodeFormat.QR_CODE, 256, 256);
            BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < m.getWidth(); x++) {
                for (int y = 0; y < m.getHeight(); y++) img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xffffff);
            }
            return png(img);
        } catch (WriterException e) {
            return json(400, obj("error", e.getMessage()));
        }
    }

    private static Reply png(BufferedImage img) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", bytes);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return new Reply(200, bytes.toByteArray(), "image/png");
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private interface Handler {
        Reply handle(Req q);
    }

    private record Route(String method, String[] parts, Handler handler) {
    }

    private record Reply(int status, byte[] body, String type) {
    }

    /** A request: path parameters, query, form fields and JSON body. */
    private static final class Req {
        final Map<String, String> params = new HashMap<>();
        final Map<String, String> query;
        final Map<String, String> form;
        final JsonObject json;

        Req(HttpExchange ex) throws IOException {
            String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
            query = decodeForm(ex.getRequestURI().getRawQuery());
            form = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).contains("form-urlencoded") ? decodeForm(body) : new HashMap<>();
            json = body.trim().startsWith("{") ? new JsonParser().parse(body).getAsJsonObject() : new JsonObject();
        }

        String p(String name) {
            return params.get(name);
        }

        /** A path parameter or, failing that, a field of the JSON body, as an int. */
        int i(String name) {
            return (int) toDouble(params.containsKey(name) ? p(name) : s(name));
        }

        double d(String name) {
            return toDouble(p(name));
        }

        /** A field of the JSON body, as a string. */
        String s(String name) {
            return str(json, name);
        }
    }

    private static void on(String method, String pattern, Handler handler) {
        ROUTES.add(new Route(method, pattern.substring(1).split("/"), handler));
    }

    private static void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            String path = ex.getRequestURI().getRawPath();
            Integer error = ERRORS.entrySet().stream().filter(e -> path.contains(e.getKey())).map(Map.Entry::getValue).findFirst().orElse(null);
            if (error != null) {
                reply = new Reply(error, new byte[0], "text/plain");
            } else if (!isOpen(path) && !authorized(ex.getRequestHeaders().getFirst("Authorization"))) {
                ex.getResponseHeaders().set("WWW-Authenticate", "Bearer realm=\"likestore\"");
                reply = json(401, envelope(401, "Missing, invalid or expired access token", null));
            } else {
                reply = dispatch(ex, path);
            }
        } catch (RuntimeException e) {
            reply = json(500, envelope(500, "Stand-in backend error: " + e, null));
        }
        ex.getResponseHeaders().set("Content-Type", reply.type());
        ex.sendResponseHeaders(reply.status(), reply.body().length == 0 ? -1 : reply.body().length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body());
        }
    }

    private static Reply dispatch(HttpExchange ex, String path) throws IOException {
        String[] segments = path.substring(1).split("/");
        for (Route route : ROUTES) {
            if (!route.method().equals(ex.getRequestMethod()) || route.parts().length != segments.length) continue;
            Map<String, String> params = new HashMap<>();
            boolean match = true;
            for (int i = 0; i < segments.length && match; i++) {
                String value = URLDecoder.decode(segments[i].replace("+", "%2B"), "UTF-8");
                if (route.parts()[i].startsWith("{")) {
                    params.put(route.parts()[i].substring(1, route.parts()[i].length() - 1), value);
                } else {
                    match = route.parts()[i].equals(value);
                }
            }
            if (match) {
                Req q = new Req(ex);
                q.params.putAll(params);
                synchronized (LOCK) {
                    return route.handler().handle(q);
                }
            }
        }
        return json(404, envelope(404, "No such endpoint: " + ex.getRequestMethod() + " " + path, null));
    }

    private static Map<String, String> decodeForm(String raw) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (raw == null || raw.isEmpty()) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            map.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = input.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return out.toByteArray();
        }
    }

    /** Response / MainWrapper / builder Response: {code, message, data}. */
    private static JsonObject envelope(int code, String message, JsonElement data) {
        return obj("code", code, "message", message, "data", data);
    }

    private static Reply reply(int code, String message, JsonElement data) {
        return json(200, envelope(code, message, data));
    }

    private static Reply ok(JsonElement data) {
        return reply(201, "OK", data);
    }

    private static Reply fail(int code, String message) {
        return reply(code, message, null);
    }

    private static Reply found(JsonObject o, String what, Function<JsonObject, JsonElement> answer) {
        return o == null ? fail(404, what + " not found") : ok(answer.apply(o));
    }

    private static Reply json(int status, JsonElement body) {
        return new Reply(status, GSON.toJson(body).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    // ---------------------------------------------------------------- state helpers

    /** A JSON object from key, value, key, value...; values that are not JSON already are converted by Gson. */
    private static JsonObject obj(Object... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            Object v = keyValues[i + 1];
            o.add((String) keyValues[i], v instanceof JsonElement ? (JsonElement) v : GSON.toJsonTree(v));
        }
        return o;
    }

    private static JsonArray arr(String name) {
        return db.getAsJsonArray(name);
    }

    private static JsonObject store(String id) {
        return first("stores", "id", id);
    }

    private static List<JsonObject> where(String array, String key, String value) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : arr(array)) if (value != null && value.equals(str(e.getAsJsonObject(), key))) found.add(e.getAsJsonObject());
        return found;
    }

    private static JsonObject first(String array, String key, String value) {
        return first(arr(array), key, value);
    }

    private static JsonObject first(JsonArray array, String key, String value) {
        for (JsonElement e : array) if (value != null && value.equals(str(e.getAsJsonObject(), key))) return e.getAsJsonObject();
        return null;
    }

    private static JsonObject upsert(String array, String key, String value, JsonObject data) {
        JsonObject old = first(array, key, value), copy = copy(data);
        if (old != null) arr(array).remove(old);
        arr(array).add(copy);
        return copy;
    }

    private static JsonObject copy(JsonObject o) {
        return new JsonParser().parse(GSON.toJson(o)).getAsJsonObject();
    }

    private static int maxId(String array, String key) {
        int max = 0;
        for (JsonElement e : arr(array)) max = Math.max(max, num(e.getAsJsonObject(), key));
        return max;
    }

    private static JsonArray slice(List<JsonObject> list, int start, int count, String lang) {
        JsonArray page = new JsonArray();
        for (int i = Math.max(0, start); i < Math.min(list.size(), start + count); i++) page.add(out(list.get(i), lang));
        return page;
    }

    /** A copy fit to send: "_" keys dropped, translated texts in the given language, "{base}" made this server's URL. */
    private static JsonElement out(JsonElement e, String lang) {
        if (e == null || e.isJsonNull()) return JsonNull.INSTANCE;
        if (e.isJsonPrimitive()) {
            return e.getAsJsonPrimitive().isString() && e.getAsString().contains("{base}") ? new JsonPrimitive(e.getAsString().replace("{base}", base)) : e;
        }
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) a.add(out(x, lang));
            return a;
        }
        JsonObject o = e.getAsJsonObject(), copy = new JsonObject();
        boolean translated = !o.entrySet().isEmpty();
        for (Map.Entry<String, JsonElement> m : o.entrySet()) translated &= arr("languages").contains(new JsonPrimitive(m.getKey()));
        if (translated) return out(o.has(lang) ? o.get(lang) : o.get(arr("languages").get(0).getAsString()), lang);
        for (Map.Entry<String, JsonElement> m : o.entrySet()) if (!m.getKey().startsWith("_")) copy.add(m.getKey(), out(m.getValue(), lang));
        return copy;
    }

    /** The language of the path if the app has it, else the app's first language. */
    private static String lang(Req q) {
        String lang = q.p("lang");
        return lang != null && arr("languages").contains(new JsonPrimitive(lang)) ? lang : arr("languages").get(0).getAsString();
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static int num(JsonObject o, String key) {
        return (int) toDouble(str(o, key));
    }

    private static boolean flag(JsonObject o, String key) {
        return "true".equals(str(o, key)) || "1".equals(str(o, key));
    }

    private static double toDouble(String s) {
        try {
            return s == null || s.isEmpty() ? 0 : Double.parseDouble(s.replace(',', '.'));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String lower(String s) {
        return s == null ? null : s.trim().toLowerCase(Locale.ROOT);
    }

    private static String money(double value) {
        return String.format(Locale.US, "%.2f", value);
    }

    private static String sha256(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String randomHex(int bytes) {
        StringBuilder hex = new StringBuilder();
        for (int i = 0; i < bytes; i++) hex.append(String.format("%02x", RANDOM.nextInt(256)));
        return hex.toString();
    }

    private static String randomCode(int length) {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < length; i++) code.append(CODE_CHARS.charAt(RANDOM.nextInt(CODE_CHARS.length())));
        return code.toString();
    }

    /** There is no mail server: the messages the real one would send are printed. */
    private static void mail(String to, String subject, String text) {
        System.out.println("[stand-in backend] mail to " + to + ": " + subject + ": " + text);
    }
}
