/*
 * Wrapper that carries one PaySignInfo as its result, next to the inherited WrapperEntity fields.
 */
package com.torrolio.xiaomingcar.vo;

public class PaySignWrapper extends WrapperEntity{
	private static final long serialVersionUID = -3360527545073929456L;
	private PaySignInfo result;

	public PaySignInfo getResult() {
		return result;
	}

	public void setResult(PaySignInfo result) {
		this.result = result;
	}
}
