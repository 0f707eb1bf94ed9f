/*
 * Billing backend built on the Utils singleton. Its SDK setup happens in SDKInterface.initSDK, so
 * init here only stores the activity. pay zero-pads the item code to three digits, and a new
 * paylistener for each call maps the result flag to a PayCallbackListener code with a Toast. There
 * is no more-games screen, and exitGame returns false.
 */
package com.sdk.threeNets;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.sdk.interaction.PayCallbackListener;
import com.unicom.dcLoader.Utils;

public class UnicomPay implements IAPInterface {
	private static String TAG_NAME = "UnicomPay";
	
	private PayCallbackListener cbListener;
	
	private Activity _context = null;
	String paycode = null ;

	@Override
	public void init(Activity context) {
		_context = context;
	}

	public void setPayCallback(PayCallbackListener cbListener) {
		this.cbListener = cbListener;
	}

	@Override
	public void onPause(Activity context) {
		// Pause and resume are forwarded to Utils, whereas the other backends leave these methods
		// empty.
		Utils.getInstances().onPause(context);
	}

	@Override
	public void onResume(Activity context) {
		Utils.getInstances().onResume(context);
	}

	@Override
	public void viewMoreGames(Activity context) {
	}

	@Override
	public boolean exitGame(Activity context) {
		return false;
	}

	@Override
	public void pay(String param) {
		int index = Integer.parseInt(param);
		// For example, param 12 gives paycode 012; the last code sent is kept in the field.
		paycode = String.format("%03d", index);
		Log.i(TAG_NAME, paycode);
		Utils.getInstances().pay(_context, paycode, new paylistener());
	}
	
	private class paylistener implements Utils.UnipayPayResultListener{
		
		@Override
		public void PayResult(String paycode, int flag, int flag2, String error) {
			Log.i(TAG_NAME, "flag:"+flag+"flag2:"+flag2+"error:"+error);
			// Only flag decides the outcome; flag2 and error appear only in the log and the
			// messages.
			switch(flag){
				case 1:
					cbListener.notifyPayResult(PayCallbackListener.SUCCESS, paycode, "联通支付成功");
		
					Toast.makeText(_context, "支付成功", Toast.LENGTH_LONG).show();
		
					break;
		
				case 2:
					String textStr2 = "支付失败：" + error;
					cbListener.notifyPayResult(PayCallbackListener.FAIL, paycode, "联通" + textStr2);
		
					Toast.makeText(_context, textStr2, Toast.LENGTH_LONG).show();
		
					break;
		
				case 3:
					cbListener.notifyPayResult(PayCallbackListener.CANCEL, paycode, "联通支付取消" + "  error:" + error);

					Toast.makeText(_context, "支付已取消", Toast.LENGTH_LONG).show();
					break;
		
				default:
					// Unknown flags report FAIL with an empty paycode.
					cbListener.notifyPayResult(PayCallbackListener.FAIL, "", "联通支付失败：未知错误" + "  error:" + error);
		
					Toast.makeText(_context, "支付失败：未知错误", Toast.LENGTH_LONG).show();
					break;
		
			}
		}
	}

}
