/*
 * Wrapper whose result is a list of RedPaper items; the getter returns the stored list itself, so
 * changes made through it show up here.
 */
package com.torrolio.xiaomingcar.vo;

import java.util.ArrayList;

public class RedPagerWrapper extends WrapperEntity{
	private static final long serialVersionUID = -6642263178510993839L;

	private ArrayList<RedPaper> result;

	public ArrayList<RedPaper> getResult() {
		return result;
	}

	public void setResult(ArrayList<RedPaper> result) {
		this.result = result;
	}
}
