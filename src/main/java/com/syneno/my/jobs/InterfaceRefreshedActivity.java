package com.syneno.my.jobs;

import android.app.Activity;

/**
 * Simple interface of refreshed activities.
 * 
 */
public interface InterfaceRefreshedActivity {

	/**
	 * Called to redraw the implementing screen's content.
	 */
	public void refresh();
	
	public Activity getActivity();
}
