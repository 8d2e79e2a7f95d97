/*
 * Carries a single int result beside the inherited msgCode; which quantity it holds depends on the
 * call that answered.
 */
package com.torrolio.xiaomingcar.vo;

/**
 * Envelope of userScoreInfo (the user's coins) and weixinShareDiscount (the discount in yuan).
 */
public class XiaomingWrapper extends WrapperEntity {

	private static final long serialVersionUID = 1L;

	private int result;

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

}
