/*
 * Shows the upgrade screen and starts a purchase from it. onCreate inflates the layout, looks up
 * the views, styles them through DesignedButton, wires the upgrade button to
 * BillingsHelper.Purchase and fills in localized texts from Strings. Purchase results return
 * through onActivityResult and are passed to BillingsHelper.mHelper. onStart and onStop report the
 * activity to EasyTracker. The screen-size helpers return the default display's pixel size.
 */
package com.syneno.my.jobs;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.syneno.my.jobs.billings.BillingsHelper;
import com.syneno.my.jobs.utils.MyView;
import com.syneno.my.jobs.utils.Strings;
import com.syneno.my.jobs.utils.StringsNames;
import com.syneno.my.jobs.utils.views.DesignedButton;
import com.google.analytics.tracking.android.EasyTracker;

public class UpgradeActivity extends Activity implements MyView
{

	/**
	 * Assigned in createView and null until it runs, so every later setup step depends on that
	 * call.
	 */
	private TextView tBackupRestore, tCalculator, tExport, tNoAds, tReportWidget, tTitle;

	private ImageView bUpgrade, icon;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// setContentView must come before createView, because findViewById only finds views in the
		// inflated layout.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upgrade);
		createView();
		// Styling, click wiring and text setting all use the fields filled by createView, so they
		// must follow it.
		setBackgrounds();
		setOnClicks();
		setStrings();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.upgrade, menu);
		return true;
	}

	@Override
	public void createView()
	{
		tBackupRestore = (TextView) findViewById(R.id.upgradeBackupRestoreTxt);
		tCalculator = (TextView) findViewById(R.id.upgradeDesignedCalculatorTxt);
		tExport = (TextView) findViewById(R.id.upgradeExportToExcelTxt);
		tNoAds = (TextView) findViewById(R.id.upgradeNoAdsTxt);
		tReportWidget = (TextView) findViewById(R.id.upgradeReportsWidgetTxt);
		tTitle = (TextView) findViewById(R.id.upgradeTitle);

		bUpgrade = (ImageView) findViewById(R.id.upgradeUpgradeBtn);
	}

	public void onStart()
	{
		super.onStart();
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		EasyTracker.getInstance().activityStop(this);

	}

	@Override
	public void setBackgrounds()
	{
		float d = getResources().getDisplayMetrics().density;
		// RADIUS_SIZE is a static field shared by every DesignedButton caller, so its value is
		// saved here and put back at the end.
		double temp = DesignedButton.RADIUS_SIZE;
		// very large radius, restored after styling
		DesignedButton.RADIUS_SIZE = 31415.926535897932 * d;
		// The radius is multiplied by screen density, so a density of 2.0 doubles it. Only the
		// upgrade button gets the CLICKABLE flag; the text views get RADIUS alone.
		DesignedButton.setStyledDrawable(bUpgrade, R.color.Blue0, 0, DesignedButton.CLICKABLE | DesignedButton.RADIUS, DesignedButton.ORIENTATION_TOP_BOTTOM);
		DesignedButton.setStyledDrawable(tBackupRestore, R.color.LightRed, 0, DesignedButton.RADIUS, DesignedButton.ORIENTATION_TOP_BOTTOM);
		DesignedButton.setStyledDrawable(tCalculator, R.color.Brown1, 0, DesignedButton.RADIUS, DesignedButton.ORIENTATION_TOP_BOTTOM);
		DesignedButton.setStyledDrawable(tExport, R.color.Purple0, 0, DesignedButton.RADIUS, DesignedButton.ORIENTATION_TOP_BOTTOM);
		DesignedButton.setStyledDrawable(tNoAds, R.color.Blue0, 0, DesignedButton.RADIUS, DesignedButton.ORIENTATION_TOP_BOTTOM);
		DesignedButton.setStyledDrawable(tReportWidget, R.color.Green2, 0, DesignedButton.RADIUS, DesignedButton.ORIENTATION_TOP_BOTTOM);
		DesignedButton.setStyledDrawable(tTitle, R.color.LightGray0, 0, DesignedButton.RADIUS, DesignedButton.ORIENTATION_TOP_BOTTOM);
		// Restoring the saved value means later styling elsewhere sees the radius it had before
		// this screen.
		DesignedButton.RADIUS_SIZE = temp;
	}

	@Override
	public void setOnClicks()
	{
		bUpgrade.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// Inside the anonymous listener, this would mean the listener, so self() supplies
				// the activity.
				BillingsHelper.Purchase(self());
			}
		});
	}

	@Override
	public void setStrings()
	{
		// Two localized strings are joined with a literal separator: here " & ", and " - " for the
		// widget label below.
		tBackupRestore.setText(Strings.get(this, StringsNames.Backup) + " & " + Strings.get(this, StringsNames.Restore));
		tCalculator.setText(Strings.get(this, StringsNames.Professional_Calculator));
		tExport.setText(Strings.get(this, StringsNames.Export_To_Excel));
		tNoAds.setText(Strings.get(this, StringsNames.No_Ads));
		tReportWidget.setText(Strings.get(this, StringsNames.Widgets) + " - " + Strings.get(this, StringsNames.Detailed_Reports));
		tTitle.setText(Strings.get(this, StringsNames.Upgrade));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data)
	{
		// A null intent skips forwarding and goes straight to super. An intent whose getData() is
		// null makes the method return early, so super is not called at all in that case.
		if (data != null)
		{
			if (data.getData() == null) return;
			try
			{
				if (BillingsHelper.mHelper != null)
				{
					BillingsHelper.mHelper.handleActivityResult(requestCode,
							resultCode, data);
				}
			}
			catch (Exception e)
			{
				// Errors from the billing handler are printed and swallowed, so
				// super.onActivityResult still runs.
				e.printStackTrace();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		super.onPrepareOptionsMenu(menu);
		// Returning false keeps the options menu from being shown, even though onCreateOptionsMenu
		// inflated it.
		return false;
	}

	public Activity self()
	{
		return this;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		// The orientation field is overwritten before it is passed on, so super always receives
		// portrait.
		newConfig.orientation = Configuration.ORIENTATION_PORTRAIT;
		super.onConfigurationChanged(newConfig);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	public int getScreenHeight()
	{
		// From API 13 the size comes from Display.getSize, with getHeight as the fallback on an
		// exception. Older versions try getHeight first and fall back to getSize.
		int Measuredheight = 0;
		Point size = new Point();
		WindowManager w = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2)
		{
			try
			{
				w.getDefaultDisplay().getSize(size);
				Measuredheight = size.y;
			}
			catch (Exception e)
			{
				Display d = w.getDefaultDisplay();
				Measuredheight = d.getHeight();
			}
		}
		else
		{
			try
			{
				Display d = w.getDefaultDisplay();
				Measuredheight = d.getHeight();
			}
			catch (Exception e)
			{
				w.getDefaultDisplay().getSize(size);
				Measuredheight = size.y;
			}
		}
		return Measuredheight;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	public int getScreenWidth()
	{
		// Works like getScreenHeight but reads the x size and getWidth instead.
		int Measuredwidth = 0;
		Point size = new Point();
		WindowManager w = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2)
		{
			try
			{
				w.getDefaultDisplay().getSize(size);
				Measuredwidth = size.x;
			}
			catch (Exception e)
			{
				Display d = w.getDefaultDisplay();
				Measuredwidth = d.getWidth();
			}
		}
		else
		{
			try
			{
				Display d = w.getDefaultDisplay();
				Measuredwidth = d.getWidth();
			}
			catch (Exception e)
			{
				w.getDefaultDisplay().getSize(size);
				Measuredwidth = size.x;
			}
		}
		return Measuredwidth;
	}
}
