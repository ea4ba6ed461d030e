/*
 * Describes one voice clip: its specialist's display data, its prices, counters, tags and review
 * state. The object can be written with Java serialization, but no serialVersionUID is declared,
 * so changing the fields breaks reading older copies. All twenty fields are Strings, including the
 * numeric ones such as likes, plays, purchases, length and both prices. Sorting or arithmetic on
 * them therefore needs explicit parsing, because as text "9" sorts after "10". Getters and setters
 * only read and write their fields. SelectionResp and VoiceResp hold lists of this bean, and
 * VoiceInfoResp holds a single one.
 */
package cn.talreren.qqmf.bean.home;

import java.io.Serializable;

/**
 * voice_id,    语音唯一标识
 * specialist_id,      专家标识
 * likes    被赞数
 * plays   被播放次数
 * purchases   支持人数
 * state ： 0 待审核   1 审核不通过  2 审核通过  3 待发布  4 已发布 5 已封存
 */

public class VoiceBean implements Serializable {

//    语音id
    private String voice_id;
//    专家id
    private String specialist_id;
//    专家昵称
    private String nickname;
//    专家头像
    private String portrait;
//    语音话题
    private String title;
//    语音内容文字描述
    private String topic;
//    语音url
    private String content_uri;
//    语音长度
    private String length;
//    语音填充技术
    private String voicepods;
//    被支持次数
    private String purchases;
//    语音标签
    private String tags;
//    专家职业
    private String serves;
//      原价
    private String price_was;
    //      现价/当前定价
    private String price;
//    被赞数
    private String likes;
//    语音播放量
    private String plays;
//    语音创建时间
    private String created;
//     语音状态
    private String state;
//    专家图标链接(前端展示可忽略，使用portrait)
    private String icon;
//     语音转换模型id
    private String vod_id;

    /**
     * Prints all twenty fields, but not in declaration order. It starts with the ids, topic and
     * content_uri, and ends with price_was, icon and vod_id.
     */
    @Override
    public String toString() {
        return "VoiceBean{" +
                "voice_id='" + voice_id + '\'' +
                ", specialist_id='" + specialist_id + '\'' +
                ", topic='" + topic + '\'' +
                ", content_uri='" + content_uri + '\'' +
                ", length='" + length + '\'' +
                ", price='" + price + '\'' +
                ", plays='" + plays + '\'' +
                ", likes='" + likes + '\'' +
                ", created='" + created + '\'' +
                ", state='" + state + '\'' +
                ", nickname='" + nickname + '\'' +
                ", title='" + title + '\'' +
                ", portrait='" + portrait + '\'' +
                ", tags='" + tags + '\'' +
                ", voicepods='" + voicepods + '\'' +
                ", serves='" + serves + '\'' +
                ", purchases='" + purchases + '\'' +
                ", price_was='" + price_was + '\'' +
                ", icon='" + icon + '\'' +
                ", vod_id='" + vod_id + '\'' +
                '}';
    }

    public String getVod_id() {
        return vod_id;
    }

    public void setVod_id(String vod_id) {
        this.vod_id = vod_id;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    /**
     * Showing a discount needs both prices parsed: price_was "30" and price "20" give a saving of
     * 10. Either price may be null if never set.
     */
    public void setPrice_was(String price_was) {
        this.price_was = price_was;
    }

    public String getPrice_was() {
        return price_was;
    }

    //    语音填充技术
    public String getVoicepods() {
        return voicepods;
    }

    public void setVoicepods(String voicepods) {
        this.voicepods = voicepods;
    }

    public String getServes() {
        return serves;
    }

    public void setServes(String serves) {
        this.serves = serves;
    }

//    被支持次数
    public String getPurchases() {
        return purchases;
    }

    public void setPurchases(String purchases) {
        this.purchases = purchases;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

//    专家昵称
    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

//    语音话题
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public String getVoice_id() {
        return voice_id;
    }

    public void setVoice_id(String voice_id) {
        this.voice_id = voice_id;
    }

    public String getSpecialist_id() {
        return specialist_id;
    }

    public void setSpecialist_id(String specialist_id) {
        this.specialist_id = specialist_id;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    /**
     * Returns the playback address exactly as stored; nothing here checks that it is a valid URI.
     */
    public String getContent_uri() {
        return content_uri;
    }

    public void setContent_uri(String content_uri) {
        this.content_uri = content_uri;
    }

    /**
     * The length is returned as raw text with no unit conversion, so any formatting for display
     * happens in the caller.
     */
    public String getLength() {
        return length;
    }

    public void setLength(String length) {
        this.length = length;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * Counters are text, so bumping one locally needs Integer.parseInt followed by a write back
     * through the setter.
     */
    public String getPlays() {
        return plays;
    }

    public void setPlays(String plays) {
        this.plays = plays;
    }

    public String getLikes() {
        return likes;
    }

    public void setLikes(String likes) {
        this.likes = likes;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    /**
     * State codes are the strings "0" to "5". Test them with equals, e.g. "4".equals(getState())
     * for a published voice, which also handles null.
     */
    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
