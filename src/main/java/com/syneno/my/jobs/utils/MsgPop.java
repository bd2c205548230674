package com.syneno.my.jobs.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.view.ContextThemeWrapper;

import com.syneno.my.jobs.R;

/**
 * Shows a message dialog for a code; every text comes from Strings.
 */
public class MsgPop {

	public static void showMsg(Context context, int code) {
		new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.DialogTheme))
				.setTitle(Strings.get(context, StringsNames.Error)).setMessage(getMsg(context, code))
				.setPositiveButton(Strings.get(context, StringsNames.OK), null).show();
	}

	static String getMsg(Context context, int code) {
		switch (code) {
			case 1: // job name missing
				return Strings.get(context, StringsNames.Job) + " - " + Strings.get(context, StringsNames.Name) + "?";
			case 2: // pay per hour missing or not a number
				return Strings.get(context, StringsNames.Salary_Per_Hour) + "?";
			case 3: // restore failed
				return Strings.get(context, StringsNames.Restore) + " - " + Strings.get(context, StringsNames.Error);
			case 4:
				return Strings.get(context, StringsNames.Purchase_Failed);
			case 5:
				return Strings.get(context, StringsNames.Backup_Failed);
			case 6: // shift without a job
				return Strings.get(context, StringsNames.Job) + "?";
			case 7:
				return Strings.get(context, StringsNames.Cant_connect_to_the_server);
			case 8: // shift ends before it starts
				return Strings.get(context, StringsNames.End_Time) + " < " + Strings.get(context, StringsNames.Start_Time);
			case 9: // a shift's number field is not a number
				return Strings.get(context, StringsNames.Field) + " - " + Strings.get(context, StringsNames.Error);
			default:
				return Strings.get(context, StringsNames.Error);
		}
	}
}
