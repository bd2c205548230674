/*
 * A preferences screen that loads the user's color, widget color, currency, language, stopwatch
 * refresh rate and name into local fields. Drop-down lists edit those fields, and the values are
 * written back to User only when the OK image is tapped. onCreate calls createView,
 * setBackgrounds, setOnClicks and setStrings in that order; createView must run first because the
 * other three use the views it looks up. Each drop-down is built on its first tap, and its choose
 * callback updates both the shown swatch or text and the matching field. updateUser copies the
 * fields into User, asks the main activity and calendar views to restyle, and refreshes three
 * widget classes.
 */
package com.syneno.my.jobs;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syneno.my.jobs.database.User;
import com.syneno.my.jobs.utils.AdUpgradePopTracker;
import com.syneno.my.jobs.utils.DesignUtils;
import com.syneno.my.jobs.utils.MyColors;
import com.syneno.my.jobs.utils.MyCurrency;
import com.syneno.my.jobs.utils.MyView;
import com.syneno.my.jobs.utils.Strings;
import com.syneno.my.jobs.utils.StringsNames;
import com.syneno.my.jobs.utils.views.DesignedButton;
import com.syneno.my.jobs.utils.views.calendarchooser.GridMonthView;
import com.syneno.my.jobs.utils.views.calendarchooser.MonthChooserDialog;
import com.syneno.my.jobs.views.droplist.DropAttributes;
import com.syneno.my.jobs.views.droplist.DropDownList;
import com.syneno.my.jobs.views.droplist.OnDropChoose;
import com.syneno.my.jobs.widgets.MonthReportWidget;
import com.syneno.my.jobs.widgets.MonthSalaryWidget;
import com.syneno.my.jobs.widgets.ShiftCounterWidget;
import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.google.analytics.tracking.android.EasyTracker;

public class UserActivityActivity extends Activity implements MyView {

	/**
	 * Pending widget color as a MyColors ordinal. It is read from User in createView and replaced
	 * on each pick, but it reaches User only through updateUser.
	 */
	private Integer widget_color;

	/**
	 * Each of these five lists stays null until its layout is first tapped. It is then created
	 * once and reused on later taps.
	 */
	protected DropDownList dpCurrency;
	protected DropDownList dpWidgetColor;
	protected DropDownList dpUsrColor;
	protected DropDownList dpUsrLang;
	protected DropDownList dpUsrRefreshRate;

