/*
 * Receives what PayCallbackListener reports: the three payment outcomes, each with a paycode and a
 * message, and a confirmed exit, which carries neither.
 */
package com.sdk.interaction;

/**
 * Game-side receiver for billing results and the exit confirmation, driven through
 * PayCallbackListener.
 */
public interface PayCallbackInterface {
	public void paySuccess (String paycode, String message);
	public void payFail (String paycode, String message);
	public void payCanceled (String paycode, String message);
	public void exit ();
}
