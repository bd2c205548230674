/*
 * Declares four setup hooks: view creation, click handlers, backgrounds and strings.
 */
package com.syneno.my.jobs.utils;

public interface MyView 
{
	public void createView();
	
	public void setOnClicks();
	
	public void setBackgrounds();
	
	public void setStrings();
}
