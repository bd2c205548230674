/*
 * Four payment kinds: tips with salary, tips only, salary only, fixed per shift.
 */
package com.syneno.my.jobs.database;

public enum Type {

	TIPS_AND_SALARY,
	ONLY_TIPS,
	ONLY_SALARY,
	FIXED_PRICE_PER_SHIFT;
	
}
