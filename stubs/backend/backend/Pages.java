// Replacement backend (stands in for the service's web pages and file storage): the plain HTML pages
// the app opens in its web views (config url_* pages from seed.json, share, review and bargain pages
// made from state), and the files it fetches: pictures, voice audio, the app download.
package backend;

import com.google.gson.JsonObject;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Base64;
import java.util.zip.ZipOutputStream;

class Pages {
    static final String[] BARGAIN_STATES = {"", "未签约", "已签约", "价格待确认", "价格已确认", "砍价中", "砍价结束",
            "结果待确认", "结果已确认", "服务费待支付", "服务费已支付", "已完成"};

    /** The page or file at the path as {content type, bytes}, or null when there is none. */
    static Object[] get(String path) throws Exception {
        String[] part = path.substring(1).split("/");
        if (path.startsWith("/static/img/") && path.endsWith(".png")) {
            return new Object[]{"image/png", picture(path)};
        }
        if (path.startsWith("/static/audio/") && path.endsWith(".mp3")) {
            JsonObject v = Store.voice(part[2].replace(".mp3", ""));
            return v == null ? null : new Object[]{"audio/mpeg", silence(Store.toInt(Store.s(v, "length")))};
        }
        if (path.equals("/static/app.apk")) {
            // The app download is an empty ZIP archive with no manifest or code, so Android cannot
            // install it.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            new ZipOutputStream(out).close();
            return new Object[]{"application/vnd.android.package-archive", out.toByteArray()};
        }
        String html = null;
        if (part[0].equals("pages") && part.length == 2 && Store.seed.getAsJsonObject("pages").has(part[1])) {
            JsonObject pg = Store.seed.getAsJsonObject("pages").getAsJsonObject(part[1]);
            html = html(path, Store.s(pg, "title"), Store.s(Store.config, "sns_share_desc"), "", Store.s(pg, "body"));
        } else if (path.startsWith("/page/specialist/share/") && part.length >= 4) {
            html = specialist(path, Store.specialist(part[3]));
        } else if (path.startsWith("/page/voice/share/") && part.length >= 4) {
            html = voice(path, Store.voice(part[3]));
        } else if (path.startsWith("/page/voice/reviews/") && part.length >= 4) {
            html = reviews(path, Store.voice(part[3]), "topic", "service_ref", part[3]);
        } else if (path.startsWith("/page/specialist/reviews/") && part.length >= 4) {
            html = reviews(path, Store.specialist(part[3]), "nickname", "nominee_id", part[3]);
        } else if (path.startsWith("/page/bargain/timeline_user/") && part.length == 4) {
            html = timeline(path, Store.find(Store.bargains, "contract_sn", part[3]));
        } else if (path.startsWith("/page/bargain/enquiry/") && part.length >= 4) {
            html = enquiry(path, Store.specialist(part[3]));
        }
        return html == null ? null : new Object[]{"text/html; charset=utf-8", html.getBytes("UTF-8")};
    }

    static String specialist(String path, JsonObject sp) {
        if (sp == null) {
            return null;
        }
        JsonObject o = Store.specialistOut(sp);
        String body = "<p><img src=\"" + esc(Store.s(o, "photo")) + "\" width=\"120\"></p>"
                + "<p>" + esc(Store.s(o, "title")) + " · " + esc(Store.s(o, "city")) + "</p>"
                + "<p>" + esc(Store.s(o, "introduction")) + "</p>"
                + "<p>服务" + esc(Store.s(o, "serves")) + "次 · 语音" + esc(Store.s(o, "voicepods")) + "条 · 评价"
                + esc(Store.s(o, "review_count")) + "条</p>";
        // the links the profile screen handles: all reviews, each published voice topic, the whole list
        String id = Store.s(sp, "specialist_id");
        StringBuilder links = new StringBuilder("<p><a href=\"" + link("open.reviews.act", "url",
                Store.s(Store.config, "api_base") + "/page/specialist/reviews/" + id) + "\">全部评价</a></p><ul>");
        for (JsonObject v : Store.voices) {
            if (Store.s(v, "specialist_id").equals(id) && "4".equals(Store.s(v, "state"))) {
                links.append("<li><a href=\"").append(link("open.voice.act", "voice_id", Store.s(v, "voice_id")))
                        .append("\">").append(esc(Store.s(v, "topic"))).append("</a></li>");
            }
        }
        links.append("</ul><p><a href=\"qm://list.voice.act\">全部语音</a></p>");
        return html(path, Store.s(o, "nickname"), Store.s(o, "brief"), Store.s(o, "portrait"), body + links);
    }

