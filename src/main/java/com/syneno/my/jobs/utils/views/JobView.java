/*
 * Displays one job as a pooled row: a coloured circle, the job name with an options button, and a
 * collapsible section listing address, pay per hour and pay type. getInstance scans a static pool
 * for a view marked free and reuses it through free and loadJob, or builds a new one. The private
 * constructor runs createView, setBackgrounds, setOnClicks and setStrings, in that order. Tapping
 * the title row or the info section toggles that section. The options menu can open the job for
 * editing, delete it after a Yes/No prompt, or share it as text. A delete also refreshes the jobs
 * screen and two widgets.
 */
package com.syneno.my.jobs.utils.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.syneno.my.jobs.AddJobActivity;
import com.syneno.my.jobs.JobsActivity;
import com.syneno.my.jobs.R;
import com.syneno.my.jobs.database.DataHandler;
import com.syneno.my.jobs.database.EditedJob;
import com.syneno.my.jobs.database.Job;
import com.syneno.my.jobs.database.User;
import com.syneno.my.jobs.utils.DesignUtils;
import com.syneno.my.jobs.utils.MyColors;
import com.syneno.my.jobs.utils.MyView;
import com.syneno.my.jobs.utils.Strings;
import com.syneno.my.jobs.utils.StringsNames;
import com.syneno.my.jobs.utils.Utils;
import com.syneno.my.jobs.views.droplist.DropAttributes;
import com.syneno.my.jobs.views.droplist.DropDownList;
import com.syneno.my.jobs.views.droplist.OnDropChoose;
import com.syneno.my.jobs.widgets.MonthReportWidget;
import com.syneno.my.jobs.widgets.MonthSalaryWidget;

import java.util.Vector;

public class JobView  extends LinearLayout implements MyView {
	
	// Static ------------------------------------------------------------------------------------------------------------
	
	private static Vector<JobView> allocated;
	/**
	 * Colour resource ids for the info text, title text and separator, shared by every instance
	 * and read in createView.
	 */
	private static int infoColorId = R.color.Gray;
	private static int titleColorId = R.color.Gray8;
	private static int sepColorId = R.color.Gray1;
	/**
	 * createView overwrites this with half the measured title height, so the last view built sets
	 * the value for all instances.
	 */
	private static int circleSize = 11;
	
	/**
	 * Milliseconds in one hour: 1000 * 60 * 60 = 3,600,000.
	 */
	private static int HOUR = 1000 * 60 * 60;
	
	/**
	 * Creates the pool lazily; getInstance calls it before every scan.
	 */
	private static void createAllocatedVector (){
		if (allocated == null){
			allocated = new Vector<JobView>();
		}
	}
	
	/**
	 * The class lock makes the scan and the claim one step, so two callers cannot take the same
	 * free view.
	 */
	public static synchronized JobView getInstance (Context context, Job job){
		createAllocatedVector();
		int i = 0;
		// Stops at the first free view, so i equals the pool size only when every view is busy;
		// for a pool of [busy, free, busy], i stops at 1.
		while (i < allocated.size() && !allocated.get(i).isFree){
			i++;
		}
		if (allocated.size() == i){
			// The constructor only builds the child views, so loadJob must still fill in the texts
			// and the circle colour.
			JobView jobView = new JobView(context, job);
			jobView.loadJob(context, job);
			jobView.isFree = false;
			allocated.add(jobView);
			return jobView;
		} else {
			JobView jobView = allocated.get(i); 
			// A reused view is reset through free, which also collapses it if expanded, before it
			// is refilled with the new job.
			jobView.free();
			jobView.loadJob(context, job);
			jobView.isFree = false;
			return jobView;
		}
	}

	
	// Attributes and Constants -----------------------------------------------------------------------------------------------------------------------
	
	private boolean isFree;
	/**
	 * The context and job from the last load; reload, the menu callbacks, sharing and deleting all
	 * read these fields.
	 */
	private Context context;
	private Job job;
	// view
	private LinearLayout circle, mainLay, top, bottom, layTitleDrop;
	private TextView title, info, infoValues;
	private ImageView drop;
	private DropDownList deletePicker;
	private View sep;
	/**
	 * True while the info section is visible; only minimize and expand change it, and they keep it
	 * in step with the visibility of bottom.
	 */
	private boolean isExpand;
	
	
	// Methods ------------------------------------------------------------------------------------------------------------------------------------------
	public void free() {
		this.isFree = true;
		Utils.free(this);
		if (isExpand){
			this.isExpand = false;
			minimize();
		}
	}
	
