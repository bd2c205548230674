/*
 * Lets the user create a job or edit the one held in EditedJob, with a name, colour, type (Shifts
 * or Clients), hourly pay and address. onCreate binds the views, styles them, fills in the labels
 * and any edited job's values, then shows or hides the pay row for the current type. Two drop-down
 * lists set the type and color fields, which addJob reads with the text fields to insert or update
 * the job through DataHandler. After a save, the job list and both month widgets are refreshed.
 * The static openAddShiftOnAdd flag and EditedJob are shared with other screens; they are cleared
 * on save, back and the lifecycle exits below.
 */
package com.syneno.my.jobs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syneno.my.jobs.database.DataHandler;
import com.syneno.my.jobs.database.EditedJob;
import com.syneno.my.jobs.database.Job;
import com.syneno.my.jobs.database.Shift;
import com.syneno.my.jobs.database.User;
import com.syneno.my.jobs.utils.AdUpgradePopTracker;
import com.syneno.my.jobs.utils.DesignUtils;
import com.syneno.my.jobs.utils.MsgPop;
import com.syneno.my.jobs.utils.MyColors;
import com.syneno.my.jobs.utils.MyView;
import com.syneno.my.jobs.utils.Strings;
import com.syneno.my.jobs.utils.StringsNames;
import com.syneno.my.jobs.utils.views.DesignedButton;
import com.syneno.my.jobs.views.droplist.DropAttributes;
import com.syneno.my.jobs.views.droplist.DropDownList;
import com.syneno.my.jobs.views.droplist.OnDropChoose;
import com.syneno.my.jobs.widgets.MonthReportWidget;
import com.syneno.my.jobs.widgets.MonthSalaryWidget;
import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.List;

public class AddJobActivity extends Activity implements MyView {
	/**
	 * When true, a successful insert of a new job also opens AddShiftActivity. It is reset after
	 * that launch and in onBackPressed, onStop and onDestroy, so it only acts if the job is saved
	 * before this screen stops.
	 */
	public static boolean openAddShiftOnAdd=false;
	private ImageView bBack, bAdd;
	/**
	 * Built on the first click of their row and kept, so later clicks reuse the same list.
	 */
	protected DropDownList dpType;
	protected DropDownList dpColor;
	private TextView tTitle, txtJobColor, txtJobType, txtJobAddress,
			txtJobSalaryPerHour, txtJobName, tJobType,tJobColor;
	private EditText tJobName, tSalaryPerHour, tAddress;
	private View sep1, sep2, sep3, sep4,sep5,sep6,sep7,sep8;
	private LinearLayout dpJobType,dpJobColor,lSalary,topLay;

