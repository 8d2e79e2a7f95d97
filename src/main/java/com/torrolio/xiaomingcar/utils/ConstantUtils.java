/*
 * Shared constants: the preferences file name, the image cache subfolder and a log level value.
 */
package com.torrolio.xiaomingcar.utils;

public class ConstantUtils {
	public static final String SP_NAME = "liwubao";
    /**
     * Relative folder that starts with a slash, so append it directly to a base path.
     */
    public static final String IMAGELOADER_FOLDER_NOSLASH = "/cache/images";
	/**
	 * 日志输出级别
	 */
	public static final int LOG_LEVEL = 6;

}
