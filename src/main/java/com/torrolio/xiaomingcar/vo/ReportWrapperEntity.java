/*
 * Carries an ArrayList of Report objects as its result; the accessors pass the list reference
 * through unchanged, so it may be null.
 */
package com.torrolio.xiaomingcar.vo;

import java.util.ArrayList;

public class ReportWrapperEntity extends WrapperEntity {

    private static final long serialVersionUID = 3553558231519875615L;
    private ArrayList<Report> result;

    public ArrayList<Report> getResult() {
        return result;
    }

    public void setResult(ArrayList<Report> result) {
        this.result = result;
    }
}
