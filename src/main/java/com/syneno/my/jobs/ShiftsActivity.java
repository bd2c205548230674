/*
 * Shows shifts month by month in a swipeable pager, where each page index is an offset from the
 * current month, under a title bar colored by the user with add and back buttons. onCreate builds
 * the pager adapter and publishes it in a static field, next to the static date of the selected
 * month. A page listener keeps that date in step with the visible month. The static refresh lets
 * other code redraw the pages while an instance is alive.
 */
package com.syneno.my.jobs;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syneno.my.jobs.database.User;
import com.syneno.my.jobs.utils.AdUpgradePopTracker;
import com.syneno.my.jobs.utils.DesignUtils;
import com.syneno.my.jobs.utils.MyColors;
import com.syneno.my.jobs.utils.MyDate;
import com.syneno.my.jobs.utils.MyView;
import com.syneno.my.jobs.utils.Strings;
import com.syneno.my.jobs.utils.StringsNames;
import com.syneno.my.jobs.utils.views.DesignedButton;
import com.syneno.my.jobs.utils.views.ShiftMonthView;
import com.syneno.my.jobs.views.ShiftMonthViewPageAdapter;
import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.google.analytics.tracking.android.EasyTracker;

public class ShiftsActivity extends FragmentActivity implements MyView {

	/**
	 * First day of the month on the selected page, kept static so other screens can read it. Each
	 * onCreate sets it to today's date, as the pager opens on the current month, and each page
	 * change replaces it.
	 */
	public static MyDate date = MyDate.getCurrentDate();
	
	/**
	 * Static so the static refresh() can reach the adapter that the latest onCreate built. It is
	 * dropped at onDestroy, as it holds this activity.
	 */
	private static ShiftMonthViewPageAdapter pageAdapter;
	private ViewPager pager;

	private ImageView bAdd;
	private ImageView bBack;
	private TextView title;

	private View sep1;
	private View sep2;
	private View sep3;
	
	private LinearLayout topLay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shifts);

		ShiftMonthView.freeAll();

		pageAdapter = new ShiftMonthViewPageAdapter(getSupportFragmentManager(), this);
		pager = (ViewPager) findViewById(R.id.viewpager);
		pager.setAdapter(pageAdapter);
		// Opening on FIRST_MONTH without a smooth scroll shows the current month at once. The
		// listener is attached only afterwards, so this jump does not fire onPageSelected, which
		// is why date is assigned by hand just below.
		pager.setCurrentItem(ShiftMonthViewPageAdapter.FIRST_MONTH, false);
		date = MyDate.getCurrentDate();

		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Derives the month from the page offset: page FIRST_MONTH + 2 gives the first day
				// of the month two ahead of today's, and FIRST_MONTH - 1 gives the first day of
				// last month.
				date = MyDate.getCurrentDate().getCurrentMonthStart().addMonths(pager.getCurrentItem() - ShiftMonthViewPageAdapter.FIRST_MONTH);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		// createView must stay first, because the three calls after it read the views it looks up
		// and would fail on null fields otherwise.
		createView();
		setBackgrounds();
		setOnClicks();
		setStrings();
		
		// With ads off, the ad view is set to GONE so it takes no space. In both branches the null
		// check lets a layout without the ad view pass.
		if(AdUpgradePopTracker.checkShowAds(this))
		{
			// Look up the AdView as a resource and load a request.
			  AdView adview = (AdView) findViewById(R.id.shiftsAdView);
			  AdRequest re = new AdRequest();
			  if(adview != null)
			  {
				  adview.loadAd(re);
			  }
		}
		else
		{
			  AdView adview = (AdView) findViewById(R.id.shiftsAdView);
			  if(adview != null)
			  {
				  adview.setVisibility(View.GONE);
			  }
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.shifts, menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// Returning false keeps the options menu from being shown, even though onCreateOptionsMenu
		// inflates one.
		return false;
	}

	@Override
	public void createView() {
		bAdd = (ImageView) findViewById(R.id.shiftsAdd);
		bBack = (ImageView) findViewById(R.id.shiftsBtnBack);
		title = (TextView) findViewById(R.id.shiftsTitle);
		sep1 = findViewById(R.id.shiftsTitleSep1);
		sep2 = findViewById(R.id.shiftsTitleSep2);
		sep3 = findViewById(R.id.shiftsTitleSep3);
		topLay = (LinearLayout) findViewById(R.id.shiftsTopLay);
	}
	
	

	@Override
	public void setBackgrounds() {
		// Buttons and top bar take the user's chosen color, and the three separators take a 0.8
		// brightness variant of it. getColorId gives the form DesignedButton takes, as R.color ids
		// are passed elsewhere, while getColor gives the value setBackgroundColor needs.
		DesignedButton.setStyledDrawable(bBack, MyColors.getColorId(User.user(this).getColor()), 0, DesignedButton.CLICKABLE | DesignedButton.NO_GRADIENT, DesignedButton.ORIENTATION_TOP_BOTTOM);
		DesignedButton.setStyledDrawable(bAdd, MyColors.getColorId(User.user(this).getColor()), 0, DesignedButton.CLICKABLE | DesignedButton.NO_GRADIENT, DesignedButton.ORIENTATION_TOP_BOTTOM);
		int color = MyColors.getColor(this, User.user(this).getColor());
		sep1.setBackgroundColor(DesignUtils.changeBrightness(color, 0.8f));
		sep2.setBackgroundColor(DesignUtils.changeBrightness(color, 0.8f));
		sep3.setBackgroundColor(DesignUtils.changeBrightness(color, 0.8f));
		topLay.setBackgroundColor(color);

	}

	@Override
	public void setOnClicks() {
		bAdd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				v.getContext().startActivity(new Intent(v.getContext(), AddShiftActivity.class));
				// overridePendingTransition right after startActivity, and after finish below,
				// replaces the default window animation with the anim_next_screen pair.
				overridePendingTransition(R.drawable.anim_next_screen_in, R.drawable.anim_next_screen_out);
			}
		});
		
		bBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.drawable.anim_next_screen_in, R.drawable.anim_next_screen_out);
			}
		});
		
		title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
			}
		});
	}

	@Override
	public void onStart() {
		super.onStart();
		// Paired with activityStop in onStop, so analytics sees each span in which the screen is
		// visible.
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();

		EasyTracker.getInstance().activityStop(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		pageAdapter = null;
	}

	@Override
	public void setStrings() {
		// Builds the title from the localized words for shifts and clients, joined by an
		// ampersand.
		title.setText(Strings.get(this, StringsNames.Shifts) + " & " + Strings.get(this, StringsNames.Clients));
	}

	/**
	 * Can be called from any screen at any time. When no adapter is held, because no instance has
	 * been created or the last one was destroyed, it does nothing.
	 */
	public static void refresh() 
	{
		if(pageAdapter != null)
		{
			pageAdapter.refresh();
		}
	}

}
