/*
 * Holds the user's personal details and car in one flat object. Unlike CredentialEntity, which
 * nests the car as a CarModelX, the car's model id, brand, series and model sit directly here, so
 * moving data between the two means copying field by field.
 */
package com.torrolio.xiaomingcar.vo;

/**
 * Personal and car details of the user (readPersonalInfo).
 */
public class PersonalInfoInnerWrapperEntity {

    /**
     * 0 until set, the same value CarModelX uses before a model is chosen.
     */
    private int car_model_id;
    private String brand;
    private String series;
    private String model;
    private String name;
    private String mobile;
    /**
     * 1 male, otherwise female.
     */
    private int sex;
    /**
     * Spelled carlicece here but carlicence in CredentialEntity; the getter and setter follow this
     * spelling, so a copy between the two must map the names by hand.
     */
    private String carlicece;
    private String usualaddr;
    private String carvin;
    private String engineno;

    public int getCar_model_id() {
        return car_model_id;
    }

    public void setCar_model_id(int car_model_id) {
        this.car_model_id = car_model_id;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getSeries() {
        return series;
    }

    public void setSeries(String series) {
        this.series = series;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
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

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getCarlicece() {
        return carlicece;
    }

    public void setCarlicece(String carlicece) {
        this.carlicece = carlicece;
    }

    public String getUsualaddr() {
        return usualaddr;
    }

    public void setUsualaddr(String usualaddr) {
        this.usualaddr = usualaddr;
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

}
