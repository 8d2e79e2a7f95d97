/*
 * Groups the advised item rows and the single labour row, all as GoodsEntity; both are null until
 * set, and the list length is not checked here.
 */
package com.torrolio.xiaomingcar.vo;

import java.util.ArrayList;

/**
 * The maintenance advice for a car model and mileage (SearchCareAdvise).
 */
public class ServicesInfoEntity {

    /**
     * The ten advised items, one per row.
     */
    private ArrayList<GoodsEntity> value;
    /**
     * The labour.
     */
    private GoodsEntity service;

    public ArrayList<GoodsEntity> getValue() {
        return value;
    }

    public void setValue(ArrayList<GoodsEntity> value) {
        this.value = value;
    }

    public GoodsEntity getService() {
        return service;
    }

    public void setService(GoodsEntity service) {
        this.service = service;
    }

}
