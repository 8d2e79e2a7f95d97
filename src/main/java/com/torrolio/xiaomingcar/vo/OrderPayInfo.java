/*
 * Plain bean for an order's payment options: red paper, weixin share and score amounts, flags for
 * red paper and weixin share, a prepay flag and the order id.
 */
package com.torrolio.xiaomingcar.vo;

public class OrderPayInfo {
	private int redPaperValue;
	/**
	 * Each flag is set on its own; setting a value, such as redPaperValue, does not change its
	 * matching flag.
	 */
	private boolean isRedPaper;
	private int weixinShareValue;
	private boolean isWeixinShare;
	private int scoreValue;
	private boolean isPrepay;
	private String orderId;


	public void setRedPaperValue(int redPaperValue) {
		this.redPaperValue = redPaperValue;
	}

	public void setWeixinShareValue(int weixinShareValue) {
		this.weixinShareValue = weixinShareValue;
	}

	public void setScoreValue(int scoreValue) {
		this.scoreValue = scoreValue;
	}


	/**
	 * The flag accessors use isX and setIsX names, and the prepay flag has two getters, isIsPrepay
	 * and isPrepay, which return the same field.
	 */
	public void setIsPrepay(boolean isPrepay) {
		this.isPrepay = isPrepay;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public int getRedPaperValue() {
		return redPaperValue;
	}

	public int getScoreValue() {
		return scoreValue;
	}


	public boolean isIsPrepay() {
		return isPrepay;
	}

	public String getOrderId() {
		return orderId;
	}

	public int getWeixinShareValue() {
		return weixinShareValue;
	}

	public boolean isWeixinShare() {
		return isWeixinShare;
	}

	public void setIsWeixinShare(boolean isWeixinShare) {
		this.isWeixinShare = isWeixinShare;
	}

	public boolean isPrepay() {
		return isPrepay;
	}

	public boolean isRedPaper() {
		return isRedPaper;
	}

	public void setIsRedPaper(boolean isRedPaper) {
		this.isRedPaper = isRedPaper;
	}
}
