/*
 * Shows per-job earnings for a date range picked with two month-chooser buttons, as a cumulative
 * line chart and as one table row per job with hours, tips, salary and total, and can export the
 * range's shifts to an Excel file. onCreate finds the views, colours them, wires listeners and
 * strings, seeds the range to the last 30 days, then draws the chart and the table. The two date
 * labels hold the range: refreshGraph, refreshTable and exportToExcel each re-parse them into the
 * shared start and end fields, and ReportRow.refresh reads those fields. ReportRow.refresh
 * therefore only sees a correct range when refreshTable has set them just before. The chooser
 * drop-down offers export or a report type; the type is kept in reportType and changes only the
 * chart and the title.
 */
package com.syneno.my.jobs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.syneno.my.jobs.billings.BillingsHelper;
import com.syneno.my.jobs.billings.PurchasedCheckResponder;
import com.syneno.my.jobs.database.DataHandler;
import com.syneno.my.jobs.database.Job;
import com.syneno.my.jobs.database.Shift;
import com.syneno.my.jobs.database.User;
import com.syneno.my.jobs.utils.AdUpgradePopTracker;
import com.syneno.my.jobs.utils.DesignUtils;
import com.syneno.my.jobs.utils.MsgPop;
import com.syneno.my.jobs.utils.MyColors;
import com.syneno.my.jobs.utils.MyDate;
import com.syneno.my.jobs.utils.MyView;
import com.syneno.my.jobs.utils.Strings;
import com.syneno.my.jobs.utils.StringsNames;
import com.syneno.my.jobs.utils.Utils;
import com.syneno.my.jobs.utils.WriteExcel;
import com.syneno.my.jobs.utils.views.DesignedButton;
import com.syneno.my.jobs.utils.views.calendarchooser.GridMonthView;
import com.syneno.my.jobs.utils.views.calendarchooser.MonthChooserDialog;
import com.syneno.my.jobs.views.droplist.DropAttributes;
import com.syneno.my.jobs.views.droplist.DropDownList;
import com.syneno.my.jobs.views.droplist.OnDropChoose;
import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.google.analytics.tracking.android.EasyTracker;

import java.io.IOException;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

