/*
 * Models one work session tied to a job through job_id, with start and end times in milliseconds,
 * breaks in minutes, and optional client details, and renders it as a readable summary. getCV and
 * fillFromCursor move these fields to and from the shifts table, by column name on write and by
 * position on read. calcTotalTime, calcRawTime and calcSalary chain together: elapsed hours, then
 * minus breaks, then scaled by the extra percentage. asText looks up the owning job to learn
 * whether pay is per shift or per client and to get the hourly rate, and without that job the
 * summary is empty.
 */
package com.syneno.my.jobs.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.syneno.my.jobs.utils.MyDate;
import com.syneno.my.jobs.utils.Strings;
import com.syneno.my.jobs.utils.StringsNames;

public class Shift implements Storable {

	/**
	 * Milliseconds in an hour, held as a double so that time differences divide without integer
	 * truncation.
	 */
	private static double HOUR = 60 * 60 * 1000;
	
	private Long id;
	private Long job_id;
	private Long fromDate;
	private Long endDate;
	
	/**
	 * Fixed amount for a client visit, used as the earnings of a per-client job.
	 */
	private Double ClientPayment;
	/**
	 * Break length in minutes, subtracted from worked hours.
	 */
	private Double Breaks;
	
	/**
	 * Extra percentage on top of the pay, e.g. 25 means 1.25 times.
	 */
	private Double additionPercent;
	private Double tips;
	private String notes;
	
	private String ClientName;
	private String ClientPhone;
	private String ClientAddress;
	private String ClientMail;
	

	public Shift(){
		this.id = null;
		this.job_id = null;
		this.fromDate = null;
		this.endDate = null;
		this.additionPercent = null;
		this.tips = null;
		this.notes = null;
		this.ClientName = null;
		this.ClientPhone = null;
		this.ClientAddress = null;
		this.ClientMail = null;
	}
	
	/**
	 * The client fields, client payment and breaks stay null here and are set through their
	 * setters.
	 */
	public Shift(Long id, Long job_id, Long fromDate, 
			Long endDate, Double additionPercent, Double tips, 
			String notes){
		this.id = id;
		this.setJob_id(job_id);
		this.fromDate = fromDate;
		this.endDate = endDate;
		this.setAdditionPercent(additionPercent);
		this.setTips(tips);
		this.setNotes(notes);
	}
	
	/**
	 * The start must be set; with no end date the shift has no time yet. For example, 9:00 to
	 * 17:30 gives 8.5.
	 */
	public double calcTotalTime(){
		if(endDate == null)
			return 0;
		return (endDate - fromDate) / HOUR;
	}
	
	/**
	 * A null break counts as none, and minutes are turned into hours, so 8.5 hours with a 30
	 * minute break gives 8.0. With no end date the total is 0, so a 30 minute break gives -0.5.
	 */
	public double calcRawTime(){
		Double breaks = 0d;
		if(getBreaks() != null){
			breaks = getBreaks();
		}
		return calcTotalTime() - ((breaks)/60);
	}
	
	/**
	 * Worked hours scaled by the percentage, e.g. 8 hours at 25 gives 10.0. additionPercent must
	 * be set.
	 */
	public double calcSalary(){
		return (calcRawTime())*(1+additionPercent/100);
	}

	@Override
	public Long getId() {
		return id;
	}
	@Override
	public void setId(Long id) {
		this.id = id;
	}
	public Long getFromDate() {
		return fromDate;
	}
	public void setFromDate(Long date) {
		this.fromDate = date;
	}
	public Long getEndDate() {
		return endDate;
	}
	public void setEndDate(Long endDate) {
		this.endDate = endDate;
	}
	
	@Override
	public ContentValues getCV() {
		ContentValues cv = new ContentValues();
		if(job_id != null)
			cv.put("job_id", job_id);
		if(fromDate != null)
			cv.put("from_date", fromDate);
		if(endDate != null)
			cv.put("end_date", endDate);
		if(additionPercent != null)
			cv.put("additional_precent", additionPercent);
		if(tips != null)
			cv.put("tips", tips);
		if(notes != null)
			cv.put("notes", notes);
		if(ClientPayment != null)
			cv.put("client_pay", ClientPayment);
		if(Breaks != null)
			cv.put("breaks", Breaks);
		if(ClientName != null)
			cv.put("client_name", ClientName);
		if(ClientPhone != null)
			cv.put("client_phone", ClientPhone);
		if(ClientAddress != null)
			cv.put("client_adr", ClientAddress);
		if(ClientMail != null)
			cv.put("client_mail", ClientMail);
		return cv;
	}

