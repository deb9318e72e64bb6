package com.oblavan.base;

import android.app.Activity;

import com.oblavan.utils.JDPEventLogger;

import store.StoreBilling;

/**
 * Buys a circuit's in-app product from the store. The listener hears whether it was paid; only
 * then may the circuit be downloaded.
 */
public class PurchaseManager {

	public interface PurchaseManagerListener {
		public void purchaseOver(boolean success, String error);
	}

	private static PurchaseManager instance;

	public static PurchaseManager getInstance() {
		if (instance == null)
			instance = new PurchaseManager();
		return instance;
	}

	public void purchase(Activity activity, final String inAppPurchase, final PurchaseManagerListener listener) {
		JDPEventLogger.getInstance().addEvent("Purchase " + inAppPurchase);
		StoreBilling.buy(activity, inAppPurchase, new StoreBilling.PurchaseResult() {
			@Override
			public void result(boolean paid, String error) {
				JDPEventLogger.getInstance().addEvent("Purchase " + inAppPurchase + (paid ? " paid" : " not paid: " + error));
				listener.purchaseOver(paid, error);
			}
		});
	}
}
