/*
 * App widget provider that shows, for one month, a row per job (up to six) with hours, salary,
 * tips and total, plus buttons to add a shift, open reports and move between months. The four size
 * subclasses in Classes share this code and, because date and views are static, one displayed
 * month and one layout. refresh builds a fresh RemoteViews, loadMonth fills the job rows into it,
 * and the result is pushed to every class by component. Month navigation arrives as ACTION_PREV or
 * ACTION_NEXT broadcasts in onReceive, which move the static date and call refresh. Without the
 * pro version every button leads to UpgradeActivity and the month label shows the upgrade text.
 */
package com.syneno.my.jobs.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import com.syneno.my.jobs.AddShiftActivity;
import com.syneno.my.jobs.R;
import com.syneno.my.jobs.ReportsActivity;
import com.syneno.my.jobs.UpgradeActivity;
import com.syneno.my.jobs.database.DataHandler;
import com.syneno.my.jobs.database.Job;
import com.syneno.my.jobs.database.User;
import com.syneno.my.jobs.utils.DesignUtils;
import com.syneno.my.jobs.utils.MyColors;
import com.syneno.my.jobs.utils.MyDate;
import com.syneno.my.jobs.utils.Strings;
import com.syneno.my.jobs.utils.StringsNames;

import java.util.Collection;

public class MonthReportWidget extends AppWidgetProvider
{
    /**
     * Intents carrying these actions are addressed to a class, so the same strings in
     * MonthSalaryWidget do not reach this provider; onReceive matches ACTION_REFRESH, ACTION_PREV
     * and ACTION_NEXT.
     */
    public static String            ACTION_CLICK        = "ActionClick";
    public static String            ACTION_REFRESH      = "ACTION_REFRESH";
    public static String            ACTION_PREV         = "ACTION_PREV";
    public static String            ACTION_NEXT         = "ACTION_NEXT";
    public static String            ACTION_TITLE_CLICK  = "ACTION_TITLE_CLICK";
    public static String            ACTION_START_MAIN   = "ACTION_START_MAIN";
    /**
     * Month being shown, shared by every subclass because the static field belongs to this class,
     * so all sizes show the same month. Null until first needed, then the current date;
     * ACTION_PREV and ACTION_NEXT replace it with a month start. It lives only as long as the
     * process, so a new process starts again at the current month.
     */
    private static MyDate           date                = null;
    /**
     * One RemoteViews object, pushed to every class in Classes. Each refresh replaces it with a
     * fresh layout.
     */
    private static RemoteViews      views               = null;

