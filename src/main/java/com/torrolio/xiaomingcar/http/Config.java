/*
 * Holds app-wide constants: the server endpoints, the page size used for list requests, and the
 * names of the files that saved objects are stored under.
 */
package com.torrolio.xiaomingcar.http;

/**
 * 静态配置类
 *
 */
public class Config {

	/**
	 * 微信申请的AppId
	 */
	public static final String WX_APP_ID = "YOUR_WX_APP_ID";
	public final static String baseUri = "http://carservice.example/";
	/**公用的固定的获取获取列表数量*/
	public static final int COMMON_PAGE_SIZE = 20;
	/**
	 * 会员文件名称
	 */
	public static final String MEMBER_MODEL_FILE = "mxf";

	/**
	 * The endpoint URLs are built by appending query text to baseUri. HTTP_MESSAGE and
	 * HTTP_USERMESSAGE differ only in their actionType value.
	 */
	public final static String USER_URI = baseUri + "User?";
	public final static String HTTP_MESSAGE = USER_URI + "actionType=SearchAllContent";//搜索
	public static final String HTTP_USERMESSAGE = USER_URI + "actionType=SearchUserInfoContent";//搜索
	public static final String COMPANY_INFO_MODEL_FILE = "COMPANY_INFO_MODEL_FILE";//公司地址
	public static final String appId = "123";
	public static final String appKey = "654";

}
