/*
 * Common contract for the carrier billing backends. SDKInterface holds one of them and calls init
 * before any pay or lifecycle call.
 */
package com.sdk.threeNets;

import android.app.Activity;

public interface IAPInterface {
	
	// SDK的计费初始化函数
	public void init (Activity context);
	
	// 计费函数
	public void pay (String param);
	
	public void viewMoreGames (Activity context);
	
	public void onPause (Activity context);
	
	public void onResume (Activity context);
	
	public boolean exitGame (Activity context);
}
