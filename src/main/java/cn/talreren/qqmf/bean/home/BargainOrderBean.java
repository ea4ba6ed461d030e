/*
 * Serializable record of one bargain order that links a customer and a specialist to a property,
 * with initial and final prices, a service fee, a state and a result. Every field is a String that
 * is set and read through its own setter and getter with no checks or conversions. Amounts and
 * timestamps therefore stay as text, and any arithmetic or date handling must parse them first.
 * toString lists all nineteen fields in declaration order, each wrapped in single quotes.
 */
package cn.talreren.qqmf.bean.home;

import java.io.Serializable;

/**
 *  价格谈判/房产评估
 */
public class BargainOrderBean implements Serializable{
    private String bargain_id;//the bargain order id
    private String contract_sn;//the contract order sn
    private String customer_id;//the customer id of the order
    private String customer_name;//the customer name of the order
    private String customer_contact;//the customer contact of the order
    private String customer_nic;//the customer nickname of the order
    private String specialist_id;//the specialist id of the order
    private String specialist_name;//the specialist name of the order
    private String specialist_contact;//the specialist contact of the order
    /**
     * The three property_ fields split the location into city, suburb and street address, and none
     * of them is validated or combined here.
     */
    private String property_city;
    private String property_suburb;
    private String property_address;
    /**
     * Amounts are kept as strings, so comparing price_initial with price_final needs a numeric
     * parse first; a plain string compare would rank "900" above "1200".
     */
    private String price_initial;
    private String price_final;
    /**
     * service_fee is held on its own and is not derived from the two prices anywhere in this
     * class.
     */
    private String service_fee;
    private String bargain_state;//the state of the bargain order
    /**
     * result is free text kept beside bargain_state, and the class does not tie one to the other.
     */
    private String result;
    private String created;//the created time of bargain order
    private String comments;//the comment of bargain order

    @Override
    public String toString() {
        return "BargainOrderBean{" +
                "bargain_id='" + bargain_id + '\'' +
                ", contract_sn='" + contract_sn + '\'' +
                ", customer_id='" + customer_id + '\'' +
                ", customer_name='" + customer_name + '\'' +
                ", customer_contact='" + customer_contact + '\'' +
                ", customer_nic='" + customer_nic + '\'' +
                ", specialist_id='" + specialist_id + '\'' +
                ", specialist_name='" + specialist_name + '\'' +
                ", specialist_contact='" + specialist_contact + '\'' +
                ", property_city='" + property_city + '\'' +
                ", property_suburb='" + property_suburb + '\'' +
                ", property_address='" + property_address + '\'' +
                ", price_initial='" + price_initial + '\'' +
                ", price_final='" + price_final + '\'' +
                ", service_fee='" + service_fee + '\'' +
                ", bargain_state='" + bargain_state + '\'' +
                ", result='" + result + '\'' +
                ", created='" + created + '\'' +
                ", comments='" + comments + '\'' +
                '}';
    }

    /**
     * created and comments get their accessors first, and the rest of the class places all setters
     * before all getters.
     */
    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    /**
     * Setters store the given reference without trimming or null checks, so an empty string and
     * null remain distinct values.
     */
    public void setBargain_id(String bargain_id) {
        this.bargain_id = bargain_id;
    }

    public void setContract_sn(String contract_sn) {
        this.contract_sn = contract_sn;
    }

    public void setCustomer_id(String customer_id) {
        this.customer_id = customer_id;
    }

    public void setCustomer_name(String customer_name) {
        this.customer_name = customer_name;
    }

    public void setCustomer_contact(String customer_contact) {
        this.customer_contact = customer_contact;
    }

    public void setCustomer_nic(String customer_nic) {
        this.customer_nic = customer_nic;
    }

    public void setSpecialist_id(String specialist_id) {
        this.specialist_id = specialist_id;
    }

    public void setSpecialist_name(String specialist_name) {
        this.specialist_name = specialist_name;
    }

    public void setSpecialist_contact(String specialist_contact) {
        this.specialist_contact = specialist_contact;
    }

    public void setProperty_city(String property_city) {
        this.property_city = property_city;
    }

    public void setProperty_suburb(String property_suburb) {
        this.property_suburb = property_suburb;
    }

    public void setProperty_address(String property_address) {
        this.property_address = property_address;
    }

    /**
     * Price setters accept any text. A value like "abc" is stored as it is and fails only when a
     * caller parses it.
     */
    public void setPrice_initial(String price_initial) {
        this.price_initial = price_initial;
    }

    public void setPrice_final(String price_final) {
        this.price_final = price_final;
    }

    public void setService_fee(String service_fee) {
        this.service_fee = service_fee;
    }

    public void setBargain_state(String bargain_state) {
        this.bargain_state = bargain_state;
    }

    public void setResult(String result) {
        this.result = result;
    }

    /**
     * Getters return the stored field directly, so a field that was never set returns null.
     */
    public String getBargain_id() {
        return bargain_id;
    }

    public String getContract_sn() {
        return contract_sn;
    }

    public String getCustomer_id() {
        return customer_id;
    }

    public String getCustomer_name() {
        return customer_name;
    }

    public String getCustomer_contact() {
        return customer_contact;
    }

    public String getCustomer_nic() {
        return customer_nic;
    }

    public String getSpecialist_id() {
        return specialist_id;
    }

    public String getSpecialist_name() {
        return specialist_name;
    }

    public String getSpecialist_contact() {
        return specialist_contact;
    }

    public String getProperty_city() {
        return property_city;
    }

    public String getProperty_suburb() {
        return property_suburb;
    }

    public String getProperty_address() {
        return property_address;
    }

    public String getPrice_initial() {
        return price_initial;
    }

    public String getPrice_final() {
        return price_final;
    }

    public String getService_fee() {
        return service_fee;
    }

    /**
     * bargain_state is returned as stored, so callers that compare it to known states must handle
     * null for an order whose state was never set.
     */
    public String getBargain_state() {
        return bargain_state;
    }

    public String getResult() {
        return result;
    }
}
