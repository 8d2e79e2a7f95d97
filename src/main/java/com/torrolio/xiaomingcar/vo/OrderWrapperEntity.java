/*
 * Adds a list of Serializable Order objects as result to the inherited envelope fields; the list
 * is null until set.
 */
package com.torrolio.xiaomingcar.vo;

import java.util.ArrayList;

/**
 * Envelope of userOrdersInfo.
 */
public class OrderWrapperEntity extends WrapperEntity {

	private static final long serialVersionUID = 1L;

	private ArrayList<Order> result;

	public ArrayList<Order> getResult() {
		return result;
	}

	public void setResult(ArrayList<Order> result) {
		this.result = result;
	}

}
