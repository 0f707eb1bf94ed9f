/*
 * Billing backend built on EgamePay. pay turns the item code into a tool alias by prefixing TOOL,
 * so 3 becomes TOOL3, and passes it in a params map. The listener maps success, failure and cancel
 * to PayCallbackListener codes and shows a Toast for each. setPayCallback must run before any
 * result or exit event, because the listeners call cbListener directly.
 */
package com.sdk.threeNets;

import android.app.Activity;
import android.widget.Toast;

import cn.egame.terminal.paysdk.EgameExitListener;
import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.paysdk.EgamePayListener;

import com.sdk.interaction.PayCallbackListener;

import java.util.HashMap;
import java.util.Map;

public class TeleComPay implements IAPInterface 
{
    private static String TAG_NAME = "TeleComPay";

	private Activity _context;
	
	private PayCallbackListener cbListener;

    public void init (final Activity context) {
		_context = context;
		
		EgamePay.init(_context);	
    }
    
    public void setPayCallback (final PayCallbackListener cbListener) {
    	this.cbListener = cbListener;
    }
    
    HashMap<String, String> payParams = null;
	
	public void pay (final String param) 
	{
		String toolAlias = "TOOL" + param;
		
		// A new map is built for each purchase and kept in payParams, replacing the one from the
		// previous call.
		payParams = new HashMap<String, String>();
		payParams.put("toolsAlias", toolAlias);
		_Pay(payParams);
	}
	
	private void _Pay(HashMap<String, String> payParams)
	{
		EgamePay.pay(_context, payParams, new EgamePayListener() 
		{
			public void paySuccess(Map<String, String> params) 
			{
				Toast.makeText(_context, "支付成功", Toast.LENGTH_LONG).show();
				
				// The paycode reported back is the alias read from the returned params, such as
				// TOOL3, not the bare number.
				cbListener.notifyPayResult(PayCallbackListener.SUCCESS, params.get("toolsAlias"), "电信支付成功");
			}
			
			@Override
			public void payFailed(Map<String, String> params, int errorInt) {
				
				String textStr = params.get("toolsAlias") + "支付失败：" + "错误代码：" + errorInt;
				Toast.makeText(_context, textStr, Toast.LENGTH_LONG).show();
				
				cbListener.notifyPayResult(PayCallbackListener.FAIL, params.get("toolsAlias"), "电信支付失败" + textStr);
			}
			
			@Override
			public void payCancel(Map<String, String> params) {
				
				Toast.makeText(_context, "支付已取消", Toast.LENGTH_LONG).show();
				
				// A cancel reports the fixed code PAYMENT_CANCELED instead of the alias, the same
				// as MEGPay does.
				cbListener.notifyPayResult(PayCallbackListener.CANCEL, "PAYMENT_CANCELED", "电信支付取消");
			}
		});
	}

	@Override
	public void onPause(Activity context) {
	}

	@Override
	public void onResume(Activity context) {
	}

	@Override
	public void viewMoreGames(final Activity context) {
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
			EgamePay.moreGame(_context);
			}});
	}

	@Override
	public boolean exitGame(Activity context) {
		// Confirming exit only reports EXIT through the listener; unlike MEGPay, no activity is
		// finished here.
		EgamePay.exit(context, new EgameExitListener() {
			
			@Override
			public void exit() {
				// execute when user desire to end the game.
				cbListener.notifyPayResult(PayCallbackListener.EXIT, null, null);
			}
			
			@Override
			public void cancel() {
				// execute when desire to return to game.
				return;
			}
		});
		
		return true;
	}
}
