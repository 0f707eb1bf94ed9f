/*
 * Shares text to the WX timeline as a web page link with a thumbnail image. initWXApi must run
 * first, because it stores the activity, the thumbnail resource ID and the registered IWXAPI in
 * static fields that isWXAppValid and shareToWX read. Calling either method before it throws a
 * NullPointerException on wxApi. Both methods run the same three checks in order: the app is
 * installed, its API is supported, and its reported API level is at least
 * TIMELINE_SUPPORT_VERSION.
 */
package com.ixmevan.fruit.wxapi;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.cocos2dx.lib.Cocos2dxActivity;

public class WXShareUtil {
	
	public static boolean isWXAppValid()
	{
		boolean isValid = false;
		// In both methods timelineSupported stays 0, so the third check depends only on the API
		// level comparison.
		int timelineSupported = 0;
		if (!wxApi.isWXAppInstalled()) 
		{
			Log.d("WX share error", "WX not been installed");
			isValid = false;
		}
		else if (!wxApi.isWXAppSupportAPI())
		{
			Log.d("WX share error", "WX not support API");
			isValid = false;
		}
		else if(timelineSupported == 0 && (wxApi.getWXAppSupportAPI() < WX_CONSTANT.TIMELINE_SUPPORT_VERSION)) 
		{
			Log.d("WX share error", "WX not support Timeline");
			isValid = false;
		}
		else
		{
			isValid = true;
		}
		return isValid;
	}
	
	private static Cocos2dxActivity mActivityInstance;
    private static IWXAPI wxApi;
    private static int mThumbResId;
    
    public static void initWXApi(Cocos2dxActivity activityInstance, int thumbResId)
    {
    	mActivityInstance = activityInstance;
		mThumbResId = thumbResId;
		
	    wxApi = WXAPIFactory.createWXAPI(activityInstance, WX_CONSTANT.APP_ID);
	    wxApi.registerApp(WX_CONSTANT.APP_ID);
    }
    
    public static void shareToWX(String text) 
    {
    	Log.i("entet wx", "entet wx");
		int timelineSupported = 0;
		if (!wxApi.isWXAppInstalled()) 
		{
			Log.d("WX share error", "WX not been installed");
			return;
		}
		if (!wxApi.isWXAppSupportAPI())
		{
			Log.d("WX share error", "WX not support API");
			return;
		}
		if(timelineSupported == 0 && (wxApi.getWXAppSupportAPI() < WX_CONSTANT.TIMELINE_SUPPORT_VERSION)) 
		{
			Log.d("WX share error", "WX not support Timeline");
			return;
		}

		// 初始化一个WXTextObject对象
		WXTextObject textObj = new WXTextObject();
		textObj.text = text;

		WXWebpageObject webpage = new WXWebpageObject();
		// The link's address comes from WX_CONSTANT.SPREAD_URL, and the text argument becomes its
		// caption.
		webpage.webpageUrl = WX_CONSTANT.SPREAD_URL;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		// The thumbnail is decoded again on every share, from the resource ID saved by initWXApi.
		Bitmap thumb = BitmapFactory.decodeResource(
				mActivityInstance.getResources(), mThumbResId);
		msg.setThumbImage(thumb);
		// The same text fills both the title and the description of the shared link.
		msg.title = text;
		msg.description = text;

		// 构造一个Req
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in milliseconds serves as the transaction tag, so two shares made in
		// the same millisecond get the same tag.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		// WXSceneTimeline sends the message to the timeline rather than to a chat.
		req.scene = SendMessageToWX.Req.WXSceneTimeline;
		// 调用api接口发送数据到微信
		Log.d("share result", Boolean.toString(wxApi.sendReq(req)));
    }

}
