/*
 * Contract for records kept in a database table: values out for writing, cursor rows in, and an
 * id.
 */
package com.syneno.my.jobs.database;

import android.content.ContentValues;
import android.database.Cursor;

public interface Storable {


	// for insert / update
	public ContentValues getCV();


	public String getTableName();


	public Storable fillFromCursor(Cursor c);


	public void setId(Long id);
	public Long getId();
	
	
}
