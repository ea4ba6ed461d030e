/*
 * Runtime configuration that serves both as a BaseResp response and as an xUtils database entity
 * stored in the RuntimeConfig table. It keeps version strings, endpoint and download addresses,
 * the session-bid switch, and the project and city lists as plain fields behind getters and
 * setters. Of the fields declared here, only force_update lacks @Column, so it is the one left out
 * when xUtils maps the object to a row. No method checks or changes a value; what is set is what
 * gets returned.
 */
package cn.talreren.qqmf.bean.home;

import cn.talreren.qqmf.bean.BaseResp;

import java.util.List;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * Maps the class to the RuntimeConfig table for xUtils. Renaming the table here would stop the app
 * from finding rows already stored under the old name.
 */
@Table(name = "RuntimeConfig")
public class RuntimeConfig extends BaseResp {
    /**
     * Integer primary key that the database generates on insert, because autoGen is true. An
     * object that has never been saved holds the int default of 0.
     */
    @Column(name = "_id", isId = true, autoGen = true)
    private int _id;

    @Column(name = "configuration_version")
    private String configuration_version;
    @Column(name = "api_version")
    private String api_version;
    @Column(name = "app_version")
    private String app_version;
    private boolean force_update;
    @Column(name = "api_url")
    private String api_url;
    @Column(name = "apk_url")
    private String apk_url;
    @Column(name = "event_url")
    private String event_url;
    /*Enable or disable ims push event by app,
    enable_ims_session_bid = 1 => enable
    enable_ims_session_bid = 0 => disable*/
    @Column(name = "enable_ims_session_bid")
    private int enable_ims_session_bid;
    @Column(name = "top_projects")
    private List<String> top_projects;
    @Column(name = "top_cities")
    private List<TopCity> top_cities;
    @Column(name = "available_cities")
    private List<City> available_cities;

    public int getEnable_ims_session_bid() {
        return enable_ims_session_bid;
    }

    public void setEnable_ims_session_bid(int enable_ims_session_bid) {
        this.enable_ims_session_bid = enable_ims_session_bid;
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getConfiguration_version() {
        return configuration_version;
    }

    public void setConfiguration_version(String configuration_version) {
        this.configuration_version = configuration_version;
    }

    public String getApi_version() {
        return api_version;
    }

    public void setApi_version(String api_version) {
        this.api_version = api_version;
    }

    public String getApp_version() {
        return app_version;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    public String getApi_url() {
        return api_url;
    }

    public void setApi_url(String api_url) {
        this.api_url = api_url;
    }

    public void setForce_update(boolean force_update) {
        this.force_update = force_update;
    }

    public boolean isForce_update() {
        return force_update;
    }

    public String getApk_url() {
        return apk_url;
    }

    public void setApk_url(String apk_url) {
        this.apk_url = apk_url;
    }

    public String getEvent_url() {
        return event_url;
    }

    public void setEvent_url(String event_url) {
        this.event_url = event_url;
    }

    public List<String> getTop_projects() {
        return top_projects;
    }

    public void setTop_projects(List<String> top_projects) {
        this.top_projects = top_projects;
    }

    public List<TopCity> getTop_cities() {
        return top_cities;
    }

    public void setTop_cities(List<TopCity> top_cities) {
        this.top_cities = top_cities;
    }

    public List<City> getAvailable_cities() {
        return available_cities;
    }

    public void setAvailable_cities(List<City> available_cities) {
        this.available_cities = available_cities;
    }

    /**
     * Lists every declared field, including the unpersisted force_update. The lists print through
     * their elements' toString.
     */
    @Override
    public String toString() {
        return "RuntimeConfig [_id=" + _id + ", configuration_version=" + configuration_version + ", api_version="
                + api_version + ", app_version=" + app_version + ", force_update=" + force_update + ", api_url="
                + api_url + ", apk_url=" + apk_url + ", event_url=" + event_url + ", enable_ims_session_bid="
                + enable_ims_session_bid + ", top_projects=" + top_projects + ", top_cities=" + top_cities
                + ", available_cities=" + available_cities + ", value=16842788]";
    }

}
