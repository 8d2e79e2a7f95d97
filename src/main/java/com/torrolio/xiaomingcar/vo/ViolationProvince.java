/*
 * Holds one province's name and its City list; getCitys returns the stored list itself, so a
 * caller's edits change this object.
 */
package com.torrolio.xiaomingcar.vo;

import java.util.ArrayList;

/**
 * A province of the violation query with its cities.
 */
public class ViolationProvince {

    private String province;
    private ArrayList<City> citys;

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public ArrayList<City> getCitys() {
        return citys;
    }

    public void setCitys(ArrayList<City> citys) {
        this.citys = citys;
    }

}
