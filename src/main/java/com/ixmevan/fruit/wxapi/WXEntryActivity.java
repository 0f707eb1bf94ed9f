/*
 * Receives the WX SDK's callback intents for this app, hands each one to an IWXAPI built with the
 * configured app ID, and reacts to the response. A success response calls the native
 * shareWXSuccess so game code learns the share went through. Every response, whatever its code,
 * closes the activity.
 */
package com.ixmevan.fruit.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	
	private IWXAPI api;
	
	private static native void shareWXSuccess();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, WX_CONSTANT.APP_ID, false);
		api.handleIntent(getIntent(), this);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return this newer intent instead of the one that
		// first launched the activity.
		setIntent(intent);
        api = WXAPIFactory.createWXAPI(this, WX_CONSTANT.APP_ID, false);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		Log.d("onReq", Integer.toString(req.getType()));
		
	}

	@Override
	public void onResp(BaseResp resp) {
        Log.d("onResp", Integer.toString(resp.errCode));
        
		switch (resp.errCode) {
        case BaseResp.ErrCode.ERR_OK:
        	shareWXSuccess();
        	Log.d("success", "成功");
            break;
        case BaseResp.ErrCode.ERR_USER_CANCEL:
        	Log.d("success", "取消");
            break;
        case BaseResp.ErrCode.ERR_AUTH_DENIED:
        	Log.d("success", "否认");
            break;
        default:
        	Log.d("success", "default");
            break;
            }
		// Finishing after the switch covers every branch, so the activity never stays on screen
		// once a response has been handled.
		finish();
	}
}
