/*
 * Displays one month's shifts as a pooled fragment: a title with the month and year, a thick
 * coloured bar, and a scrolling column of ShiftView rows, or an add button when the month has no
 * shifts. getInstance reuses a free pooled fragment or makes a new one. onCreateView builds the
 * children through init and then calls loadMonth with the stored month. loadMonth releases the
 * previous rows, moves the month back to its first day, queries DataHandler for that month's
 * shifts, and adds one pooled ShiftView per shift. setAdapter connects a ListView to the same
 * vShifts array by position.
 */
package com.syneno.my.jobs.utils.views;

import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;

import com.syneno.my.jobs.AddShiftActivity;
import com.syneno.my.jobs.R;
import com.syneno.my.jobs.database.DataHandler;
import com.syneno.my.jobs.database.Shift;
import com.syneno.my.jobs.database.User;
import com.syneno.my.jobs.utils.MyColors;
import com.syneno.my.jobs.utils.MyDate;
import com.syneno.my.jobs.utils.MyView;
import com.syneno.my.jobs.utils.Utils;

import java.util.List;
import java.util.Vector;

public class ShiftMonthView extends Fragment implements MyView {
	
	// Static ------------------------------------------------------------------------------------------------------------
	
	private static Vector<ShiftMonthView> allocated;
	/**
	 * Colour resource ids for the info text, title text and separator, shared by every instance.
	 */
	private static int infoColorId = R.color.Gray;
	private static int titleColorId = R.color.Gray8;
	private static int sepColorId = R.color.Gray1;
	private static int circleSize = 11;
	
	/**
	 * Milliseconds in one hour: 1000 * 60 * 60 = 3,600,000.
	 */
	private static int HOUR = 1000 * 60 * 60;
	
	/**
	 * Creates the pool lazily; getInstance calls it before scanning.
	 */
	private static void createAllocatedVector (){
		if (allocated == null){
			allocated = new Vector<ShiftMonthView>();
		}
	}
	
	/**
	 * Reuses the first free pooled fragment or creates a new one. A new fragment only stores the
	 * month, because its views do not exist until onCreateView. A reused one reloads at once if
	 * its views have been created, and otherwise only stores the month as a new one does.
	 */
	public static synchronized ShiftMonthView getInstance (Context context, MyDate month){
		createAllocatedVector();
		int i = 0;
		// Stops at the first free fragment; i equals the pool size only when none is free.
		while (i < allocated.size() && !allocated.get(i).isFree){
			i++;
		}
		if (allocated.size() == i){
			// the month is loaded once the view is created
			ShiftMonthView shiftMonthView = new ShiftMonthView();
			shiftMonthView.month = month;
			shiftMonthView.isFree = false;
			allocated.add(shiftMonthView);
			return shiftMonthView;
		} else {
			ShiftMonthView shiftMonthView = allocated.get(i); 
			// a fragment whose view was never created keeps the month until onCreateView
			if (shiftMonthView.container == null){
				shiftMonthView.month = month;
			} else {
				shiftMonthView.loadMonth(context, month);
			}
			shiftMonthView.isFree = false;
			return shiftMonthView;
		}
	}
	
	/**
	 * Marks every pooled fragment free and releases its rows; the fragments stay in the pool, so
	 * later getInstance calls reuse them.
	 */
	public static void freeAll() {
		if (allocated != null){
			for (ShiftMonthView smv : allocated)
				smv.free();
		}
	}

	
	// Attributes and Constants -----------------------------------------------------------------------------------------------------------------------
	
	public boolean isFree;
	/**
	 * Taken in init from the inflated layout; createAddButton, createView and add use it.
	 */
	private Context context;
	/**
	 * After loadMonth this always holds the first day of a month; before the first load it may be
	 * null, and loadMonth then uses the current month.
	 */
	private MyDate month;
	// view
	private View inflatedLayout;
	/**
	 * container is null until createView runs, and getInstance relies on that to tell whether the
	 * views exist yet.
	 */
	private LinearLayout mainLay, top, container, layRowAdd;
	private ListView listView;
	private TextView title;
	private ImageView btnRowAdd;
	private View sep, btnSep;
	/**
	 * The rows now shown, in the order the query returned them; null when the month has no shifts.
	 */
	private ShiftView[] vShifts;
	private ScrollView scroll;
	
	// Methods ------------------------------------------------------------------------------------------------------------------------------------------
	public synchronized void free() {
		isFree = true;
		// Rows go back to the ShiftView pool, but the array is kept until the next loadMonth
		// clears it.
		if (vShifts != null){
			for (ShiftView s : vShifts){
				s.free();
			}
		}
	}
	
	
	public void reload(){
		loadMonth(context, month);
	}
	
