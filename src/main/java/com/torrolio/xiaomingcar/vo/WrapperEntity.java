/*
 * Subclasses such as XiaomingWrapper and ViolationProvinceEntityWrapper add the result field,
 * while code that needs only msgCode, like LoginUtils.validateLogin in the tests, can take any
 * answer as a plain WrapperEntity.
 */
package com.torrolio.xiaomingcar.vo;

import java.io.Serializable;

/**
 * Base of the server's answers {msgCode, message, result}: 100 is success, -1 an expired login.
 * It declares no result; each subclass declares its own, typed.
 */
public class WrapperEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private int msgCode;
	private String message;

	public int getMsgCode() {
		return msgCode;
	}

	public void setMsgCode(int msgCode) {
		this.msgCode = msgCode;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

}
