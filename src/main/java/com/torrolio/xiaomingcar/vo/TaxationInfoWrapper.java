/*
 * Extends WrapperEntity with one result field carrying a TaxationResult, which in turn holds a
 * status and a list of entries.
 */
package com.torrolio.xiaomingcar.vo;

public class TaxationInfoWrapper extends WrapperEntity {
    private static final long serialVersionUID = 1L;
    private TaxationResult result;

    public TaxationResult getResult() {
        return result;
    }

    public void setResult(TaxationResult result) {
        this.result = result;
    }
}
