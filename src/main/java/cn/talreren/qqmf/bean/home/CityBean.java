/*
 * Plain holder for one city's data: id, name, pinyin spelling, initial, a covered value and an
 * icon, all strings with matching getters and setters. Unlike the other beans here that implement
 * Serializable, it does not.
 */
package cn.talreren.qqmf.bean.home;

public class CityBean {
    private String city_id;
    private String city_name;
    /**
     * name_pinyin and name_initial are separate strings. Nothing here derives the initial from the
     * pinyin, so callers must keep the two consistent.
     */
    private String name_pinyin;
    private String name_initial;
    /**
     * covered is text, not a boolean, so any check on it has to compare string values, and an
     * unset value is null.
     */
    private String covered;
    private String icon;

    @Override
    public String toString() {
        return "CityBean{" +
                "city_id='" + city_id + '\'' +
                ", city_name='" + city_name + '\'' +
                ", name_pinyin='" + name_pinyin + '\'' +
                ", name_initial='" + name_initial + '\'' +
                ", covered='" + covered + '\'' +
                ", icon='" + icon + '\'' +
                '}';
    }

    public String getCity_id() {
        return city_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getName_pinyin() {
        return name_pinyin;
    }

    public void setName_pinyin(String name_pinyin) {
        this.name_pinyin = name_pinyin;
    }

    public String getName_initial() {
        return name_initial;
    }

    public void setName_initial(String name_initial) {
        this.name_initial = name_initial;
    }

    public String getCovered() {
        return covered;
    }

    public void setCovered(String covered) {
        this.covered = covered;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
