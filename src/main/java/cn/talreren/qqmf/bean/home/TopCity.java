package cn.talreren.qqmf.bean.home;

/**
 * An element of RuntimeConfig.top_cities: the same fields as City.
 */
public class TopCity extends City {
}
