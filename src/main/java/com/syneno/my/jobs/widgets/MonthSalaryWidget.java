/*
 * App widget provider that shows one summary for the current month across all jobs: total salary,
 * tips and hours, with buttons to add a shift or open reports. Its three size subclasses in
 * Classes share the static views. refresh builds a fresh layout, computes the sums and pushes it
 * to every class. Both onUpdate and ACTION_REFRESH broadcasts lead to refresh, and there is no
 * month navigation.
 */
package com.syneno.my.jobs.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.syneno.my.jobs.AddShiftActivity;
import com.syneno.my.jobs.R;
import com.syneno.my.jobs.ReportsActivity;
import com.syneno.my.jobs.database.DataHandler;
import com.syneno.my.jobs.database.Job;
import com.syneno.my.jobs.database.User;
import com.syneno.my.jobs.utils.DesignUtils;
import com.syneno.my.jobs.utils.MyColors;
import com.syneno.my.jobs.utils.MyDate;
import com.syneno.my.jobs.utils.Strings;
import com.syneno.my.jobs.utils.StringsNames;

import java.util.Collection;

public class MonthSalaryWidget extends AppWidgetProvider
{
    /**
     * Only ACTION_REFRESH is matched in onReceive; intents are addressed to this widget's classes,
     * so the equal strings in MonthReportWidget do not cross over.
     */
    public static String        ACTION_CLICK                = "ActionClick";
    public static String        ACTION_REFRESH              = "ACTION_REFRESH";
    public static String        ACTION_PREV                 = "ACTION_PREV";
    public static String        ACTION_NEXT                 = "ACTION_NEXT";
    public static String        ACTION_TITLE_CLICK          = "ACTION_TITLE_CLICK";
    public static String        ACTION_START_MAIN           = "ACTION_START_MAIN";
    /**
     * Set to the current date on each refresh.
     */
    private static MyDate       date                        = null ;
    /**
     * Shared by all three size classes and replaced by refresh; onUpdate pushes it to each
     * requested id.
     */
    private static RemoteViews  views                       = null;

    /**
     * Seven separators painted with the darkened dColor.
     */
    private static final Integer[]      seps                = { R.id.monthSalaryWidgtSep1    , R.id.monthSalaryWidgtSep2    , R.id.monthSalaryWidgtSep3    , R.id.monthSalaryWidgtSep4    , R.id.monthSalaryWidgtSep5    , R.id.monthSalaryWidgtSep6 , R.id.monthSalaryWidgtSep7 } ;

    private static final Integer      vMonth             = R.id.monthSalaryWidgtMonthLbl ;
    private static final Integer      vSalary             = R.id.monthSalaryWidgtSalaryLbl ;
    private static final Integer      vHours              = R.id.monthSalaryWidgtHoursLbl ;
    private static final Integer      vTips               = R.id.monthSalaryWidgtTipsLbl ;
    /**
     * The top bar takes the base color and the bottom panel the lighter bColor.
     */
    private static final Integer    bottomLay            = R.id.monthSalaryWidgtBottomLay ;
    private static final Integer    topLay            = R.id.monthSalaryWidgtTopLay ;
    
    private static final Integer    btnAdd              = R.id.monthSalaryWidgetBtnAdd ;
    private static final Integer    btnReports          = R.id.monthSalaryWidgetBtnReports ;

    /**
     * Size subclasses that refresh pushes to and refreshWidget broadcasts to; a size left out is
     * reached by neither.
     */
    public static Class[]           Classes             = { MonthSalaryWidget_2_2.class ,
                                                            MonthSalaryWidget_2_3.class ,
                                                            MonthSalaryWidget_2_4.class
                                                        } ;