import jxl.write.WriteException;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class ReportsActivity extends Activity implements MyView{

	private ImageView bBack;
	private ImageView bChooser;
	private LinearLayout graphContainer;
	private LinearLayout bStart;
	private LinearLayout bEnd;
	private TextView lblStart;
	private TextView lblEnd;
	/**
	 * Built in setOnClicks and handed to both month choosers; after each pick it re-reads both
	 * labels, repairs an inverted range and redraws the chart and the table.
	 */
	private Runnable onDateChoose;
	/**
	 * Rewritten by every refresh and by the export; the graph, table and export treat end as the
	 * start of the day after the end label, so it works as an exclusive upper bound.
	 */
	private MyDate start;
	private MyDate end;
	private TextView tStart;
	private TextView tEnd;
	private Vector<ReportRow> reportRows;
	private LinearLayout jobsContainer;
	private TextView tJob;
	private TextView tHours;
	private TextView tTips;
	private TextView tSalary;
	private TextView tTotal;
	private View sep1;
	private View sep2;
	private View sep3;
	private View sep4;
	private View sep5;
	private View sep6;
	private View sep7;
	private View sep8;
	private View sep9;
	private View sep10;
	private View sep11;
	private View sep12;
	private LinearLayout topLay;
	private TextView title;
	/**
	 * Gray colour resource used for the table row text and the chart axis labels.
	 */
	private static int infoColorId = R.color.Gray;
	private static int titleColorId = R.color.Gray8;
	/**
	 * Type codes follow the item order of the report-type drop-down (Hours, Tips, Salary, Total),
	 * so the chosen index is stored directly as reportType.
	 */
	private final int T_TOTAL = 3;
	private final int T_SALARY = 2;
	private final int T_TIPS = 1;
	private final int T_HOURS = 0;
	private int reportType = T_TOTAL;
	private DropDownList reportPicker;
	protected DropDownList dropPicker;
	/**
	 * -1 means no GridMonthView instance exists yet; the first tap on either date button creates
	 * one and both buttons then share its key.
	 */
	private int calendarKey = -1;
	private GraphicalView mChart;
	/**
	 * Both are replaced with fresh objects on each refreshGraph, so no series from an earlier
	 * range or type carries over.
	 */
	private XYMultipleSeriesDataset mDataset = new XYMultipleSeriesDataset();
	private XYMultipleSeriesRenderer mRenderer = new XYMultipleSeriesRenderer();
	/**
	 * Point at the renderer and series of the job currently being added in refreshGraph.
	 */
	private XYSeriesRenderer mCurrentRenderer;
	private XYSeries mCurrentSeries;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reports);
		createView();
		setBackgrounds();
		setOnClicks();
		setStrings();
		// The default range is 30 days back to today; the labels must be filled before
		// refreshGraph and refreshTable, which parse them.
		lblStart.setText(MyDate.getCurrentDate().addDays(-30).getDateStr());
		lblEnd.setText(MyDate.getCurrentDate().getDateStr());
		refreshGraph();
		refreshTable();		
		// Look up the AdView as a resource and load a request.
		if(AdUpgradePopTracker.checkShowAds(self())) {
		    AdView adview = (AdView)this.findViewById(R.id.reportsAdView);
		    AdRequest re = new AdRequest();
		    if(adview != null)
		    	adview.loadAd(re);
		}else {
			AdView adview = (AdView)this.findViewById(R.id.reportsAdView);
			if(adview != null){
		    	adview.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.reports, menu);
		return true;
	}

	@Override
	public void createView() {
		// Every later setup step dereferences these fields, so this lookup has to run first in
		// onCreate.
		bChooser = (ImageView)findViewById(R.id.reportsChooseMethod);
		bBack = (ImageView)findViewById(R.id.reportsBtnBack);
		title = (TextView)findViewById(R.id.reportsTitle);
		graphContainer = (LinearLayout)findViewById(R.id.reportsGraphContainer);
		bStart = (LinearLayout)findViewById(R.id.reportsStartBtn);
		bEnd = (LinearLayout)findViewById(R.id.reportsEndBtn);
		lblStart = (TextView) findViewById(R.id.reportsStartLbl);
		lblEnd = (TextView) findViewById(R.id.reportsEndLbl);
		tStart = (TextView)findViewById(R.id.reportsStartTxt);
		tEnd = (TextView)findViewById(R.id.reportsEndTxt);
		tJob = (TextView)findViewById(R.id.reportsDetailsLblJob);
		tTotal = (TextView)findViewById(R.id.reportsDetailsLblTotal);
		tTips = (TextView)findViewById(R.id.reportsDetailsLblTips);
		tSalary = (TextView)findViewById(R.id.reportsDetailsLblSalary);
		tHours = (TextView)findViewById(R.id.reportsDetailsLblHours);
		jobsContainer = (LinearLayout)findViewById(R.id.reportsDetailsContainer);
		sep1 = findViewById(R.id.reportsTitleSep1);
		sep2 = findViewById(R.id.reportsTitleSep2);
		sep3 = findViewById(R.id.reportsTitleSep3);
		sep4 = findViewById(R.id.reportsTitleSep4);
		sep5 = findViewById(R.id.reportsTitleSep5);
		sep6 = findViewById(R.id.reportsTitleSep6);
		sep7 = findViewById(R.id.reportsTitleSep7);
		sep8 = findViewById(R.id.reportsTitleSep8);
		sep9 = findViewById(R.id.reportsTitleSep9);
		sep10 = findViewById(R.id.reportsTitleSep10);
		sep11 = findViewById(R.id.reportsTitleSep11);
		sep12 = findViewById(R.id.reportsTitleSep12);
		topLay = (LinearLayout)findViewById(R.id.reportsTopLay);
	}

	@Override
	public void setBackgrounds() {
		// Date buttons get a white clickable background while the back and chooser buttons take
		// the user's chosen colour.
		DesignedButton.setStyledDrawable(bStart, R.color.White, 0, 
													DesignedButton.CLICKABLE | DesignedButton.NO_GRADIENT, 
													DesignedButton.ORIENTATION_TOP_BOTTOM);
		DesignedButton.setStyledDrawable(bEnd, R.color.White, 0, 
												DesignedButton.CLICKABLE | DesignedButton.NO_GRADIENT, 
												DesignedButton.ORIENTATION_TOP_BOTTOM);
		DesignedButton.setStyledDrawable(bBack, MyColors.getColorId(User.user(this).getColor()), 0, 
												DesignedButton.CLICKABLE | DesignedButton.NO_GRADIENT, 
												DesignedButton.ORIENTATION_TOP_BOTTOM);
		DesignedButton.setStyledDrawable(bChooser, MyColors.getColorId(User.user(this).getColor()), 0, 
												   DesignedButton.CLICKABLE | DesignedButton.NO_GRADIENT, 
												   DesignedButton.ORIENTATION_TOP_BOTTOM);
		// Colour value rather than resource id; the first three separators use it at 80%
		// brightness, the rest and the top bar use it unchanged.
		int color = MyColors.getColor(this, User.user(this).getColor());
		sep1.setBackgroundColor(DesignUtils.changeBrightness(color, 0.8f));
		sep2.setBackgroundColor(DesignUtils.changeBrightness(color, 0.8f));
		sep3.setBackgroundColor(DesignUtils.changeBrightness(color, 0.8f));
		sep4.setBackgroundColor(color);
		sep5.setBackgroundColor(color);
		sep6.setBackgroundColor(color);
		sep7.setBackgroundColor(color);
		sep8.setBackgroundColor(color);
		sep9.setBackgroundColor(color);
		sep10.setBackgroundColor(color);
		sep11.setBackgroundColor(color);
		sep12.setBackgroundColor(color);
		topLay.setBackgroundColor(color);
	}

	@Override
	public void setOnClicks() {

		onDateChoose = new Runnable() {			
			@Override
			public void run() {
				// Both labels are reduced to the start of their day; when the end falls before the
				// start, end becomes one month after start and is written back, e.g. start 10/05
				// and end 01/05 give end 10/06.
				start = new MyDate(lblStart.getText().toString()).getStartOfDate();
				end = new MyDate(lblEnd.getText().toString()).getStartOfDate();
				if(end.compareByDate(start) < 0){
					end = start.nextMonth().getStartOfDate();
				}
				lblEnd.setText(end.getDateStr());
				refreshGraph();
				refreshTable();
			}
		};	
		
		// The drop-down is created on the first tap only and reused afterwards.
		bChooser.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(dropPicker == null){
					MyColors.getColor(self(), User.user(self()).getColor());
					String[] itms = {Strings.get(self(), StringsNames.Export_To_Excel), Strings.get(self(), StringsNames.Report_Type)};
					DropAttributes da = DropAttributes.createDefaultAttrsWithSidePadding(self());
					da.setRadiusSize(0);
					da.setStrokeSize(3);
					da.setItms(itms);
					da.setIcons(new int[]{R.drawable.excel, R.drawable.collections_view_as_list});
					dropPicker = new DropDownList(self(), bChooser, -30, -30, da, new OnDropChoose() {
						
						@Override
						public void onChoose(int which) {
							// Index 0 is the Excel item and index 1 the report-type item, matching
							// the order of itms.
							if(which == 0) {
								// Pro users export at once; others see a waiting popup while the
								// purchase state is checked, then export if purchased or are sent
								// to the upgrade screen if not.
								if(User.user(self()).isProVersion()){
									showExportResult(exportToExcel());
								}else{
									final AlertDialog dialog = BillingsHelper.getWaitingPopup(self()).create();
									dialog.show();
									BillingsHelper.checkIfPurchasedAndResponse(self(), new PurchasedCheckResponder() {
										
										@Override
										public void onResult(boolean purchased) {
											// The callback pauses one second before dismissing the
											// waiting popup.
											try {
												Thread.sleep(1000);
											} catch (Exception e) {
												e.printStackTrace();
											}
											dialog.dismiss();
											if(error){
												MsgPop.showMsg(self(), 7);
											}else if(purchased){	
												showExportResult(exportToExcel());
											}else{
												self().startActivity(new Intent(self(), UpgradeActivity.class));
											}
										}
									});
								}
							}else if(which == 1) {
								showChooserReportType();
							}
						}
					});
				}
				dropPicker.click();
			}
		});
		
		bBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		bStart.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The start chooser edits lblStart and is handed lblEnd as its paired label; the
				// end button mirrors this with the roles swapped.
				if(calendarKey == -1)
					calendarKey = GridMonthView.createInstance(v.getContext());
				MonthChooserDialog chooser = MonthChooserDialog.getInstance(v.getContext(), calendarKey, lblStart);
				chooser.setEndChooserListener(lblEnd);
				chooser.setStartChooserListener(null);
				chooser.showMonthChooserDialog();
				// The choose method is attached after the dialog is shown and runs onDateChoose
				// once a month is picked.
				chooser.setOnChooseMethod(onDateChoose);
			}
		});

		bEnd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(calendarKey == -1)
					calendarKey = GridMonthView.createInstance(v.getContext());
				MonthChooserDialog chooser = MonthChooserDialog.getInstance(v.getContext(), calendarKey, lblEnd);
				chooser.setEndChooserListener(null);
				chooser.setStartChooserListener(lblStart);
				chooser.showMonthChooserDialog();
				chooser.setOnChooseMethod(onDateChoose);
			}
		});
		
	}

	@Override
	public void setStrings() {
		// The title names the current report type; the report-type picker rewrites it the same way
		// after each choice.
		title.setText(Strings.get(this, StringsNames.Report) + " - " + getReportTypeStr());
		tStart.setText(Strings.get(this, StringsNames.Start));
		tEnd.setText(Strings.get(this, StringsNames.End));
		tJob.setText(Strings.get(this, StringsNames.Job));
		tTotal.setText(Strings.get(this, StringsNames.Total));
		tTips.setText(Strings.get(this, StringsNames.Tips));
		tSalary.setText(Strings.get(this, StringsNames.Salary));
		tHours.setText(Strings.get(this, StringsNames.Hours));
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// Returning false keeps the options menu from being displayed even though
		// onCreateOptionsMenu inflates it.
		return false;
	}
	
	/**
	 * Creates the report-type drop-down once; a choice stores the index as reportType, retitles
	 * the screen and redraws only the chart, since the table does not depend on the type.
	 */
	private void showChooserReportType() {
		if(reportPicker == null){
			int color = MyColors.getColor(self(), User.user(self()).getColor());
			String[] itms = {Strings.get(self(), StringsNames.Hours), Strings.get(self(), StringsNames.Tips), Strings.get(self(), StringsNames.Salary), Strings.get(self(), StringsNames.Total)};
			DropAttributes da = DropAttributes.createDefaultAttrsWithSidePadding(self());
			da.setRadiusSize(0);
			da.setStrokeSize(3);
			da.setTitle(Strings.get(self(), StringsNames.Report_Type));
			da.setItms(itms);
			// Mask and stroke use the user colour at 90% brightness.
			da.setMaskColor(DesignUtils.changeBrightness(color, 0.9f));
			da.setStrokeColor(DesignUtils.changeBrightness(color, 0.9f));
			reportPicker = new DropDownList(self(), bChooser, -30, -30, da, new OnDropChoose() {
				
				@Override
				public void onChoose(int which) {
					reportType = which;
					title.setText(Strings.get(self(), StringsNames.Report) + " - " + getReportTypeStr());
					refreshGraph();						
				}
			});
		}
		reportPicker.click();
	}

	/**
	 * An empty or null path means the export failed, which is what exportToExcel returns on any
	 * error; the OK button only closes the dialog.
	 */
	private void showExportResult(String path) {
		String title;
		String msg;
		if(!TextUtils.isEmpty(path)) {
			title = Strings.get(this, StringsNames.Export_Completed)+"!";
			msg = Strings.get(this, StringsNames.File_Location)+":\n"+path;
		}else {
			title = Strings.get(this, StringsNames.Error) + " - " + Strings.get(this, StringsNames.Export);
			msg = "";
		}
		new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.DialogTheme))
		.setTitle(title)
		.setMessage(msg)
		.setPositiveButton(Strings.get(this, StringsNames.OK), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		})
		.show();
	}

	/**
	 * Any value outside the four codes falls back to the Total label.
	 */
	private String getReportTypeStr(){
		String s;
		switch (reportType) {
		case T_HOURS:
			s = Strings.get(this, StringsNames.Hours);
			break;
		case T_TIPS:
			s = Strings.get(this, StringsNames.Tips);
			break;
		case T_SALARY:
			s = Strings.get(this, StringsNames.Salary);
			break;
		case T_TOTAL:
			s = Strings.get(this, StringsNames.Total);
			break;
		default:
			s = Strings.get(this, StringsNames.Total);
			break;
		}
		return s;
	}
	
    /**
     * Gathers each job's shifts in the chosen range, turns them into string rows split into hourly
     * and client jobs, and hands them to WriteExcel; it returns the written file's path, or an
     * empty string when anything fails.
     */
    private String exportToExcel() {
		try
		{
	    	WriteExcel wr = null;
			start = new MyDate(lblStart.getText().toString()).getStartOfDate();
			// Using the day after the end label includes shifts on the last day; unlike the graph
			// and table, an end equal to start is kept here because the check is strictly less
			// than zero.
			end = new MyDate(lblEnd.getText().toString()).nextDay().getStartOfDate();
			if(end.compareByDate(start) < 0){
				end = start.nextMonth().getStartOfDate();
			}
			// Six headers, lining up with the six cells built for each hourly row below: start,
			// end, payment, break, tips, notes.
			Vector<String> titleForshifts =new Vector<String>();
			titleForshifts.add(Strings.get(this, StringsNames.Start)); 
			titleForshifts.add(Strings.get(this, StringsNames.End));
			titleForshifts.add(Strings.get(this, StringsNames.Payment)+" ("+User.user(self()).getCurrency()+")");
			titleForshifts.add(Strings.get(this, StringsNames.Break_Time)+" ( "+Strings.get(this, StringsNames.Minutes)+" )"); 
			titleForshifts.add(Strings.get(this, StringsNames.Tips));
			titleForshifts.add(Strings.get(this, StringsNames.Notes));

			// Eight headers, lining up with the eight cells of each client row: name, start, end,
			// payment, phone, email, address, notes.
			Vector<String> titleForclient =new Vector<String>();
			titleForclient.add(Strings.get(this, StringsNames.Name)+" ( "+Strings.get(this, StringsNames.Client)+" )"); 
			titleForclient.add(Strings.get(this, StringsNames.Start));
			titleForclient.add(Strings.get(this, StringsNames.End));
			titleForclient.add(Strings.get(this, StringsNames.Payment)+" ("+User.user(self()).getCurrency()+")");
			titleForclient.add(Strings.get(this, StringsNames.Phone_Number));
			titleForclient.add(Strings.get(this, StringsNames.Email));
			titleForclient.add(Strings.get(this, StringsNames.Address));
			titleForclient.add(Strings.get(this, StringsNames.Notes));
			
			// clientShifts collects shift lists of salary-type 1 jobs and hourlyShifts those of
			// salary-type 0 jobs; jobs of any other type, or with no shifts in range, are left out.
			Vector<Vector<Shift>> clientShifts= new Vector<Vector<Shift>>();
			Vector<Vector<Shift>> hourlyShifts= new Vector<Vector<Shift>>();
			Collection<Job> jobs = DataHandler.getInstance(this).getJobs().values();
			Vector<String> jobname=new Vector<String>();
			for(Job job : jobs){
				Vector<Shift> sft = DataHandler.getInstance(this).getJobShiftsInRange(job.getId(), start, end);
				if(job.getSalaryType().longValue() == Job.CLIENTS){
					if(sft.size()>0){
						clientShifts.add(sft);
					}
				}else if(job.getSalaryType().longValue() == Job.SHIFTS){
					if(sft.size()>0){
						hourlyShifts.add(sft);
					}
				}

			}
			// Names are gathered in two passes over the same collection, hourly jobs first and
			// client jobs second, with the same non-empty filter as the loop above, so the name
			// list follows hourlyShifts and then clientShifts.
			for(Job job : jobs){
				Vector<Shift> sft = DataHandler.getInstance(this).getJobShiftsInRange(job.getId(), start, end);
				if(job.getSalaryType().longValue() == Job.SHIFTS){
					if(sft.size()>0){
						jobname.add(job.getJobName());
					}
				}
			}
			for(Job job : jobs){
				Vector<Shift> sft = DataHandler.getInstance(this).getJobShiftsInRange(job.getId(), start, end);
				if(job.getSalaryType().longValue() == Job.CLIENTS){
					if(sft.size()>0){
						jobname.add(job.getJobName());
					}
				}
			}
			Vector<Vector<Vector<String>>> vForClient = new Vector<Vector<Vector<String>>>(); 
			// Each job's shifts become one block of rows; null client fields are written as empty
			// text and a null payment as "0", so every row keeps all eight cells.
			for(int i=0; i<clientShifts.size();i++){
				Vector<Vector<String>> v = new Vector<Vector<String>>();
				for(int j=0;j<clientShifts.get(i).size();j++){
					Vector<String> tmp = new Vector<String>();
					 long millis = clientShifts.get(i).get(j).getFromDate();
					MyDate dt = new MyDate(millis);
					 long millis2 = clientShifts.get(i).get(j).getEndDate();
					MyDate dt2 = new MyDate(millis2);
					 if(clientShifts.get(i).get(j).getClientName()!=null){
						 tmp.add(clientShifts.get(i).get(j).getClientName());
					 }else{
						 tmp.add("");  
					}
					tmp.add(dt.getDateStr()+" "+dt.getHourMinuteStr()); 
					tmp.add(dt2.getDateStr()+" "+dt2.getHourMinuteStr());
					if(clientShifts.get(i).get(j).getClientPayment()!=null){
					Double clientpay = clientShifts.get(i).get(j).getClientPayment();
					// Rounded to three decimals, e.g. 45.6789 becomes 45.679.
					clientpay = ((double)(Math.round(clientpay*1000.0)))/1000.0;
					tmp.add(clientpay.toString()); 
					}else{
					tmp.add("0");  
					}
					if(clientShifts.get(i).get(j).getClientPhone()!=null){
					 tmp.add(clientShifts.get(i).get(j).getClientPhone());
					}else{
					 tmp.add("");  
					}
					if(clientShifts.get(i).get(j).getClientMail()!=null){
					 tmp.add(clientShifts.get(i).get(j).getClientMail());
					 }else{
					 tmp.add("");  
					}
					if(clientShifts.get(i).get(j).getClientAddress()!=null){
					 tmp.add(clientShifts.get(i).get(j).getClientAddress());
					}else{
					 tmp.add("");  
					}
					if(clientShifts.get(i).get(j).getNotes()!=null){
					 tmp.add(clientShifts.get(i).get(j).getNotes());
					}else{
					 tmp.add("");  
					}
					 v.add(tmp);
					}
				vForClient.add(v);
			}
			Vector<Vector<Vector<String>>> vForShifts = new Vector<Vector<Vector<String>>>(); 
			for(int i=0; i<hourlyShifts.size();i++){
				Vector<Vector<String>> v = new Vector<Vector<String>>();
				for(int j=0;j<hourlyShifts.get(i).size();j++){
					Vector<String> tmp = new Vector<String>();
					// The hourly rate comes from the job map, looked up by the shift's job id.
					Double salPerHour = DataHandler.getInstance(this).getJobs().get(hourlyShifts.get(i).get(j).getJob_id()).getSalaryPerHour();
					// The payment column is salary per hour times calcSalary(), rounded to three
					// decimals, e.g. 12.34567 becomes 12.346.
					salPerHour = salPerHour * hourlyShifts.get(i).get(j).calcSalary();
					 long millis = hourlyShifts.get(i).get(j).getFromDate();
					MyDate dt = new MyDate(millis);
					 long millis2 = hourlyShifts.get(i).get(j).getEndDate();
					MyDate dt2 = new MyDate(millis2);
					 Double breaks = hourlyShifts.get(i).get(j).getBreaks();
					 // A missing break counts as zero; breaks are rounded to one decimal, e.g.
					 // 15.26 becomes 15.3.
					 if(breaks == null) breaks = 0.0d;

					 breaks = ((double)(Math.round(breaks*10.0)))/10.0;
					 salPerHour = ((double)(Math.round(salPerHour*1000.0)))/1000.0;
					
					tmp.add(dt.getDateStr()+" "+dt.getHourMinuteStr());
					tmp.add(dt2.getDateStr()+" "+dt2.getHourMinuteStr());
					
					tmp.add(salPerHour.toString()); 
					tmp.add(breaks.toString());
					// Tips are written as stored, without rounding, or "0" when missing.
					if(hourlyShifts.get(i).get(j).getTips()!=null){
					 tmp.add(hourlyShifts.get(i).get(j).getTips().toString());
					}else{
					 tmp.add("0");  
					}
					if(hourlyShifts.get(i).get(j).getNotes()!=null){
					 tmp.add(hourlyShifts.get(i).get(j).getNotes());
					}else{
					 tmp.add("");  
					}
					 v.add(tmp);
					}
				vForShifts.add(v);
			}
				// A WriteExcel failure is logged and leaves wr null, so the method returns an
				// empty string, which showExportResult reports as an error; the outer catch treats
				// any other exception the same way.
				try {
					wr = new WriteExcel(this,jobname, titleForshifts, titleForclient, vForShifts, vForClient);
				} catch (WriteException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				return (wr != null  &&  wr.path != null) ? wr.path : "";
		}
		catch (Exception e) {
			e.printStackTrace();
			return "";
		}

	}
    
	private void refreshTable() {
    	// end is the start of the day after the end label; when that is not after start, the range
    	// becomes one month from start.
    	start = new MyDate(lblStart.getText().toString()).getStartOfDate();
    	end = new MyDate(lblEnd.getText().toString()).nextDay().getStartOfDate();
    	if(end.compareByDate(start) <= 0){
    		end = start.nextMonth().getStartOfDate();
    	}
		// Rows are reused by index, and a new row is only created when there are more jobs than
		// existing rows.
		if(reportRows == null){
			reportRows = new Vector<ReportRow>();
		}
		Collection<Job> jobs = DataHandler.getInstance(this).getJobs().values();
		int i = 0;
		for(Job job : jobs){
			if(i >= reportRows.size()){
				reportRows.add(new ReportRow(this));
			}
			// refresh reads the start and end fields set just above, so this call must stay after
			// the range is computed.
			reportRows.get(i).refresh(job);
			jobsContainer.addView(reportRows.get(i));
			i++;
		}
	}

	/**
	 * One horizontal table line for a job: a thin colour strip, then name, hours, tips, salary and
	 * total, each given weight 20 of the sum 100, with invisible separators between the value
	 * columns.
	 */
	public class ReportRow extends LinearLayout{

		private TextView color;
		private TextView job;
		private TextView hours;
		private TextView tips;
		private TextView salary;
		private TextView total;
		private TextView[] seps;
		private Context context;

		public ReportRow(Context context) {
			super(context);
			this.context = context;
			createView();
		}

		/**
		 * Queries salary, tips and hours for the job over the shared start to end range; tips are
		 * forced to zero for client jobs, and a null job name leaves whatever text the view
		 * already held.
		 */
		public void refresh(Job job){
			String currency = User.user(context).getCurrency();
			Utils.free(this);
			color.setBackgroundColor(MyColors.getColor(context, job.getColor()));
			if(job.getJobName()!=null){
				this.job.setText(job.getJobName());
			}
			double salary = DataHandler.getInstance(context).getSalaryInRange(job.getId(), start, end);
			double tips = DataHandler.getInstance(context).getTipsInRange(job.getId(), start, end);
			if(job.getSalaryType().longValue() == Job.CLIENTS){
				tips = 0;
			}
			double hours = DataHandler.getInstance(context).getTotalHoursInRange(job.getId(), start, end);
			// Total is rounded before salary and tips are, so it can differ from the shown parts
			// by a cent: salary 10.004 and tips 10.004 show 10.0 and 10.0 but total 20.01.
			double total = salary + tips;
			total = Math.round(100*total)/100.0;
			// Currency text is appended after the number, e.g. 130.66 plus the user's currency.
			this.total.setText(total+currency);
			salary = Math.round(100*salary)/100.0;
			this.salary.setText(salary+currency);
			tips = Math.round(100*tips)/100.0;
			this.tips.setText(tips+currency);
			hours = Math.round(100*hours)/100.0;
			this.hours.setText(""+hours);
		}

		@SuppressWarnings("deprecation")
		private void createView() {
			// Density turns dp into pixels: sPadd is 3dp and bPadd 6dp, so 6 and 12 pixels at
			// density 2.
			float d = context.getResources().getDisplayMetrics().density;
			int sPadd = (int) (3 * d);
			int bPadd = (int) (6 * d);
			
			setOrientation(HORIZONTAL);
			this.setWeightSum(100);
			TableRow.LayoutParams parms = new TableRow.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0);
			parms.topMargin = bPadd;
			parms.bottomMargin = bPadd;
			setLayoutParams(parms);
			
			// The four separators stay invisible but still take 3dp plus a 2dp right margin each,
			// spacing the value columns apart.
			seps = new TextView[4];
			for(int i = 0; i < 4; i++){
				seps[i] = new TextView(context);
				TableRow.LayoutParams parms1 = new TableRow.LayoutParams(sPadd, ViewGroup.LayoutParams.FILL_PARENT, 0);
				parms1.rightMargin = (int) (2*d);
				seps[i].setLayoutParams(parms1);
				seps[i].setVisibility(INVISIBLE);
			}
			
			// The 3dp-wide, full-height strip is filled with the job's colour in refresh.
			color = new TextView(context);
			TableRow.LayoutParams parms1 = new TableRow.LayoutParams(sPadd, ViewGroup.LayoutParams.FILL_PARENT, 0);
			parms1.rightMargin = bPadd;
			color.setLayoutParams(parms1);
			
			 job = new TextView(context);
			// Zero width with weight 20 lets the row split its width by weight, so the five text
			// columns get equal shares.
			job.setLayoutParams(new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 20));
			((LinearLayout.LayoutParams)job.getLayoutParams()).gravity = Gravity.CENTER;
			job.setBackgroundColor(Color.TRANSPARENT);
			job.setTextColor(context.getResources().getColor(infoColorId));
			job.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			job.setGravity(Gravity.CENTER);
			
			hours = new TextView(context);
			hours.setLayoutParams(new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 20));
			((LinearLayout.LayoutParams)hours.getLayoutParams()).gravity = Gravity.CENTER;
			hours.setBackgroundColor(Color.TRANSPARENT);
			hours.setTextColor(context.getResources().getColor(infoColorId));
			hours.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			hours.setGravity(Gravity.CENTER);
			
			tips = new TextView(context);
			tips.setLayoutParams(new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 20));
			((LinearLayout.LayoutParams)tips.getLayoutParams()).gravity = Gravity.CENTER;
			tips.setBackgroundColor(Color.TRANSPARENT);
			tips.setTextColor(context.getResources().getColor(infoColorId));
			tips.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			tips.setGravity(Gravity.CENTER);
			
			salary = new TextView(context);
			salary.setLayoutParams(new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 20));
			((LinearLayout.LayoutParams)salary.getLayoutParams()).gravity = Gravity.CENTER;
			salary.setBackgroundColor(Color.TRANSPARENT);
			salary.setTextColor(context.getResources().getColor(infoColorId));
			salary.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			salary.setGravity(Gravity.CENTER);
			
			total = new TextView(context);
			total.setLayoutParams(new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 20));
			((LinearLayout.LayoutParams)total.getLayoutParams()).gravity = Gravity.CENTER;
			total.setBackgroundColor(Color.TRANSPARENT);
			total.setTextColor(context.getResources().getColor(ReportsActivity.infoColorId));
			total.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			total.setGravity(Gravity.CENTER);
			
			addView(color);
			addView(job);
			addView(seps[0]);
			addView(hours);
			addView(seps[1]);
			addView(tips);
			addView(seps[2]);
			addView(salary);
			addView(seps[3]);
			addView(total);
		}

	}
	
	/**
	 * Rebuilds the whole chart: one cumulative series per job with time in milliseconds on x, the
	 * amount chosen by reportType on y, then axis labels, margins and range, and replaces the
	 * chart view in graphContainer.
	 */
	private void refreshGraph() {
		float d = getResources().getDisplayMetrics().density;
		int i = (int) (3 * d);
		int bPadd = (int) (5 * d);
		mDataset = new XYMultipleSeriesDataset();
		mRenderer = new XYMultipleSeriesRenderer();
        mRenderer.setBackgroundColor(Color.TRANSPARENT);
        mRenderer.setDisplayValues(false);
        mRenderer.setExternalZoomEnabled(false);
        mRenderer.setGridColor(Color.TRANSPARENT);
        mRenderer.setMarginsColor(Color.WHITE);
        mRenderer.setShowAxes(false);
        mRenderer.setShowLegend(false);
        mRenderer.setPanEnabled(false,false); 
        mRenderer.setPanEnabled(false);
        mRenderer.setExternalZoomEnabled(false);
        mRenderer.setZoomEnabled(false);
        mRenderer.setZoomInLimitX(0);
        mRenderer.setZoomInLimitY(0);
        mRenderer.setAntialiasing(true);
        mRenderer.setXLabels(-1);
        mRenderer.setYLabels(-1);
        mRenderer.setLabelsColor(getResources().getColor(infoColorId));
        mRenderer.setLabelsTextSize(13 * d);
    	mRenderer.setYLabelsAlign(Align.RIGHT);
    	mRenderer.setXLabelsAlign(Align.CENTER);
    	mRenderer.setPanEnabled(false, false);
        mRenderer.setZoomEnabled(false, false);
        mDataset.clear();
        mRenderer.removeAllRenderers();
		start = new MyDate(lblStart.getText().toString()).getStartOfDate();
		// Same range rule as the table: end is the day after the end label, or one month after
		// start when not later than it.
		end = new MyDate(lblEnd.getText().toString()).nextDay().getStartOfDate();
		if(end.compareByDate(start) <= 0){
			end = start.nextMonth().getStartOfDate();
		}
		Collection<Job> jobs = DataHandler.getInstance(this).getJobs().values();
		if(jobs == null){
			return;
		}
		Collection<Shift> shifts = DataHandler.getInstance(this).getShifts().values();
		if(shifts == null){
			return;
		}
		double MaxSum = 0;
		for(Job job : jobs){
			// A null job name is replaced with an empty string on the job object itself, so the
			// series has a title.
			if(job.getJobName() == null){
				job.setJobName("");
			}
			mCurrentSeries = new XYSeries(job.getJobName());
			mDataset.addSeries(mCurrentSeries);
			mCurrentRenderer = new XYSeriesRenderer();
			mCurrentRenderer.setColor(MyColors.getColor(this, job.getColor())); 
			mCurrentRenderer.setShowLegendItem(true);
			mCurrentRenderer.setLineWidth(3 * d);
			mRenderer.addSeriesRenderer(mCurrentRenderer);
			List<Shift> jShifts = DataHandler.getInstance(this).getJobShiftsInRange(job.getId(), start, end);
			// Points are added per day: when a shift starts a new day, the running sum so far is
			// plotted at the previous day. Shifts on day 3 (5h, 2h) and day 7 (4h) in a day 1 to
			// 11 range give (1,0), (3,7), (7,11), (11,11).
			if(jShifts != null && jShifts.size() != 0){
				MyDate cur = new MyDate(jShifts.get(0).getFromDate());
				// If the first shift is after the range start, a zero point at the start anchors
				// the line at the left edge.
				if(cur.compareByDate(start) > 0){
					mCurrentSeries.add(start.getStartOfDate().getMillis(), 0);
				}
				double sum = 0;
				for(Shift shift : jShifts){
					MyDate sDate = new MyDate(shift.getFromDate());
					if(sDate.compareByDate(cur) != 0){
						mCurrentSeries.add(cur.getStartOfDate().getMillis(), sum);
						cur = sDate;
					}
					// Hours use calcRawTime; salary is calcSalary times the hourly rate for hourly
					// jobs or the client payment for client jobs; total adds tips only for hourly
					// jobs.
					switch (reportType) {
					case T_HOURS:
						sum += shift.calcRawTime();
						break;
					case T_TIPS:
						if(shift.getTips() != null) sum += shift.getTips();
						break;
					case T_SALARY:
						if(job.getSalaryType().longValue() == Job.SHIFTS){
							if(job.getSalaryPerHour() != null) sum += (shift.calcSalary() * job.getSalaryPerHour());
						} else if(job.getSalaryType().longValue() == Job.CLIENTS){
							if(shift.getClientPayment() != null) sum += shift.getClientPayment();
						}
						break;
					case T_TOTAL:
						if(job.getSalaryType().longValue() == Job.SHIFTS){
							if(job.getSalaryPerHour() != null) sum += (shift.calcSalary() * job.getSalaryPerHour());
							if(shift.getTips() != null) sum += shift.getTips();
						} else if(job.getSalaryType().longValue() == Job.CLIENTS){
							if(shift.getClientPayment() != null) sum += shift.getClientPayment();
						}
						break;
					}
					// The last shift is found by equals against the final list element; it gets
					// its own point and, if before end, a flat point at end so the line reaches
					// the right edge.
					if(jShifts.get(jShifts.size()-1).equals(shift)){
						mCurrentSeries.add(sDate.getStartOfDate().getMillis(), sum);
						if(sDate.compareByDate(end) < 0){
							mCurrentSeries.add(end.getStartOfDate().getMillis(), sum);
						}
					}
				}
				// The largest final running total across all jobs sets the top of the y range and
				// the y labels.
				MaxSum = Math.max(MaxSum, sum);
			}else{
				// Jobs with no shifts in range are drawn as a flat zero line across the whole
				// range.
				mCurrentSeries.add(start.getStartOfDate().getMillis(), 0);
				mCurrentSeries.add(end.getStartOfDate().getMillis(), 0);
			}
		}
		mRenderer.clearXTextLabels();
		mRenderer.clearYTextLabels();
		int SIZE = 5;
		int xMargin = 0;
		// Six x labels at equal steps of (end - start) / 5, shown as day/month; 75% of the last
		// label's width becomes the right margin so it is not clipped.
		for(int j = 0; j <= SIZE; j++){
			MyDate currDate = new MyDate(start.getMillis() + ((end.getMillis() - start.getMillis())/SIZE) * j);
			mRenderer.addXTextLabel(currDate.getMillis(), currDate.getDay()+"/"+currDate.getMonth());
			if(j == SIZE){
				xMargin = calculateTextWidth(currDate.getDay()+"/"+currDate.getMonth(), mRenderer.getLabelsTextSize());
				xMargin = (int) (xMargin * 0.75f);
			}
		}
		SIZE = 10;
		int Max_Margins_Width = 0;
		String toWrite;
		String currency = User.user(this).getCurrency();
		for(int j = 0; j <= 5; j++){
			// Six y labels at 0%, 20% up to 100% of MaxSum, rounded to whole numbers, e.g. MaxSum
			// 250 gives 0, 50, 100, 150, 200, 250; money types add the currency.
			int currSum = (int) Math.round(MaxSum/SIZE * (j*2));
			if(reportType == T_HOURS) {
				toWrite = currSum+"";
			}else {
				toWrite = currSum+"";
				toWrite += currency;
			}		
			mRenderer.addYTextLabel(currSum, toWrite);
			Max_Margins_Width = Math.max(Max_Margins_Width, calculateTextWidth(toWrite, mRenderer.getLabelsTextSize()));
		}
		// The left margin is the widest y label plus 3dp, so labels fit beside the plot.
		mRenderer.setMargins(new int[]{bPadd, (int)(Max_Margins_Width+3*d), 0, xMargin});
		// The y range goes to 105% of MaxSum, leaving headroom above the highest line.
		mRenderer.setRange(new double[]{start.getMillis(), end.getMillis(), 0, MaxSum * 1.05});
		// The container is cleared first so only the newest chart is shown; the cubic chart
		// smooths lines with 0.3.
		graphContainer.removeAllViews();
		mChart = ChartFactory.getCubeLineChartView(this, mDataset, mRenderer, 0.3f);
		graphContainer.addView(mChart);
	}

	@Override
	public void onStart() {

	  super.onStart();

	  // Analytics tracking starts here and stops in onStop, pairing with the activity's visible
	  // lifetime.
	  EasyTracker.getInstance().activityStart(this);

	}

	@Override
	protected void onStop() {

	  super.onStop();

	  EasyTracker.getInstance().activityStop(this);

	}
	
	/**
	 * Returns the pixel width of the text's bounds drawn in the default typeface at the given
	 * size; used to size chart margins.
	 */
	public int calculateTextWidth(String text, float size)
    {
		Paint paint = new Paint();
        Rect bounds = new Rect();
        paint.setTypeface(Typeface.DEFAULT);
        paint.setTextSize(size);
        paint.getTextBounds(text, 0, text.length(), bounds);
        return bounds.width();
    }
	
	/**
	 * Gives the activity to anonymous listeners, where this refers to the listener itself.
	 */
	public ReportsActivity self() {
		return this;
	}
}
