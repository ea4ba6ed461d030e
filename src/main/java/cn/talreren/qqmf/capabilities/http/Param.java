/*
 * Holds one request parameter as a string key and value; the int constructor stores the number as
 * its decimal string, so 5 becomes "5".
 */
package cn.talreren.qqmf.capabilities.http;

/**
 * 请求参数：一个键值对
 */
public class Param {
    private String key;
    private String value;

    public Param(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public Param(String key, int value) {
        this(key, String.valueOf(value));
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