	/**
	 * Holds a MyColors ordinal rather than a colour int; MyColors.getColor turns it into the
	 * displayed colour.
	 */
	private int color = MyColors.Gray2.ordinal();
	/**
	 * Either Job.SHIFTS or Job.CLIENTS once a job is loaded; the type drop-down stores the chosen
	 * item index here.
	 */
	long type=Job.SHIFTS;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The steps run in this order because each later one uses the views bound by createView.
		// setStrings puts the Shifts label in the type field and updateEdit then overwrites it for
		// an edited job. updateView runs last so an edited job's type decides whether the pay row
		// shows.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_job);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		createView();
		setBackgrounds();
		setOnClicks();
		setStrings();
		updateEdit();
		updateView();
		// Loads an ad only when AdUpgradePopTracker allows it; otherwise the ad view is hidden.
		// Both branches tolerate a layout without the ad view.
		if (AdUpgradePopTracker.checkShowAds(self())) {
			AdView adview = (AdView) findViewById(R.id.addJobAdView);
			AdRequest re = new AdRequest();
			if(adview!= null)
			adview.loadAd(re);
		}
		else{
			AdView adview = (AdView) findViewById(R.id.addJobAdView);
			if(adview!= null)
			adview.setVisibility(View.GONE);
		}
	}

	/**
	 * A null EditedJob means a new job, so the defaults from the field initialisers stay.
	 * Otherwise the form is filled from that job, copying null name, pay and address as nothing.
	 */
	private void updateEdit() {
		Job edtjob;
		if( (edtjob= EditedJob.getJob())!= null){
			if(edtjob.getJobName()!=null)
			tJobName.setText(edtjob.getJobName().toString());
			if(edtjob.getSalaryPerHour()!=null)
			tSalaryPerHour.setText(edtjob.getSalaryPerHour().toString());
			if(edtjob.getAddress()!=null)
			tAddress.setText(edtjob.getAddress());
			color=edtjob.getColor();
			tJobColor.setBackgroundColor(MyColors.getColor(this, color));
			type=edtjob.getSalaryType();
			if(type==Job.SHIFTS){
				tJobType.setText(Strings.get(this, StringsNames.Shifts));
			}
			else{
				tJobType.setText(Strings.get(this, StringsNames.Clients));
			}
			// A job that already has shifts can no longer change its type
			List<Shift> jobShifts = DataHandler.getInstance(this).getAllJobShifts(edtjob.getId());
			// Hiding the whole type row means the saved job keeps the type read above, because
			// addJob writes back the type field unchanged.
			if (jobShifts != null && !jobShifts.isEmpty()) {
				dpJobType.setVisibility(View.GONE);
				tJobType.setVisibility(View.GONE);
				txtJobType.setVisibility(View.GONE);
				sep5.setVisibility(View.GONE);
				findViewById(R.id.addJobTypeLayout).setVisibility(View.GONE);
			}
			
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.add_job, menu);
		return true;
	}

	@Override
	public void createView() {
		bBack = (ImageView) findViewById(R.id.addJobBtnBack);
		bAdd = (ImageView) findViewById(R.id.addJobAdd);
		tTitle = (TextView) findViewById(R.id.addJobTitle);
		tJobName = (EditText) findViewById(R.id.addJobNameText);
		tJobColor = (TextView) findViewById(R.id.JobColorDropDownText);
		txtJobColor = (TextView) findViewById(R.id.AddJobColor);
		txtJobAddress = (TextView) findViewById(R.id.AddJobAddress);
		txtJobSalaryPerHour = (TextView) findViewById(R.id.AddJobSalaryPerHour);
		txtJobName = (TextView) findViewById(R.id.addJobName);
		tJobType = (TextView) findViewById(R.id.jobTypeDropDownText);
		dpJobColor= (LinearLayout) findViewById(R.id.JobColorDropDown);
		tSalaryPerHour = (EditText) findViewById(R.id.addShiftTipsEditText);
		tAddress = (EditText) findViewById(R.id.addShiftNotesEditText);
		dpJobType = (LinearLayout)findViewById(R.id.jobTypeDropDown);
		lSalary=(LinearLayout) findViewById(R.id.lSalary);
		txtJobType = (TextView) findViewById(R.id.addJobType);
		sep1=findViewById(R.id.addJobTitleSep1);
		sep2=findViewById(R.id.addJobTitleSep2);
		sep3=findViewById(R.id.addJobTitleSep3);
		sep4=findViewById(R.id.addJobTitleSep4);
		sep5=findViewById(R.id.addJobTitleSep5);
		sep6=findViewById(R.id.addJobTitleSep6);
		sep7=findViewById(R.id.addJobTitleSep7);
		sep8=findViewById(R.id.addJobTitleSep8);
		topLay =(LinearLayout) findViewById(R.id.addJobTopLay);
		tJobColor.setBackgroundColor(MyColors.getColor(this, color));

	}

	@Override
	public void setBackgrounds() {
		// Back and add buttons take the user's chosen theme colour, while the drop-downs and text
		// fields get white clickable backgrounds, the text fields with a stroke.
		DesignedButton.setStyledDrawable(bBack, MyColors.getColorId(User
				.user(this).getColor()), 0,
				DesignedButton.CLICKABLE | DesignedButton.NO_GRADIENT,
				DesignedButton.ORIENTATION_TOP_BOTTOM);
		DesignedButton.setStyledDrawable(bAdd, MyColors.getColorId(User
				.user(this).getColor()), 0,
				DesignedButton.CLICKABLE | DesignedButton.NO_GRADIENT,
				DesignedButton.ORIENTATION_TOP_BOTTOM);
		DesignedButton
				.setStyledDrawable(dpJobColor, R.color.White, 0,
						DesignedButton.CLICKABLE | DesignedButton.NO_GRADIENT,
						DesignedButton.ORIENTATION_TOP_BOTTOM);
		DesignedButton
				.setStyledDrawable(dpJobType, R.color.White, 0,
						DesignedButton.CLICKABLE | DesignedButton.NO_GRADIENT,
						DesignedButton.ORIENTATION_TOP_BOTTOM);
		DesignedButton
		.setStyledDrawable(
				tJobName,
				R.color.White,
				0,
				DesignedButton.STROKE
						| DesignedButton.STROKE_COLOR
						| DesignedButton.CLICKABLE
						| DesignedButton.NO_GRADIENT,
				DesignedButton.ORIENTATION_TOP_BOTTOM);
		DesignedButton
		.setStyledDrawable(
				tSalaryPerHour,
				R.color.White,
				0,
				DesignedButton.STROKE
						| DesignedButton.STROKE_COLOR
						| DesignedButton.CLICKABLE
						| DesignedButton.NO_GRADIENT,
				DesignedButton.ORIENTATION_TOP_BOTTOM);
		DesignedButton
		.setStyledDrawable(
				tAddress,
				R.color.White,
				0,
				DesignedButton.STROKE
						| DesignedButton.STROKE_COLOR
						| DesignedButton.CLICKABLE
						| DesignedButton.NO_GRADIENT,
				DesignedButton.ORIENTATION_TOP_BOTTOM);
		int color= MyColors.getColor(this, User
				.user(this).getColor());
		sep4.setBackgroundColor(color);
		sep5.setBackgroundColor(color);
		sep6.setBackgroundColor(color);
		sep7.setBackgroundColor(color);
		sep8.setBackgroundColor(color);
		// Separators 1 to 3 use the theme colour passed through changeBrightness with a factor of
		// .8; separators 4 to 8 and the top bar use it unchanged.
		sep1.setBackgroundColor(DesignUtils.changeBrightness(color, .8f));
		sep2.setBackgroundColor(DesignUtils.changeBrightness(color, .8f));
		sep3.setBackgroundColor(DesignUtils.changeBrightness(color, .8f));
		topLay.setBackgroundColor(color);
	}

	@Override
	public void setOnClicks() {
		bBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing EditedJob here keeps the next opening of this screen from starting in
				// edit mode.
				EditedJob.setJob(null);
				finish();
			}
		});
		bAdd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The screen only closes and drops the edited job when addJob reports a save; on a
				// validation message it stays open with the entered values.
				if (addJob()) {
					finish();
					EditedJob.setJob(null);
				}
			}
		});
		dpJobType.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dpType == null) {
					Context context =self();
					// Item 0 is Shifts and item 1 is Clients; the chosen index is stored directly
					// in type and updateView then shows or hides the pay row.
					final String itms[] = { Strings.get(self(),
							StringsNames.Shifts),
							Strings.get(self(), StringsNames.Clients) };
					final DropAttributes da = DropAttributes.createDefaultAttrsWithSidePadding(context);
					da.setItms(itms);
					dpType = new DropDownList(context,
							dpJobType, -30,
							-30, da,
							 new OnDropChoose(){
					
	                    @Override
	                    public void onChoose(int n) {
	                            tJobType.setText(da.getItms()[n]);
	                            type = n;
	                            updateView();
	                    }
	            });}
				dpType.click();
				
			}
		});
		dpJobColor.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dpColor == null) {
					// The list shows User.colors as swatches, while a choice at index n is read
					// from User.my_colors[n] for both the shown colour and the stored ordinal.
					Context context =v.getContext();
					DropAttributes da = DropAttributes.createDefaultAttrsWithSidePadding(context);
					da.setColors(User.colors);
					da.setStrokeColor(MyColors.getColor(self(), MyColors.Gray2));
					dpColor = new DropDownList(context,
							dpJobColor, -30,
							300, da, 
                            new OnDropChoose(){
								
		                            @Override
		                            public void onChoose(int n) {
		                                    tJobColor.setBackgroundColor(MyColors.getColor(self(),User.my_colors[n]));
		                                    color = User.my_colors[n].ordinal();
		                            }
		                    });
				}
				dpColor.click();
			}
		});

	}

	/**
	 * Hiding lSalary also hides the pay label; a type matching neither constant leaves visibility
	 * unchanged.
	 */
	protected void updateView() {
		if(type==Job.SHIFTS){
			lSalary.setVisibility(View.VISIBLE);
			tSalaryPerHour.setVisibility(View.VISIBLE);
		}
		else if(type==Job.CLIENTS){
			lSalary.setVisibility(View.GONE);
			tSalaryPerHour.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns true only when the job was written. Checks run in order: a name that is empty after
	 * trimming shows message 1; an empty pay for a Shifts job shows message 2. A Clients job needs
	 * no pay, but any text left in the hidden pay field is still parsed and stored.
	 */
	protected boolean addJob() {
		Job job;
		boolean add = false;
		if (tJobName.getText() == null
				|| TextUtils.isEmpty(tJobName.getText().toString().trim())) {
			MsgPop.showMsg(this, 1);
		} else if (TextUtils.isEmpty(tSalaryPerHour.getText()) && type==Job.SHIFTS) {
			MsgPop.showMsg(this, 2);
		} else {
			// Editing reuses the EditedJob object itself, so the values set below go onto that
			// instance before UpdateJob stores it.
			if (EditedJob.getJob() != null) {
				job = EditedJob.getJob();
			} else {
				job = new Job();
			}
			add = true;
			job.setColor(color);
			job.setJobIcon(0L);
			job.setSalaryType(type);
			if (!TextUtils.isEmpty(tJobName.getText())) {
				// The name check above trims, but the stored name keeps its surrounding spaces.
				job.setJobName(tJobName.getText().toString());
			}
			if (!TextUtils.isEmpty(tAddress.getText())) {
				job.setAddress(tAddress.getText().toString());
			}
			if (!TextUtils.isEmpty(tSalaryPerHour.getText())) {
				// For example "12.5" stores 12.5, while "12,5" fails to parse, shows message 2 and
				// returns false before any database call.
				try {

					job.setSalaryPerHour(Double.parseDouble(tSalaryPerHour
							.getText().toString()));
				} catch (Exception e) {
					MsgPop.showMsg(this, 2);
					return false;
				}
			}
			if (EditedJob.getJob() != null) {
				DataHandler.getInstance(this).UpdateJob(job);
			} else {
				DataHandler.getInstance(this).addJob(job);
				// Only a newly inserted job can open the add shift screen; an update never does.
				if (openAddShiftOnAdd) {
					startActivity(new Intent(this, AddShiftActivity.class));
					openAddShiftOnAdd=false;
				}
			}

			// The job list and both month widgets show job data (a changed pay changes the
			// salary), so they are refreshed after every save.
			JobsActivity.refresh(this);
			MonthSalaryWidget.refreshWidget(this);
			MonthReportWidget.refreshWidget(this);
		}
		return add;
	}

	@Override
	public void setStrings() {
		txtJobColor.setText(Strings.get(this, StringsNames.Color));
		tJobType.setText(Strings.get(this, StringsNames.Shifts));
		txtJobAddress.setText(Strings.get(this, StringsNames.Address));
		txtJobSalaryPerHour.setText(Strings
				.get(this, StringsNames.Payment_Per_Hour));
		txtJobName.setText(Strings.get(this, StringsNames.Name));
		tTitle.setText(Strings.get(this, StringsNames.Add_Job));
		txtJobType.setText(Strings.get(this, StringsNames.Type));
	}

	public Activity self() {
		return this;
	}

	// Hides the soft keyboard when touching outside the focused text field
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
	    // Focus is read before dispatch so the check concerns the field that was focused when the
	    // touch arrived.
	    View v = getCurrentFocus();
	    boolean ret = super.dispatchTouchEvent(event);

	    if (v instanceof EditText) {
	        View w = getCurrentFocus();
	        int scrcoords[] = new int[2];
	        w.getLocationOnScreen(scrcoords);
	        // Converts the raw screen point into the field's parent coordinates: a field on screen
	        // at x 100 with left 20, touched at raw x 90, gives x 10, which is left of 20 and so
	        // outside.
	        float x = event.getRawX() + w.getLeft() - scrcoords[0];
	        float y = event.getRawY() + w.getTop() - scrcoords[1];

	        // Only a press outside the field counts; moves and releases never hide the keyboard.
	        if (event.getAction() == MotionEvent.ACTION_DOWN && (x < w.getLeft() || x >= w.getRight() || y < w.getTop() || y > w.getBottom()) ) { 
	        	InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	        	imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
	            v.clearFocus();
	        }
	    }
	    return ret;
	}
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// Returning false keeps the options menu from being shown even though onCreateOptionsMenu
		// inflates one.
		return false;
	}
	@Override
	public void onBackPressed() {
		
		super.onBackPressed();
		openAddShiftOnAdd=false;
		EditedJob.setJob(null);
	}
	
	
		@Override
		protected void onDestroy() {
		super.onDestroy();
		openAddShiftOnAdd=false;
		}
		
		@Override
	    public void onStart() {
	            super.onStart();
	            EasyTracker.getInstance().activityStart(this);
		}

	    @Override
	    protected void onStop() {
	            super.onStop();
	            AddJobActivity.openAddShiftOnAdd=false;
	            EasyTracker.getInstance().activityStop(this);
	    }
}