	private ImageView bAdd;
	private ImageView bBack;
	private EditText tUserName;
	private TextView tUserColor;
	private TextView tUserWidgetsColor;
	private TextView tUserCurrency;
	private TextView tUserRefreshRate;
	private TextView tUserLang;
	private LinearLayout dpUserColor;
	private LinearLayout dpUserWidgetsColor;
	private LinearLayout dpCurrencyLayout;
	private LinearLayout dpLang;
	private LinearLayout dpRefreshRate;
	/**
	 * These defaults last only until createView overwrites them with the stored User values.
	 */
	private int color = MyColors.Gray2.ordinal();
	private String currency = MyCurrency.getDefault();
	/**
	 * Ten refresh labels in a fixed index order. updateRefreshRateText and the refresh onChoose
	 * callback map the same indexes to seconds, so reordering one of these places requires
	 * changing all three.
	 */
	private String[] refreshRates;
	/**
	 * Refresh rate in seconds. For example, 60 matches the "1 Minute" label at index 4.
	 */
	private int refreshRate = 60;
	private String language;
	private TextView lUserName;
	private TextView lUserColor;
	private TextView lUserWidgetsColor;
	private TextView lUserCurrency;
	private TextView lUserLanguage;
	private TextView lUserRefreshRate;
	private TextView lUserTitle;
	private View sep1;
	private View sep2;
	private View sep3;
	private View sep4;
	private View sep5;
	private View sep6;
	private View sep7;
	private View sep8;
	private View sep9;
	private LinearLayout topLay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_activity);
		// Keeps the keyboard hidden at start so the name field does not raise it as soon as the
		// screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		createView();
		setBackgrounds();
		setOnClicks();
		setStrings();
		// The ad loads only when checkShowAds allows it; otherwise the ad view is removed from the
		// layout. The null checks let a layout without the ad view still work.
		if (AdUpgradePopTracker.checkShowAds(self())) {
			AdView adview = (AdView) findViewById(R.id.userAdView);
			final AdRequest request = new AdRequest();
			if (adview != null)
				adview.loadAd(request);
		} else {
			AdView adview = (AdView) findViewById(R.id.userAdView);
			if (adview != null)
				adview.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.user_activity, menu);
		return true;
	}

	@Override
	public void createView() {
		// The labels combine a number with a localized unit word, so they follow the language that
		// is active when this screen is created, not a language picked here.
		refreshRates = new String[] { "1 " + Strings.get(this, StringsNames.Second),
				"5 " + Strings.get(this, StringsNames.Seconds), "10 " + Strings.get(this, StringsNames.Seconds),
				"30 " + Strings.get(this, StringsNames.Seconds), "1 " + Strings.get(this, StringsNames.Minute),
				"2 " + Strings.get(this, StringsNames.Minutes), "5 " + Strings.get(this, StringsNames.Minutes),
				"10 " + Strings.get(this, StringsNames.Minutes), "30 " + Strings.get(this, StringsNames.Minutes),
				"1 " + Strings.get(this, StringsNames.Hour) };
		bBack = (ImageView) findViewById(R.id.prefBack);
		bAdd = (ImageView) findViewById(R.id.prefOK);
		tUserName = (EditText) findViewById(R.id.userNameText);
		dpCurrencyLayout = (LinearLayout) findViewById(R.id.userCurrency);
		dpUserColor = (LinearLayout) findViewById(R.id.ColorDropDown);
		dpUserWidgetsColor = (LinearLayout) findViewById(R.id.userWidgetsColorDropDown);
		dpLang = (LinearLayout) findViewById(R.id.langDropDown);
		dpRefreshRate = (LinearLayout) findViewById(R.id.userRefreshRateDropDown);
		tUserCurrency = (TextView) findViewById(R.id.userCurrencyDropDown);
		tUserLang = (TextView) findViewById(R.id.langText);
		tUserRefreshRate = (TextView) findViewById(R.id.userRefreshRateText);
		tUserColor = (TextView) findViewById(R.id.ColorDropDownText);
		tUserWidgetsColor = (TextView) findViewById(R.id.userWidgetsColorDropDownText);

		lUserName = (TextView) findViewById(R.id.userNameLabel);
		lUserColor = (TextView) findViewById(R.id.userColorLabel);
		lUserWidgetsColor = (TextView) findViewById(R.id.userWidgetsColorLabel);
		lUserCurrency = (TextView) findViewById(R.id.userCurrencyLabel);
		lUserLanguage = (TextView) findViewById(R.id.userLanguageLabel);
		lUserRefreshRate = (TextView) findViewById(R.id.userRefreshRateLabel);
		lUserTitle = (TextView) findViewById(R.id.userTitleLabel);
		sep1 = findViewById(R.id.prefsTitleSep1);
		sep2 = findViewById(R.id.prefsTitleSep2);
		sep3 = findViewById(R.id.prefsTitleSep3);
		sep4 = findViewById(R.id.prefsTitleSep4);
		sep5 = findViewById(R.id.prefsTitleSep5);
		sep6 = findViewById(R.id.prefsTitleSep6);
		sep7 = findViewById(R.id.prefsTitleSep7);
		sep8 = findViewById(R.id.prefsTitleSep8);
		sep9 = findViewById(R.id.prefsTitleSep9);
		topLay = (LinearLayout) findViewById(R.id.prefsTopLay);

		// Seeds the pending fields from the saved User. Backing out without OK leaves User
		// unchanged.
		color = User.user(this).getColor();
		widget_color = User.user(this).getWidgetsColor();
		currency = User.user(this).getCurrency();
		language = Strings.getLanguageStr(this);
		refreshRate = User.user(this).getWidgetStopwatchRefreshRate();

		tUserColor.setBackgroundColor(MyColors.getColor(this, color));
		tUserWidgetsColor.setBackgroundColor(MyColors.getColor(this, widget_color));
		tUserLang.setText(Strings.getLanguageStr(this));
		tUserCurrency.setText(User.user(this).getCurrency());
		tUserName.setText(User.user(this).getName());
		// Sets a placeholder first. updateRefreshRateText then replaces it when the stored rate is
		// one of the ten known values, so an unknown rate shows the first label.
		tUserRefreshRate.setText(refreshRates[0]);

		updateRefreshRateText();
	}

	/**
	 * Maps seconds to a label index; for example, 300 gives refreshRates[6], the "5 Minutes"
	 * label. A value outside the ten listed leaves the current text untouched.
	 */
	private void updateRefreshRateText() {
		if (refreshRate == 1) {
			tUserRefreshRate.setText(refreshRates[0]);
		} else if (refreshRate == 5) {
			tUserRefreshRate.setText(refreshRates[1]);
		} else if (refreshRate == 10) {
			tUserRefreshRate.setText(refreshRates[2]);
		} else if (refreshRate == 30) {
			tUserRefreshRate.setText(refreshRates[3]);
		} else if (refreshRate == 60) {
			tUserRefreshRate.setText(refreshRates[4]);
		} else if (refreshRate == 120) {
			tUserRefreshRate.setText(refreshRates[5]);
		} else if (refreshRate == 300) {
			tUserRefreshRate.setText(refreshRates[6]);
		} else if (refreshRate == 600) {
			tUserRefreshRate.setText(refreshRates[7]);
		} else if (refreshRate == 1800) {
			tUserRefreshRate.setText(refreshRates[8]);
		} else if (refreshRate == 3600) {
			tUserRefreshRate.setText(refreshRates[9]);
		}
	}

	@Override
	public void setBackgrounds() {
		DesignedButton.setStyledDrawable(dpCurrencyLayout, R.color.White, 0, DesignedButton.CLICKABLE
				| DesignedButton.NO_GRADIENT, DesignedButton.ORIENTATION_TOP_BOTTOM);
		DesignedButton.setStyledDrawable(dpUserColor, R.color.White, 0, DesignedButton.CLICKABLE
				| DesignedButton.NO_GRADIENT, DesignedButton.ORIENTATION_TOP_BOTTOM);
		DesignedButton.setStyledDrawable(dpUserWidgetsColor, R.color.White, 0, DesignedButton.CLICKABLE
				| DesignedButton.NO_GRADIENT, DesignedButton.ORIENTATION_TOP_BOTTOM);
		DesignedButton.setStyledDrawable(dpLang, R.color.White, 0, DesignedButton.CLICKABLE
				| DesignedButton.NO_GRADIENT, DesignedButton.ORIENTATION_TOP_BOTTOM);
		DesignedButton.setStyledDrawable(dpRefreshRate, R.color.White, 0, DesignedButton.CLICKABLE
				| DesignedButton.NO_GRADIENT, DesignedButton.ORIENTATION_TOP_BOTTOM);
		DesignedButton.setStyledDrawable(tUserName, R.color.White, 0, DesignedButton.STROKE
				| DesignedButton.STROKE_COLOR | DesignedButton.CLICKABLE | DesignedButton.NO_GRADIENT,
				DesignedButton.ORIENTATION_TOP_BOTTOM);
		// The back and OK images use the saved user color, not the pending pick, so a new color
		// shows on them only after the screen is opened again.
		DesignedButton.setStyledDrawable(bBack, MyColors.getColorId(User.user(this).getColor()), 0,
				DesignedButton.CLICKABLE | DesignedButton.NO_GRADIENT, DesignedButton.ORIENTATION_TOP_BOTTOM);
		DesignedButton.setStyledDrawable(bAdd, MyColors.getColorId(User.user(this).getColor()), 0,
				DesignedButton.CLICKABLE | DesignedButton.NO_GRADIENT, DesignedButton.ORIENTATION_TOP_BOTTOM);
		int color1 = MyColors.getColor(this, User.user(this).getColor());
		// The first three separators get a variant of the theme color made by changeBrightness
		// with factor 0.8. The other separators and the top bar use the color unchanged.
		int dColor1 = DesignUtils.changeBrightness(color1, 0.8f);
		sep1.setBackgroundColor(dColor1);
		sep2.setBackgroundColor(dColor1);
		sep3.setBackgroundColor(dColor1);
		sep4.setBackgroundColor(color1);
		sep5.setBackgroundColor(color1);
		sep6.setBackgroundColor(color1);
		sep7.setBackgroundColor(color1);
		sep8.setBackgroundColor(color1);
		sep9.setBackgroundColor(color1);
		topLay.setBackgroundColor(color1);
	}

	@Override
	public void setOnClicks() {
		bBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Back closes the screen without saving, which discards every pending pick.
				finish();
			}
		});
		bAdd.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// updateUser always returns true, so OK always saves and then closes.
				if (updateUser()) {
					finish();
				}
			}
		});
		dpUserColor.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dpUsrColor == null) {
					final Context context = v.getContext();
					final DropAttributes da = DropAttributes.createDefaultAttrsWithSidePadding(context);
					// Items are drawn from User.colors, but the chosen index is looked up in
					// User.my_colors. The two arrays must therefore line up index by index.
					da.setColors(User.colors);
					da.setStrokeColor(MyColors.getColor(self(), MyColors.Gray2));
					// The list is built on the first click and reused afterwards.
					dpUsrColor = new DropDownList(context, dpUserColor, -30, 300, da, new OnDropChoose() {
						@Override
						public void onChoose(int which) {
							tUserColor.setBackgroundColor(MyColors.getColor(self(), User.my_colors[which]));
							// Stores the enum ordinal, the same form that User.getColor returns
							// and that MyColors.getColor accepts.
							color = User.my_colors[which].ordinal();
						}
					});
				}
				dpUsrColor.click();
			}
		});
		dpUserWidgetsColor.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dpWidgetColor == null) {
					final Context context = v.getContext();
					final DropAttributes da = DropAttributes.createDefaultAttrsWithSidePadding(context);
					da.setColors(User.colors);
					da.setStrokeColor(MyColors.getColor(self(), MyColors.Gray2));
					// Works the same way as the user color list, but writes widget_color and the
					// widget swatch.
					dpWidgetColor = new DropDownList(context, dpUserWidgetsColor, -30, 300, da,
							new OnDropChoose() {
								@Override
								public void onChoose(int which) {
									tUserWidgetsColor.setBackgroundColor(MyColors.getColor(self(),
											User.my_colors[which]));
									widget_color = User.my_colors[which].ordinal();
								}
							});
				}
				dpWidgetColor.click();
			}
		});
		dpCurrencyLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dpCurrency == null) {
					final Context context = v.getContext();
					final String[] itms = MyCurrency.currencyList();
					final DropAttributes da = DropAttributes.createDefaultAttrsWithSidePadding(context);
					da.setItms(itms);
					// The stored currency is taken from itms by the chosen index, while the label
					// text comes from the attributes' item array.
					dpCurrency = new DropDownList(context, dpCurrencyLayout, -30, -30, da,
							new OnDropChoose() {
								@Override
								public void onChoose(int which) {
									tUserCurrency.setText(da.getItms()[which]);
									currency = itms[which];
								}
							});
				}
				dpCurrency.click();
			}
		});
		dpLang.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dpUsrLang == null) {
					final Context context = v.getContext();
					// The language is held as its display string. updateUser turns it into an ISO
					// code with getLanguageIso only when saving.
					final String[] itms = Strings.getLanguageList();
					final DropAttributes da = DropAttributes.createDefaultAttrsWithSidePadding(context);
					da.setItms(itms);
					dpUsrLang = new DropDownList(context, dpLang, -30, -30, da, new OnDropChoose() {
						@Override
						public void onChoose(int which) {
							tUserLang.setText(da.getItms()[which]);
							language = itms[which];
						}
					});
				}
				dpUsrLang.click();
			}
		});
		dpRefreshRate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dpUsrRefreshRate == null) {
					final Context context = v.getContext();
					// Reuses refreshRates so that a list index equals a label index.
					final String[] itms = refreshRates;
					final DropAttributes da = DropAttributes.createDefaultAttrsWithSidePadding(context);
					da.setItms(itms);
					dpUsrRefreshRate = new DropDownList(context, dpRefreshRate, -30, -30, da,
							new OnDropChoose() {
								@Override
								public void onChoose(int which) {
									// This is the inverse of updateRefreshRateText. For example,
									// which 7 sets 600 seconds and shows itms[7], the "10 Minutes"
									// label.
									if (which == 0) {
										refreshRate = 1;
									} else if (which == 1) {
										refreshRate = 5;
									} else if (which == 2) {
										refreshRate = 10;
									} else if (which == 3) {
										refreshRate = 30;
									} else if (which == 4) {
										refreshRate = 60;
									} else if (which == 5) {
										refreshRate = 120;
									} else if (which == 6) {
										refreshRate = 300;
									} else if (which == 7) {
										refreshRate = 600;
									} else if (which == 8) {
										refreshRate = 1800;
									} else if (which == 9) {
										refreshRate = 3600;
									}
									tUserRefreshRate.setText(itms[which]);
								}
							});
				}
				dpUsrRefreshRate.click();
			}
		});
	}

	protected boolean updateUser() {
		{
			// Every field is written on save, whether or not it changed.
			User.user(this).setColor(color);
			User.user(this).setWidgetsColor(widget_color);
			User.user(this).setWidgetStopwatchRefreshRate(refreshRate);
			User.user(this).setCurrency(currency);
			User.user(this).setLanguage(Strings.getLanguageIso(language));
			// An empty name field keeps the stored name instead of clearing it.
			if (!TextUtils.isEmpty(tUserName.getText())) {
				User.user(this).setName(tUserName.getText().toString());
			}
			// The main activity may not exist or may fail to restyle. The exception is swallowed
			// so that saving still reaches the widget refresh below.
			try {
				if (MainActivity.getMain() != null) {
					MainActivity.getMain().setStrings();
					MainActivity.getMain().setBackgrounds();
				}
			} catch (Exception e) {
			}
			// The calendar views are restyled under their own guard, so a failure there does not
			// stop the widget refresh.
			try {
				GridMonthView.onStyleChanged(this);
				MonthChooserDialog.onStyleChanged(this);
			} catch (Exception e) {
			}
		}
		// The widgets are refreshed after User is updated, so they read the new color, currency
		// and refresh rate.
		MonthSalaryWidget.refreshWidget(this);
		ShiftCounterWidget.refreshWidget(this);
		MonthReportWidget.refreshWidget(this);
		return true;
	}

	/**
	 * Gives anonymous listeners the activity itself, since this inside them refers to the
	 * listener.
	 */
	public Activity self() {
		return this;
	}

	@Override
	public void setStrings() {
		lUserTitle.setText(Strings.get(this, StringsNames.Preferences));
		lUserName.setText(Strings.get(this, StringsNames.Name));
		lUserColor.setText(Strings.get(this, StringsNames.Color));
		lUserCurrency.setText(Strings.get(this, StringsNames.Currency));
		lUserLanguage.setText(Strings.get(this, StringsNames.Language));
		// These labels join two localized words with " - ", such as the stopwatch label followed
		// by the refresh rate label.
		lUserRefreshRate.setText(Strings.get(self(), StringsNames.Stopwatch) + " - "
				+ Strings.get(self(), StringsNames.Refresh_Rate));
		lUserWidgetsColor.setText(Strings.get(self(), StringsNames.Widgets) + " - "
				+ Strings.get(this, StringsNames.Color));
	}

	@Override
	public void onStart() {
		super.onStart();
		// Get an Analytics tracker to report app starts and uncaught
		// exceptions etc.
		EasyTracker.getInstance().activityStart(this);
	}

	/**
	 * Paired with activityStart in onStart, so each visible period is reported to analytics.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		// Stop the analytics tracking
		EasyTracker.getInstance().activityStop(this);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// Returning false keeps the options menu from being shown, even though onCreateOptionsMenu
		// inflates it.
		return false;
	}
}
