/*
 * Integer codes compared with ResponseResult.getMsgCode(); the base activities test only against
 * OK.
 */
package com.torrolio.xiaomingcar.enums;

public interface HttpResponseStatus {
	public static final int OK = 100;
	public static final int ERR_DEFAULT = 0;
	public static final int ERR_RESPONSE = 100;
	public static final int ERR_JSON = 601;
	/** token过期 */
	public static final int ERR_TOKEN_OVERDUE = 301;

}
