/*
 * Plain holder for one vehicle record: purchase, registration, compulsory, insurance and license
 * dates with expired_ counterparts, a seat count, and the owner's id, name, phone and user_id. It
 * does no parsing or checking, and every date is kept as the String it was given, so format and
 * validity are settled wherever the object is filled or read. Unset String fields stay null and
 * unset int fields stay 0.
 */
package com.torrolio.xiaomingcar.vo;

public class TaxationInfo {
    /**
     * Kept as strings, so any calendar comparison needs the caller to parse them first.
     */
    private String buy_date;
    private String register_date;
    private String compulsory_date;
    private String examined_validity;
    private String insurance_date;
    private String license_date;
    /**
     * Seat count as an int, 0 when never set; TaxationXs holds seating as a String instead.
     */
    private int seating;
    /**
     * Each expired_ field pairs by name with a date above but is stored independently; nothing
     * here keeps the two in step.
     */
    private String expired_buy_date;
    private String expired_compulsory_date;
    private String expired_insurance_date;
    private String expired_license_date;
    private String expired_register_date;
    /**
     * Numeric record id, separate from user_id, which is a String.
     */
    private int id;
    private String name;
    /**
     * Stored as text, so leading zeros and symbols survive.
     */
    private String phone;
    private String user_id;

    /**
     * Accessor names keep the underscores of the fields (getBuy_date), so renaming either side
     * changes the property name that name-based serializers see.
     */
    public String getBuy_date() {
        return buy_date;
    }

    public void setBuy_date(String buy_date) {
        this.buy_date = buy_date;
    }

    public String getRegister_date() {
        return register_date;
    }

    public void setRegister_date(String register_date) {
        this.register_date = register_date;
    }

    public String getCompulsory_date() {
        return compulsory_date;
    }

    public void setCompulsory_date(String compulsory_date) {
        this.compulsory_date = compulsory_date;
    }

    public String getInsurance_date() {
        return insurance_date;
    }

    public void setInsurance_date(String insurance_date) {
        this.insurance_date = insurance_date;
    }

    public String getLicense_date() {
        return license_date;
    }

    public void setLicense_date(String license_date) {
        this.license_date = license_date;
    }

    public int getSeating() {
        return seating;
    }

    public void setSeating(int seating) {
        this.seating = seating;
    }

    public String getExpired_buy_date() {
        return expired_buy_date;
    }

    public void setExpired_buy_date(String expired_buy_date) {
        this.expired_buy_date = expired_buy_date;
    }

    public String getExpired_compulsory_date() {
        return expired_compulsory_date;
    }

    public void setExpired_compulsory_date(String expired_compulsory_date) {
        this.expired_compulsory_date = expired_compulsory_date;
    }

    public String getExpired_insurance_date() {
        return expired_insurance_date;
    }

    public void setExpired_insurance_date(String expired_insurance_date) {
        this.expired_insurance_date = expired_insurance_date;
    }

    public String getExpired_license_date() {
        return expired_license_date;
    }

    public void setExpired_license_date(String expired_license_date) {
        this.expired_license_date = expired_license_date;
    }

    public String getExpired_register_date() {
        return expired_register_date;
    }

    public void setExpired_register_date(String expired_register_date) {
        this.expired_register_date = expired_register_date;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
