package cn.talreren.qqmf.bean.home;

import java.io.Serializable;

/**
 * An element of RuntimeConfig.available_cities.
 */
public class City implements Serializable {
    private String city_id;
    private String city_name;
    private String icon;

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" +
                "city_id='" + city_id + '\'' +
                ", city_name='" + city_name + '\'' +
                ", icon='" + icon + '\'' +
                '}';
    }
}
