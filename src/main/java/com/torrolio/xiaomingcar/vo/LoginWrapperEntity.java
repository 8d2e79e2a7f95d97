/*
 * Login response wrapper that carries one CredentialEntity as its result, next to what
 * WrapperEntity holds.
 */
package com.torrolio.xiaomingcar.vo;

import java.io.Serializable;

public class LoginWrapperEntity   extends WrapperEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    private CredentialEntity result;

    public CredentialEntity getResult() {
        return result;
    }

    public void setResult(CredentialEntity result) {
        this.result = result;
    }

}