	/**
	 * GONE rather than INVISIBLE, so a collapsed row takes no height.
	 */
	private void minimize(){
		isExpand = false;
		bottom.setVisibility(LinearLayout.GONE);
	}
	
	private void expand(){
		isExpand = true;
		bottom.setVisibility(LinearLayout.VISIBLE);
	}
	
	/**
	 * Refills from the stored job; if no job was ever stored, loadJob returns without changing
	 * anything.
	 */
	public void reload(){
		loadJob(this.context, this.job);
	}
	
	/**
	 * Refills the labels from the job. A null job leaves everything as it was. An empty job name
	 * gives an empty title.
	 */
	public void loadJob(Context context, Job job){
		if (job != null){
			this.context = context;
			this.job = job;
			// Localised labels are fetched on every load, so a reused view picks up the current
			// strings.
			String sPayPerHour = Strings.get(context, StringsNames.Payment_Per_Hour);
			String sAddress = Strings.get(context, StringsNames.Address);
			String sType = Strings.get(context, StringsNames.Type);
			
			// title
			title.setText(job.getJobName());
			
			// info
			String sInfo = "";
			// Labels and values are built as two parallel columns with one newline-terminated line
			// per present field, so line n of one column sits beside line n of the other.
			String sInfoValues = "";
			
			if (!TextUtils.isEmpty(job.getAddress())){			
				sInfo += sAddress + "\n";
				sInfoValues += job.getAddress()  + "\n";
	        }
			// Pay per hour is listed only for jobs paid by shifts, and only when a rate is set.
			if (!(job.getSalaryPerHour() == null) && job.getSalaryType() != null && (job.getSalaryType() == Job.SHIFTS)){			
				sInfo += sPayPerHour + "\n";
				// Rounds to three decimals: 12.34567 * 1000 = 12345.67, rounds to 12346, and /
				// 1000.0 gives 12.346, followed by the user's currency.
				sInfoValues += (Math.round(job.getSalaryPerHour() * 1000.0) / 1000.0) + " " + User.user(context).getCurrency() +"\n";
	        }
			if (!(job.getSalaryType() == null)){
				sInfo += sType + "\n";
				if (job.getSalaryType().equals(Job.SHIFTS)){
					sInfoValues += Strings.get(context, StringsNames.Shifts) + "\n";
				} else if (job.getSalaryType().equals(Job.CLIENTS)){
					sInfoValues += Strings.get(context, StringsNames.Clients) + "\n";
				}
			}
			
			// Drops the trailing newline; the length check leaves an empty column empty when no
			// field was added.
			if (sInfo.length() > 0)	{
				sInfo = sInfo.substring(0, sInfo.length()-1);
			}
			if (sInfoValues.length() > 0){
				sInfoValues = sInfoValues.substring(0, sInfoValues.length()-1);
			}
			
			// Right-to-left swaps which text goes into which view, to match the swapped widths and
			// weights set for info and infoValues in createView.
			if (Strings.isRTL()){
				this.info.setText(sInfoValues);
		        this.infoValues.setText(sInfo);
			} else {
				this.info.setText(sInfo);
		        this.infoValues.setText(sInfoValues);
			}
			
	        int color = job.getColor();
	        // The circle is recoloured on every load, so a reused view shows the new job's colour.
	        Utils.setBackgroundDrawable(circle, DesignUtils.getRoundedColoredDrawable(context, color));
	        
	        // Every load leaves the row collapsed.
	        minimize();
		}		
	}
	
	// Constructor ------------------------------------------------------------------------------------------------------------------------------------------
	
	private JobView(Context context, Job job) {
		// The order matters: createView must create the children before setBackgrounds and
		// setOnClicks use them.
		super(context);
		this.context = context;
		this.job = job;
		createView();
		setBackgrounds();
		setOnClicks();
		setStrings();
	}


	// Overridden Methods -----------------------------------------------------------------------------------------------

	@Override
	public void createView() {
		// Converts dp to pixels: at density 2, sPadd is 6 px and bPadd is 12 px.
		float d = context.getResources().getDisplayMetrics().density;
		int sPadd = (int)(3*d);
		int bPadd = (int)(6*d);
		
		// Main linear layout
		setOrientation(LinearLayout.HORIZONTAL);
		// One params object with weight 0 is shared by this view, mainLay, top and bottom.
		TableRow.LayoutParams params = new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0);
		setLayoutParams(params);
		setPadding( 0, bPadd, 0, 0);
		