    /**
     * For each requested id it broadcasts ACTION_REFRESH to every class, runs refresh directly,
     * then pushes views to that id, which by then holds refresh's layout. An empty id array does
     * nothing.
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
                views = new RemoteViews(context.getPackageName(), R.layout.month_salary_widget);

                refreshWidget(context) ;
                refresh(context) ;

                appWidgetManager.updateAppWidget(appWidgetId, views);
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace() ;
        }
    }

    /**
     * Sums every job's figures for the current month, formats them, sets colors and buttons on a
     * fresh layout, then pushes the shared views to all classes. Add and reports open their
     * activities with no pro check.
     */
    private void refresh(Context context)
    {
        try
        {
            double salary                   = 0 ;
            double tips                     = 0 ;
            double hours                    = 0 ;

            views = new RemoteViews(context.getPackageName(), R.layout.month_salary_widget);

            Strings.loadLanguage(context);

            date = MyDate.getCurrentDate() ;

            // Range for hours and tips: from the start of this month's first day to the start of
            // the next month's first day.
            MyDate start = date.getCurrentMonthStart().getStartOfDate() ;
            MyDate end = date.nextMonth().getCurrentMonthStart().getStartOfDate() ;

            Collection<Job> jobs = DataHandler.getInstance(context).getJobs().values();

            if ( jobs != null )
            {
                for (Job job : jobs)
                {
                    // Jobs without an id add nothing.
                    if (job.getId() != null)
                    {
                        // Salary comes from getSalaryInMonth with the date itself, while hours and
                        // tips are summed over start to end; tips are added for every job whatever
                        // its salary type.
                        salary += DataHandler.getInstance(context).getSalaryInMonth(job.getId(), date);
                        hours += DataHandler.getInstance(context).getTotalHoursInRange(job.getId(), start, end);
                        tips += DataHandler.getInstance(context).getTipsInRange(job.getId(), start, end);
                    }
                }
            }

            // Each sum is rounded to two decimals after summing, e.g. salary 1234.567 becomes
            // 123456.7, rounds to 123457 and shows as 1234.57.
            salary = Math.round((salary) * 100);
            salary = salary / 100;

            hours = Math.round((hours) * 100);
            hours = hours / 100;

            tips = Math.round((tips) * 100);
            tips = tips / 100;

            views.setTextViewText(vMonth, date.getMonthStr(context));

            // Text reads label, " - ", value, a space and the currency, e.g. the Salary label,
            // then " - 1234.57 ", then the currency; hours get no currency.
            views.setTextViewText(vSalary, Strings.get(context, StringsNames.Salary) + " - " +salary + " " + User.user(context).getCurrency() );
            views.setTextViewText(vTips, Strings.get(context, StringsNames.Tips)  + " - " +tips + " " + User.user(context).getCurrency() );
            views.setTextViewText(vHours, Strings.get(context, StringsNames.Hours) + " - " +hours  );

            // Three shades: brightness 0.7 for separators, brightness 4 then saturation 0.4 for
            // the bottom panel, and the base color for the top bar, all passed through
            // changeOpacity with 150.
            int color = MyColors.getColor ( context , User.user(context).getWidgetsColor() ) ;
            int dColor =  DesignUtils.changeBrightness(color, (float) 0.7) ;
            int bColor       =  DesignUtils.changeBrightness(color, (float) 4) ;
            bColor       = 	DesignUtils.changeSaturation(bColor, (float) 0.4) ;

            color       = 	DesignUtils.changeOpacity(color, 150);
            dColor      = 	DesignUtils.changeOpacity(dColor, 150);
            bColor      = 	DesignUtils.changeOpacity(bColor, 150);

            views.setInt(topLay, "setBackgroundColor", color);
            views.setInt(bottomLay, "setBackgroundColor", bColor);

            for ( int sep : seps )
            {
                views.setInt(sep, "setBackgroundColor", dColor);
            }

            Intent go = new Intent( context , AddShiftActivity.class );
            PendingIntent pi = PendingIntent.getActivity(context, 0, go, 0);
            views.setOnClickPendingIntent(btnAdd, pi);

            go = new Intent( context , ReportsActivity.class );
            pi = PendingIntent.getActivity(context, 0, go, 0);
            views.setOnClickPendingIntent(btnReports, pi);

            // One views object goes to every size class by ComponentName.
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
     * Sends an explicit ACTION_REFRESH to each class; each receiver runs refresh, which updates
     * every class, so one call leads to one refresh per class. A send failure for one class is
     * printed and the loop continues.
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
     * super.onReceive keeps standard widget broadcasts reaching onUpdate; beyond that only
     * ACTION_REFRESH is handled. A null action throws in equals, which the catch prints.
     */
    @Override
    public void onReceive(Context context, Intent intent)
    {
        super.onReceive(context, intent);

        try
        {
            String action = intent.getAction();

            if ( action.equals(ACTION_REFRESH) )
            {
                refresh(context) ;
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

}
