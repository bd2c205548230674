/*
 * Shows the saved jobs as a list of JobView rows and opens AddJobActivity to add one. The list
 * container and the add row are static, so the static refresh can rebuild the list from other
 * screens, such as after AddJobActivity saves. With no jobs the list holds a single add row, built
 * once and reused while its views are kept. onDestroy drops these static views, after which
 * refresh has no effect until a new JobsActivity binds the container.
 */
package com.syneno.my.jobs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TableRow;
import android.widget.TextView;

import com.syneno.my.jobs.database.DataHandler;
import com.syneno.my.jobs.database.Job;
import com.syneno.my.jobs.database.User;
import com.syneno.my.jobs.utils.AdUpgradePopTracker;
import com.syneno.my.jobs.utils.DesignUtils;
import com.syneno.my.jobs.utils.MyColors;
import com.syneno.my.jobs.utils.MyView;
import com.syneno.my.jobs.utils.Strings;
import com.syneno.my.jobs.utils.StringsNames;
import com.syneno.my.jobs.utils.Utils;
import com.syneno.my.jobs.utils.views.DesignedButton;
import com.syneno.my.jobs.utils.views.JobView;
import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.Collection;

public class JobsActivity extends Activity implements MyView {

	/**
	 * Cached add row; the first createAddButton call after it is null builds it with that call's
	 * context.
	 */
	private static LinearLayout layRowAdd;
	private ImageView bBack, bAdd;
	private TextView title;

	private static LinearLayout container;
	private View sep1, sep2, sep3;
	private static View btnSep;

	private static ImageView btnRowAdd;
	/**
	 * Colour resource for the line under the add row.
	 */
	private static int sepColorId = R.color.Gray1;

