/*
 * Holds static settings that the application assigns at start, such as the version and package
 * values, and reads the width and height from the primary screen's full bounds.
 */
package com.drasatro.javafx.config;

import javafx.stage.Screen;

/**
 * 应用配置，由应用设置
 */
public class MXAppConfig {
	/**
	 * 样式目录，MXPaneFactory.initCss在data/css/STYTLE下查找样式，空字符串时跳过
	 */
	public static String STYTLE = "";
	public static String VERSION_NAME;
	public static int VERSION_CODE;
	public static String PACKAGE_NAME;

	public static double getScreenWidth() {
		return Screen.getPrimary().getBounds().getWidth();
	}

	public static double getScreenHeight() {
		return Screen.getPrimary().getBounds().getHeight();
	}
}
