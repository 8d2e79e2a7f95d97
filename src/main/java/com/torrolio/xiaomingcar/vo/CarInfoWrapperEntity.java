/*
 * Response wrapper that adds a list of CarModelX results to what WrapperEntity holds; the setter
 * and getter pass the same list reference.
 */
package com.torrolio.xiaomingcar.vo;

import java.io.Serializable;
import java.util.ArrayList;

public class CarInfoWrapperEntity  extends WrapperEntity implements Serializable{

	private static final long serialVersionUID = 1L;

	private ArrayList<CarModelX> result;

	public ArrayList<CarModelX> getResult() {
		return result;
	}

	public void setResult(ArrayList<CarModelX> result) {
		this.result = result;
	}
	
	
}
