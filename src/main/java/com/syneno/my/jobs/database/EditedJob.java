/*
 * Holds one static Job so callers can share it without passing it.
 */
package com.syneno.my.jobs.database;

public class EditedJob {

	private static Job job = null;

	/** Getters and Setters **/
	public static Job getJob() {
		return EditedJob.job;
	}

	public static void setJob(Job job) {
		EditedJob.job = job;
	}
}
