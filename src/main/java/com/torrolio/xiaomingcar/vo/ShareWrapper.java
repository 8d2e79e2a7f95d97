/*
 * Adds a list of Share as result to the inherited envelope fields; the list is null until set.
 */
package com.torrolio.xiaomingcar.vo;

import java.util.ArrayList;

/**
 * Envelope of getShare.
 */
public class ShareWrapper extends WrapperEntity {

	private static final long serialVersionUID = 1L;

	private ArrayList<Share> result;

	public ArrayList<Share> getResult() {
		return result;
	}

	public void setResult(ArrayList<Share> result) {
		this.result = result;
	}

}
