package store;

import android.app.Activity;

import java.util.HashSet;

/**
 * Stand-in for the app store's billing service: the store is not rebuilt. Every purchase it is
 * asked for answers "not paid", except a product that a test's own call to setPaid has marked.
 */
public class StoreBilling {

	public interface PurchaseResult {
		void result(boolean paid, String error);
	}

	private static final HashSet<String> paidProducts = new HashSet<String>();

	/**
	 * For tests only: the store will answer that this product is paid.
	 */
	public static void setPaid(String productId) {
		paidProducts.add(productId);
	}

	public static void buy(Activity activity, String productId, PurchaseResult result) {
		if (paidProducts.contains(productId))
			result.result(true, null);
		else
			result.result(false, "store unavailable");
	}
}
