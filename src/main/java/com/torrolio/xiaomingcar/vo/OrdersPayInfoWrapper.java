/*
 * Wrapper whose result is a single OrderPayInfo, held next to the fields WrapperEntity declares.
 */
package com.torrolio.xiaomingcar.vo;

public class OrdersPayInfoWrapper extends WrapperEntity {
	private static final long serialVersionUID = -3360527545073929456L;
	private OrderPayInfo result;

	public OrderPayInfo getResult() {
		return result;
	}

	public void setResult(OrderPayInfo result) {
		this.result = result;
	}
}
