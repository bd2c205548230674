package com.android.vending.billing;

import com.syneno.my.jobs.billings.BillingsHelper;

/** Test-only switch of the billing stand-in: makes the pro item owned, or not. */
public class StubPurchases {

	public static void setPaid(boolean paid) {
		if (paid)
			IabHelper.ownedItems.add(BillingsHelper.SKU_PRO);
		else
			IabHelper.ownedItems.clear();
	}
}
