/*
 * Chooses one carrier billing backend (MEGPay, TeleComPay or UnicomPay) and forwards pay,
 * more-games, pause, resume and exit calls to it through the static lgIAP. initSDK runs first. It
 * reads the subscriber ID to pick a carrier and prepares the UNICOM or CMCC library. login then
 * stores the activity and callback, optionally forces a carrier, and builds a backend wired to a
 * PayCallbackListener, so results return through PayCallbackInterface. The detected carrier is
 * cached after the first lookup.
 */
package com.sdk.interaction;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.sdk.threeNets.BillingParams;
import com.sdk.threeNets.IAPInterface;
import com.sdk.threeNets.MEGPay;
import com.sdk.threeNets.TeleComPay;
import com.sdk.threeNets.UnicomPay;
import com.unicom.dcLoader.Utils;

public class SDKInterface 
{
	private static final int CARRIER_CMCC = 1;    //中国移动
	private static final int CARRIER_TELECOM = 2; //中国电信
	private static final int CARRIER_UNICOM = 3;  //中国联通
	
	/**
	 * When forceCarrier is true, initPayService uses forceCarrierId in place of the detected
	 * carrier, but only if that ID is 1, 2 or 3.
	 */
	static boolean forceCarrier = false;
	static int forceCarrierId = CARRIER_CMCC;
	
	// SDK接口层
	private static IAPInterface lgIAP;

	// SDK上下文
	private static Activity context;

	// 计费回调函数监听
	private PayCallbackListener listener = null;

	private BillingParams params = null;

	private Handler handler = null;

	// 用户注册、登录、计费、游戏退出时回调的接口
	private PayCallbackInterface cbInterface = null;

	private static int currentIAPType;
	
	public void login(Activity activity, PayCallbackInterface cbInterface, boolean forceC, int forceCId) {
		context = activity;
		forceCarrier = forceC;
		forceCarrierId = forceCId;
		this.cbInterface = cbInterface;
		listener = new PayCallbackListener();
		listener.setCallbackListener(cbInterface);
		if(sTm == null) {
			sTm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		}
		initPayService();
	}

	public static void initSDK(Application app, String logTag) {
		Log.i(logTag, "initSDK");
		sTm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		int carrierOperatorId = getCarrierId(sTm);
		if (CARRIER_UNICOM == carrierOperatorId) {
			Log.i(logTag, "initUnicomSDK start");
			final Utils unicomUtils = Utils.getInstances();
			Utils.UnipayPayResultListener payresultlistener = new Utils.UnipayPayResultListener() {
				@Override
				public void PayResult(String code, int flag, int flag1,
						String error) {
				}
			};
			unicomUtils.initSDK(app, payresultlistener);
		} else if (CARRIER_CMCC == carrierOperatorId) {
			// For CMCC only the native library is loaded here; the billing setup itself happens
			// later in MEGPay.init.
			System.loadLibrary("megjb");
		}
	}

	public void pay(BillingParams params) 
	{
		this.params = params;
		// The argument is stored, but the backend receives the static BillingParams carrier ID, so
		// that value must be set before paying. Before login, lgIAP is null and this call throws.
		lgIAP.pay(BillingParams.getCarrierId());
	}

	public void viewMoreGames () {
		lgIAP.viewMoreGames (context);
	}

	public void initHandler(final Handler handler)
	{
		this.handler = handler;
	}

	public void onPause() {
		if (lgIAP != null) {
			lgIAP.onPause(context);
		}
		return;
	}

	public void onResume() {
		if (lgIAP != null) {
			lgIAP.onResume(context);
		}
		return;
	}

	public boolean exit () {
		
		// Returns false until login has chosen a backend; after that the backend decides, and
		// UnicomPay always returns false.
		if (lgIAP != null) {
			return lgIAP.exitGame (context);
		}
		
		return false;
	}

	private static TelephonyManager sTm = null;

	private void initMobileSDK ()
	{
		currentIAPType = CARRIER_CMCC;
		MEGPay meg = new MEGPay ();
		lgIAP = meg;
		lgIAP.init (context);
		meg.setPayCallback(listener);
	}

	private void initTelecomSDK ()
	{
		currentIAPType = CARRIER_TELECOM;
		TeleComPay tel = new TeleComPay ();
		lgIAP = tel;
		lgIAP.init (context);
		tel.setPayCallback(listener);
	}

	private void initUnicomSDK ()
	{
		currentIAPType = CARRIER_UNICOM;
		UnicomPay unicom = new UnicomPay ();
		lgIAP = unicom;
		lgIAP.init (context);
		unicom.setPayCallback(listener);
	}
	private void initPayService ()
	{
		int resultId = getCarrierOperatorId ();
		// Example: detected carrier 2 with forceCarrier true and forceCarrierId 3 gives 3, which
		// selects UnicomPay. A forceCarrierId of 5 keeps the detected value.
		if(forceCarrier) {
			switch(forceCarrierId) {
			case CARRIER_CMCC:
				resultId = CARRIER_CMCC;
				break;
			case CARRIER_TELECOM:
				resultId = CARRIER_TELECOM;
				break;
			case CARRIER_UNICOM:
				resultId = CARRIER_UNICOM;
				break;
			}
		}
		switch (resultId)
		{
			case CARRIER_CMCC:
				this.initMobileSDK();
				break;
			case CARRIER_TELECOM:
				this.initTelecomSDK();
				break;
			case CARRIER_UNICOM:
				this.initUnicomSDK();
				break;
			// An unrecognised carrier, including the undetected value 0, falls back to the TELECOM
			// backend.
			default:
				this.initTelecomSDK();
				break;
		}
	}

	private static int _checkInitCarrierId(TelephonyManager tm) 
	{
		int carrierId = 0;
		final String Subscriber = tm.getSubscriberId();
		if (!TextUtils.isEmpty(Subscriber))
		{
			Log.i("imsi", Subscriber);
		}
		// A null subscriber ID gives 0, and so does an ID matching none of the listed prefixes.
		// Matching uses the leading digits, so an ID starting 46001 maps to CARRIER_UNICOM.
		if (Subscriber == null ) {
			carrierId = 0;
		} else if (Subscriber.startsWith("46000") || Subscriber.startsWith("46002") || Subscriber.startsWith("46007") || Subscriber.startsWith("46020")) {
			carrierId = CARRIER_CMCC;
		} else if (Subscriber.startsWith("46001") || Subscriber.startsWith("46006") || Subscriber.startsWith("46009")) {
			carrierId = CARRIER_UNICOM;
		} else if (Subscriber.startsWith("46003") || Subscriber.startsWith("46005") || Subscriber.startsWith("46011") || Subscriber.startsWith("20404")) {
			carrierId = CARRIER_TELECOM;
		}
		return carrierId;
	}

	private static int sCarrierId = -1;

	public static int getCarrierOperatorId()
	{
		return getCarrierId(sTm);
	}
	
	public static int getCarrierId(TelephonyManager tm) 
	{
		// -1 means the carrier has not been looked up yet. Once it is set, later calls return the
		// cached value even if a different TelephonyManager is passed.
		if(sCarrierId == -1) 
		{
			sCarrierId = _checkInitCarrierId(tm);
		}
		return sCarrierId;
	}
}
