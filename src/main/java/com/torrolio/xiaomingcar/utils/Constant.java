/*
 * Shared constants holder; its one field sets the list page size.
 */
package com.torrolio.xiaomingcar.utils;

public class Constant {
	/***
	 * 列表页面请求记录数,默认设置15
	 */
	public static final int LIST_PAGE_COUNT = 15;
}
