package com.syneno.my.jobs.billings;

/**
 * Receives the answer of BillingsHelper.checkIfPurchasedAndResponse on the UI thread. error is set
 * before onResult when the billing service could not be reached.
 */
public abstract class PurchasedCheckResponder {

	public boolean error = false;

	public abstract void onResult(boolean purchased);
}
