/*
 * Wrapper whose result is a list of MessageInfo entries; it declares no serialVersionUID.
 */
package com.torrolio.xiaomingcar.vo;

import java.util.List;

public class MessageInfoWrapperEntity  extends WrapperEntity{

	private List<MessageInfo> result;

	public List<MessageInfo> getResult() {
		return result;
	}

	public void setResult(List<MessageInfo> result) {
		this.result = result;
	}
}
