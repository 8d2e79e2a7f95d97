/*
 * Adds to WrapperEntity a result list of Version objects, read and replaced through its getter and
 * setter; result stays null until it is set.
 */
package com.torrolio.xiaomingcar.activity.vo;

import com.torrolio.xiaomingcar.vo.Version;
import com.torrolio.xiaomingcar.vo.WrapperEntity;
import java.util.ArrayList;

/**
 * Envelope of getVersion.
 */
public class VersionWrapper extends WrapperEntity {

	private static final long serialVersionUID = 1L;

	private ArrayList<Version> result;

	public ArrayList<Version> getResult() {
		return result;
	}

	public void setResult(ArrayList<Version> result) {
		this.result = result;
	}

}
