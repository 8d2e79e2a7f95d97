/*
 * Extends WrapperEntity with one extra result field holding a ServicesInfoEntity, read and
 * replaced through its getter and setter, and marks the type Serializable.
 */
package com.torrolio.xiaomingcar.vo;

import java.io.Serializable;

public class ServiceWrapperEntity extends WrapperEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private ServicesInfoEntity result;

    public ServicesInfoEntity getResult() {
        return result;
    }

    public void setResult(ServicesInfoEntity result) {
        this.result = result;
    }
}
