/*
 * Declares no fields beyond those inherited from WrapperEntity.
 */
package com.torrolio.xiaomingcar.vo;

/**
 * Envelope of postOrders; only msgCode and message are read.
 */
public class SubmitWrapperEntity extends WrapperEntity {

	private static final long serialVersionUID = 1L;

}
