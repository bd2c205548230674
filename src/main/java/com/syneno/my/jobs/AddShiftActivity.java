package com.syneno.my.jobs;

import android.app.Activity;

public class AddShiftActivity extends Activity
{
}