	/**
	 * Needs createView to have run first, because container and title are used directly.
	 */
	public synchronized void loadMonth(Context context, MyDate month){
		// Old rows are released before the container is cleared, so they can be reused by later
		// ShiftView.getInstance calls.
		if (vShifts != null){
			for (ShiftView s : vShifts){
				s.free();
			}
		}
		vShifts = null;
		this.container.removeAllViews();
		
		if (month == null){
			this.month = MyDate.getCurrentDate().getCurrentMonthStart();
		} else {
			this.month = month.getCurrentMonthStart();
		}
		
		// Queries from the first day of this month to the first day of the next month, for example
		// from March 1 to April 1.
		Vector<Shift> shifts = DataHandler.getInstance(context).getAllShiftsInRange(this.month, ((this.month.nextMonth())).getCurrentMonthStart());
		if (shifts == null || shifts.size() == 0) {
			// A month with no shifts shows only the add button.
			container.addView(createAddButton());
		} else {
			vShifts = new ShiftView[shifts.size()];
			int i = 0;
			// Always true here, because the branch above has already handled a null list.
			if (shifts != null){
				for (Shift shift : shifts) {
					ShiftView sv = ShiftView.getInstance(context, shift);
					vShifts[i] = sv;
					container.addView(sv);
					i++;
				}
			}
		}
		
		// The title reads as the month name, a space, then the year.
		title.setText(this.month.getMonthStr(context) + " " + this.month.getYear());
		// The bar takes the user's chosen colour, mapped to a resource through MyColors.
		this.sep.setBackgroundColor(context.getResources().getColor(MyColors.getColorId(User.user(context).getColor().intValue())));
	}
	
	
	/**
	 * The button row is built once and cached; on later calls it is passed through Utils.free
	 * before being returned again.
	 */
	private View createAddButton() {
		if (layRowAdd == null){
			float d = context.getResources().getDisplayMetrics().density;
			int sPadd = (int)(3*d);
			int bPadd = (int)(6*d);
			
			layRowAdd = new LinearLayout(context);
			TableRow.LayoutParams topParms = new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0);
			topParms.gravity = Gravity.CENTER;
			layRowAdd.setLayoutParams(topParms);
			layRowAdd.setOrientation(LinearLayout.VERTICAL);
			
			this.btnSep = new View(context);
			LinearLayout.LayoutParams sepParms = new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, (int)(1*d));
			sepParms.topMargin = bPadd;
			sepParms.bottomMargin = bPadd;
			btnSep.setLayoutParams(sepParms);
			btnSep.setBackgroundColor(context.getResources().getColor(ShiftMonthView.sepColorId));
			
			this.btnRowAdd = new ImageView(context);
			btnRowAdd.setImageResource(R.drawable.content_new);
			LinearLayout.LayoutParams dropParms = new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			btnRowAdd.setLayoutParams(dropParms);
			btnRowAdd.setScaleType(ImageView.ScaleType.FIT_CENTER);
			btnRowAdd.setBackgroundColor(Color.TRANSPARENT);
			btnRowAdd.setPadding(bPadd, 0, sPadd, 0);
			
			
			// White, clickable, non-gradient styling, the same style JobView uses.
			DesignedButton.setStyledDrawable (btnRowAdd, R.color.White, 0, DesignedButton.CLICKABLE|DesignedButton.NO_GRADIENT, DesignedButton.ORIENTATION_TOP_BOTTOM);
			
