/*
 * Carries one chosen car as brand, series and model text plus the numeric model id. Because it is
 * Serializable, CredentialEntity, which holds one, can be serialized as a whole.
 */
package com.torrolio.xiaomingcar.vo;

import java.io.Serializable;

/**
 * A car chosen as brand, series and model, as getCarBranch, getCarSeries and getCarModel return it.
 */
public class CarModelX implements Serializable {

    /**
     * Fixed, so stored copies still deserialize after compatible changes to the class.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 0 until a model is chosen.
     */
    private int car_model_id;
    /**
     * The three names are independent strings; nothing here keeps them consistent with
     * car_model_id.
     */
    private String brand;
    private String series;
    private String model;
    /**
     * Initial of the brand, matched against the A-Z index.
     */
    private String firstLetter;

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

    public String getFirstLetter() {
        return firstLetter;
    }

    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }

}
