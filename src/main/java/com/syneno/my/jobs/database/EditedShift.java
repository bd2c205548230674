/*
 * Holds one static Shift and whether it is NEW or EXIST; the one-argument setter always marks it
 * EXIST, the two-argument setter stores the given type.
 */
package com.syneno.my.jobs.database;

public class EditedShift {

	private static Shift shift = null;
	public static final int EXIST = 1, NEW = 0;
	public static int type = NEW;

	/** Getters and Setters **/
	public static Shift getShift() {
		return EditedShift.shift;
	}

	public static void setShift(Shift shift) {
		EditedShift.shift = shift;
		EditedShift.type = EXIST;
	}

	public static void setShift(Shift shift, int type) {
		EditedShift.shift = shift;
		EditedShift.type = type;
	}
}
