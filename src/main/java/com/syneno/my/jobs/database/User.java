/*
 * Holds the single user's settings: name, theme and widget colours as MyColors ordinals, currency,
 * language, the stopwatch widget's refresh rate and the pro flag. One lazily made instance reads
 * and writes the preferences file my_jobs_user. Each setter commits at once, and each getter falls
 * back to a default when its key is missing. my_colors and colors are parallel palettes for the
 * colour pickers.
 */
package com.syneno.my.jobs.database;

import android.content.Context;
import android.content.SharedPreferences;

import com.syneno.my.jobs.R;
import com.syneno.my.jobs.utils.MyColors;
import com.syneno.my.jobs.utils.MyCurrency;

import java.util.Locale;

/**
 * The app's one user. Every value lives in SharedPreferences, so it survives restarts.
 */
public class User {

	private static final String PREFS = "my_jobs_user";

	/**
	 * The palette of the colour drop lists as MyColors values; colors holds their resource ids in the
	 * same order.
	 */
	public static MyColors[] my_colors = new MyColors[] { MyColors.HoloBlueDark, MyColors.HoloBlueLight,
			MyColors.HoloPurpleDark, MyColors.HoloPurpleLight, MyColors.HoloGreenDark, MyColors.HoloGreenLight,
			MyColors.HoloOrangeDark, MyColors.HoloOrangeLight, MyColors.HoloRedDark, MyColors.HoloRedLight,
			MyColors.Blue4, MyColors.Green4, MyColors.Brown4, MyColors.Gray5, MyColors.IndianRed, MyColors.HotPink,
			MyColors.DarkSeaGreen, MyColors.BurlyWood, MyColors.Black };

	public static int[] colors = new int[] { R.color.HoloBlueDark, R.color.HoloBlueLight, R.color.HoloPurpleDark,
			R.color.HoloPurpleLight, R.color.HoloGreenDark, R.color.HoloGreenLight, R.color.HoloOrangeDark,
			R.color.HoloOrangeLight, R.color.HoloRedDark, R.color.HoloRedLight, R.color.Blue4, R.color.Green4,
			R.color.Brown4, R.color.Gray5, R.color.IndianRed, R.color.HotPink, R.color.DarkSeaGreen,
			R.color.BurlyWood, R.color.Black };

	private static User user;

	private final SharedPreferences prefs;

	private User(Context context) {
		// The application context is used, so the cached instance does not hold on to whichever
		// activity created it.
		prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/**
	 * Only the first caller's context is used to open the preferences; later contexts are ignored.
	 */
	public static User user(Context context) {
		if (user == null)
			user = new User(context);
		return user;
	}

	public String getName() {
		return prefs.getString("name", null);
	}

	public void setName(String name) {
		// commit writes synchronously, so a read right after this call sees the new name.
		prefs.edit().putString("name", name).commit();
	}

	/** A MyColors ordinal. */
	public Integer getColor() {
		return prefs.getInt("color", MyColors.HoloBlueDark.ordinal());
	}

	public void setColor(int color) {
		prefs.edit().putInt("color", color).commit();
	}

	/** A MyColors ordinal. */
	public Integer getWidgetsColor() {
		return prefs.getInt("widgets_color", MyColors.Gray6.ordinal());
	}

	public void setWidgetsColor(Integer color) {
		prefs.edit().putInt("widgets_color", color).commit();
	}

	public String getCurrency() {
		return prefs.getString("currency", MyCurrency.getDefault());
	}

	public void setCurrency(String currency) {
		prefs.edit().putString("currency", currency).commit();
	}

	/** An ISO3 language code. */
	public String getLanguage() {
		// With no stored language, the default is the device locale's three-letter code, for
		// example "eng".
		return prefs.getString("language", Locale.getDefault().getISO3Language());
	}

	public void setLanguage(String language) {
		prefs.edit().putString("language", language).commit();
	}

	/** In seconds. */
	public int getWidgetStopwatchRefreshRate() {
		// Defaults to 60 seconds until a rate is stored.
		return prefs.getInt("refresh_rate", 60);
	}

	public void setWidgetStopwatchRefreshRate(int seconds) {
		prefs.edit().putInt("refresh_rate", seconds).commit();
	}

	/** False until the billing check has found the pro item owned. */
	public boolean isProVersion() {
		return prefs.getBoolean("pro", false);
	}

	public void setProVersion(boolean pro) {
		prefs.edit().putBoolean("pro", pro).commit();
	}
}
