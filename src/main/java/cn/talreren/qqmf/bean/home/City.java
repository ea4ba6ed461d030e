package cn.talreren.qqmf.bean.home;

import java.io.Serializable;

/**
 * Replaces the missing City: an element of RuntimeConfig.available_cities.
 */
public class City implements Serializable {
    private String city_id;
    private String city_name;
    private String icon;

    @Override
    public String toString() {
        return "City{" +
                "city_id='" + city_id + '\'' +
                ", city_name='" + city_name + '\'' +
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

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
