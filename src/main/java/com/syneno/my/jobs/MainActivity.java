/*
 * Main menu screen: it finds the tile views, colours them from the user's chosen colour, fills in
 * localized labels and routes each tile to its screen, while onCreate also gates everything behind
 * the EULA and decides between showing ads and hiding the banner. The top-right menu holds
 * calculator, share, backup, restore and upgrade actions, and the first three of those paid
 * actions run directly for pro users or after a billing check otherwise. Backup copies the
 * database file to external storage under a timestamped .mjdb name, and restore picks a file
 * through a chooser and copies it back over the live database. A static field records the last
 * instance that passed through a lifecycle callback.
 */
package com.syneno.my.jobs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syneno.my.jobs.afilechooser.FileUtils;
import com.syneno.my.jobs.billings.BillingsHelper;
import com.syneno.my.jobs.billings.PurchasedCheckResponder;
import com.syneno.my.jobs.database.DBHelper;
import com.syneno.my.jobs.database.DataHandler;
import com.syneno.my.jobs.database.User;
import com.syneno.my.jobs.utils.AdUpgradePopTracker;
import com.syneno.my.jobs.utils.DesignUtils;
import com.syneno.my.jobs.utils.EULA;
import com.syneno.my.jobs.utils.MsgPop;
import com.syneno.my.jobs.utils.MyColors;
import com.syneno.my.jobs.utils.MyDate;
import com.syneno.my.jobs.utils.MyView;
import com.syneno.my.jobs.utils.Strings;
import com.syneno.my.jobs.utils.StringsNames;
import com.syneno.my.jobs.utils.views.CalculatorDialog;
import com.syneno.my.jobs.utils.views.DesignedButton;
import com.syneno.my.jobs.utils.views.ShiftView;
import com.syneno.my.jobs.views.droplist.DropAttributes;
import com.syneno.my.jobs.views.droplist.DropDownList;
import com.syneno.my.jobs.views.droplist.OnDropChoose;
import com.syneno.my.jobs.widgets.MonthReportWidget;
import com.syneno.my.jobs.widgets.MonthSalaryWidget;
import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.google.analytics.tracking.android.EasyTracker;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.Locale;

public class MainActivity extends Activity implements MyView
{

	/**
	 * Request code for the restore file picker, matched in onActivityResult to route the picked
	 * file into loadDB.
	 */
	private static final int REQUEST_CODE = 6384;

	private ImageView bReports = null;
	private ImageView bJobs = null;
	private ImageView bPrefs = null;
	private ImageView bShifts = null;
	private ImageView bInfo = null;
	private TextView title = null;
	private ImageView bMenu;

	private TextView tJobs;
	private TextView tPrefs;
	private TextView tShifts;
	private TextView tReports;

	private View sep1;
	private View sep2;
	private View sep3;

	private LinearLayout topLay;

	/**
	 * Created on first use by startCalculator and kept afterwards, so setBackgrounds can restyle
	 * an open calculator after a colour change.
	 */
	private CalculatorDialog calculator;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// createView must run first, because setBackgrounds, setOnClicks and setStrings all
		// dereference the fields it assigns.
		createView();

		setBackgrounds();

		setOnClicks();

		setStrings();
		Tester.load(this);

		ShiftView.reserve(this, 150);

		MonthSalaryWidget.refreshWidget(this);
		MonthReportWidget.refreshWidget(this);