			btnRowAdd.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					add();
				}
			});
			
			layRowAdd.addView(btnRowAdd);
			layRowAdd.addView(btnSep);
		} else { Utils.free(layRowAdd); }
		return layRowAdd;
	}

	/**
	 * init inflates its own copy of the layout and replaces inflatedLayout; createView then fills
	 * that copy, and it is the view onCreateView returns.
	 */
	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		inflatedLayout = inflater.inflate(R.layout.shift_month_fragment_view, container, false);
		this.context = inflatedLayout.getContext();
		createView();
		setBackgrounds();
		setOnClicks();
		setStrings();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The views must exist before loadMonth runs, so the order is init and then loadMonth with
		// the month stored by getInstance.
		inflatedLayout = inflater.inflate(R.layout.shift_month_fragment_view, container, false);
		init(inflatedLayout.getContext());
		loadMonth(inflatedLayout.getContext(), month);
		return inflatedLayout;
    }	

	// Constructor ------------------------------------------------------------------------------------------------------------------------------------------
	
	public ShiftMonthView() {
		
	}


	// Overridden Methods -----------------------------------------------------------------------------------------------

	@Override
	public void createView() {
		// Converts dp to pixels: at density 2, sPadd is 6 px and bPadd is 12 px.
		float d = context.getResources().getDisplayMetrics().density;
		int sPadd = (int)(3*d);
		int bPadd = (int)(6*d);
		
		// Main linear layout
		mainLay = (LinearLayout) inflatedLayout.findViewById(R.id.shiftMonthViewMainLay);
		mainLay.setOrientation(LinearLayout.VERTICAL);
		// One params object fills both directions and is shared by mainLay, scroll and container.
		TableRow.LayoutParams params = new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 0);
		mainLay.setLayoutParams(params);
		
		this.scroll = new ScrollView(context);
		scroll.setLayoutParams(params);
		
		this.top = new LinearLayout(context);
		TableRow.LayoutParams topParms = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0);
		topParms.gravity = Gravity.CENTER;
		top.setLayoutParams(topParms);
		top.setOrientation(LinearLayout.VERTICAL);
		
		this.container = new LinearLayout(context);
		container.setLayoutParams(params);
		container.setOrientation(LinearLayout.VERTICAL);
		
		this.listView = new ListView(context);
		listView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0));
		listView.setFadingEdgeLength(0);
		
		this.title = new TextView(context);
		LinearLayout.LayoutParams titleParms = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		titleParms.gravity = Gravity.CENTER;
		titleParms.setMargins(0, sPadd, 0, sPadd);
		title.setLayoutParams(titleParms);
		title.setBackgroundColor(Color.TRANSPARENT);
		title.setTextColor(context.getResources().getColor(ShiftMonthView.titleColorId));
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		title.setPadding(2 * bPadd, 0, 2 * bPadd, 0);
		
		this.sep = new View(context);
		// The bar is bPadd tall, for example 12 px at density 2, which makes it much thicker than
		// JobView's 1 dp line.
		LinearLayout.LayoutParams sepParms = new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, bPadd);
		sepParms.topMargin = sPadd;
		sepParms.bottomMargin = bPadd;
		sep.setLayoutParams(sepParms);
		sep.setBackgroundColor(context.getResources().getColor(ShiftMonthView.sepColorId));
		
		
		top.addView(title);
		top.addView(sep);
		
		// The rows sit inside the scroll view, so a month with many shifts scrolls below the fixed
		// title.
		scroll.addView(container);
		mainLay.addView(top);
		mainLay.addView(scroll);

	}
	
	

	@Override
	public void setBackgrounds() { }


	@Override
	public void setOnClicks() { }
	
	@Override
	public void setStrings() { }

	
	// Other Utils ------------------------------------------------------------------------------------------------------------------------------------------
	
	protected void add() {
		// Opens the screen for adding a shift.
		context.startActivity(new Intent(context, AddShiftActivity.class));
	}


	/**
	 * The adapter reuses vShifts slots by position, so vShifts must be non-null and at least as
	 * long as shifts. It registers no observers, so showing changed data needs a new call to
	 * setAdapter.
	 */
	public void setAdapter(final Context context, final List<Shift> shifts) {
		listView.setAdapter(new ListAdapter() {
			List<Shift> lShifts = shifts;
			
			
			@Override
			public boolean areAllItemsEnabled() {
				return false;
			}

			@Override
			public boolean isEnabled(int position) {
				return false;
			}

			@Override
			public void registerDataSetObserver(DataSetObserver observer) { }

			@Override
			public void unregisterDataSetObserver(DataSetObserver observer) { }

			@Override
			public int getCount() {
				return lShifts.size();
			}

			@Override
			public Object getItem(int position) {
				// getItem and getView act the same way: an existing row is reloaded with the shift
				// at that position, and otherwise a pooled row is fetched and stored in that slot.
				if (vShifts[position] != null){
					vShifts[position].loadShift(context, lShifts.get(position));
				} else {
					vShifts[position] = ShiftView.getInstance(context, lShifts.get(position));
				}
				return vShifts[position];
			}

			@Override
			public long getItemId(int position) {
				// Every id is 0 and hasStableIds reports false, so ids cannot tell rows apart.
				return 0;
			}

			@Override
			public boolean hasStableIds() {
				return false;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (vShifts[position] != null){
					vShifts[position].loadShift(context, lShifts.get(position));
				} else {
					vShifts[position] = ShiftView.getInstance(context, lShifts.get(position));
				}
				return vShifts[position];
			}

			@Override
			public int getItemViewType(int position) {
				return 0;
			}

			@Override
			public int getViewTypeCount() {
				// There is a single view type, so every row is a ShiftView.
				return 1;
			}

			@Override
			public boolean isEmpty() {
				return false;
			}
		});
	}
}
