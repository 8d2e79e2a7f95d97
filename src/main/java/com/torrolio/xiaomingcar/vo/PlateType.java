/*
 * Pairs a plate type's code with its display name for the violation query; both are strings, null
 * until set, and the class is Serializable with a fixed version id.
 */
package com.torrolio.xiaomingcar.vo;

import java.io.Serializable;

/**
 * A licence-plate type of the violation query.
 */
public class PlateType implements Serializable {

    private static final long serialVersionUID = 1L;

    private String typeCode;
    private String typeName;

    public String getTypeCode() {
        return typeCode;
    }

    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

}
