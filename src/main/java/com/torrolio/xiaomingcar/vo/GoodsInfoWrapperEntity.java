/*
 * Response wrapper that adds a list of GoodsEntity results to what WrapperEntity holds; the setter
 * and getter pass the same list reference.
 */
package com.torrolio.xiaomingcar.vo;

import java.io.Serializable;
import java.util.ArrayList;

public class GoodsInfoWrapperEntity  extends WrapperEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private ArrayList<GoodsEntity> result;

	public ArrayList<GoodsEntity> getResult() {
		return result;
	}

	public void setResult(ArrayList<GoodsEntity> result) {
		this.result = result;
	}
}