    /**
     * Six rows of view ids, one per job slot, so at most six jobs appear. Within a row the ids
     * follow the order of the Rows enum, whose ordinal loadMonth uses as the column index.
     */
    private static final Integer[][]rows = { { R.id.monthReportRow1    , R.id.monthReportRow1Color    , R.id.monthReportRow1Hours    , R.id.monthReportRow1Job    , R.id.monthReportRow1Salary    , R.id.monthReportRow1Tips    , R.id.monthReportRow1Total } ,
                                             { R.id.monthReportRow2    , R.id.monthReportRow2Color    , R.id.monthReportRow2Hours    , R.id.monthReportRow2Job    , R.id.monthReportRow2Salary    , R.id.monthReportRow2Tips    , R.id.monthReportRow2Total } ,
                                             { R.id.monthReportRow3    , R.id.monthReportRow3Color    , R.id.monthReportRow3Hours    , R.id.monthReportRow3Job    , R.id.monthReportRow3Salary    , R.id.monthReportRow3Tips    , R.id.monthReportRow3Total } ,
                                             { R.id.monthReportRow4    , R.id.monthReportRow4Color    , R.id.monthReportRow4Hours    , R.id.monthReportRow4Job    , R.id.monthReportRow4Salary    , R.id.monthReportRow4Tips    , R.id.monthReportRow4Total } ,
                                             { R.id.monthReportRow5    , R.id.monthReportRow5Color    , R.id.monthReportRow5Hours    , R.id.monthReportRow5Job    , R.id.monthReportRow5Salary    , R.id.monthReportRow5Tips    , R.id.monthReportRow5Total } ,
                                             { R.id.monthReportRow6    , R.id.monthReportRow6Color    , R.id.monthReportRow6Hours    , R.id.monthReportRow6Job    , R.id.monthReportRow6Salary    , R.id.monthReportRow6Tips    , R.id.monthReportRow6Total } } ;
    /**
     * Separator views, each painted with the darkened dColor in refresh.
     */
    private static final Integer[]  seps    = { R.id.monthReportTitleSep1, R.id.monthReportTitleSep2, R.id.monthReportTitleSep3, R.id.monthReportTitleSep4, R.id.monthReportTitleSep5, R.id.monthReportTitleSep6 , R.id.monthReportTitleSep7 } ;
    /**
     * Detail panel and its header labels: refresh sets the label texts from Strings and the panel
     * colors.
     */
    private static final Integer    container           = R.id.monthReportDetailsContainer ;
    private static final Integer    containerTitle      = R.id.monthReportDetailsTitle ;
    private static final Integer    tJob                = R.id.monthReportDetailsLblJob ;
    private static final Integer    tSalary             = R.id.monthReportDetailsLblSalary ;
    private static final Integer    tTips               = R.id.monthReportDetailsLblTips ;
    private static final Integer    tHours              = R.id.monthReportDetailsLblHours ;
    private static final Integer    tTotal              = R.id.monthReportDetailsLblTotal ;

    /**
     * Month label: refresh shows the month name, then loadMonth sets it again for pro users or
     * replaces it with the upgrade text; without pro it also opens UpgradeActivity.
     */
    private static final Integer    vMonth              = R.id.monthReportWidgtMonthLbl ;
    private static final Integer    topLay              = R.id.monthReportWidgtTopLay ;

    /**
     * Buttons whose click targets depend on pro status, see refresh.
     */
    private static final Integer    btnAdd              = R.id.monthReportWidgetBtnAdd ;
    private static final Integer    btnReports          = R.id.monthReportWidgetBtnReports ;
    private static final Integer    btnNext             = R.id.monthReportWidgetBtnNext ;
    private static final Integer    btnPrev             = R.id.monthReportWidgetBtnPrev ;

    /**
     * Size subclasses that refresh and refreshWidget loop over; a size left out here is not
     * updated by refresh and not reached by refreshWidget.
     */
    public static Class[]           Classes             = { MonthReportWidget_3_3.class ,
                                                            MonthReportWidget_4_2.class ,
                                                            MonthReportWidget_4_3.class ,
                                                            MonthReportWidget_4_4.class
                                                        } ;
    /**
     * Per-instance cache holding one ComponentName per entry in Classes, at the same index, filled
     * lazily by updateView.
     */
    private ComponentName[]         widgets             ;
    /**
     * For each id the system asks to update, it builds a layout, broadcasts ACTION_REFRESH to
     * every class, runs refresh here, then pushes views to that id. Since refresh replaces views,
     * the id receives refresh's layout, or whatever views holds if refresh stopped midway. With an
     * empty id array nothing runs. The broadcasts are handled later in onReceive, each causing
     * another refresh that pushes to all classes.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
    {
        try
        {

            final int N = appWidgetIds.length;

            for (int i = 0; i < N; i++)
            {
                int appWidgetId = appWidgetIds[i];
                views = new RemoteViews(context.getPackageName(), R.layout.month_report_widget);

                refreshWidget(context) ;
                refresh(context) ;

                appWidgetManager.updateAppWidget(appWidgetId, views);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Column positions inside each rows entry; ordinal() is the array index, so the constants must
     * stay in the order Row, Color, Hours, Job, Salary, Tips, Total to match the ids.
     */
    private enum Rows
    {
        Row ,
        Color ,
        Hours ,
        Job ,
        Salary ,
        Tips ,
        Total
    }

