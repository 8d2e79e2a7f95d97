/*
 * Adds a typed result, a map from province key to ViolationProvince, to the msgCode and message it
 * inherits from WrapperEntity.
 */
package com.torrolio.xiaomingcar.vo;

import java.util.Map;

/**
 * Envelope of juhe_search_city: result maps a province key to the province and its cities.
 */
public class ViolationProvinceEntityWrapper extends WrapperEntity {

	private static final long serialVersionUID = 1L;

	private Map<String, ViolationProvince> result;

	public Map<String, ViolationProvince> getResult() {
		return result;
	}

	public void setResult(Map<String, ViolationProvince> result) {
		this.result = result;
	}

}