    /** An app link: qm://action?Base64 of {"key": value}. */
    static String link(String action, String key, String value) {
        JsonObject json = new JsonObject();
        json.addProperty(key, value);
        try {
            return "qm://" + action + "?" + Base64.getEncoder().encodeToString(json.toString().getBytes("UTF-8"));
        } catch (java.io.UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    static String voice(String path, JsonObject v) {
        if (v == null) {
            return null;
        }
        JsonObject o = Store.voiceOut(v);
        String body = "<p>" + esc(Store.s(o, "nickname")) + " · " + esc(Store.s(o, "title")) + "</p>"
                + "<p>时长" + (Store.toInt(Store.s(o, "length")) / 60) + "分" + (Store.toInt(Store.s(o, "length")) % 60) + "秒 · "
                + esc(Store.s(o, "purchases")) + "人听过 · " + esc(Store.s(o, "likes")) + "人赞过</p>";
        return html(path, Store.s(o, "topic"), Store.s(o, "nickname") + "：" + Store.s(o, "topic"), Store.s(o, "icon"), body);
    }

    /** The reviews of a voice topic or a consultant (the subject, null when there is none), titled by its name. */
    static String reviews(String path, JsonObject subject, String nameKey, String key, String value) {
        if (subject == null) {
            return null;
        }
        String title = "评价：" + Store.s(subject, nameKey);
        StringBuilder body = new StringBuilder("<ul>");
        for (JsonObject r : Catalog.reviewsOf(key, value)) {
            body.append("<li><b>").append(esc(Store.s(r, "name"))).append("</b>：").append(esc(Store.s(r, "content")));
            if (Store.s(r, "reply").length() > 0) {
                body.append("<br>回复：").append(esc(Store.s(r, "reply")));
            }
            body.append("</li>");
        }
        body.append("</ul>");
        return html(path, title, title, "", body.toString());
    }

    static String timeline(String path, JsonObject b) {
        if (b == null) {
            return null;
        }
        int state = Store.toInt(Store.s(b, "bargain_state"));
        StringBuilder body = new StringBuilder("<p>砍价师：" + esc(Store.s(b, "specialist_name")) + " "
                + esc(Store.s(b, "specialist_contact")) + "</p><p>房产：" + esc(Store.s(b, "property_city"))
                + esc(Store.s(b, "property_suburb")) + esc(Store.s(b, "property_address")) + "</p><ol>");
        for (int i = 1; i < BARGAIN_STATES.length; i++) {
            String label = esc(BARGAIN_STATES[i]);
            body.append("<li>").append(i == state ? "<b>" + label + "（当前）</b>" : i < state ? label + " ✓" : label).append("</li>");
        }
        body.append("</ol>");
        return html(path, "砍价单 " + Store.s(b, "contract_sn"), BARGAIN_STATES[Math.min(state, 11)], "", body.toString());
    }

    static String enquiry(String path, JsonObject sp) {
        if (sp == null || !"2".equals(Store.s(sp, "category"))) {
            return null;
        }
        String body = "<p>砍价师" + esc(Store.s(sp, "nickname")) + "（" + esc(Store.s(sp, "city")) + "）将在咨询中为您创建砍价单。</p>"
                + "<p>服务费：￥" + esc(Store.s(sp, "price")) + "</p>";
        return html(path, "砍价咨询", Store.s(sp, "brief"), Store.s(sp, "portrait"), body);
    }

    static String html(String path, String title, String desc, String image, String body) {
        String link = Store.s(Store.config, "api_base") + path;
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<title>" + esc(title) + "</title>"
                + "<meta id=\"sns-share-title\" content=\"" + esc(title) + "\">"
                + "<meta id=\"sns-share-description\" content=\"" + esc(desc) + "\">"
                + "<meta id=\"sns-share-link\" content=\"" + esc(link) + "\">"
                + "<meta id=\"sns-share-img\" content=\"" + esc(image) + "\">"
                + "</head><body><h1>" + esc(title) + "</h1>\n" + body + "\n</body></html>\n";
    }

    static String esc(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** A 120x120 picture in a colour of its own for each path. */
    static byte[] picture(String path) throws Exception {
        String h = Store.md5(path);
        int rgb = Integer.parseInt(h.substring(0, 6), 16) | 0x404040;
        BufferedImage img = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 120; y++) {
            for (int x = 0; x < 120; x++) {
                int dx = x - 60;
                int dy = y - 50;
                img.setRGB(x, y, dx * dx + dy * dy < 900 ? 0xf0f0f0 : rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** Silent MPEG-1 layer III audio (128 kbit/s, 44.1 kHz) lasting the given seconds. */
    static byte[] silence(int seconds) {
        int frames = seconds * 44100 / 1152;
        byte[] out = new byte[frames * 417];
        for (int i = 0; i < frames; i++) {
            out[i * 417] = (byte) 0xff;
            out[i * 417 + 1] = (byte) 0xfb;
            out[i * 417 + 2] = (byte) 0x90;
            out[i * 417 + 3] = (byte) 0x64;
        }
        return out;
    }
}