    /**
     * Rebuilds labels, colors and click targets on a fresh layout, loads the month's figures, then
     * pushes the one shared views object to every class. An exception is printed, and changes
     * already made to views stay in it.
     */
    private void refresh(Context context)
    {
        try
        {
            // Starting from a fresh layout means nothing set by an earlier refresh carries over,
            // such as intents from the other pro branch or rows since hidden.
            views = new RemoteViews(context.getPackageName(), R.layout.month_report_widget);

            // Loaded before any Strings.get call below.
            Strings.loadLanguage(context);

            // The first use in this process starts at the current month; later refreshes keep the
            // month chosen with prev and next.
            if ( date == null )
            {
                date = MyDate.getCurrentDate() ;
            }

            views.setTextViewText(vMonth, date.getMonthStr(context));

            views.setTextViewText(tSalary, Strings.get(context, StringsNames.Salary));
            views.setTextViewText(tTips, Strings.get(context, StringsNames.Tips));
            views.setTextViewText(tHours, Strings.get(context, StringsNames.Hours));
            views.setTextViewText(tJob, Strings.get(context, StringsNames.Job));
            views.setTextViewText(tTotal, Strings.get(context, StringsNames.Total));

            // Three shades from the user's widget color: dColor at brightness factor 0.7 for
            // separators, bColor at factor 4 then saturation 0.4 for the detail panel, and the
            // base color for the top bar and header. All three then pass through changeOpacity
            // with 150.
            int color = MyColors.getColor(context, User.user(context).getWidgetsColor() );
            int dColor =  DesignUtils.changeBrightness(color, (float) 0.7) ;
            int bColor       = 	DesignUtils.changeSaturation( DesignUtils.changeBrightness(color, (float) 4) , (float) 0.4) ;

            color       = 	DesignUtils.changeOpacity(color, 150);
            dColor      = 	DesignUtils.changeOpacity(dColor, 150);
            bColor      = 	DesignUtils.changeOpacity(bColor, 150);

            views.setInt(topLay, "setBackgroundColor", color);
            views.setInt(containerTitle, "setBackgroundColor", color);
            views.setInt(container, "setBackgroundColor", bColor);

            for ( int sep : seps )
            {
                views.setInt(sep, "setBackgroundColor", dColor);
            }

            // Without pro, add, reports, next, prev and the month label all open UpgradeActivity,
            // so navigation never changes date.
            if ( User.user(context).isProVersion() )
            {
                Intent go = new Intent(context, AddShiftActivity.class);
                // Activity intents for different classes are distinct, so sharing request code 0
                // and flags 0 does not make AddShiftActivity and ReportsActivity collapse into one
                // PendingIntent.
                PendingIntent pi = PendingIntent.getActivity(context, 0, go, 0);
                views.setOnClickPendingIntent(btnAdd, pi);

                go = new Intent(context, ReportsActivity.class);
                pi = PendingIntent.getActivity(context, 0, go, 0);
                views.setOnClickPendingIntent(btnReports, pi);
            }
            else
            {
                Intent go = new Intent(context, UpgradeActivity.class);
                PendingIntent pi = PendingIntent.getActivity(context, 0, go, 0);
                views.setOnClickPendingIntent(btnAdd, pi);

                go = new Intent(context, UpgradeActivity.class);
                pi = PendingIntent.getActivity(context, 0, go, 0);
                views.setOnClickPendingIntent(btnReports, pi);

                go = new Intent(context, UpgradeActivity.class);
                pi = PendingIntent.getActivity(context, 0, go, 0);
                views.setOnClickPendingIntent(btnNext, pi);

                go = new Intent(context, UpgradeActivity.class);
                pi = PendingIntent.getActivity(context, 0, go, 0);
                views.setOnClickPendingIntent(btnPrev, pi);

                go = new Intent(context, UpgradeActivity.class);
                pi = PendingIntent.getActivity(context, 0, go, 0);
                views.setOnClickPendingIntent(vMonth, pi);
            }

            if ( User.user(context).isProVersion() )
            {
                // Each pass sets the same two buttons again, so the broadcasts that stay are those
                // addressed to the last class in Classes. That is enough: date is static and
                // refresh pushes to every class, so whichever class gets the click moves every
                // size. The different actions keep the next and prev PendingIntents apart despite
                // the shared request code 0.
                for (Class cls : Classes)
                {
                    Intent go = new Intent(context, cls);
                    go.setAction(ACTION_NEXT);
                    PendingIntent pi = PendingIntent.getBroadcast(context, 0, go, 0);
                    views.setOnClickPendingIntent(btnNext, pi);

                    go = new Intent(context, cls);
                    go.setAction(ACTION_PREV);
                    pi = PendingIntent.getBroadcast(context, 0, go, 0);
                    views.setOnClickPendingIntent(btnPrev, pi);
                }
            }

            // Must follow the layout creation above, since loadMonth writes into the static views;
            // it also sets the month label again, or the upgrade text without pro.
            loadMonth(context);

            // The same views object goes to every size class; each class's widget ids get it
            // through its ComponentName.
            for (Class cls : Classes)
            {
                ComponentName thisWidget = new ComponentName(context, cls);
                AppWidgetManager manager = AppWidgetManager.getInstance(context);
                manager.updateAppWidget(thisWidget, views);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Pushes the current shared views to every class without rebuilding colors or click targets.
     */
    public void updateView(Context context)
    {
        // Cached per instance; the counter i keeps widgets aligned with Classes.
        if ( widgets == null )
        {
            widgets = new ComponentName[Classes.length] ;
        }

        int i=0;
        for (Class cls : Classes)
        {
            // If no refresh has run yet in this process, a blank layout is pushed instead.
            if ( views == null )
            {
                views = new RemoteViews(context.getPackageName(), R.layout.month_report_widget);
            }

            if ( widgets[i] == null )
            {
                widgets[i] = new ComponentName(context, cls);
            }

            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            manager.updateAppWidget(widgets[i], views);

            i++ ;
        }
    }

    /**
     * Sends an explicit ACTION_REFRESH broadcast to each class in Classes. Each receiver runs
     * refresh, which pushes to every class, so one call leads to one refresh per class. A send
     * failure for one class is printed and the loop goes on.
     */
    public static void refreshWidget(Context context)
    {
        for (Class cls : Classes)
        {
            try
            {
                Intent go = new Intent(context, cls);
                go.setAction(ACTION_REFRESH);
                context.sendBroadcast(go);
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
    }

    /**
     * super.onReceive runs first so standard widget broadcasts still reach onUpdate. The custom
     * actions then either refresh or shift the static date by one month and refresh. A broadcast
     * with no action makes action.equals throw, which the catch prints; unknown actions do nothing
     * more.
     */
    @Override
    public void onReceive(Context context, Intent intent)
    {
        super.onReceive(context, intent);

        try
        {
            String action = intent.getAction();

            if ( action.equals(ACTION_REFRESH)  )
            {
                refresh(context);
            }
            else if ( action.equals(ACTION_PREV) )
            {
                // Navigation before any refresh starts from the current date.
                if ( date == null )
                {
                    date = MyDate.getCurrentDate() ;
                }
                // Steps one month back and pins the date to that month's start before refreshing.
                date = date.prevMonth().getCurrentMonthStart() ;
                refresh(context) ;
            }
            else if ( action.equals(ACTION_NEXT) )
            {
                if ( date == null )
                {
                    date = MyDate.getCurrentDate() ;
                }
                // Moves to the start of the following month, e.g. from a date in March to the
                // start of April.
                date = date.nextMonth().getCurrentMonthStart() ;
                refresh(context) ;
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Fills the job rows for the month in date from the database. It works on the static views and
     * creates a layout or date when none exists yet, so it can run alone, though refresh calls it
     * last.
     */
    public void loadMonth(Context context)
    {
        if ( views == null )
        {
            views = new RemoteViews(context.getPackageName(), R.layout.month_report_widget);
        }

        if ( date == null )
        {
            date = MyDate.getCurrentDate() ;
        }

        if ( User.user(context).isProVersion() )
        {
            // Bounds for every query below: e.g. for a date in March, start is the start of March
            // 1 and end the start of April 1.
            MyDate start = date.getCurrentMonthStart().getStartOfDate() ;
            MyDate end = date.nextMonth().getCurrentMonthStart().getStartOfDate() ;

            views.setTextViewText(vMonth, date.getMonthStr(context));

            // Jobs come in the order of the map's values, and that order decides which six get
            // rows.
            Collection<Job> jobs = DataHandler.getInstance(context).getJobs().values() ;

            String currency = User.user(context).getCurrency();

            // All rows are hidden first so slots without a job stay hidden; e.g. with two jobs
            // only rows 1 and 2 show.
            for (Integer[] row : rows )
            {
                views.setViewVisibility(row[Rows.Row.ordinal()], View.GONE);
            }

            int i=0 ;

            for (Job job : jobs)
            {
                if ( i < rows.length )
                {
                    views.setViewVisibility(rows[i][Rows.Row.ordinal()], View.VISIBLE);
                    views.setInt(rows[i][Rows.Color.ordinal()], "setBackgroundColor", MyColors.getColor(context, job.getColor()));

                    // With a null name the label keeps the layout's default text, since the layout
                    // is fresh.
                    if ( job.getJobName() != null )
                    {
                        views.setTextViewText(rows[i][Rows.Job.ordinal()], job.getJobName()) ;
                    }

                    double salary = 0;
                    double tips = 0;
                    double hours = 0;
                    double total = 0;

                    // Each figure is a separate DataHandler query for this job over start to end.
                    salary = DataHandler.getInstance(context).getSalaryInRange(job.getId(), start, end);
                    tips = DataHandler.getInstance(context).getTipsInRange(job.getId(), start, end);

                    // For jobs of type Job.CLIENTS the tips are zeroed, so they show as 0.0 and
                    // add nothing to the total.
                    if (job.getSalaryType() == Job.CLIENTS)
                    {
                        tips = 0;
                    }

                    hours = DataHandler.getInstance(context).getTotalHoursInRange(job.getId(), start, end);

                    // Rounds to two decimals by scaling: salary 10.126 plus tips 2 gives 1212.6,
                    // rounded to 1213, shown as 12.13 followed directly by the currency. The total
                    // is rounded from the raw sum before the parts are, so it can differ by a cent
                    // from the shown salary plus tips. Java's double text keeps no trailing zeros
                    // beyond one, e.g. 12.5 shows as 12.5 and 0 as 0.0.
                    total = Math.round((salary + tips) * 100);
                    total = total / 100;
                    views.setTextViewText(rows[i][Rows.Total.ordinal() ], "" + total + currency);

                    salary = Math.round((salary) * 100);
                    salary = salary / 100;
                    views.setTextViewText(rows[i][Rows.Salary.ordinal() ], "" + salary + currency);

                    tips = Math.round((tips) * 100);
                    tips = tips / 100;
                    views.setTextViewText(rows[i][Rows.Tips.ordinal() ], "" + tips + currency);

                    hours = Math.round((hours) * 100);
                    hours = hours / 100;
                    // Hours are shown without currency.
                    views.setTextViewText(rows[i][Rows.Hours.ordinal() ], "" + hours);

                    i++;
                }
                else
                {
                    // Jobs beyond the six rows are skipped.
                    break ;
                }
            }
        }
        else
        {
            // Without pro no rows are touched and the month label shows the upgrade text.
            views.setTextViewText(vMonth, Strings.get(context, StringsNames.Upgrade));
        }
    }

}
