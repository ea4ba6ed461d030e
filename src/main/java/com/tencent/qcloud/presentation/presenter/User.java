/*
 * Holds one user's account, profile, credit and location values as a mutable bean with one getter
 * and one setter per field and no other logic. Callers set values one at a time, and nothing here
 * checks or converts them. Implementing Serializable lets a whole instance be written or passed as
 * one Java-serialized object. toString renders every field as a single line.
 */
package com.tencent.qcloud.presentation.presenter;

import java.io.Serializable;
import java.util.Arrays;

/**
 * 用户基本数据类
 */
public class User implements Serializable{
    /**
     * String fields start as null and stay null until their setter runs. Nothing here requires any
     * of them to be set before the object is used.
     */
    private String account;
    private String password;
    private String account_type;
    private String customer_id;
    private String nickname;
    private String phone;
    private String portrait;
    private String rongcloud_user_token;
    private String account_state;
    /**
     * The int fields default to 0 when never set, so a getter cannot tell an unset value from an
     * explicit 0.
     */
    private int certified_realname;
    private String register_time;
    /**
     * Holds the exact array the caller hands to setTags, with no copy made on set or get.
     */
    private String[] tags;

    private int staff;
    private int credit_balance;
    private String credit_paypass;

    private int category;//专家/顾问
    private int consultant_candidate;//是否为顾问候选人
    private String extrenal_id;
    private String titles;


    // 自定义字段，定位
    private String location_state;
    private String location_city;
    // 自定义字段，个性签名
    private String qcloud_signature;

    @Override
    public String toString() {
        // Text fields are wrapped in single quotes, so an empty string prints as '' and a null
        // prints as 'null', while numbers print bare. Tags go through Arrays.toString, so the
        // elements appear, as in [a, b], instead of the array's identity. A null tags array prints
        // as null.
        return "User{" +
                "account='" + account + '\'' +
                ", password='" + password + '\'' +
                ", account_type='" + account_type + '\'' +
                ", customer_id='" + customer_id + '\'' +
                ", nickname='" + nickname + '\'' +
                ", phone='" + phone + '\'' +
                ", portrait='" + portrait + '\'' +
                ", rongcloud_user_token='" + rongcloud_user_token + '\'' +
                ", account_state='" + account_state + '\'' +
                ", certified_realname=" + certified_realname +
                ", register_time='" + register_time + '\'' +
                ", tags=" + Arrays.toString(tags) +
                ", staff=" + staff +
                ", credit_balance=" + credit_balance +
                ", credit_paypass='" + credit_paypass + '\'' +
                ", category=" + category +
                ", consultant_candidate=" + consultant_candidate +
                ", extrenal_id='" + extrenal_id + '\'' +
                ", titles='" + titles + '\'' +
                ", location_state='" + location_state + '\'' +
                ", location_city='" + location_city + '\'' +
                ", qcloud_signature='" + qcloud_signature + '\'' +
                '}';
    }

    public void setAccount(String account){
        this.account = account;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setAccount_type(String account_type) {
        this.account_type = account_type;
    }

    public void setCustomer_id(String customer_id) {
        this.customer_id = customer_id;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public void setRongcloud_user_token(String rongcloud_user_token) {
        this.rongcloud_user_token = rongcloud_user_token;
    }

    public void setAccount_state(String account_state) {
        this.account_state = account_state;
    }

    public void setCertified_realname(int certified_realname) {
        this.certified_realname = certified_realname;
    }

    public void setRegister_time(String register_time) {
        this.register_time = register_time;
    }

    /**
     * Stores the reference itself, so later writes into the caller's array show up in this user.
     */
    public void setTags(String[] tags) {
        this.tags = tags;
    }

    public void setStaff(int staff) {
        this.staff = staff;
    }

    /**
     * Any int is accepted, including negatives and zero; nothing here bounds the balance.
     */
    public void setCredit_balance(int credit_balance) {
        this.credit_balance = credit_balance;
    }

    public void setCredit_paypass(String credit_paypass) {
        this.credit_paypass = credit_paypass;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setConsultant_candidate(int consultant_candidate) {
        this.consultant_candidate = consultant_candidate;
    }

    public void setExtrenal_id(String extrenal_id) {
        this.extrenal_id = extrenal_id;
    }

    public void setTitles(String titles) {
        this.titles = titles;
    }

    public void setLocation_state(String location_state){
        this.location_state = location_state;
    }

    public void setLocation_city(String location_city){
        this.location_city = location_city;
    }

    public void setQcloud_signature(String qcloud_signature){
        this.qcloud_signature = qcloud_signature;
    }

    public String getAccount(){
        return account;
    }
    public String getPassword() {
        return password;
    }

    public String getAccount_type() {
        return account_type;
    }

    public String getCustomer_id() {
        return customer_id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPhone() {
        return phone;
    }

    public String getPortrait() {
        return portrait;
    }

    public String getRongcloud_user_token() {
        return rongcloud_user_token;
    }

    public String getAccount_state() {
        return account_state;
    }

    public int getCertified_realname() {
        return certified_realname;
    }

    public String getRegister_time() {
        return register_time;
    }

    /**
     * Returns the stored array, not a copy, so writing into it changes this user's tags. It is
     * null until setTags has run.
     */
    public String[] getTags() {
        return tags;
    }

    public int getStaff() {
        return staff;
    }

    public int getCredit_balance() {
        return credit_balance;
    }

    public String getCredit_paypass() {
        return credit_paypass;
    }

    public int getCategory() {
        return category;
    }

    public int getConsultant_candidate() {
        return consultant_candidate;
    }

    public String getExtrenal_id() {
        return extrenal_id;
    }

    public String getTitles() {
        return titles;
    }

    public String getLocation_state() {
        return location_state;
    }

    public String getLocation_city() {
        return location_city;
    }

    /**
     * Like every getter here, this returns the field as last set with no default filled in, so
     * callers must handle null.
     */
    public String getQcloud_signature() {
        return qcloud_signature;
    }


}
