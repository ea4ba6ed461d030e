// Replacement backend (stands in for the service's server): specialists, assignment of a professional,
// favourites, voices (lists, detail, likes, plays) and reviews.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class Catalog {

    // ---- specialists

    static JsonObject specialists(Map<String, String> p) {
        String city = p.get("city");
        String tag = p.get("tag");
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject sp : Store.specialists) {
            if (Store.s(sp, "category").equals("1") && cityMatches(sp, city)
                    && (tag == null || "全部".equals(tag) || tagList(sp).contains(tag))) {
                found.add(Store.specialistOut(sp));
            }
        }
        JsonObject r = Store.ok();
        r.add("specialists", Store.page(found, p.get("page")));
        return r;
    }

    static JsonObject search(Map<String, String> p) {
        JsonObject r = Store.ok();
        JsonArray list = new JsonArray();
        r.add("specialists", list);
        String k = p.get("keywords");
        if (k == null) {
            return Store.fail(r, 100002, "请输入关键词");
        }
        for (JsonObject sp : Store.specialists) {
            String text = Store.s(sp, "nickname") + Store.s(sp, "title") + Store.s(sp, "tags")
                    + Store.s(sp, "keywords") + Store.s(sp, "brief");
            if (Store.s(sp, "category").equals("1") && text.contains(k)) {
                list.add(Store.specialistOut(sp));
            }
        }
        return r;
    }

    /** Up to 4 other consultants, those sharing a tag with this one first. */
    static JsonObject recommend(Map<String, String> p) {
        JsonObject r = Store.ok();
        JsonArray list = new JsonArray();
        r.add("specialists", list);
        JsonObject me = Store.specialist(p.get("specialist_id"));
        if (me == null) {
            return Store.fail(r, 100010, "暂无数据");
        }
        List<JsonObject> near = new ArrayList<JsonObject>();
        List<JsonObject> rest = new ArrayList<JsonObject>();
        for (JsonObject sp : Store.specialists) {
            if (sp == me || !Store.s(sp, "category").equals("1") || "0".equals(Store.s(sp, "available"))) {
                continue;
            }
            List<String> tags = new ArrayList<String>(tagList(sp));
            tags.retainAll(tagList(me));
            (tags.isEmpty() ? rest : near).add(sp);
        }
        near.addAll(rest);
        for (int i = 0; i < near.size() && i < 4; i++) {
            list.add(Store.specialistOut(near.get(i)));
        }
        return r;
    }

    static JsonObject professionals(Map<String, String> p) {
        JsonObject r = Store.ok();
        JsonArray list = new JsonArray();
        r.add("specialists", list);
        for (JsonObject sp : Store.specialists) {
            if (Store.s(sp, "category").equals("2") && cityMatches(sp, p.get("city"))) {
                list.add(Store.specialistOut(sp));
            }
        }
        if (list.size() == 0) {
            return Store.fail(r, 100010, "该城市暂无砍价师");
        }
        return r;
    }

    static JsonObject byId(String id) {
        JsonObject r = Store.ok();
        JsonObject sp = Store.specialist(id);
        r.add("specialist", sp == null ? new JsonObject() : Store.specialistOut(sp));
        if (sp == null) {
            return Store.fail(r, 100010, "该顾问不存在");
        }
        return r;
    }

    /** Assigns the user a professional in the city: the one serving the fewest users. */
    static JsonObject assign(Map<String, String> p) {
        JsonObject r = Store.ok();
        r.add("specialist", new JsonObject());
        String userId = p.get("user_id");
        String city = p.get("city") == null ? "北京" : p.get("city");
        if (Store.user(userId) == null) {
            return Store.fail(r, 101002, "没有找到该账户");
        }
        Map<String, String> mine = Store.assignments.get(userId);
        if (mine == null) {
            mine = new HashMap<String, String>();
            Store.assignments.put(userId, mine);
        }
        if (mine.containsKey(city)) {
            Store.assigned.put(userId, mine.get(city));
            r.add("specialist", Store.specialistOut(Store.specialist(mine.get(city))));
            return Store.fail(r, 105004, "您已有专属砍价师");
        }
        JsonObject best = null;
        int bestLoad = Integer.MAX_VALUE;
        for (JsonObject sp : Store.specialists) {
            if (Store.s(sp, "category").equals("2") && Store.s(sp, "city").equals(city)
                    && !"0".equals(Store.s(sp, "available"))) {
                int load = 0;
                for (Map<String, String> m : Store.assignments.values()) {
                    load += Collections.frequency(m.values(), Store.s(sp, "specialist_id"));
                }
                if (load < bestLoad) {
                    best = sp;
                    bestLoad = load;
                }
            }
        }
        if (best == null) {
            return Store.fail(r, 100010, "该城市暂无砍价师");
        }
        mine.put(city, Store.s(best, "specialist_id"));
        Store.assigned.put(userId, Store.s(best, "specialist_id"));
        r.add("specialist", Store.specialistOut(best));
        return r;
    }

    static JsonObject userSpecialist(Map<String, String> p) {
        JsonObject r = Store.ok();
        JsonObject sp = Store.specialist(Store.assigned.get(p.get("user_id")));
        r.add("specialist", sp == null ? new JsonObject() : Store.specialistOut(sp));
        if (sp == null) {
            return Store.fail(r, 100010, "暂无专属砍价师");
        }
        return r;
    }

    // ---- favourites

    static JsonObject favourites(Map<String, String> p) {
        JsonObject r = Store.ok();
        JsonArray list = new JsonArray();
        r.add("favourites", list);
        if (Store.user(p.get("user_id")) == null) {
            return Store.fail(r, 101002, "没有找到该账户");
        }
        for (JsonObject f : Store.favourites) {
            if (Store.s(f, "user_id").equals(p.get("user_id"))) {
                JsonObject sp = Store.specialistOut(Store.specialist(Store.s(f, "specialist_id")));
                sp.addProperty("favourite_id", Store.s(f, "favourite_id"));
                list.add(sp);
            }
        }
        return r;
    }

    static JsonObject favourite(String userId, String specialistId) {
        for (JsonObject f : Store.favourites) {
            if (Store.s(f, "user_id").equals(userId) && Store.s(f, "specialist_id").equals(specialistId)) {
                return f;
            }
        }
        return null;
    }

    static JsonObject addFavourite(Map<String, String> p) {
        JsonObject r = Store.ok();
        String userId = p.get("user_id");
        String spId = p.get("specialist_id");
        if (Store.user(userId) == null) {
            return Store.fail(r, 101002, "没有找到该账户");
        }
        if (Store.specialist(spId) == null) {
            return Store.fail(r, 100010, "该顾问不存在");
        }
        JsonObject f = favourite(userId, spId);
        if (f == null) {
            f = new JsonObject();
            f.addProperty("favourite_id", Store.nextId());
            f.addProperty("user_id", userId);
            f.addProperty("specialist_id", spId);
            Store.favourites.add(f);
        }
        r.addProperty("favourite_id", Store.s(f, "favourite_id"));
        return r;
    }

    static JsonObject removeFavourite(Map<String, String> p) {
        JsonObject f = Store.find(Store.favourites, "favourite_id", p.get("favourite_id"));
        if (f == null) {
            return Store.fail(Store.ok(), 100010, "未关注");
        }
        Store.favourites.remove(f);
        return Store.ok();
    }

    static JsonObject hasFavourite(Map<String, String> p) {
        JsonObject f = favourite(p.get("user_id"), p.get("specialist_id"));
        JsonObject r = Store.ok();
        r.addProperty("favourites", f == null ? 0 : 1);
        r.addProperty("favourite_id", Store.s(f, "favourite_id"));
        return r;
    }

    // ---- voices

    static JsonObject selection(Map<String, String> p) {
        JsonObject r = Store.ok();
        JsonArray list = new JsonArray();
        for (int i = 0; i < Store.seed.getAsJsonArray("selection").size(); i++) {
            JsonObject v = Store.voice(Store.seed.getAsJsonArray("selection").get(i).getAsString());
            if (v != null && "4".equals(Store.s(v, "state"))) {
                list.add(Store.voiceOut(v));
            }
        }
        r.add("selection", list);
        return r;
    }

    /** A specialist's published voices, newest first, paged. */
    static JsonObject voices(Map<String, String> p) {
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject v : Store.voices) {
            if (Store.s(v, "specialist_id").equals(p.get("specialist_id")) && "4".equals(Store.s(v, "state"))) {
                found.add(Store.voiceOut(v));
            }
        }
        newestFirst(found);
        JsonObject r = Store.ok();
        r.add("voices", Store.page(found, p.get("page")));
        return r;
    }

    static JsonObject detail(Map<String, String> p) {
        JsonObject r = Store.ok();
        r.add("voice", new JsonObject());
        r.add("specialist", new JsonObject());
        r.addProperty("purchase", "0");
        JsonObject v = Store.voice(p.get("voice_id"));
        if (v == null) {
            return Store.fail(r, 100010, "该语音不存在");
        }
        r.add("voice", Store.voiceOut(v));
        r.add("specialist", Store.specialistOut(Store.specialist(Store.s(v, "specialist_id"))));
        JsonObject u = Store.userByToken(p.get("user_token"));
        boolean bought = u != null && Store.purchases.contains(Store.s(u, "user_id") + "|" + Store.s(v, "voice_id"));
        r.addProperty("purchase", bought || Store.cents(Store.s(v, "price")) == 0 ? "1" : "0");
        return r;
    }

    /** Other voices: the same specialist's first, then the rest; up to 6. */
    static JsonObject recommendVoices(Map<String, String> p) {
        JsonObject r = Store.ok();
        JsonArray list = new JsonArray();
        r.add("voices", list);
        r.add("reviews", new JsonArray());
        r.add("likes", new JsonArray());
        JsonObject me = Store.voice(p.get("voice_id"));
        if (me == null) {
            return Store.fail(r, 100010, "该语音不存在");
        }
        List<JsonObject> same = new ArrayList<JsonObject>();
        List<JsonObject> rest = new ArrayList<JsonObject>();
        for (JsonObject v : Store.voices) {
            if (v != me && "4".equals(Store.s(v, "state"))) {
                (Store.s(v, "specialist_id").equals(Store.s(me, "specialist_id")) ? same : rest).add(v);
            }
        }
        same.addAll(rest);
        for (int i = 0; i < same.size() && i < 6; i++) {
            list.add(Store.voiceOut(same.get(i)));
        }
        return r;
    }

    static JsonObject searchVoices(Map<String, String> p) {
        JsonObject r = Store.ok();
        JsonArray list = new JsonArray();
        r.add("voices", list);
        String k = p.get("keywords");
        if (k == null) {
            return Store.fail(r, 100002, "请输入关键词");
        }
        for (JsonObject v : Store.voices) {
            JsonObject o = Store.voiceOut(v);
            String text = Store.s(o, "topic") + Store.s(o, "tags") + Store.s(o, "nickname") + Store.s(o, "title");
            if ("4".equals(Store.s(v, "state")) && text.contains(k)) {
                list.add(o);
            }
        }
        return r;
    }

    static JsonObject like(Map<String, String> p, boolean on) {
        JsonObject v = Store.voice(p.get("voice_id"));
        if (Store.user(p.get("user_id")) == null || v == null) {
            return Store.fail(Store.ok(), 100010, "该语音不存在");
        }
        String key = p.get("user_id") + "|" + p.get("voice_id");
        boolean changed = on ? Store.voiceLikes.add(key) : Store.voiceLikes.remove(key);
        if (!changed) {
            return Store.fail(Store.ok(), 102008, on ? "已经赞过了" : "还没有赞过");
        }
        v.addProperty("likes", String.valueOf(Store.toInt(Store.s(v, "likes")) + (on ? 1 : -1)));
        return Store.ok();
    }

    static JsonObject liked(Map<String, String> p) {
        JsonObject r = Store.ok();
        r.addProperty("liked", Store.voiceLikes.contains(p.get("user_id") + "|" + p.get("voice_id")) ? 1 : 0);
        return r;
    }

    static JsonObject count(Map<String, String> p) {
        JsonObject v = Store.voice(p.get("voice_id"));
        if (v == null) {
            return Store.fail(Store.ok(), 100010, "该语音不存在");
        }
        v.addProperty("plays", String.valueOf(Store.toInt(Store.s(v, "plays")) + 1));
        return Store.ok();
    }

    // ---- reviews

    /** The reviews whose key holds value (voice reviews only for service_ref), newest first. */
    static List<JsonObject> reviewsOf(String key, String value) {
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject rv : Store.reviews) {
            if (value != null && value.equals(Store.s(rv, key))
                    && (!key.equals("service_ref") || "4".equals(Store.s(rv, "service_type")))) {
                found.add(rv);
            }
        }
        newestFirst(found);
        return found;
    }

    static JsonObject reviews(Map<String, String> p, String key, String value) {
        List<JsonObject> found = reviewsOf(key, value);
        JsonObject r = Store.ok();
        r.add("reviews", Store.page(found, p.get("page")).deepCopy());
        JsonArray likes = new JsonArray();
        JsonObject u = Store.userByToken(p.get("user_token"));
        for (String like : Store.reviewLikes) {
            if (u != null && like.startsWith(Store.s(u, "user_id") + "|")) {
                likes.add(like.substring(like.indexOf('|') + 1));
            }
        }
        r.add("likes", likes);
        return r;
    }

    static JsonObject createReview(Map<String, String> p) {
        JsonObject r = Store.ok();
        JsonObject u = Store.user(p.get("reviewer_id"));
        JsonObject sp = Store.specialist(p.get("nominee_id"));
        if (u == null) {
            return Store.fail(r, 101002, "没有找到该账户");
        }
        if (sp == null) {
            return Store.fail(r, 100010, "该顾问不存在");
        }
        if (p.get("content") == null) {
            return Store.fail(r, 100002, "评价内容不能为空");
        }
        JsonObject v = "4".equals(p.get("service_type")) ? Store.voice(p.get("service_ref")) : null;
        JsonObject rv = new JsonObject();
        rv.addProperty("review_id", Store.nextId());
        rv.addProperty("reviewer_id", Store.s(u, "user_id"));
        rv.addProperty("nominee_id", Store.s(sp, "specialist_id"));
        rv.addProperty("service_ref", p.get("service_ref") == null ? "" : p.get("service_ref"));
        rv.addProperty("service_type", p.get("service_type") == null ? "1" : p.get("service_type"));
        rv.addProperty("name", p.get("reviewer_name") == null ? Store.s(u, "nickname") : p.get("reviewer_name"));
        String icon = p.get("reviewer_portrait");
        rv.addProperty("icon", icon != null && icon.startsWith("http") ? icon : Store.s(u, "portrait"));
        rv.addProperty("title", v != null ? Store.s(v, "topic") : "咨询评价");
        rv.addProperty("content", p.get("content"));
        rv.addProperty("created", Store.now());
        rv.addProperty("likes", "0");
        rv.addProperty("vip", Store.s(u, "vip"));
        rv.addProperty("reply", "");
        Store.reviews.add(rv);
        r.add("review", rv.deepCopy());
        return r;
    }

    static JsonObject likeReview(Map<String, String> p, boolean on) {
        JsonObject rv = Store.find(Store.reviews, "review_id", p.get("review_id"));
        if (Store.user(p.get("user_id")) == null || rv == null) {
            return Store.fail(Store.ok(), 100010, "该评价不存在");
        }
        String key = p.get("user_id") + "|" + p.get("review_id");
        boolean changed = on ? Store.reviewLikes.add(key) : Store.reviewLikes.remove(key);
        if (!changed) {
            return Store.fail(Store.ok(), 102008, on ? "已经赞过了" : "还没有赞过");
        }
        rv.addProperty("likes", String.valueOf(Store.toInt(Store.s(rv, "likes")) + (on ? 1 : -1)));
        return Store.ok();
    }

    // ---- helpers

    static boolean cityMatches(JsonObject sp, String city) {
        return city == null || "全国".equals(city) || city.equals(Store.s(sp, "city"));
    }

    static List<String> tagList(JsonObject o) {
        return Arrays.asList(Store.s(o, "tags").split(","));
    }

    static void newestFirst(List<JsonObject> list) {
        Collections.sort(list, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(Long.parseLong(Store.s(b, "created")), Long.parseLong(Store.s(a, "created")));
            }
        });
    }
}
