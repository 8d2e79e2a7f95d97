/*
 * Wrapper that adds no fields, so it carries only what WrapperEntity declares.
 */
package com.torrolio.xiaomingcar.vo;

public class NomalIntegerWrapperEntity extends WrapperEntity  {

	private static final long serialVersionUID = 3553558231519875615L;
	
}
