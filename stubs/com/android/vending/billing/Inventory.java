/* Stand-in for the in-app billing helper's inventory (see IabHelper): the items owned. */
package com.android.vending.billing;

import java.util.HashSet;
import java.util.Set;

public class Inventory {

	private final Set<String> owned;

	Inventory(Set<String> owned) {
		this.owned = new HashSet<String>(owned);
	}

	public boolean hasPurchase(String sku) {
		return owned.contains(sku);
	}
}