		mainLay = new LinearLayout(context);
		mainLay.setLayoutParams(params);
		mainLay.setOrientation(LinearLayout.VERTICAL);
		
		this.top = new LinearLayout(context);
		top.setLayoutParams(params);
		top.setOrientation(LinearLayout.HORIZONTAL);
		
		this.bottom = new LinearLayout(context);
		bottom.setLayoutParams(params);
		bottom.setOrientation(LinearLayout.HORIZONTAL);
		
		this.layTitleDrop = new LinearLayout(context);		
		layTitleDrop.setLayoutParams(new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		layTitleDrop.setOrientation(LinearLayout.HORIZONTAL);
		
		// Falls back to MyColors.Blue2's ordinal when there is no job or the job's colour is 0.
		int color = MyColors.Blue2.ordinal();
		if (job != null && job.getColor() != 0)
			color = job.getColor();
		
		this.drop = new ImageView(context);
		drop.setImageResource(R.drawable.optionsdots);
		LinearLayout.LayoutParams dropParms = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		dropParms.leftMargin = (int)(3*d);
		drop.setLayoutParams(dropParms);
		drop.setBackgroundColor(Color.TRANSPARENT);
		drop.setPadding(bPadd, 0, sPadd, 0);
		
		
		this.title = new TextView(context);
		// Weight 1 lets the title fill the remaining width, which pushes the options button to the
		// far end of the row.
		LinearLayout.LayoutParams titleParms = new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1);
		titleParms.leftMargin = (int)(5*d);
		title.setLayoutParams(titleParms);
		title.setBackgroundColor(Color.TRANSPARENT);
		title.setTextColor(context.getResources().getColor(JobView.titleColorId));
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		title.setPadding(0, 0, sPadd, sPadd);
		
