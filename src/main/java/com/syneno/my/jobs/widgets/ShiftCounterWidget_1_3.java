package com.syneno.my.jobs.widgets;

/**
 * Separate provider component listed in ShiftCounterWidget.Classes; shares all code and static
 * state.
 */
public class ShiftCounterWidget_1_3 extends ShiftCounterWidget
{
}
