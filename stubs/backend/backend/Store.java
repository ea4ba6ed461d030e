// Replacement backend (stands in for the service's server): the state it keeps, loaded from seed.json
// by reset(), and the helpers the endpoint classes share. Entities are kept as JsonObjects in the shape
// the app's beans read (every value a string), so an answer is a copy of state.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.FileInputStream;
import java.math.BigDecimal;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class Store {
    static final int PAGE_SIZE = 10;
    static final SecureRandom RANDOM = new SecureRandom();

    // what the service already holds (seed.json)
    static JsonObject seed;
    static JsonObject config;
    static List<JsonObject> cities;
    static List<JsonObject> specialists;
    static List<JsonObject> voices;
    static List<JsonObject> reviews;
    static List<JsonObject> ads;

    // what users make
    static Map<String, JsonObject> users;
    static List<JsonObject> accounts;          // {account_type, account_data, uuid}
    static Map<String, String> tokens;         // user token -> user_id
    static Map<String, String> smsCodes;       // mobile -> code
    static Map<String, String> mailCodes;      // email -> code
    static List<JsonObject> favourites;        // {favourite_id, user_id, specialist_id}
    static Set<String> voiceLikes;             // user_id|voice_id
    static Set<String> reviewLikes;            // user_id|review_id
    static Set<String> purchases;              // user_id|voice_id
    static List<JsonObject> orders;
    static List<JsonObject> sessions;
    static Map<String, Integer> wallets;       // user_id -> balance in cents
    static List<JsonObject> transactions;
    static List<JsonObject> vouchers;
    static List<JsonObject> bargains;
    static Set<String> unreadBargains;         // bargain ids changed since the customer last listed them
    static List<JsonObject> notifications;
    static Map<String, Map<String, String>> assignments;   // user_id -> city -> specialist_id
    static Map<String, String> assigned;       // user_id -> the last professional assigned
    static List<JsonObject> feedback;
    static List<String> imeis;
    static int seq;

    static void reset(File seedFile) {
        try {
            Reader in = new InputStreamReader(new FileInputStream(seedFile), "UTF-8");
            seed = JsonParser.parseReader(in).getAsJsonObject();
            in.close();
        } catch (Exception e) {
            throw new RuntimeException("cannot read seed " + seedFile, e);
        }
        config = seed.getAsJsonObject("config");
        cities = list(seed.getAsJsonArray("cities"));
        specialists = list(seed.getAsJsonArray("specialists"));
        voices = list(seed.getAsJsonArray("voices"));
        reviews = list(seed.getAsJsonArray("reviews"));
        ads = list(seed.getAsJsonArray("ads"));
        users = new LinkedHashMap<String, JsonObject>();
        accounts = new ArrayList<JsonObject>();
        tokens = new HashMap<String, String>();
        smsCodes = new HashMap<String, String>();
        mailCodes = new HashMap<String, String>();
        favourites = new ArrayList<JsonObject>();
        voiceLikes = new HashSet<String>();
        reviewLikes = new HashSet<String>();
        purchases = new HashSet<String>();
        orders = new ArrayList<JsonObject>();
        sessions = new ArrayList<JsonObject>();
        wallets = new HashMap<String, Integer>();
        transactions = new ArrayList<JsonObject>();
        vouchers = new ArrayList<JsonObject>();
        bargains = new ArrayList<JsonObject>();
        unreadBargains = new HashSet<String>();
        notifications = new ArrayList<JsonObject>();
        assignments = new HashMap<String, Map<String, String>>();
        assigned = new HashMap<String, String>();
        feedback = new ArrayList<JsonObject>();
        imeis = new ArrayList<String>();
        seq = 100000;
    }

    // ---- answers

    static JsonObject ok() {
        JsonObject r = new JsonObject();
        r.addProperty("errcode", 0);
        r.addProperty("errmsg", "成功");
        return r;
    }

    /** Turns an answer being built (its lists and objects already in place) into an error. */
    static JsonObject fail(JsonObject r, int code, String msg) {
        r.addProperty("errcode", code);
        r.addProperty("errmsg", msg);
        return r;
    }

    static JsonArray page(List<JsonObject> all, String page) {
        int p = toInt(page);
        JsonArray out = new JsonArray();
        for (int i = p * PAGE_SIZE; i >= 0 && i < all.size() && i < (p + 1) * PAGE_SIZE; i++) {
            out.add(all.get(i));
        }
        return out;
    }

    static JsonArray array(List<JsonObject> all) {
        JsonArray out = new JsonArray();
        for (JsonObject o : all) {
            out.add(o);
        }
        return out;
    }

    // ---- lookups

    static JsonObject user(String userId) {
        return userId == null ? null : users.get(userId);
    }

    static JsonObject userByToken(String token) {
        return token == null ? null : user(tokens.get(token));
    }

    static JsonObject account(String type, String data) {
        for (JsonObject a : accounts) {
            if (s(a, "account_type").equals(type) && s(a, "account_data").equals(data)) {
                return a;
            }
        }
        return null;
    }

    static JsonObject accountOf(String userId, String type) {
        for (JsonObject a : accounts) {
            if (s(a, "uuid").equals(userId) && s(a, "account_type").equals(type)) {
                return a;
            }
        }
        return null;
    }

    static JsonObject specialist(String id) {
        return find(specialists, "specialist_id", id);
    }

    static JsonObject voice(String id) {
        return find(voices, "voice_id", id);
    }

    static JsonObject find(List<JsonObject> list, String key, String value) {
        if (value == null) {
            return null;
        }
        for (JsonObject o : list) {
            if (value.equals(s(o, key))) {
                return o;
            }
        }
        return null;
    }

    // ---- what the beans read, computed from state

    /** ConsultantBean: the specialist with its voice and review counts counted. */
    static JsonObject specialistOut(JsonObject sp) {
        JsonObject o = sp.deepCopy();
        String id = s(sp, "specialist_id");
        int n = 0;
        for (JsonObject v : voices) {
            if (s(v, "specialist_id").equals(id)) {
                n++;
            }
        }
        o.addProperty("voicepods", String.valueOf(n));
        n = 0;
        for (JsonObject r : reviews) {
            if (s(r, "nominee_id").equals(id)) {
                n++;
            }
        }
        o.addProperty("review_count", String.valueOf(n));
        return o;
    }

    /** VoiceBean: the voice with its specialist's name, pictures and title. */
    static JsonObject voiceOut(JsonObject v) {
        JsonObject o = v.deepCopy();
        JsonObject sp = specialistOut(specialist(s(v, "specialist_id")));
        o.addProperty("nickname", s(sp, "nickname"));
        o.addProperty("portrait", s(sp, "portrait"));
        o.addProperty("icon", s(sp, "icon"));
        o.addProperty("title", s(sp, "title"));
        o.addProperty("serves", s(sp, "serves"));
        o.addProperty("voicepods", s(sp, "voicepods"));
        return o;
    }

    /** LoginBean. */
    static JsonObject loginOut(JsonObject u) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"user_id", "nickname", "portrait", "tim_signature", "mobile", "city"}) {
            o.addProperty(k, s(u, k));
        }
        return o;
    }

    // ---- users

    static JsonObject newUser(String nickname, String portrait) {
        String id = nextId();
        JsonObject u = new JsonObject();
        u.addProperty("user_id", id);
        u.addProperty("nickname", nickname == null ? "游客" + id.substring(id.length() - 4) : nickname);
        u.addProperty("portrait", portrait != null && portrait.startsWith("http") ? portrait : seed.get("user_portrait").getAsString());
        u.addProperty("tim_signature", md5(id + ":qqmf-im"));
        u.addProperty("mobile", "");
        u.addProperty("city", "");
        u.addProperty("vip", "0");
        u.addProperty("created", now());
        String token = randomHex(16);
        u.addProperty("token", token);
        u.addProperty("expire", String.valueOf(System.currentTimeMillis() / 1000 + 30 * 86400));
        users.put(id, u);
        tokens.put(token, id);
        wallets.put(id, 0);
        JsonObject tpl = seed.getAsJsonObject("new_user");
        for (JsonObject t : list(tpl.getAsJsonArray("vouchers"))) {
            JsonObject v = new JsonObject();
            v.addProperty("voucher_id", nextId());
            v.addProperty("voucher_sn", "V" + randomHex(5).toUpperCase());
            for (String k : new String[]{"voucher_type", "deduction", "title", "instruction", "prerequisite", "state"}) {
                v.addProperty(k, s(t, k));
            }
            v.addProperty("created", now());
            v.addProperty("expire_time", String.valueOf(System.currentTimeMillis() / 1000 + t.get("days").getAsLong() * 86400));
            v.addProperty("owner_id", id);
            vouchers.add(v);
        }
        for (JsonObject t : list(tpl.getAsJsonArray("notifications"))) {
            notify(id, s(t, "title"), s(t, "message"), s(t, "link"));
        }
        for (JsonObject t : list(tpl.getAsJsonArray("bargains"))) {
            JsonObject sp = specialist(s(t, "specialist_id"));
            JsonObject b = t.deepCopy();
            String bid = nextId();
            b.addProperty("bargain_id", bid);
            b.addProperty("contract_sn", "QM" + bid);
            b.addProperty("customer_id", id);
            b.addProperty("customer_name", s(u, "nickname"));
            b.addProperty("customer_contact", "");
            b.addProperty("customer_nic", "");
            b.addProperty("specialist_name", s(sp, "nickname"));
            b.addProperty("specialist_contact", s(sp, "mobile"));
            b.addProperty("created", now());
            bargains.add(b);
            unreadBargains.add(bid);
        }
        return u;
    }

    static void addAccount(String userId, String type, String data) {
        JsonObject a = accountOf(userId, type);
        if (a == null) {
            a = new JsonObject();
            accounts.add(a);
        }
        a.addProperty("account_type", type);
        a.addProperty("account_data", data);
        a.addProperty("uuid", userId);
        if ("1".equals(type)) {
            users.get(userId).addProperty("mobile", data);
        }
    }

    /** Adds a notification for a user; the text may hold {key} fields filled from vars. */
    static void notify(String userId, String title, String message, String link, String... vars) {
        JsonObject n = new JsonObject();
        n.addProperty("notification_id", nextId());
        n.addProperty("user_id", userId);
        n.addProperty("title", fill(title, vars));
        n.addProperty("message", fill(message, vars));
        n.addProperty("link", fill(link, vars).replace("{api_base}", config.get("api_base").getAsString()));
        n.addProperty("created", now());
        n.addProperty("read", "0");
        notifications.add(0, n);
    }

    static String fill(String text, String... vars) {
        for (int i = 0; i + 1 < vars.length; i += 2) {
            text = text.replace("{" + vars[i] + "}", vars[i + 1]);
        }
        return text;
    }

    // ---- small helpers

    static String s(JsonObject o, String key) {
        if (o == null) {
            return "";
        }
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static List<JsonObject> list(JsonArray a) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonElement e : a) {
            out.add(e.getAsJsonObject().deepCopy());
        }
        return out;
    }

    static int toInt(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** Yuan text ("9.9") to cents. */
    static int cents(String yuan) {
        if (yuan == null || yuan.trim().length() == 0) {
            return 0;
        }
        return new BigDecimal(yuan.trim()).movePointRight(2).intValue();
    }

    /** Cents to yuan text ("9.9"). */
    static String yuan(int cents) {
        return BigDecimal.valueOf(cents, 2).stripTrailingZeros().toPlainString();
    }

    static String now() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    static String nextId() {
        return String.valueOf(++seq);
    }

    static String code6() {
        return String.valueOf(100000 + RANDOM.nextInt(900000));
    }

    static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        return hex(b);
    }

    static String md5(String text) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8")));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }
}
