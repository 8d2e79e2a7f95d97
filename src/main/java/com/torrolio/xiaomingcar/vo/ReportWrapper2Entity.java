/*
 * Carries a single Report in its result field, adding to what WrapperEntity already holds.
 */
package com.torrolio.xiaomingcar.vo;

public class ReportWrapper2Entity extends WrapperEntity {

    private static final long serialVersionUID = 3553558231519875615L;
    private Report result;

    public Report getResult() {
        return result;
    }

    public void setResult(Report result) {
        this.result = result;
    }
}
