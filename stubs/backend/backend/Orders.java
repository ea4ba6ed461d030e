// Replacement backend (stands in for the service's server): IM sessions, voice purchases, orders and
// their payment (wallet, vouchers, WeChat Pay / Alipay prepay data), wallet records, vouchers, bargains.
// Amounts are kept in cents; an order is paid only from the wallet balance (or a voucher covering it).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class Orders {

    // ---- IM sessions

    static JsonObject session(String userId, String specialistId, String state) {
        for (JsonObject s : Store.sessions) {
            if (Store.s(s, "user_id").equals(userId) && Store.s(s, "specialist_id").equals(specialistId)
                    && Store.s(s, "state").equals(state)) {
                return s;
            }
        }
        return null;
    }

    static JsonObject getSession(Map<String, String> p) {
        JsonObject s = session(p.get("user_id"), p.get("specialist_id"), "1");
        if (s == null) {
            return Store.fail(Store.ok(), 103001, "没有创建session");
        }
        JsonObject r = Store.ok();
        r.add("session", s.deepCopy());
        return r;
    }

    /** A session with a consultant: free ones start at once, priced ones wait for their order's payment. */
    static JsonObject createSession(Map<String, String> p) {
        JsonObject r = Store.ok();
        r.add("order", new JsonObject());
        r.add("session", new JsonObject());
        String userId = p.get("user_id");
        JsonObject sp = Store.specialist(p.get("specialist_id"));
        if (Store.user(userId) == null) {
            return Store.fail(r, 101002, "没有找到该账户");
        }
        if (sp == null) {
            return Store.fail(r, 100010, "该顾问不存在");
        }
        if ("0".equals(Store.s(sp, "available"))) {
            return Store.fail(r, 107002, "该顾问暂停服务");
        }
        String spId = Store.s(sp, "specialist_id");
        JsonObject s = session(userId, spId, "1");
        if (s == null) {
            s = session(userId, spId, "0");
        }
        if (s == null) {
            int amount = Store.cents(Store.s(sp, "price"));
            JsonObject order = newOrder(userId, "session", spId, amount);
            s = new JsonObject();
            s.addProperty("session_id", Store.nextId());
            s.addProperty("user_id", userId);
            s.addProperty("specialist_id", spId);
            s.addProperty("order_id", Store.s(order, "order_id"));
            s.addProperty("state", "0");
            s.addProperty("created", Store.now());
            Store.sessions.add(s);
            if (amount == 0) {
                fulfil(order);
            }
        }
        r.add("order", Store.find(Store.orders, "order_id", Store.s(s, "order_id")).deepCopy());
        r.add("session", s.deepCopy());
        return r;
    }

    static JsonObject cancelSession(Map<String, String> p) {
        JsonObject r = Store.ok();
        r.add("bargains", new JsonArray());
        JsonObject s = session(p.get("user_id"), p.get("specialist_id"), "1");
        if (s != null) {
            s.addProperty("state", "2");
            return r;
        }
        s = session(p.get("user_id"), p.get("specialist_id"), "0");
        if (s == null) {
            return Store.fail(r, 103001, "没有创建session");
        }
        s.addProperty("state", "3");
        Store.find(Store.orders, "order_id", Store.s(s, "order_id")).addProperty("state", "4");
        return r;
    }

    // ---- voices

    static JsonObject buyVoice(Map<String, String> p) {
        JsonObject r = Store.ok();
        r.add("order", new JsonObject());
        String userId = p.get("user_id");
        JsonObject v = Store.voice(p.get("voice_id"));
        if (Store.user(userId) == null) {
            return Store.fail(r, 101002, "没有找到该账户");
        }
        if (v == null) {
            return Store.fail(r, 100010, "该语音不存在");
        }
        String voiceId = Store.s(v, "voice_id");
        if (Store.purchases.contains(userId + "|" + voiceId)) {
            return Store.fail(r, 102007, "已购买该语音");
        }
        JsonObject order = null;
        for (JsonObject o : Store.orders) {
            if (Store.s(o, "user_id").equals(userId) && Store.s(o, "item_type").equals("voice")
                    && Store.s(o, "ref_id").equals(voiceId) && Store.s(o, "state").equals("0")) {
                order = o;
            }
        }
        if (order == null) {
            order = newOrder(userId, "voice", voiceId, Store.cents(Store.s(v, "price")));
            if (Store.toInt(Store.s(order, "amount")) == 0) {
                fulfil(order);
            }
        }
        r.add("order", order.deepCopy());
        return r;
    }

    // ---- orders and payment

    static JsonObject newOrder(String userId, String itemType, String refId, int amount) {
        JsonObject o = new JsonObject();
        o.addProperty("order_id", Store.nextId());
        o.addProperty("user_id", userId);
        o.addProperty("item_type", itemType);
        o.addProperty("ref_id", refId);
        o.addProperty("amount", String.valueOf(amount));
        o.addProperty("payment", String.valueOf(amount));
        o.addProperty("state", "0");
        o.addProperty("voucher_id", "");
        o.addProperty("payment_gateway", "");
        o.addProperty("created", Store.now());
        Store.orders.add(o);
        return o;
    }

    static JsonObject prepay(Map<String, String> p) {
        JsonObject r = Store.ok();
        JsonObject order = Store.find(Store.orders, "order_id", p.get("order_id"));
        if (order == null) {
            return Store.fail(r, 108002, "订单不存在");
        }
        if (!"0".equals(Store.s(order, "state"))) {
            return Store.fail(r, 108004, "1".equals(Store.s(order, "state")) ? "订单已支付" : "订单已失效");
        }
        String userId = Store.s(order, "user_id");
        int due = Store.toInt(Store.s(order, "amount"));
        JsonObject voucher = null;
        if (p.get("voucher") != null) {
            voucher = Store.find(Store.vouchers, "voucher_id", p.get("voucher"));
            if (voucher == null || !Store.s(voucher, "owner_id").equals(userId) || !"0".equals(voucherState(voucher))
                    || Store.cents(Store.s(voucher, "prerequisite")) > due) {
                return Store.fail(r, 108003, "该代金券不可用");
            }
            due = "2".equals(Store.s(voucher, "voucher_type")) ? 0 : Math.max(0, due - Store.cents(Store.s(voucher, "deduction")));
        }
        String gateway = p.get("payment_gateway") == null ? "" : p.get("payment_gateway");
        if (due == 0) {
            pay(order, voucher, "100", 0);
        } else if (gateway.equals("1")) {
            int balance = Store.wallets.get(userId);
            if (balance < due) {
                return Store.fail(r, 108001, "余额不足，请选择其他支付方式");
            }
            Store.wallets.put(userId, balance - due);
            pay(order, voucher, "1", due);
        } else if (gateway.equals("3")) {
            // The WeChat Pay prepay fields are built here with a fixed partner id, a random prepay
            // id and an MD5 sign of the fields, and no request goes to WeChat Pay; the order keeps
            // state 0 and only its gateway is recorded.
            JsonObject pre = new JsonObject();
            pre.addProperty("partnerid", "1900000109");
            pre.addProperty("prepayid", "wx" + Store.randomHex(14));
            pre.addProperty("noncestr", Store.randomHex(16));
            pre.addProperty("timestamp", Store.now());
            pre.addProperty("pk", "Sign=WXPay");
            pre.addProperty("package", "Sign=WXPay");
            pre.addProperty("sign", Store.md5(pre.toString()).toUpperCase());
            pre.addProperty("amount", String.valueOf(due));
            r.add("prepay", pre);
            order.addProperty("payment_gateway", "3");
        } else if (gateway.equals("2")) {
            // The Alipay order string is put together here with a fixed partner id, and its sign
            // is an MD5 of the string plus random characters, not a signature Alipay could verify;
            // as with WeChat Pay, the order stays unpaid and only its gateway is recorded.
            String link = "partner=\"2088000000000000\"&out_trade_no=\"" + Store.s(order, "order_id")
                    + "\"&subject=\"" + itemTitle(order) + "\"&total_fee=\"" + Store.yuan(due) + "\"&_input_charset=\"utf-8\"";
            JsonObject pre = new JsonObject();
            pre.addProperty("linkstring", link);
            pre.addProperty("sign", Store.md5(link + Store.randomHex(8)));
            r.add("prepay", pre);
            order.addProperty("payment_gateway", "2");
        } else {
            return Store.fail(r, 100002, "不支持的支付方式");
        }
        return r;
    }

    static void pay(JsonObject order, JsonObject voucher, String gateway, int paid) {
        String userId = Store.s(order, "user_id");
        order.addProperty("payment_gateway", gateway);
        if (voucher != null) {
            voucher.addProperty("state", "1");
            order.addProperty("voucher_id", Store.s(voucher, "voucher_id"));
        }
        JsonObject t = new JsonObject();
        t.addProperty("transaction_id", Store.nextId());
        t.addProperty("user_id", userId);
        t.addProperty("receipt_no", "");
        t.addProperty("trade_type", "1");
        t.addProperty("trade_title", "voice".equals(Store.s(order, "item_type")) ? "语音购买" : "咨询费");
        t.addProperty("trade_message", itemTitle(order));
        t.addProperty("payment_gateway", gateway);
        t.addProperty("cashflow", "-1");
        t.addProperty("amount", String.valueOf(paid));
        t.addProperty("created", Store.now());
        t.addProperty("trade_state", "2");
        Store.transactions.add(0, t);
        JsonObject tpl = Store.seed.getAsJsonObject("notices").getAsJsonObject("paid");
        Store.notify(userId, Store.s(tpl, "title"), Store.s(tpl, "message"), Store.s(tpl, "link"),
                "title", itemTitle(order), "amount", Store.yuan(paid), "order_id", Store.s(order, "order_id"));
        fulfil(order);
    }

    /** Marks the order paid and gives what it bought: an active session or the voice. */
    static void fulfil(JsonObject order) {
        order.addProperty("state", "1");
        order.addProperty("payment", "0");
        String userId = Store.s(order, "user_id");
        if ("voice".equals(Store.s(order, "item_type"))) {
            JsonObject v = Store.voice(Store.s(order, "ref_id"));
            Store.purchases.add(userId + "|" + Store.s(v, "voice_id"));
            v.addProperty("purchases", String.valueOf(Store.toInt(Store.s(v, "purchases")) + 1));
        } else {
            JsonObject s = Store.find(Store.sessions, "order_id", Store.s(order, "order_id"));
            s.addProperty("state", "1");
            JsonObject sp = Store.specialist(Store.s(s, "specialist_id"));
            sp.addProperty("serves", String.valueOf(Store.toInt(Store.s(sp, "serves")) + 1));
            sp.addProperty("orders", String.valueOf(Store.toInt(Store.s(sp, "orders")) + 1));
        }
    }

    static String itemTitle(JsonObject order) {
        if ("voice".equals(Store.s(order, "item_type"))) {
            return "语音《" + Store.s(Store.voice(Store.s(order, "ref_id")), "topic") + "》";
        }
        return Store.s(Store.specialist(Store.s(order, "ref_id")), "nickname") + "的咨询";
    }

    // ---- wallet, records, vouchers

    static JsonObject wallet(Map<String, String> p) {
        String userId = p.get("user_id");
        JsonObject w = new JsonObject();
        w.addProperty("owner_id", userId == null ? "" : userId);
        Integer balance = userId == null ? null : Store.wallets.get(userId);
        w.addProperty("balance", String.valueOf(balance == null ? 0 : balance));
        JsonObject r = Store.ok();
        r.add("wallet", w);
        r.add("transactions", transactions(userId, false));
        if (balance == null) {
            return Store.fail(r, 101002, "没有找到该账户");
        }
        return r;
    }

    static JsonObject purchases(Map<String, String> p) {
        JsonObject r = wallet(p);
        r.add("transactions", transactions(p.get("user_id"), true));
        return r;
    }

    static JsonArray transactions(String userId, boolean spendingOnly) {
        JsonArray list = new JsonArray();
        for (JsonObject t : Store.transactions) {
            if (Store.s(t, "user_id").equals(userId) && (!spendingOnly || Store.toInt(Store.s(t, "cashflow")) < 0)) {
                list.add(t.deepCopy());
            }
        }
        return list;
    }

    static JsonObject vouchers(Map<String, String> p) {
        JsonObject r = Store.ok();
        JsonArray list = new JsonArray();
        r.add("vouchers", list);
        if (Store.user(p.get("user_id")) == null) {
            return Store.fail(r, 101002, "没有找到该账户");
        }
        for (JsonObject v : Store.vouchers) {
            if (Store.s(v, "owner_id").equals(p.get("user_id"))) {
                JsonObject o = v.deepCopy();
                o.addProperty("state", voucherState(v));
                list.add(o);
            }
        }
        return r;
    }

    static String voucherState(JsonObject v) {
        if ("0".equals(Store.s(v, "state")) && Long.parseLong(Store.s(v, "expire_time")) < System.currentTimeMillis() / 1000) {
            return "2";
        }
        return Store.s(v, "state");
    }

    // ---- bargains

    static JsonObject bargains(Map<String, String> p) {
        JsonObject r = Store.ok();
        JsonArray list = new JsonArray();
        r.add("bargains", list);
        if (Store.user(p.get("user_id")) == null) {
            return Store.fail(r, 101002, "没有找到该账户");
        }
        List<JsonObject> mine = new ArrayList<JsonObject>();
        for (JsonObject b : Store.bargains) {
            if (Store.s(b, "customer_id").equals(p.get("user_id"))) {
                mine.add(b);
                Store.unreadBargains.remove(Store.s(b, "bargain_id"));
            }
        }
        Catalog.newestFirst(mine);
        for (JsonObject b : mine) {
            list.add(b.deepCopy());
        }
        return r;
    }

    static JsonObject bargainUnread(Map<String, String> p) {
        int unread = 0;
        int count = 0;
        for (JsonObject b : Store.bargains) {
            if (Store.s(b, "customer_id").equals(p.get("user_id"))) {
                count++;
                if (Store.unreadBargains.contains(Store.s(b, "bargain_id"))) {
                    unread++;
                }
            }
        }
        JsonObject r = Store.ok();
        r.addProperty("unread", unread);
        r.addProperty("count", count);
        return r;
    }

    static JsonObject signContract(Map<String, String> p) {
        JsonObject r = Store.ok();
        JsonArray list = new JsonArray();
        r.add("bargains", list);
        JsonObject b = Store.find(Store.bargains, "bargain_id", p.get("bargain_id"));
        if (b == null) {
            return Store.fail(r, 100010, "砍价单不存在");
        }
        if (!"1".equals(Store.s(b, "bargain_state"))) {
            return Store.fail(r, 108005, "该砍价单已签约");
        }
        if (p.get("customer_name") == null || p.get("customer_mobile") == null) {
            return Store.fail(r, 100002, "请填写姓名和手机号");
        }
        b.addProperty("customer_name", p.get("customer_name"));
        b.addProperty("customer_contact", p.get("customer_mobile"));
        b.addProperty("customer_nic", p.get("customer_nic") == null ? "" : p.get("customer_nic"));
        b.addProperty("bargain_state", "2");
        Store.unreadBargains.add(Store.s(b, "bargain_id"));
        JsonObject tpl = Store.seed.getAsJsonObject("notices").getAsJsonObject("bargain_signed");
        Store.notify(Store.s(b, "customer_id"), Store.s(tpl, "title"), Store.s(tpl, "message"), Store.s(tpl, "link"),
                "specialist", Store.s(b, "specialist_name"), "contract_sn", Store.s(b, "contract_sn"));
        list.add(b.deepCopy());
        return r;
    }
}
