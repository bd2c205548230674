/*
 * Refreshes the month salary, shift counter and month report widgets each time the application
 * process starts.
 */
package com.syneno.my.jobs;

import android.app.Application;

import com.syneno.my.jobs.widgets.MonthReportWidget;
import com.syneno.my.jobs.widgets.MonthSalaryWidget;
import com.syneno.my.jobs.widgets.ShiftCounterWidget;

public class MyShifts extends Application
{

	@Override
	public void onCreate()
	{
		super.onCreate();
		MonthSalaryWidget.refreshWidget(this);
		ShiftCounterWidget.refreshWidget(this);
		MonthReportWidget.refreshWidget(this);

	}

}
