/*
 * Empty subclass of MonthSalaryWidget; inherits everything, including the static views.
 */
package com.syneno.my.jobs.widgets;

public class MonthSalaryWidget_2_2 extends MonthSalaryWidget
{
}
