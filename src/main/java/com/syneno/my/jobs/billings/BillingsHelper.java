/*
 * Works with the in-app billing service through one shared IabHelper. Both entry points run setup
 * first and continue in its callback. The check queries the inventory, stores in User whether the
 * pro item is owned, refreshes both month widgets and answers the responder on the UI thread. The
 * purchase launches the purchase flow and records pro on success. A failed setup or query answers
 * the responder with error set and purchased false.
 */
package com.syneno.my.jobs.billings;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.ContextThemeWrapper;

import com.android.vending.billing.IabHelper;
import com.android.vending.billing.IabResult;
import com.android.vending.billing.Inventory;
import com.android.vending.billing.Purchase;
import com.syneno.my.jobs.R;
import com.syneno.my.jobs.database.User;
import com.syneno.my.jobs.utils.MsgPop;
import com.syneno.my.jobs.utils.Strings;
import com.syneno.my.jobs.utils.StringsNames;
import com.syneno.my.jobs.widgets.MonthReportWidget;
import com.syneno.my.jobs.widgets.MonthSalaryWidget;

/**
 * The pro version is one in-app item. Its ownership is asked of the billing service and kept in
 * User.isProVersion.
 */
public class BillingsHelper {

	public static final String SKU_PRO = "pro_version";

	static final int RC_REQUEST = 10001;

	/**
	 * Made on the first setup and kept across calls; startSetup still runs on every call.
	 */
	public static IabHelper mHelper;

	/**
	 * Returns a builder for a dialog that can't be cancelled, meant for the time a check runs; the
	 * caller shows and dismisses it.
	 */
	public static AlertDialog.Builder getWaitingPopup(Activity activity) {
		return new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.DialogTheme))
				.setMessage(Strings.get(activity, StringsNames.Checking_version_status)).setCancelable(false);
	}

	private static void setup(Activity activity, IabHelper.OnIabSetupFinishedListener listener) {
		if (mHelper == null)
			mHelper = new IabHelper(activity);
		mHelper.startSetup(listener);
	}

	public static void checkIfPurchasedAndResponse(final Activity activity, final PurchasedCheckResponder responder) {
		setup(activity, new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				if (result.isFailure()) {
					respond(activity, responder, true, false);
					return;
				}
				mHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
					public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
						if (result.isFailure()) {
							respond(activity, responder, true, false);
							return;
						}
						// Ownership is written to User either way, so when the item is not found
						// owned, a stored pro flag turns off again.
						boolean owned = inventory.hasPurchase(SKU_PRO);
						User.user(activity).setProVersion(owned);
						MonthSalaryWidget.refreshWidget(activity);
						MonthReportWidget.refreshWidget(activity);
						respond(activity, responder, false, owned);
					}
				});
			}
		});
	}

	private static void respond(Activity activity, final PurchasedCheckResponder responder, boolean error,
			final boolean purchased) {
		// error is set on the calling thread before the Runnable is posted, so onResult already
		// sees it.
		responder.error = error;
		activity.runOnUiThread(new Runnable() {
			public void run() {
				responder.onResult(purchased);
			}
		});
	}

	/** Starts the purchase of the pro item; a purchase records pro, anything else shows message 4. */
	public static void Purchase(final Activity activity) {
		setup(activity, new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				if (result.isFailure()) {
					// Message 7 is the can't-connect text.
					MsgPop.showMsg(activity, 7);
					return;
				}
				mHelper.launchPurchaseFlow(activity, SKU_PRO, RC_REQUEST, new IabHelper.OnIabPurchaseFinishedListener() {
					public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
						if (result.isSuccess() && purchase != null && SKU_PRO.equals(purchase.getSku())) {
							User.user(activity).setProVersion(true);
							MonthSalaryWidget.refreshWidget(activity);
							MonthReportWidget.refreshWidget(activity);
						} else
							MsgPop.showMsg(activity, 4);
					}
				});
			}
		});
	}
}
