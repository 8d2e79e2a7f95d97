/*
 * Adds a CompanyInfo list as result, null until set, to the fields inherited from WrapperEntity.
 */
package com.torrolio.xiaomingcar.vo;

import java.util.ArrayList;

/**
 * Envelope of getCompany.
 */
public class CompanyInfoWrapper extends WrapperEntity {

	private static final long serialVersionUID = 1L;

	private ArrayList<CompanyInfo> result;

	public ArrayList<CompanyInfo> getResult() {
		return result;
	}

	public void setResult(ArrayList<CompanyInfo> result) {
		this.result = result;
	}

}