	@Override
	public String getTableName() {
		return "shifts";
	}

	@Override
	public Storable fillFromCursor(Cursor c) {
		this.id = c.getLong(0);
		this.job_id = c.getLong(1);
		if(!c.isNull(2))
			this.fromDate = c.getLong(2);
		if(!c.isNull(3))
			this.endDate = c.getLong(3);
		if(!c.isNull(4))
			this.additionPercent = c.getDouble(4);
		if(!c.isNull(5))
			this.tips = c.getDouble(5);
		if(!c.isNull(6))
			this.notes = c.getString(6);
		if(!c.isNull(7))
			this.ClientPayment = c.getDouble(7);
		if(!c.isNull(8))
			this.Breaks = c.getDouble(8);
		if(!c.isNull(9))
			this.ClientName = c.getString(9);
		if(!c.isNull(10))
			this.ClientPhone = c.getString(10);
		if(!c.isNull(11))
			this.ClientAddress = c.getString(11);
		if(!c.isNull(12))
			this.ClientMail = c.getString(12);
		return this;
	}

	@Override
	public boolean equals(Object o) {
		if(o instanceof Shift &&
				((Shift) o).id != null &&
				this.id != null)
			return this.id.equals(((Shift) o).id);
		return false;
	}

	public Long getJob_id() {
		return job_id;
	}

	public void setJob_id(Long job_id) {
		this.job_id = job_id;
	}

	public Double getAdditionPercent() {
		return additionPercent;
	}

	public void setAdditionPercent(Double percent) {
		this.additionPercent = percent;
	}

	public Double getClientPayment() {
		return ClientPayment;
	}

	public void setClientPayment(Double clientPayment) {
		ClientPayment = clientPayment;
	}
	
	public Double getTips() {
		return tips;
	}

	public void setTips(Double tips) {
		this.tips = tips;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}
	
	

