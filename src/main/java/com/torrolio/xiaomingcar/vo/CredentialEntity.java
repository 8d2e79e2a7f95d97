/*
 * Holds the identity, contact and car registration details of the signed-in user together with the
 * chosen car. It is a plain bean, and its only nested object is a CarModelX, which is itself
 * Serializable, so the whole graph can be written out.
 */
package com.torrolio.xiaomingcar.vo;

import java.io.Serializable;

/**
 * The logged-in user as the login answers return it; DataManager keeps it and it is written to
 * Config.MEMBER_MODEL_FILE, so every field must stay Serializable.
 */
public class CredentialEntity implements Serializable {

    /**
     * Fixed, so a stored copy reads back after compatible class changes; changing this value makes
     * existing stored copies fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    private String token;
    private String userId;
    private String name;
    private String mobile;
    /**
     * Plate number: province, letter and five characters.
     */
    private String carlicence;
    private String carvin;
    private String engineno;
    private String usualaddr;
    /**
     * Null until set, so check it before reading brand or model.
     */
    private CarModelX car;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getCarlicence() {
        return carlicence;
    }

    public void setCarlicence(String carlicence) {
        this.carlicence = carlicence;
    }

    public String getCarvin() {
        return carvin;
    }

    public void setCarvin(String carvin) {
        this.carvin = carvin;
    }

    public String getEngineno() {
        return engineno;
    }

    public void setEngineno(String engineno) {
        this.engineno = engineno;
    }

    public String getUsualaddr() {
        return usualaddr;
    }

    public void setUsualaddr(String usualaddr) {
        this.usualaddr = usualaddr;
    }

    public CarModelX getCar() {
        return car;
    }

    public void setCar(CarModelX car) {
        this.car = car;
    }

}
