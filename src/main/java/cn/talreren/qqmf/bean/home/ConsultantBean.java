/*
 * Serializable profile of one specialist. It mixes profile fields such as nickname, title,
 * portrait, tags and price with account data such as mobile and account_state, plus rating
 * figures. All 28 fields are strings read and written through plain getters and setters with no
 * validation, so counts, scores and prices must be parsed before any arithmetic. toString prints
 * every field, though not in declaration order: mobile appears near the end, after average_score.
 */
package cn.talreren.qqmf.bean.home;

import java.io.Serializable;

public class ConsultantBean implements Serializable {
    /**
     * Same field name as ChatBean's primary key and BargainOrderBean's specialist_id.
     */
    private String specialist_id;
    /**
     * favourite_id has the same name as the id AddCollectionResp returns, and it stays null unless
     * something sets it.
     */
    private String favourite_id;
    /**
     * tags, serves and voicepods are single strings, not lists, so any splitting into items
     * happens outside this class.
     */
    private String tags;
    private String nickname;
    private String title;
    private String portrait;
    private String brief;
    private String serves;
    private String voicepods;

    /**
     * This second group holds account and schedule data. service_start and service_end are
     * separate strings, and nothing checks that the start comes before the end.
     */
    private String category;
    private String account_state;
    private String mobile;
    private String passhash;
    private String photo;
    private String city;
    private String introduction;
    private String specialty;
    private String created;
    private String available;
    private String service_start;
    private String service_end;
    /**
     * price is text, so "99" and "99.00" are different values here even though they are equal as
     * numbers.
     */
    private String price;
    private String keywords;

    /**
     * In the rating group, review_count, average_score and orders are strings, so a caller
     * computing with them must parse each and handle null; an unset review_count is null, and
     * Integer.parseInt(null) throws NumberFormatException.
     */
    private String vip;
    private String icon;
    private String review_count;
    private String average_score;
    private String orders;

    @Override
    public String toString() {
        return "ConsultantBean{" +
                "specialist_id='" + specialist_id + '\'' +
                ", favourite_id='" + favourite_id + '\'' +
                ", tags='" + tags + '\'' +
                ", nickname='" + nickname + '\'' +
                ", title='" + title + '\'' +
                ", portrait='" + portrait + '\'' +
                ", brief='" + brief + '\'' +
                ", serves='" + serves + '\'' +
                ", voicepods='" + voicepods + '\'' +
                ", category='" + category + '\'' +
                ", account_state='" + account_state + '\'' +
                ", passhash='" + passhash + '\'' +
                ", photo='" + photo + '\'' +
                ", city='" + city + '\'' +
                ", introduction='" + introduction + '\'' +
                ", specialty='" + specialty + '\'' +
                ", created='" + created + '\'' +
                ", available='" + available + '\'' +
                ", service_start='" + service_start + '\'' +
                ", service_end='" + service_end + '\'' +
                ", price='" + price + '\'' +
                ", keywords='" + keywords + '\'' +
                ", vip='" + vip + '\'' +
                ", icon='" + icon + '\'' +
                ", review_count='" + review_count + '\'' +
                ", average_score='" + average_score + '\'' +
                ", mobile='" + mobile + '\'' +
                ", orders='" + orders + '\'' +
                '}';
    }

    /**
     * Accessor order does not follow field order. The pairs for the rating fields, icon, voicepods
     * and vip come first, then the setters and getters of the second group, then those of the
     * first, with favourite_id last.
     */
    public String getReview_count() {
        return review_count;
    }

    public void setReview_count(String review_count) {
        this.review_count = review_count;
    }

    public String getAverage_score() {
        return average_score;
    }

    public void setAverage_score(String average_score) {
        this.average_score = average_score;
    }

    public String getOrders() {
        return orders;
    }

    public void setOrders(String orders) {
        this.orders = orders;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getVoicepods() {
        return voicepods;
    }

    public void setVoicepods(String voicepods) {
        this.voicepods = voicepods;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    /**
     * Setters store the reference as passed, without trimming or null checks.
     */
    public void setCategory(String category) {
        this.category = category;
    }

    public void setAccount_state(String account_state) {
        this.account_state = account_state;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setPasshash(String passhash) {
        this.passhash = passhash;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public void setSpecialty(String specialty) {
        this.specialty = specialty;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public void setAvailable(String available) {
        this.available = available;
    }

    public void setService_start(String service_start) {
        this.service_start = service_start;
    }

    public void setService_end(String service_end) {
        this.service_end = service_end;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    /**
     * Getters return fields as stored, and nothing supplies defaults for unset values.
     */
    public String getCategory() {
        return category;
    }

    public String getAccount_state() {
        return account_state;
    }

    public String getMobile() {
        return mobile;
    }

    public String getPasshash() {
        return passhash;
    }

    public String getPhoto() {
        return photo;
    }

    public String getCity() {
        return city;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getSpecialty() {
        return specialty;
    }

    public String getCreated() {
        return created;
    }

    /**
     * available is text like the other fields, so any yes or no meaning is decided by the caller
     * comparing strings.
     */
    public String getAvailable() {
        return available;
    }

    public String getService_start() {
        return service_start;
    }

    public String getService_end() {
        return service_end;
    }

    public String getPrice() {
        return price;
    }

    public String getKeywords() {
        return keywords;
    }

    /**
     * These setters cover the first field group except favourite_id and voicepods, whose accessors
     * sit elsewhere in the class.
     */
    public void setSpecialist_id(String specialist_id) {
        this.specialist_id = specialist_id;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public void setServes(String serves) {
        this.serves = serves;
    }

    public String getSpecialist_id() {
        return specialist_id;
    }

    public String getTags() {
        return tags;
    }

    public String getNickname() {
        return nickname;
    }

    public String getTitle() {
        return title;
    }

    public String getPortrait() {
        return portrait;
    }

    public String getBrief() {
        return brief;
    }

    public String getServes() {
        return serves;
    }

    public String getFavourite_id() {
        return favourite_id;
    }

    /**
     * setFavourite_id replaces any earlier id, and passing null clears it.
     */
    public void setFavourite_id(String favourite_id) {
        this.favourite_id = favourite_id;
    }
}