		// Without an accepted EULA the tutorial opens in EULA mode and this activity finishes, so
		// neither the upgrade prompt nor the ad logic runs.
		if(!EULA.isAccepted(this))
		{
			TutorialActivity.type = TutorialActivity.TYPE_EULA;
			startActivity(new Intent(this, TutorialActivity.class));
			finish();
		}
		else
		{
			// The tracker's counter decides when the upgrade screen is pushed on top of the main
			// screen.
			if(AdUpgradePopTracker.increaseCounter(self()))
				self().startActivity(new Intent(self(), UpgradeActivity.class));

			// When ads are not to be shown the banner is set to GONE so it takes no layout space.
			if(AdUpgradePopTracker.checkShowAds(self()))
			{
				AdView adView = (AdView)findViewById(R.id.mainAdView);
				final AdRequest adRequest = new AdRequest();
				if(adView != null)
					adView.loadAd(adRequest);
			}
			else
			{
				AdView adView = (AdView)findViewById(R.id.mainAdView);
				if(adView != null)
					adView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public void createView()
	{
		bReports = (ImageView)findViewById(R.id.mainBReports);
		bJobs = (ImageView)findViewById(R.id.mainBJobs);
		bPrefs = (ImageView)findViewById(R.id.mainBPrefs);
		bShifts = (ImageView)findViewById(R.id.mainBShifts);
		bMenu = (ImageView)findViewById(R.id.mainBShare);
		bInfo = (ImageView)findViewById(R.id.mainBApp);
		title = (TextView)findViewById(R.id.mainTitle);
		tJobs = (TextView)findViewById(R.id.mainTJobs);
		tPrefs = (TextView)findViewById(R.id.mainTPrefs);
		tShifts = (TextView)findViewById(R.id.mainTShifts);
		tReports = (TextView)findViewById(R.id.mainTReports);

		sep1 = findViewById(R.id.mainTitleSep1);
		sep2 = findViewById(R.id.mainTitleSep2);
		sep3 = findViewById(R.id.mainTitleSep3);

		topLay = (LinearLayout)findViewById(R.id.mainTopLay);
	}

	@Override
	public void setBackgrounds()
	{
		// The four navigation tiles get a stroked, gradient-free style in fixed colours, while the
		// info and menu buttons further down use the user's colour without a stroke so they blend
		// into the top bar.
		DesignedButton.setStyledDrawable(
				bJobs,
				R.color.Blue3,
				0,
				DesignedButton.STROKE | DesignedButton.STROKE_COLOR | DesignedButton.CLICKABLE | DesignedButton.NO_GRADIENT,
				DesignedButton.ORIENTATION_TOP_BOTTOM);

		DesignedButton.setStyledDrawable(
				bReports,
				R.color.Brown,
				0,
				DesignedButton.STROKE | DesignedButton.STROKE_COLOR | DesignedButton.CLICKABLE | DesignedButton.NO_GRADIENT,
				DesignedButton.ORIENTATION_TOP_BOTTOM);

		DesignedButton.setStyledDrawable(
				bPrefs,
				R.color.IndianRed,
				0,
				DesignedButton.STROKE | DesignedButton.STROKE_COLOR | DesignedButton.CLICKABLE | DesignedButton.NO_GRADIENT,
				DesignedButton.ORIENTATION_TOP_BOTTOM);

		DesignedButton.setStyledDrawable(
				bShifts,
				R.color.Green4,
				0,
				DesignedButton.STROKE | DesignedButton.STROKE_COLOR | DesignedButton.CLICKABLE | DesignedButton.NO_GRADIENT,
				DesignedButton.ORIENTATION_TOP_BOTTOM);

		DesignedButton.setStyledDrawable(
				bInfo,
				MyColors.getColorId(User.user(this).getColor()),
				0,
				DesignedButton.CLICKABLE | DesignedButton.NO_GRADIENT,
				DesignedButton.ORIENTATION_TOP_BOTTOM);

		DesignedButton.setStyledDrawable(
				bMenu,
				MyColors.getColorId(User.user(this).getColor()),
				0,
				DesignedButton.CLICKABLE | DesignedButton.NO_GRADIENT,
				DesignedButton.ORIENTATION_TOP_BOTTOM);

		// The top bar uses the user's colour as is, and the three separators use the same colour
		// with brightness scaled by 0.8.
		int color = MyColors.getColor(this, User.user(this).getColor());

		sep1.setBackgroundColor(DesignUtils.changeBrightness(color, 0.8f));
		sep2.setBackgroundColor(DesignUtils.changeBrightness(color, 0.8f));
		sep3.setBackgroundColor(DesignUtils.changeBrightness(color, 0.8f));

		topLay.setBackgroundColor(color);

		if(calculator != null)
			calculator.setBackgrounds();
	}

	@Override
	public void setOnClicks()
	{
		bReports.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				v.getContext().startActivity(new Intent(v.getContext(), ReportsActivity.class));
				MainActivity.this.overridePendingTransition(R.drawable.anim_next_screen_in, R.drawable.anim_next_screen_out);
			}
		});

