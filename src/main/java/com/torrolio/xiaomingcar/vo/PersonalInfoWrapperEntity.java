/*
 * Wrapper for personal info whose result is a single PersonalInfoInnerWrapperEntity, stored and
 * returned by reference.
 */
package com.torrolio.xiaomingcar.vo;

//信息封装类
public class PersonalInfoWrapperEntity  extends WrapperEntity {

	private static final long serialVersionUID = 1701602716705548628L;

	private PersonalInfoInnerWrapperEntity result;

	public PersonalInfoInnerWrapperEntity getResult() {
		return result;
	}

	public void setResult(PersonalInfoInnerWrapperEntity result) {
		this.result = result;
	}

}
