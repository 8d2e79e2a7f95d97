/*
 * Pairs a TaxationStatus with a list of TaxationXs entries.
 */
package com.torrolio.xiaomingcar.vo;

import java.util.ArrayList;

public class TaxationResult {
    private TaxationStatus status;
    /**
     * Null until set; the getter hands back the same list object, so changes made through it show
     * up here.
     */
    private ArrayList<TaxationXs> taxationXs;

    public TaxationStatus getStatus() {
        return status;
    }

    public void setStatus(TaxationStatus status) {
        this.status = status;
    }

    public ArrayList<TaxationXs> getTaxationXs() {
        return taxationXs;
    }

    public void setTaxationXs(ArrayList<TaxationXs> taxationXs) {
        this.taxationXs = taxationXs;
    }
}
