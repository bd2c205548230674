package com.syneno.my.jobs.utils;

import android.content.Context;

/**
 * Whether the user accepted the end user license agreement, kept in preferences.
 */
public class EULA {

	private static final String PREFS = "my_jobs_eula";

	public static boolean isAccepted(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean("accepted", false);
	}

	public static void Accept(Context context) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("accepted", true).commit();
	}

	/** The agreement was refused: it stays unaccepted, so the next launch asks again. */
	public static void Cancel(Context context) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("accepted", false).commit();
	}
}
