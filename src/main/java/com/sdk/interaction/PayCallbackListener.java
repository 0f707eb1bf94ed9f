package com.sdk.interaction;

/**
 * Turns integer result codes into PayCallbackInterface calls. Nothing happens while no interface
 * is set, and any code outside 1 to 4 is reported as a failure.
 */
public class PayCallbackListener {

	public static final int SUCCESS = 1;
	public static final int FAIL = 2;
	public static final int CANCEL = 3;
	public static final int EXIT = 4;

	private PayCallbackInterface cbInterface = null;

	public void setCallbackListener(PayCallbackInterface cb) {
		cbInterface = cb;
	}

	public void notifyPayResult (int resultCode, String paycode, String infostr) {
		if (cbInterface != null)
		{
			switch (resultCode) {
			case SUCCESS:
				cbInterface.paySuccess (paycode, infostr);
				break;
			case FAIL:
				cbInterface.payFail (paycode, infostr);
				break;
			case CANCEL:
				cbInterface.payCanceled (paycode, infostr);
				break;
			case EXIT:
				cbInterface.exit ();
				// falls through to payFail
			default:
				cbInterface.payFail (paycode, infostr);
				break;
			}
		}
	}
}
