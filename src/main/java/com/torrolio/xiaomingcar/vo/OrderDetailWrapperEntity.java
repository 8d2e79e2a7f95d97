/*
 * Extends WrapperEntity with an OrderDetail list as result; it is null until set, so
 * StringUtil.isListNoNull suits the check before iterating.
 */
package com.torrolio.xiaomingcar.vo;

import java.util.ArrayList;

/**
 * Envelope of userOrderDetailsInfo: the line items of one order.
 */
public class OrderDetailWrapperEntity extends WrapperEntity {

	private static final long serialVersionUID = 1L;

	private ArrayList<OrderDetail> result;

	public ArrayList<OrderDetail> getResult() {
		return result;
	}

	public void setResult(ArrayList<OrderDetail> result) {
		this.result = result;
	}

}