	/**
	 * Produces a time line, a job name line (blank when the job has no name), an earnings line and
	 * then detail lines. Returns an empty string when the job cannot be found or the start time is
	 * missing.
	 */
	public String asText(Context context) {
		
		String currency = User.user(context).getCurrency();
		
		String sJob = Strings.get(context, StringsNames.Job);
		String sTime = Strings.get(context, StringsNames.Time);
		String sPayPerHour = Strings.get(context, StringsNames.Payment_Per_Hour);
		String sTotalHours = Strings.get(context, StringsNames.Total_Hours);
		String sAddPercents = Strings.get(context, StringsNames.Additional_Percentages);
		String sTips = Strings.get(context, StringsNames.Tips);
		String sNotes = Strings.get(context, StringsNames.Notes);
		String sBreaks = Strings.get(context, StringsNames.Break_Time) + " ( " + Strings.get(context, StringsNames.Minutes) + " )";
		String sClientName = Strings.get(context, StringsNames.Name);
		String sClientPhone = Strings.get(context, StringsNames.Phone_Number);
		String sClientAddress = Strings.get(context, StringsNames.Address);
		String sClientMail = Strings.get(context, StringsNames.Email);
		String sTotalEarnings = Strings.get(context, StringsNames.Total);
		
		String sepr = ": ";
		
		String time = "";
		String jobName = "";
		String earnings = "";
		String other = "";
		
		// Whether pay is per shift or per client, and the hourly rate, both come from the job, so
		// it is fetched before any figure is worked out.
		Job job = DataHandler.getInstance(context).getShiftJob(this);
		if(job == null)
			return "";
		// The job's salary type is unboxed here and must be set. A code other than 0 or 1 sets
		// neither flag, so earnings come out as zero and only the hours and notes details appear.
		long type = job.getSalaryType();//0 shifts, 1 clients
		boolean isShift = false;
		boolean isClient = false;
		if(type == Job.SHIFTS)
			isShift = true;
		if(type == Job.CLIENTS)
			isClient = true;
		// Per-client jobs label the amount as a payment rather than a total.
		if(isClient)
			sTotalEarnings = Strings.get(context, StringsNames.Payment);
		double hours, salary;
		// Hours are rounded to two decimals before they are used in pay, e.g. 8.456 becomes 845.6,
		// rounds to 846, then becomes 8.46.
		hours = Math.round(calcRawTime()*100);
		hours = hours / 100.0d;
		salary = 0;
		// For example, rate 40 for 8 hours at 25 percent gives 400. A null rate or percentage
		// counts as zero.
		if(isShift)
			salary = (job.getSalaryPerHour() != null ? job.getSalaryPerHour() : 0d)*hours*(1+((getAdditionPercent() != null ? getAdditionPercent() : 0d)/100));
		else if(isClient)
			salary = getClientPayment() != null ? getClientPayment() : 0d;
		
		// Tips count only for per-shift jobs and are rounded to two decimals; for per-client jobs
		// the total is the client payment alone.
		double itips = 0d;
		if(isShift && tips != null)
			itips = Math.round(tips*100);
		itips = itips / 100d;
		double total = itips + salary;
		
		// The total is rounded to three decimals for display, followed by the user's currency.
		earnings = sTotalEarnings + sepr + Math.round(total*1000)/1000.0d + " " + currency;			
		
		// This check comes after the earnings are worked out; without a start there is no time
		// line, so nothing is shown.
		if(fromDate == null)
			return "";
		MyDate start = new MyDate(fromDate);
		// With no end date the end equals the start, and the range part below is skipped.
		MyDate end = start;
		if(endDate != null){
			end = new MyDate(endDate);
		}
		time = sTime + sepr + start.getDateStr() + ", " + start.getHourMinuteStr();
		// The end appears only when it is after the start, and its date is repeated only when the
		// day differs, such as a night shift ending the next morning.
		if(end.getMillis() > start.getMillis()){
			time += " - ";
			if(start.getDay() != end.getDay())
				time += end.getDateStr() + ", ";
			time += end.getHourMinuteStr();
		}
		
		if(!TextUtils.isEmpty(job.getJobName())){
			jobName = sJob + sepr + job.getJobName();
		}
		if( isShift && 
			job.getSalaryPerHour() != null){
			other += sPayPerHour + sepr + Math.round(job.getSalaryPerHour()*1000)/1000.0d + " " + currency + "\n";
		}
		// The hours line appears for every type, including per-client jobs.
		other += sTotalHours + sepr + hours + "\n"; 
		if( isShift && 
			getBreaks() != null &&
			getBreaks() > 0){
			other += sBreaks + sepr + Math.round(getBreaks()*1000)/1000.0d + "\n";
		}
		if( isClient &&
			!TextUtils.isEmpty(getClientName())){
			other += sClientName + sepr + getClientName() + "\n";
		}
		if( isClient && 
			!TextUtils.isEmpty(getClientAddress())){
			other += sClientAddress + sepr + getClientAddress() + "\n";
		}
		if( isClient && 
			!TextUtils.isEmpty(getClientPhone())){
			other += sClientPhone + sepr + getClientPhone() + "\n";
		}
		if( isClient && 
			!TextUtils.isEmpty(getClientMail())){
			other += sClientMail + sepr + getClientMail() + "\n";
		}
		if( isShift && 
			additionPercent != null && 
			additionPercent > 0){
			other += sAddPercents + sepr + additionPercent + "\n";
		}
		if( isShift && 
			tips != null && 
			tips > 0){
			other += sTips + sepr + itips + " " + currency + "\n";
		}
		if(!TextUtils.isEmpty(notes)){
			other += sNotes + sepr + notes + "\n";
		}
		// Removes the trailing newline of the last detail line. The hours line is always added, so
		// this text is never empty at this point.
		if(other.length() > 0){
			other = other.substring(0,other.length()-1);
		}
		
		return time + "\n" + 
			   jobName + "\n" + 
			   earnings + "\n" +
			   other;
		
		
	}

	public Double getBreaks() {
		return Breaks;
	}

	public void setBreaks(Double breaks) {
		Breaks = breaks;
	}
	
	public String getClientName() {
		return ClientName;
	}

	public void setClientName(String clientName) {
		ClientName = clientName;
	}

	public String getClientPhone() {
		return ClientPhone;
	}

	public void setClientPhone(String clientPhone) {
		ClientPhone = clientPhone;
	}

	public String getClientAddress() {
		return ClientAddress;
	}

	public void setClientAddress(String clientAddress) {
		ClientAddress = clientAddress;
	}

	public String getClientMail() {
		return ClientMail;
	}

	public void setClientMail(String clientMail) {
		ClientMail = clientMail;
	}
	
	
		
}
