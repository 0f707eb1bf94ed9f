/*
 * Static settings read by the WX share code: the app ID, the minimum API level needed for timeline
 * posts, the share texts and the link address.
 */
package com.ixmevan.fruit.wxapi;

public class WX_CONSTANT {
	
	public static int TIMELINE_SUPPORT_VERSION = 0x21020001;
	
	// APP唯一标识
	public static String APP_ID = "YOUR_WX_APP_ID";
	
	// 分享文字内容
	public static String SHARE_TEXT = "欢迎来到西游棍子";
	
	public static String SHARE_TITLE = "欢迎来到西游棍子";

	public static String SHARE_DESCRIPTION = "欢迎来到西游棍子";
	
	// 分享链接地址
	public static String SPREAD_URL = "http://game.example/";
}
