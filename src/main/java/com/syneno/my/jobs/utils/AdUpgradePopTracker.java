package com.syneno.my.jobs.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.syneno.my.jobs.database.User;

/**
 * Decides whether ads show and when the upgrade screen pops up at launch. Pro users get neither.
 */
public class AdUpgradePopTracker {

	private static final String PREFS = "my_jobs_ad_tracker";

	/** The upgrade screen opens on every N-th launch of a non-pro user. */
	public static final int POP_EVERY = 5;

	public static boolean checkShowAds(Context context) {
		return !User.user(context).isProVersion();
	}

	/** Counts a launch; true when this launch should open the upgrade screen. */
	public static boolean increaseCounter(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		int count = prefs.getInt("launches", 0) + 1;
		prefs.edit().putInt("launches", count).commit();
		return !User.user(context).isProVersion() && count % POP_EVERY == 0;
	}
}