	private LinearLayout topLay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_jobs);
		createView();
		setBackgrounds();
		setOnClicks();
		setStrings();
		// Cleared before the first refresh so an empty list gets an add row built with this
		// activity's context rather than one left from an earlier instance.
		layRowAdd = null;
		refresh(this);
		if (AdUpgradePopTracker.checkShowAds(this)) {
			AdView adview = (AdView) findViewById(R.id.jobsAdView);
			AdRequest re = new AdRequest();
			if(adview!= null)
			adview.loadAd(re);
		}
		else{
			AdView adview = (AdView) findViewById(R.id.jobsAdView);
			if(adview!= null)
			adview.setVisibility(View.GONE);
		}

	}

	/**
	 * Does nothing while no JobsActivity has set the container. With jobs present, the list is
	 * cleared and rebuilt in the map's value order. With no jobs, it is cleared and holds the add row.
	 */
	public static void refresh(Context context) {

		// DataHandler supplies the jobs from its map, and the JobView rows are built with the
		// container's own context rather than the caller's.
		Collection<Job> jobs = DataHandler.getInstance(context).getJobs()
				.values();
		if (jobs != null && jobs.size() > 0 && container != null) {
			container.removeAllViews();
			for (Job job : jobs) {
				container.addView(
						JobView.getInstance(container.getContext(), job));
			}
		} else if ((jobs == null || jobs.size() == 0) && container != null) {
			container.removeAllViews();
			container.addView(createAddButton(context));
		}
	}

	@SuppressWarnings("deprecation")
	private static View createAddButton(final Context context) {
		// Sizes are in dp converted with the screen density: at a density of 2, sPadd is 6 px,
		// bPadd is 12 px and the separator is 2 px high.
		if (layRowAdd == null) {
			float d = context.getResources().getDisplayMetrics().density;
			int sPadd = (int) (3f * d);
			int bPadd = (int) (6f * d);
			layRowAdd = new LinearLayout(context);
			android.widget.TableRow.LayoutParams topParms = new android.widget.TableRow.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0);
			topParms.gravity = Gravity.CENTER;
			topParms.topMargin = bPadd;
			layRowAdd.setLayoutParams(topParms);
			layRowAdd.setOrientation(LinearLayout.VERTICAL);

			btnSep = new View(context);
			LayoutParams sepParms = new android.widget.TableRow.LayoutParams(
					LayoutParams.MATCH_PARENT, (int) (1f * d));
			sepParms.topMargin = bPadd;
			sepParms.bottomMargin = bPadd;
			btnSep.setLayoutParams(sepParms);
			btnSep.setBackgroundColor(context.getResources()
					.getColor(sepColorId));

			btnRowAdd = new ImageView(context);
			btnRowAdd.setImageResource(R.drawable.content_new);
			LinearLayout.LayoutParams dropParms = new android.widget.TableRow.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			btnRowAdd.setLayoutParams(dropParms);
			btnRowAdd.setScaleType(ScaleType.FIT_CENTER);
			btnRowAdd.setBackgroundColor(Color.TRANSPARENT);
			btnRowAdd.setPadding(bPadd, 0, sPadd, 0);
			DesignedButton.setStyledDrawable(btnRowAdd, R.color.White, 0,
					DesignedButton.CLICKABLE | DesignedButton.NO_GRADIENT,
					DesignedButton.ORIENTATION_TOP_BOTTOM);
			btnRowAdd.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Uses the context captured when the row was built, which is the activity that
					// first created it.
					add(context);
				}
			});

			layRowAdd.addView(btnRowAdd);
			layRowAdd.addView(btnSep);
		} else {
			// A reused row is passed through Utils.free before refresh adds it to the container
			// again.
			Utils.free(layRowAdd);
		}
		return layRowAdd;
	}

	protected static void add(Context context) {
		context.startActivity(new Intent(context, AddJobActivity.class));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.jobs, menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// Returning false keeps the options menu from being shown.
		return false;
	}

	@Override
	public void createView() {
		bAdd = (ImageView) findViewById(R.id.jobsAdd);
		bBack = (ImageView) findViewById(R.id.jobsBtnBack);
		title = (TextView) findViewById(R.id.jobsTitle);
		container = (LinearLayout) findViewById(R.id.jobsContainer);
		sep1 = findViewById(R.id.jobsTitleSep1);
		sep2 = findViewById(R.id.jobsTitleSep2);
		sep3 = findViewById(R.id.jobsTitleSep3);
		topLay = (LinearLayout) findViewById(R.id.jobsTopLay);

	}

	@Override
	public void setBackgrounds() {
		DesignedButton.setStyledDrawable(bBack, MyColors.getColorId(User
				.user(this).getColor()), 0,
				DesignedButton.CLICKABLE | DesignedButton.NO_GRADIENT,
				DesignedButton.ORIENTATION_TOP_BOTTOM);
		DesignedButton.setStyledDrawable(bAdd, MyColors.getColorId(User
				.user(this).getColor()), 0,
				DesignedButton.CLICKABLE | DesignedButton.NO_GRADIENT,
				DesignedButton.ORIENTATION_TOP_BOTTOM);
		int color= MyColors.getColor(this, User
				.user(this).getColor());
		sep1.setBackgroundColor(DesignUtils.changeBrightness(color, .8f));
		sep2.setBackgroundColor(DesignUtils.changeBrightness(color, .8f));
		sep3.setBackgroundColor(DesignUtils.changeBrightness(color, .8f));
		topLay.setBackgroundColor(color);
	}

	@Override
	public void setOnClicks() {
		bAdd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				v.getContext().startActivity(
						new Intent(v.getContext(), AddJobActivity.class));
				// Plays the next screen animations for the switch to AddJobActivity.
				overridePendingTransition(R.drawable.anim_next_screen_in,
						R.drawable.anim_next_screen_out);
			}
		});
		bBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

	}

	@Override
	public void setStrings() {
		title.setText(Strings.get(this, StringsNames.Jobs));
	}

	@Override
    public void onStart() {
            super.onStart();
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
            // The static views hold this activity, so they are dropped with it; refresh then
            // does nothing until the next JobsActivity sets them.
            container = null;
            layRowAdd = null;
            btnSep = null;
            btnRowAdd = null;
    }
	
}
