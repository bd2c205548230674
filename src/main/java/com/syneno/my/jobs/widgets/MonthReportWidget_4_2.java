/*
 * Empty subclass of MonthReportWidget; inherits everything, including static month and views.
 */
package com.syneno.my.jobs.widgets;

public class MonthReportWidget_4_2 extends MonthReportWidget
{
}
