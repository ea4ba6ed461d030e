package cn.talreren.qqmf.bean.home;

import cn.talreren.qqmf.bean.BaseResp;

import java.util.List;

/**
 * The city list answer that SearchCityActivity shows.
 */
public class CityResp extends BaseResp {
    private List<CityBean> city;

    @Override
    public String toString() {
        return "CityResp{" +
                "city=" + city +
                '}';
    }

    public List<CityBean> getCity() {
        return city;
    }

    public void setCity(List<CityBean> city) {
        this.city = city;
    }
}
