/*
 * Keeps an in-memory copy of all jobs and shifts, backed by DBHelper, and computes totals from it.
 * getInstance creates the single instance, and a first call loads both tables into three static
 * maps: shifts by id, jobs by id, and shift lists grouped by job id. The add, update and delete
 * methods write to the database first and then patch those maps, so going through them keeps disk
 * and memory in step. Range queries and totals read only the maps and select shifts by their start
 * time.
 */
package com.syneno.my.jobs.database;

import android.content.Context;
import android.text.TextUtils;

import com.syneno.my.jobs.utils.MyColors;
import com.syneno.my.jobs.utils.MyDate;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class DataHandler {

	private static DataHandler instance = null;

	Context context = null;

	// The DB
	private static DBHelper db;

	/** lists for the data **/
	public static HashMap<Long, Shift> Shifts;
	public static HashMap<Long, Job> jobs;
	public static HashMap<Long, List<Shift>> shiftsByJob;

	public static DataHandler getInstance(Context context) {
		// Only a newly created instance or DBHelper triggers a load; later calls just rebind the
		// context and return the data already in memory.
		boolean isFirstRun = false;
		// load the data to program memory in the first run
		if (instance == null) {
			instance = new DataHandler();
			instance.context = context;
			isFirstRun = true;
		}
		instance.context = context;
		if (db == null) {
			db = new DBHelper(context);
			isFirstRun = true;
		}
		if (isFirstRun)
			instance.LoadDB();
		instance.context = context;
		return instance;
	}

	/** get the db **/
	public DBHelper getDBHelper() {
		return db;
	}

	/**
	 * Replaces the instance and DBHelper and reloads every map from disk; holders of the old
	 * instance also see the new data, because the maps are static.
	 */
	public void reloadDB(Context context) {
		instance = new DataHandler();
		instance.context = context;
		db = new DBHelper(context);

		instance.LoadDB();
	}

	/**
	 * Load The db to the ui memory
	 * **/
	private void LoadDB() {
		jobs = new HashMap<Long, Job>();
		Shifts = new HashMap<Long, Shift>();
		shiftsByJob = new HashMap<Long, List<Shift>>();

		// Shifts are read before jobs and grouped afterwards; the same Shift objects go into
		// Shifts and into shiftsByJob, so a change made through one map is seen through the other.
		List<Storable> shiftlst = db.getAllValues(DBHelper.tShifts, Shift.class);
		for (Storable val : shiftlst) {
			Shift tmpShift = ((Shift) val);
			Shifts.put(tmpShift.getId(), tmpShift);
		}

		List<Storable> joblst = db.getAllValues(DBHelper.tJobs, Job.class);
		for (Storable val : joblst) {
			Job tmpJob = ((Job) val);
			jobs.put(tmpJob.getId(), tmpJob);
		}

		for (Storable val : shiftlst) {
			Shift tmpShift = (Shift) val;
			// A shift is grouped under its job id even when no job with that id was loaded.
			List<Shift> JobShiftsLst = shiftsByJob.get(tmpShift.getJob_id());
			if (JobShiftsLst == null)
				JobShiftsLst = new Vector<Shift>();
			JobShiftsLst.add(tmpShift);
			shiftsByJob.put(tmpShift.getJob_id(), JobShiftsLst);
		}
	}

	/** Add editing BLL functions **/
	public void addJob(Job job) {
		// insert must run first because it sets the id that becomes the map key.
		db.insert(job);
		jobs.put(job.getId(), job);
	}

	public void UpdateJob(Job job) {
		// Only the database row is rewritten; the jobs map is not touched.
		db.updateValue(job);
	}

	public void deleteJob(Job job) {
		db.deleteValue(job);
		jobs.remove(job.getId());

		// Each of the job's shifts is deleted from the database and from Shifts; the emptied list
		// stays in shiftsByJob under the job id.
		List<Shift> lst = shiftsByJob.get(job.getId());
		if (lst != null) {
			for (Shift shift : lst) {
				db.deleteValue(shift);
				Shifts.remove(shift.getId());
			}
			lst.clear();
		}
	}

	public void addShift(Shift shift) {
		// Inserted first so the shift carries its new id before it is keyed in Shifts.
		db.insert(shift);
		Shifts.put(shift.getId(), shift);

		// A job's list is created with its first shift; putting an existing list back just
		// replaces it with itself.
		List<Shift> JobShiftsLst = shiftsByJob.get(shift.getJob_id());
		if (JobShiftsLst == null)
			JobShiftsLst = new Vector<Shift>();
		JobShiftsLst.add(shift);
		shiftsByJob.put(shift.getJob_id(), JobShiftsLst);
	}

	public void UpdateShift(Shift shift) {
		db.updateValue(shift);
		// Moves the shift to its job's list when its job id has changed.
		List<Shift> JobShiftsLst = shiftsByJob.get(shift.getJob_id());
		if (JobShiftsLst != null && JobShiftsLst.contains(shift))
			return;
		for (List<Shift> lst : shiftsByJob.values())
			lst.remove(shift);
		if (JobShiftsLst == null)
			JobShiftsLst = new Vector<Shift>();
		JobShiftsLst.add(shift);
		shiftsByJob.put(shift.getJob_id(), JobShiftsLst);
	}

	public void deleteShift(Shift shift) {
		db.deleteValue(shift);
		Shifts.remove(shift.getId());
		shiftsByJob.get(shift.getJob_id()).remove(shift);
	}

	/** calculation BLL functions **/
	public Vector<Shift> getJobShiftsInRange(long jobId, MyDate start, MyDate end) {
		Vector<Shift> v;
		List<Shift> lst = shiftsByJob.get(jobId);
		if (lst != null) {
			v = new Vector<Shift>();
			for (Shift sh : lst) {
				if (isInRange(start.getMillis(), end.getMillis(),
						sh.getFromDate())) {
					v.add(sh);
				}
			}
		} else {
			v = new Vector<Shift>();
			return v;
		}
		Collections.sort(v, new Comparator<Shift>() {
			@Override
			public int compare(Shift s1, Shift s2) {
				if (s1.getFromDate() != null && s2.getFromDate() != null) {
					return s1.getFromDate().compareTo(s2.getFromDate());
				}
				return s1.getId().compareTo(s2.getId());
			}
		});
		return v;
	}

	/**
	 * Same selection and ordering as getJobShiftsInRange, but over every shift of every job.
	 */
	public Vector<Shift> getAllShiftsInRange(MyDate start, MyDate end) {
		Vector<Shift> v;
		Collection<Shift> lst = Shifts.values();
		if (lst != null) {
			v = new Vector<Shift>();
			for (Shift sh : lst) {
				if (isInRange(start.getMillis(), end.getMillis(),
						sh.getFromDate())) {
					v.add(sh);
				}
			}
		} else {
			v = new Vector<Shift>();
			return v;
		}
		Collections.sort(v, new Comparator<Shift>() {
			@Override
			public int compare(Shift s1, Shift s2) {
				if (s1.getFromDate() != null && s2.getFromDate() != null) {
					return s1.getFromDate().compareTo(s2.getFromDate());
				}
				return s1.getId().compareTo(s2.getId());
			}
		});
		return v;
	}

	/**
	 * Returns the live list held in shiftsByJob, or null when the job has no shifts; changing it
	 * changes the cached grouping.
	 */
	public List<Shift> getAllJobShifts(long jobId) {
		return shiftsByJob.get(jobId);
	}

	/**
	 * Salary type 0 pays calcSalary() times salary per hour; other types add the client payment.
	 * jobId must exist in jobs or this throws.
	 */
	public double getSalaryInRange(long jobId, MyDate start, MyDate end) {

		List<Shift> sftlst = shiftsByJob.get(jobId);
		double counter = 0;
		double salaryPerHour = 0;
		if (jobs.get(jobId).getSalaryPerHour() != null)
			salaryPerHour = jobs.get(jobId).getSalaryPerHour();

		if (sftlst != null) {
			// For a shift of a job whose type equals Job.SHIFTS, with a rate of 12.5 and
			// calcSalary() giving 8, the shift adds 100; under any other type a shift adds its
			// client payment, or nothing if that is null.
			for (Shift tmp : sftlst) {
				if (isInRange(start.getMillis(), end.getMillis(),
						tmp.getFromDate())) {
					// check if work by hours
					if (jobs.get(tmp.getJob_id()).getSalaryType() == Job.SHIFTS) {
						counter += tmp.calcSalary() * salaryPerHour;
					} else {
						// check if work by shifts
						if (tmp.getClientPayment() != null)
							counter += tmp.getClientPayment();
					}
				}
			}
		}
		return counter;
	}

	/**
	 * Unlike getSalaryInRange, an unknown jobId gives 0 here instead of throwing.
	 */
	public double getSalaryInMonth(long jobId, MyDate month) {
		if (jobs.get(jobId) == null)
			return 0;

		List<Shift> sftlst = shiftsByJob.get(jobId);
		double counter = 0;
		double salaryPerHour = 0;
		if (jobs.get(jobId).getSalaryPerHour() != null)
			salaryPerHour = jobs.get(jobId).getSalaryPerHour();

		if (sftlst == null)
			return counter;

		for (Shift tmp : sftlst) {
			// The month runs from the start of its first day up to, but not including, the start
			// of the next month's first day, so a shift starting at midnight on the next month's
			// 1st belongs to the next month.
			if (isInRange(month.getCurrentMonthStart().getStartOfDate()
					.getMillis(), month.nextMonth().getCurrentMonthStart()
					.getStartOfDate().getMillis(), tmp.getFromDate())) {
				// check if work by hours
				if (jobs.get(tmp.getJob_id()).getSalaryType() == Job.SHIFTS) {
					counter += tmp.calcSalary() * salaryPerHour;
				} else {
					// check if work by shifts
					if (tmp.getClientPayment() != null)
						counter += tmp.getClientPayment();
				}
			}
		}
		return counter;
	}

	public double getSalaryInYear(long jobId, MyDate year) {

		List<Shift> sftlst = shiftsByJob.get(jobId);
		double counter = 0;
		double salaryPerHour = 0;
		if (jobs.get(jobId).getSalaryPerHour() != null)
			salaryPerHour = jobs.get(jobId).getSalaryPerHour();

		if (sftlst == null)
			return counter;

		for (Shift tmp : sftlst) {
			MyDate start = new MyDate(tmp.getFromDate());
			MyDate end = new MyDate(tmp.getEndDate());
			// A shift counts toward the year only when both its start and its end fall in that
			// year; one running from 31 December into 1 January is counted in neither year.
			if (start.getYear() == year.getYear()
					&& end.getYear() == year.getYear()) {
				// check if work by hours
				if (jobs.get(tmp.getJob_id()).getSalaryType() == Job.SHIFTS) {
					counter += tmp.calcSalary() * salaryPerHour;
				} else {
					// check if work by shifts
					if (tmp.getClientPayment() != null)
						counter += tmp.getClientPayment();
				}
			}
		}
		return counter;
	}

	public int getShiftCountInRange(long jobId, MyDate start, MyDate end) {
		List<Shift> sftlst = shiftsByJob.get(jobId);
		int counter = 0;

		if (sftlst != null) {
			for (Shift tmp : sftlst) {
				if (isInRange(start.getMillis(), end.getMillis(),
						tmp.getFromDate())) {
					counter++;
				}
			}
		}
		return counter;
	}

	public int getShiftCountInMonth(long jobId, MyDate month) {
		List<Shift> sftlst = shiftsByJob.get(jobId);
		int counter = 0;

		if (sftlst != null) {
			for (Shift tmp : sftlst) {
				if (isInRange(month.getCurrentMonthStart().getStartOfDate()
						.getMillis(), month.nextMonth().getCurrentMonthStart()
						.getStartOfDate().getMillis(), tmp.getFromDate())) {
					counter++;
				}
			}
		}
		return counter;
	}

	public int getShiftCountInYear(long jobId, MyDate year) {
		List<Shift> sftlst = shiftsByJob.get(jobId);
		int counter = 0;

		if (sftlst != null) {
			for (Shift tmp : sftlst) {
				MyDate start = new MyDate(tmp.getFromDate());
				MyDate end = new MyDate(tmp.getEndDate());
				if (start.getYear() == year.getYear()
						&& end.getYear() == year.getYear()) {
					counter++;
				}
			}
		}
		return counter;
	}

	public double getTotalHoursInRange(long jobId, MyDate start, MyDate end) {
		List<Shift> lst = shiftsByJob.get(jobId);
		double counter = 0;

		if (lst != null) {
			for (Shift tmp : lst) {
				if (isInRange(start.getMillis(), end.getMillis(),
						tmp.getFromDate())) {
					// Hours come from calcRawTime(), not from calcSalary() as used by the salary
					// totals.
					counter += tmp.calcRawTime();
				}
			}
		}
		return counter;
	}

	public double getTipsInRange(long jobId, MyDate start, MyDate end) {
		List<Shift> sftlst = shiftsByJob.get(jobId);
		double counter = 0;

		if (sftlst != null) {
			for (Shift tmp : sftlst) {
				if (isInRange(start.getMillis(), end.getMillis(),
						tmp.getFromDate())) {
					// Null tips are skipped, so such a shift adds 0.
					if (tmp.getTips() != null)
						counter += tmp.getTips();
				}
			}
		}
		return counter;
	}

	public double getTipsInMonth(long jobId, MyDate month) {
		List<Shift> sftlst = shiftsByJob.get(jobId);
		double counter = 0;

		if (sftlst != null) {
			for (Shift tmp : sftlst) {
				if (isInRange(month.getCurrentMonthStart().getStartOfDate()
						.getMillis(), month.nextMonth().getCurrentMonthStart()
						.getStartOfDate().getMillis(), tmp.getFromDate())) {
					if (tmp.getTips() != null)
						counter += tmp.getTips();
				}
			}
		}
		return counter;
	}

	public double getTipsInYear(long jobId, MyDate year) {
		List<Shift> sftlst = shiftsByJob.get(jobId);
		double counter = 0;

		if (sftlst != null) {
			for (Shift tmp : sftlst) {
				MyDate start = new MyDate(tmp.getFromDate());
				MyDate end = new MyDate(tmp.getEndDate());
				if (start.getYear() == year.getYear()
						&& end.getYear() == year.getYear()) {
					if (tmp.getTips() != null)
						counter += tmp.getTips();
				}
			}
		}
		return counter;
	}

	public Job getShiftJob(Shift shift) {
		// The job id is read from the cached shift in Shifts, not from the argument, so the shift
		// must already be in that map.
		return jobs.get(Shifts.get(shift.getId()).getJob_id());
	}

	/** Return the shift in Hashmap format **/
	public HashMap<Long, Shift> getShifts() {
		return Shifts;
	}

	public HashMap<Long, Job> getJobs() {
		return jobs;
	}

	/**
	 * Names here and colors in getJobsColors come from iterating the same jobs map, so while the
	 * map is unchanged, index i in both arrays refers to the same job; an empty or null name
	 * becomes an empty string.
	 */
	public String[] getJobsNames() {
		Collection<Job> cJobs = getJobs().values();
		String[] vItms = new String[cJobs.size()];
		int i = 0;
		for (Job j : cJobs) {
			if (!TextUtils.isEmpty(j.getJobName()))
				vItms[i] = j.getJobName();
			else
				vItms[i] = "";
			i++;
		}

		return vItms;
	}

	public int[] getJobsColors() {
		Collection<Job> cJobs = getJobs().values();
		int[] vColors = new int[cJobs.size()];
		int i = 0;
		for (Job j : cJobs) {
			// getColor() serves as an ordinal into MyColors.values(), so it must lie between 0 and
			// the number of constants minus one.
			vColors[i] = MyColors.getColorId(MyColors.values()[j.getColor()]);
			i++;
		}

		return vColors;
	}

	public boolean isInRange(long start, long end, long date) {
		// Half-open range: with start 100 and end 200, a date of 100 is inside and 200 is not, so
		// back-to-back ranges never count a shift twice.
		return date >= start && date < end;
	}
}
