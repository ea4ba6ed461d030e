// Replacement backend (stands in for the service's server): bootstrap and config, codes, sign-in,
// accounts, location, feedback, notifications, cities and ads.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

class Users {

    static JsonObject config(Map<String, String> p) {
        JsonObject r = Store.ok();
        r.add("config", Store.config.deepCopy());
        return r;
    }

    static JsonObject runtimeConfig(Map<String, String> p) {
        JsonObject r = Store.ok();
        JsonObject rc = Store.seed.getAsJsonObject("runtime");
        for (String k : rc.keySet()) {
            r.add(k, rc.get(k).deepCopy());
        }
        return r;
    }

    static JsonObject accessToken(Map<String, String> p) {
        JsonObject r = Store.ok();
        r.addProperty("access_token", Store.randomHex(16));
        return r;
    }

    static JsonObject logImei(Map<String, String> p) {
        if (p.get("imei") != null) {
            Store.imeis.add(p.get("imei"));
        }
        return Store.ok();
    }

    /** Aliyun STS credentials: random keys valid for an hour, under both spellings. */
    static JsonObject sts(Map<String, String> p) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Aliyun STS issues keys that Aliyun's own services check, while these three values are
        // random and never issued by Aliyun, so no Aliyun service would accept them.
        String id = "STS." + Store.randomHex(10);
        String secret = Store.randomHex(16);
        String token = Store.randomHex(32);
        JsonObject c = new JsonObject();
        c.addProperty("AccessKeyId", id);
        c.addProperty("AccessKeySecret", secret);
        c.addProperty("SecurityToken", token);
        c.addProperty("Expiration", f.format(new Date(System.currentTimeMillis() + 3600 * 1000L)));
        c.addProperty("accessKeyId", id);
        c.addProperty("accessKeySecret", secret);
        c.addProperty("securityToken", token);
        JsonObject r = Store.ok();
        r.add("credentials", c);
        return r;
    }

    static JsonObject sendSms(Map<String, String> p) {
        String mobile = p.get("mobile");
        if (mobile == null || !mobile.matches("1\\d{10}")) {
            return Store.fail(Store.ok(), 100000, "手机号码输入有误");
        }
        String code = Store.code6();
        Store.smsCodes.put(mobile, code);
        Backend.log("SMS " + mobile + " code " + code);
        return Store.ok();
    }

    static JsonObject sendMail(Map<String, String> p) {
        String email = p.get("email");
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return Store.fail(Store.ok(), 100001, "邮箱格式不对");
        }
        String code = Store.code6();
        Store.mailCodes.put(email, code);
        Backend.log("MAIL " + email + " code " + code);
        return Store.ok();
    }

    static JsonObject signin(Map<String, String> p) {
        JsonObject r = Store.ok();
        r.add("user", new JsonObject());
        r.addProperty("token", "");
        r.addProperty("expire", "");
        r.addProperty("mobile_present", 0);
        String type = p.get("type");
        String uuid = p.get("uuid");
        if (type == null || uuid == null) {
            return Store.fail(r, 100002, "账号不能为空");
        }
        JsonObject account = Store.account(type, uuid);
        JsonObject u = account == null ? null : Store.user(Store.s(account, "uuid"));
        boolean byToken = u != null && p.get("token") != null && p.get("token").equals(Store.s(u, "token"));
        if ("1".equals(type)) {
            String code = Store.smsCodes.get(uuid);
            if (!byToken && (code == null || !code.equals(p.get("code")))) {
                return Store.fail(r, 101005, "输入的验证码不正确");
            }
            Store.smsCodes.remove(uuid);
            if (u == null) {
                u = Store.newUser(p.get("name"), p.get("portrait"));
                Store.addAccount(Store.s(u, "user_id"), "1", uuid);
            }
        } else if ("3".equals(type)) {
            if (u == null) {
                return Store.fail(r, 101002, "没有找到该账户");
            }
        } else if ("31".equals(type) || "32".equals(type) || "33".equals(type) || "34".equals(type)) {
            if (u == null) {
                u = Store.newUser(p.get("name"), p.get("portrait"));
                Store.addAccount(Store.s(u, "user_id"), type, uuid);
            }
        } else {
            return Store.fail(r, 101002, "不支持的登录方式");
        }
        String userId = Store.s(u, "user_id");
        r.add("user", Store.loginOut(u));
        r.addProperty("token", Store.s(u, "token"));
        r.addProperty("expire", Store.s(u, "expire"));
        r.addProperty("mobile_present", Store.accountOf(userId, "1") != null ? 1 : 0);
        return r;
    }

    static JsonObject guest(Map<String, String> p) {
        JsonObject u = Store.newUser(null, null);
        String userId = Store.s(u, "user_id");
        Store.addAccount(userId, "3", "guest_" + Store.randomHex(8));
        JsonObject r = Store.ok();
        r.add("account", Store.accountOf(userId, "3").deepCopy());
        r.add("user", Store.loginOut(u));
        return r;
    }

    static JsonObject accounts(Map<String, String> p) {
        JsonObject r = Store.ok();
        JsonArray list = new JsonArray();
        r.add("accounts", list);
        String userId = p.get("uuid");
        if (Store.user(userId) == null) {
            return Store.fail(r, 101002, "没有找到该账户");
        }
        for (JsonObject a : Store.accounts) {
            if (Store.s(a, "uuid").equals(userId)) {
                list.add(a.deepCopy());
            }
        }
        return r;
    }

    static JsonObject bind(Map<String, String> p) {
        JsonObject r = Store.ok();
        String userId = p.get("uuid");
        String type = p.get("account_type");
        String data = p.get("account_data");
        String code = p.get("code");
        if (Store.user(userId) == null) {
            return Store.fail(r, 101002, "没有找到该账户");
        }
        if (type == null || data == null) {
            return Store.fail(r, 100002, "账号不能为空");
        }
        JsonObject taken = Store.account(type, data);
        if (taken != null && !Store.s(taken, "uuid").equals(userId)) {
            if ("1".equals(type)) {
                return Store.fail(r, 1, "该手机账户已存在");
            } else if ("2".equals(type)) {
                return Store.fail(r, 2, "该邮箱账户已存在");
            }
            return Store.fail(r, 3, "该微信账户已绑定");
        }
        if ("1".equals(type)) {
            if (code == null || !code.equals(Store.smsCodes.get(data))) {
                return Store.fail(r, 101005, "输入的验证码不正确");
            }
            Store.smsCodes.remove(data);
        } else if ("2".equals(type)) {
            // a first address is bound as given (the app sends no code then); a change needs the code
            if ((code != null || Store.accountOf(userId, "2") != null)
                    && (code == null || !code.equals(Store.mailCodes.get(data)))) {
                return Store.fail(r, 101005, "输入的验证码不正确");
            }
            Store.mailCodes.remove(data);
        } else if (!"31".equals(type) && !"32".equals(type)) {
            return Store.fail(r, 101002, "不支持的账户类型");
        }
        Store.addAccount(userId, type, data);
        return r;
    }

    static JsonObject geoloc(Map<String, String> p) {
        JsonObject u = Store.user(p.get("user_id"));
        if (u == null) {
            return Store.fail(Store.ok(), 101002, "没有找到该账户");
        }
        u.addProperty("longitude", p.get("longitude") == null ? "" : p.get("longitude"));
        u.addProperty("latitude", p.get("latitude") == null ? "" : p.get("latitude"));
        if (p.get("city") != null) {
            u.addProperty("city", p.get("city"));
        }
        return Store.ok();
    }

    static JsonObject feedback(Map<String, String> p) {
        if (Store.user(p.get("uuid")) == null) {
            return Store.fail(Store.ok(), 101002, "没有找到该账户");
        }
        if (p.get("feedback") == null) {
            return Store.fail(Store.ok(), 100002, "反馈内容不能为空");
        }
        JsonObject f = new JsonObject();
        f.addProperty("uuid", p.get("uuid"));
        f.addProperty("email", p.get("email") == null ? "" : p.get("email"));
        f.addProperty("feedback", p.get("feedback"));
        f.addProperty("created", Store.now());
        Store.feedback.add(f);
        return Store.ok();
    }

    static JsonObject notifications(Map<String, String> p) {
        JsonObject r = Store.ok();
        String userId = p.get("uuid");
        List<JsonObject> mine = new ArrayList<JsonObject>();
        for (JsonObject n : Store.notifications) {
            if (Store.s(n, "user_id").equals(userId)) {
                mine.add(n);
            }
        }
        JsonArray page = Store.page(mine, p.get("page"));
        JsonArray out = new JsonArray();
        for (int i = 0; i < page.size(); i++) {
            JsonObject n = page.get(i).getAsJsonObject();
            out.add(n.deepCopy());
            n.addProperty("read", "1");
        }
        r.add("notifications", out);
        if (Store.user(userId) == null) {
            return Store.fail(r, 101002, "没有找到该账户");
        }
        return r;
    }

    static JsonObject notificationUnread(Map<String, String> p) {
        int unread = 0;
        int count = 0;
        for (JsonObject n : Store.notifications) {
            if (Store.s(n, "user_id").equals(p.get("uuid"))) {
                count++;
                if ("0".equals(Store.s(n, "read"))) {
                    unread++;
                }
            }
        }
        JsonObject r = Store.ok();
        r.addProperty("unread", unread);
        r.addProperty("count", count);
        return r;
    }

    static JsonObject cities(Map<String, String> p) {
        JsonObject r = Store.ok();
        r.add("city", Store.array(Store.cities));
        return r;
    }

    static JsonObject ads(Map<String, String> p) {
        JsonObject r = Store.ok();
        JsonArray list = new JsonArray();
        for (JsonObject a : Store.ads) {
            if (p.get("billboard") == null || Store.s(a, "billboard").equals(p.get("billboard"))) {
                list.add(a.deepCopy());
            }
        }
        r.add("ads", list);
        return r;
    }
}