		this.sep = new View(context);
		LinearLayout.LayoutParams sepParms = new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, (int)(1*d));
		sepParms.topMargin = sPadd;
		sepParms.bottomMargin = sPadd;
		sep.setLayoutParams(sepParms);
		sep.setBackgroundColor(context.getResources().getColor(JobView.sepColorId));
		
		
		this.info = new TextView(context);
		LinearLayout.LayoutParams infoParms = new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1);
		// In right-to-left layouts, info becomes content-sized with weight 0 and infoValues takes
		// the stretching weight.
		if (Strings.isRTL()){
			infoParms = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0);
		}
		infoParms.leftMargin = (int)(5*d);
		info.setLayoutParams(infoParms);
		info.setBackgroundColor(Color.TRANSPARENT);
		info.setTextColor(context.getResources().getColor(JobView.infoColorId));
		info.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		info.setPadding(sPadd,sPadd,sPadd,bPadd);
		
		
		this.infoValues = new TextView(context);
		LinearLayout.LayoutParams infoValuesParms = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		if (Strings.isRTL()){
			infoValuesParms = new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1);
		}
		infoValuesParms.leftMargin = (int)(3*d);
		// Values are right-aligned so their ends line up.
		infoValues.setGravity(Gravity.RIGHT);
		infoValues.setLayoutParams(infoValuesParms);
		infoValues.setBackgroundColor(Color.TRANSPARENT);
		infoValues.setTextColor(context.getResources().getColor(JobView.infoColorId));
		infoValues.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		infoValues.setPadding(sPadd,sPadd,sPadd,bPadd);
		
		// The title is measured before layout so the circle can be sized from its height: h = 60
		// gives a 30 px circle with a 15 px top margin.
		title.measure (Utils.getScreenWidth(context), Utils.getScreenHeight(context));
		int h = title.getMeasuredHeight();
		
		JobView.circleSize = (h / 2);
		this.circle = DesignUtils.getRoundedColoredView(context, color, h);
		LinearLayout.LayoutParams circleParms = new TableRow.LayoutParams(JobView.circleSize, JobView.circleSize);
		circleParms.topMargin = h / 4;
		circle.setLayoutParams(circleParms);
		circle.setGravity(Gravity.CENTER);
		
		
		// Resulting tree: circle beside mainLay, and mainLay holds top (title and options button),
		// bottom (info and infoValues), then sep.
		layTitleDrop.addView(title);
		layTitleDrop.addView(drop);
		top.addView(layTitleDrop);
		
		bottom.addView(info);
		bottom.addView(infoValues);
		
		mainLay.addView(top);
		mainLay.addView(bottom);
		mainLay.addView(sep);
		
		addView(circle);
		addView(mainLay);
		

	}

	@Override
	public void setBackgrounds() {
		// The three tappable parts get the same white, clickable, non-gradient drawable.
		DesignedButton.setStyledDrawable (layTitleDrop, R.color.White, 0, DesignedButton.CLICKABLE|DesignedButton.NO_GRADIENT, DesignedButton.ORIENTATION_TOP_BOTTOM);
		DesignedButton.setStyledDrawable (bottom, R.color.White, 0, DesignedButton.CLICKABLE|DesignedButton.NO_GRADIENT, DesignedButton.ORIENTATION_TOP_BOTTOM);
		DesignedButton.setStyledDrawable (drop, R.color.White, 0, DesignedButton.CLICKABLE|DesignedButton.NO_GRADIENT, DesignedButton.ORIENTATION_TOP_BOTTOM);
	}


	@Override
	public void setOnClicks() {
		// The title row and the info section share the same toggle, so either one collapses or
		// expands the row.
		layTitleDrop.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isExpand)
					minimize();
				else expand();
			}
		});
		
		bottom.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isExpand)
					minimize();
				else expand();
			}
		});		
		
		drop.setOnClickListener(new OnClickListener() {
			
			// Built on the first tap and kept for the life of this view; the callback reads the
			// job field when an item is chosen, so a pooled view acts on its current job.
			private DropDownList dropPicker;
			
			@Override
			public void onClick(View v) {
				if (dropPicker == null){
					String[] itms = {Strings.get(context, StringsNames.Edit), Strings.get(context, StringsNames.Delete), Strings.get(context, StringsNames.Share)};
					DropAttributes da = DropAttributes.createDefaultAttrsWithSidePadding(context);
					da.setIcons(new int[]{R.drawable.content_edit, R.drawable.content_discard, R.drawable.social_share});
					da.setRadiusSize(0);
					da.setStrokeSize(3);
					da.setItms(itms);
					// The indexes handled in onChoose follow the order of itms and of the icons: 0
					// Edit, 1 Delete, 2 Share.
					dropPicker = new DropDownList(context, drop, -30, -30, da, new OnDropChoose() {
							@Override
							public void onChoose(int which) {
								if (which == 0){
									// The job is handed to EditedJob before AddJobActivity starts,
									// so the activity can pick it up.
									EditedJob.setJob(job);
									context.startActivity(new Intent(context, AddJobActivity.class));
								} else if (which == 1){
									delete();
								} else if (which == 2){
									shareAsText();
								}
							}
						});
				}
				dropPicker.click();
			}

		});		
	}

	@Override
	public void setStrings() {
		
	}
	
	
	// Other Utils ------------------------------------------------------------------------------------------------------------------------------------------
	
	private void shareAsText() {
		if (this.job != null){
			Intent sendIntent = new Intent();
			sendIntent.setAction(Intent.ACTION_SEND);
			// Sends the job's text form through the system chooser, titled with the Share string.
			sendIntent.putExtra(Intent.EXTRA_TEXT, job.asText(context));
			sendIntent.setType("text/plain");
			context.startActivity(Intent.createChooser(sendIntent, Strings.get(context, StringsNames.Share)));
		}
	}
	
	
	private void delete() {
		// The Yes/No picker is built once per view and reused on later deletes.
		if (deletePicker == null){
			String[] itms = {Strings.get(context, StringsNames.Yes), Strings.get(context, StringsNames.No)};
			DropAttributes da = DropAttributes.createDefaultAttrsWithSidePadding(context);
			da.setTitle(Strings.get(context, StringsNames.Delete) + " ?");
			da.setRadiusSize(0);
			da.setStrokeSize(3);
			da.setItms(itms);
			deletePicker = new DropDownList(context, drop, -30, -30, da, new OnDropChoose() {
					@Override
					public void onChoose(int which) {
						// Only index 0 (Yes) deletes; choosing No does nothing.
						if (which == 0 && job != null){
							DataHandler.getInstance(context).deleteJob(job);
							// After the job is removed, the jobs list and both salary and report
							// widgets are refreshed.
							JobsActivity.refresh(self());
							MonthSalaryWidget.refreshWidget(context);
							MonthReportWidget.refreshWidget(context);
						}
					}
				});
		}
		deletePicker.click();
	}

	/**
	 * Returns the view's own context; the delete callback calls this because inside the anonymous
	 * listener, this refers to the listener.
	 */
	protected Context self() {
		return getContext();
	}

}