		bJobs.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				v.getContext().startActivity(new Intent(v.getContext(), JobsActivity.class));
				MainActivity.this.overridePendingTransition(R.drawable.anim_next_screen_in, R.drawable.anim_next_screen_out);
			}
		});

		bPrefs.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				v.getContext().startActivity(new Intent(v.getContext(), UserActivityActivity.class));
				MainActivity.this.overridePendingTransition(R.drawable.anim_next_screen_in, R.drawable.anim_next_screen_out);
			}
		});

		bShifts.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				v.getContext().startActivity(new Intent(v.getContext(), ShiftsActivity.class));
				MainActivity.this.overridePendingTransition(R.drawable.anim_next_screen_in, R.drawable.anim_next_screen_out);
			}
		});

		bInfo.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				TutorialActivity.type = TutorialActivity.TYPE_INFO;
				self().startActivity(new Intent(self(), TutorialActivity.class));
			}
		});

		bMenu.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Non-pro users see five entries, the last being Upgrade; pro users get the same
				// first four without it, so indices 0 to 3 mean the same action in both lists and
				// index 4 can only come from the non-pro list.
				String[] itms = new String[]
					{ Strings.get(self(), StringsNames.Calculator), Strings.get(self(), StringsNames.Share), Strings.get(self(), StringsNames.Backup),
							Strings.get(self(), StringsNames.Restore), Strings.get(self(), StringsNames.Upgrade) };
				int[] icons = new int[]
					{ R.drawable.calculator, R.drawable.social_share, R.drawable.content_save, R.drawable.restore_icon, R.drawable.upgrade_icon };

				if(User.user(self()).isProVersion())
				{
					itms = new String[]
						{ Strings.get(self(), StringsNames.Calculator), Strings.get(self(), StringsNames.Share), Strings.get(self(), StringsNames.Backup),
								Strings.get(self(), StringsNames.Restore) };
					icons = new int[]
						{ R.drawable.calculator, R.drawable.social_share, R.drawable.content_save, R.drawable.restore_icon };
				}

				DropAttributes da = DropAttributes.createDefaultAttrsWithSidePadding(self());
				da.setIcons(icons);
				da.setRadiusSize(0);
				da.setStrokeSize(3);
				da.setItms(itms);

				DropDownList dropPicker = new DropDownList(self(), bMenu, -30, -30, da, new OnDropChoose()
				{
					@Override
					public void onChoose(int which)
					{
						// Each paid action runs at once for pro users; otherwise a waiting popup
						// stays up while billing is asked whether the purchase exists, then the
						// action runs if purchased or the upgrade screen opens if not.
						if(which == 0)
						{
							if(User.user(self()).isProVersion())
								startCalculator();
							else
							{
								final AlertDialog dialog = BillingsHelper.getWaitingPopup(self()).create();
								dialog.show();

								BillingsHelper.checkIfPurchasedAndResponse(self(), new PurchasedCheckResponder()
								{
									@Override
									public void onResult(boolean purchased)
									{
										try
										{
											// Keeps the waiting popup up for at least another
											// second before it is dismissed.
											Thread.sleep(1000);
										}
										catch(Exception e)
										{
											e.printStackTrace();
										}

										dialog.dismiss();

										// When the responder's error flag is set, a message popup
										// is shown instead of the action or the upgrade screen.
										if(error)
											MsgPop.showMsg(self(), 7);
										else
										{
											if(purchased)
												startCalculator();
											else
												self().startActivity(new Intent(self(), UpgradeActivity.class));
										}
									}
								});
							}
						}
						else if(which == 1)
							shareApplication(self());
						else if(which == 2)
						{
							if(User.user(self()).isProVersion())
								backupDB();
							else
							{
								final AlertDialog dialog = BillingsHelper.getWaitingPopup(self()).create();
								dialog.show();

								BillingsHelper.checkIfPurchasedAndResponse(self(), new PurchasedCheckResponder()
								{
									@Override
									public void onResult(boolean purchased)
									{
										try
										{
											Thread.sleep(1000);
										}
										catch(Exception e)
										{
											e.printStackTrace();
										}

										dialog.dismiss();

										if(error)
											MsgPop.showMsg(self(), 7);
										else
										{
											if(purchased)
												backupDB();
											else
												self().startActivity(
														new Intent(self(), UpgradeActivity.class));
										}
									}
								});
							}
						}
						else if(which == 3)
						{
							if(User.user(self()).isProVersion())
								startRestore();
							else
							{
								final AlertDialog dialog = BillingsHelper.getWaitingPopup(self()).create();
								dialog.show();

								BillingsHelper.checkIfPurchasedAndResponse(self(), new PurchasedCheckResponder()
								{
									@Override
									public void onResult(boolean purchased)
									{
										try
										{
											Thread.sleep(1000);
										}
										catch(Exception e)
										{
											e.printStackTrace();
										}

										dialog.dismiss();

										if(error)
											MsgPop.showMsg(self(), 7);
										else
										{
											if(purchased)
												startRestore();
											else
												self().startActivity(
														new Intent(self(), UpgradeActivity.class));
										}
									}
								});
							}
						}
						else if(which == 4)
							self().startActivity(new Intent(self(), UpgradeActivity.class));
					}
				});

				dropPicker.click();
			}
		});

		title.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
			}
		});
	}

	/**
	 * Opens a system chooser over a get-content intent; the picked file comes back through
	 * onActivityResult under REQUEST_CODE.
	 */
	public void startRestore()
	{
		// Create the ACTION_GET_CONTENT Intent
		Intent getContentIntent = FileUtils.createGetContentIntent();

		Intent intent = Intent.createChooser(getContentIntent, Strings.get(self(), StringsNames.Choose));
		try
		{
			// If no app can handle the intent, the ActivityNotFoundException is swallowed and
			// nothing is shown.
			startActivityForResult(intent, REQUEST_CODE);
		}
		catch(ActivityNotFoundException ex)
		{
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	public void startCalculator()
	{
		if(calculator == null)
			calculator = new CalculatorDialog(self());

		calculator.showDialog();
	}

	/**
	 * Returns this activity, for use inside the anonymous listeners, where a bare this would refer
	 * to the listener.
	 */
	protected Activity self()
	{
		return this;
	}

	@Override
	public void setStrings()
	{
		String userName = User.user(this).getName();

		// A null name leaves the title as the Welcome string alone; otherwise a space and the name
		// are appended, and an empty name leaves a trailing space.
		userName = (userName == null) ? "" : " " + userName;

		title.setText(Strings.get(this, StringsNames.Welcome) + userName);
		tJobs.setText(Strings.get(this, StringsNames.Jobs));
		tPrefs.setText(Strings.get(this, StringsNames.Preferences));
		tShifts.setText(Strings.get(this, StringsNames.Shifts) + ", " + Strings.get(this, StringsNames.Clients));
		tReports.setText(Strings.get(this, StringsNames.Reports));
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	/**
	 * Refreshed in several lifecycle callbacks, so getMain returns the most recent instance to
	 * pass through one, and null before any has done so.
	 */
	private static MainActivity self;

	public static MainActivity getMain()
	{
		return self;
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		self = this;
	}

	@Override
	public void onContentChanged()
	{
		super.onContentChanged();
		// setContentView in onCreate triggers this callback, so the static field is already set
		// while onCreate is still running.
		self = this;
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
		self = this;
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		self = this;
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		self = this;
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		super.onPrepareOptionsMenu(menu);
		// Returning false keeps the options menu from being displayed, even though
		// onCreateOptionsMenu inflated it.
		return false;
	}

	/**
	 * Shares the store page link for this app's package name as plain text through a system
	 * chooser.
	 */
	public void shareApplication(Context context)
	{
		String url = "https://play.google.com/store/apps/details?id=";
		url += context.getApplicationContext().getPackageName();

		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		sharingIntent.putExtra(Intent.EXTRA_TEXT, url);
		context.startActivity(Intent.createChooser(sharingIntent, Strings.get(self(), StringsNames.Tell_Your_Friends)));
	}

	/**
	 * Replaces the live database with the file at dbPath; any exit other than a successful copy
	 * ends in the same error popup.
	 */
	private void loadDB(String dbPath)
	{
		try
		{
			final String DB_FILEPATH = getDatabasePath(DBHelper.DATABASE_NAME).getPath();
			DBHelper db = DataHandler.getInstance(this).getDBHelper();

			// The helper is closed before its file is overwritten so no open connection is left on
			// the old data.
			db.close();

			File newDb = new File(dbPath);
			File oldDb = new File(DB_FILEPATH);

			// Only backup files created by this app are accepted
			if(newDb.exists() && newDb.getName().contains(".mjdb"))
			{
				// copyFile closes both channels itself, including when the transfer throws.
				copyFile(new FileInputStream(newDb), new FileOutputStream(oldDb));

				// Opening a writable database on the copied file and closing it again checks that
				// the file opens, and any exception falls through to the error popup, before the
				// data handler reloads its view of the data.
				db.getWritableDatabase().close();
				DataHandler.getInstance(self()).reloadDB(self());
				return;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		MsgPop.showMsg(this, 3);
	}

	private void backupDB()
	{
		try
		{
			File sd = Environment.getExternalStorageDirectory();
			// When external storage is not writable the method returns without showing any popup.
			if(sd.canWrite())
			{
				File dir = new File(sd + "/My Jobs/");

				dir.mkdirs();

				MyDate time = MyDate.getCurrentDateTime();
				// Fields are zero-padded and concatenated without separators, e.g. day 5, month 3,
				// year 2014, 9:07:02 gives "05032014090702".
				String sTime = String.format(Locale.US, "%02d%02d%04d%02d%02d%02d", time.getDay(), time.getMonth(), time.getYear(), time.getHour(), time.getMinute(), time.getSecond());

				String backupDBPath = "my_jobs_db_" + sTime + ".mjdb";
				File currentDB = getDatabasePath(DBHelper.DATABASE_NAME);
				File backupDB = new File(dir, backupDBPath);

				// With no database file nothing is copied, and showBackupResult receives null and
				// reports failure.
				if(currentDB.exists())
				{
					FileChannel src = new FileInputStream(currentDB).getChannel();
					FileChannel dst = new FileOutputStream(backupDB).getChannel();
					try
					{
						dst.transferFrom(src, 0, src.size());
					}
					finally
					{
						src.close();
						dst.close();
					}
				}
				showBackupResult(currentDB.exists() ? backupDB.getAbsolutePath() : null);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			MsgPop.showMsg(self(), 5);
		}
	}

	/**
	 * An empty or null path gives a failure title with an empty message; otherwise the success
	 * title is shown with the file location as the message.
	 */
	private void showBackupResult(String path)
	{
		String title = null;
		String msg = "";
		if(!TextUtils.isEmpty(path))
		{
			title = Strings.get(this, StringsNames.Backup_Succeeded) + "!";
			msg = Strings.get(this, StringsNames.File_Location) + ": " + path;
		}
		else
			title = Strings.get(this, StringsNames.Backup_Failed);

		new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.DialogTheme)).setTitle(title).setMessage(msg)
				.setPositiveButton(Strings.get(this, StringsNames.OK), new DialogInterface.OnClickListener()
				{

					@Override
					public void onClick(DialogInterface dialog, int which)
					{
					}
				}).show();
	}

	/**
	 * Copies the whole source file by channel transfer; the nested finally makes sure the
	 * destination channel is closed even if closing the source throws.
	 */
	public void copyFile(FileInputStream fromFile, FileOutputStream toFile) throws IOException
	{
		FileChannel fromChannel = null;
		FileChannel toChannel = null;
		try
		{
			fromChannel = fromFile.getChannel();
			toChannel = toFile.getChannel();
			fromChannel.transferTo(0, fromChannel.size(), toChannel);
		}
		finally
		{
			try
			{
				if(fromChannel != null)
				{
					fromChannel.close();
				}
			}
			finally
			{
				if(toChannel != null)
				{
					toChannel.close();
				}
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onActivityResult(int, int,
	 * android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		switch(requestCode)
		{
			// Only the restore picker's result is handled here; a cancelled pick or missing data
			// URI leaves the database untouched, and super is called for every request code.
			case REQUEST_CODE:
				// If the file selection was successful
				if(resultCode == RESULT_OK && data != null)
				{
					if(data.getData() == null)
						return;

					// Get the URI of the selected file
					final Uri uri = data.getData();
					try
					{
						// Create a file instance from the URI
						final File file = FileUtils.getFile(uri);

						loadDB(file.getAbsolutePath());
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
				}
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
