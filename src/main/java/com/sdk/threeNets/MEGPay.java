/*
 * Billing backend built on GameInterface. init sets up the library and creates one IPayCallback,
 * which pay reuses for every purchase. That callback turns each billing result into a
 * PayCallbackListener code and shows the outcome in a Toast. setPayCallback must run before any
 * result or exit event arrives, because the callback and the exit handler call cbListener
 * directly.
 */
package com.sdk.threeNets;

import android.app.Activity;
import android.widget.Toast;

import cn.cmgame.billing.api.GameInterface;

import com.sdk.interaction.PayCallbackListener;

public class MEGPay implements IAPInterface
{
	private static final String TAG = "MEGPay";
	private Activity _context;
	private PayCallbackListener cbListener;
	private GameInterface.IPayCallback payCallback;

    public void init (final Activity context) {
		_context = context;
		/*
		* 初始化游戏
		*/
		GameInterface.initializeApp(context);
		/*
		* 初始化计费回调接口
		*/
		payCallback = new GameInterface.IPayCallback() {
		
			@Override
			public void onResult(int resultCode, String billingIndex, Object obj) {
				String result = "";
				switch (resultCode) {
					case 1: // 计费成功
							// A success code whose extra object reads 10 counts as a timeout and
							// is reported as FAIL with the paycode TIMEOUT.
							if ("10".equals(obj.toString())) {
							// 返回码为10时按计费超时处理
								result = "短信计费超时";
								cbListener.notifyPayResult(PayCallbackListener.FAIL, "TIMEOUT", "移动计费超时");
							} else {
								result = "购买道具：[" + billingIndex + "] 成功！";
								cbListener.notifyPayResult(PayCallbackListener.SUCCESS, billingIndex, "移动计费成功");
							}
							break;
						case 2: // 计费失败
							result = "购买道具：[" + billingIndex + "] 失败！";
							cbListener.notifyPayResult(PayCallbackListener.FAIL, billingIndex, "移动计费失败");
							break;

						case 3: // 计费取消
							result = "购买道具：[" + billingIndex + "] 取消！";
							cbListener.notifyPayResult(PayCallbackListener.CANCEL, "PAYMENT_CANCELED", "移动计费取消");
							break;

						// An item that is already subscribed is reported as FAIL, not SUCCESS.
						case 4: // 已经订阅
							result = "道具：[" + billingIndex + "] 已经订阅！";
							cbListener.notifyPayResult(PayCallbackListener.FAIL, billingIndex, "移动" + result);
							break;

						default:
							result = "未知错误：resultCode=" + resultCode;
							cbListener.notifyPayResult(PayCallbackListener.FAIL, "UNDEFINED_ERROR", "移动" + result);
							break;

					}

					Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
			}
		};

	}
	
	public void setPayCallback (final PayCallbackListener cbListener) {
		this.cbListener = cbListener;
	}
	
	public void pay (final String param)
	{
		int index = Integer.parseInt(param);
		// The param is parsed as an integer and zero-padded to three digits, so 7 becomes 007. A
		// non-numeric param throws NumberFormatException.
		String paycode = String.format("%03d", index);
		GameInterface.doBilling (_context, true, true, paycode, null, payCallback);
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
			GameInterface.viewMoreGames (context);
			}});
	}

	@Override
	public boolean exitGame(final Activity context) {
				
		GameInterface.exit(context, new GameInterface.GameExitCallback() {
			@Override
			public void onConfirmExit() {
				// EXIT makes PayCallbackListener call exit and then payFail, after which the
				// activity stored by init is finished.
				cbListener.notifyPayResult(PayCallbackListener.EXIT, null, null);
				_context.finish ();
			}

			@Override
			public void onCancelExit() {
				Toast.makeText(context, "取消退出", Toast.LENGTH_SHORT).show();
			}
		});
		
		// Always returns true, because the confirm or cancel outcome arrives later through the
		// callbacks.
		return true;
	}
}
