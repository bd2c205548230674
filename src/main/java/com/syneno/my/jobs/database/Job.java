/*
 * Models a job record for the jobs table and renders it as readable text. getCV turns the set
 * fields into column values for insert or update, and fillFromCursor reads a row back by fixed
 * column position, so both must agree with the table layout. The salary type is a code where 0
 * means paid per shift and 1 means paid per client, and asText uses it to choose which lines to
 * show. Identity rests only on the database id.
 */
package com.syneno.my.jobs.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.syneno.my.jobs.utils.Strings;
import com.syneno.my.jobs.utils.StringsNames;

public class Job implements Storable {

	/**
	 * Salary type codes held in salaryType; asText here and in Shift compare against these values.
	 */
	public static final long SHIFTS = 0;
	public static final long CLIENTS = 1;
	
	private Long id;
	private String jobName;
	private Long jobIcon;
	private Long salaryType;
	private Double SalaryPerHour;
	private String address;
	/**
	 * Zero means no color was chosen, and getCV leaves it out.
	 */
	private int color;
	
	public Job(){
		id = null;
		jobName = null;
		jobIcon = null;
		salaryType = null;
		SalaryPerHour = null;
		address = null;
		color = 0;
	}
	
	public Job(Long id, String name, Long icon, Long type, Double payment, String address, int color){
		this.id = id;
		this.jobName = name;
		this.jobIcon = icon;
		this.salaryType = type;
		this.SalaryPerHour = payment;
		this.address = address;
		this.color = color;
	}

	@Override
	public ContentValues getCV() {
		ContentValues cv = new ContentValues();
		if(jobName != null)
			cv.put("job_name", jobName);
		if(jobIcon != null)
			cv.put("icon", jobIcon);
		if(salaryType != null)
			cv.put("salary_type", salaryType);
		if(SalaryPerHour != null)
			cv.put("salary_per_hour", SalaryPerHour);
		if(address != null)
			cv.put("address", address);
		if(color != 0)
			cv.put("color", color);
		return cv;
	}

	@Override
	public boolean equals(Object o) {
		// Two jobs match only when both have ids and the ids are equal; a job without an id is
		// unequal even to itself.
		if(o instanceof Job &&
		   ((Job) o).id != null &&
		   this.id != null)
			return this.id.equals(((Job) o).id);
		return false;
	}

	@Override
	public void setId(Long id) {
		this.id = id;
	}

	@Override
	public Long getId() {
		return id;
	}

	@Override
	public String getTableName() {
		return "jobs";
	}

	@Override
	public Storable fillFromCursor(Cursor c) {
		id = c.getLong(0);
		if(!c.isNull(1))
			jobName = c.getString(1);
		if(!c.isNull(2))
			jobIcon = c.getLong(2);
		if(!c.isNull(3))
			salaryType = c.getLong(3);
		if(!c.isNull(4))
			SalaryPerHour = c.getDouble(4);
		if(!c.isNull(5))
			address = c.getString(5);
		if(!c.isNull(6))
			color = c.getInt(6);
		return this;
	}
	
	public String getJobName() {
		return jobName;
	}
	public void setJobName(String jobName) {
		this.jobName = jobName;
	}
	public Long getJobIcon() {
		return jobIcon;
	}
	public void setJobIcon(Long icon) {
		this.jobIcon = icon;
	}	
	public Long getSalaryType(){
		return salaryType;
	}
	public void setSalaryType(Long type){
		this.salaryType = type;
	}
	public Double getSalaryPerHour() {
		return SalaryPerHour;
	}
	public void setSalaryPerHour(Double payment) {
		this.SalaryPerHour = payment;
	}
	
	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	/**
	 * Builds up to four lines: the name, the address, the hourly pay for per-shift jobs, and the
	 * salary type as a word. Each line is skipped when its value is empty or unknown, so a job
	 * with nothing set yields an empty string.
	 */
	public String asText(Context context) {
		String txt = "";
		
		String sep = " - ";
		
		@SuppressWarnings("unused")
		String sJob = Strings.get(context, StringsNames.Job);
		@SuppressWarnings("unused")
		String sName = Strings.get(context, StringsNames.Name);
		String sPayPerHour = Strings.get(context, StringsNames.Payment_Per_Hour);
		String sAddress = Strings.get(context, StringsNames.Address);
		String sType = Strings.get(context, StringsNames.Type);
		
		if(!TextUtils.isEmpty(getJobName())){
			txt += getJobName() + "\n";
		}
		
		if(!TextUtils.isEmpty(getAddress())){
			txt += sAddress + sep + getAddress() + "\n";
		}
		
		if(getSalaryPerHour() != null && getSalaryType() != null &&
		   getSalaryType() == Job.SHIFTS){
			// Rounds to three decimals, e.g. 12.34567 becomes 12346 after scaling and then 12.346,
			// followed by the user's currency.
			txt += sPayPerHour + sep + (double)Math.round(getSalaryPerHour() * 1000)/1000 + " " + User.user(context).getCurrency() + "\n";
		}

		// Type codes other than 0 and 1 add no type line.
		if(getSalaryType() != null){
			if(getSalaryType().equals(Job.SHIFTS)){
				txt += sType + sep + Strings.get(context, StringsNames.Shifts) + "\n";
			}
			else if(getSalaryType().equals(Job.CLIENTS)){
				txt += sType + sep + Strings.get(context, StringsNames.Clients) + "\n";
			}
		}
		
		// Every line ends in a newline, and dropping the last character removes only the final
		// one.
		if(txt.length() > 0){
			txt = txt.substring(0,txt.length()-1);
		}
		
		return txt;
	}
	
}
