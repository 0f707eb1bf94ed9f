/*
 * Holds the current purchase's carrier ID, item name, count and item ID in static fields. Every
 * caller shares one set of values, and each init or setter call replaces what earlier callers
 * wrote. SDKInterface.pay reads getCarrierId and passes it to the billing backend as the item
 * code.
 */
package com.sdk.threeNets;

public class BillingParams {

	private static String itemcarrierId;
	
	private static String itemName;
	
	private static String itemCount;
	
	private static String itemId;
	
	public static void init(final String id, final String carrierId, final String name, final String count) {
		itemcarrierId = carrierId;
		itemName = name;
		itemCount = count;
		itemId = id;
	}

	public static void setCarrierId(final String carrierId) {
		itemcarrierId = carrierId;
	}
	public static String getCarrierId() {
		return itemcarrierId;
	}

	public static void setItemName(final String name) {
		itemName = name;
	}
	public static String getItemName() {
		return itemName;
	}

	public static void setItemCount(final String count) {
		itemCount = count;
	}
	public static String getItemCount() {
		return itemCount;
	}
	
	public static void setItemId(final String id) {
		itemId = id;
	}
	public static String getItemId() {
		return itemId;
	}
}
